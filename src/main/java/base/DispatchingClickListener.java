/*
 * Collects the PlaySight court settings from the submit screen and posts them as JSON to the match
 * feed's court path. The field values and the server address are read on the main thread. A new
 * thread then makes the network call and hands the outcome back through runOnUiThread. Modes other
 * than 3 do nothing.
 */
package base;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;

import app.playsight.match.PlaysightMatch;
import screen.scorli.com.scorliscreen.R;

/**
 * Click listener chosen by mode. 3: PlaySightAPIActivity's submit, which sends the screen's eight
 * fields to the match-feed server off the main thread, then closes the screen (or tells of the
 * failure).
 */
public final class DispatchingClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public DispatchingClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (mode == 3) {
            // target must be the activity whose layout holds the eight EditText ids below.
            Activity activity = (Activity) target;
            JsonObject court = new JsonObject();
            // Every value goes in as a JSON string, so a field showing 3 is sent as "3" and an
            // empty field as "".
            court.addProperty("courtNumber", text(activity, R.id.editTextCourtNumber));
            court.addProperty("courtDisplayName", text(activity, R.id.editTextCourtDisplayName));
            court.addProperty("bestOfSets", text(activity, R.id.editTextBestOfSet));
            court.addProperty("pointsToWinGame", text(activity, R.id.editTextPointsToWinGame));
            court.addProperty("gamesToWinSet", text(activity, R.id.editTextGamesToWinSet));
            court.addProperty("gamesToTiebreak", text(activity, R.id.editTextGamesToTiebreak));
            court.addProperty("pointsToWinTiebreak", text(activity, R.id.editTextPointsToWinTiebreak));
            court.addProperty("sequenceId", text(activity, R.id.editTextSequenceId));
            // Stores the address in the static before the thread starts, because post reads only
            // that static and has no Context.
            PlaysightMatch.feedUrl(activity);
            new Thread(() -> {
                try {
                    // Passes no key, so no X-Api-Key header is sent.
                    PlaysightMatch.post("court", court.toString(), null);
                    // Finishing and toasting must happen on the main thread, hence runOnUiThread
                    // from the worker.
                    activity.runOnUiThread(activity::finish);
                } catch (Exception e) {
                    // Catches every failure, including a bad address or a non-2xx status, so the
                    // screen stays open for another try.
                    Log.e("Playsight", "Sending the court settings failed", e);
                    activity.runOnUiThread(() -> Toast.makeText(activity, R.string.playsight_submit_failed,
                            Toast.LENGTH_SHORT).show());
                }
            }).start();
        }
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
