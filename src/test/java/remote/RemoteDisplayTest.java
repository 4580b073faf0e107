package remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.game.GameLabels;
import app.game.GameParam;
import app.history.GameHistoryEntry;
import ble.RemoteModel;
import display.DisplayStandIn;
import screen.scorli.com.scorliscreen.GameActivity;
import screen.scorli.com.scorliscreen.R;

@RunWith(RobolectricTestRunner.class)
public class RemoteDisplayTest {
    private static final String MAC = "AA:BB:CC:00:00:09";
    private Application app;
    private DisplayStandIn display;
    /**
     * These lists belong to the test instance, so when one test connects several models they all
     * append here; that is why later checks use last() and size() instead of whole lists.
     */
    private final List<Object> connected = new ArrayList<>();
    private final List<Object> texts = new ArrayList<>();
    private final List<Object> ready = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        display = DisplayStandIn.install(MAC);
    }

    /**
     * Runs only tasks already due and never moves the clock; delayed work needs idleFor with a
     * duration.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GameActivity for a saved game of the type, with the display saved as the selected device. */
    private ActivityController<GameActivity> startGame(int type, int subType) {
        // The game is stored as JSON under GameSaved, the one-device list under ConnDevices and
        // the connecting switch on, so the built activity starts with the display selected.
        GameParam game = new GameParam();
        game.gameType = type;
        game.gameSubType = subType;
        game.gameTitle = "Final";
        game.displayTag1 = "HOME";
        game.displayTag2 = "GST";
        GameLabels device = new GameLabels();
        device.name = "Scorli";
        // The device's address travels in description, not in a field of its own.
        device.description = MAC;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("GameSaved", new Gson().toJson(game))
                .putString("ConnDevices", new Gson().toJson(Arrays.asList(device)))
                .putBoolean("connecting_switch", true).commit();
        // True means the info popup was dismissed for good, so no popup hides the dialogs later
        // tests open.
        app.getSharedPreferences("MyPrefs", 0).edit().putBoolean("showUpdatePopup", true).commit();
        // setup runs create, start and resume; the idle after it lets the connection finish and
        // the first frames arrive before the caller looks.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        return controller;
    }

    /** A RemoteModel connected to the display at the address, its three LiveData recorded. */
    private RemoteModel connect(String mac) {
        // A model with blank labels and a null third argument, used only through its connection
        // and send methods.
        RemoteModel model = new RemoteModel(app, new GameLabels(), null);
        model.stateData.observeForever(connected::add);
        model.errorData.observeForever(texts::add);
        model.resultData.observeForever(ready::add);
        // The remote device comes straight from the default adapter, with no scan before it.
        model.connection.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
        idle();
        return model;
    }

    private static Object last(List<Object> values) {
        // Throws on an empty list, so it is called only where at least one value must already be
        // there.
        return values.get(values.size() - 1);
    }

    @Test
    public void ready_sendsGameTitleElapsedScoreAndShotClock() {
        // The saved tag HOME arrives as HOM, so tags are cut to three characters; GST already
        // fits. The shot value 240 is 24000 ms in tenths, with the shot clock not running, and
        // elapsed time is whole seconds, so its tenths divide by ten.
        GameActivity a = startGame(10, 1).get();
        assertEquals(Arrays.asList(17, 12, 9, 15, 2, 16), display.opcodes());
        assertTrue(display.rejected.isEmpty());
        assertEquals("Final", display.title);
        assertEquals(10, display.gameType);
        assertEquals("HOM", display.tag1);
        assertEquals("GST", display.tag2);
        assertEquals(600, display.countdownSeconds);
        assertTrue(display.countdownActive);
        assertEquals(0, display.elapsedTenths % 10);
        assertEquals(240, display.shotValue);
        assertFalse(display.shotActive);
        // Once ready, the first model's settings carry the ready label, visible and enabled, and
        // the status view shows the saved device name.
        GameLabels settings = ((RemoteModel) a.remoteModels.get(0)).settings;
        assertEquals("Device Ready", settings.label);
        assertTrue(settings.visible && settings.enabled);
        assertEquals("Scorli", ((TextView) a.findViewById(R.id.txt_ble_status)).getText().toString());
    }

    @Test
    public void framesFollowTheGame_andCourtChangeResendsGameSwapped() {
        ActivityController<GameActivity> controller = startGame(3, 0);
        GameActivity a = controller.get();
        // Clears the frames sent at connect so only those caused by the two taps are compared.
        display.frames.clear();
        a.findViewById(R.id.player1_content).performClick();
        a.findViewById(R.id.player1_content).performClick();
        // Moving the clock 300 ms lets any delayed work run before the frames are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList(2, 10, 16), display.opcodes().subList(0, 3));
        assertArrayEquals(new int[]{2, 0}, display.points);

        display.frames.clear();
        // A court change sends just 17 and 12, the first two frames sendGame produces, now with
        // the two tags swapped.
        a.findViewById(R.id.btn_change_count).performClick();
        idle();
        assertEquals(Arrays.asList(17, 12), display.opcodes());
        assertEquals("GST", display.tag1);
        assertEquals("HOM", display.tag2);
        // One more point for player 1 makes the two scores differ, so the display's reversed order
        // can be told apart from the screen's.
        a.findViewById(R.id.player1_content).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int[] shown = a.scoreState.displayPoints;
        assertNotEquals(shown[0], shown[1]);
        assertArrayEquals(new int[]{shown[1], shown[0]}, display.points);

        // Destroying the activity must close the GATT connection it opened.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(display.gatt).isClosed());
    }

    /** Clicks the view, then the given button of the dialog it opens. */
    private static void choose(View view, int which) {
        view.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void advertisementKeepsTheDisplayModeButtonThatBringsTheScoreboardBack() {
        GameActivity a = startGame(3, 0).get();
        View mode = a.findViewById(R.id.btn_display_mode);
        // Negative chooses advertisement, mode 1, and the mode button must still be shown so the
        // scoreboard can be chosen again; positive returns mode 0 without leaving the game paused.
        choose(mode, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, display.displayMode);
        assertTrue(mode.isShown());
        choose(mode, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, display.displayMode);
        assertFalse(a.paused);
    }

    @Test
    public void generalGameClockStartTellsTheDisplayItRuns() {
        // The general game starts with its clock stopped, which the display already shows as
        // paused; one tap on the match timer must clear paused there too.
        GameActivity a = startGame(8, 0).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(display.paused);
        a.findViewById(R.id.match_timer_content).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(display.paused);
    }

    @Test
    public void encodings_game() {
        RemoteModel model = connect(MAC);
        GameParam g = new GameParam();
        g.scoreboard = new GameHistoryEntry();
        g.gameType = 8;
        g.displayTag1 = "AB";
        g.displayTag2 = "LONGNAME9";
        // 90000 ms is checked below as 90 countdown seconds.
        g.countDownTimerValue = 90000;
        g.isCountDownChecked = true;
        g.scoreResolutionGame = true;
        model.sendGame(g);
        assertEquals(Arrays.asList(17, 12, 13), display.opcodes());
        assertArrayEquals(new byte[]{17, 6, 0, 8, 1, 'A', 'B', 0, 0, 'L', 'O', 'N', 0, 0, 90, 1},
                display.frames.get(0));
        assertEquals("AB", display.name1);
        assertEquals("LONGNAME", display.name2);
        // The frame carries local wall-clock time counted as UTC epoch seconds; five seconds of
        // slack covers the test's own run time.
        long now = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC);
        assertTrue(Math.abs(now - display.clockSeconds) < 5);

        // With changeCount the tags swap. Type 11 is expected as 7 and type 6 as 0. An unchecked
        // countdown goes out inactive but still holds its 90 seconds.
        g.changeCount = true;
        g.gameType = 11;
        g.isCountDownChecked = false;
        model.sendGame(g);
        assertEquals(7, display.gameType);
        assertEquals("LON", display.tag1);
        assertEquals("AB", display.tag2);
        assertFalse(display.countdownActive);
        assertEquals(90, display.countdownSeconds);
        g.gameType = 6;
        model.sendGame(g);
        assertEquals(0, display.gameType);
        assertTrue(display.rejected.isEmpty());
    }

    @Test
    public void encodings_scoreboardAndTimers() {
        RemoteModel model = connect(MAC);
        GameParam g = new GameParam();
        GameHistoryEntry e = new GameHistoryEntry();
        // Server 0 and last winner 0 appear as side 0 and advantage 0; displayState 2 goes out as
        // service 2 both with and without changeCount.
        e.server = 0;
        e.lastWinner = 0;
        e.displayState = 2;
        e.displayPoints = new int[]{40, 15};
        e.games = new int[]{3, 4};
        e.sets = new int[]{1, 0};
        g.scoreboard = e;
        model.sendScoreboard(g);
        assertEquals(0, display.side);
        assertEquals(0, display.advantage);
        assertEquals(2, display.service);
        assertArrayEquals(new int[]{40, 15}, display.points);
        assertArrayEquals(new int[]{3, 4}, display.games);
        assertArrayEquals(new int[]{1, 0}, display.sets);
        // changeCount mirrors the board: side and advantage become 1 and every pair is reversed,
        // so points 40-15 become 15-40 and sets 1-0 become 0-1.
        g.changeCount = true;
        model.sendScoreboard(g);
        assertEquals(1, display.side);
        assertEquals(1, display.advantage);
        assertEquals(2, display.service);
        assertArrayEquals(new int[]{15, 40}, display.points);
        assertArrayEquals(new int[]{4, 3}, display.games);
        assertArrayEquals(new int[]{0, 1}, display.sets);
        // A last winner of -1 is passed through as -1 instead of being mirrored.
        e.lastWinner = -1;
        model.sendScoreboard(g);
        assertEquals(-1, display.advantage);

        // 24000 ms becomes 240, tenths of a second; the game timer value 1234 is passed through
        // unchanged.
        model.sendShotTimer(24000, true);
        assertTrue(display.shotActive);
        assertEquals(240, display.shotValue);
        model.sendGameTimer(true, 1234);
        assertTrue(display.timerRunning);
        assertEquals(1234, display.timerValue);
        model.sendGamePaused(true);
        assertTrue(display.paused);
        assertTrue(display.rejected.isEmpty());
    }

    @Test
    public void connection_reportsStateReadyAndDisconnect() {
        RemoteModel model = connect(MAC);
        // A good connection publishes true once, two progress texts and one result.
        assertEquals(Arrays.asList(true), connected);
        assertEquals(Arrays.asList("Connecting", "Discovering services"), texts);
        assertEquals(1, ready.size());
        model.connection.disconnect();
        idle();
        assertEquals(false, last(connected));
        assertEquals("Disconnected", last(texts));
        model.sendGamePaused(true);
        assertTrue(display.frames.isEmpty());
    }

    @Test
    public void connection_errors_refusedNoServiceAndDrop() {
        // A refused connection publishes false and errorCode:133, and never a result.
        display.accept = false;
        RemoteModel refused = connect(MAC);
        assertEquals(Arrays.asList(false), connected);
        assertEquals("errorCode:133", last(texts));
        assertTrue(ready.isEmpty());

        DisplayStandIn bare = DisplayStandIn.install("AA:BB:CC:00:00:0A");
        bare.offerService = false;
        RemoteModel noService = connect("AA:BB:CC:00:00:0A");
        assertEquals("errorCode:no display service", last(texts));
        assertTrue(ready.isEmpty());
        noService.sendGamePaused(true);
        assertTrue(bare.frames.isEmpty());

        // Re-accepting lets a third model connect and reach ready; drop(8) then ends the link from
        // the display side, published as errorCode:8, and sends are dropped again.
        display.accept = true;
        RemoteModel dropped = connect(MAC);
        assertEquals(1, ready.size());
        display.drop(8);
        idle();
        assertEquals(false, last(connected));
        assertEquals("errorCode:8", last(texts));
        dropped.sendGamePaused(true);
        assertTrue(display.frames.isEmpty());
    }

    @Test
    public void queue_framesGoOneAtATime_andFailedWriteIsReportedAndSkipped() {
        display.slow = true;
        RemoteModel model = connect(MAC);
        model.sendGamePaused(true);
        model.sendShotTimer(1200, true);
        model.sendGameTimer(false, 5);
        assertEquals(Arrays.asList(16), display.opcodes());
        idle();
        assertEquals(Arrays.asList(16, 16, 10), display.opcodes());

        // A non-zero write result fails the write: the error text is published and that frame
        // never arrives. Once writes succeed again the next frame still goes out, three frames
        // plus this one making four, and it clears paused.
        shadowOf(display.gatt).setWriteCharacteristicResult(1);
        model.sendGamePaused(false);
        idle();
        assertEquals("errorCode:write failed", last(texts));
        shadowOf(display.gatt).setWriteCharacteristicResult(0);
        model.sendGamePaused(false);
        idle();
        assertEquals(4, display.frames.size());
        assertFalse(display.paused);
    }
}
