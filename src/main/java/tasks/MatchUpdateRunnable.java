package tasks;

import android.util.Log;

import app.playsight.match.PlaysightMatch;
import screen.scorli.com.scorliscreen.GameActivity;

/**
 * Background task chosen by id. 15: sends the match JSON in arg to the match-feed server when the
 * match-feed switch is on.
 */
public final class MatchUpdateRunnable implements Runnable {
    public final int id;
    public final Object arg;

    public MatchUpdateRunnable(int id, Object arg) {
        this.id = id;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (id == 15 && GameActivity.playsightEnabled) {
            try {
                PlaysightMatch.post("match", (String) arg, null);
            } catch (Exception e) {
                Log.e("Playsight", "updateLiveStreamDataOnPlaysight failed", e);
            }
        }
    }
}
