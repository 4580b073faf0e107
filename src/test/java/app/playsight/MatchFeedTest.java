/*
 * Robolectric tests that run the game screens and the tennis rule against a local FeedServer and
 * check what reaches it. Before each test the server starts on a free port, its URL goes into the
 * default shared preferences, and the static feed switch and current match are reset. Sends happen
 * on background threads, so the asserts either call server.await with a count and a timeout or use
 * waitFor. waitFor idles the main looper so that posted UI work, such as toasts and activity
 * starts, runs. saveGame writes the game and the feed switch that GameActivity reads when it
 * starts.
 */
package app.playsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.game.GameParam;
import app.history.GameHistoryEntry;
import app.playsight.match.PlaysightMatch;
import app.scoring.TennisScoreRule;
import feed.FeedServer;
import match.MatchInfo;
import screen.scorli.com.scorliscreen.GameActivity;
import screen.scorli.com.scorliscreen.PlaySightAPIActivity;
import screen.scorli.com.scorliscreen.R;
import screen.scorli.com.scorliscreen.SettingGameActivity;

/** The match feed against the stand-in server (loopback, a free port). */
@RunWith(RobolectricTestRunner.class)
public class MatchFeedTest {
    private FeedServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url() gives the address the app must be pointed
        // at.
        server = FeedServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("playsight_server_url", server.url()).commit();
        PlaysightMatch.feedUrl(RuntimeEnvironment.getApplication());
        // Both are statics on GameActivity, so they are reset here to keep one test's match or
        // switch from leaking into the next.
        GameActivity.playsightEnabled = false;
        GameActivity.currentMatch = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void saveGame(int type, int subType, boolean feedOn) {
        GameParam game = new GameParam();
        game.gameType = type;
        game.gameSubType = subType;
        game.gameTitle = "Final";
        game.player1Name = "Ann";
        game.player2Name = "Bea";
        game.player3Name = "Cat";
        game.player4Name = "Dot";
        // commit rather than apply, so the values are written before the next activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("GameSaved", new Gson().toJson(game))
                .putBoolean("connecting_switch_playsight", feedOn).commit();
    }

