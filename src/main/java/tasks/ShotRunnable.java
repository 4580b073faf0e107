/*
 * For mode 1, posts the current match's text to match/end if the feed switch is on and a match
 * exists. Errors are only logged.
 */
package tasks;

import android.util.Log;

import app.playsight.match.PlaysightMatch;
import screen.scorli.com.scorliscreen.GameActivity;

/**
 * Background task chosen by mode. 1: tells the match-feed server that the current match ended
 * (a new game was confirmed), when the match-feed switch is on.
 */
public final class ShotRunnable implements Runnable {
    public final int mode;

    public ShotRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        // The switch and currentMatch are read when the task runs, so what is sent is the match as
        // it stands then, not when the task was made.
        if (mode == 1 && GameActivity.playsightEnabled && GameActivity.currentMatch != null) {
            try {
                PlaysightMatch.post("match/end", GameActivity.currentMatch.toString(), null);
            } catch (Exception e) {
                Log.e("Playsight", "The match feed was not told that the match ended", e);
            }
        }
    }
}
