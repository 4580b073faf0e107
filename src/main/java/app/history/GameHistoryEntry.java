/*
 * Plain holder for one scoreboard state. Each field starts at its "none" value and the constructor
 * sets every per-set text to "0". snapshot is its only behaviour and returns a copy that shares no
 * array with the original, so later in-place changes to the live entry never reach stored copies.
 */
package app.history;

/**
 * One scoreboard state. GameActivity keeps the live one; snapshots go on the undo stack and into
 * the saved history that StatisticsActivity reads. Stored as JSON, so it keeps a no-arg
 * constructor and plain public fields.
 */
public class GameHistoryEntry {
    // team that served first
    public int firstServer = 0;
    // serving team 0/1
    public int server = 0;
    // server number in team 0 and team 1: -1 not chosen, 0 = 1st, 1 = 2nd, 2 = pickleball start
    public int leftServer = -1;
    public int rightServer = -1;
    // team that won the match, -1 = open
    public int matchWinner = -1;
    // tiebreak: -1 not offered, 0 declined, 1 playing
    public int gameWon = -1;
    // super tiebreak: -1 not offered, 0 declined, 1 playing
    public int setWon = -1;
    // team on advantage, -1 none
    public int lastWinner = -1;
    // title: -1 none, 0 game point, 1 set point, 2 match point, 3 tiebreak, 4 super tiebreak, 5 end
    public int displayState = -1;
    // raw points of the running game or set
    public int[] points = new int[2];
    // games in the current set; the server numbers + 1 for the remote display of types 7/11
    public int[] games = new int[2];
    // sets (or games) won
    public int[] sets = new int[2];
    // capped or called values (0/15/30/40) for the remote display and the match feed
    public int[] displayPoints = new int[2];
    // big score texts ("07", "40", "AD")
    public String[] displayScores = new String[]{"00", "00"};
    // per-set texts; row = setIndex, which reaches 5 after a 3-2 five-set match
    public String[][] setScores = new String[6][2];
    public int setIndex = 0;
    public int maxSetIndex = 0;
    // per point: 0 for the side that won it, else -1
    public int pendingLeftSide = -1;
    public int pendingRightSide = -1;
    // line type 1, 2, 4 or 5 chosen for team 0 and team 1 (0/-1 = none)
    public int pendingLeftTeam = 0;
    public int pendingRightTeam = 0;

    /**
     * new String[6][2] starts out full of nulls, so every cell is set to "0" before any set is
     * played.
     */
    public GameHistoryEntry() {
        for (String[] row : setScores) {
            row[0] = "0";
            row[1] = "0";
        }
    }

    /**
     * Deep copy for the undo stack and the history: the rules change the arrays in place.
     */
    public GameHistoryEntry snapshot() {
        GameHistoryEntry copy = new GameHistoryEntry();
        copy.firstServer = firstServer;
        copy.server = server;
        copy.leftServer = leftServer;
        copy.rightServer = rightServer;
        copy.matchWinner = matchWinner;
        copy.gameWon = gameWon;
        copy.setWon = setWon;
        copy.lastWinner = lastWinner;
        copy.displayState = displayState;
        // Cloning an int array copies the values, so copy and original change independently.
        copy.points = points.clone();
        copy.games = games.clone();
        copy.sets = sets.clone();
        copy.displayPoints = displayPoints.clone();
        // Strings cannot change, so sharing them after this clone does not link the two entries.
        copy.displayScores = displayScores.clone();
        // Cloning only the outer array would copy row references, so each row is cloned
        // separately; the copy keeps the source's row count even if it is not 6.
        copy.setScores = new String[setScores.length][];
        for (int i = 0; i < setScores.length; i++) {
            copy.setScores[i] = setScores[i].clone();
        }
        copy.setIndex = setIndex;
        copy.maxSetIndex = maxSetIndex;
        copy.pendingLeftSide = pendingLeftSide;
        copy.pendingRightSide = pendingRightSide;
        copy.pendingLeftTeam = pendingLeftTeam;
        copy.pendingRightTeam = pendingRightTeam;
        return copy;
    }
}
