/*
 * Applies one scored point to a game history entry under tennis-style rules and mirrors the
 * outcome onto the shared live match object held in GameActivity.currentMatch. scorePoint raises
 * the point count, then games and sets when a game ends, moves the server, picks a displayState
 * and returns a result code: 1 when games reach 6-6 outside a tiebreak, 2 when sets draw level at
 * the sets-to-win count. updateDisplayScores turns the raw counts that scorePoint leaves behind
 * into display strings and side maps, stamps a UTC update time, and hands a serialized copy of the
 * match to a background thread. Both methods read and write the same entry and the same match
 * object.
 */
package app.scoring;

import android.util.Log;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import java.util.HashMap;

import app.base.ActionModeBase;
import app.playsight.match.PlaysightMatch;
import app.playsight.match.SetInfo;
import app.history.GameHistoryEntry;
import app.result.ActionResult;
import screen.scorli.com.scorliscreen.GameActivity;
import side.Side;
import tasks.MatchUpdateRunnable;

public final class TennisScoreRule extends ActionModeBase {
    /**
     * True only for formatCode 1; it lowers the lead needed for the point-state check to 0 outside
     * a tiebreak.
     */
    public final boolean goldenPoint;
    public final int bestOfSets;
    /**
     * Maps a raw point count of 0 to 3 to its called score; updateDisplayScores clamps larger
     * counts to index 3, so 5 points still show as 40.
     */
    public final int[] pointValues = new int[]{0, 15, 30, 40};
    /**
     * Reassigned at the start of every scorePoint call, so any value set from outside lasts only
     * until the next point.
     */
    public int pointsToWin;
    /**
     * Selects the lead needed to close a game: 2 when set, otherwise 1.
     */
    public final boolean winByTwo;
    /**
     * When true, scorePoint skips point counting and treats every call as a game won by the given
     * team.
     */
    public boolean skipScoring = false;
    public TennisScoreRule(int formatCode, boolean resolutionOnly, boolean isWinByTwo) {

        super(1);
        // Sets in the match; this value only feeds the sets-to-win math: 5 gives 5 >> 1 = 2, 3
        // gives 1.
        bestOfSets = (formatCode == 2) ? 5 : 3;
        winByTwo = isWinByTwo;
        pointsToWin = 4;
        goldenPoint = formatCode == 1;
        skipScoring = resolutionOnly;
    }


