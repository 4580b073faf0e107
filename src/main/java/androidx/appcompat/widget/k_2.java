package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.playsight.match.PlaysightMatch;
import screen.scorli.com.scorliscreen.PlaySightAPIActivity;
import screen.scorli.com.scorliscreen.R;

/**
 * Background task chosen by id. 6: connects to the match-feed server with the key a (passed on
 * as it is) and, once connected, opens PlaySightAPIActivity from the activity b.
 */
public final class k_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final int id;

    public k_2(Object a, Object b, int id) {
        this.a = a;
        this.b = b;
        this.id = id;
    }

    @Override
    public final void run() {
        if (id == 6) {
            Activity activity = (Activity) b;
            PlaysightMatch.feedUrl(activity);
            try {
                PlaysightMatch.post("connect", "", (String) a);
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
