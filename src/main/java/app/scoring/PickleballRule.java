/*
 * Scores a rally in one of two modes picked by the constructor. Mode 0 lets only the serving side
 * score and moves the serve through updateServer, with bonusUsed marking doubles so each side gets
 * two servers before a side-out. Mode 1 scores every rally, moves the serve through toggleSide and
 * retargets later sets. Both modes set code 3 on a set that doesn't end the match and finish with
 * updateWinState. Mode 1 changes pointsToWin after that call, so the new target counts from the
 * next rally.
 */
package app.scoring;

import android.util.Log;

import app.history.GameHistoryEntry;
import app.result.ActionResult;

/**
 * Pickleball scoring rule. In mode 0 a rally only scores for the serving side.
 */
public final class PickleballRule extends ScoringRule {
    /**
     * In mode 0 this holds the doubles flag read by updateServer; in mode 1 it records that the
     * one-time switchSides in the deciding set has run.
     */
    public boolean bonusUsed;
    public final int mode;

    public PickleballRule(RuleConfig config, boolean doubles) {
        super(config);
        this.mode = 0;
        this.bonusUsed = doubles;
    }

    public PickleballRule(RuleConfig config) {
        super(config);
        this.mode = 1;
        this.bonusUsed = false;
    }

    @Override
    public final ActionResult scorePoint(GameHistoryEntry gameEntry, int player) {
        switch (mode) {
            case 0: {
                ActionResult rc = new ActionResult(0);
                int opponent = (player == 0) ? 1 : 0;
                Log.d("TAG", "incrementScore PICKELBALL : " + this.bonusUsed);

                // A rally won by the receiving side adds no point; it only leads to a serve change
                // below.
                if (gameEntry.server == player) {
                    gameEntry.points[player]++;
                }

                if (gameEntry.points[player] >= this.pointsToWin) {
                    Log.d("TAG", "incrementScore: NOOOOOOW IT'S WIIIIN SEND FUCKING ELEVEN  " + gameEntry.points[player]);
                    int[] sets = gameEntry.sets;
                    // The set ends only with the target reached and the margin met; setsToWin / 2
                    // is integer division, so with setsToWin 5 a side needs 3 sets.
                    if (gameEntry.points[player] - gameEntry.points[opponent] >= this.winMargin) {
                        gameEntry.points[1] = 0;
                        gameEntry.points[0] = 0;
                        sets[player]++;
                        if (sets[player] > this.setsToWin / 2) {
                            gameEntry.matchWinner = player;
                        } else {
                            rc.code = 3;
                            Log.d("TAG", "incrementScore: NOOOOOOW IT'S WIIIIN SEND FUCKING ELEVEN  " + gameEntry.points[player]);
                        }
                    }
                    
                    gameEntry.lastWinner = -1;
                    gameEntry.setScores[gameEntry.setIndex][0] = String.valueOf(sets[0]);
                    gameEntry.setScores[gameEntry.setIndex][1] = String.valueOf(sets[1]);
                }
                
                // A finished set gives the serve to its winner with both slots reset; a rally lost
                // by the server moves the serve through updateServer.
                if (rc.code == 3) {
                    updateServer(gameEntry, true, player);
                } else if (gameEntry.server == opponent) {
                    updateServer(gameEntry, false, player);
                }

                this.updateWinState(gameEntry);
                return rc;
            }
            default: {
                ActionResult rc = new ActionResult(0);
                int opponent = (player == 0) ? 1 : 0;
                gameEntry.points[player]++;
                int[] sets = gameEntry.sets;

                if (gameEntry.points[player] >= this.pointsToWin) {
                    if (gameEntry.points[player] - gameEntry.points[opponent] >= this.winMargin) {
                        sets[player] = sets[player] + 1;
                        if (sets[player] > this.setsToWin / 2) {
                            gameEntry.matchWinner = player;
                        } else {
                            rc.code = 3;
                        }
                        // -1 disables the per-side slots, so toggleSide afterwards flips only
                        // server.
                        gameEntry.leftServer = -1;
                        gameEntry.rightServer = -1;
                    }
                    
                    gameEntry.lastWinner = -1;
                    gameEntry.setScores[gameEntry.setIndex][0] = String.valueOf(sets[0]);
                    gameEntry.setScores[gameEntry.setIndex][1] = String.valueOf(sets[1]);
                }

                // A finished set gives the serve to the side opposite firstServer; otherwise the
                // serve moves only when the receiver won the rally.
                if (rc.code == 3) {
                    toggleSide(gameEntry, true);
                } else if (gameEntry.server == opponent) {
                    toggleSide(gameEntry, false);
                }
                this.updateWinState(gameEntry);

                // With four sets played the fifth goes to 15. The first time either side reaches
                // 8, switchSides runs once, guarded by bonusUsed. Otherwise the target is
                // 25. Both take effect from the next rally.
                if (sets[0] + sets[1] == 4) {
                    this.pointsToWin = 15;
                    // Nothing in this class clears bonusUsed, so with sets at 2-2 the side switch
                    // runs at most once per rule instance, on the first rally that leaves either
                    // side on exactly 8.
                    if (gameEntry.points[0] == 8 || gameEntry.points[1] == 8) {
                        if (!this.bonusUsed) {
                            this.bonusUsed = true;
                            switchSides();
                        }
                    }
                } else {
                    this.pointsToWin = 25;
                }

                return rc;
            }
        }
    }

    public final void toggleSide(GameHistoryEntry gameEntry, boolean setFinished) {
        if (setFinished) {
            gameEntry.server = (gameEntry.firstServer == 0) ? 1 : 0;
        } else {
            gameEntry.server = (gameEntry.server == 0) ? 1 : 0;
            if (gameEntry.server == 0 && gameEntry.leftServer != -1) {
                gameEntry.leftServer = (gameEntry.leftServer == 0) ? 1 : 0;
            } else if (gameEntry.server == 1 && gameEntry.rightServer != -1) {
                gameEntry.rightServer = (gameEntry.rightServer == 0) ? 1 : 0;
            }
        }
    }

    /**
     * Called only from mode 0. After a set, both slots go to 0 and player, the set winner, serves.
     */
    public final void updateServer(GameHistoryEntry gameEntry, boolean setFinished, Integer player) {
        if (setFinished) {
            gameEntry.leftServer = 0;
            gameEntry.rightServer = 0;
            gameEntry.server = player;
        } else if (gameEntry.server == 0 && gameEntry.leftServer != -1) {
            if (gameEntry.leftServer != 1 && gameEntry.leftServer != 2 && this.bonusUsed) {
                Log.d("TAG", "_updateServer: " + player + "   " + gameEntry.leftServer + " change to " + (gameEntry.leftServer == 0 ? 1 : 0));
                gameEntry.leftServer = (gameEntry.leftServer == 0) ? 1 : 0;
            } else {
                gameEntry.server = (gameEntry.server == 0) ? 1 : 0;
                gameEntry.rightServer = 0;
            }
        } else if (gameEntry.server == 1 && gameEntry.rightServer != -1) {
            if (gameEntry.rightServer != 1 && gameEntry.rightServer != 2 && this.bonusUsed) {
                gameEntry.rightServer = (gameEntry.rightServer == 0) ? 1 : 0;
                Log.d("TAG", "_updateServer: " + player + "   " + gameEntry.rightServer + " change to " + (gameEntry.rightServer == 0 ? 1 : 0));
            } else {
                gameEntry.server = (gameEntry.server == 0) ? 1 : 0;
                gameEntry.leftServer = 0;
            }
        }
    }
}
