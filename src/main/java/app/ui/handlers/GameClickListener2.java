package app.ui.handlers;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import screen.scorli.com.scorliscreen.GameActivity;
import screen.scorli.com.scorliscreen.R;

/**
 * Mode 0 only shows the game-end notice. Any other mode restarts the countdown and switches the
 * visible controls.
 */
public final class GameClickListener2 implements View.OnClickListener {
    public final int mode;
    public final GameActivity activity;

    public GameClickListener2(GameActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Toast.makeText(activity, activity.getString(R.string.info_game_end), Toast.LENGTH_LONG).show();
                return;
            default: {
                // shotClockMs is set before createShotClock reads it, and the label shows it.
                activity.shotClockMs = 14000L;
                activity.shotClockTimer.cancel();
                activity.createShotClock(activity.shotClockMs);
                activity.shotClockText.setText(GameActivity.formatTime(activity.shotClockMs));
                activity.shotClockPaused = Boolean.FALSE;
                activity.shotClockRunning = Boolean.TRUE;
                Handler handler = activity.shotClockSendHandler;
                Runnable sendTask = activity.shotClockSendTask;
                // The pending task is removed before posting, so only one send task is queued
                // and repeated taps do not stack runs.
                handler.removeCallbacks(sendTask);
                handler.postDelayed(sendTask, 0L);
                activity.startShotButton.setVisibility(View.VISIBLE);
                activity.pauseShotButton.setVisibility(View.GONE);
                return;
            }
        }
    }
}
