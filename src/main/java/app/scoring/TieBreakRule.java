package app.scoring;

import app.history.GameHistoryEntry;
import app.result.ActionResult;

/**
 * Scoring rule whose point target changes once enough sets have been played.
 */
public final class TieBreakRule extends ScoringRule {
    public final int altPointsToWin;
    public final int basePointsToWin;
    public final int tieBreakAfterSets;

    /**
     * Every target, including winMargin, comes from the extended config.
     */
    public TieBreakRule(ExtendedRuleConfig config) {
        super(config);
        this.basePointsToWin = config.pointsToWin;
        this.pointsToWin = basePointsToWin;
        this.altPointsToWin = config.altPointsToWin;
        // GameActivity stores the games of the match (3 or 5) in winMargin and the lead needed
        // (1 or 2) in setsToWin, so the two are read crosswise here.
        this.setsToWin = config.winMargin;
        this.winMargin = config.setsToWin;
        // Number of played sets from which the alternate point target applies
        this.tieBreakAfterSets = (this.setsToWin / 2) + 1;
    }

    @Override
    public final ActionResult scorePoint(GameHistoryEntry gameEntry, int player) {
        // Only the server scores; a receiver's win just moves the serve to them.
        if (player == gameEntry.server) {
            boolean inTieBreak = gameEntry.sets[0] + gameEntry.sets[1] >= this.tieBreakAfterSets;
            this.pointsToWin = inTieBreak ? this.altPointsToWin : this.basePointsToWin;
            if (inTieBreak) {
                // gameWon 1 makes updateWinState report 3 instead of -1 when there is no
                // set point.
                gameEntry.gameWon = 1;
            } else {
                gameEntry.gameWon = -1;
            }
            super.scorePoint(gameEntry, player);
            return new ActionResult(0);
        }
        gameEntry.server = player;
        return new ActionResult(0);
    }

    @Override
    public final void setServingSide(GameHistoryEntry gameEntry, GameHistoryEntry before, int side) {
        gameEntry.server = side;
    }
}
