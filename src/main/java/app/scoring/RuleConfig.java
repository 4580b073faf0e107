package app.scoring;

/**
 * Holds the game configuration: winning points and sets.
 */
public class RuleConfig {
    /**
     * Read once by rule constructors and copied; later edits don't reach existing rules.
     */
    public int pointsToWin;
    public int setsToWin;

    public RuleConfig() {
    }
}
