/*
 * Applies one of three scoring variants chosen by mode at construction. The constructor fixes the
 * target, margin and set count. scorePoint then takes one of three paths: in mode 0 it adjusts the
 * margin and defers to ScoringRule.scorePoint; in mode 1 it runs its own rally, serve and
 * side-change logic; in mode 2 and any other mode it defers unchanged. setServingSide lets the
 * scorer serve only in modes 0 and 2, because mode 1 moves the serve itself through toggleSide.
 * Every path ends in updateWinState, so displayState reflects the target in force before mode 1
 * changes it for the next rally.
 */
package app.scoring;

import app.history.GameHistoryEntry;
import app.result.ActionResult;

/**
 * Scoring rule whose targets and serve handling depend on the given mode.
 */
public final class AlternatingRule extends ScoringRule {
    public final int mode;

    public AlternatingRule(RuleConfig config, int mode) {
        super(config);
        this.mode = mode;
        
        // Mode 2 plays a single set to 199 won by one point; any mode other than 1 or 2 plays best
        // of three sets to 21 with a two-point margin.
        if (mode == 1) {
            // keeps the values taken from the config
        } else if (mode == 2) {
            this.winMargin = 1;
            this.pointsToWin = 199;
            this.setsToWin = 1;
        } else { // any other mode
            this.winMargin = 2;
            this.pointsToWin = 21;
            this.setsToWin = 3;
        }
    }

    @Override
    public final ActionResult scorePoint(GameHistoryEntry gameEntry, int player) {
        switch (mode) {
            case 0: {
                // At 29-29 the margin drops to 1, so with the constructor's 21-point target the
                // next rally ends the set at 30-29; any other score restores margin 2.
                if (gameEntry.points[0] == 29 && gameEntry.points[0] == gameEntry.points[1]) {
                    this.winMargin = 1;
                } else {
                    this.winMargin = 2;
                }
                return super.scorePoint(gameEntry, player);
            }
            case 1: {
                ActionResult rc = new ActionResult(0);
                int opponent = (player == 0) ? 1 : 0;
                gameEntry.points[player]++;
                int[] sets = gameEntry.sets;
                // A set ends only once the target is reached with the margin met; setsToWin / 2 is
                // integer division, so with setsToWin 3 a side needs 2 sets to win the match.
                if (gameEntry.points[player] >= this.pointsToWin) {
                    if (gameEntry.points[player] - gameEntry.points[opponent] >= this.winMargin) {
                        gameEntry.points[1] = 0;
                        gameEntry.points[0] = 0;
                        sets[player] = sets[player] + 1;
                        if (sets[player] > this.setsToWin / 2) {
                            gameEntry.matchWinner = player;
                        } else {
                            // Code 3 marks a finished set that doesn't end the match.
                            rc.code = 3;
                        }
                        // -1 marks the per-side server slots as unused, which makes toggleSide
                        // stop flipping them.
                        gameEntry.leftServer = -1;
                        gameEntry.rightServer = -1;
                    }
                    gameEntry.lastWinner = -1;
                    gameEntry.setScores[gameEntry.setIndex][0] = String.valueOf(sets[0]);
                    gameEntry.setScores[gameEntry.setIndex][1] = String.valueOf(sets[1]);
                }
                
                // After a set the side opposite firstServer opens; otherwise the serve changes
                // hands only when the receiver won the rally.
                if (rc.code == 3) {
                    toggleSide(gameEntry, true);
                } else if (gameEntry.server == opponent) {
                    toggleSide(gameEntry, false);
                }

                this.updateWinState(gameEntry);

                // With two sets played the target is 15 and the check runs every 5 points, else 21 and every 7.
                int[] points = gameEntry.points;
                // Computed after any set-ending reset, so a finished set leaves a sum of 0, which
                // passes both the 5 and the 7 test and triggers switchSides.
                boolean shouldSwap = (points[0] + points[1]) % 5 == 0;
                if (sets[0] + sets[1] == 2) {
                    // The new target is set after updateWinState has run, so it first affects the
                    // next rally's checks.
                    this.pointsToWin = 15;
                } else {
                    this.pointsToWin = 21;
                    shouldSwap = (points[0] + points[1]) % 7 == 0;
                }

                if (shouldSwap) {
                    switchSides();
                }

                return rc;
            }
            case 2: {
                return super.scorePoint(gameEntry, player);
            }
            default: {
                return super.scorePoint(gameEntry, player);
            }
        }
    }

    @Override
    public final void setServingSide(GameHistoryEntry gameEntry, GameHistoryEntry before, int side) {
        switch (mode) {
            case 0:
            case 2:
                // Mode 1 scores without calling super, so it never reaches this hook; modes other
                // than 0 and 2 leave the server unchanged.
                gameEntry.server = side;
                break;
        }
    }

    public final void toggleSide(GameHistoryEntry gameEntry, boolean setFinished) {
        if (setFinished) {
            // A finished set hands the serve to the side that did not serve first; firstServer
            // itself is not changed here.
            gameEntry.server = (gameEntry.firstServer == 0) ? 1 : 0;
        } else {
            // Otherwise the serve flips, and the new serving side's slot (leftServer for side 0,
            // rightServer for side 1) flips between 0 and 1 unless it is -1.
            gameEntry.server = (gameEntry.server == 0) ? 1 : 0;
            if (gameEntry.server == 0 && gameEntry.leftServer != -1) {
                gameEntry.leftServer = (gameEntry.leftServer == 0) ? 1 : 0;
            } else if (gameEntry.server == 1 && gameEntry.rightServer != -1) {
                gameEntry.rightServer = (gameEntry.rightServer == 0) ? 1 : 0;
            }
        }
    }
}
