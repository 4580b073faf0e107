/*
 * Runs the match scoring screen. onCreate reads the saved game JSON from default preferences,
 * builds a GameRuleConfig for the game type, picks a rule object in createGameRules, then binds
 * views, click listeners and any saved BLE remotes. A point goes through addScore into the rule
 * object's scorePoint, which changes scoreState; updateScoreboard then redraws the views and
 * reschedules the remote sends through scheduleRemoteUpdates. scoreHistory is an undo stack of
 * scoreState snapshots: onPause pushes one more snapshot before saving the game and history, and
 * onResume pops it. Match, countdown and shot-clock timers run on Handlers and GameCountDownTimer,
 * and onDestroy removes them and closes every BLE connection.
 */
package screen.scorli.com.scorliscreen;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.emoji2.text.BackgroundLoadRunnable;

import base.AlertParams;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import base.DialogBuilder;

import ble.RemoteModel;

import remote.RemoteConnection;

import callback.ScoreListener;

import app.base.ActionModeBase;

import app.game.GameLabels;
import app.game.GameParam;

import app.ui.handlers.DeviceStateObserver;
import app.ui.handlers.DialogCancelListener;
import app.ui.handlers.GameClickListener;
import app.ui.handlers.GameClickListener2;
import app.ui.handlers.GameCountDownTimer;
import app.ui.handlers.GameDialogClickListener;
import app.ui.handlers.GameTimerRunnable;
import app.ui.handlers.GameTimerTask;

import com.google.gson.Gson;

import app.playsight.match.PlaysightMatch;

import app.result.ActionResult;

import app.history.GameHistoryEntry;

import app.scoring.AlternatingRule;
import app.scoring.DefaultRule;
import app.scoring.ExtendedRuleConfig;
import app.scoring.GameRuleConfig;
import app.scoring.PickleballRule;
import app.scoring.RuleConfig;
import app.scoring.ShortGameRule;
import app.scoring.TennisScoreRule;
import app.scoring.ThresholdRule;
import app.scoring.TieBreakRule;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Game screen: scoring, match timers, dialogs and BLE remote displays for the selected game type.
 */
public class GameActivity extends AppCompatActivity {
    /**
     * Each Handler below has one task of its own, so removeCallbacks on that task drops only its
     * own pending post. Handler() binds to the looper of the thread running the constructor, which
     * is the main thread for an activity that the framework creates.
     */
    public final Handler scoreboardSendHandler = new Handler();
    public final Handler refreshHandler = new Handler();
    public final Handler shotClockSendHandler = new Handler();
    /**
     * Undo stack of GameHistoryEntry snapshots, newest last. addScore pushes the pre-point state,
     * undoLastPoint pops it, and onPause and onResume push and pop one extra entry around each
     * pause. It is refilled from "GameHistorySaved" only when a saved match resumes.
     */
    public final ArrayList scoreHistory = new ArrayList();
    /**
     * Static, so the value is shared by every instance of this screen. onCreate reloads it from
     * preferences each time it runs.
     */
    public static boolean playsightEnabled = false;
    /**
     * Static match object that onCreate reads after waiting on the loader latch for game types 0,
     * 1 and 6.
     */
    public static PlaysightMatch currentMatch = null;
    /**
     * Copied from savedGame.isCountDownChecked. For game type 8 it makes toggleMatchTimer start
     * startMatchCountdown, and onCreate show the duration as whole minutes.
     */
    public boolean countdownEnabled = false;

    /**
     * True while the clock is stopped (pause dialog 3, next-quarter dialog 12, time-over dialog
     * 14, and types 8 and 10 before their start). scheduleRefresh reads it to choose a 500 ms
     * delay instead of 1000 ms.
     */
    public boolean paused = false;
    /**
     * One RemoteModel for each saved device that getRemoteDevice returned. The send methods and
     * updateBleStatus iterate this list, and onDestroy closes and clears it.
     */
    public final ArrayList<RemoteModel> remoteModels = new ArrayList<>();
    /**
     * Parsed from the "ConnDevices" JSON, with each element cast to GameLabels. It stays null when
     * the connect switch is off or parsing throws.
     */
    public List bleDevices = null;
    public final Handler matchHandler = new Handler();
    public int displayMode = 0;

    /**
     * Game settings read from "GameSaved", or a fresh GameParam when that key is empty. onPause
     * writes the live timers and scoreState back into it before serialising.
     */
    public GameParam savedGame;
    /**
     * The live score that the rule object mutates. It is replaced by savedGame.scoreboard when a
     * saved match resumes, and by a history entry on undo.
     */
    public GameHistoryEntry scoreState;
    /**
     * Rule object chosen by createGameRules. Its sidesSwitched flag drives resolvePlayerIndex and
     * updateNameViews, so scores and names swap together.
     */
    public ActionModeBase scoreController;
    /**
     * Used here only as a holder: gameKind plus a GameRuleConfig payload. showGameDialog builds
     * its own DialogBuilder whose payload is cast to AlertParams instead.
     */
    public DialogBuilder matchConfig;
    /**
     * Created in onCreate for every type except 8 and 10. For type 8 without a countdown it is
     * created in toggleMatchTimer.
     */
    public GameTimerTask tickRunnable;
    /**
     * Set by startMatchCountdown (type 8 with a countdown) or startCountdown (type 10 quarters).
     * Pause dialogs and onDestroy cancel it.
     */
    public CountDownTimer matchTimer;

    /**
     * Origin of the match clock, so elapsed time is now minus this value. onPause saves that
     * difference as savedGame.matchTimer, and a resume subtracts it back: a saved 90000 ms gives
     * now minus 90000 and a display of 01:30.
     */
    public long matchStartTime;
    /**
     * Elapsed match time captured when the clock is paused, measured as now minus matchStartTime.
     */
    public long elapsedAtPause;
    /**
     * Remaining shot-clock time: 24000 or 12000 from setShotClockDuration, or the saved
     * basketballShotTimerLeft on restore. onPause saves it only while the shot clock is running.
     */
    public long shotClockMs;
    /**
     * Defaults to 600000 ms (10 minutes) and is saved as basketballCountdownTimerLeft.
     */
    public long countdownLeftMs;
    public long elapsedMs;
    /**
     * Starts at 1. onPause saves it as quarterNumber, and a resumed type 10 match reads it back.
     */
    public int currentQuarter;
    /**
     * Boxed flags that the constructor sets to Boolean.FALSE, so their unboxing in if statements
     * sees a value rather than null.
     */
    public Boolean backPressPending;
    public Boolean matchRunning;
    public Boolean shotClockRunning;
    public Boolean shotClockPaused;
    public Boolean timerOnlyMode;
    /**
     * Set before the first post, so every later call removes the pending post before reposting.
     * This keeps at most one post of each task queued.
     */
    public boolean scoreboardSendScheduled;
    public boolean refreshScheduled;
    /**
     * Button phase: 0 after a saved match resumes, 1 when scoring buttons are ready, 2 while one
     * player button is selected. updateButtonsEnabled enables the buttons only in phase 1, so a
     * resumed match keeps them disabled until addScore or undo sets phase 1.
     */
    public int phase;
    public final GameTimerRunnable scoreboardSendTask;
    public final GameTimerRunnable refreshTask;
    /**
     * Point scores carried into the third set column for types 0 and 6. An empty string means
     * nothing is pending.
     */
    public String pendingScore1;
    public String pendingScore2;
    public final GameTimerRunnable shotClockSendTask;
    public int lastLeftPoints;
    public int lastRightPoints;
    public int lastLeftGames;
    public int lastRightGames;

    // Views
    public TextView topName1;
    public TextView topName2;
    public TextView name1;
    public TextView name2;
    public TextView scoringText1;
    public TextView scoringText2;
    public TextView matchTimerText;
    public LinearLayout matchTimerLayout;

    public RelativeLayout player1Content;
    public RelativeLayout player2Content;
    public Button leftButton1;
    public Button leftButton2;
    public Button leftButton3;
    public Button leftButton4;
    public Button rightButton1;
    public Button rightButton2;
    public Button rightButton3;
    public Button rightButton4;
    /**
     * The button highlighted with bg_btn_play_undo during phase 2. updateButtonsEnabled restores
     * its normal background when phase returns to 1.
     */
    public Button lastSelectedButton;

    public FrameLayout titleLayout;
    public ImageView player1Avatar;
    public ImageView player2Avatar;

    public LinearLayout player1TopLayout;
    public LinearLayout player2TopLayout;
    /**
     * Taken from savedGame.countDownTimerValue, feeds startMatchCountdown, and is written back in
     * onPause.
     */
    public long matchDurationMs;
    public TextView countTimerText;
    public TextView shotClockText;
    public LinearLayout countdownLayout;
    public LinearLayout centerButtonLayout;
    public Button startShotButton;
    public Button pauseShotButton;
    public Button resetShotButton;
    public Button showTimerButton;
    public Button shortShotButton;

    /**
     * Shot-clock countdown made by createShotClock. It ticks every 10 ms and is started only by
     * restoreShotClock or by the bound listeners.
     */
    public GameCountDownTimer shotClockTimer;

    /**
     * Sets up the initial score state and timer defaults.
     */
    public GameActivity() {
        // -1 in the winner, won and displayState fields means none yet. displayState -1 makes
        // updateTitle hide the title bar.
        GameHistoryEntry entry = new GameHistoryEntry();
        entry.firstServer = 0;
        entry.server = 0;
        entry.matchWinner = -1;
        entry.gameWon = -1;
        entry.lastWinner = -1;
        entry.setWon = -1;
        entry.displayState = -1;
        // Assumes GameHistoryEntry already allocates setScores with at least five rows of two.
        // Each set starts at "0" to "0".
        for (int i = 0; i < 5; i++) {
            String[][] setScores = entry.setScores;
            setScores[i][0] = "0";
            setScores[i][1] = "0";
        }
        entry.setIndex = 0;
        scoreState = entry;
        // Provisional value. onCreate overwrites it on both paths that load a saved game.
        matchStartTime = System.currentTimeMillis();
        elapsedAtPause = 0L;
        shotClockMs = 0L;
        countdownLeftMs = 600000L;
        currentQuarter = 1;
        Boolean initial = Boolean.FALSE;
        backPressPending = initial;
        matchRunning = initial;
        shotClockRunning = initial;
        shotClockPaused = initial;
        timerOnlyMode = initial;
        scoreboardSendScheduled = false;
        refreshScheduled = false;
        // The three send and refresh tasks hold this activity. They are created once so
        // removeCallbacks can match the same instances later.
        scoreboardSendTask = new GameTimerRunnable(this, 0);
        refreshTask = new GameTimerRunnable(this, 1);
        pendingScore1 = "";
        pendingScore2 = "";
        shotClockSendTask = new GameTimerRunnable(this, 3);
        lastLeftPoints = 0;
        lastRightPoints = 0;
        lastLeftGames = 0;
        this.lastRightGames = 0;
    }