    /** Runs the main looper until done holds (background senders post back to it), 5 s at most. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of about 10 ms give roughly 5 s; idling the looper each round lets work
        // posted back from sender threads run.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject lastSet(JsonObject match) {
        // The last entry of sets is the set being played, or the final one once the match is over.
        return match.getAsJsonArray("sets").get(match.getAsJsonArray("sets").size() - 1).getAsJsonObject();
    }

    @Test
    public void startingAPadelMatchRegistersItWithTheFeed() throws Exception {
        saveGame(6, 0, true);
        Robolectric.buildActivity(GameActivity.class).setup();

        // No wait is used here, so the registration has to reach the server by the time setup
        // returns.
        List<String> sent = server.received("match");
        assertFalse(sent.isEmpty());
        JsonObject info = json(GameActivity.currentMatch.toString()).getAsJsonObject("matchInfo");
        // The first send must carry the same matchInfo as the match the screen keeps.
        assertEquals(json(sent.get(0)).getAsJsonObject("matchInfo"), info);
        assertEquals("Final", info.get("title").getAsString());
        // Players 1 and 2 are Home and 3 and 4 are Away: Bea, saved as player 2, is homePlayer2,
        // and Cat, player 3, is awayPlayer1.
        assertEquals("Bea", info.get("homePlayer2").getAsString());
        assertEquals("Cat", info.get("awayPlayer1").getAsString());
    }

    @Test
    public void aMatchStartsWithoutTheFeedWhenItIsOffOrDown() throws Exception {
        // With type 1 the second player is the away side, so Bea shows up as awayPlayer1, unlike
        // the doubles mapping above.
        saveGame(1, 0, false);
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(server.received("match").isEmpty());
        assertEquals("Bea", GameActivity.currentMatch.matchInfo.awayPlayer1);

        // Switch on, server gone: the game screen still opens with the match built from the saved game.
        server.stop();
        // Type 0 with subType 1: Dot as awayPlayer2 shows the doubles mapping, and the match
        // starts with one set.
        saveGame(0, 1, true);
        GameActivity.currentMatch = null;
        Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals("Dot", GameActivity.currentMatch.matchInfo.awayPlayer2);
        assertEquals(1, GameActivity.currentMatch.sets.length);

        // A server that takes the connection and never answers holds the screen a short wait only.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The socket completes connections at the TCP level, but nothing ever reads from them
            // or answers.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("playsight_server_url",
                    "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + silent.getLocalPort() + "/").commit();
            long begin = System.nanoTime();
            Robolectric.buildActivity(GameActivity.class).setup();
            // 4_000_000_000 ns is 4 s; setup has to return within that even though the request is
            // never answered.
            assertTrue(System.nanoTime() - begin < 4_000_000_000L);
            assertEquals("Dot", GameActivity.currentMatch.matchInfo.awayPlayer2);
        }
    }

    @Test
    public void aPointSendsTheMatchJson() throws Exception {
        saveGame(6, 0, true);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        // A tap on player1_content scores a point for Home.
        activity.findViewById(R.id.player1_content).performClick();

        // The sender runs on its own thread: wait for the JSON of the 15-0 point.
        waitFor(() -> server.received("match").stream().anyMatch(s -> s.contains("\"Home\":15")));
        // The points map is keyed by Side, so Home's 15 is read with side.Side.Home.
        assertEquals(15, (int) GameActivity.currentMatch.points.points.get(side.Side.Home));
    }

    @Test
    public void theConnectButtonConnectsWithTheKeyAndOpensTheFeedScreen() throws Exception {
        saveGame(0, 0, true);
        SettingGameActivity setup = Robolectric.buildActivity(SettingGameActivity.class).setup().get();

        setup.findViewById(R.id.btn_connect_playsight_game).performClick();

        // Waits up to 5000 ms for one connect request to arrive.
        server.await("connect", 1, 5000);
        // keys gives the key of each connect request in arrival order; exactly one request,
        // carrying the key as it was sent, is expected.
        assertEquals(List.of("0D9BD1B0CFEB72FD85B396333301F23A"), server.keys("connect"));
        Intent[] next = new Intent[1];
        // The activity start is posted to the UI thread, so waitFor has to idle the looper; the
        // one-slot array lets the lambda hand the intent out.
        waitFor(() -> (next[0] = shadowOf(setup).getNextStartedActivity()) != null);
        assertEquals(PlaySightAPIActivity.class.getName(), next[0].getComponent().getClassName());

        // Server down: no screen opens, the user is told.
        server.stop();
        // The same button with the server stopped takes the failure branch.
        setup.findViewById(R.id.btn_connect_playsight_game).performClick();
        String failed = setup.getString(R.string.playsight_connect_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // null shows that the earlier start was already taken and no new screen was opened.
        assertEquals(null, shadowOf(setup).getNextStartedActivity());
    }

    @Test
    public void submitSendsTheEightFields() throws Exception {
        PlaySightAPIActivity screen = Robolectric.buildActivity(PlaySightAPIActivity.class).setup().get();
        int[] ids = {R.id.editTextCourtNumber, R.id.editTextCourtDisplayName, R.id.editTextBestOfSet,
                R.id.editTextPointsToWinGame, R.id.editTextGamesToWinSet, R.id.editTextGamesToTiebreak,
                R.id.editTextPointsToWinTiebreak, R.id.editTextSequenceId};
        // Field i gets the text v0 to v7, so each JSON key below can be matched to its field by
        // index.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText("v" + i);
        }

        screen.findViewById(R.id.submitButton).performClick();

        // The court request's body is parsed as a JSON object.
        JsonObject court = json(server.await("court", 1, 5000).get(0));
        String[] keys = {"courtNumber", "courtDisplayName", "bestOfSets", "pointsToWinGame", "gamesToWinSet",
                "gamesToTiebreak", "pointsToWinTiebreak", "sequenceId"};
        // Exactly eight keys: no field is left out and none is added.
        assertEquals(8, court.size());
        for (int i = 0; i < keys.length; i++) {
            assertEquals("v" + i, court.get(keys[i]).getAsString());
        }
        // The screen only finishes after the send succeeds, and that happens off the main thread.
        waitFor(screen::isFinishing);

        // Server down: the screen stays and tells of the failure.
        PlaySightAPIActivity again = Robolectric.buildActivity(PlaySightAPIActivity.class).setup().get();
        // The second screen is built while the server is still up, and the server is stopped just
        // before the click.
        server.stop();
        again.findViewById(R.id.submitButton).performClick();
        String failed = again.getString(R.string.playsight_submit_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void confirmingANewTennisGameTellsTheFeedTheMatchEnded() throws Exception {
        saveGame(0, 0, true);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        // btn_new_game asks for confirmation in an AlertDialog, and the positive button confirms
        // it.
        activity.findViewById(R.id.btn_new_game).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted before the server is polled.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> ended = server.await("match/end", 1, 5000);
        assertEquals(1, ended.size());
        // The ended match carries its matchInfo, so the saved title Final comes through.
        assertEquals("Final", json(ended.get(0)).getAsJsonObject("matchInfo").get("title").getAsString());
    }

    /** Scores n points for team, as GameActivity does: the rule, then the display (which sends the JSON). */
    private static int score(TennisScoreRule rule, GameHistoryEntry entry, int team, int n) {
        int code = 0;
        for (int i = 0; i < n; i++) {
            code = rule.scorePoint(entry, team).code;
            rule.updateDisplayScores(entry);
        }
        // With n of 0 the code stays 0, so callers read it only after at least one point.
        return code;
    }

