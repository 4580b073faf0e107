/*
 * Holds one set's score as the match feed serializes it: the games as two ints and the tiebreak
 * points as maps keyed by Side.
 */
package app.playsight.match;

import java.util.HashMap;
import java.util.Map;

import side.Side;

/**
 * One set of a match feed: games per side, and the tiebreak or super tiebreak points while one is played.
 */
public final class SetInfo {
    public int setNumber;
    public int homeGames;
    public int awayGames;
    /**
     * True from the set's creation until the scoring rule closes it.
     */
    public boolean isOngoing = true;
    public boolean isOnTiebreak;
    public boolean isOnSuperTiebreakSet;
    public Map<Side, Integer> tiebreakPoints;
    public Map<Side, Integer> superTiebreakPoints;

    public SetInfo(int setNumber, HashMap<Side, Integer> games, HashMap<Side, Integer> tiebreakPoints,
            boolean isOnTiebreak) {
        this.setNumber = setNumber;
        // Unboxing throws NullPointerException when games lacks either Side.
        this.homeGames = games.get(Side.Home);
        this.awayGames = games.get(Side.Away);
        // Kept by reference, while superTiebreakPoints gets its own copy, so changing one of the
        // two maps never changes the other.
        this.tiebreakPoints = tiebreakPoints;
        this.superTiebreakPoints = new HashMap<>(tiebreakPoints);
        this.isOnTiebreak = isOnTiebreak;
    }
}