    /**
     * Initializes the GameActivity.
     * Sets up game parameters, calculates match timers, binds all UI elements,
     * and initiates game rules based on the game type.
     *
     * @param savedInstanceState The previously saved instance state, if any.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String gameJson = prefs.getString("GameSaved", null);
        playsightEnabled = prefs.getBoolean("connecting_switch_playsight", false);

        Gson serializer = new Gson();
        // A null or empty save yields a default GameParam. That same case also triggers the error
        // dialog below instead of the normal setup.
        savedGame = TextUtils.isEmpty(gameJson) ? new GameParam() : serializer.fromJson(gameJson, GameParam.class);
        System.out.println("FUUUCK YOU " + savedGame.countDownTimerValue + "   " + savedGame.isCountDownChecked);

        // Both values are read before the type 8 or 10 branch so that later countdown code can use
        // them.
        matchDurationMs = savedGame.countDownTimerValue;
        countdownEnabled = savedGame.isCountDownChecked;

        // Game types 8 and 10 open paused. Their clock only runs after the match is started from
        // toggleMatchTimer or toggleBasketballMatch. elapsedAtPause records the time since
        // matchStartTime.
        if (savedGame.gameType == 8 || savedGame.gameType == 10) {
            elapsedAtPause = System.currentTimeMillis() - matchStartTime;
            matchHandler.removeCallbacks(tickRunnable);
            paused = true;
            // paused is already true here, so the refresh that this schedules uses the 500 ms
            // delay.
            scheduleRemoteUpdates();
        } else {
            // Other types tick from the start. The post happens near the end of onCreate.
            tickRunnable = new GameTimerTask(this, 0);
        }

        countdownLayout = findViewById(R.id.countdown_timer_content);
        centerButtonLayout = findViewById(R.id.center__btn);

        // With no saved game, only the error dialog is shown. None of the views below are bound,
        // so the view fields stay null on this path.
        if (TextUtils.isEmpty(gameJson)) {
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            errorDialog.setMessage(R.string.error_load_dialog_message);
            errorDialog.setTitle(R.string.error_load_dialog_title);
            errorDialog.setPositiveButton(R.string.yes, new GameDialogClickListener(this, 0));
            errorDialog.setNegativeButton(R.string.no, new GameDialogClickListener(this, 1));
            Dialog dialog = errorDialog.create();
            // The dialog cannot be dismissed by touching outside it, so one of its two buttons
            // must be pressed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            if (savedGame.scoreboard == null) {
                // An older save without a scoreboard takes the constructor's default state.
                savedGame.scoreboard = scoreState;
            }

            matchConfig = new DialogBuilder();
            GameRuleConfig config = new GameRuleConfig(16);

            // All three sub-configs are filled in. Tennis types 0 and 6 read tennisFormat, type 4
            // reads racquetballConfig, and the other rules read ruleConfig.
            config.tennisFormat = new ActionResult();
            config.ruleConfig = new RuleConfig();
            config.racquetballConfig = new ExtendedRuleConfig();
            matchConfig.payload = config;
            matchConfig.gameKind = savedGame.gameType;

            // Waits for the match loader thread for these game types
            CountDownLatch playsightLatch = new CountDownLatch(1);
            if (savedGame.gameType == 0 || savedGame.gameType == 1 || savedGame.gameType == 6) {
                if (savedGame.gameType == 0 || savedGame.gameType == 1 || savedGame.gameType == 6) {
                    Thread matchLoader = new Thread(new BackgroundLoadRunnable(this, this, playsightLatch, 1));
                    matchLoader.start();
                }
                try {
                    // The screen waits 2 s at most; the loader has set the local match before it
                    // asks the feed, and a later answer from the feed still replaces it.
                    playsightLatch.await(2, TimeUnit.SECONDS);
                    System.out.println("FUUUCK YOU " + currentMatch.toString());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Configures parameters for different game modes
            switch (savedGame.gameType) {
                case 1:
                    // Example: gameSubType 0 gives 5 sets and 1 gives 7. gamePointType 0 gives 11
                    // points, and any other value gives 21.
                    config.ruleConfig.setsToWin = savedGame.gameSubType * 2 + 5;
                    config.ruleConfig.pointsToWin = savedGame.gamePointType == 0 ? 11 : 21;
                    break;
                case 2:
                    config.ruleConfig.setsToWin = 5;
                    config.ruleConfig.pointsToWin = 15;
                    break;
                case 3:
                case 7:
                    config.ruleConfig.setsToWin = 3;
                    config.ruleConfig.pointsToWin = 21;
                    break;
                case 4:
                    // Subtype 0 gives 15 and 11 points with margin 3. Any other subtype gives 11
                    // and 11 with margin 5. setsToWin is gamePointType plus one, so 0 gives 1 and
                    // 2 gives 3.
                    if (savedGame.gameSubType == 0) {
                        config.racquetballConfig.pointsToWin = 15;
                        config.racquetballConfig.altPointsToWin = 11;
                        config.racquetballConfig.winMargin = 3;
                    } else {
                        config.racquetballConfig.pointsToWin = 11;
                        config.racquetballConfig.altPointsToWin = 11;
                        config.racquetballConfig.winMargin = 5;
                    }
                    config.racquetballConfig.setsToWin = savedGame.gamePointType + 1;
                    break;
                case 0:
                case 6:
                    // The format code later chooses the third TennisScoreRule argument for type 0.
                    // It also decides whether set columns 4 and 5 stay visible (code 2 only).
                    config.tennisFormat.code = savedGame.gameSubType;
                    break;
                case 8:
                    config.ruleConfig.setsToWin = 1;
                    config.ruleConfig.pointsToWin = 199;
                    break;
                case 9:
                    config.ruleConfig.setsToWin = 5;
                    config.ruleConfig.pointsToWin = 25;
                    break;
                case 10:
                    config.ruleConfig.setsToWin = 4;
                    config.ruleConfig.pointsToWin = 1000;
                    break;
                case 11:
                    config.ruleConfig.setsToWin = 20;
                    config.ruleConfig.pointsToWin = 11;
                    break;
                // Game types without a case keep the default sub-configs. createGameRules must
                // still know the type, because it returns null for any type it does not list.
                default:
                    break;
            }

            // Built after the switch so the rule sees the final config values.
            scoreController = createGameRules(matchConfig, savedGame.scoreResolutionGame);
            // A positive saved matchTimer means a match in progress. Example: 125000 ms sets
            // matchStartTime to now minus 125000, so the timer shows 02:05 and keeps counting from
            // there.
            if (savedGame.matchTimer > 0L) {
                long currentTime = System.currentTimeMillis();
                matchStartTime = currentTime - savedGame.matchTimer;
                scoreState = savedGame.scoreboard;
                // Phase 0 keeps the scoring buttons disabled until the first point or undo after
                // resuming.
                phase = 0;
                scheduleRemoteUpdates();

                String gameHistoryStr = prefs.getString("GameHistorySaved", null);
                // History is restored only for a resumed match. A new match starts with empty
                // history, so undo is disabled below.
                if (!TextUtils.isEmpty(gameHistoryStr)) {
                    scoreHistory.addAll(serializer.fromJson(gameHistoryStr, new StatHistoryListType().getType()));
                }
            } else {
                matchStartTime = System.currentTimeMillis();
                // New match: the current server and first server both come from the saved setting.
                scoreState.server = scoreState.firstServer = savedGame.firstServer;
                if (matchConfig.gameKind == 11) {
                    // Type 11 starts both sides with server index 2 before the rule computes
                    // display scores. Pressing a server button sets 0 or 1.
                    scoreState.leftServer = 2;
                    scoreState.rightServer = 2;
                }

                scoreController.updateDisplayScores(scoreState);
                // No serve toast for types 8 and 10.
                if (savedGame.gameType == 8 || savedGame.gameType == 10) {
                } else if (scoreState.firstServer == resolvePlayerIndex(0)) {
                    Toast.makeText(this, Html.fromHtml(savedGame.formatPlayer1Label(false)) + " serve first", Toast.LENGTH_LONG).show();
                    if (matchConfig.gameKind == 9) {
                        scoreState.leftServer = 0;
                        scoreState.rightServer = 0;
                    }
                } else if (scoreState.firstServer == resolvePlayerIndex(1)) {
                    Toast.makeText(this, Html.fromHtml(savedGame.formatPlayer2Label(false)) + " serve first", Toast.LENGTH_LONG).show();
                    if (matchConfig.gameKind == 9) {
                        scoreState.leftServer = 0;
                        scoreState.rightServer = 0;
                    }
                }

                // A new match can be scored at once.
                phase = 1;
            }

            matchTimerText = findViewById(R.id.txt_match_timer);
            countTimerText = findViewById(R.id.txt_cnt_timer);
            shotClockText = findViewById(R.id.shotClock_tv);
            matchTimerLayout = findViewById(R.id.match_timer_content);

            player1TopLayout = findViewById(R.id.player1_top_content);
            player2TopLayout = findViewById(R.id.player2_top_content);
            player1Avatar = findViewById(R.id.img_top_player_1);
            player2Avatar = findViewById(R.id.img_top_player_2);
            topName1 = findViewById(R.id.txt_top_name_1);
            topName2 = findViewById(R.id.txt_top_name_2);
            name1 = findViewById(R.id.txt_name_1);
            name2 = findViewById(R.id.txt_name_2);
            updateNameViews();

            // New matches show about 00:00. Minutes are not wrapped at 60: 3725 s elapsed gives 62
            // and 5, shown as "62:05".
            long elapsed = System.currentTimeMillis() - matchStartTime;
            long totalSeconds = elapsed / 1000L;
            int minutes = (int) (totalSeconds / 60L);
            int seconds = (int) (totalSeconds % 60L);

            System.out.println("SET UP FUCKING TIME 0 " + minutes + "-----" + seconds);
            matchTimerText.setText(String.format("%02d:%02d", minutes, seconds));
            // Type 8 removes the avatars and top player layouts entirely. Other types keep their
            // space, and updateServeHighlight later shows the server's avatar.
            if (savedGame.gameType == 8) {
                player1Avatar.setVisibility(View.GONE);
                player2Avatar.setVisibility(View.GONE);
                player1TopLayout.setVisibility(View.GONE);
                player2TopLayout.setVisibility(View.GONE);
            } else {
                player1Avatar.setVisibility(View.INVISIBLE);
                player2Avatar.setVisibility(View.INVISIBLE);
            }

            // Needs shotClockText, which was bound above, and sets shotClockMs before
            // createShotClock reads it for type 10.
            setShotClockDuration();
            player1TopLayout.setBackgroundResource(0);
            player2TopLayout.setBackgroundResource(0);

            titleLayout = findViewById(R.id.title_content);
            titleLayout.setVisibility(View.INVISIBLE);
            scoringText1 = findViewById(R.id.txt_scoring_player_1);
            scoringText2 = findViewById(R.id.txt_scoring_player_2);
            // Non-tennis types keep only set column 1. Tennis with a format other than code 2
            // keeps columns 1 to 3.
            if (matchConfig.gameKind != 0 && matchConfig.gameKind != 6) {
                findViewById(R.id.txt_top_set_1_2).setVisibility(View.GONE);
                findViewById(R.id.txt_top_set_1_3).setVisibility(View.GONE);
                findViewById(R.id.txt_top_set_1_4).setVisibility(View.GONE);
                findViewById(R.id.txt_top_set_1_5).setVisibility(View.GONE);
                findViewById(R.id.txt_top_set_2_2).setVisibility(View.GONE);
                findViewById(R.id.txt_top_set_2_3).setVisibility(View.GONE);
                findViewById(R.id.txt_top_set_2_4).setVisibility(View.GONE);
                findViewById(R.id.txt_top_set_2_5).setVisibility(View.GONE);
            } else if (((GameRuleConfig) matchConfig.payload).tennisFormat.code != 2) {
                findViewById(R.id.txt_top_set_1_4).setVisibility(View.GONE);
                findViewById(R.id.txt_top_set_1_5).setVisibility(View.GONE);
                findViewById(R.id.txt_top_set_2_4).setVisibility(View.GONE);
                findViewById(R.id.txt_top_set_2_5).setVisibility(View.GONE);
            }

            // Placeholder until updateScoreboard writes real scores near the end of onCreate.
            scoringText1.setText("00");
            scoringText2.setText("00");
            player1Content = findViewById(R.id.player1_content);
            player2Content = findViewById(R.id.player2_content);
            // Listener ids select the action inside GameClickListener. Type 10 rebinds these two
            // areas with other ids below.
            player1Content.setOnClickListener(new GameClickListener(this, 15));
            player2Content.setOnClickListener(new GameClickListener(this, 16));
            leftButton1 = findViewById(R.id.btn_player_left_1);
            leftButton2 = findViewById(R.id.btn_player_left_2);
            leftButton3 = findViewById(R.id.btn_player_left_3);
            leftButton4 = findViewById(R.id.btn_player_left_4);
            rightButton1 = findViewById(R.id.btn_player_right_1);
            rightButton2 = findViewById(R.id.btn_player_right_2);
            rightButton3 = findViewById(R.id.btn_player_right_3);
            rightButton4 = findViewById(R.id.btn_player_right_4);
            leftButton1.setOnClickListener(new GameClickListener(this, 17));
            rightButton1.setOnClickListener(new GameClickListener(this, 18));
            leftButton2.setOnClickListener(new GameClickListener(this, 19));
            rightButton2.setOnClickListener(new GameClickListener(this, 20));
            leftButton3.setOnClickListener(new GameClickListener(this, 21));
            rightButton3.setOnClickListener(new GameClickListener(this, 22));
            leftButton4.setOnClickListener(new GameClickListener(this, 0));
            rightButton4.setOnClickListener(new GameClickListener(this, 1));

            // Hidden for every type here. Only the type 10 branch makes it visible again.
            findViewById(R.id.shot_clock_timer).setVisibility(View.GONE);
            // Apply custom button configurations per game type
            switch (savedGame.gameType) {
                case 0:
                case 6:
                    // Resolution-only tennis hides all eight stat buttons and scores games
                    // directly.
                    if (savedGame.scoreResolutionGame) {
                        leftButton1.setVisibility(View.GONE);
                        leftButton2.setVisibility(View.GONE);
                        leftButton3.setVisibility(View.GONE);
                        leftButton4.setVisibility(View.GONE);
                        rightButton1.setVisibility(View.GONE);
                        rightButton2.setVisibility(View.GONE);
                        rightButton3.setVisibility(View.GONE);
                        rightButton4.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    leftButton1.setText(R.string.btn_services);
                    leftButton2.setText(R.string.btn_forehands);
                    leftButton3.setText(R.string.btn_backhands);
                    leftButton4.setText(R.string.btn_drop_shots);
                    rightButton1.setText(R.string.btn_services);
                    rightButton2.setText(R.string.btn_forehands);
                    rightButton3.setText(R.string.btn_backhands);
                    rightButton4.setText(R.string.btn_drop_shots);
                    break;
                case 2:
                    leftButton1.setText(R.string.btn_yes_let);
                    leftButton2.setText(R.string.btn_stroke);
                    leftButton3.setText(R.string.btn_no_let);
                    leftButton4.setText(R.string.btn_misc);
                    rightButton1.setText(R.string.btn_yes_let);
                    rightButton2.setText(R.string.btn_stroke);
                    rightButton3.setText(R.string.btn_no_let);
                    rightButton4.setText(R.string.btn_misc);
                    break;
                case 3:
                    leftButton1.setText(R.string.btn_smash_winner);
                    leftButton2.setText(R.string.btn_net_winner);
                    leftButton3.setText(R.string.btn_clear_winner);
                    leftButton4.setText(R.string.btn_most_consecutive_point);
                    rightButton1.setText(R.string.btn_smash_winner);
                    rightButton2.setText(R.string.btn_net_winner);
                    rightButton3.setText(R.string.btn_clear_winner);
                    rightButton4.setText(R.string.btn_most_consecutive_point);
                    break;
                case 4:
                    leftButton1.setText(R.string.btn_opponent_score);
                    leftButton2.setText(R.string.btn_ace);
                    leftButton3.setText(R.string.btn_double_fault);
                    leftButton4.setText(R.string.btn_stroke);
                    rightButton1.setText(R.string.btn_opponent_score);
                    rightButton2.setText(R.string.btn_ace);
                    rightButton3.setText(R.string.btn_double_fault);
                    rightButton4.setText(R.string.btn_stroke);
                    break;
                case 7:
                case 9:
                    leftButton1.setText(R.string.btn_ace);
                    leftButton2.setText(R.string.btn_power);
                    leftButton3.setText(R.string.btn_cuf);
                    leftButton4.setText(R.string.btn_block);
                    rightButton1.setText(R.string.btn_ace);
                    rightButton2.setText(R.string.btn_power);
                    rightButton3.setText(R.string.btn_cuf);
                    rightButton4.setText(R.string.btn_block);
                    break;
                case 8:
                    leftButton1.setVisibility(View.GONE);
                    leftButton2.setVisibility(View.GONE);
                    leftButton3.setVisibility(View.GONE);
                    leftButton4.setVisibility(View.GONE);
                    rightButton1.setVisibility(View.GONE);
                    rightButton2.setVisibility(View.GONE);
                    rightButton3.setVisibility(View.GONE);
                    rightButton4.setVisibility(View.GONE);
                    findViewById(R.id.btn_change_count).setVisibility(View.GONE);
                    findViewById(R.id.btn_change_serve).setVisibility(View.GONE);
                    findViewById(R.id.btn_stat).setVisibility(View.GONE);
                    // The duration is shown as whole minutes with ":00": 600000 ms gives "10:00",
                    // and integer division turns 90000 ms into "1:00".
                    if (countdownEnabled) {
                        long durationMinutes = matchDurationMs / 60000L;
                        String text = durationMinutes + ":" + "00";
                        ((TextView) findViewById(R.id.txt_match_timer)).setText(text);
                    }
                    break;
                case 10:
                    // Basketball Game Mode UI Configurations
                    findViewById(R.id.player_1_btn).setVisibility(View.GONE);
                    findViewById(R.id.player_2_btn).setVisibility(View.GONE);
                    findViewById(R.id.name_content).setVisibility(View.GONE);
                    findViewById(R.id.btn_change_serve).setVisibility(View.GONE);
                    findViewById(R.id.btn_stat).setVisibility(View.GONE);
                    findViewById(R.id.btn_change_count).setVisibility(View.GONE);
                    findViewById(R.id.player_1_btn).setVisibility(View.GONE);
                    findViewById(R.id.match_timer_content).setVisibility(View.GONE);
                    findViewById(R.id.shot_clock_timer).setVisibility(View.VISIBLE);

                    startShotButton = findViewById(R.id.start_basketball_shot);
                    pauseShotButton = findViewById(R.id.pause_basketball_shot);
                    resetShotButton = findViewById(R.id.reset_basketball_shot);
                    showTimerButton = findViewById(R.id.show_basketball_timer_only);
                    // Only subtype 1 gets the short-shot button. setShotClockDuration gives that
                    // subtype 24000 ms, and every other subtype 12000 ms.
                    if (savedGame.gameSubType == 1) {
                        shortShotButton = findViewById(R.id.short_time_basketball_shot);
                        shortShotButton.setOnClickListener(new GameClickListener(this, 2));
                    } else {
                        findViewById(R.id.short_time_basketball_shot).setVisibility(View.GONE);
                    }

                    findViewById(R.id.countdown_timer_content).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txt_timer4)).setText(R.string.quarter_time_basketball);
                    ((TextView) findViewById(R.id.txt_match_timer)).setText(R.string.basketball_countdown_timer_initial);
                    // Aligns the second name to the parent end, since the name row is hidden for
                    // this type.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) name2.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    name2.setLayoutParams(params);

                    // Uses shotClockMs from setShotClockDuration. restoreShotClock replaces this
                    // timer when a saved shot clock was active.
                    createShotClock(shotClockMs);
                    // A resumed type 10 match takes currentQuarter from the saved quarterNumber. The
                    // countdown and shot clock then continue from their saved remaining times.
                    if (savedGame.matchTimer > 0L) {
                        currentQuarter = savedGame.quarterNumber;
                        restoreShotClock();
                    }

                    // A resumed match was set running by restoreShotClock, which binds the shot
                    // listeners itself. That path skips this block, so its content areas keep
                    // listeners 15 and 16.
                    if (!matchRunning) {
                        bindShotClockListeners();
                        player1Content.setOnClickListener(new GameClickListener(this, 3));
                        player2Content.setOnClickListener(new GameClickListener(this, 4));
                    }
                    break;
                case 11:
                    // Type 11 buttons pick server 1 or 2. onPlayerButtonClick turns these buttons'
                    // values into a server index.
                    leftButton1.setText(R.string.btn_server_1);
                    leftButton2.setText(R.string.btn_server_2);
                    leftButton3.setVisibility(View.GONE);
                    leftButton4.setVisibility(View.GONE);
                    rightButton1.setText(R.string.btn_server_1);
                    rightButton2.setText(R.string.btn_server_2);
                    rightButton3.setVisibility(View.GONE);
                    rightButton4.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // Undo starts disabled when there is nothing to restore. addScore enables it after the
            // first snapshot.
            findViewById(R.id.btn_undo).setOnClickListener(new GameClickListener(this, 5));
            findViewById(R.id.btn_new_game).setOnClickListener(new GameClickListener(this, 6));
            if (scoreHistory.size() == 0) {
                findViewById(R.id.btn_undo).setEnabled(false);
            }

            findViewById(R.id.btn_stat).setOnClickListener(new GameClickListener(this, 7));
            findViewById(R.id.btn_change_serve).setOnClickListener(new GameClickListener(this, 8));
            findViewById(R.id.btn_change_count).setOnClickListener(new GameClickListener(this, 9));
            findViewById(R.id.ble_Indicator).setOnClickListener(new GameClickListener(this, 10));
            findViewById(R.id.btn_display_mode).setOnClickListener(new GameClickListener(this, 11));
            findViewById(R.id.btn_display_mode_basket).setOnClickListener(new GameClickListener(this, 12));
            matchTimerLayout.setOnClickListener(new GameClickListener(this, 13));
            countdownLayout.setOnClickListener(new GameClickListener(this, 14));
            // Posts the match tick with no delay, so the clock starts updating at once.
            matchHandler.postDelayed(tickRunnable, 0L);
            // The rule object derives displayScores before updateScoreboard copies them into the
            // views.
            scoreController.updateDisplayScores(scoreState);
            updateScoreboard();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String devicesJson = preferences.getString("ConnDevices", null);
            boolean isConnectEnabled = preferences.getBoolean("connecting_switch", false);

            // Remotes are used only when a device list exists and the connect switch is on.
            // Otherwise the display-mode button and BLE indicator are hidden.
            if (devicesJson != null && isConnectEnabled) {
                Type deviceListType = new SavedMatchListType().getType();
                try {
                    // Parse failure shows the not-connected state. bleDevices then stays null, so
                    // the check below calls updateBleStatus(null) again.
                    bleDevices = (List) new Gson().fromJson(devicesJson, deviceListType);
                } catch (Exception e) {
                    updateBleStatus(null);
                }

                if (bleDevices == null || bleDevices.size() == 0) {
                    updateBleStatus(null);
                } else {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    Iterator deviceIterator = bleDevices.iterator();
                    while (deviceIterator.hasNext()) {
                        GameLabels device = (GameLabels) deviceIterator.next();
                        // The saved device's description is used as the Bluetooth address.
                        BluetoothDevice bleDevice = adapter.getRemoteDevice(device.description);
                        if (bleDevice != null) {
                            RemoteModel model = new RemoteModel(this.getApplication(), device, this);
                            remoteModels.add(model);
                            // The result, error and state observers are attached before connect is
                            // called.
                            model.resultData.observe(this, new DeviceStateObserver(this, model, 0));
                            model.errorData.observe(this, new DeviceStateObserver(this, model, 1));
                            model.stateData.observe(this, new DeviceStateObserver(this, model, 2));
                            model.connection.connect(bleDevice);
                        }
                    }
                }
            } else {
                findViewById(R.id.btn_display_mode).setVisibility(View.GONE);
                findViewById(R.id.ble_Indicator).setVisibility(View.GONE);
            }

            // The score listener is attached after all views and remotes are set up.
            scoreController.owner = new ScoreListener(this);
            // "showUpdatePopup" defaults to false, so dialog 15 shows until that flag is stored as
            // true.
            if (!this.getSharedPreferences("MyPrefs", MODE_PRIVATE).getBoolean("showUpdatePopup", false)) {
                showGameDialog(15);
            }

            // Asks for the server when type 9 has none, or when type 7 has no winner and the
            // serving side's server index is still -1.
            if (savedGame.gameType == 9 && scoreState.server == -1 || savedGame.gameType == 7 && scoreState.matchWinner == -1 && (scoreState.server == 0 && scoreState.leftServer == -1 || scoreState.server == 1 && scoreState.rightServer == -1)) {
                showGameDialog(9);
            }
        }
    }

    /**
     * Unregisters handlers and releases resources when the activity is destroyed.
     * Disconnects and closes the BLE connection of every [RemoteModel].
     */
    @Override
    public final void onDestroy() {
        // Removes all four posted tasks so none of them runs against a destroyed activity. Each
        // timer is cancelled only if it was created.
        scoreboardSendHandler.removeCallbacks(scoreboardSendTask);
        matchHandler.removeCallbacks(tickRunnable);
        shotClockSendHandler.removeCallbacks(shotClockSendTask);
        refreshHandler.removeCallbacks(refreshTask);
        if (matchTimer != null) matchTimer.cancel();
        if (shotClockTimer != null) shotClockTimer.cancel();

        for (RemoteModel model : remoteModels) {
            RemoteConnection connection = model.connection;
            if (connection != null) {
                // Each connection is disconnected before it is closed. The list is then cleared so
                // no later send reaches a closed connection.
                connection.disconnect();
                connection.close();
            }
        }

        remoteModels.clear();
        super.onDestroy();
    }

