/*
 * A task posted by GameActivity, where the job type picks what is pushed to each remote that is
 * both enabled and visible. Type 0 sends the scoreboard, the match time and the pause flag. Type 1
 * sends only the match time and then calls scheduleRefresh. Any other type sends the shot clock
 * with a running flag. Types 0 and 1 first clear their scheduled flag on the activity. Each try
 * block wraps its whole loop, so an exception from one remote ends that pass for every remote
 * after it.
 */
package app.ui.handlers;

import android.util.Log;

import ble.RemoteModel;
import screen.scorli.com.scorliscreen.GameActivity;

public final class GameTimerRunnable implements Runnable
{
    public final int jobType;

    public final GameActivity activity;


    public GameTimerRunnable(GameActivity activity, int type)
    {
        this.jobType = type;
        this.activity = activity;
    }


    @Override
    public final void run()
    {

        switch (jobType)
        {
            case 0:
                activity.scoreboardSendScheduled = false;

                try
                {
                    for (RemoteModel rm : activity.remoteModels)
                    {
                        if (rm.settings.enabled && rm.settings.visible)
                        {
                            if (activity.savedGame.gameType == 7 || activity.savedGame.gameType == 7 || activity.savedGame.gameType == 11)
                            {
                                // For these game types, games holds each serve position plus one.
                                // For example, leftServer = -1 gives 0, and leftServer = 0 gives
                                // 1.
                                activity.scoreState.games[0] = activity.scoreState.leftServer + 1;
                                activity.scoreState.games[1] = activity.scoreState.rightServer + 1;
                            }

                            // savedGame.scoreboard points at the live scoreState, so each remote
                            // is sent the current score within the same savedGame.
                            activity.savedGame.scoreboard = activity.scoreState;
                            rm.sendScoreboard(activity.savedGame);

                            System.out.println("FUCKING SHIIIIIIT: " + (int) activity.elapsedMs / 100);
                            // The cast applies before the division. For example, elapsedMs =
                            // 12,345 sends 123.
                            rm.sendGameTimer(activity.paused, (int) activity.elapsedMs / 100);
                            rm.sendGamePaused(activity.paused);
                        }
                    }


                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            case 1:
                activity.refreshScheduled = false;

                try
                {
                    for (RemoteModel rm : activity.remoteModels)
                    {
                        if (rm.settings.enabled && rm.settings.visible)
                        {
                            System.out.println("GameActivity IS PAUSED -  " + activity.paused + "   " + activity.elapsedMs / 100 + "  " + (int) (System.currentTimeMillis() - activity.matchStartTime) / 100);
                            if (activity.paused)
                            {
                                // Here the division happens on the long before the cast; for
                                // example, 12,345 ms sends 123. The two branches differ only in
                                // the paused flag.
                                rm.sendGameTimer(true, (int) (activity.elapsedMs / 100));
                            }
                            else
                            {
                                rm.sendGameTimer(false, (int) (activity.elapsedMs / 100));
                            }
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Called after the try block, so the refresh is scheduled again even when a send
                // throws.
                activity.scheduleRefresh();
                break;

            default:

                Log.i("ShotTimerRunnable", String.valueOf(activity.shotClockMs / 1000));

                try
                {
                    for (RemoteModel rm : activity.remoteModels)
                    {
                        if (rm.settings.enabled && rm.settings.visible)
                        {

                            // The flag is true only when the clock is running and not paused.
                            // After a pause (running true, paused true) or a reset (both false),
                            // remotes receive false.
                            if (!activity.shotClockPaused && activity.shotClockRunning)
                            {
                                rm.sendShotTimer((int) activity.shotClockMs, true);
                                Log.i("ShotTimerRunnableRun", String.valueOf(activity.shotClockMs / 1000));
                            }
                            else
                            {
                                rm.sendShotTimer((int) activity.shotClockMs, false);
                                Log.i("ShotTimerRunnablePause", String.valueOf(activity.shotClockMs / 1000));
                            }
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
        }
    }
}
