/*
 * Exercises the game setup screen under Robolectric. Each test seeds a stored game of a chosen
 * type, builds the activity so it loads that record, and drives its buttons and fields. It then
 * decodes the stored JSON to check what start wrote and which screen opens next. The PIN flag is
 * set before every test so the screen does not send the user to the splash screen; only the last
 * test clears it to check that redirect. Turning on the connecting switch makes start show a tag
 * dialog instead of opening the game at once.
 */
package screen.scorli.com.scorliscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.game.GameParam;

@RunWith(RobolectricTestRunner.class)
public class SettingGameActivityTest {
    /**
     * Handle on the application's default preferences, used both to seed the stored game and to
     * read back what the activity wrote.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void behindPinGate() {
        prefs.edit().putBoolean("EnterPassword", true).commit();
    }

    /**
     * Only the type and a stale "old" first name are seeded, so every other setting comes from the
     * activity's own defaults. setup() runs the lifecycle through resume, so the type's layout is
     * already applied when the activity is returned.
     */
    private SettingGameActivity open(int gameType) {
        prefs.edit().putString("GameSaved", "{\"gameType\":" + gameType + ",\"player1Name\":\"old\"}").commit();
        return Robolectric.buildActivity(SettingGameActivity.class).setup().get();
    }

    private GameParam saved() {
        return new Gson().fromJson(prefs.getString("GameSaved", null), GameParam.class);
    }