    /**
     * Instantiates the specific [ActionModeBase] rule controller based on the selected game type.
     *
     * @param builder           The game configuration builder containing type parameters.
     * @param isResolutionOnly  Flag indicating if this is a resolution game only.
     * @return The initialized rules engine for scoring.
     */
    public final ActionModeBase createGameRules(DialogBuilder builder, boolean isResolutionOnly) {
        // Returns a new rule object per call. Types without a case, such as 5, return null.
        int configType = builder.gameKind;
        boolean isPlayerFirst = false;

        // The static squash flag follows the match being set up, whatever an earlier match left.
        DefaultRule.shortSetFlag = configType == 2 && savedGame.isHidden;
        // Initialize the specific rule set depending on the game type ID
        switch (configType) {
            case 0:
                GameRuleConfig tennisPayload = (GameRuleConfig) builder.payload;
                // Format code 1 passes false as the third argument, and every other code passes
                // true.
                if (tennisPayload.tennisFormat.code == 1) {
                    return new TennisScoreRule(tennisPayload.tennisFormat.code, isResolutionOnly, false);
                } else {
                    return new TennisScoreRule(tennisPayload.tennisFormat.code, isResolutionOnly, true);
                }
            case 1:
                return new ThresholdRule(((GameRuleConfig) builder.payload).ruleConfig);
            case 2:
                // The flag is static, so it is set before the rule is built.
                DefaultRule.shortSetFlag = savedGame.isHidden;
                return new DefaultRule(((GameRuleConfig) builder.payload).ruleConfig);
            case 3:
                // Types 3, 7 and 8 share AlternatingRule and differ only in its second argument:
                // 0, 1 or 2.
                return new AlternatingRule(((GameRuleConfig) builder.payload).ruleConfig, 0);
            case 4:
                return new TieBreakRule(((GameRuleConfig) builder.payload).racquetballConfig);
            case 6:
                // Type 6 passes true as the third argument only for subtype 0.
                if (savedGame.gameSubType == 0) {
                    isPlayerFirst = true;
                }
                Log.d("GameActivity", "createGameRules: ahahahhahaa" + isPlayerFirst);
                return new TennisScoreRule(((GameRuleConfig) builder.payload).tennisFormat.code, isResolutionOnly, isPlayerFirst);
            case 7:
                return new AlternatingRule(((GameRuleConfig) builder.payload).ruleConfig, 1);
            case 8:
                return new AlternatingRule(((GameRuleConfig) builder.payload).ruleConfig, 2);
            case 9:
                // Type 9 uses the one-argument constructor. Type 11 passes a flag that is true
                // only for subtype 1.
                return new PickleballRule(((GameRuleConfig) builder.payload).ruleConfig);
            case 10:
                return new ShortGameRule(((GameRuleConfig) builder.payload).ruleConfig);
            case 11:
                if (savedGame.gameSubType == 1) {
                    isPlayerFirst = true;
                }
                return new PickleballRule(((GameRuleConfig) builder.payload).ruleConfig, isPlayerFirst);
            default:
                return null;
        }
    }