    @Test
    public void gamesAndAdvantageReachTheJson() throws Exception {
        GameActivity.currentMatch = MatchInfo.create("Ann", "", "Bea", "", "Final", 0);
        // The same arguments the scoring tests use for tennis: code 0, resolutionOnly false,
        // winByTwo true.
        TennisScoreRule rule = new TennisScoreRule(0, false, true);
        GameHistoryEntry entry = new GameHistoryEntry();

        // Switched on after the match is built, so every point from here on is sent.
        GameActivity.playsightEnabled = true;
        score(rule, entry, 0, 3);
        score(rule, entry, 1, 3);
        // Three points each make deuce, with Away showing 40.
        JsonObject deuce = json(GameActivity.currentMatch.toString());
        assertEquals(40, deuce.getAsJsonObject("points").getAsJsonObject("points").get("Away").getAsInt());

        // Advantage: only the JSON sent for that point carries the flag; the match itself drops it.
        score(rule, entry, 1, 1);
        // Seven points so far (3 + 3 + 1) mean seven sends; waiting for all seven keeps the count
        // checks below stable.
        List<String> sent = server.await("match", 7, 5000);
        assertEquals(7, sent.size());
        // Only the seventh send, Away at advantage, has awayAdvantage true, and Home never held
        // advantage.
        assertEquals(1, sent.stream().filter(s -> json(s).getAsJsonObject("points").get("awayAdvantage")
                .getAsBoolean()).count());
        assertTrue(sent.stream().noneMatch(s -> json(s).getAsJsonObject("points").get("homeAdvantage")
                .getAsBoolean()));
        assertFalse(GameActivity.currentMatch.points.awayAdvantage);

        score(rule, entry, 1, 1);
        // The eighth point wins the game for Away: games 1-0 to Away and the points back to 0.
        server.await("match", 8, 5000);
        JsonObject game = json(GameActivity.currentMatch.toString());
        assertEquals(1, lastSet(game).get("awayGames").getAsInt());
        assertEquals(0, lastSet(game).get("homeGames").getAsInt());
        assertEquals(0, game.getAsJsonObject("points").getAsJsonObject("points").get("Away").getAsInt());
        assertEquals(entry.server, game.get("server").getAsInt());
        // updateTime is a UTC time in ISO 8601 form with six fraction digits.
        assertTrue(game.get("updateTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{6}Z"));
    }

    @Test
    public void tiebreaksSetsAndTheEndReachTheJson() throws Exception {
        GameActivity.currentMatch = MatchInfo.create("Ann", "", "Bea", "", "Final", 0);
        TennisScoreRule rule = new TennisScoreRule(0, false, true);
        GameHistoryEntry entry = new GameHistoryEntry();
        entry.games[0] = 5;
        entry.games[1] = 6;

        // From games 5-6, four Home points make 6-6, and score returns code 1, the tie-break
        // offer.
        assertEquals(1, score(rule, entry, 0, 4));
        entry.gameWon = 1; // the tie-break the dialog accepts
        score(rule, entry, 0, 3);
        JsonObject tiebreak = lastSet(json(GameActivity.currentMatch.toString()));
        // Three tie-break points for Home: the set is on tie-break, Home's games stay at 6 and its
        // tiebreakPoints read 3.
        assertTrue(tiebreak.get("isOnTiebreak").getAsBoolean());
        assertEquals(3, tiebreak.getAsJsonObject("tiebreakPoints").get("Home").getAsInt());
        assertEquals(6, tiebreak.get("homeGames").getAsInt());

        // Four more make 7-0 in the tie-break, which wins the set 7-6; a new ongoing set is added,
        // so sets has two entries.
        score(rule, entry, 0, 4);
        JsonObject afterSet = json(GameActivity.currentMatch.toString());
        assertEquals(2, afterSet.getAsJsonArray("sets").size());
        JsonObject first = afterSet.getAsJsonArray("sets").get(0).getAsJsonObject();
        assertFalse(first.get("isOngoing").getAsBoolean());
        assertEquals(7, first.get("homeGames").getAsInt());
        assertTrue(lastSet(afterSet).get("isOngoing").getAsBoolean());
        assertFalse(lastSet(afterSet).get("isOnTiebreak").getAsBoolean());

        // Sets 1-1 at a super tie-break: the match ends at 10 points, with no set added after it.
        entry.sets[1] = 1;
        // setWon 1 accepts the super tie-break, as in the scoring tests; sets[0] is already 1 from
        // the set just won.
        entry.setWon = 1;
        // Nine Away points stay short of 10, so the match status is still 0.
        score(rule, entry, 1, 9);
        JsonObject superTiebreak = lastSet(json(GameActivity.currentMatch.toString()));
        assertTrue(superTiebreak.get("isOnSuperTiebreakSet").getAsBoolean());
        assertEquals(9, superTiebreak.getAsJsonObject("superTiebreakPoints").get("Away").getAsInt());
        assertEquals(0, GameActivity.currentMatch.matchInfo.status);

        // The tenth point ends the match: status becomes 5, the super tie-break set closes as one
        // game to Away, and no third set is added.
        score(rule, entry, 1, 1);
        JsonObject end = json(GameActivity.currentMatch.toString());
        assertEquals(5, end.getAsJsonObject("matchInfo").get("status").getAsInt());
        assertEquals(2, end.getAsJsonArray("sets").size());
        assertFalse(lastSet(end).get("isOngoing").getAsBoolean());
        assertEquals(1, lastSet(end).get("awayGames").getAsInt());
    }
}
