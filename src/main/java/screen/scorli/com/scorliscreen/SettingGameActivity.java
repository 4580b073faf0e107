/*
 * Builds the pre-game settings screen for one sport and saves the chosen settings before the game
 * or scanner screen opens. onCreate reads the saved JSON game state and keeps only its game type,
 * which decides which option boxes, labels and player fields are shown. Button, text and checkbox
 * handlers receive this activity and work through its public fields and through applyBoxLayout and
 * setServeSide. saveAndStart copies those fields into gameState, stores it as JSON under
 * "GameSaved" in the default shared preferences, and starts the next activity. The next visit to
 * this screen reads that same key back in onCreate.
 */
package screen.scorli.com.scorliscreen;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import androidx.appcompat.app.AppCompatActivity;

import app.game.GameParam;

import app.ui.handlers.DialogCancelListener;
import app.ui.handlers.SettingsButtonListener;
import app.ui.handlers.SettingsTextWatcher;
import app.ui.handlers.SwitchCheckListener;

import match.MatchInfo;
import ui.keyboard.HideKeyboardTouchListener;

import com.google.gson.Gson;

import java.util.Random;

/**
 * Holds the current selections in public fields so that the handler objects given this activity
 * can read and change them.
 */
public class SettingGameActivity extends AppCompatActivity {

    /**
     * Selected option in the first box: 0, 1 or 2 for its first, second or third button, set by
     * applyBoxLayout and saved as gameSubType.
     */
    public int boxOneChoice = 0;
    /**
     * Selected option in the second box: 0 or 1, set by applyBoxLayout and saved as gamePointType.
     */
    public int boxTwoChoice = 0;
    /**
     * First server: -1 means random, 0 is side one and 1 is side two; setServeSide replaces -1
     * with a random 0 or 1.
     */
    public int serveChoice = -1;

    /**
     * Saved both as the time duration and as the countdown value; no method in this class changes
     * it after it is first set.
     */
    public long durationValue = 0;
    public Button boxOneLeftButton, boxOneRightButton, boxOneThirdButton;
    public Button boxTwoLeftButton, boxTwoRightButton;
    public Button serveOneButton, serveTwoButton, serveRandomButton;
    public EditText titleField, countdownField, name1Field, name2Field, name3Field, name4Field;
    public TextView countDownLabel;
    public CheckBox scoreShowBox, raquetballShowBox, countDownCheck;

    /**
     * Copied into isCountDownChecked when the game is saved.
     */
    public Boolean countDownEnabled = false;
    /**
     * Game type taken from the saved state. It selects the layout in onCreate and the four-player
     * rule in applyBoxLayout and saveAndStart, and stays 0 when nothing was saved.
     */
    public int gameType;
    public static final int defaultValue = 0;

    /**
     * Saved as displayTag1 and displayTag2; no method in this class assigns them beyond these
     * empty defaults.
     */
    public String teamOneName = "", teamTwoName = "";
    public String serveHint = "";

    /**
     * Settings record that saveAndStart fills and serializes. In onCreate it is a fresh instance
     * that carries only the saved game type.
     */
    public GameParam gameState;

    /**
     * A single watcher instance that applyBoxLayout moves between the second and third name
     * fields, so it listens on the last visible name field.
     */
    public final SettingsTextWatcher nameWatcher = new SettingsTextWatcher(this, 0);

