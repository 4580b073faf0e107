package app.ui.handlers;

import android.os.Handler;

import screen.scorli.com.scorliscreen.GameActivity;

/**
 * Mode 0 is the game clock tick, mode 1 zeroes both points and raises event 9, and any other mode
 * clears backPressPending.
 */
public final class GameTimerTask implements Runnable {

    public final int mode;

    public GameTimerTask(GameActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    public final GameActivity activity;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                long elapsed = System.currentTimeMillis() - activity.matchStartTime;
                // For example 125,300 ms gives 125 s and shows "02:05". Minutes are not capped, so
                // 6,000 s shows "100:00".
                int totalSeconds = (int) (elapsed / 1000L);
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                activity.matchTimerText.setText(String.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)));
                System.out.println("SET UP FUCKING TIME 2 " + minutes + "-----" + seconds);
                activity.elapsedMs = elapsed;
                long timeLimit = activity.savedGame.timeDurationValue;
                Handler handler = activity.matchHandler;
                // A timeLimit of 0 or less means no limit. Otherwise, once the limit is reached
                // the task raises event 14, clears matchRunning and does not post itself
                // again. Below the limit it reposts after 100 ms.
                if (timeLimit > 0L && elapsed >= timeLimit) {
                    handler.removeCallbacks(this, Integer.valueOf(100));
                    activity.showGameDialog(14);
                    activity.matchRunning = Boolean.FALSE;
                } else {
                    handler.postDelayed(this, 100L);
                }
                return;
            }
            case 1: {
                int[] points = activity.scoreState.points;
                points[1] = 0;
                points[0] = 0;
                activity.showGameDialog(9);
                return;
            }
            default:
                activity.backPressPending = Boolean.FALSE;
                return;
        }
    }


}
