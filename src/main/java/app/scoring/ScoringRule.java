/*
 * Base scoring for the rules. scorePoint updates points and sets on a GameHistoryEntry and records
 * the set score. It then lets subclasses pick the next server through the setServingSide hook and
 * ends with updateWinState, which derives the set or match point display flag. When the static
 * DefaultRule.shortSetFlag is on, a point counts only when the opponent is not serving, and
 * because that flag is static the switch applies to every rule instance at once. pointsToWin,
 * setsToWin and winMargin are public, and subclasses rewrite them between rallies.
 */
package app.scoring;

import app.base.ActionModeBase;
import app.history.GameHistoryEntry;
import app.result.ActionResult;

public abstract class ScoringRule extends ActionModeBase {
    public int pointsToWin;
    public int setsToWin;
    public int winMargin = 2;

    public ScoringRule(RuleConfig config) {
        super(1);
        // Copied from the config once; later changes to the config do not reach this rule.
        this.pointsToWin = config.pointsToWin;
        this.setsToWin = config.setsToWin;
    }

    @Override
    public ActionResult scorePoint(GameHistoryEntry gameEntry, int player) {
        int opponent;
        if (player == 0) {
            opponent = 1;
        } else {
            opponent = 0;
        }
        // The state before the rally, for rules that compare it with the state after.
        GameHistoryEntry before = gameEntry.snapshot();
        if (DefaultRule.shortSetFlag) {
            int server = gameEntry.server;
            int[] scores = gameEntry.points;
            int nextServer;
            // A point only counts when the opponent is not serving.
            if (server != opponent) {
                scores[player]++;
                // A scoring player keeps the current server; a receiver who wins the rally becomes
                // the server without a point.
                nextServer = server;
            } else {
                nextServer = player;
            }
            // In this branch reaching the target ends the set with no margin check, and the points
            // reset to 0 before the set count is read.
            if (scores[player] >= this.pointsToWin) {
                scores[1] = 0;
                scores[0] = 0;
                int[] sets = gameEntry.sets;
                if (server != opponent) {
                    sets[player]++;
                }
                int playerSets = sets[player];
                // With setsToWin 3, 3 / 2 is 1, so a second set won ends the match and clears the
                // static flag for later rules.
                if (playerSets > this.setsToWin / 2) {
                    gameEntry.matchWinner = player;
                    DefaultRule.shortSetFlag = Boolean.FALSE;
                }
                // At one set each, the deciding set is played to 11.
                if (playerSets == sets[opponent] && playerSets == 1) {
                    this.pointsToWin = 11;
                }
                gameEntry.lastWinner = -1;
                gameEntry.setScores[gameEntry.setIndex][0] = String.valueOf(sets[0]);
                gameEntry.setScores[gameEntry.setIndex][1] = String.valueOf(sets[1]);
            } else {
                // While the set goes on, the next server rather than the scorer is handed to
                // setServingSide.
                player = nextServer;
            }
            this.setServingSide(gameEntry, before, player);
            this.updateWinState(gameEntry);
            return new ActionResult(0);
        }
        int[] scores = gameEntry.points;
        int score = scores[player] + 1;
        scores[player] = score;
        // Example with target 11 and margin 2: 11-9 ends the set, 11-10 does not, and 12-10 later
        // does.
        if (score >= this.pointsToWin) {
            int[] sets = gameEntry.sets;
            if (score - scores[opponent] >= this.winMargin) {
                // Integer division again: with setsToWin 5 the third set won ends the match.
                if (++sets[player] > this.setsToWin / 2) {
                    gameEntry.matchWinner = player;
                } else {
                    // The next set starts from zero; a won match keeps its final points.
                    scores[1] = 0;
                    scores[0] = 0;
                }
            }
            // Runs whenever the scorer is at or above the target, even if the margin is not yet
            // met, so the current setIndex row always shows the latest set totals.
            gameEntry.lastWinner = -1;
            gameEntry.setScores[gameEntry.setIndex][0] = String.valueOf(sets[0]);
            gameEntry.setScores[gameEntry.setIndex][1] = String.valueOf(sets[1]);
        }
        // The scorer is passed as side; the base hook does nothing, so only overriding rules move
        // the serve.
        this.setServingSide(gameEntry, before, player);
        this.updateWinState(gameEntry);
        return new ActionResult(0);
    }

    @Override
    public final void updateDisplayScores(GameHistoryEntry gameEntry) {
        // Points are capped at 999 and padded to two digits, or three above 99: 7 shows as 07, 105
        // as 105, 1200 as 999.
        int p1Score = Math.min(999, gameEntry.points[0]);
        int p2Score = Math.min(999, gameEntry.points[1]);

        gameEntry.displayScores[0] = p1Score > 99 ? String.format("%03d", p1Score) : String.format("%02d", p1Score);
        gameEntry.displayScores[1] = p2Score > 99 ? String.format("%03d", p2Score) : String.format("%02d", p2Score);

        gameEntry.displayPoints[0] = p1Score;
        gameEntry.displayPoints[1] = p2Score;
    }

    public void setServingSide(GameHistoryEntry gameEntry, GameHistoryEntry before, int side) {
    }

    /**
     * displayState 2 means set point and match point for the leader, 0 set point only, and otherwise 3
     * or -1 by gameWon. A tie counts player 1 as leader. With 11 points and margin 2, 10-9
     * is set point.
     */
    public final void updateWinState(GameHistoryEntry gameEntry) {
        int leader;
        // winMargin 2 needs a lead of 1 to be one point from winning; winMargin 1 needs none, so a
        // tie one below the target already counts.
        int requiredLead = this.winMargin - 1;
        int pointLead;
        int setLead;
        if (gameEntry.points[0] > gameEntry.points[1]) {
            leader = 0;
            pointLead = gameEntry.points[0] - gameEntry.points[1];
            setLead = gameEntry.sets[0] - gameEntry.sets[1];
        } else {
            leader = 1;
            pointLead = gameEntry.points[1] - gameEntry.points[0];
            setLead = gameEntry.sets[1] - gameEntry.sets[0];
        }
        if (gameEntry.points[leader] >= this.pointsToWin - 1 && pointLead >= requiredLead) {
            // With setsToWin 5 and margin 2, the leader needs at least 2 sets and a set lead of at
            // least 1.
            if (gameEntry.sets[leader] >= this.setsToWin / 2 && setLead >= requiredLead) {
                gameEntry.displayState = 2;
            } else {
                gameEntry.displayState = 0;
            }
        } else {
            gameEntry.displayState = gameEntry.gameWon == 1 ? 3 : -1;
        }
    }
}
