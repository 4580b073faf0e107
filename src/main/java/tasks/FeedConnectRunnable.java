/*
 * Meant to run off the main thread. For id 6 it sends a connect request carrying the key to the
 * feed server, then goes back to the UI thread. There it opens the feed screen on success; on any
 * exception it logs the error and shows a short toast instead. Other ids do nothing.
 */
package tasks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.playsight.match.PlaysightMatch;
import screen.scorli.com.scorliscreen.PlaySightAPIActivity;
import screen.scorli.com.scorliscreen.R;

/**
 * Background task chosen by id. 6: connects to the match-feed server with the key apiKey (passed
 * on as it is) and, once connected, opens PlaySightAPIActivity from activity.
 */
public final class FeedConnectRunnable implements Runnable {
    public final String apiKey;
    public final Activity activity;
    public final int id;

    public FeedConnectRunnable(String apiKey, Activity activity, int id) {
        this.apiKey = apiKey;
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void run() {
        if (id == 6) {
            PlaysightMatch.feedUrl(activity);
            try {
                // Any exception, not only a network one, lands in the failure branch, and the next
                // screen opens only after this post has returned.
                PlaysightMatch.post("connect", "", apiKey);
                activity.runOnUiThread(() ->
                        activity.startActivity(new Intent(activity, PlaySightAPIActivity.class)));
            } catch (Exception e) {
                Log.e("Playsight", "Connecting to the match feed failed", e);
                activity.runOnUiThread(() ->
                        Toast.makeText(activity, R.string.playsight_connect_failed, Toast.LENGTH_SHORT).show());
            }
        }
    }
}
