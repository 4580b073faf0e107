/*
 * Plays to 11 by two points in best of five sets, or to 15 in best of three when the static
 * shortSetFlag is set at construction; the scorer serves next.
 */
package app.scoring;

import app.history.GameHistoryEntry;

public final class DefaultRule extends ScoringRule {
    public static Boolean shortSetFlag = Boolean.FALSE;

    public DefaultRule(RuleConfig config) {
        super(config);
        this.winMargin = 2;
        this.pointsToWin = !shortSetFlag.booleanValue() ? 11 : 15;
        this.setsToWin = !shortSetFlag.booleanValue() ? 5 : 3;
    }

    @Override
    public final void setServingSide(GameHistoryEntry gameEntry, GameHistoryEntry before, int side) {
        gameEntry.server = side;
    }
}
