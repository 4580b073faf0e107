/*
 * Checks the statistics screen against real history. A game is played on the game screen using
 * GameActivityTest's seed and game helpers, then paused and stopped, and the statistics screen is
 * built from what was stored. open() instead writes a game and a history list straight into
 * preferences to check layout per type without playing. counts flattens the ten point and line
 * views into one string so a single assertion covers the whole table.
 */
package screen.scorli.com.scorliscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.game.GameParam;
import app.history.GameHistoryEntry;

/**
 * The statistics screen over the history the game screen saves when it is left.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    static String text(StatisticsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Counts as "player 1 points, player 2 points, then lines 1-4 of player 1 and of player 2". */
    static String counts(StatisticsActivity a) {
        int[] ids = {R.id.txt_point_1, R.id.txt_point_2, R.id.txt_line_1_1, R.id.txt_line_2_1, R.id.txt_line_3_1,
                R.id.txt_line_4_1, R.id.txt_line_1_2, R.id.txt_line_2_2, R.id.txt_line_3_2, R.id.txt_line_4_2};
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // A bar follows player 2's points to separate totals from line counts; trim drops the
            // trailing space.
            b.append(text(a, id)).append(id == R.id.txt_point_2 ? "|" : " ");
        }
        return b.toString().trim();
    }

    @Test
    public void countsPointsAndLineTypesOfAGamePlayedOnTheGameScreen() {
        GameActivityTest.seed(GameActivityTest.game(1, 0), true);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity g = game.get();
        // Ann: service (1) ace, forehand (2), plain point; Bob: drop shot (5), backhand (4).
        int[][] rallies = {{R.id.btn_player_left_1, R.id.player1_content}, {R.id.btn_player_left_2, R.id.player1_content},
                {0, R.id.player1_content}, {R.id.btn_player_right_4, R.id.player2_content},
                {R.id.btn_player_right_3, R.id.player2_content}};
        for (int[] r : rallies) {
            // A zero entry means no line button is pressed before the point, so it counts as a
            // plain point.
            if (r[0] != 0) {
                g.findViewById(r[0]).performClick();
            }
            g.findViewById(r[1]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        game.pause().stop();

        StatisticsActivity a = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        assertEquals("Ann", text(a, R.id.txt_name_1));
        assertEquals("Bob", text(a, R.id.txt_name_2));
        assertEquals(a.getString(R.string.txt_table_tennis_stat_line_1), text(a, R.id.txt_line_1));
        assertEquals(View.GONE, a.findViewById(R.id.stat_top_bar).getVisibility());
        assertEquals("3 2|1 1 0 0 0 0 1 1", counts(a));
    }

    static StatisticsActivity open(int type, int subType, List<GameHistoryEntry> history) {
        GameParam g = GameActivityTest.game(type, subType);
        g.scoreboard = new GameHistoryEntry(); // team 0 serves
        GameActivityTest.prefs().edit().putString("GameSaved", new Gson().toJson(g))
                .putString("GameHistorySaved", new Gson().toJson(history)).commit();
        return Robolectric.buildActivity(StatisticsActivity.class).setup().get();
    }

    @Test
    public void tennisSetButtonsCountEachPointInTheSetItWasPlayedIn() {
        GameActivityTest.seed(GameActivityTest.game(0, 2), true);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity g = game.get();
        // Set 1: Ann wins 6-0 (24 points), the first one with a forehand (line 2).
        g.findViewById(R.id.btn_player_left_2).performClick();
        // 24 straight points are six games of four points each, so Ann takes the first set 6-0.
        for (int i = 0; i < 24; i++) {
            g.findViewById(R.id.player1_content).performClick();
        }
        // Set 2: Bob takes 4 points, the first one with line 3.
        g.findViewById(R.id.btn_player_right_3).performClick();
        for (int i = 0; i < 4; i++) {
            g.findViewById(R.id.player2_content).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        game.pause().stop();

        StatisticsActivity a = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        assertEquals(a.getString(R.string.txt_tennis_stat_line_1), text(a, R.id.txt_line_1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_set_5).getVisibility());
        assertFalse(a.findViewById(R.id.btn_set_all).isEnabled());
        // Across all sets the line buttons count once each. The line chosen applies only to the
        // next point, so the other 23 and 3 points add no line.
        assertEquals("24 4|0 1 0 0 0 0 1 0", counts(a));
        // Picking set 1 counts only that set's points, disables its own button, and enables the
        // all-sets button.
        a.findViewById(R.id.btn_set_1).performClick();
        assertEquals("24 0|0 1 0 0 0 0 0 0", counts(a));
        assertFalse(a.findViewById(R.id.btn_set_1).isEnabled());
        assertTrue(a.findViewById(R.id.btn_set_all).isEnabled());
        a.findViewById(R.id.btn_set_2).performClick();
        assertEquals("0 4|0 0 0 0 0 0 1 0", counts(a));
        a.findViewById(R.id.btn_set_3).performClick();
        // Set 3 was never played, so every count is zero.
        assertEquals("0 0|0 0 0 0 0 0 0 0", counts(a));
        a.findViewById(R.id.btn_set_all).performClick();
        assertEquals("24 4|0 1 0 0 0 0 1 0", counts(a));

        // Padel (or three-set tennis) has no buttons for sets 4 and 5.
        StatisticsActivity padel = open(6, 0, new ArrayList<>());
        assertEquals(View.GONE, padel.findViewById(R.id.btn_set_4).getVisibility());
        assertEquals(View.VISIBLE, padel.findViewById(R.id.btn_set_3).getVisibility());
        // Volleyball's lines are named after its game screen's buttons.
        StatisticsActivity volleyball = open(9, 0, new ArrayList<>());
        assertEquals(volleyball.getString(R.string.txt_volleyball_stat_line_1), text(volleyball, R.id.txt_line_1));
        assertEquals(volleyball.getString(R.string.txt_volleyball_stat_line_4), text(volleyball, R.id.txt_line_4));
        // Pickleball singles underlines the server on the game screen; here the name shows no tags.
        assertEquals("Ann", text(open(11, 0, new ArrayList<>()), R.id.txt_name_1));
    }

    @Test
    public void nothingSavedShowsErrorDialogWhoseOkCloses() {
        // Both keys are removed, so the screen has neither a game nor a history to load.
        GameActivityTest.prefs().edit().remove("GameSaved").remove("GameHistorySaved").commit();
        StatisticsActivity a = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.error_load_stat_dialog_message),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Pressing OK on the error dialog must close the statistics screen.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
