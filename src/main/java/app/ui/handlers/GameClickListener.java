package app.ui.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import screen.scorli.com.scorliscreen.GameActivity;
import screen.scorli.com.scorliscreen.StatisticsActivity;

/**
 * There is one instance per view, and actionId selects the action. Unknown ids toggle the timer
 * display mode sent to the remotes.
 */
public final class GameClickListener implements View.OnClickListener
{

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
        GameActivity a = this.activity;

        switch (actionId)
        {
            case 0:
                // The paired ids 0/1, 17/18, 19/20 and 21/22 differ only in the second argument, 0
                // or 1.
                a.onPlayerButtonClick((Button)v,0,5);
                break;

            case 1:
                a.onPlayerButtonClick((Button)v,1,5);
                break;

            case 2:
                a.showGameDialog(10);
                break;

            case 3:
                a.showGameDialog(10);
                break;

            case 4:
                a.showGameDialog(10);
                break;

            case 5:
                a.showGameDialog(6);
                break;

            case 6:
                a.showGameDialog(8);
                break;

            case 7:
                Intent goStatistics = new Intent(a,StatisticsActivity.class);
                a.startActivity(goStatistics);
                break;

            case 8:
                // Swaps the serving team: 0 becomes 1, 1 becomes 0, and any other value becomes 0.
                a.scoreState.server = (a.scoreState.server == 0 ) ? 1:0;
                if (a.savedGame.gameType == 7 || a.savedGame.gameType == 9)
                {
                    // Types 7, 9 and 11 set both scores to -1 and open dialog 9.
                    a.scoreState.leftServer = -1;
                    a.scoreState.rightServer = -1;
                    a.showGameDialog(9);
                }
                if (a.savedGame.gameType == 11)
                {
                    a.scoreState.leftServer = -1;
                    a.scoreState.rightServer = -1;
                    a.showGameDialog(9);
                }
                a.phase = 1;
                a.updateServeHighlight();
                a.updateNameViews();
                a.updateButtonsEnabled();
                a.scheduleRemoteUpdates();
                break;

            case 9:
                a.phase = 1;
                a.scoreController.updateGameActivity();
                if (a.savedGame.gameType == 7 || a.savedGame.gameType == 9 || a.savedGame.gameType == 11)
                {
                    a.showGameDialog(9);
                }
                break;
            case 10:
                a.showGameDialog(5);
                break;

            case 11:
                a.showGameDialog(7);
                break;

            case 12:
                a.showGameDialog(7);
                break;

            case 13:
                a.toggleMatchTimer();
                break;

            case 14:
                a.toggleBasketballMatch();
                break;

            case 15:
                a.addScore(a.resolvePlayerIndex(0));
                break;

            case 16:
                a.addScore(a.resolvePlayerIndex(1));
                break;

            case 17:
                a.onPlayerButtonClick((Button)v,0,1);
                break;

            case 18:
                a.onPlayerButtonClick((Button)v,1,1);
                break;

            case 19:
                a.onPlayerButtonClick((Button)v,0,2);
                break;

            case 20:
                a.onPlayerButtonClick((Button)v,1,2);
                break;

            case 21:
                a.onPlayerButtonClick((Button)v,0,4);
                break;

            case 22:
                a.onPlayerButtonClick((Button)v,1,4);
                break;

            case 23:
                a.addScore(a.resolvePlayerIndex(0));
                break;
            case 24:
                a.addScore(a.resolvePlayerIndex(1));
                break;
            case 25:

                // shortShotButton may be null here, so it is guarded.
                if (a.shortShotButton != null)
                    a.shortShotButton.setEnabled(true);
                a.createShotClock(a.shotClockMs);
                a.shotClockTimer.start();
                a.startShotButton.setVisibility(View.GONE);
                a.pauseShotButton.setVisibility(View.VISIBLE);
                a.shotClockRunning = true;
                a.shotClockPaused = false;
                // Removing before posting keeps at most one shotClockSendTask queued.
                a.shotClockSendHandler.removeCallbacks(a.shotClockSendTask);
                a.shotClockSendHandler.postDelayed(a.shotClockSendTask, 0);

                // The first shot clock start also starts the match
                if (a.matchRunning == false)
                {
                    a.matchRunning = true;
                    a.paused = false;
                    a.matchStartTime = System.currentTimeMillis();
                    a.matchHandler.postDelayed(a.tickRunnable, 0);
                    a.scheduleRemoteUpdates();
                    // The match countdown starts at the full 600000 ms.
                    a.startCountdown(600000L);
                    a.bindShotClockListeners();

                    // Once the match runs, taps on the player areas score through ids 23 and 24,
                    // which act like 15 and 16.
                    a.player1Content.setOnClickListener(new GameClickListener(a, 23));
                    a.player2Content.setOnClickListener(new GameClickListener(a, 24));
                }
                break;
            case 26:
                a.shotClockTimer.cancel();
                a.startShotButton.setVisibility(View.VISIBLE);
                a.pauseShotButton.setVisibility(View.GONE);
                // A pause keeps shotClockRunning true with shotClockPaused true, and resume
                // restarts the shot clock only in that state. Case 27 clears both flags.
                a.shotClockRunning = true;
                a.shotClockPaused = true;
                a.paused = true;
                // matchTimer is dereferenced unguarded, so this action needs a created match
                // timer.
                a.matchTimer.cancel();
                a.shotClockTimer.cancel();
                a.showGameDialog(3);
                a.shotClockSendHandler.removeCallbacks(a.shotClockSendTask);
                a.shotClockSendHandler.postDelayed(a.shotClockSendTask, 0);
                break;
            case 27:
                a.showStartShotButton();
                a.shotClockTimer.cancel();
                a.shotClockRunning = false;
                a.shotClockPaused = false;
                a.shotClockSendHandler.removeCallbacks(a.shotClockSendTask);
                a.shotClockSendHandler.postDelayed(a.shotClockSendTask, 0);
                break;
            default:
                if( a.showTimerButton != null)
                    a.showTimerButton.setEnabled(true);
                // timerOnlyMode alternates on each click. The button label names the next action, and
                // the remotes get 1 when shown and 0 when hidden.
                if (!a.timerOnlyMode) {
                    a.timerOnlyMode = true;
                    a.showTimerButton.setText("Hide Mode");
                    a.sendTimerModeToRemotes(1);
                }
                else
                {
                    a.timerOnlyMode = false;
                    a.showTimerButton.setText("Show Mode");
                    a.sendTimerModeToRemotes(0);
                }

                System.out.println("WHOAAAAAAAH");
                break;
        }
    }
}
