/*
 * Stores the players, title and status of a match and builds a fresh PlaysightMatch for the feed.
 * create fills a MatchInfo and starts a single set and the point counts from one 0-0 map per side.
 * It also sets Home as server and stamps the update time in UTC.
 */
package match;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;

import app.playsight.match.PlaysightMatch;
import app.playsight.match.SetInfo;
import side.Side;

/**
 * Who plays the match, its title and its status in the match feed (-1 before the game is set up,
 * 0 while it is played, 5 when it is over).
 */
public final class MatchInfo {
    public String homePlayer1;
    public String homePlayer2;
    public String awayPlayer1;
    public String awayPlayer2;
    public String title;
    public int status;

    /**
     * A match at 0-0 in its first set, with Home serving.
     */
    public static PlaysightMatch create(String homePlayer1, String homePlayer2, String awayPlayer1,
            String awayPlayer2, String title, int status) {
        MatchInfo info = new MatchInfo();
        info.homePlayer1 = homePlayer1;
        info.homePlayer2 = homePlayer2;
        info.awayPlayer1 = awayPlayer1;
        info.awayPlayer2 = awayPlayer2;
        info.title = title;
        // Stored as given, with no check against the -1, 0 and 5 values.
        info.status = status;

        // SetInfo only reads ints from games. The copies below give the tiebreak points and the
        // current points their own maps, so changing one score never changes another.
        HashMap<Side, Integer> games = new HashMap<>();
        games.put(Side.Home, 0);
        games.put(Side.Away, 0);
        HashMap<Side, Integer> tiebreakPoints = new HashMap<>(games);

        PlaysightMatch match = new PlaysightMatch();
        match.matchInfo = info;
        match.sets = new SetInfo[]{new SetInfo(1, games, tiebreakPoints, false)};
        match.points = new PlaysightMatch.Points();
        match.points.points = new HashMap<>(games);
        match.server = 0;
        // Formats the current UTC time with six fraction digits and an offset; for a zero offset
        // the XXX pattern prints Z.
        match.updateTime = LocalDateTime.now(ZoneOffset.UTC).atOffset(ZoneOffset.UTC)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX"));
        return match;
    }
}
