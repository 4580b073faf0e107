/*
 * Turns a click on a game-screen control into one action on a GameActivity, chosen by an integer
 * id fixed when the listener is built, so each control gets its own instance. Every case reads or
 * writes the activity's public fields and then calls the activity's refresh or scheduling methods,
 * so the listener keeps no state beyond the id and the activity. The ids cover per-side scoring
 * buttons, numbered game dialogs, serve and side changes, the shot clock start, pause and reset,
 * and the timer-only mode toggle. Starting the shot clock for the first time also starts the match
 * and rebinds both player areas to new listeners with ids 23 and 24.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import screen.scorli.com.scorliscreen.GameActivity;
import screen.scorli.com.scorliscreen.StatisticsActivity;

public final class GameClickListener implements View.OnClickListener
{

    /**
     * Ids 0 through 27 each have their own case; any other value, negatives included, runs the
     * default timer-only mode toggle.
     */
    public final int actionId;

    public final GameActivity activity;


    public GameClickListener(GameActivity activity, int actionId)
    {
        this.actionId = actionId;
        this.activity = activity;
    }


    @Override
    public final void onClick(View v)
    {

        switch (actionId)
        {
            case 0:
                // Ids 0, 1 and 17 to 22 cast the clicked view to Button, so those ids must be
                // attached to Button views. The second argument is the side, 0 or 1. The third is
                // a per-button value: 5 here, 1 for ids 17 and 18, 2 for 19 and 20, and 4 for 21
                // and 22.
                activity.onPlayerButtonClick((Button)v,0,5);
                break;

            case 1:
                activity.onPlayerButtonClick((Button)v,1,5);
                break;

            case 2:
                activity.showGameDialog(10);
                break;

            case 3:
                activity.showGameDialog(10);
                break;

            case 4:
                activity.showGameDialog(10);
                break;

            case 5:
                activity.showGameDialog(6);
                break;

            case 6:
                activity.showGameDialog(8);
                break;

            case 7:
                Intent goStatistics = new Intent(activity,StatisticsActivity.class);
                activity.startActivity(goStatistics);
                break;

            case 8:
                // Flips the serving side: 0 becomes 1, and any other value, 1 included, becomes 0.
                activity.scoreState.server = (activity.scoreState.server == 0 ) ? 1:0;
                // For game types 7, 9 and 11, both serve positions are cleared to -1 and dialog 9
                // opens; the separate check for 11 below does the same work as this one.
                if (activity.savedGame.gameType == 7 || activity.savedGame.gameType == 9)
                {
                    activity.scoreState.leftServer = -1;
                    activity.scoreState.rightServer = -1;
                    activity.showGameDialog(9);
                }
                if (activity.savedGame.gameType == 11)
                {
                    activity.scoreState.leftServer = -1;
                    activity.scoreState.rightServer = -1;
                    activity.showGameDialog(9);
                }
                activity.phase = 1;
                activity.updateServeHighlight();
                activity.updateNameViews();
                activity.updateButtonsEnabled();
                activity.scheduleRemoteUpdates();
                break;

            case 9:
                activity.phase = 1;
                // After the side switch, types 7, 9 and 11 also open dialog 9, as the serve change
                // does.
                activity.scoreController.switchSides();
                if (activity.savedGame.gameType == 7 || activity.savedGame.gameType == 9 || activity.savedGame.gameType == 11)
                {
                    activity.showGameDialog(9);
                }
                break;
            case 10:
                activity.showGameDialog(5);
                break;

            case 11:
                activity.showGameDialog(7);
                break;

            case 12:
                activity.showGameDialog(7);
                break;

            case 13:
                activity.toggleMatchTimer();
                break;

            case 14:
                activity.toggleBasketballMatch();
                break;

            case 15:
                // Ids 15 and 23 both score for side 0, and ids 16 and 24 for side 1, each passing
                // the side through resolvePlayerIndex before addScore.
                activity.addScore(activity.resolvePlayerIndex(0));
                break;

            case 16:
                activity.addScore(activity.resolvePlayerIndex(1));
                break;

            case 17:
                activity.onPlayerButtonClick((Button)v,0,1);
                break;

            case 18:
                activity.onPlayerButtonClick((Button)v,1,1);
                break;

            case 19:
                activity.onPlayerButtonClick((Button)v,0,2);
                break;

            case 20:
                activity.onPlayerButtonClick((Button)v,1,2);
                break;

            case 21:
                activity.onPlayerButtonClick((Button)v,0,4);
                break;

            case 22:
                activity.onPlayerButtonClick((Button)v,1,4);
                break;

            case 23:
                activity.addScore(activity.resolvePlayerIndex(0));
                break;
            case 24:
                activity.addScore(activity.resolvePlayerIndex(1));
                break;
            case 25:

                if (activity.shortShotButton != null)
                    activity.shortShotButton.setEnabled(true);
                // A new shot clock timer is built from shotClockMs on every start, so its length
                // is whatever shotClockMs holds at that moment.
                activity.createShotClock(activity.shotClockMs);
                activity.shotClockTimer.start();
                activity.startShotButton.setVisibility(View.GONE);
                activity.pauseShotButton.setVisibility(View.VISIBLE);
                activity.shotClockRunning = true;
                activity.shotClockPaused = false;
                // Removing before posting keeps at most one shotClockSendTask queued.
                activity.shotClockSendHandler.removeCallbacks(activity.shotClockSendTask);
                activity.shotClockSendHandler.postDelayed(activity.shotClockSendTask, 0);

                // The first shot clock start also starts the match
                if (activity.matchRunning == false)
                {
                    activity.matchRunning = true;
                    activity.paused = false;
                    activity.matchStartTime = System.currentTimeMillis();
                    activity.matchHandler.postDelayed(activity.tickRunnable, 0);
                    activity.scheduleRemoteUpdates();
                    // The match countdown starts at 600000 ms, which is 10 minutes. The tick
                    // runnable is posted with no delay, so elapsed-time updates begin at once.
                    activity.startCountdown(600000L);
                    activity.bindShotClockListeners();

                    // This block runs only while matchRunning is false, so the player areas are
                    // rebound once. From then on, a tap on either area adds a point for that side
                    // through ids 23 and 24.
                    activity.player1Content.setOnClickListener(new GameClickListener(activity, 23));
                    activity.player2Content.setOnClickListener(new GameClickListener(activity, 24));
                }
                break;
            case 26:
                activity.shotClockTimer.cancel();
                activity.startShotButton.setVisibility(View.VISIBLE);
                activity.pauseShotButton.setVisibility(View.GONE);
                // Pausing leaves shotClockRunning true and sets shotClockPaused true, and the send
                // task reports that pair as not running. The match is paused and its timer
                // cancelled as well, and then dialog 3 opens.
                activity.shotClockRunning = true;
                activity.shotClockPaused = true;
                activity.paused = true;
                activity.matchTimer.cancel();
                activity.shotClockTimer.cancel();
                activity.showGameDialog(3);
                activity.shotClockSendHandler.removeCallbacks(activity.shotClockSendTask);
                activity.shotClockSendHandler.postDelayed(activity.shotClockSendTask, 0);
                break;
            case 27:
                activity.showStartShotButton();
                activity.shotClockTimer.cancel();
                // Reset clears both flags, so the queued send reports the shot clock as stopped,
                // with whatever value shotClockMs holds.
                activity.shotClockRunning = false;
                activity.shotClockPaused = false;
                activity.shotClockSendHandler.removeCallbacks(activity.shotClockSendTask);
                activity.shotClockSendHandler.postDelayed(activity.shotClockSendTask, 0);
                break;
            default:
                // Reached for any id outside 0 to 27.
                if( activity.showTimerButton != null)
                    activity.showTimerButton.setEnabled(true);
                // timerOnlyMode alternates on each click. The button label names the next action, and
                // the remotes get 1 when shown and 0 when hidden.
                if (!activity.timerOnlyMode) {
                    activity.timerOnlyMode = true;
                    activity.showTimerButton.setText("Hide Mode");
                    activity.sendTimerModeToRemotes(1);
                }
                else
                {
                    activity.timerOnlyMode = false;
                    activity.showTimerButton.setText("Show Mode");
                    activity.sendTimerModeToRemotes(0);
                }

                System.out.println("WHOAAAAAAAH");
                break;
        }
    }
}