    /**
     * Handles user press behavior.
     * Press once to warn the user, press again within 3 seconds to exit.
     */
    @Override
    public final void onBackPressed() {
        // The first press sets the flag and posts GameTimerTask 2 after 3 s. A second press before
        // then sends display mode 0 to the remotes and finishes.
        if (backPressPending) {
            sendDisplayModeToRemotes(0);
            finish();
        } else {
            Toast.makeText(this, R.string.press_back_exit, Toast.LENGTH_SHORT).show();
            backPressPending = true;
            (new Handler()).postDelayed(new GameTimerTask(this, 2), 3000L);
        }
    }

    /**
     * Formatting utility converting milliseconds into seconds and 1/10th of a second fragments.
     * Used for shot-clock displays.
     *
     * @param ms Elapsed duration in milliseconds.
     * @return Formatted string in seconds.tenths (e.g., " 8.5").
     */
    public static String formatTime(long ms) {
        // Example: 8500 ms gives 8 seconds; 8500 % 1000 is 500, and 500 / 100 is 5, so the result
        // is " 8.5". 24000 gives "24.0". %2d pads one-digit seconds with a space.
        return String.format("%2d.%1d", TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.HOURS.toSeconds(TimeUnit.MILLISECONDS.toHours(ms)), (TimeUnit.MILLISECONDS.toMillis(ms) - TimeUnit.MINUTES.toMillis(TimeUnit.MILLISECONDS.toMinutes(ms))) % 1000L / 100L);
    }