    @Override
    public final ActionResult scorePoint(GameHistoryEntry historyEntry, int team) {

        // Code 0 stays unless a 6-6 game score or a level set score changes it below.
        ActionResult result = new ActionResult(0);
        // Static shared match; every change below is made in place on this one object.
        PlaysightMatch currentMatch = GameActivity.currentMatch;

        // determine points to win
        if (historyEntry.gameWon == 1) {
            // gameWon is checked first, so when both flags are 1 the target is 7 rather than 10.
            pointsToWin = 7;
        } else if (historyEntry.setWon == 1) {
            pointsToWin = 10;
        } else {
            pointsToWin = 4;
        }

        // score point
        boolean gameFinished = false;
        boolean hasMilestone = false;

        if (!skipScoring) {
            int otherTeam = (team == 0) ? 1 : 0;
            boolean inTiebreak = (historyEntry.gameWon == 1 || historyEntry.setWon == 1);
            // With a required lead of 1, a score such as 4-3 already closes the game, so the
            // advantage branch below is reached only when winByTwo is set.
            int requiredLead = winByTwo ? 2 : 1;

            // Score point
            int newScore = ++historyEntry.points[team];

            // Check for game end
            if (newScore >= pointsToWin) {
                // Worked trace with winByTwo outside a tiebreak: 4-3 gives lead 1, which is under
                // 2, so the scorer gets advantage; 4-4 gives lead 0, deuce; 5-3 gives lead 2,
                // game.
                int lead = newScore - historyEntry.points[otherTeam];

                if (lead >= requiredLead) {
                    // Game won
                    gameFinished = true;
                    // Point counts are cleared only when setWon is not 1; otherwise they are kept
                    // after the game ends.
                    if (historyEntry.setWon != 1) {
                        historyEntry.points[1] = 0;
                        historyEntry.points[0] = 0;
                    }
                    // Clearing lastWinner removes the AD marker that updateDisplayScores would
                    // otherwise show.
                    historyEntry.lastWinner = -1;
                } else if (lead == 1 && !inTiebreak) {
                    // Advantage
                    historyEntry.lastWinner = team;
                    historyEntry.displayState = 4;
                } else if (lead == 0) {
                    // Deuce
                    historyEntry.lastWinner = -1;
                }
            }

            if (!gameFinished) {
                // Update max set index
                if (historyEntry.setIndex > historyEntry.maxSetIndex) {
                    // maxSetIndex is only raised on points that do not end a game.
                    historyEntry.maxSetIndex = historyEntry.setIndex;
                }
            }
            if(gameFinished){
                hasMilestone = true;
            } else
                hasMilestone = false;
        } else {
            // Without point counting, each call goes straight to the game and set logic below.
            hasMilestone = true;

        }

        // process game/set winner
        if (hasMilestone) {
            int otherTeam = (team == 0) ? 1 : 0;

            // Score game
            int newGames = ++historyEntry.games[team];

            // Determine if set is won
            boolean setFinished = false;

            // Tiebreak trigger: no tiebreak running and both sides on 6 games; the set stays open
            // and the caller sees code 1.
            if (historyEntry.gameWon == -1 && newGames == 6 && newGames == historyEntry.games[otherTeam]) {
                // Tiebreak needed
                result.code = 1;
            } else if (historyEntry.gameWon == 1 || historyEntry.setWon == 1
                    || newGames >= 6 && (newGames - historyEntry.games[otherTeam] >= 2)) {
                // Tiebreak decided or set won by 2 games
                setFinished = true;
            }

            // Update scores display
            historyEntry.setScores[historyEntry.setIndex][0] = String.valueOf(historyEntry.games[0]);
            // Written before the games are reset below, so a finished set keeps its final score in
            // setScores.
            historyEntry.setScores[historyEntry.setIndex][1] = String.valueOf(historyEntry.games[1]);

            //PlaysightTennis Match Code


            SetInfo lastSet = currentMatch.sets[currentMatch.sets.length - 1];
            // The last SetInfo is updated here, before any new set is appended further down.
            lastSet.homeGames = historyEntry.games[0];
            lastSet.awayGames = historyEntry.games[1];


            HashMap<Side, Integer> updatedPoints = new HashMap<>();
            updatedPoints.put(Side.Home, 0);
            updatedPoints.put(Side.Away, 0);
            // A game has just ended, so the live point map is reset to 0-0 for both sides.
            currentMatch.points.points = updatedPoints;

            // Set to the side opposite the entry's current server; updateDisplayScores later
            // overwrites it with historyEntry.server.
            currentMatch.server = historyEntry.server == 0 ? 1 : 0;

            LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
            // The XXX offset field needs a zoned value, which is why the LocalDateTime is turned
            // into an OffsetDateTime with atOffset before formatting.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX");
            currentMatch.updateTime = now.atOffset(ZoneOffset.UTC).format(formatter);
            Log.d("TAG", "updateLiveStreamDataOnPlaysight: incrementGames");

            if (setFinished) {
                // Moving to the next set resets games to 0-0 and gameWon to -1, so that set starts
                // with no tiebreak running; setWon is left as it is.
                historyEntry.setIndex++;
                historyEntry.games[1] = 0;
                historyEntry.games[0] = 0;
                historyEntry.gameWon = -1;
            }
            // If set won, process set completion
            if (setFinished) {
                int newSets = ++historyEntry.sets[team];
                // Integer halving: best of 5 gives 2, best of 3 gives 1; the match is won only
                // when the set count passes this value, so at 3 or 2 sets.
                int setsToWin = bestOfSets >> 1;
                currentMatch.sets[currentMatch.sets.length - 1].isOngoing = false;

                // Check for match win
                boolean isMatchWon = false;
                // Level sets at the threshold with no super tiebreak running, such as 1-1 in best
                // of 3, return code 2 and the match goes on.
                if (historyEntry.setWon == -1 && newSets == setsToWin && newSets == historyEntry.sets[otherTeam]) {
                    result.code = 2;
                } else if (newSets > setsToWin) {
                    isMatchWon = true;
                    currentMatch.matchInfo.status = 5;

                }
                HashMap<Side, Integer> updatedGamesMap = new HashMap<>();
                updatedGamesMap.put(Side.Home, 0);
                updatedGamesMap.put(Side.Away, 0);

                HashMap<Side, Integer> updatedTiebreakMap = new HashMap<>();
                updatedTiebreakMap.put(Side.Home, 0);
                updatedTiebreakMap.put(Side.Away, 0);
                //create new set
                SetInfo newSetInfo = new SetInfo(currentMatch.sets.length + 1, updatedGamesMap, updatedTiebreakMap, false);
// Get the current sets array from currentMatch
                SetInfo[] currentSets = currentMatch.sets;

// Create a new array with one extra element
                SetInfo[] updatedSets = new SetInfo[currentSets.length + 1];

// Copy the existing sets into the new array
                System.arraycopy(currentSets, 0, updatedSets, 0, currentSets.length);

// Add the new set to the end of the new array
                updatedSets[currentSets.length] = newSetInfo;

// Assign the new array back to currentMatch.sets
                if (!isMatchWon) {
                    currentMatch.sets = updatedSets;
                }

                LocalDateTime setEndTime = LocalDateTime.now(ZoneOffset.UTC);
                currentMatch.updateTime = setEndTime.atOffset(ZoneOffset.UTC).format(formatter);
                Log.d("TAG", "updateLiveStreamDataOnPlaysight: _incrementSets");

                if (isMatchWon) {
                    // matchWinner not being -1 is what makes updateDisplayScores set the match
                    // status to 5.
                    historyEntry.matchWinner = team;
                }

            }
        }

        // toggle/update server
        if (historyEntry.gameWon == 1 || historyEntry.setWon == 1) {
            // In a tiebreak this total is taken after scoring, and after any reset of the counts
            // when the game ended.
            int totalPoints = historyEntry.points[0] + historyEntry.points[1];

            if (hasMilestone) {
                // When the tiebreak game has ended with its counts reset, the total is 0 and (0 >>
                // 1) % 2 is 0, so the server toggles.
                if (((totalPoints >> 1) % 2) == 1) {
                    // Keep the current server
                } else {
                    // Toggle server
                    historyEntry.server = (historyEntry.server == 0) ? 1 : 0;
                }
            } else {
                // Not a milestone - just check even/odd pattern
                if ((totalPoints % 2) == 1) {
                    // Toggle server
                    historyEntry.server = (historyEntry.server == 0) ? 1 : 0;
                }
            }
        } else {
            // Game won - toggle server
            if (hasMilestone) {
                // Outside a tiebreak the server changes only when a game has ended.
                historyEntry.server = (historyEntry.server == 0) ? 1 : 0;

            }
        }


        // Determine if a tiebreak is being played
        boolean inTiebreak = (historyEntry.gameWon == 1 || historyEntry.setWon == 1);

        // Determine minimum game/points threshold
        int minLead = (goldenPoint && !inTiebreak) ? 0 : 1;
        // Minimum is 0 only for the golden point outside a tiebreak, so there any point count at
        // pointsToWin - 1 qualifies even when level.
        int minGamesForSetPoint = 5;
        // Same halving as setsToWin: 1 for best of 3, 2 for best of 5.
        int setsNeededToWin = bestOfSets >> 1;

        int leader;
        int pointDifference;
        int gameLead;
        int setLead;

        // On equal points the else branch picks side 1 as leader, with a point difference of 0.
        if (historyEntry.points[0] > historyEntry.points[1]) {
            leader = 0;
            pointDifference = historyEntry.points[0] - historyEntry.points[1];
            gameLead = historyEntry.games[0] - historyEntry.games[1];
            setLead = historyEntry.sets[0] - historyEntry.sets[1];
        } else {
            leader = 1;
            pointDifference = historyEntry.points[1] - historyEntry.points[0];
            gameLead = historyEntry.games[1] - historyEntry.games[0];
            setLead = historyEntry.sets[1] - historyEntry.sets[0];
        }

        // Determine display state
        if (historyEntry.points[leader] >= (pointsToWin - 1) && pointDifference >= minLead) {
            // Game, set or match point state
            if (historyEntry.games[leader] < minGamesForSetPoint || (!inTiebreak && gameLead < 1)) {
                historyEntry.displayState = 0;
            } else if (historyEntry.sets[leader] <= (setsNeededToWin - 1) || setLead < 0) {
                historyEntry.displayState = 1;
                Log.d("PADEL_BUG", "TENNIS_GAME_TITLE_SET_POINT: ");

            } else {
                Log.d("PADEL_BUG", "TENNIS_GAME_TITLE_MATCH_POINT: ");
                historyEntry.displayState = 2;
            }
        } else if (historyEntry.gameWon == 1) {
            historyEntry.displayState = 3;
        } else if (historyEntry.setWon == 1) {
            historyEntry.displayState = 4;
        } else {
            historyEntry.displayState = -1;
        }
        return result;
    }


