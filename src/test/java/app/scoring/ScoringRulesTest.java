/*
 * Tests each sport's scoring rule by driving one shared GameHistoryEntry e through scorePoint and
 * checking points, games, sets, server, display state and result codes. play applies rallies for
 * the listed teams in order, times repeats one team's rally n times, and texts formats the display
 * strings and checks them. setUp makes a fresh entry, clears the static DefaultRule.shortSetFlag
 * and sets a current match, because rules write the match status. Codes seen below are 0 for a
 * game or set won, 1 for a tie-break offer, 2 for a super tie-break offer, and 3 for a set end in
 * the rally sports.
 */
package app.scoring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.ActionModeBase;
import app.game.GameParam;
import app.history.GameHistoryEntry;
import match.MatchInfo;
import screen.scorli.com.scorliscreen.GameActivity;

/**
 * The scoring rules, built as GameActivity.createGameRules builds them from the RuleConfig values
 * GameActivity sets per game type. Robolectric because the rules log through android.util.Log, and
 * the side changes run through a real game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoringRulesTest {

    /**
     * Used by every helper; some tests swap in a new entry or a game screen's scoreState.
     */
    private GameHistoryEntry e;

    @Before
    public void setUp() {
        e = new GameHistoryEntry();
        // The flag is static, so it is reset both here and in tearDown to keep one test's setting
        // from reaching another.
        DefaultRule.shortSetFlag = Boolean.FALSE;
        // Rules write to GameActivity.currentMatch, which gets status 5 when a match ends, so one
        // has to exist.
        GameActivity.currentMatch = MatchInfo.create("A", "B", "C", "D", "Final", 0);
    }

    @After
    public void tearDown() {
        DefaultRule.shortSetFlag = Boolean.FALSE;
    }

    /**
     * Only pointsToWin and setsToWin are set; in these tests setsToWin acts as the best-of count,
     * so 5 needs three sets and 20 needs eleven.
     */
    private static RuleConfig config(int points, int sets) {
        RuleConfig c = new RuleConfig();
        c.pointsToWin = points;
        c.setsToWin = sets;
        return c;
    }

    /** Plays the given teams' rallies in order; returns the last result code. */
    private int play(ActionModeBase rule, int... teams) {
        // -1 comes back only when no team is given.
        int code = -1;
        for (int t : teams) {
            code = rule.scorePoint(e, t).code;
        }
        return code;
    }

    private int times(ActionModeBase rule, int team, int n) {
        int code = -1;
        for (int i = 0; i < n; i++) {
            code = rule.scorePoint(e, team).code;
        }
        return code;
    }

    private void texts(ActionModeBase rule, String left, String right) {
        // The two strings go into e.displayScores; scores below 10 get a leading zero, as 00, 04
        // and 07 show, while 150 keeps all its digits.
        rule.updateDisplayScores(e);
        assertArrayEquals(new String[]{left, right}, e.displayScores);
    }

    // ---- 0 tennis / 6 padel: TennisScoreRule(code, resolutionOnly, winByTwo) ----

    @Test
    public void tennisGameCallsDeuceAdvantageAndServeChange() {
        TennisScoreRule rule = new TennisScoreRule(0, false, true);
        // Love shows as 00 on both sides.
        texts(rule, "00", "00");
        play(rule, 0);
        texts(rule, "15", "00");
        // After 15-0, two more Home points and three Away points make 40-40, which is not a game
        // point while the rule is win by two.
        play(rule, 0, 0, 1, 1, 1);
        texts(rule, "40", "40");
        assertEquals(-1, e.displayState);
        // Away's point shows AD and makes Away lastWinner, and displayState 0 marks the game
        // point.
        play(rule, 1);
        texts(rule, "40", "AD");
        assertEquals(1, e.lastWinner);
        assertEquals(0, e.displayState);
        // Home levels, so the display goes back to 40-40 and lastWinner is cleared to -1.
        play(rule, 0);
        texts(rule, "40", "40");
        assertEquals(-1, e.lastWinner);
        play(rule, 0);
        texts(rule, "AD", "40");
        // The serve stays with team 0 during the game and only changes when the game ends.
        assertEquals(0, e.server);
        // Code 0 is the game win: games 1-0, points reset, the set row records 1, serve passes to
        // team 1 and the display goes back to 00.
        assertEquals(0, play(rule, 0));
        assertArrayEquals(new int[]{1, 0}, e.games);
        assertArrayEquals(new int[]{0, 0}, e.points);
        assertEquals("1", e.setScores[0][0]);
        assertEquals(1, e.server);
        assertEquals(-1, e.lastWinner);
        texts(rule, "00", "00");
    }

    @Test
    public void padelGoldenPointDecidesAtDeuce() {
        // winByTwo is false, so deuce gives no advantage.
        TennisScoreRule rule = new TennisScoreRule(1, false, false);
        play(rule, 0, 0, 0, 1, 1, 1);
        // with the golden point the level 40-40 is a game point
        assertEquals(0, e.displayState);
        // A single Away point from 40-40 wins the game 0-1.
        play(rule, 1);
        assertArrayEquals(new int[]{0, 1}, e.games);
        assertArrayEquals(new int[]{0, 0}, e.points);
    }

    @Test
    public void tiebreakOfferedAtSixAllAndPlayedToSevenByTwo() {
        TennisScoreRule rule = new TennisScoreRule(0, false, true);
        // From games 6-5, four Away points make 6-6 and return code 1, the tie-break offer.
        e.games = new int[]{6, 5};
        assertEquals(1, times(rule, 1, 4));
        assertArrayEquals(new int[]{6, 6}, e.games);
        // accepted (GameDialogClickListener sets gameWon 1); serve changes after point 1, then every 2
        e.gameWon = 1;
        e.server = 0;
        // The serve moves after point 1, back after point 3 and again after point 5, so each side
        // serves two in a row after the first.
        play(rule, 0);
        assertEquals(1, e.server);
        play(rule, 1, 1);
        assertEquals(0, e.server);
        play(rule, 0, 0);
        assertEquals(1, e.server);
        // Home has 1 + 2 + 3 = 6 and Away 2 + 4 = 6 tie-break points, and displayState 3 marks the
        // tie-break.
        times(rule, 0, 3);
        times(rule, 1, 4);
        assertArrayEquals(new int[]{6, 6}, e.points);
        assertEquals(3, e.displayState);
        rule.updateDisplayScores(e);
        // Tie-break points are padded just like game points.
        assertArrayEquals(new String[]{"06", "06"}, e.displayScores);
        // 7-6 is not two clear, so the sets stay 0-0.
        play(rule, 0);
        assertArrayEquals(new int[]{7, 6}, e.points);
        assertArrayEquals(new int[]{0, 0}, e.sets);
        // 8-6 wins the tie-break and the set: code 0, sets 1-0, games reset, the row reads 7-6,
        // setIndex 1, and gameWon goes back to -1 so the next offer is asked again.
        assertEquals(0, play(rule, 0));
        assertArrayEquals(new int[]{1, 0}, e.sets);
        assertArrayEquals(new int[]{0, 0}, e.games);
        assertArrayEquals(new String[]{"7", "6"}, e.setScores[0]);
        assertEquals(1, e.setIndex);
        assertEquals(-1, e.gameWon);
        // next set offers the tiebreak again; declined, the set needs two games
        e.games = new int[]{5, 6};
        // Four Home points from 5-6 make 6-6 and return the offer, code 1.
        assertEquals(1, times(rule, 0, 4));
        // gameWon 0 declines, so 7-6 does not end the set but 8-6 does, and two sets give Home the
        // match.
        e.gameWon = 0;
        times(rule, 0, 4);
        assertArrayEquals(new int[]{7, 6}, e.games);
        times(rule, 0, 4);
        assertArrayEquals(new int[]{2, 0}, e.sets);
        assertEquals(0, e.matchWinner);
    }

    @Test
    public void superTiebreakOfferedAtOneSetAllThenMatchEnds() {
        TennisScoreRule rule = new TennisScoreRule(0, false, true);
        // Sets 0-1 and games 5-3 in set index 1: Home's game wins the set 6-3, the sets stand 1-1,
        // code 2 offers the super tie-break and setIndex moves to 2.
        e.sets = new int[]{0, 1};
        e.games = new int[]{5, 3};
        e.setIndex = 1;
        assertEquals(2, times(rule, 0, 4));
        assertArrayEquals(new int[]{1, 1}, e.sets);
        assertEquals(2, e.setIndex);
        assertEquals(-1, e.matchWinner);
        // setWon 1 accepts the super tie-break.
        e.setWon = 1;
        // At 9-9 displayState is 4; 10-9 does not end the match and 11-9 does, so the decider is
        // won by two.
        times(rule, 0, 9);
        times(rule, 1, 9);
        assertEquals(4, e.displayState);
        play(rule, 0);
        assertEquals(-1, e.matchWinner);
        play(rule, 0);
        assertEquals(0, e.matchWinner);
        // the super tiebreak keeps its points for the set-end display
        assertArrayEquals(new int[]{11, 9}, e.points);
        // The ended match also sets status 5 on GameActivity.currentMatch.
        assertEquals(5, GameActivity.currentMatch.matchInfo.status);
    }

    @Test
    public void bestOfFiveOffersAtTwoAllAndEndsInSetRowFive() {
        // With code 2 the match runs to three sets won, as the asserts show.
        TennisScoreRule rule = new TennisScoreRule(2, false, true);
        e.sets = new int[]{2, 1};
        e.games = new int[]{0, 5};
        e.setIndex = 3;
        // Sets 2-1 and games 0-5: Away's game takes the set to make 2-2 and returns code 2, the
        // offer.
        assertEquals(2, times(rule, 1, 4));
        assertEquals(-1, e.matchWinner);
        // setWon 0 declines, so the fifth set is a normal set; Home's game from 5-0 wins it 6-0,
        // and with it the match.
        e.setWon = 0;
        e.games = new int[]{5, 0};
        times(rule, 0, 4);
        assertEquals(0, e.matchWinner);
        // setIndex ends at 5, one past row 4, the last played set, which holds 6-0.
        assertEquals(5, e.setIndex);
        assertArrayEquals(new String[]{"6", "0"}, e.setScores[4]);
        // GameActivity reads the row of setIndex
        assertEquals("0", e.setScores[e.setIndex][0]);
    }

    // ---- 1 table tennis: ThresholdRule ----

    @Test
    public void tableTennisServeEveryTwoPointsThenEveryPointAfterTenAll() {
        // Eleven points, best of five.
        ThresholdRule rule = new ThresholdRule(config(11, 5));
        int[] servers = new int[6];
        // Alternate rallies from 0-0; the server recorded after each of the six points shows the
        // change pattern.
        for (int i = 0; i < 6; i++) {
            play(rule, i % 2);
            servers[i] = e.server;
        }
        assertArrayEquals(new int[]{1, 1, 0, 0, 1, 1}, servers);
        // From 10-10 the serve changes after every point.
        e.points = new int[]{10, 10};
        e.server = 0;
        play(rule, 0);
        assertEquals(1, e.server);
        play(rule, 1);
        assertEquals(0, e.server);
        play(rule, 0);
        assertEquals(1, e.server);
        // 11-10 needs two clear: 13-11 ends the game
        play(rule, 0);
        assertArrayEquals(new int[]{0, 0}, e.points);
        assertArrayEquals(new int[]{1, 0}, e.sets);
        // The side that received first in that game serves first in the next.
        assertEquals(1, e.firstServer);
        assertEquals(1, e.server);
        // 21-point games change serve every five points
        ThresholdRule long21 = new ThresholdRule(config(21, 5));
        // At 2-2 in a 21-point game the point that makes 3-2 keeps the serve and the one that
        // makes 4-2 moves it.
        e.points = new int[]{2, 2};
        e.server = 0;
        play(long21, 0);
        assertEquals(0, e.server);
        play(long21, 0);
        assertEquals(1, e.server);
    }

    @Test
    public void tableTennisBestOfFiveAndSeven() {
        // Sets 2-2 and 10-9: Home's point wins the fifth game and the match.
        ThresholdRule five = new ThresholdRule(config(11, 5));
        e.sets = new int[]{2, 2};
        e.points = new int[]{10, 9};
        play(five, 0);
        assertEquals(0, e.matchWinner);
        e = new GameHistoryEntry();
        // Best of seven: at sets 3-2 Away's 11-9 levels them at 3-3, the match goes on, and row 0
        // of setScores reads 3 and 3.
        ThresholdRule seven = new ThresholdRule(config(11, 7));
        e.sets = new int[]{3, 2};
        e.points = new int[]{9, 10};
        play(seven, 1);
        assertArrayEquals(new int[]{3, 3}, e.sets);
        assertEquals(-1, e.matchWinner);
        assertArrayEquals(new String[]{"3", "3"}, e.setScores[0]);
    }

    // ---- 2 squash: DefaultRule ----

    @Test
    public void squashElevenByTwoBestOfFiveWithMatchPoint() {
        // pointsToWin is 15, yet with shortSetFlag false the asserts show games ending at 11 by
        // two.
        DefaultRule rule = new DefaultRule(config(15, 5));
        e.points = new int[]{9, 10};
        // 10-10: no game point, so displayState stays -1.
        play(rule, 0);
        assertEquals(-1, e.displayState);
        // 11-10 is game point for Home (displayState 0), and Home keeps the serve.
        play(rule, 0);
        assertArrayEquals(new int[]{11, 10}, e.points);
        assertEquals(0, e.displayState);
        assertEquals(0, e.server);
        // 12-10 wins the game, and the sets stand 1-0.
        play(rule, 0);
        assertArrayEquals(new int[]{1, 0}, e.sets);
        // Sets 2-1 and 9-3: 10-3 is match point (displayState 2); after one Away point, Home's
        // 11-4 ends the match.
        e.sets = new int[]{2, 1};
        e.points = new int[]{9, 3};
        play(rule, 0);
        assertEquals(2, e.displayState);
        play(rule, 1, 0);
        assertEquals(0, e.matchWinner);
        // The won match keeps its final points.
        rule.updateDisplayScores(e);
        assertArrayEquals(new String[]{"11", "04"}, e.displayScores);
    }

    @Test
    public void squashRacquetballBoxOnlyServerScoresToFifteenBestOfThree() {
        // With the flag on, only the server scores and games go to 15 in a best of three.
        DefaultRule.shortSetFlag = Boolean.TRUE;
        DefaultRule rule = new DefaultRule(config(15, 5));
        e.server = 0;
        // Away wins a rally on Home's serve, so it only takes the serve and no point is scored.
        play(rule, 1);
        assertArrayEquals(new int[]{0, 0}, e.points);
        assertEquals(1, e.server);
        // Fourteen points for Away as server; the fifteenth wins the game and the flag stays on.
        times(rule, 1, 14);
        assertArrayEquals(new int[]{0, 14}, e.points);
        play(rule, 1);
        assertArrayEquals(new int[]{0, 1}, e.sets);
        assertArrayEquals(new int[]{0, 0}, e.points);
        // Home serves and reaches 11 without winning, and four more make 15 and the sets 1-1.
        e.server = 0;
        times(rule, 0, 11);
        assertArrayEquals(new int[]{11, 0}, e.points);
        times(rule, 0, 4);
        assertArrayEquals(new int[]{1, 1}, e.sets);
        // at one set each the decider goes to 11
        times(rule, 0, 11);
        assertEquals(0, e.matchWinner);
        // The flag is back to FALSE once the match has ended.
        assertEquals(Boolean.FALSE, DefaultRule.shortSetFlag);
    }

    // ---- 3 badminton, 8 general: AlternatingRule modes 0 and 2 ----

    @Test
    public void badmintonTwentyOneByTwoCappedAtThirty() {
        // Mode 0, 21 points, best of three.
        AlternatingRule rule = new AlternatingRule(config(21, 3), 0);
        // From 20-20 the rally winner serves: 20-21 gives the serve to Away and 21-21 gives it
        // back to Home.
        e.points = new int[]{20, 20};
        play(rule, 1);
        assertEquals(1, e.server);
        play(rule, 0);
        assertEquals(0, e.server);
        assertArrayEquals(new int[]{21, 21}, e.points);
        // At 29-28, 29-29 goes on; Away's 30th point wins at 29-30 although it is only one clear,
        // and the match goes on at sets 0-1.
        e.points = new int[]{29, 28};
        play(rule, 1);
        assertArrayEquals(new int[]{29, 29}, e.points);
        play(rule, 1);
        assertArrayEquals(new int[]{0, 1}, e.sets);
        assertEquals(-1, e.matchWinner);
        // Sets 1-0 and 19-18: 20-18 is match point (displayState 2), and 21-18 ends the match.
        e.sets = new int[]{1, 0};
        e.points = new int[]{19, 18};
        play(rule, 0);
        assertEquals(2, e.displayState);
        play(rule, 0);
        assertEquals(0, e.matchWinner);
    }

    @Test
    public void generalPlaysOneSetTo199AndBasketballCounts() {
        // Mode 2, 199 points, one set: 198-199 wins outright with no two-point lead.
        AlternatingRule rule = new AlternatingRule(config(199, 1), 2);
        e.points = new int[]{198, 198};
        play(rule, 1);
        assertEquals(1, e.matchWinner);
        rule.updateDisplayScores(e);
        // The display shows three digits for scores of 100 and more, and a leading zero below 10.
        assertArrayEquals(new String[]{"198", "199"}, e.displayScores);
        e = new GameHistoryEntry();
        e.points = new int[]{150, 7};
        rule.updateDisplayScores(e);
        assertArrayEquals(new String[]{"150", "07"}, e.displayScores);
        // With 1000 points and 4 for setsToWin, three Away points are just counted and there is no
        // winner.
        ShortGameRule quarters = new ShortGameRule(config(1000, 4));
        e = new GameHistoryEntry();
        times(quarters, 1, 3);
        quarters.updateDisplayScores(e);
        assertArrayEquals(new String[]{"00", "03"}, e.displayScores);
        assertEquals(-1, e.matchWinner);
    }

    // ---- 7 beach volleyball: AlternatingRule mode 1, rotation inside a set ----

    @Test
    public void beachVolleyballSideOutRotatesServerNumbers() {
        // Mode 1, 21 points.
        AlternatingRule rule = new AlternatingRule(config(21, 3), 1);
        e.server = 0;
        e.leftServer = 0;
        e.rightServer = 1;
        // Home, already serving, wins, so the server and the numbers stay as they were.
        play(rule, 0);
        assertEquals(0, e.server);
        // Away wins on Home's serve: a side out, Away serves and its rightServer moves from 1 to
        // 0.
        play(rule, 1);
        assertEquals(1, e.server);
        assertEquals(0, e.rightServer);
        // Side out back to Home: leftServer moves from 0 to 1, and every rally has scored, giving
        // 2-1.
        play(rule, 0);
        assertEquals(0, e.server);
        assertEquals(1, e.leftServer);
        assertArrayEquals(new int[]{2, 1}, e.points);
        // an unknown server number stays unknown
        e.rightServer = -1;
        assertEquals(0, play(rule, 1));
        assertEquals(-1, e.rightServer);
    }

    // ---- 7 beach volleyball and 9 volleyball side changes, on a real game screen ----

    private static GameActivity screen(int type) {
        // Builds a real game screen from a saved game of the given type with four player names.
        GameParam g = new GameParam();
        g.gameType = type;
        g.player1Name = "Ann";
        g.player2Name = "Bob";
        g.player3Name = "Cid";
        g.player4Name = "Dee";
        g.scoreResolutionGame = true;
        Context app = RuntimeEnvironment.getApplication();
        // Both preferences are committed before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("GameSaved", new Gson().toJson(g)).commit();
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("showUpdatePopup", true).commit();
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void beachVolleyballSetsTo21Then15AndSideChanges() {
        GameActivity game = screen(7);
        // The screen's own rule and state are used, so side changes reach the screen's saved game.
        AlternatingRule rule = (AlternatingRule) game.scoreController;
        e = game.scoreState;
        e.points = new int[]{20, 10};
        // a set ends: code 3, the other team starts, and the 0-0 restart changes sides
        assertEquals(3, play(rule, 0));
        assertArrayEquals(new int[]{1, 0}, e.sets);
        assertArrayEquals(new int[]{0, 0}, e.points);
        assertEquals(1, e.server);
        assertEquals(true, rule.sidesSwitched);
        // The saved game's changeCount is set together with the rule's sidesSwitched.
        assertEquals(true, game.savedGame.changeCount);
        // In a 21-point set the sides change every seven points: at 0-6 they are still switched,
        // and the seventh point, 1-6, switches them back.
        times(rule, 1, 6);
        assertEquals(true, rule.sidesSwitched);
        play(rule, 0);
        assertEquals(false, rule.sidesSwitched);
        // the third set: 15 points, sides change every 5
        e.points = new int[]{0, 20};
        play(rule, 1);
        assertArrayEquals(new int[]{1, 1}, e.sets);
        assertEquals(true, rule.sidesSwitched);
        // Five points into the third set the sides change again, because this set goes to 15.
        times(rule, 0, 5);
        assertEquals(false, rule.sidesSwitched);
        // 14-3 plus one point ends the third set at 15, and with it the match.
        e.points = new int[]{14, 3};
        play(rule, 0);
        assertEquals(0, e.matchWinner);
        // volleyball changes sides once in the fifth set, at 8
        PickleballRule volley = new PickleballRule(config(25, 5));
        volley.owner = rule.owner;
        e = new GameHistoryEntry();
        e.sets = new int[]{2, 2};
        e.points = new int[]{7, 3};
        // Sets 2-2 and 7-3: Home's point to 8 switches sides, and five more Away points to 8-8 do
        // not switch them back.
        play(volley, 0);
        assertEquals(true, volley.sidesSwitched);
        play(volley, 1, 1, 1, 1, 1);
        assertEquals(true, volley.sidesSwitched);
    }

    // ---- 4 racquetball: TieBreakRule with GameActivity's ExtendedRuleConfig ----

    private static ExtendedRuleConfig racquetball(int subType, int pointType) {
        // subType 0 plays to 15 with winMargin 3 and others to 11 with winMargin 5; altPointsToWin
        // is always 11, and setsToWin is pointType + 1.
        ExtendedRuleConfig c = new ExtendedRuleConfig();
        c.pointsToWin = subType == 0 ? 15 : 11;
        c.altPointsToWin = 11;
        c.winMargin = subType == 0 ? 3 : 5;
        c.setsToWin = pointType + 1;
        return c;
    }

    @Test
    public void racquetballOnlyServerScoresAndDeciderGoesToEleven() {
        TieBreakRule rule = new TieBreakRule(racquetball(0, 0));
        e.server = 0;
        // Away wins on Home's serve, which is only a side out.
        play(rule, 1);
        assertArrayEquals(new int[]{0, 0}, e.points);
        assertEquals(1, e.server);
        // Away scores 14 as server; Home's first rally takes back the serve and its second scores,
        // 1-14.
        times(rule, 1, 14);
        play(rule, 0, 0);
        assertArrayEquals(new int[]{1, 14}, e.points);
        // Away's first rally takes back the serve, and its second scores 15 and wins the game,
        // sets 0-1.
        play(rule, 1, 1);
        assertArrayEquals(new int[]{0, 1}, e.sets);
        assertEquals(-1, e.matchWinner);
        e.server = 0;
        // Home serves and wins fifteen straight points, so the sets stand 1-1.
        times(rule, 0, 15);
        assertArrayEquals(new int[]{1, 1}, e.sets);
        // the deciding game: target 11, title "tiebreak", then match point at 10
        play(rule, 0);
        // The first decider point also sets gameWon 1 and displayState 3.
        assertEquals(1, e.gameWon);
        assertEquals(3, e.displayState);
        // Nine more make 10 for Home: match point (displayState 2) but no winner yet.
        times(rule, 0, 9);
        assertEquals(-1, e.matchWinner);
        assertEquals(2, e.displayState);
        // Away's first rally only takes the serve, and its second scores, 10-1.
        play(rule, 1);
        assertEquals(1, e.server);
        play(rule, 1);
        assertArrayEquals(new int[]{10, 1}, e.points);
        // Home's first rally takes back the serve, and its 11th point ends the match.
        play(rule, 0, 0);
        assertEquals(0, e.matchWinner);
        // the other box needs two clear
        e = new GameHistoryEntry();
        // pointType 1 needs two clear: 15-14 goes on and 16-14 wins the game.
        TieBreakRule byTwo = new TieBreakRule(racquetball(0, 1));
        e.points = new int[]{14, 14};
        play(byTwo, 0);
        assertArrayEquals(new int[]{15, 14}, e.points);
        play(byTwo, 0);
        assertArrayEquals(new int[]{1, 0}, e.sets);
    }

    // ---- 11 pickleball: PickleballRule mode 0 ----

    @Test
    public void pickleballDoublesServerNumbersAndOnlyServingSideScores() {
        // Doubles to 11, with setsToWin 20.
        PickleballRule rule = new PickleballRule(config(11, 20), true);
        e.server = 0;
        e.leftServer = 2;
        e.rightServer = 2;
        // Serving Home scores, 1-0.
        play(rule, 0);
        assertArrayEquals(new int[]{1, 0}, e.points);
        // the start server (2) loses: side out at once
        play(rule, 1);
        assertArrayEquals(new int[]{1, 0}, e.points);
        assertEquals(1, e.server);
        assertEquals(0, e.rightServer);
        // server 1 loses: server 2 of the same team
        play(rule, 0);
        assertEquals(1, e.server);
        assertEquals(1, e.rightServer);
        // Away, serving, scores to make 1-1.
        play(rule, 1);
        assertArrayEquals(new int[]{1, 1}, e.points);
        // server 2 loses: side out, the other team starts with server 1
        play(rule, 0);
        assertEquals(0, e.server);
        assertEquals(0, e.leftServer);
        assertArrayEquals(new int[]{1, 1}, e.points);
        // At 10-10 with Home serving, 11-10 is game point (displayState 0) but not yet a game,
        // since two clear are needed.
        e.points = new int[]{10, 10};
        e.leftServer = 1;
        play(rule, 0);
        assertEquals(0, e.displayState);
        assertArrayEquals(new int[]{0, 0}, e.sets);
        // a game ends with code 3: the winner serves, both server numbers back to 1
        assertEquals(3, play(rule, 0));
        assertArrayEquals(new int[]{1, 0}, e.sets);
        assertArrayEquals(new int[]{0, 0}, e.points);
        assertEquals(0, e.server);
        assertEquals(0, e.leftServer);
        assertEquals(0, e.rightServer);
        assertEquals(-1, e.matchWinner);
    }

    @Test
    public void pickleballSinglesEveryLostRallyPassesTheServe() {
        PickleballRule rule = new PickleballRule(config(11, 20), false);
        e.server = 0;
        e.leftServer = 0;
        e.rightServer = 0;
        // In singles every rally lost by the server passes the serve, and a side out scores
        // nothing, so it stays 0-0.
        play(rule, 1);
        assertEquals(1, e.server);
        play(rule, 0);
        assertEquals(0, e.server);
        assertArrayEquals(new int[]{0, 0}, e.points);
        // Sets 10-0 and points 10-0: Home's eleventh point wins the game, and its eleventh game
        // wins the match.
        e.sets = new int[]{10, 0};
        e.points = new int[]{10, 0};
        play(rule, 0);
        assertEquals(0, e.matchWinner);
    }

    // ---- 9 volleyball: PickleballRule mode 1 ----

    @Test
    public void volleyballRallyScoringTwentyFiveThenFifteenInTheFifth() {
        // The constructor without a flag gives mode 1, rally scoring.
        PickleballRule rule = new PickleballRule(config(25, 5));
        e.server = 0;
        e.leftServer = 0;
        e.rightServer = 0;
        // Away's rally scores, 0-1, and gives Away the serve.
        play(rule, 1);
        assertArrayEquals(new int[]{0, 1}, e.points);
        assertEquals(1, e.server);
        // At 23-23 Home wins back the serve at 24-23, and leftServer rotates to 1.
        e.points = new int[]{23, 23};
        play(rule, 0);
        assertEquals(0, e.server);
        assertEquals(1, e.leftServer);
        // 25-23 ends the set with code 3, and leftServer goes to -1 for the new set.
        assertEquals(3, play(rule, 0));
        assertArrayEquals(new int[]{1, 0}, e.sets);
        assertEquals(-1, e.leftServer);
        // The fifth set at sets 2-2 goes to 15: 14-12 is not the end and 15-12 is.
        e.sets = new int[]{2, 2};
        e.points = new int[]{13, 12};
        play(rule, 0);
        assertEquals(-1, e.matchWinner);
        play(rule, 0);
        assertEquals(0, e.matchWinner);
    }
}
