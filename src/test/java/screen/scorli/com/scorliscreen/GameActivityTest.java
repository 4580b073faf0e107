/*
 * Exercises GameActivity through its real views under Robolectric by saving a GameParam as JSON in
 * preferences and then building the activity. The static helpers form a small kit: game builds the
 * parameters, seed and start store and launch them, click and press act and then idle the main
 * looper, and text, dialog, message and underlined read back what the screen shows. Timing tests
 * advance the shadow looper by set amounts and read the timer views, while others inspect the
 * activity's scoreState, scoreHistory and savedGame fields directly. Dialogs are found as
 * ShadowDialog's latest one, so tests that start several activities reset it or finish between
 * them.
 */
package screen.scorli.com.scorliscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.game.GameParam;
import app.history.GameHistoryEntry;
import app.scoring.DefaultRule;

/**
 * The game screen, started the way SettingGameActivity starts it: a GameParam stored as JSON under
 * "GameSaved" in the default preferences, then GameActivity. Clicks go to the real views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"screen.scorli.com.scorliscreen", "app.ui.handlers"})
public class GameActivityTest {

    /** Redraws must not move the clock on by a frame each while idling: the timers tick every 1-10 ms. */
    @Before
    public void pauseFrames() {
        // With no delay, idleMainLooper over 2500 ms moves the clock by exactly 2500 ms, which the
        // timer text checks such as 00:02 depend on.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A fresh game as SettingGameActivity saves it; types without the "show score" box get true. */
    static GameParam game(int type, int subType) {
        GameParam g = new GameParam();
        g.gameType = type;
        g.gameSubType = subType;
        // Volleyball has no serve choice on the setup screen, so its first server stays -1.
        g.firstServer = type == 9 ? -1 : 0;
        g.gameTitle = "Final";
        g.player1Name = "Ann";
        g.player2Name = "Bob";
        g.player3Name = "Cid";
        g.player4Name = "Dee";
        // Only types 0 and 6 start with scoreResolutionGame false; tennis tests that want whole
        // games per tap set it themselves.
        g.scoreResolutionGame = type != 0 && type != 6;
        g.lastSaveTime = System.currentTimeMillis();
        return g;
    }

    /** Stores the game; popupSeen = the "don't show" choice of the info popup. */
    static void seed(GameParam g, boolean popupSeen) {
        // commit rather than apply, so the write is done before the activity built right after
        // reads it.
        prefs().edit().putString("GameSaved", new Gson().toJson(g)).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("showUpdatePopup", popupSeen).commit();
    }

    static GameActivity start(GameParam g) {
        seed(g, true);
        // setup drives create, start and resume, so the returned activity is already showing.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    static void idle() {
        // Runs only tasks already due without moving the clock; timed work needs idleMainLooper
        // with a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(GameActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String text(GameActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        // Fails when no dialog was ever shown or the latest one is closed; earlier dialogs cannot
        // be reached this way.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return (AlertDialog) d;
    }

    static String message(AlertDialog d) {
        // Reads the standard message view, so it works only for dialogs built with a message.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    /** Whether the name view marks its player as the server. */
    static boolean underlined(GameActivity a, int id) {
        CharSequence t = ((TextView) a.findViewById(id)).getText();
        // Plain String text has no spans, so a name shown without markup counts as not underlined.
        return t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), UnderlineSpan.class).length > 0;
    }

    @Test
    public void tennisPointsFillBigScoresTitleSetColumnsAndServeHighlight() {
        GameActivity a = start(game(0, 0));
        // With firstServer 0 the start toast names player 1 as the server.
        assertEquals("Ann serve first", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", text(a, R.id.txt_top_name_1));
        assertEquals("Bob", text(a, R.id.txt_name_2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_top_player_1).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.img_top_player_2).getVisibility());
        // Best of three: columns 4 and 5 are hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_top_set_1_3).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.txt_top_set_1_4).getVisibility());

        // Two points give 30-00 with the title bar hidden; the third makes it game point and shows
        // the bar, and the fourth wins the game, resetting the points and writing 1-0 in the first
        // set column.
        click(a, R.id.player1_content);
        click(a, R.id.player1_content);
        assertEquals("30", text(a, R.id.txt_scoring_player_1));
        assertEquals("00", text(a, R.id.txt_scoring_player_2));
        assertEquals(View.GONE, a.findViewById(R.id.title_content).getVisibility());
        click(a, R.id.player1_content);
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_content).getVisibility());
        assertEquals(a.getString(R.string.game_top_title_game_point), text(a, R.id.txt_game_top_title));
        click(a, R.id.player1_content);
        assertEquals("00", text(a, R.id.txt_scoring_player_1));
        assertEquals("1", text(a, R.id.txt_top_set_1_1));
        assertEquals("0", text(a, R.id.txt_top_set_2_1));
    }

    @Test
    public void bestOfFiveTennisShowsFiveSetColumns() {
        GameParam g = game(0, 2);
        // Every tap is a whole game: 6-0, 0-6, 6-0, then the first game of the fourth set.
        g.scoreResolutionGame = true;
        GameActivity a = start(g);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_top_set_1_5).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_top_set_2_4).getVisibility());
        // i below 6 or at least 12 goes to player 1: six taps for set one, six to player 2 for set
        // two, then seven more for set three and the first game of set four.
        for (int i = 0; i < 19; i++) {
            click(a, i < 6 || i >= 12 ? R.id.player1_content : R.id.player2_content);
        }
        assertEquals("1", text(a, R.id.txt_top_set_1_4));
        assertEquals("0", text(a, R.id.txt_top_set_2_4));
    }

    @Test
    public void everyTypeLabelsItsScoringButtonsAndCountsPoints() {
        // Each pair is a type and the label both the first left and first right button must carry;
        // every type here shows only one set column.
        int[][] cases = {{1, R.string.btn_services}, {2, R.string.btn_yes_let}, {3, R.string.btn_smash_winner},
                {4, R.string.btn_opponent_score}, {7, R.string.btn_ace}, {9, R.string.btn_ace},
                {11, R.string.btn_server_1}};
        for (int[] c : cases) {
            GameActivity a = start(game(c[0], 0));
            assertEquals("type " + c[0], a.getString(c[1]), ((Button) a.findViewById(R.id.btn_player_left_1)).getText());
            assertEquals(a.getString(c[1]), ((Button) a.findViewById(R.id.btn_player_right_1)).getText());
            assertEquals(View.GONE, a.findViewById(R.id.txt_top_set_1_2).getVisibility());
            // Types 7 and 9 first ask who serves; answer "player/team 1".
            if (c[0] == 7 || c[0] == 9) {
                // Negative is the choice for player or team 1.
                press(dialog(), DialogInterface.BUTTON_NEGATIVE);
            }
            // One tap must count exactly one point for player 1 in every type.
            click(a, R.id.player1_content);
            assertEquals("type " + c[0], 1, a.scoreState.points[0]);
            if (c[0] == 11) {
                // Pickleball's buttons choose the server instead of a line type.
                click(a, R.id.btn_player_right_2);
                assertEquals(1, a.scoreState.server);
                assertEquals(1, a.scoreState.rightServer);
            }
            // Finishing the activity and resetting ShadowDialog keeps the next type's dialog()
            // from finding this run's dialog.
            a.finish();
            ShadowDialog.reset();
        }
        // Type 8 hides the line-type and change-serve buttons, and a tap for player 2 shows 01
        // both in the big score and in the first column.
        GameActivity general = start(game(8, 0));
        assertEquals(View.GONE, general.findViewById(R.id.btn_player_left_1).getVisibility());
        assertEquals(View.GONE, general.findViewById(R.id.btn_change_serve).getVisibility());
        click(general, R.id.player2_content);
        assertEquals("01", text(general, R.id.txt_scoring_player_2));
        assertEquals("01", text(general, R.id.txt_top_set_2_1));
    }

    @Test
    public void tiebreakDialogAtSixAllStartsOrDeclinesTheTiebreak() {
        for (boolean accept : new boolean[]{true, false}) {
            GameParam g = game(0, 0);
            // Every tap is a whole game.
            g.scoreResolutionGame = true;
            GameActivity a = start(g);
            for (int i = 0; i < 12; i++) {
                // Player 1 wins taps 0 to 4 and 10, player 2 taps 5 to 9 and 11: 5-0, 5-5, 6-5,
                // then 6-6, where the tiebreak question opens.
                click(a, i < 5 || i == 10 ? R.id.player1_content : R.id.player2_content);
            }
            AlertDialog d = dialog();
            assertEquals(a.getString(R.string.tiebreaker_dialog_message), message(d));
            press(d, accept ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            // Accepted, the title shows tiebreak point and one tap closes the set 7-6. Declined,
            // play goes on: after one tap the second set column is still 0, and a second tap ends
            // the set 8-6.
            if (accept) {
                assertEquals(a.getString(R.string.game_top_title_tiebreak_point), text(a, R.id.txt_game_top_title));
                click(a, R.id.player1_content);
                assertEquals("7", text(a, R.id.txt_top_set_1_1));
            } else {
                click(a, R.id.player1_content);
                assertEquals("0", text(a, R.id.txt_top_set_1_2));
                click(a, R.id.player1_content);
                assertEquals("8", text(a, R.id.txt_top_set_1_1));
            }
            assertEquals("6", text(a, R.id.txt_top_set_2_1));
            // Either way the match has moved to the second set, index 1.
            assertEquals(1, a.scoreState.setIndex);
            a.finish();
        }
    }

    @Test
    public void lineTypeButtonSelectsThenPointStoresItAndReenablesButtons() {
        GameActivity a = start(game(1, 0));
        Button forehand = (Button) a.findViewById(R.id.btn_player_left_2);
        // Choosing a line type leaves only that button enabled and stores 2 as the left team's
        // pending value.
        forehand.performClick();
        assertTrue(forehand.isEnabled());
        assertFalse(a.findViewById(R.id.btn_player_left_1).isEnabled());
        assertFalse(a.findViewById(R.id.btn_player_right_4).isEnabled());
        assertEquals(2, a.scoreState.pendingLeftTeam);
        // A second click on a selected button clears the choice.
        forehand.performClick();
        assertEquals(0, a.scoreState.pendingLeftTeam);
        assertTrue(a.findViewById(R.id.btn_player_right_4).isEnabled());

        // The right button stores 5. It stays pending until a point; the point re-enables every
        // button and the new scoreHistory entry keeps the 5.
        a.findViewById(R.id.btn_player_right_4).performClick();
        assertEquals(5, a.scoreState.pendingRightTeam);
        click(a, R.id.player2_content);
        assertTrue(a.findViewById(R.id.btn_player_left_1).isEnabled());
        assertEquals(5, ((GameHistoryEntry) a.scoreHistory.get(0)).pendingRightTeam);
    }

    @Test
    public void tennisServeButtonsFollowTheServerAndChangeServeSwapsThem() {
        GameActivity a = start(game(0, 0));
        // Player 1 serves at the start, so only the left serve button is enabled; change serve
        // moves the server to 1 and flips the buttons and the top serve images.
        assertTrue(a.findViewById(R.id.btn_player_left_1).isEnabled());
        assertFalse(a.findViewById(R.id.btn_player_right_1).isEnabled());
        click(a, R.id.btn_change_serve);
        assertEquals(1, a.scoreState.server);
        assertFalse(a.findViewById(R.id.btn_player_left_1).isEnabled());
        assertTrue(a.findViewById(R.id.btn_player_right_1).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_top_player_2).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.img_top_player_1).getVisibility());
    }

    @Test
    public void changeCourtSwapsNamesAndScoresAndTheirTaps() {
        GameActivity a = start(game(0, 0));
        // Player 1 scores 15 before the swap; afterwards the name and the 15 show on the right and
        // savedGame records the change.
        click(a, R.id.player1_content);
        click(a, R.id.btn_change_count);
        assertEquals("Bob", text(a, R.id.txt_top_name_1));
        assertEquals("Ann", text(a, R.id.txt_top_name_2));
        assertEquals("00", text(a, R.id.txt_scoring_player_1));
        assertEquals("15", text(a, R.id.txt_scoring_player_2));
        assertTrue(a.savedGame.changeCount);
        // The right side is Ann now.
        click(a, R.id.player2_content);
        assertEquals("30", text(a, R.id.txt_scoring_player_2));
    }

    @Test
    public void undoAsksThenRestoresTheScoreAndDisablesItselfWhenEmpty() {
        // Undo starts disabled with no history; after one point it is enabled. Negative on its
        // question keeps 15, positive returns 00 and, the history being empty again, disables
        // undo.
        GameActivity a = start(game(0, 0));
        assertFalse(a.findViewById(R.id.btn_undo).isEnabled());
        click(a, R.id.player2_content);
        assertTrue(a.findViewById(R.id.btn_undo).isEnabled());
        click(a, R.id.btn_undo);
        AlertDialog d = dialog();
        assertEquals(a.getString(R.string.undo_dialog_message), message(d));
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("15", text(a, R.id.txt_scoring_player_2));
        click(a, R.id.btn_undo);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("00", text(a, R.id.txt_scoring_player_2));
        assertFalse(a.findViewById(R.id.btn_undo).isEnabled());
    }

    @Test
    public void newGameDialogResetsTheSavedGameAndOpensSettings() {
        // Positive on the new-game question saves a cleared game that keeps the type, with empty
        // names and scoreResolutionGame true, then opens settings with the task cleared.
        GameActivity a = start(game(3, 1));
        click(a, R.id.btn_new_game);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        GameParam saved = new Gson().fromJson(prefs().getString("GameSaved", null), GameParam.class);
        assertEquals(3, saved.gameType);
        assertTrue(saved.scoreResolutionGame);
        assertEquals("", saved.player1Name);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingGameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void pauseDialogStopsTheClockAndOkResumesIt() {
        GameActivity a = start(game(0, 0));
        // 2.5 s of running clock reads 00:02, so the text drops the fraction; while paused, five
        // more seconds change nothing, and one second after OK it reads 00:03.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("00:02", text(a, R.id.txt_match_timer));
        click(a, R.id.match_timer_content);
        AlertDialog d = dialog();
        assertEquals(a.getString(R.string.pause_dialog_message), message(d));
        assertTrue(a.paused);
        // The pause dialog cannot be left with the back key.
        d.onBackPressed();
        assertTrue(d.isShowing());
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals("00:02", text(a, R.id.txt_match_timer));
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.paused);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("00:03", text(a, R.id.txt_match_timer));
    }

    @Test
    public void displayModeAdvertisementHidesControlsAndScoreboardBringsThemBack() {
        GameActivity a = start(game(0, 0));
        // Negative picks the advertisement: the centre buttons hide, the player areas refuse taps
        // and the match clock does not move in three seconds; positive brings all of it back.
        click(a, R.id.btn_display_mode);
        AlertDialog d = dialog();
        assertEquals(a.getString(R.string.display_mode_dialog_message), message(d));
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.center__btn).getVisibility());
        assertFalse(a.findViewById(R.id.player1_content).isEnabled());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals("00:00", text(a, R.id.txt_match_timer));
        click(a, R.id.btn_display_mode);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.center__btn).getVisibility());
        assertTrue(a.findViewById(R.id.player1_content).isEnabled());
        // Scoring still works after the advertisement.
        click(a, R.id.player1_content);
        assertEquals("15", text(a, R.id.txt_scoring_player_1));

        // Basketball: the advertisement locks the shot clock buttons, the 14-s one too; back to the
        // scoreboard starts the match.
        GameActivity b = start(game(10, 1));
        // Basketball has its own display mode button.
        click(b, R.id.btn_display_mode_basket);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(b.findViewById(R.id.start_basketball_shot).isEnabled());
        assertFalse(b.findViewById(R.id.short_time_basketball_shot).isEnabled());
        click(b, R.id.btn_display_mode_basket);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(b.findViewById(R.id.start_basketball_shot).isEnabled());
        // Going back to the scoreboard leaves the basketball match running.
        assertTrue(b.matchRunning);
    }

    @Test
    public void bleIndicatorShowsOnlyWithTheConnectingSwitch() {
        // Without the connecting switch the indicator is gone. With the switch on and an empty
        // device list, a newly built activity shows it as not connected and hides the display mode
        // button.
        GameActivity a = start(game(0, 0));
        assertEquals(View.GONE, a.findViewById(R.id.ble_Indicator).getVisibility());
        prefs().edit().putBoolean("connecting_switch", true).putString("ConnDevices", "").commit();
        a = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ble_Indicator).getVisibility());
        assertEquals(a.getString(R.string.state_not_connected), text(a, R.id.txt_ble_status));
        assertEquals(View.GONE, a.findViewById(R.id.btn_display_mode).getVisibility());
    }

    @Test
    public void backTwiceLeavesButTheWarningExpiresAfterThreeSeconds() {
        GameActivity a = start(game(0, 0));
        // The first back press only warns; after 3.1 s the warning has expired, so the next press
        // warns again and only the one right after it finishes.
        a.onBackPressed();
        assertEquals(a.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void matchWonShowsWinnerDialogWithStatisticsButton() {
        GameParam g = game(0, 0);
        g.scoreResolutionGame = true;
        GameActivity a = start(g);
        // Whole-game scoring hides the line-type buttons.
        assertEquals(View.GONE, a.findViewById(R.id.btn_player_left_1).getVisibility());
        // After a court change Ann plays on the right, and the dialog names her as the winner.
        click(a, R.id.btn_change_count);
        // Best of three with a game per tap: twelve taps win two sets 6-0 and the match for player
        // 1, now on the right.
        for (int i = 0; i < 12; i++) {
            click(a, R.id.player2_content);
        }
        assertEquals(a.getString(R.string.game_top_title_end_game), text(a, R.id.txt_game_top_title));
        AlertDialog d = dialog();
        assertEquals("Ann wins the match!", message(d));
        // The negative button opens statistics.
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(StatisticsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // No more points once the match is won.
        click(a, R.id.player1_content);
        assertEquals(a.getString(R.string.info_game_end), ShadowToast.getTextOfLatestToast());
        // matchWinner 0 is player 1, even though that player now plays on the right side.
        assertEquals(0, a.scoreState.matchWinner);
    }

    @Test
    public void pickleballNamesFollowUndoAndShowWithoutMarkupAsPlainText() {
        // Pickleball marks the server by underlining the name; undo must restore the marking as
        // well as the score.
        GameActivity a = start(game(11, 0));
        assertEquals("Ann serve first", ShadowToast.getTextOfLatestToast());
        assertTrue(underlined(a, R.id.txt_top_name_1));
        // Ann loses her serve: Bob serves now.
        click(a, R.id.player2_content);
        assertTrue(underlined(a, R.id.txt_top_name_2));
        click(a, R.id.btn_undo);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(underlined(a, R.id.txt_top_name_1));
        assertFalse(underlined(a, R.id.txt_top_name_2));
        a.finish();

        // A resumed match one point from its end.
        GameParam g = game(11, 0);
        g.matchTimer = 60000;
        g.scoreboard = new GameHistoryEntry();
        // Sets and points 10-0 with both server indexes 0: from these values one more point for
        // player 1 must end the match.
        g.scoreboard.sets = new int[]{10, 0};
        g.scoreboard.points = new int[]{10, 0};
        g.scoreboard.leftServer = 0;
        g.scoreboard.rightServer = 0;
        a = start(g);
        click(a, R.id.player1_content);
        assertEquals("Ann wins the match!", message(dialog()));
    }

    @Test
    public void squashRacquetballScoringStaysWithItsOwnMatchAndReturnsOnUndo() {
        GameParam squash = game(2, 0);
        // isHidden on type 2 selects the scoring the later comment calls the racquetball box.
        squash.isHidden = true;
        GameActivity a = start(squash);
        // Ann wins 30 rallies on her serve: two games to 15, the match.
        for (int i = 0; i < 30; i++) {
            click(a, R.id.player1_content);
        }
        assertEquals(0, a.scoreState.matchWinner);
        // Undo takes back the winning point, leaving 14-0 in the second game.
        click(a, R.id.btn_undo);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Still the racquetball box: a rally won against the serve scores nothing.
        click(a, R.id.player2_content);
        assertEquals(14, a.scoreState.points[0]);
        assertEquals(0, a.scoreState.points[1]);
        // shortSetFlag is static, so it outlives this activity; the following start checks that a
        // fresh type 3 match still scores the first rally for player 2.
        assertTrue(DefaultRule.shortSetFlag);
        a.finish();

        // The squash match is left unfinished; a new badminton match scores every rally.
        GameActivity b = start(game(3, 0));
        click(b, R.id.player2_content);
        assertEquals(1, b.scoreState.points[1]);
    }

    @Test
    public void infoPopupShowsUntilDontShowIsChosen() {
        // With popupSeen false the info popup opens on every start. OK only closes it, so the
        // second start shows it again; the negative button stores true, and the third start shows
        // no dialog at all.
        seed(game(0, 0), false);
        GameActivity a = Robolectric.buildActivity(GameActivity.class).setup().get();
        AlertDialog d = dialog();
        assertEquals(a.getString(R.string.ScorliWeb), message(d));
        // OK closes it for now.
        assertEquals(a.getString(R.string.ok), d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        ShadowDialog.reset();
        a = Robolectric.buildActivity(GameActivity.class).setup().get();
        d = dialog();
        assertEquals(a.getString(R.string.dont_show), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        assertTrue(a.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("showUpdatePopup", false));
        ShadowDialog.reset();
        Robolectric.buildActivity(GameActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nothingSavedShowsLoadErrorWhoseYesOpensSettings() {
        // Removing GameSaved leaves nothing to load, so the error question opens and its positive
        // button goes to SettingGameActivity.
        prefs().edit().remove("GameSaved").commit();
        GameActivity a = Robolectric.buildActivity(GameActivity.class).setup().get();
        AlertDialog d = dialog();
        assertEquals(a.getString(R.string.error_load_dialog_message), message(d));
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(SettingGameActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void generalCountdownStartsOnTapAndEndsWithTimeOverDialog() {
        // A 3 s countdown starts paused and runs after one tap; 1.5 s later 1.5 s remain and the
        // text reads 00:01.
        GameParam g = game(8, 0);
        g.isCountDownChecked = true;
        g.countDownTimerValue = 3000;
        g.timeDurationValue = 3000;
        GameActivity a = start(g);
        assertTrue(a.paused);
        click(a, R.id.match_timer_content);
        assertTrue(a.matchRunning);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("00:01", text(a, R.id.txt_match_timer));
        // A second tap pauses the countdown until the pause dialog's OK.
        click(a, R.id.match_timer_content);
        AlertDialog pause = dialog();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals("00:01", text(a, R.id.txt_match_timer));
        press(pause, DialogInterface.BUTTON_POSITIVE);
        // With the clock resumed, two more seconds pass its end: the time-over dialog stops the
        // match, and its OK starts it again unpaused.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        AlertDialog d = dialog();
        assertEquals(a.getString(R.string.time_over_dialog_message), message(d));
        assertFalse(a.matchRunning);
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.matchRunning);
        assertFalse(a.paused);

        // Without the countdown the clock counts up and stops at the duration.
        g.isCountDownChecked = false;
        a = start(g);
        click(a, R.id.match_timer_content);
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals(a.getString(R.string.time_over_dialog_message), message(dialog()));
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals("00:03", text(a, R.id.txt_match_timer));
    }

    @Test
    public void basketballQuarterClockShotClockAndFourteenSecondReset() {
        // Subtype 1 shows the quarter countdown instead of the match timer, and the shot clock
        // starts on its 5 vs 5 text.
        GameActivity a = start(game(10, 1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.countdown_timer_content).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.match_timer_content).getVisibility());
        assertEquals(a.getString(R.string.shot_countdown_timer_5vs5), text(a, R.id.shotClock_tv));
        // Before the start a tap on a team tells the match has not started.
        click(a, R.id.player1_content);
        assertEquals(a.getString(R.string.match_not_started_dialog_desc), message(dialog()));
        dialog().dismiss();

        // A tap on the countdown starts the quarter; one second later 10:00 reads 09:59, and team
        // taps now score.
        click(a, R.id.countdown_timer_content);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("09:59", text(a, R.id.txt_cnt_timer));
        click(a, R.id.player1_content);
        assertEquals(1, a.scoreState.points[0]);

        // Start swaps in the pause button; two seconds take 24.0 to 22.0, compared trimmed.
        click(a, R.id.start_basketball_shot);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pause_basketball_shot).getVisibility());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("22.0", text(a, R.id.shotClock_tv).trim());
        click(a, R.id.pause_basketball_shot);
        assertTrue(a.shotClockPaused);
        assertEquals(a.getString(R.string.pause_dialog_message), message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        // The 14-second button sets 14.0 and shows Start again; one second of running leaves 13.0.
        click(a, R.id.short_time_basketball_shot);
        assertEquals("14.0", text(a, R.id.shotClock_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.start_basketball_shot).getVisibility());
        click(a, R.id.start_basketball_shot);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("13.0", text(a, R.id.shotClock_tv).trim());

        // Reset puts back the 5 vs 5 text, hides pause and stops the shot clock.
        click(a, R.id.reset_basketball_shot);
        assertEquals(a.getString(R.string.shot_countdown_timer_5vs5), text(a, R.id.shotClock_tv));
        assertEquals(View.GONE, a.findViewById(R.id.pause_basketball_shot).getVisibility());
        assertFalse(a.shotClockRunning);
    }

    @Test
    public void basketballQuarterEndAsksForNextQuarterAndLastQuarterEndsMatch() {
        GameParam g = game(10, 0);
        // Subtype 0 resumed in quarter 3 with 2 s left: 2.5 s after the shot clock starts, the
        // quarter has run out and the next one is offered.
        g.matchTimer = 60000;
        g.basketballCountdownTimerLeft = 2000;
        g.quarterNumber = 3;
        GameActivity a = start(g);
        click(a, R.id.start_basketball_shot);
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        AlertDialog d = dialog();
        assertEquals(a.getString(R.string.basketball_start_next_quarter), message(d));
        // The quarter's end stops the shot clock and offers its Start again.
        assertFalse(a.shotClockRunning);
        assertEquals(View.VISIBLE, a.findViewById(R.id.start_basketball_shot).getVisibility());
        // One more second changes nothing: the shot clock keeps its 3 vs 3 starting text, the
        // length subtype 0 uses.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(a.getString(R.string.shot_countdown_timer_3vs3), text(a, R.id.shotClock_tv));
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, a.currentQuarter);
        assertFalse(a.paused);
        // One shot clock runs: one second takes one second off.
        click(a, R.id.start_basketball_shot);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // 11.0 after one second means a 12 s clock run by one timer; two running timers would have
        // reached 10.0.
        assertEquals("11.0", text(a, R.id.shotClock_tv).trim());
        a.finish();

        ShadowDialog.reset();
        // The same game in quarter 4 with player 1 ahead 3-0; the 2 s left run out with no
        // question asked.
        g.quarterNumber = 4;
        g.scoreboard = new GameHistoryEntry();
        g.scoreboard.points[0] = 3;
        a = start(g);
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // Fourth quarter over: no question, the match ends and the higher score wins.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, a.scoreState.matchWinner);
        assertEquals(a.getString(R.string.game_top_title_end_game), text(a, R.id.txt_game_top_title));
        // After the end the shot clock cannot be started, and a tap on the countdown only toasts
        // that the game is over.
        assertFalse(a.findViewById(R.id.start_basketball_shot).isEnabled());
        click(a, R.id.countdown_timer_content);
        assertEquals(a.getString(R.string.info_game_end), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingSavesGameAndHistoryAndReopeningResumes() {
        seed(game(0, 0), true);
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity a = first.get();
        // Taps make 30-15, and 65 s pass before the activity is destroyed, which saves the game
        // and its history.
        click(a, R.id.player1_content);
        click(a, R.id.player1_content);
        click(a, R.id.player2_content);
        ShadowLooper.idleMainLooper(65000, TimeUnit.MILLISECONDS);
        first.pause().stop().destroy();

        GameParam saved = new Gson().fromJson(prefs().getString("GameSaved", null), GameParam.class);
        assertTrue(saved.matchTimer >= 65000);
        assertEquals(2, saved.scoreboard.points[0]);
        List<GameHistoryEntry> history = new Gson().fromJson(prefs().getString("GameHistorySaved", null),
                new TypeToken<List<GameHistoryEntry>>() { }.getType());
        // Four history entries are saved, while the resumed screen below holds three in
        // scoreHistory.
        assertEquals(4, history.size());

        // A new activity restores 30-15 and 01:05 from the save, and undo still works, taking
        // player 2 back to 00.
        GameActivity b = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("30", text(b, R.id.txt_scoring_player_1));
        assertEquals("15", text(b, R.id.txt_scoring_player_2));
        assertEquals("01:05", text(b, R.id.txt_match_timer));
        assertEquals(3, b.scoreHistory.size());
        assertTrue(b.findViewById(R.id.btn_undo).isEnabled());
        click(b, R.id.btn_undo);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("00", text(b, R.id.txt_scoring_player_2));
    }
}