    /**
     * Marks the pressed button of a box by disabling it and enabling the others, and stores its
     * zero-based index. buttonNumber runs from 1 to 3 for box one and from 1 to 2 for box two; any
     * other value changes no button state and leaves the stored choice as it was. Box one also
     * switches between the two-name and four-name layouts.
     */
    public final void applyBoxLayout(int boxNumber, int buttonNumber) {

        if (boxNumber == 1) {
            switch (buttonNumber) {
                case 1:
                    boxOneLeftButton.setEnabled(false);
                    boxOneRightButton.setEnabled(true);
                    boxOneThirdButton.setEnabled(true);
                    boxOneChoice = 0;
                    break;

                case 2:
                    boxOneLeftButton.setEnabled(true);
                    boxOneRightButton.setEnabled(false);
                    boxOneThirdButton.setEnabled(true);
                    boxOneChoice = 1;
                    break;

                case 3:
                    boxOneLeftButton.setEnabled(true);
                    boxOneRightButton.setEnabled(true);
                    boxOneThirdButton.setEnabled(false);
                    boxOneChoice = 2;
                    break;
            }

            // Four names are needed when option 2 (choice 1) is picked for types 0, 3 or 11, or at
            // any time for types 6 and 7. For example, type 3 with buttonNumber 2 gives
            // boxOneChoice 1, so fields 3 and 4 appear. saveAndStart repeats this test, so the two
            // must stay the same.
            if ((boxOneChoice == 1 && (gameType == 0 || gameType == 3 || gameType == 11)) ||
                    (gameType == 6 || gameType == 7)) {
                findViewById(R.id.txt_play_3).setVisibility(View.VISIBLE);
                name3Field.setVisibility(View.VISIBLE);

                findViewById(R.id.txt_play_4).setVisibility(View.VISIBLE);
                name4Field.setVisibility(View.VISIBLE);

                // The second name field is no longer the last one, so its keyboard action moves to
                // the next field instead of closing.
                name2Field.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // With four players the second serve button names the third player, who is the
                // first entry of the other side.
                serveHint = getResources().getString(R.string.start_player_3);
                serveTwoButton.setText(serveHint);

                // Removing the watcher from both fields before adding it to the third one keeps a
                // single registration, even when this branch runs again.
                name2Field.removeTextChangedListener(nameWatcher);
                name3Field.removeTextChangedListener(nameWatcher);
                name3Field.addTextChangedListener(nameWatcher);


            } else {

                findViewById(R.id.txt_play_3).setVisibility(View.GONE);
                name3Field.setVisibility(View.GONE);

                findViewById(R.id.txt_play_4).setVisibility(View.GONE);
                name4Field.setVisibility(View.GONE);

                // In two-name mode the second name field is the last input, so its keyboard action
                // finishes editing.
                name2Field.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Type 9 labels sides as teams, so the second serve button names team two rather
                // than player two.
                if (gameType == 9) {
                    serveHint = getResources().getString(R.string.start_team_2);
                } else {
                    serveHint = getResources().getString(R.string.start_player_2);
                }

                serveTwoButton.setText(serveHint);

                // Moves the shared watcher back to the second name field; the same remove-then-add
                // order keeps it registered once.
                name3Field.removeTextChangedListener(nameWatcher);
                name2Field.removeTextChangedListener(nameWatcher);
                name2Field.addTextChangedListener(nameWatcher);
            }
        }

        if (boxNumber == 2) {

            switch (buttonNumber) {
                case 1:
                    boxTwoLeftButton.setEnabled(false);
                    boxTwoRightButton.setEnabled(true);
                    boxTwoChoice = 0;
                    break;

                case 2:
                    boxTwoLeftButton.setEnabled(true);
                    boxTwoRightButton.setEnabled(false);
                    boxTwoChoice = 1;
                    break;

            }
        }
    }

    /**
     * Records the first server and disables the button for the chosen option. For -1 a random 0 or
     * 1 is drawn and only the random button is disabled; for example, a draw of 1 stores
     * serveChoice 1 with both side buttons enabled. Any value other than -1, 0 or 1 changes no
     * button and is stored as given.
     */
    public final void setServeSide(int serveSide) {
        switch (serveSide) {
            case -1:
                Random rand = new Random();
                // nextInt(2) returns 0 or 1, so serveChoice never keeps -1 after this method runs.
                serveSide = rand.nextInt(2);
                serveOneButton.setEnabled(true);
                serveTwoButton.setEnabled(true);
                serveRandomButton.setEnabled(false);
                break;

            case 0:
                serveOneButton.setEnabled(false);
                serveTwoButton.setEnabled(true);
                serveRandomButton.setEnabled(true);
                break;

            case 1:
                serveOneButton.setEnabled(true);
                serveTwoButton.setEnabled(false);
                serveRandomButton.setEnabled(true);
                break;
        }

        serveChoice = serveSide;
    }

