/*
 * Dispatches a dialog button press to a GameActivity by an action id fixed at construction, much
 * as GameClickListener does for views. The branches navigate (to settings with a cleared task, to
 * statistics, to the scanner, or to a web page), answer score prompts by setting gameWon or setWon
 * on the shared scoreState and redrawing, pause or resume the match clock, and pick the server.
 * Pausing (case 6) stores elapsedAtPause = now − matchStartTime. Resuming (cases 5 and 19)
 * rebuilds matchStartTime = now − elapsedAtPause, so the tick runnable carries on from the same
 * elapsed time. Cases 7 and 14 save a fresh GameParam as JSON under "GameSaved" before reopening
 * setup.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import app.game.GameParam;
import ble.RemoteModel;
import app.history.GameHistoryEntry;
import com.google.gson.Gson;
import tasks.ShotRunnable;
import screen.scorli.com.scorliscreen.GameActivity;
import screen.scorli.com.scorliscreen.ScannerActivity;
import screen.scorli.com.scorliscreen.SettingGameActivity;
import screen.scorli.com.scorliscreen.StatisticsActivity;

public final class GameDialogClickListener implements DialogInterface.OnClickListener
{

    /**
     * Ids 0 through 20 have their own case; any other id opens SettingGameActivity through the
     * default branch.
     */
    public final int actionId;

    public final GameActivity activity;


    public GameDialogClickListener(GameActivity activity, int actionId)
    {
        this.actionId = actionId;
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        switch (actionId)
        {
            case 0:
                Intent settingsIntent = new Intent(activity, SettingGameActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the existing task before settings
                // starts, so Back no longer leads to this game screen.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(settingsIntent);

                break;
            case 1:
                // Stop the activity
                activity.finish();

                break;
            case 2:
                // The local variable is the same object as activity.scoreState, not a copy, so
                // setting gameWon and displayState changes the activity's state directly.
                // updateDisplayScores then runs before updateScoreboard redraws.
                GameHistoryEntry tiebreakScore = activity.scoreState;
                tiebreakScore.gameWon = 1;
                tiebreakScore.displayState = 3;
                activity.scoreController.updateDisplayScores(tiebreakScore);
                activity.updateScoreboard();

                break;
            case 3:
                Intent goStatistics = new Intent(activity,StatisticsActivity.class);

                activity.startActivity(goStatistics);
                break;

            case 4:
                for(RemoteModel rm: activity.remoteModels)
                {
                    // Every remote is disconnected before the scanner opens.
                    rm.connection.disconnect();
                }

                activity.startActivity(new Intent(activity, ScannerActivity.class));
                break;

            case 5:
                // Resume only acts in displayMode 1, which case 6 sets. Any other mode leaves this
                // click without effect.
                if (activity.displayMode == 1)
                {
                    activity.sendDisplayModeToRemotes(0);

                    activity.displayMode = 0;
                    activity.paused = false;
                    // For example, with elapsedAtPause = 90,000 and now = T, matchStartTime
                    // becomes T − 90,000. The tick therefore computes 90,000 ms elapsed and
                    // continues from there.
                    activity.matchStartTime = System.currentTimeMillis() - activity.elapsedAtPause;
                    activity.matchHandler.postDelayed(activity.tickRunnable, 0);
                    activity.matchTimerLayout.setEnabled(true);
                    activity.centerButtonLayout.setVisibility(View.VISIBLE);

                    activity.player1Content.setEnabled(true);
                    activity.player2Content.setEnabled(true);
                    // For game type 8 with the countdown on, a running match restarts its
                    // countdown; otherwise toggleMatchTimer is called instead.
                    if (activity.savedGame.gameType == 8 && activity.countdownEnabled)
                    {
                        if (activity.matchRunning)
                        {
                            activity.startMatchCountdown();
                        }
                        else
                        {
                            activity.toggleMatchTimer();
                        }
                    }
                    // For game kind 10, the countdown and shot clock controls are re-enabled. If
                    // no match is running, toggleBasketballMatch takes over; otherwise the clocks
                    // resume from their stored values.
                    if (activity.matchConfig.gameKind == 10)
                    {
                        activity.countdownLayout.setEnabled(true);
                        activity.startShotButton.setEnabled(true);
                        activity.pauseShotButton.setEnabled(true);
                        activity.resetShotButton.setEnabled(true);
                        if (activity.shortShotButton != null) activity.shortShotButton.setEnabled(true);
                        if (activity.matchRunning == false)
                        {
                            activity.toggleBasketballMatch();
                        }
                        else
                        {
                            // The expression reduces to countdownLeftMs: 600000 - (600000 - d)
                            // = d. For d = 24,000 the countdown gets 24,000.
                            activity.startCountdown(600000L - (600000L - activity.countdownLeftMs));
                            // The shot clock is rebuilt and started only if it was running and not
                            // paused when play stopped.
                            if (activity.shotClockRunning && !activity.shotClockPaused)
                            {
                                activity.createShotClock(activity.shotClockMs);
                                activity.shotClockTimer.start();
                            }
                        }
                    }
                    activity.scheduleRemoteUpdates();
                }

                break;
            case 6:
                activity.sendDisplayModeToRemotes(1);

                activity.displayMode = 1;
                // For example, with matchStartTime = 1,000 and now = 91,000, elapsedAtPause
                // becomes 90,000, which case 5 or 19 later uses to restore the start time.
                activity.elapsedAtPause = System.currentTimeMillis() - activity.matchStartTime;
                // Removing the pending tick stops elapsed-time updates while paused.
                activity.matchHandler.removeCallbacks(activity.tickRunnable);
                activity.paused = true;
                activity.matchTimerLayout.setEnabled(false);
                activity.centerButtonLayout.setVisibility(View.INVISIBLE);

                activity.player1Content.setEnabled(false);
                activity.player2Content.setEnabled(false);
                activity.scheduleRemoteUpdates();
                if (activity.savedGame.gameType == 8 && activity.countdownEnabled)
                {
                    if (activity.matchTimer != null)
                    {
                        activity.matchTimer.cancel();
                    }
                }
                if (activity.savedGame.gameType == 10)
                {
                    activity.countdownLayout.setEnabled(false);
                    activity.startShotButton.setEnabled(false);
                    activity.pauseShotButton.setEnabled(false);
                    activity.resetShotButton.setEnabled(false);
                    if (activity.shortShotButton != null) activity.shortShotButton.setEnabled(false);
                    // The shot clock is cancelled only inside the matchTimer null check, together
                    // with the match timer.
                    if (activity.matchTimer != null)
                    {
                        activity.matchTimer.cancel();
                        activity.shotClockTimer.cancel();
                    }
                }
                break;
            case 7:
                if (activity.savedGame.gameType == 0)
                {
                    // For game type 0, a ShotRunnable built with 1 runs on a new background thread
                    // before the new game is saved.
                    new Thread(new ShotRunnable(1)).start();
                }

                GameParam params = new GameParam();
                params.gameType = activity.matchConfig.gameKind;

                // Every kind except 0 and 6 gets scoreResolutionGame = true. For example, kind 10
                // sets it, while kinds 0 and 6 leave the field as GameParam initialises it.
                if (params.gameType != 0 && params.gameType != 6)
                    params.scoreResolutionGame = true;

                String serialized = new Gson().toJson(params);

                SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                // The JSON replaces any earlier "GameSaved" value in the default preferences.
                // apply writes it asynchronously, before the settings screen is launched.
                pref.putString("GameSaved", serialized);
                pref.apply();

                Intent newGameIntent = new Intent(activity, SettingGameActivity.class);
                newGameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(newGameIntent);

                break;
            case 8:
                // Open the home page
                Intent launchLink = new Intent(Intent.ACTION_VIEW);
                launchLink.setData(Uri.parse("https://scoreboard.example/"));
                activity.startActivity(launchLink);
                break;
            case 9:
                // Stores showUpdatePopup = true in the private "MyPrefs" file and then cancels the
                // dialog.
                SharedPreferences popupPrefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor popupEditor = popupPrefs.edit();
                popupEditor.putBoolean("showUpdatePopup", true);
                popupEditor.apply();
                dialog.cancel();
                break;
            case 10:
                GameHistoryEntry noTiebreakScore = activity.scoreState;
                // The counterpart of case 2: gameWon is set to 0 and displayState is left as it
                // was.
                noTiebreakScore.gameWon = 0;
                activity.scoreController.updateDisplayScores(noTiebreakScore);
                activity.updateScoreboard();
                break;
            case 11:
                activity.paused = false;
                // Unlike resume, the elapsed time restarts from now and the countdown restarts at
                // the full 600000 ms. currentQuarter then advances by one.
                activity.matchStartTime = System.currentTimeMillis();
                activity.matchHandler.postDelayed(activity.tickRunnable, 0);
                activity.scheduleRemoteUpdates();
                activity.matchTimer.cancel();
                activity.startCountdown(600000L);
                activity.currentQuarter++;
                break;
            case 12:
                activity.declareMatchWinner();
                break;
            case 13:
                // matchRunning is set before either branch. Type 8 with the countdown on takes its
                // duration from savedGame.timeDurationValue and starts the countdown. Other types
                // post the tick runnable. Both branches post refreshTask.
                activity.matchRunning = true;
                if (activity.savedGame.gameType == 8 && activity.countdownEnabled)
                {
                    activity.paused = false;
                    activity.matchDurationMs = activity.savedGame.timeDurationValue;
                    activity.matchStartTime = System.currentTimeMillis();
                    activity.refreshHandler.postDelayed(activity.refreshTask, 0);
                    activity.startMatchCountdown();
                }
                else
                {
                    activity.paused = false;
                    activity.matchStartTime = System.currentTimeMillis();
                    activity.matchHandler.postDelayed(activity.tickRunnable, 0);
                    activity.refreshHandler.postDelayed(activity.refreshTask, 0);
                }
                break;

            case 14:
                // Does the same work as case 7, but without starting a ShotRunnable.
                GameParam timeOverParams = new GameParam();
                timeOverParams.gameType = activity.matchConfig.gameKind;

                if (timeOverParams.gameType != 0 && timeOverParams.gameType != 6)
                    timeOverParams.scoreResolutionGame = true;

                String timeOverJson = new Gson().toJson(timeOverParams);

                SharedPreferences.Editor timeOverEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                timeOverEditor.putString("GameSaved", timeOverJson);
                timeOverEditor.apply();

                Intent timeOverIntent =  new Intent(activity,SettingGameActivity.class);
                timeOverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(timeOverIntent);
                break;
            case 15:
                GameHistoryEntry superTiebreakScore = activity.scoreState;
                // The same pattern as cases 2 and 10, one level up: setWon is set to 1 with
                // displayState 4, and case 16 sets setWon to 0 and leaves displayState alone.
                superTiebreakScore.setWon = 1;
                superTiebreakScore.displayState = 4;
                activity.scoreController.updateDisplayScores(superTiebreakScore);
                activity.updateScoreboard();
                break;
            case 16:
                GameHistoryEntry noSuperTiebreakScore = activity.scoreState;
                noSuperTiebreakScore.setWon = 0;
                activity.scoreController.updateDisplayScores(noSuperTiebreakScore);
                activity.updateScoreboard();
                break;

            case 17:
                if (activity.matchConfig.gameKind == 9)
                {
                    // For game kind 9, this choice sets server to 1 and clears both serve
                    // positions to 0. Other kinds set the position on the current server's side to
                    // 1, the left side when server is 0 and the right side otherwise.
                    activity.scoreState.server = 1;
                    activity.scoreState.leftServer = 0;
                    activity.scoreState.rightServer = 0;
                }
                else
                {
                    if (activity.scoreState.server == 0)
                        activity.scoreState.leftServer = 1;
                    else
                        activity.scoreState.rightServer = 1;
                }
                activity.scoreController.updateDisplayScores(activity.scoreState);
                activity.updateScoreboard();
                activity.updateNameViews();
                break;

            case 18:
                if (activity.matchConfig.gameKind == 9)
                {
                    // The mirror of case 17: kind 9 sets server to 0, and other kinds clear the
                    // current server's position to 0.
                    activity.scoreState.server = 0;
                    activity.scoreState.leftServer = 0;
                    activity.scoreState.rightServer = 0;
                }
                else
                {
                    if (activity.scoreState.server == 0)
                        activity.scoreState.leftServer = 0;
                    else
                        activity.scoreState.rightServer = 0;
                }
                activity.scoreController.updateDisplayScores(activity.scoreState);
                activity.updateScoreboard();
                activity.updateNameViews();
                break;
            case 19:
                activity.paused = false;
                // This is the same resume arithmetic as case 5, but without the displayMode check or
                // re-enabling the controls.
                activity.matchStartTime = System.currentTimeMillis() - activity.elapsedAtPause;
                activity.matchHandler.postDelayed(activity.tickRunnable, 0);
                activity.scheduleRemoteUpdates();
                // The countdown resumes from countdownLeftMs, as in case 5.
                if (activity.matchConfig.gameKind == 10)
                {
                    activity.startCountdown(600000L - (600000L - activity.countdownLeftMs));
                    if (activity.shotClockRunning && !activity.shotClockPaused)
                    {
                        activity.createShotClock(activity.shotClockMs);
                        activity.shotClockTimer.start();
                    }
                }
                if (activity.savedGame.gameType == 8 && activity.countdownEnabled)
                {
                    activity.startMatchCountdown();
                }
                break;

            case 20:
                activity.undoLastPoint();
                break;
            default:
                // Any id outside 0 to 20 opens the settings screen with a cleared task.
                Intent nextMatchIntent =  new Intent(activity,SettingGameActivity.class);
                nextMatchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(nextMatchIntent);
                break;
        }
    }
}
