package app.ui.handlers;

import screen.scorli.com.scorliscreen.GameActivity;

/**
 * Compares the current left and right points and games with the last values seen on the activity.
 * It fires the games-changed and point-scored callbacks, then stores the points.
 */
public final class ScoreUpdater implements Runnable {
    public final GameActivity activity;
    public final int xLimit;
    public final int yLimit;
    public final int xPos;
    public final int yPos;

        public ScoreUpdater(GameActivity activity, int xLimit, int yLimit, int xPos, int yPos) {
            this.activity = activity;
            this.xLimit = xLimit;
            this.yLimit = yLimit;
            this.xPos = xPos;
            this.yPos = yPos;
        }

        @Override
        public final void run() {
            int oldLeft = this.xLimit;
            int oldRight = this.yLimit;
            int newLeft = this.xPos;
            int newRight = this.yPos;
            GameActivity activity = this.activity;

            // If either side has 0 points, both stored points and stored games reset to 0. After
            // that, any nonzero game count triggers onGamesChanged.
            if (oldLeft == 0 || oldRight == 0) {
                activity.tieCountA = 0;
                activity.tieCountB = 0;
            }

            if (oldLeft == 0 || oldRight == 0) {
                activity.lastServeTeam = 0;
                activity.lastServeSide = 0;
            }

            if (newLeft > activity.lastServeTeam || newRight > activity.lastServeSide) {
                activity.updateScoreboard();
            }

            // At most one point is reported per run, and the left side is checked first.
            if (oldLeft > activity.tieCountA) {
                activity.addScore(activity.resolvePlayerIndex(0));
            } else if (oldRight > activity.tieCountB) {
                activity.addScore(activity.resolvePlayerIndex(1));
            }

            activity.tieCountA = oldLeft;
            activity.tieCountB = oldRight;
        }
    }