    /**
     * Copies every on-screen choice into gameState, serializes it with Gson, and opens either the
     * scanner screen or the game screen. The views and gameState must already be set up by
     * onCreate, or these reads throw a NullPointerException.
     */
    public final void saveAndStart(boolean scannerUp) {

        gameState.gameSubType = boxOneChoice;
        gameState.timeDurationValue = durationValue;
        // The same duration fills both the time limit and the countdown start.
        gameState.countDownTimerValue = durationValue;
        gameState.isCountDownChecked = countDownEnabled;
        gameState.gamePointType = boxTwoChoice;
        gameState.firstServer = serveChoice;
        gameState.gameTitle = titleField.getText().toString();
        gameState.player1Name = name1Field.getText().toString();
        gameState.player2Name = name2Field.getText().toString();
        gameState.displayTag1 = teamOneName;
        gameState.displayTag2 = teamTwoName;
        // The result is the inverse of the checkbox, so a checked score box saves
        // scoreResolutionGame as false.
        gameState.scoreResolutionGame = !scoreShowBox.isChecked();
        gameState.isHidden = raquetballShowBox.isChecked();

        // Same four-player test as in applyBoxLayout. Outside it the third and fourth names keep
        // whatever the fresh GameParam holds, even if text was typed while the fields were
        // visible.
        if ((boxOneChoice == 1 && (gameType == 0 || gameType == 3 || gameType == 11)) ||
                (gameType == 6 || gameType == 7)) {
            gameState.player3Name = name3Field.getText().toString();
            gameState.player4Name = name4Field.getText().toString();
        }

        // Time of this save in milliseconds since the epoch.
        gameState.lastSaveTime = System.currentTimeMillis();

        Gson gson = new Gson();
        String serializedState = gson.toJson(gameState);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Written under the key that onCreate reads, so the next visit to this screen restores the
        // game type from this save.
        editor.putString("GameSaved", serializedState);

        Intent gameIntent;
        // The scanner path keeps the current task, so pressing back can return here. The game path
        // clears the task and empties "ConnDevices" in the same edit.
        if (scannerUp) {
            gameIntent = new Intent(SettingGameActivity.this, ScannerActivity.class);
        } else {
            gameIntent = new Intent(SettingGameActivity.this, GameActivity.class);
            gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            editor.putString("ConnDevices", "");
        }
        // apply writes asynchronously, and both keys go out in one edit before the next activity
        // starts.
        editor.apply();
        startActivity(gameIntent);
    }

