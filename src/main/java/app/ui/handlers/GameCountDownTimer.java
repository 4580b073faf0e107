/*
 * A CountDownTimer whose mode picks which of the activity's clocks it drives. On each tick it
 * writes the remaining time into the activity's fields and a TextView: as mm:ss for the game and
 * quarter modes, and through GameActivity.formatTime for the shot clock. When the game timer
 * finishes, it sets elapsedMs to the full duration and raises dialog 14. When the quarter timer
 * finishes, it stops the shot clock and then either declares the winner or raises dialog 12. When
 * the shot clock finishes, the start button is shown again.
 */
package app.ui.handlers;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import app.scoring.GameRuleConfig;
import screen.scorli.com.scorliscreen.GameActivity;

/**
 * Mode 0 counts the game time down to its limit, mode 1 is the quarter countdown, and any other
 * mode is the shot clock.
 */
public final class GameCountDownTimer extends CountDownTimer {
    public final GameActivity activity;
    public final int mode;

    public GameCountDownTimer(GameActivity activity, long timeInMillis, long intervalMillis, int mode) {
        super(timeInMillis, intervalMillis);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        switch (mode) {
            case 0:
                // onFinish gets no time value, so elapsedMs is set directly to the configured
                // duration.
                activity.elapsedMs = activity.savedGame.timeDurationValue;
                activity.showGameDialog(14);
                return;
            case 1:
                System.out.println("WTFUUUUCK TIMER IS OUT");
                activity.startShotButton.setVisibility(View.VISIBLE);
                activity.pauseShotButton.setVisibility(View.GONE);
                // The quarter's end stops the shot clock too, so a later Start runs a single timer.
                activity.shotClockTimer.cancel();
                activity.showStartShotButton();
                // The quarter that just ended is compared with setsToWin from the match's
                // GameRuleConfig. When they are equal the match ends; otherwise dialog 12 is
                // raised. matchConfig.payload must be a GameRuleConfig or the cast throws.
                if (activity.currentQuarter == ((GameRuleConfig) activity.matchConfig.payload).ruleConfig.setsToWin) {
                    activity.declareMatchWinner();
                } else {
                    activity.showGameDialog(12);
                }
                return;
            default:
                activity.showStartShotButton();
                return;
        }
    }

    @Override
    public final void onTick(long timeInMillis) {
        switch (mode) {
            case 0: {
                // The stored remaining time is one second less than the tick value, while the
                // label below uses the tick value itself. Example: with a 600,000 ms duration, a
                // tick at 90,500 ms stores 89,500 as remaining and 510,500 as elapsed, and shows
                // 01:30.
                long remaining = activity.matchDurationMs = timeInMillis - 1000L;
                activity.elapsedMs = activity.savedGame.timeDurationValue - remaining;
                TextView gameTimeText = activity.matchTimerText;
                Object[] args = new Object[2];
                TimeUnit unit = TimeUnit.MILLISECONDS;
                args[0] = unit.toMinutes(timeInMillis);
                // Seconds within the minute: the total seconds minus the whole minutes expressed
                // in seconds.
                args[1] = unit.toSeconds(timeInMillis) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(timeInMillis));
                gameTimeText.setText(String.format("%02d:%02d", args));
                return;
            }
            case 1: {
                // Quarter elapsed is always measured against a fixed 600,000 ms, whatever length the
                // timer was built with.
                activity.elapsedMs = 600000L - (activity.countdownLeftMs = timeInMillis - 1000L);
                TextView quarterTimeText = activity.countTimerText;
                Object[] args = new Object[2];
                TimeUnit unit = TimeUnit.MILLISECONDS;
                args[0] = unit.toMinutes(timeInMillis);
                args[1] = unit.toSeconds(timeInMillis) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(timeInMillis));
                quarterTimeText.setText(String.format("%02d:%02d", args));
                return;
            }
            default:
                // The shot clock stores the exact tick value, with no one-second offset.
                activity.shotClockMs = timeInMillis;
                activity.shotClockText.setText(GameActivity.formatTime(timeInMillis));
                return;
        }
    }
}
