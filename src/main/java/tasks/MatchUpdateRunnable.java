/*
 * For id 15, and only while GameActivity.playsightEnabled is set, posts matchJson to the match
 * endpoint. A failure is logged and dropped, with no retry.
 */
package tasks;

import android.util.Log;

import app.playsight.match.PlaysightMatch;
import screen.scorli.com.scorliscreen.GameActivity;

/**
 * Background task chosen by id. 15: sends the match JSON in matchJson to the match-feed server
 * when the match-feed switch is on.
 */
public final class MatchUpdateRunnable implements Runnable {
    public final int id;
    public final Object matchJson;

    public MatchUpdateRunnable(int id, Object matchJson) {
        this.id = id;
        this.matchJson = matchJson;
    }

    @Override
    public final void run() {
        if (id == 15 && GameActivity.playsightEnabled) {
            try {
                // matchJson is cast to String, so any other type fails the cast and is logged like
                // a send failure.
                PlaysightMatch.post("match", (String) matchJson, null);
            } catch (Exception e) {
                Log.e("Playsight", "updateLiveStreamDataOnPlaysight failed", e);
            }
        }
    }
}