    /**
     * Saves the game state and the score history to preferences.
     */
    @Override
    public final void onPause() {
        // The current state is pushed before serialising, so the saved history ends with it. After
        // a cold restart onCreate restores it, and onResume pops it again.
        GameHistoryEntry copy = scoreState.snapshot();
        if (copy != null) {
            scoreHistory.add(copy);
        }

        savedGame.scoreboard = scoreState;
        // Elapsed time rather than a start timestamp is saved, so onCreate can rebuild
        // matchStartTime relative to the new current time.
        savedGame.matchTimer = System.currentTimeMillis() - matchStartTime;
        savedGame.countDownTimerValue = matchDurationMs;
        savedGame.lastSaveTime = System.currentTimeMillis();
        savedGame.basketballCountdownTimerLeft = countdownLeftMs;
        savedGame.quarterNumber = currentQuarter;
        // Shot-clock time and paused state are saved only while it runs. Otherwise only the active
        // flag is cleared, and the older saved values remain.
        if (shotClockRunning) {
            savedGame.isBasketballShotWasActive = true;
            savedGame.basketballShotTimerLeft = shotClockMs;
            savedGame.isBasketballShotWasPaused = shotClockPaused;
        } else {
            savedGame.isBasketballShotWasActive = false;
        }

        Gson serializer = new Gson();
        String gameStr = serializer.toJson(savedGame);
        String historyStr = serializer.toJson(scoreHistory);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both keys go in one edit. apply() commits asynchronously before the superclass pause
        // runs.
        prefs.edit().putString("GameSaved", gameStr).putString("GameHistorySaved", historyStr).apply();
        super.onPause();
    }

    /**
     * Drops the snapshot that was added to the undo history when the activity paused.
     */
    @Override
    public final void onResume() {
        // Pops the snapshot that onPause pushed. On a fresh start the history is empty and nothing
        // is removed.
        if (scoreHistory.size() > 0) {
            scoreHistory.remove(scoreHistory.size() - 1);
        }
        super.onResume();
    }

    /**
     * Ends the match: sets the winner by game points, stops the shot clock
     * and locks the shot clock and undo buttons.
     */
    public final void declareMatchWinner() {
        // Sets the end title first, then picks the winner.
        scoreState.displayState = 5;
        updateTitle();
        GameHistoryEntry entry = scoreState;
        // Equal points award the match to index 1; for example, 50 to 50 sets matchWinner to 1.
        if (entry.points[0] > entry.points[1]) {
            entry.matchWinner = 0;
        } else {
            entry.matchWinner = 1;
        }

        // Requires the type 10 views and shotClockTimer, which only that branch of onCreate
        // creates. The countdown area is rebound to a GameClickListener2 action.
        countdownLayout.setOnClickListener(new GameClickListener2(this, 0));
        shotClockTimer.cancel();
        showStartShotButton();
        startShotButton.setEnabled(false);
        resetShotButton.setEnabled(false);
        findViewById(R.id.btn_undo).setEnabled(false);
    }

    /**
     * Awards a point to the given player and reacts to the rule outcome.
     *
     * @param player Target player index to award point to.
     */
    public final void addScore(int player) {
        // After a winner is set, no further points are taken and only a toast is shown.
        if (scoreState.matchWinner != -1) {
            Toast.makeText(this, this.getString(R.string.info_game_end), Toast.LENGTH_LONG).show();
        } else {
            // For types 0 and 6, carries the point scores that updateScoreboard captured while
            // setWon was 1 into the third set column. An empty side shows "00".
            if ((matchConfig.gameKind == 0 || matchConfig.gameKind == 6) && (!pendingScore1.equals("") || !pendingScore2.equals(""))) {
                System.out.println("FUCK PADEL TENNIS 2" + pendingScore1 + " +++ " + pendingScore2);
                ((TextView) findViewById(R.id.txt_top_set_1_3)).setText(!pendingScore1.equals("") ? pendingScore1 : "00");
                ((TextView) findViewById(R.id.txt_top_set_2_3)).setText(!pendingScore2.equals("") ? pendingScore2 : "00");
            }

            // Re-enables the buttons by phase. Undo is enabled here when history was empty, just
            // before the first snapshot is pushed.
            phase = 1;
            updateButtonsEnabled();
            if (scoreHistory.size() == 0) {
                findViewById(R.id.btn_undo).setEnabled(true);
            }

            // The snapshot is taken before scorePoint, so undo returns to the state before this
            // point. A null snapshot pushes nothing.
            GameHistoryEntry copy = scoreState.snapshot();
            if (copy != null) {
                scoreHistory.add(copy);
            }

            Log.d("GameActivity", "setScoreAction: " + player);
            // scorePoint mutates scoreState and returns a code that picks the follow-up below.
            ActionResult ruleResult = scoreController.scorePoint(scoreState, player);
            // Marks the scoring side with 0 and the other side with -1 in the pending fields.
            if (player == 0) {
                scoreState.pendingLeftSide = 0;
                scoreState.pendingLeftTeam = 0;
                scoreState.pendingRightSide = -1;
                scoreState.pendingRightTeam = -1;
            } else {
                scoreState.pendingLeftSide = -1;
                scoreState.pendingLeftTeam = -1;
                scoreState.pendingRightSide = 0;
                scoreState.pendingRightTeam = 0;
            }

            // A winner stops the match tick and opens dialog 4. The code checks below still run
            // afterwards.
            if (scoreState.matchWinner != -1) {
                scoreState.displayState = 5;
                updateTitle();
                matchHandler.removeCallbacks(tickRunnable);
                showGameDialog(4);
            }

            // Rule outcome check cases
            if (ruleResult.code == 0) {
                scoreController.updateDisplayScores(scoreState);
                updateScoreboard();
                if (savedGame.gameType == 7 || savedGame.gameType == 9 || savedGame.gameType == 11) {
                    if (scoreState.matchWinner != -1) {
                        return;
                    }

                    if (scoreState.server == 0 && scoreState.leftServer == -1 || scoreState.server == 1 && scoreState.rightServer == -1) {
                        showGameDialog(9);
                    }
                }
            } else if (ruleResult.code == 1) {
                // Code 1 opens the tiebreak question, and code 2 opens the super tiebreak
                // question.
                showGameDialog(1);
            } else if (ruleResult.code == 2) {
                showGameDialog(2);
            } else if (ruleResult.code == 3) {
                // Code 3 returns early when the match is won or the type is 11. For type 11
                // without a winner it first redraws the scores and names.
                if (scoreState.matchWinner != -1 || savedGame.gameType == 11) {
                    if (ruleResult.code == 3 && scoreState.matchWinner == -1 && savedGame.gameType == 11) {
                        Log.d("TAG", "incrementScore: NOOOOOOW IT'S WIIIIN SEND FUCKING ELEVEN  " + scoreState.points[player]);
                        scoreController.updateDisplayScores(scoreState);
                        updateScoreboard();
                        updateNameViews();
                    }
                    return;
                }

                // Points are zeroed without a redraw here. GameTimerTask 1 runs 5 s later on the
                // main looper.
                scoreState.points[1] = 0;
                scoreState.points[0] = 0;
                (new Handler(Looper.getMainLooper())).postDelayed(new GameTimerTask(this, 1), 5000L);
            }

        }
    }

