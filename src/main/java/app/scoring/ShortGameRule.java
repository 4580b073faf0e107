package app.scoring;

/**
 * Plays with the config's targets and writes only to the config.
 */
public final class ShortGameRule extends ScoringRule {
    
    public ShortGameRule(RuleConfig config) {
        super(config);
        // Changes the config only after this rule has read it
        config.setsToWin = 4; 
    }
}