    /**
     * Back always relaunches the game selection screen in a cleared task instead of the default
     * back behavior, so this screen does not stay on the back stack. onCreate also calls this
     * after a failed parse to leave the screen.
     */
    @Override
    public void onBackPressed() {

        // NO_ANIMATION makes the switch to the selection screen instant.
        Intent backIntent = new Intent(SettingGameActivity.this, SelectGameActivity.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(backIntent);
    }

    /**
     * Restores the saved game type, lays out the controls for that sport, wires the handlers, then
     * applies the default selections. The order matters: the views must be looked up before
     * applyBoxLayout and setServeSide run, because both use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_game);

        // Replaces the static match record kept on GameActivity with a new one made from these
        // fixed labels and -1, before any saved state is read.
        GameActivity.currentMatch = MatchInfo.create(
                "player1Name", "player2Name",
                "player3Name", "player4Name",
                "gameTitle", -1
        );

        // Touches on the root content view go to HideKeyboardTouchListener, so tapping outside a
        // field can close the soft keyboard.
        findViewById(android.R.id.content).setOnTouchListener(new HideKeyboardTouchListener(1, this));

        boolean fail = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String gameStateStr = prefs.getString("GameSaved", null);
        gameState = new GameParam();
        // A missing or empty saved string skips parsing, leaving gameType at 0 and gameState as a
        // new empty record.
        if (!TextUtils.isEmpty(gameStateStr)) {
            try {
                Gson gson = new Gson();
                // Any exception here, including a NullPointerException when fromJson returns null,
                // sets fail, and the saved string is then cleared.
                gameState = gson.fromJson(gameStateStr, GameParam.class);

                //Keep only the game type of the saved state.
                gameType = gameState.gameType;
                // Starting from a new record drops every saved name, title and option, so only the
                // sport carries over.
                gameState = new GameParam();
                gameState.gameType = gameType;

            } catch (Exception e) {
                fail = true;
            }
        }

        // The corrupt save is blanked first, so the next visit to this screen does not fail on it
        // again.
        if (fail) {
            //Reset saved file
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("GameSaved", "");
            editor.apply();

            //Go back to selectGameActivity
            onBackPressed();
            // Returning here skips all view setup; without it the later code would run after the
            // screen switch.
            return;
        }

        scoreShowBox = findViewById(R.id.ch_score_show);
        raquetballShowBox = findViewById(R.id.ch_raquetball_show);
        // Box 10 is hidden by default; only squash shows it again below.
        findViewById(R.id.box_10).setVisibility(View.GONE);

        //Set monitor show flag by game.
        if (gameType == 0 || gameType == 6 || gameType == 7) {
            // For type 7 the score option box is hidden and its checkbox is checked, so
            // saveAndStart stores scoreResolutionGame as false. Types 0 and 6 keep the box visible
            // for the user.
            if (gameType == 7 || gameType == 11) {
                findViewById(R.id.box_6).setVisibility(View.GONE);
                scoreShowBox.setChecked(true);
            }
        } else {
            findViewById(R.id.box_6).setVisibility(View.GONE);
            // Unchecked here means saveAndStart stores scoreResolutionGame as true.
            scoreShowBox.setChecked(false);
        }

        boxOneLeftButton = findViewById(R.id.btn_box_1_1);
        boxOneRightButton = findViewById(R.id.btn_box_1_2);
        boxOneThirdButton = findViewById(R.id.btn_box_1_3);
        boxTwoLeftButton = findViewById(R.id.btn_box_2_1);
        boxTwoRightButton = findViewById(R.id.btn_box_2_2);

        // Each handler gets this activity and an index from 0 to 9 that tells it which control it
        // serves; the serve and start buttons below use 5 to 9.
        boxOneLeftButton.setOnClickListener(new SettingsButtonListener(this, 0));
        boxOneRightButton.setOnClickListener(new SettingsButtonListener(this, 1));
        boxOneThirdButton.setOnClickListener(new SettingsButtonListener(this, 2));
        boxTwoLeftButton.setOnClickListener(new SettingsButtonListener(this, 3));
        boxTwoRightButton.setOnClickListener(new SettingsButtonListener(this, 4));

        //Set settings titles, names, etc., according to game type.
        switch (gameType) {
            // Tennis keeps the default texts of box one, including its three buttons, and hides
            // box two.
            case 0: //Tennis.

                findViewById(R.id.box_2).setVisibility(View.GONE);
                findViewById(R.id.line_box_2).setVisibility(View.GONE);
                setTitle(getResources().getString(R.string.game_name_tennis) + " " + getResources().getString(R.string.title_game_settings));
                break;

            case 1: //Table Tennis.

                ((TextView) findViewById(R.id.txt_box_1)).setText(R.string.start_table_tennis_box1_txt);
                boxOneLeftButton.setText(R.string.start_table_tennis_box1_btn1);
                boxOneRightButton.setText(R.string.start_table_tennis_box1_btn2);
                boxOneThirdButton.setVisibility(View.GONE);

                ((TextView) findViewById(R.id.txt_box_2)).setText(R.string.start_table_tennis_box2_txt);
                boxTwoLeftButton.setText(R.string.start_table_tennis_box2_btn1);
                boxTwoRightButton.setText(R.string.start_table_tennis_box2_btn2);

                setTitle(getResources().getString(R.string.game_name_table_tennis) + " " + getResources().getString(R.string.title_game_settings));
                break;

            case 2: //Squash.

                // Squash hides both option boxes, so boxOneChoice and boxTwoChoice stay at the
                // defaults set at the end of onCreate.
                findViewById(R.id.box_1).setVisibility(View.GONE);
                findViewById(R.id.line_box_1).setVisibility(View.GONE);

                findViewById(R.id.box_2).setVisibility(View.GONE);
                findViewById(R.id.line_box_2).setVisibility(View.GONE);

                findViewById(R.id.box_10).setVisibility(View.VISIBLE);
                // Looks up the same view as before; it is unchecked so that isHidden is saved as
                // false unless the user checks it.
                raquetballShowBox = findViewById(R.id.ch_raquetball_show);
                raquetballShowBox.setChecked(false);

                setTitle(getResources().getString(R.string.game_name_squash) + " " + getResources().getString(R.string.title_game_settings));
                break;

            case 3: //Badminton.

                ((TextView) findViewById(R.id.txt_box_1)).setText(R.string.start_badminton_box1_txt);
                boxOneLeftButton.setText(R.string.start_badminton_box1_btn1);
                boxOneRightButton.setText(R.string.start_badminton_box1_btn2);
                boxOneThirdButton.setVisibility(View.GONE);

                //Second option box is unused.
                findViewById(R.id.box_2).setVisibility(View.GONE);
                findViewById(R.id.line_box_2).setVisibility(View.GONE);

                setTitle(getResources().getString(R.string.game_name_badminton) + " " + getResources().getString(R.string.title_game_settings));
                break;

            case 4: //Racquet Ball.
                ((TextView) findViewById(R.id.txt_box_1)).setText(R.string.start_racquetball_box1_txt);
                boxOneLeftButton.setText(R.string.start_racquetball_box1_btn1);
                boxOneRightButton.setText(R.string.start_racquetball_box1_btn2);
                findViewById(R.id.btn_box_1_3).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.txt_box_2)).setText(R.string.start_racquetball_box2_txt);
                boxTwoLeftButton.setText(R.string.start_racquetball_box2_btn1);
                boxTwoRightButton.setText(R.string.start_racquetball_box2_btn2);

                setTitle(getResources().getString(R.string.game_name_racquetball) + " " + getResources().getString(R.string.title_game_settings));
                break;

            case 6: //Padel
                findViewById(R.id.box_1).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_box_1_3).setVisibility(View.GONE);
                // These literal labels are set in code, unlike the string resources used for the
                // other sports.
                boxOneLeftButton.setText("AD");
                boxOneRightButton.setText("GP");

                findViewById(R.id.line_box_1).setVisibility(View.GONE);

                findViewById(R.id.box_2).setVisibility(View.GONE);
                findViewById(R.id.line_box_2).setVisibility(View.GONE);

                setTitle(getResources().getString(R.string.game_name_padel) + " " + getResources().getString(R.string.title_game_settings));
                break;

            case 7: //Beach Volleyball
                ((TextView) findViewById(R.id.txt_box_1)).setText(R.string.start_volleyball_box1_txt);
                boxOneLeftButton.setText(R.string.start_volleyball_box1_btn1);
                boxOneRightButton.setVisibility(View.GONE);
                boxOneThirdButton.setVisibility(View.GONE);

                findViewById(R.id.txt_box_2).setVisibility(View.GONE);
                boxTwoLeftButton.setVisibility(View.GONE);
                boxTwoRightButton.setVisibility(View.GONE);

                setTitle(getResources().getString(R.string.game_name_beach_volleyball) + " " + getResources().getString(R.string.title_game_settings));
                break;

            case 8: // (general)

                // The general type shows the countdown box and hides the tournament section and
                // every option box, so only names, title, serve and countdown stay editable.
                findViewById(R.id.countdown_box).setVisibility(View.VISIBLE);
                findViewById(R.id.textView2).setVisibility(View.GONE);
                findViewById(R.id.tournament_line).setVisibility(View.GONE);
                findViewById(R.id.tournament_box).setVisibility(View.GONE);

                findViewById(R.id.box_1).setVisibility(View.GONE);
                findViewById(R.id.line_box_1).setVisibility(View.GONE);

                findViewById(R.id.box_2).setVisibility(View.GONE);
                findViewById(R.id.line_box_2).setVisibility(View.GONE);

                findViewById(R.id.box_9).setVisibility(View.GONE);
                findViewById(R.id.line_box_9).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.txt_play_1)).setText(R.string.start_team_1);
                ((TextView) findViewById(R.id.txt_play_2)).setText(R.string.start_team_2);

                ((TextView) findViewById(R.id.btn_serve_1)).setText(R.string.start_team_1);
                ((TextView) findViewById(R.id.btn_serve_2)).setText(R.string.start_team_2);

                ((TextView) findViewById(R.id.fld_name_1)).setHint(R.string.start_team_1_name);
                ((TextView) findViewById(R.id.fld_name_2)).setHint(R.string.start_team_2_name);

                setTitle(getResources().getString(R.string.game_name_general) + " " + getResources().getString(R.string.title_game_settings));
                break;

            case 9: //Volleyball

                ((TextView) findViewById(R.id.txt_box_1)).setText(R.string.start_volleyball_box1_txt);
                boxOneLeftButton.setText(R.string.start_volleyball_new_box1_btn1);
                boxOneRightButton.setVisibility(View.GONE);
                boxOneThirdButton.setVisibility(View.GONE);

                findViewById(R.id.txt_box_2).setVisibility(View.GONE);
                findViewById(R.id.line_box_2).setVisibility(View.GONE);

                boxTwoLeftButton.setVisibility(View.GONE);
                boxTwoRightButton.setVisibility(View.GONE);

                ((TextView) findViewById(R.id.txt_play_1)).setText(R.string.start_team_1);
                ((TextView) findViewById(R.id.txt_play_2)).setText(R.string.start_team_2);

                ((TextView) findViewById(R.id.btn_serve_1)).setText(R.string.start_team_1);
                ((TextView) findViewById(R.id.btn_serve_2)).setText(R.string.start_team_2);

                // Volleyball offers no random serve; setServeSide is also skipped for this type
                // below.
                findViewById(R.id.btn_serve_random).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.fld_name_1)).setHint(R.string.start_team_1_name);
                ((TextView) findViewById(R.id.fld_name_2)).setHint(R.string.start_team_2_name);

                //Black out players 3,4
                findViewById(R.id.container_play_3).setVisibility(View.GONE);
                findViewById(R.id.container_play_4).setVisibility(View.GONE);

                setTitle(getResources().getString(R.string.game_name_volleyball) + " " + getResources().getString(R.string.title_game_settings));
                break;

            case 10: //Basketball
                // Basketball only relabels the first two buttons of box one; the box title keeps
                // its layout text.
                boxOneLeftButton.setText(R.string.start_basketball_box1_btn1);
                boxOneRightButton.setText(R.string.start_basketball_box1_btn2);
                boxOneThirdButton.setVisibility(View.GONE);

                findViewById(R.id.box_9).setVisibility(View.GONE);
                findViewById(R.id.line_box_9).setVisibility(View.GONE);

                findViewById(R.id.box_2).setVisibility(View.GONE);
                findViewById(R.id.line_box_2).setVisibility(View.GONE);

                findViewById(R.id.tournament_box).setVisibility(View.GONE);
                findViewById(R.id.textView2).setVisibility(View.GONE);
                findViewById(R.id.tournament_line).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.txt_play_1)).setText(R.string.start_team_1);
                ((TextView) findViewById(R.id.txt_play_2)).setText(R.string.start_team_2);

                ((TextView) findViewById(R.id.fld_name_1)).setHint(R.string.start_team_1_name);
                ((TextView) findViewById(R.id.fld_name_2)).setHint(R.string.start_team_2_name);
                break;

            case 11: // Pickleball

                // Pickleball shows box one as a singles or doubles choice; picking doubles (choice
                // 1) turns on the four-name layout through applyBoxLayout.
                findViewById(R.id.box_1).setVisibility(View.VISIBLE);

                findViewById(R.id.btn_box_1_3).setVisibility(View.GONE);

                boxOneLeftButton.setText(R.string.singles);
                boxOneRightButton.setText(R.string.doubles);

                findViewById(R.id.line_box_1).setVisibility(View.GONE);

                findViewById(R.id.box_2).setVisibility(View.GONE);
                findViewById(R.id.line_box_2).setVisibility(View.GONE);

                setTitle(getResources().getString(R.string.game_name_pickball) + " " + getResources().getString(R.string.title_game_settings));

                break;
        }
        // The serve buttons and text fields are looked up after the switch. Cases 8 and 9 find the
        // serve buttons directly by id, and everything below, including applyBoxLayout and
        // setServeSide, needs these fields set.
        serveOneButton = findViewById(R.id.btn_serve_1);
        serveTwoButton = findViewById(R.id.btn_serve_2);
        serveRandomButton = findViewById(R.id.btn_serve_random);
        TextView matchTypeText = findViewById(R.id.txt_match_type2);
        titleField = findViewById(R.id.fld_title);
        countdownField = findViewById(R.id.cdt_edit_text);
        countDownLabel = findViewById(R.id.is_count_down_text_view);
        countDownCheck = findViewById(R.id.is_count_down);
        name1Field = findViewById(R.id.fld_name_1);
        name2Field = findViewById(R.id.fld_name_2);
        name3Field = findViewById(R.id.fld_name_3);
        name4Field = findViewById(R.id.fld_name_4);

        serveOneButton.setOnClickListener(new SettingsButtonListener(this, 5));
        serveTwoButton.setOnClickListener(new SettingsButtonListener(this, 6));
        serveRandomButton.setOnClickListener(new SettingsButtonListener(this, 7));

        final Button startGameButton = findViewById(R.id.btn_start_game);
        startGameButton.setOnClickListener(new SettingsButtonListener(this, 8));

        final Button connectPlaysightGameButton = findViewById(R.id.btn_connect_playsight_game);
        connectPlaysightGameButton.setOnClickListener(new SettingsButtonListener(this, 9));

        // Index 1 gives the countdown field its own watcher, separate from the shared nameWatcher
        // and the first name field's watcher (index 2).
        countdownField.addTextChangedListener(new SettingsTextWatcher(this, 1));
        countDownCheck.setOnCheckedChangeListener(new SwitchCheckListener(this));
        name1Field.addTextChangedListener(new SettingsTextWatcher(this, 2));

        // For volleyball setServeSide is not called, so serveChoice stays -1 and no serve button
        // is disabled unless a serve button handler later changes it.
        if(gameType != 9) {
            setServeSide(serveChoice);
        }
        // After these calls box one ends on its second button (choice 1) for types 6 and 11 and on
        // its first button (choice 0) for all others. Each call also sets name-field visibility,
        // serve-button text and the watcher position for that selection.
        if (gameType == 6) {
            applyBoxLayout(1, 2);
        } else {
            applyBoxLayout(1, 1);
        }
        if (gameType == 11 || gameType == 6) {
            applyBoxLayout(1, 2);
        } else {
            applyBoxLayout(1, 1);
        }
        // Box two always starts on its first button, so boxTwoChoice is 0 until the user changes
        // it.
        applyBoxLayout(2, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings opens the preferences screen; About shows a dialog with version details built
        // from string resources and fixed numbers; any other item goes to the default handling.
        final int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent intent = new Intent(SettingGameActivity.this, SettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_about) {
            // The dialog uses the custom alert style, and its OK button is handled by a
            // DialogCancelListener created with 4.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            builder.setMessage(getString(R.string.version_name) + " : 18.0\n" + getString(R.string.version_code) + " : 180").setTitle(R.string.about)
                    .setPositiveButton("OK", new DialogCancelListener(4));
            builder.create().show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * If the connection switch asks for a PIN and none has been entered yet, the splash screen
     * opens in a cleared task before this screen is shown.
     */
    @Override
    public void onResume() {
        //Check if need to enter password pin to connect settings.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both flags default to false, so with no stored values no PIN check runs.
        boolean needPass = prefs.getBoolean("connecting_switch", false);
        boolean enteredPass = prefs.getBoolean("EnterPassword", false);
        if (needPass && !enteredPass) {
            Intent svc = new Intent(this, SplashActivity.class);
            svc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(svc);
        }

        // super.onResume still runs after the redirect, because Android throws if an activity
        // skips the superclass call.
        super.onResume();
    }

}