    /**
     * Selects a server (game type 11) or toggles the pending selection of a player button.
     *
     * @param button The clicked button.
     * @param side   0 for the left player, 1 for the right player.
     * @param value  The value bound to the clicked button.
     */
    public final void onPlayerButtonClick(Button button, int side, int value) {
        // For type 11, value 1 picks server index 0 and value 2 picks index 1 for the clicked
        // side. The serving side is set to that side even for other values.
        if (matchConfig.gameKind == 11) {
            if (side == 0) {
                if (value == 1) {
                    scoreState.leftServer = 0;
                    Log.d("GameActivity", "CLICK SERVER 1 LEFT: ");
                } else if (value == 2) {
                    scoreState.leftServer = 1;
                    Log.d("GameActivity", "CLICK SERVER 2 LEFT: ");
                }
                scoreState.server = 0;
            } else if (side == 1) {
                if (value == 1) {
                    scoreState.rightServer = 0;
                    Log.d("GameActivity", "CLICK SERVER 1 RIGHT: ");
                } else if (value == 2) {
                    scoreState.rightServer = 1;
                    Log.d("GameActivity", "CLICK SERVER 2 RIGHT: ");
                }
                scoreState.server = 1;
            }
            scoreController.updateDisplayScores(scoreState);
            updateScoreboard();
            updateNameViews();
            return;
        }
        // In phase 2 every other button is disabled, so this is a second click on the selected
        // button: it clears that side's pending team and returns to phase 1.
        if (phase == 2) {
            if (side == 0) {
                scoreState.pendingLeftTeam = 0;
            } else {
                scoreState.pendingRightTeam = 0;
            }
            phase = 1;
            updateButtonsEnabled();
        } else {
            // First click: all buttons are disabled, then the clicked one is re-enabled,
            // highlighted and remembered. Example: a left button with value 3 sets pendingLeftTeam
            // to 3.
            phase = 2;
            updateButtonsEnabled();
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.bg_btn_play_undo);
            lastSelectedButton = button;
            if (side == 0) {
                scoreState.pendingLeftTeam = value;
            } else if (side == 1) {
                scoreState.pendingRightTeam = value;
            }
        }
    }

    /**
     * Starts the basketball match clock, or pauses the game when it is already running.
     */
    public final void toggleBasketballMatch() {
        // The first call starts the match: the clock restarts from now, a fixed 600000 ms quarter
        // countdown begins, and the content areas are rebound to ids 23 and 24. Later calls cancel
        // both timers and open the pause dialog.
        if (!matchRunning) {
            matchRunning = true;
            paused = false;
            matchStartTime = System.currentTimeMillis();
            matchHandler.postDelayed(tickRunnable, 0L);
            scheduleRemoteUpdates();
            startCountdown(600000L);
            bindShotClockListeners();
            player1Content.setOnClickListener(new GameClickListener(this, 23));
            player2Content.setOnClickListener(new GameClickListener(this, 24));
        } else {
            matchTimer.cancel();
            shotClockTimer.cancel();
            showGameDialog(3);
        }
    }

    /**
     * Starts the match timer for game type 8, otherwise pauses the game.
     */
    public final void toggleMatchTimer() {
        // Starts only a type 8 match that is not running. A saved matchTimer of 30000 ms resumes
        // the clock at 00:30. Any other call opens the pause dialog, which records elapsedAtPause.
        if (savedGame.gameType == 8 && !matchRunning) {
            matchRunning = true;
            paused = false;
            long savedElapsed = savedGame.matchTimer;
            long now = System.currentTimeMillis();
            // The elapsed time is read back from savedGame, which onPause keeps up to date.
            matchStartTime = savedElapsed > 0L ? now - savedGame.matchTimer : now;
            if (countdownEnabled) {
                startMatchCountdown();
            } else {
                tickRunnable = new GameTimerTask(this, 0);
            }
            matchHandler.postDelayed(tickRunnable, 0L);
            scheduleRemoteUpdates();
        } else {
            showGameDialog(3);
        }
    }

    /**
     * Restores the previous score state from the undo history.
     */
    public final void undoLastPoint() {
        if (scoreHistory.size() > 0) {
            // The restored snapshot carries its own displayScores, so updateScoreboard redraws
            // without calling the rule object.
            scoreState = (GameHistoryEntry) scoreHistory.get(scoreHistory.size() - 1);
            // The labels read savedGame.scoreboard, and an undone match end restores the squash flag.
            savedGame.scoreboard = scoreState;
            DefaultRule.shortSetFlag = savedGame.gameType == 2 && savedGame.isHidden;
            scoreHistory.remove(scoreHistory.size() - 1);
            // Undo re-enables the scoring buttons even when the match had resumed in phase 0.
            phase = 1;
            int gameType = savedGame.gameType;
            // As in addScore, types 7, 9 and 11 re-ask for the server if the restored state has
            // none for the serving side.
            if (gameType == 7 || gameType == 9 || gameType == 11) {
                if (scoreState.matchWinner == -1) {
                    if (scoreState.server == 0 && scoreState.leftServer == -1 || scoreState.server == 1 && scoreState.rightServer == -1) {
                        showGameDialog(9);
                    }
                }
            }
            updateScoreboard();
        }
        // Checked outside the if statement, so an empty history always leaves undo disabled.
        if (scoreHistory.size() == 0) {
            findViewById(R.id.btn_undo).setEnabled(false);
        }
    }

    /**
     * Sends the display mode command to all connected BLE remotes.
     */
    public final void sendDisplayModeToRemotes(int mode) {
        Iterator iterator = remoteModels.iterator();

        while (iterator.hasNext()) {
            RemoteModel model = (RemoteModel) iterator.next();
            // Only remotes that are both visible and enabled receive the frame.
            if (model.settings.visible && model.settings.enabled) {
                System.out.println("RemoteModel setDisplayMode -  " + mode);
                // Two-byte frame: command 8, then the mode. (byte) keeps the low 8 bits, so 300
                // would send 44. Byte order affects only multi-byte puts, not these single bytes.
                ByteBuffer buffer = ByteBuffer.allocate(2);
                buffer.order(ByteOrder.BIG_ENDIAN);
                buffer.put((byte) 8);
                buffer.put((byte) mode);
                model.connection.write(buffer.array());
            }
        }
    }

    /**
     * Sends timer mode commands over BLE to control remote clock displays.
     */
    public final void sendTimerModeToRemotes(int mode) {
        Iterator iterator = remoteModels.iterator();

        while (iterator.hasNext()) {
            RemoteModel model = (RemoteModel) iterator.next();
            // Same filter as the display-mode send. The only difference is command byte 14.
            if (model.settings.visible && model.settings.enabled) {
                System.out.println("RemoteModel showTimerModeOnly -  " + mode);
                ByteBuffer buffer = ByteBuffer.allocate(2);
                buffer.order(ByteOrder.BIG_ENDIAN);
                buffer.put((byte) 14);
                buffer.put((byte) mode);
                model.connection.write(buffer.array());
            }
        }
    }

    /**
     * Schedules the refresh task, after 500 ms while paused and after one second otherwise.
     */
    public final void scheduleRefresh() {
        // Any pending refresh is dropped first, so only one is ever queued.
        if (refreshScheduled) {
            refreshHandler.removeCallbacks(refreshTask);
        }

        refreshScheduled = true;
        long delay;
        // Example: with paused true the refresh runs after 500 ms, and after 1000 ms otherwise.
        if (paused) {
            delay = 500L;
        } else {
            delay = 1000L;
        }

        refreshHandler.postDelayed(refreshTask, delay);
    }

    /**
     * Reposts scoreboardSendTask 200 ms ahead, dropping any earlier post, and also reschedules the
     * refresh. Each scoreboard update calls this, so the timers restart their delay on every
     * point.
     */
    public final void scheduleRemoteUpdates() {
        // Example: three points 100 ms apart leave one send, 200 ms after the last point, because
        // each call drops the earlier post.
        if (scoreboardSendScheduled) {
            scoreboardSendHandler.removeCallbacks(scoreboardSendTask);
        }

        scoreboardSendScheduled = true;
        scoreboardSendHandler.postDelayed(scoreboardSendTask, 200L);
        scheduleRefresh();
    }

    /**
     * Refreshes the scoreboard views from the current score state.
     */
    public final void updateScoreboard() {
        Log.d("GameActivity", "updateViewScoreboard: GAME POINTS:   " + scoreState.points[1] + scoreState.points[0]);
        Log.d("GameActivity", "updateViewScoreboard: SERVER:   " + scoreState.server + "  " + scoreState.leftServer + "  " + scoreState.rightServer);
        // Highlight and button states come first, then the remote send, title and names, and
        // finally the score texts.
        updateServeHighlight();
        updateButtonsEnabled();
        scheduleRemoteUpdates();
        updateTitle();
        updateNameViews();

        if (matchConfig.gameKind == 0 || matchConfig.gameKind == 6) {
            if (!savedGame.scoreResolutionGame) {
                // Values go through resolvePlayerIndex, so the left view always shows the player
                // currently on the left. Resolution-only games show the current set's game count
                // instead of points.
                scoringText1.setText(scoreState.displayScores[resolvePlayerIndex(0)]);
                scoringText2.setText(scoreState.displayScores[resolvePlayerIndex(1)]);
            } else {
                scoringText1.setText(scoreState.setScores[scoreState.setIndex][resolvePlayerIndex(0)]);
                scoringText2.setText(scoreState.setScores[scoreState.setIndex][resolvePlayerIndex(1)]);
            }

            // Only the current set's column gets the main text colour; earlier columns keep their
            // colour. A setIndex outside 0 to 4 changes no colour.
            switch (scoreState.setIndex) {
                case 0:
                    ((TextView) findViewById(R.id.txt_top_set_1_1)).setTextColor(getResources().getColor(R.color.game_main_text));
                    ((TextView) findViewById(R.id.txt_top_set_2_1)).setTextColor(getResources().getColor(R.color.game_main_text));
                    break;
                case 1:
                    ((TextView) findViewById(R.id.txt_top_set_1_2)).setTextColor(getResources().getColor(R.color.game_main_text));
                    ((TextView) findViewById(R.id.txt_top_set_2_2)).setTextColor(getResources().getColor(R.color.game_main_text));
                    break;
                case 2:
                    ((TextView) findViewById(R.id.txt_top_set_1_3)).setTextColor(getResources().getColor(R.color.game_main_text));
                    ((TextView) findViewById(R.id.txt_top_set_2_3)).setTextColor(getResources().getColor(R.color.game_main_text));
                    break;
                case 3:
                    ((TextView) findViewById(R.id.txt_top_set_1_4)).setTextColor(getResources().getColor(R.color.game_main_text));
                    ((TextView) findViewById(R.id.txt_top_set_2_4)).setTextColor(getResources().getColor(R.color.game_main_text));
                    break;
                case 4:
                    ((TextView) findViewById(R.id.txt_top_set_1_5)).setTextColor(getResources().getColor(R.color.game_main_text));
                    ((TextView) findViewById(R.id.txt_top_set_2_5)).setTextColor(getResources().getColor(R.color.game_main_text));
                    break;
            }

            ((TextView) findViewById(R.id.txt_top_set_1_1)).setText(scoreState.setScores[0][resolvePlayerIndex(0)]);
            ((TextView) findViewById(R.id.txt_top_set_2_1)).setText(scoreState.setScores[0][resolvePlayerIndex(1)]);
            ((TextView) findViewById(R.id.txt_top_set_1_2)).setText(scoreState.setScores[1][resolvePlayerIndex(0)]);
            ((TextView) findViewById(R.id.txt_top_set_2_2)).setText(scoreState.setScores[1][resolvePlayerIndex(1)]);
            ((TextView) findViewById(R.id.txt_top_set_1_3)).setText(scoreState.setScores[2][resolvePlayerIndex(0)]);
            ((TextView) findViewById(R.id.txt_top_set_2_3)).setText(scoreState.setScores[2][resolvePlayerIndex(1)]);
            if (matchConfig.gameKind == 0 || matchConfig.gameKind == 6) {
                // While setWon is 1, the third set column shows the point scores. They are kept
                // as pending only when at least one side is not "00", so a reset to "00" does not
                // overwrite them.
                if (scoreState.setWon == 1) {
                    boolean firstEmpty = scoreState.displayScores[resolvePlayerIndex(0)].equals("00");
                    boolean secondEmpty = scoreState.displayScores[resolvePlayerIndex(1)].equals("00");
                    ((TextView) findViewById(R.id.txt_top_set_1_3)).setText(scoreState.displayScores[resolvePlayerIndex(0)]);
                    ((TextView) findViewById(R.id.txt_top_set_2_3)).setText(scoreState.displayScores[resolvePlayerIndex(1)]);
                    if (!firstEmpty || !secondEmpty) {
                        ((TextView) findViewById(R.id.txt_top_set_1_3)).setText(scoreState.displayScores[resolvePlayerIndex(0)]);
                        ((TextView) findViewById(R.id.txt_top_set_2_3)).setText(scoreState.displayScores[resolvePlayerIndex(1)]);
                        // These saved values are what addScore writes back into column 3 on the
                        // next point.
                        pendingScore1 = scoreState.displayScores[resolvePlayerIndex(0)];
                        pendingScore2 = scoreState.displayScores[resolvePlayerIndex(1)];
                    }

                    System.out.println("FUCK PADEL TENNIS " + pendingScore1 + " +++ " + pendingScore2);
                }
            }

            // The cast is valid because onCreate always stores a GameRuleConfig payload in
            // matchConfig.
            GameRuleConfig payload = (GameRuleConfig) matchConfig.payload;
            if (payload.tennisFormat.code
                    == 2) {
                ((TextView) findViewById(R.id.txt_top_set_1_4)).setText(scoreState.setScores[3][resolvePlayerIndex(0)]);
                ((TextView) findViewById(R.id.txt_top_set_2_4)).setText(scoreState.setScores[3][resolvePlayerIndex(1)]);
                ((TextView) findViewById(R.id.txt_top_set_1_5)).setText(scoreState.setScores[4][resolvePlayerIndex(0)]);
                ((TextView) findViewById(R.id.txt_top_set_2_5)).setText(scoreState.setScores[4][resolvePlayerIndex(1)]);
            }
        } else if (matchConfig.gameKind == 8) {
            // Type 8 mirrors the points into column 1 instead of showing set scores.
            Log.d("GameActivity", "updateViewScoreboard: GENERAL:   " + scoreState.points[1] + scoreState.points[0]);
            scoringText1.setText(scoreState.displayScores[resolvePlayerIndex(0)]);
            scoringText2.setText(scoreState.displayScores[resolvePlayerIndex(1)]);
            ((TextView) findViewById(R.id.txt_top_set_1_1)).setText(scoreState.displayScores[resolvePlayerIndex(0)]);
            ((TextView) findViewById(R.id.txt_top_set_2_1)).setText(scoreState.displayScores[resolvePlayerIndex(1)]);
        } else {
            // Other types show points in the main texts and first-set scores in column 1.
            scoringText1.setText(scoreState.displayScores[resolvePlayerIndex(0)]);
            scoringText2.setText(scoreState.displayScores[resolvePlayerIndex(1)]);
            ((TextView) findViewById(R.id.txt_top_set_1_1)).setText(scoreState.setScores[0][resolvePlayerIndex(0)]);
            ((TextView) findViewById(R.id.txt_top_set_2_1)).setText(scoreState.setScores[0][resolvePlayerIndex(1)]);
        }

    }

    /**
     * Synchronizes serving graphic indicators.
     */
    public final void updateServeHighlight() {
        // Type 8 only changes backgrounds, because onCreate hid its avatars.
        if (savedGame.gameType == 8) {
            if (scoreState.server == resolvePlayerIndex(0)) {
                player1TopLayout.setBackgroundResource(R.color.select_act_player);
                player2TopLayout.setBackgroundResource(0);
            } else if (scoreState.server == resolvePlayerIndex(1)) {
                player2TopLayout.setBackgroundResource(R.color.select_act_player);
                player1TopLayout.setBackgroundResource(0);
            } else {
                player2TopLayout.setBackgroundResource(0);
                player1TopLayout.setBackgroundResource(0);
            }
        } else if (scoreState.server == resolvePlayerIndex(0)) {
            player1TopLayout.setBackgroundResource(R.color.select_act_player);
            player2TopLayout.setBackgroundResource(0);
            player1Avatar.setVisibility(View.VISIBLE);
            player2Avatar.setVisibility(View.INVISIBLE);
        } else if (scoreState.server == resolvePlayerIndex(1)) {
            player2TopLayout.setBackgroundResource(R.color.select_act_player);
            player1TopLayout.setBackgroundResource(0);
            player1Avatar.setVisibility(View.INVISIBLE);
            player2Avatar.setVisibility(View.VISIBLE);
        } else {
            player2TopLayout.setBackgroundResource(0);
            player1TopLayout.setBackgroundResource(0);
            player1Avatar.setVisibility(View.INVISIBLE);
            player2Avatar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Controls the interactive enabled state conditions for controller scoring buttons.
     */
    public final void updateButtonsEnabled() {
        if (phase == 1) {
            // For types 0 and 6, button 1 ends up enabled only on the server's side. If server is
            // neither index, button 1 keeps its previous state.
            if (savedGame.gameType == 0 || savedGame.gameType == 6) {
                if (scoreState.server == resolvePlayerIndex(0)) {
                    leftButton1.setEnabled(true);
                    rightButton1.setEnabled(false);
                    leftButton3.setEnabled(true);
                    rightButton3.setEnabled(false);
                } else if (scoreState.server == resolvePlayerIndex(1)) {
                    leftButton1.setEnabled(false);
                    rightButton1.setEnabled(true);
                    leftButton3.setEnabled(false);
                    rightButton3.setEnabled(true);
                }
            } else {
                leftButton1.setEnabled(true);
                rightButton1.setEnabled(true);
            }

            leftButton2.setEnabled(true);
            rightButton2.setEnabled(true);
            leftButton3.setEnabled(true);
            rightButton3.setEnabled(true);
            leftButton4.setEnabled(true);
            rightButton4.setEnabled(true);
            // Restores the background of the button that was highlighted in phase 2.
            if (lastSelectedButton != null) {
                lastSelectedButton.setBackgroundResource(R.drawable.button_player_bg);
            }
        } else {
            // Phase 0 and phase 2 both disable every button. In phase 2, onPlayerButtonClick
            // re-enables the selected button right after this.
            leftButton1.setEnabled(false);
            rightButton1.setEnabled(false);
            leftButton2.setEnabled(false);
            rightButton2.setEnabled(false);
            leftButton3.setEnabled(false);
            rightButton3.setEnabled(false);
            leftButton4.setEnabled(false);
            rightButton4.setEnabled(false);
        }

    }

    /**
     * Syncs player names over default or tie-swap index mappings.
     */
    public final void updateNameViews() {
        // When sidesSwitched is set, the labels are swapped. This uses the same flag as
        // resolvePlayerIndex, so names and scores swap together.
        if (!scoreController.sidesSwitched) {
            // The labels contain markup, rendered with Html.fromHtml. The top and lower name rows
            // always match.
            topName1.setText(Html.fromHtml(savedGame.formatPlayer1Label(true)));
            topName2.setText(Html.fromHtml(savedGame.formatPlayer2Label(true)));
            name1.setText(Html.fromHtml(savedGame.formatPlayer1Label(true)));
            name2.setText(Html.fromHtml(savedGame.formatPlayer2Label(true)));
        } else {
            topName1.setText(Html.fromHtml(savedGame.formatPlayer2Label(true)));
            topName2.setText(Html.fromHtml(savedGame.formatPlayer1Label(true)));
            name1.setText(Html.fromHtml(savedGame.formatPlayer2Label(true)));
            name2.setText(Html.fromHtml(savedGame.formatPlayer1Label(true)));
        }

    }

    /**
     * Opens system alert pop-up prompts depending on [id].
     */
    public final void showGameDialog(int id) {
        // Builds a new dialog on every call. Its payload is the AlertParams that the cases below
        // edit directly.
        DialogBuilder builder = new DialogBuilder(this, R.style.AlertDialogCustom);
        boolean notCancelable = false;
        switch (id) {
            case 1:
                builder.setMessage(R.string.tiebreaker_dialog_message);
                builder.setTitle(R.string.tiebreaker_dialog_title);
                builder.setPositiveButton(R.string.yes, new GameDialogClickListener(this, 2));
                builder.setNegativeButton(R.string.no, new GameDialogClickListener(this, 10));
                break;
            case 2:
                builder.setMessage(R.string.super_tiebreaker_dialog_message);
                builder.setTitle(R.string.super_tiebreaker_dialog_title);
                builder.setPositiveButton(R.string.yes, new GameDialogClickListener(this, 15));
                builder.setNegativeButton(R.string.no, new GameDialogClickListener(this, 16));
                break;
            case 3:
                // Records elapsedAtPause and stops the match tick before the dialog appears. The
                // remote update then goes out with paused true.
                elapsedAtPause = System.currentTimeMillis() - matchStartTime;
                matchHandler.removeCallbacks(tickRunnable);
                paused = true;
                scheduleRemoteUpdates();
                builder.setMessage(R.string.pause_dialog_message);
                builder.setTitle(R.string.pause_dialog_title);
                // Only a type 8 countdown has a matchTimer to cancel here. Type 10 timers are
                // cancelled by toggleBasketballMatch before it calls this.
                if (savedGame.gameType == 8 && countdownEnabled) {
                    matchTimer.cancel();
                }

                AlertParams pauseParams = (AlertParams) builder.payload;
                // The OK text is read through the context stored in the params.
                pauseParams.positiveButtonText = pauseParams.context.getText(R.string.ok);
                pauseParams.positiveButtonListener = new GameDialogClickListener(this, 19);
                notCancelable = true;
                break;
            case 4:
                String messageTemplate = "";
                String playerName = "";
                // "##" in the message is replaced with the winner's label, by team whatever its side.
                if (scoreState.matchWinner == 0) {
                    messageTemplate = getResources().getString(R.string.winn_dialog_message);
                    playerName = savedGame.formatPlayer1Label(false);
                } else {
                    messageTemplate = getResources().getString(R.string.winn_dialog_message);
                    playerName = savedGame.formatPlayer2Label(false);
                }

                // The label carries markup for the name views; the message shows it as plain text.
                playerName = Html.fromHtml(playerName).toString();
                // Every "##" in the template is replaced.
                String winnerMessage = messageTemplate.replace("##", playerName);
                ((AlertParams) builder.payload).message = winnerMessage;
                builder.setTitle(R.string.winn_dialog_title);
                builder.setPositiveButton(R.string.yes, new GameDialogClickListener(this, 21));
                builder.setNegativeButton(R.string.statistics, new GameDialogClickListener(this, 3));
                notCancelable = true;
                break;
            case 5:
                builder.setMessage(R.string.connect_dialog_message);
                builder.setTitle(R.string.connect_dialog_title);
                builder.setPositiveButton(R.string.yes, new GameDialogClickListener(this, 4));
                builder.setNegativeButton(R.string.no, new DialogCancelListener(0));
                break;
            case 6:
                builder.setMessage(R.string.undo_dialog_message);
                builder.setTitle(R.string.undo_dialog_title);
                builder.setPositiveButton(R.string.yes, new GameDialogClickListener(this, 20));
                builder.setNegativeButton(R.string.no, new DialogCancelListener(3));
                break;
            case 7:
                builder.setMessage(R.string.display_mode_dialog_message);
                builder.setTitle(R.string.display_mode_dialog_title);
                builder.setPositiveButton(R.string.scoreboard, new GameDialogClickListener(this, 5));
                builder.setNegativeButton(R.string.advertisement, new GameDialogClickListener(this, 6));
                break;
            case 8:
                builder.setMessage(R.string.stat_new_game_dialog_message);
                builder.setTitle(R.string.stat_new_game_dialog_title);
                builder.setPositiveButton(R.string.yes, new GameDialogClickListener(this, 7));
                builder.setNegativeButton(R.string.no, new DialogCancelListener(1));
                break;
            case 9:
                // Type 9 uses team wording. The positive button chooses side 2 (listener 17) and
                // the negative button side 1 (listener 18).
                int selectServerPositive = matchConfig.gameKind == 9 ? R.string.start_team_2 : R.string.start_player_2;
                int selectServerNegative = matchConfig.gameKind == 9 ? R.string.start_team_1 : R.string.start_player_1;
                builder.setMessage(matchConfig.gameKind == 9 ? R.string.select_server_team_dialog_message : R.string.select_server_dialog_message);
                builder.setTitle(R.string.select_server_dialog_title);
                builder.setPositiveButton(selectServerPositive, new GameDialogClickListener(this, 17));
                builder.setNegativeButton(selectServerNegative, new GameDialogClickListener(this, 18));
                notCancelable = true;
                break;
            case 10:
                builder.setMessage(R.string.match_not_started_dialog_desc);
                builder.setTitle(R.string.match_not_started_dialog_title);
                builder.setPositiveButton(R.string.ok, null);
                break;
            case 11:
                builder.setMessage(R.string.match_started_dialog_desc);
                builder.setTitle(R.string.match_started_dialog_title);
                builder.setPositiveButton(R.string.ok, null);
                break;
            case 12:
                // Stops the clock for the next quarter but does not update elapsedAtPause.
                matchHandler.removeCallbacks(tickRunnable);
                paused = true;
                scheduleRemoteUpdates();
                builder.setMessage(R.string.basketball_start_next_quarter);
                builder.setTitle(R.string.basketball_next_quarter);
                builder.setPositiveButton(R.string.yes, new GameDialogClickListener(this, 11));
                builder.setNegativeButton(R.string.no, new GameDialogClickListener(this, 12));
                break;
            case 13:
                builder.setMessage(R.string.match_ended_dialog_desc);
                builder.setTitle(R.string.match_ended_dialog_title);
                builder.setPositiveButton(R.string.ok, null);
                break;
            case 14:
                builder.setMessage(R.string.time_over_dialog_message);
                builder.setTitle(R.string.time_over_dialog_tittle);
                // Clearing matchRunning lets the next toggleMatchTimer call for type 8 start the
                // clock again.
                paused = true;
                matchRunning = false;
                builder.setPositiveButton(R.string.yes, new GameDialogClickListener(this, 13));
                builder.setNegativeButton(R.string.no, new GameDialogClickListener(this, 14));
                break;
            case 15:
                // Title and neutral button are set straight on the params. The negative button
                // stores the don't-show choice through listener 9.
                builder.setMessage(R.string.ScorliWeb);
                AlertParams webParams = (AlertParams) builder.payload;
                webParams.title = "FYA";
                webParams.neutralButtonText = "Go to WebSite";
                webParams.neutralButtonListener = new GameDialogClickListener(this, 8);
                builder.setPositiveButton(R.string.ok, new DialogCancelListener(2));
                builder.setNegativeButton(R.string.dont_show, new GameDialogClickListener(this, 9));
                notCancelable = true;
                break;
            default:
                break;
        }

        // Only the dialogs that set this flag are made not cancelable before creation.
        if (notCancelable) {
            builder.setNotCancelable();
        }

        // Nothing is shown once the activity is finishing, because no window remains to attach the
        // dialog to.
        if (!isFinishing()) {
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    /**
     * Maps a screen side to a player index, swapped while the sides are switched.
     */
    public final int resolvePlayerIndex(int index) {
        // Example: with sidesSwitched true, 0 maps to 1 and 1 maps to 0. Any other index maps to 0
        // when switched and stays as it is otherwise.
        int resolved;
        if (scoreController.sidesSwitched) {
            if (index == 0) {
                resolved = 1;
            } else {
                resolved = 0;
            }
        } else {
            resolved = index;
        }

        return resolved;
    }

    public final void createShotClock(long duration) {
        // Ticks every 10 ms with listener id 2. It is not started here; a start button or
        // restoreShotClock starts it.
        shotClockTimer = new GameCountDownTimer(this, duration, 10L, 2);
    }

    public final void bindShotClockListeners() {
        // Start, pause, reset and timer-only buttons get ids 25 to 28. The short-shot button is
        // re-enabled and its listener from onCreate is replaced.
        startShotButton.setOnClickListener(new GameClickListener(this, 25));
        pauseShotButton.setOnClickListener(new GameClickListener(this, 26));
        resetShotButton.setOnClickListener(new GameClickListener(this, 27));
        showTimerButton.setOnClickListener(new GameClickListener(this, 28));
        if (shortShotButton != null) {
            shortShotButton.setEnabled(true);
            shortShotButton.setOnClickListener(new GameClickListener2(this, 1));
        }

    }

    public final void startMatchCountdown() {
        // Counts down the full matchDurationMs with a 1 ms interval and listener id 0.
        matchTimer = new GameCountDownTimer(this, matchDurationMs, 1L, 0).start();
    }

    public final void startCountdown(long duration) {
        // Listener id 1 counts down the given time. The caller passes 600000 ms for a new quarter,
        // or the saved remaining time on restore.
        matchTimer = new GameCountDownTimer(this, duration, 1L, 1).start();
    }

    public final void showStartShotButton() {
        // Shows the start button, marks the shot clock stopped, and resets its time and text to
        // the full duration.
        pauseShotButton.setVisibility(View.GONE);
        startShotButton.setVisibility(View.VISIBLE);
        shotClockRunning = false;
        setShotClockDuration();
    }

    public final void restoreShotClock() {
        // A restored match is treated as running, so onCreate skips the not-running listener
        // setup.
        matchRunning = true;
        startCountdown(savedGame.basketballCountdownTimerLeft);
        bindShotClockListeners();
        if (savedGame.isBasketballShotWasActive) {
            shotClockRunning = true;
            // Example: a saved 7300 ms shows " 7.3" and builds a new 7300 ms timer. It starts only
            // if it was not paused when saved.
            long shotTimeLeft = savedGame.basketballShotTimerLeft;
            shotClockMs = shotTimeLeft;
            shotClockText.setText(formatTime(shotTimeLeft));
            createShotClock(shotClockMs);
            if (!savedGame.isBasketballShotWasPaused) {
                shotClockPaused = false;
                startShotButton.setVisibility(View.GONE);
                pauseShotButton.setVisibility(View.VISIBLE);
                shotClockTimer.start();
            } else {
                shotClockPaused = true;
            }
        }

    }

    public final void setShotClockDuration() {
        if (savedGame.gameSubType == 1) {
            // Subtype 1 gives 24000 ms and every other subtype gives 12000 ms. The text comes from
            // a fixed string resource, not from formatTime.
            shotClockMs = 24000L;
            shotClockText.setText(R.string.shot_countdown_timer_5vs5);
        } else {
            shotClockMs = 12000L;
            shotClockText.setText(R.string.shot_countdown_timer_3vs3);
        }

    }

    public final void updateTitle() {
        TextView titleTextView = findViewById(R.id.txt_game_top_title);
        String titleText = "";
        switch (scoreState.displayState) {
            // -1 hides the title bar and returns. Values 0 to 5 pick a title string, and any other
            // value shows the bar with empty text.
            case -1:
                titleLayout.setVisibility(View.GONE);
                return;
            case 0:
                titleText = getResources().getString(R.string.game_top_title_game_point);
                break;
            case 1:
                titleText = getResources().getString(R.string.game_top_title_set_point);
                break;
            case 2:
                titleText = getResources().getString(R.string.game_top_title_match_point);
                break;
            case 3:
                titleText = getResources().getString(R.string.game_top_title_tiebreak_point);
                break;
            case 4:
                titleText = getResources().getString(R.string.game_top_title_super_tiebreak_point);
                break;
            case 5:
                titleText = getResources().getString(R.string.game_top_title_end_game);
                break;
        }

        titleTextView.setText(titleText);
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Determines icon representation based on current connected active socket devices.
     */
    public final void updateBleStatus(GameLabels label) {
        TextView stateText = findViewById(R.id.txt_ble_status);
        ImageView logoImage = findViewById(R.id.img_ble_logo);
        boolean isOnline = false;
        Iterator iterator = remoteModels.iterator();

        // The status counts as online if any remote is visible. A null label still shows not
        // connected, even when a remote is visible.
        while (iterator.hasNext()) {
            RemoteModel model = (RemoteModel) iterator.next();
            if (model.settings.visible) {
                isOnline = true;
                break;
            }
        }

        if (!isOnline || label == null) {
            logoImage.setImageResource(R.drawable.ic_bluetooth_disabled);
            stateText.setText(getResources().getString(R.string.state_not_connected));
            findViewById(R.id.btn_display_mode).setVisibility(View.GONE);
        } else {
            logoImage.setImageResource(R.drawable.ic_bluetooth_24dp);
            // When connected, the status shows the label's name and the display-mode button is
            // visible.
            stateText.setText(label.name);
            findViewById(R.id.btn_display_mode).setVisibility(View.VISIBLE);
        }
    }

}
