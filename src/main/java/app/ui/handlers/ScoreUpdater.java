/*
 * Runnable that applies a reported score to the GameActivity by comparing it with the last values
 * stored on the activity. A rise in either side's game count refreshes the scoreboard. A rise in
 * points adds one score for the matching player, with the left side checked before the right. The
 * reported points then become the stored last values for the next run.
 */
package app.ui.handlers;

import screen.scorli.com.scorliscreen.GameActivity;

public final class ScoreUpdater implements Runnable {
    public final GameActivity activity;
    public final int leftPoints;
    public final int rightPoints;
    public final int leftGames;
    public final int rightGames;

        public ScoreUpdater(GameActivity activity, int leftPoints, int rightPoints, int leftGames, int rightGames) {
            this.activity = activity;
            this.leftPoints = leftPoints;
            this.rightPoints = rightPoints;
            this.leftGames = leftGames;
            this.rightGames = rightGames;
        }

        @Override
        public final void run() {

            // If either side has 0 points, both stored points and stored games reset to 0. After
            // that, any nonzero game count triggers updateScoreboard.
            if (leftPoints == 0 || rightPoints == 0) {
                activity.lastLeftPoints = 0;
                activity.lastRightPoints = 0;
            }

            if (leftPoints == 0 || rightPoints == 0) {
                activity.lastLeftGames = 0;
                activity.lastRightGames = 0;
            }

            if (leftGames > activity.lastLeftGames || rightGames > activity.lastRightGames) {
                activity.updateScoreboard();
            }

            // At most one point is added per run, and the left side takes priority. Example: with
            // last values 2-3, a report of 3-4 adds only the left point, and the stored values
            // become 3-4.
            if (leftPoints > activity.lastLeftPoints) {
                activity.addScore(activity.resolvePlayerIndex(0));
            } else if (rightPoints > activity.lastRightPoints) {
                activity.addScore(activity.resolvePlayerIndex(1));
            }

            // Games are not stored back here; in this class, lastLeftGames and lastRightGames
            // change only through the reset above.
            activity.lastLeftPoints = leftPoints;
            activity.lastRightPoints = rightPoints;
        }
    }
