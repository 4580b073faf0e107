package app.scoring;

import app.history.GameHistoryEntry;

public final class ThresholdRule extends ScoringRule {
    public final int pointModulus;
    public final int pointThreshold;

    /**
     * pointsToWin 11 gives modulus 2 and threshold 21. pointsToWin must be at least 4, or the
     * remainder check divides by zero.
     */
    public ThresholdRule(RuleConfig config) {
        super(config);
        this.pointModulus = this.pointsToWin / 4;
        this.pointThreshold = this.pointsToWin * 2 - 1;
    }

    @Override
    public final void setServingSide(GameHistoryEntry gameEntry, GameHistoryEntry before, int side) {
        // A set count differing from before the rally means a set just ended, so the other side starts
        // the new set.
        boolean setEnded = (gameEntry.sets[0] != before.sets[0] || gameEntry.sets[1] != before.sets[1]);

        if (setEnded) {
            gameEntry.firstServer = (gameEntry.firstServer == 0) ? 1 : 0;
            gameEntry.server = gameEntry.firstServer;
        } else {
            // With modulus 2 and threshold 21, the serve changes at sums 1, 3, 5 and so on, and
            // every point after 21.
            int scoreSum = gameEntry.points[0] + gameEntry.points[1];
            // Switch only beyond the threshold or when the sum leaves remainder 1 for the modulus
            if (!(scoreSum > this.pointThreshold || scoreSum % this.pointModulus == 1)) {
                return;
            }
            gameEntry.server = (gameEntry.server == 0) ? 1 : 0;
        }
    }
}