    @Override
    public final void updateDisplayScores(GameHistoryEntry historyEntry) {
        // Checks gameWon and setWon again because scorePoint may have changed them.
        Log.d("TAG", "normalizeScoreboard: " + winByTwo);
        PlaysightMatch currentMatch = GameActivity.currentMatch;

        boolean inTiebreak = historyEntry.gameWon == 1 || historyEntry.setWon == 1;

        if (inTiebreak) {
            // Tiebreak counts are shown raw and padded to two digits, capped at 99: 7 points shows
            // as "07".
            historyEntry.displayScores[0] = String.format("%02d", Math.min(99, historyEntry.points[0]));
            historyEntry.displayScores[1] = String.format("%02d", Math.min(99, historyEntry.points[1]));
            historyEntry.displayPoints[0] = Math.min(99, historyEntry.points[0]);
            historyEntry.displayPoints[1] = Math.min(99, historyEntry.points[1]);

            // The flags follow gameWon and setWon directly, so leaving a tiebreak clears them in
            // the else branch below.
            currentMatch.sets[currentMatch.sets.length - 1].isOnTiebreak = historyEntry.gameWon == 1;
            currentMatch.sets[currentMatch.sets.length - 1].isOnSuperTiebreakSet = historyEntry.setWon == 1;


            if (historyEntry.gameWon == 1) {
                HashMap<Side, Integer> tiebreakPointsMap = new HashMap<>();
                tiebreakPointsMap.put(Side.Home, historyEntry.displayPoints[0]);
                tiebreakPointsMap.put(Side.Away, historyEntry.displayPoints[1]);

                // Only the current, last set receives the tiebreak point map.
                currentMatch.sets[currentMatch.sets.length - 1].tiebreakPoints = tiebreakPointsMap;
            }
            if (historyEntry.setWon == 1) {
                HashMap<Side, Integer> superTiebreakPointsMap = new HashMap<>();
                superTiebreakPointsMap.put(Side.Home, historyEntry.displayPoints[0]);
                superTiebreakPointsMap.put(Side.Away, historyEntry.displayPoints[1]);

                currentMatch.sets[currentMatch.sets.length - 1].superTiebreakPoints = superTiebreakPointsMap;
            }
        } else {
            currentMatch.sets[currentMatch.sets.length - 1].isOnTiebreak = false;
            currentMatch.sets[currentMatch.sets.length - 1].isOnSuperTiebreakSet = false;

            // lastWinner 0 means home holds advantage; the other side shows its called score, so 5
            // points clamp to index 3 and show "40".
            if (historyEntry.lastWinner == 0) {
                currentMatch.points.homeAdvantage = true;
                currentMatch.points.awayAdvantage = false;

                historyEntry.displayScores[0] = "AD";
                historyEntry.displayScores[1] = String.format("%02d", pointValues[Math.min(3, historyEntry.points[1])]);
            } else if (historyEntry.lastWinner == 1) {
                currentMatch.points.homeAdvantage = false;
                currentMatch.points.awayAdvantage = true;

                historyEntry.displayScores[0] = String.format("%02d", pointValues[Math.min(3, historyEntry.points[0])]);
                historyEntry.displayScores[1] = "AD";
            } else {
                currentMatch.points.homeAdvantage = false;
                currentMatch.points.awayAdvantage = false;

                historyEntry.displayScores[0] = String.format("%02d", pointValues[Math.min(3, historyEntry.points[0])]);
                historyEntry.displayScores[1] = String.format("%02d", pointValues[Math.min(3, historyEntry.points[1])]);
            }

            // Live points carry the called score (0, 15, 30, 40), not the raw point count.
            historyEntry.displayPoints[0] = Math.min(99, pointValues[Math.min(3, historyEntry.points[0])]);
            historyEntry.displayPoints[1] = Math.min(99, pointValues[Math.min(3, historyEntry.points[1])]);

            HashMap<Side, Integer> pointsMap = new HashMap<>();
            pointsMap.put(Side.Home, historyEntry.displayPoints[0]);
            pointsMap.put(Side.Away, historyEntry.displayPoints[1]);
            currentMatch.points.points = pointsMap;


        }

        // The entry's server replaces the value that scorePoint put on the match.
        currentMatch.server = historyEntry.server;

        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX");
        currentMatch.updateTime = now.atOffset(ZoneOffset.UTC).format(formatter);
        Log.d("TAG", "updateLiveStreamDataOnPlaysight: normalizeScoreboard");

        // Status 5 is the same value scorePoint sets when the match is won.
        if (historyEntry.matchWinner != -1) {
            currentMatch.matchInfo.status = 5;
        }
        // The string is built before the thread starts, so the background task gets a fixed
        // snapshot while the live object keeps changing.
        String jsonMatchData = GameActivity.currentMatch.toString();

        // Hand the serialized match to a background task
        new Thread(new MatchUpdateRunnable(15, jsonMatchData)).start();

        // Clear advantage flags
        currentMatch.points.homeAdvantage = false;
        // Cleared only after serialization, so the advantage reaches the snapshot while the live
        // object is left with both flags false.
        currentMatch.points.awayAdvantage = false;
    }

}
