/*
 * Drives the game-selection screen under Robolectric and checks every sport button in turn. Each
 * click must replace the stored game with a fresh one of that button's type, then start the setup
 * screen. A stale record with a non-default type, name and timer is written first. The assertions
 * can only pass if each click rewrites the whole record rather than changing just its type.
 */
package screen.scorli.com.scorliscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.GameParam;

@RunWith(RobolectricTestRunner.class)
public class SelectGameActivityTest {

    @Test
    public void eachButtonStoresAFreshGameOfItsTypeAndOpensTheSetup() {
        SelectGameActivity activity = Robolectric.buildActivity(SelectGameActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putString("GameSaved", "{\"gameType\":5,\"player1Name\":\"old\",\"matchTimer\":9}").commit();
        // Pairs of button id and the gameType the click must store. Type 5 has no button here, so
        // the seeded type 5 can never match a fresh game by accident.
        int[][] buttons = {{R.id.btn_tennis, 0}, {R.id.btn_table_tennis, 1}, {R.id.btn_badminton, 3},
                {R.id.btn_squash, 2}, {R.id.btn_padel, 6}, {R.id.btn_Volleyball, 7},
                {R.id.btn_Volleyball_new, 9}, {R.id.btn_General, 8}, {R.id.btn_Basketball, 10},
                {R.id.btn_Pickball, 11}, {R.id.btn_racquetball, 4}};
        for (int[] button : buttons) {
            View view = activity.findViewById(button[0]);
            // Racquetball stays hidden but wired.
            assertEquals(button[1] == 4 ? View.GONE : View.VISIBLE, view.getVisibility());
            view.performClick();

            GameParam game = new Gson().fromJson(prefs.getString("GameSaved", null), GameParam.class);
            assertEquals(button[1], game.gameType);
            // The expected scoreResolutionGame is true for every type except 0 and 6, which the
            // table maps to tennis and padel.
            assertEquals(button[1] != 0 && button[1] != 6, game.scoreResolutionGame);
            assertEquals("", game.player1Name);
            assertEquals(0, game.matchTimer);
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the launch caused by its own click.
            assertEquals(SettingGameActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