    /**
     * Fills name fields in order from the first. Passing fewer names leaves the later fields
     * untouched, and more than four would run past the id array.
     */
    private static void enter(Activity activity, String... names) {
        int[] ids = {R.id.fld_name_1, R.id.fld_name_2, R.id.fld_name_3, R.id.fld_name_4};
        for (int i = 0; i < names.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(names[i]);
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Click handlers may post work such as dialogs or launches; idling the main looper runs it
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when nothing was launched, which lets tests assert that start was refused. Each
     * call consumes one recorded intent.
     */
    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startWritesEverySettingAndOpensTheGameInANewTask() {
        SettingGameActivity activity = open(0);
        // The second option of box 1 switches tennis to doubles, which reveals the third and
        // fourth name fields.
        click(activity, R.id.btn_box_1_2);
        assertEquals(View.VISIBLE, shown(activity, R.id.fld_name_3));
        enter(activity, "Anna", "Ben", "Carl", "Dora");
        ((EditText) activity.findViewById(R.id.fld_title)).setText("Final");
        // In doubles the second serve button shows the third player's name, and choosing it is
        // expected to save firstServer as 1.
        click(activity, R.id.btn_serve_2);
        assertEquals("Carl", text(activity, R.id.btn_serve_2));
        ((CheckBox) activity.findViewById(R.id.ch_score_show)).setChecked(false);
        click(activity, R.id.btn_start_game);

        GameParam game = saved();
        assertEquals(0, game.gameType);
        // Subtype 1 follows from the doubles choice, while gamePointType stays 0 because box 2 was
        // never touched.
        assertEquals(1, game.gameSubType);
        assertEquals(0, game.gamePointType);
        assertEquals(1, game.firstServer);
        assertEquals("Final", game.gameTitle);
        assertEquals("Anna Ben Carl Dora",
                game.player1Name + " " + game.player2Name + " " + game.player3Name + " " + game.player4Name);
        assertTrue(game.scoreResolutionGame);
        assertFalse(game.isHidden);
        assertFalse(game.isCountDownChecked);
        // With the connecting switch off, no tag dialog appears, so display tags stay empty and
        // ConnDevices is stored as an empty string.
        assertEquals("", game.displayTag1);
        assertTrue(game.lastSaveTime > 0);
        assertEquals("", prefs.getString("ConnDevices", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means the game screen starts a fresh task, so the setup screen
        // is no longer beneath it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void emptyNamesAreMarkedAndNothingStarts() {
        SettingGameActivity activity = open(3);
        click(activity, R.id.btn_box_1_2);
        // In doubles all four names are required. The blank second and fourth fields must get the
        // error hint colour, while the filled first field reports 0.
        enter(activity, "Anna", "", "Carl", "");
        click(activity, R.id.btn_start_game);
        int error = activity.getResources().getColor(R.color.hint_color_error);
        assertEquals(0, activity.name1Field.getCurrentHintTextColor());
        assertEquals(error, activity.name2Field.getCurrentHintTextColor());
        assertEquals(error, activity.name4Field.getCurrentHintTextColor());
        assertEquals(activity.getString(R.string.fill_all_fld), ShadowToast.getTextOfLatestToast());
        // A refused start shows the fill-all-fields toast and launches nothing.
        assertNull(nextScreen(activity));

        // Singles needs only the first two names.
        click(activity, R.id.btn_box_1_1);
        enter(activity, "Anna", "Ben");
        click(activity, R.id.btn_start_game);
        assertEquals(GameActivity.class.getName(), nextScreen(activity));
        assertEquals("", saved().player3Name);
    }

    @Test
    public void eachTypeGetsItsOwnLayout() {
        // Each open() reseeds the stored type and builds a new activity, so every block sees only
        // its own type's layout.
        SettingGameActivity tennis = open(0);
        assertEquals(View.VISIBLE, shown(tennis, R.id.box_6));
        assertEquals(View.GONE, shown(tennis, R.id.box_2));
        assertEquals(View.GONE, shown(tennis, R.id.box_10));
        assertEquals(View.GONE, shown(tennis, R.id.fld_name_3));
        assertEquals(View.GONE, shown(tennis, R.id.countdown_box));
        // The initial tennis server may be either player, so both 0 and 1 are accepted, and the
        // random-serve button is disabled.
        assertTrue(tennis.serveChoice == 0 || tennis.serveChoice == 1);
        assertFalse(tennis.findViewById(R.id.btn_serve_random).isEnabled());

        SettingGameActivity general = open(8);
        assertEquals(View.VISIBLE, shown(general, R.id.countdown_box));
        assertEquals(View.GONE, shown(general, R.id.box_1));
        assertEquals(View.GONE, shown(general, R.id.box_9));
        assertEquals(View.GONE, shown(general, R.id.tournament_box));
        assertEquals(general.getString(R.string.start_team_1), text(general, R.id.txt_play_1));
        assertEquals(general.getString(R.string.start_team_2_name),
                ((EditText) general.findViewById(R.id.fld_name_2)).getHint().toString());

        SettingGameActivity volleyball = open(9);
        assertEquals(View.GONE, shown(volleyball, R.id.btn_serve_random));
        assertEquals(View.GONE, shown(volleyball, R.id.container_play_3));
        // Volleyball hides the random button and the third player row, and starts with serveChoice
        // -1, meaning no server has been picked.
        assertEquals(-1, volleyball.serveChoice);
        assertEquals(volleyball.getString(R.string.start_team_1), text(volleyball, R.id.btn_serve_1));

        SettingGameActivity basketball = open(10);
        assertEquals(View.GONE, shown(basketball, R.id.box_9));
        assertEquals(basketball.getString(R.string.start_team_2), text(basketball, R.id.txt_play_2));

        SettingGameActivity padel = open(6);
        assertEquals(View.VISIBLE, shown(padel, R.id.fld_name_4));
        // Padel's first box-1 option is labelled "AD" and is already chosen, giving boxOneChoice
        // 1; pickleball also starts at 1 but shows a third name field.
        assertEquals("AD", text(padel, R.id.btn_box_1_1));
        assertEquals(1, padel.boxOneChoice);

        SettingGameActivity pickleball = open(11);
        assertEquals(1, pickleball.boxOneChoice);
        assertEquals(View.VISIBLE, shown(pickleball, R.id.fld_name_3));

        SettingGameActivity squash = open(2);
        assertEquals(View.VISIBLE, shown(squash, R.id.box_10));
        assertEquals(View.GONE, shown(squash, R.id.box_1));

        SettingGameActivity tableTennis = open(1);
        // For table tennis, the second options of boxes 1 and 2 must save subtype 1 and point type
        // 1.
        click(tableTennis, R.id.btn_box_1_2);
        click(tableTennis, R.id.btn_box_2_2);
        enter(tableTennis, "Anna", "Ben");
        click(tableTennis, R.id.btn_start_game);
        assertEquals(1, saved().gameSubType);
        assertEquals(1, saved().gamePointType);
        assertTrue(saved().scoreResolutionGame);
    }

    @Test
    public void countdownMinutesAndSwitchAreSaved() {
        // Type 8 is used because the countdown box is shown for it and hidden for tennis.
        SettingGameActivity activity = open(8);
        EditText minutes = activity.findViewById(R.id.cdt_edit_text);
        CheckBox countDown = activity.findViewById(R.id.is_count_down);
        // The countdown checkbox stays disabled until the minutes field holds a value. Clearing
        // the field disables and unchecks it and resets countDownEnabled.
        assertFalse(countDown.isEnabled());
        minutes.setText("5");
        assertTrue(countDown.isEnabled());
        countDown.setChecked(true);
        minutes.setText("");
        assertFalse(countDown.isEnabled());
        assertFalse(countDown.isChecked());
        assertFalse(activity.countDownEnabled);

        minutes.setText("2");
        countDown.setChecked(true);
        enter(activity, "Red", "Blue");
        click(activity, R.id.btn_start_game);
        GameParam game = saved();
        // Minutes are stored as milliseconds: 2 × 60 × 1000 = 120000, written to both the duration
        // and the countdown value.
        assertEquals(120000, game.timeDurationValue);
        assertEquals(120000, game.countDownTimerValue);
        assertTrue(game.isCountDownChecked);
    }

    /**
     * Set by connectDialog so a test can read the launch that follows its choice in the dialog;
     * each call replaces it.
     */
    private SettingGameActivity activity;

    /**
     * Turns the connecting switch on before opening, so start shows the tag dialog instead of
     * launching. The dialog is fetched as the latest one ShadowAlertDialog recorded.
     */
    private AlertDialog connectDialog(int gameType, boolean doubles, String... names) {
        prefs.edit().putBoolean("connecting_switch", true).commit();
        activity = open(gameType);
        if (doubles) {
            click(activity, R.id.btn_box_1_2);
        }
        enter(activity, names);
        click(activity, R.id.btn_start_game);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String tags(AlertDialog dialog) {
        return ((EditText) dialog.findViewById(R.id.fld_tag_1)).getText() + " "
                + ((EditText) dialog.findViewById(R.id.fld_tag_2)).getText();
    }

    @Test
    public void connectDialogOffersTagsAndGoesToTheScanner() {
        AlertDialog dialog = connectDialog(0, false, "Alexander", "Bo");
        // Default tags are the names uppercased and cut to three letters: "Alexander" becomes
        // "ALE", and "Bo" stays "BO".
        assertEquals("ALE BO", tags(dialog));
        ((EditText) dialog.findViewById(R.id.fld_tag_2)).setText("bob");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("ALE", saved().displayTag1);
        // An edited tag is uppercased on save too, so "bob" is stored as "BOB". The positive
        // button then opens the scanner instead of the game.
        assertEquals("BOB", saved().displayTag2);
        assertEquals(ScannerActivity.class.getName(), nextScreen(activity));

        // In doubles each tag joins the partners' initials: anna and ben give "A/B", carl and dora
        // give "C/D".
        assertEquals("A/B C/D", tags(connectDialog(0, true, "anna", "ben", "carl", "dora")));
        // For type 8 the limit is eight letters, so "Longteamname" becomes "LONGTEAM".
        assertEquals("LONGTEAM RED", tags(connectDialog(8, false, "Longteamname", "Red")));

        AlertDialog no = connectDialog(1, false, "Anna", "Ben");
        // The negative button still opens the game directly, and the tags stay empty.
        no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(GameActivity.class.getName(), nextScreen(activity));
        assertEquals("", saved().displayTag1);
    }

    @Test
    public void menuBackCorruptSaveAndPinRedirect() {
        SettingGameActivity activity = open(0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), nextScreen(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Back does not just close the screen: it starts the selection screen in a cleared task.
        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectGameActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A JSON array cannot be read as a game object. Only create runs, and it must wipe the
        // record to an empty string and redirect to selection.
        prefs.edit().putString("GameSaved", "[1, 2]").commit();
        SettingGameActivity corrupt = Robolectric.buildActivity(SettingGameActivity.class).create().get();
        assertEquals("", prefs.getString("GameSaved", null));
        assertEquals(SelectGameActivity.class.getName(), nextScreen(corrupt));
        // With no saved game left, the screen opens on tennis and starts it.
        SettingGameActivity empty = Robolectric.buildActivity(SettingGameActivity.class).setup().get();
        enter(empty, "Anna", "Ben");
        click(empty, R.id.btn_start_game);
        assertEquals(GameActivity.class.getName(), nextScreen(empty));
        assertEquals(0, saved().gameType);

        // With connecting on and the PIN flag false, opening setup must bounce to the splash
        // screen in a cleared task.
        prefs.edit().putBoolean("connecting_switch", true).putBoolean("EnterPassword", false).commit();
        SettingGameActivity locked = open(0);
        Intent splash = shadowOf(locked).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
