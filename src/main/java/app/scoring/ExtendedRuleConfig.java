/*
 * Adds an alternate point target and a win margin to RuleConfig.
 */
package app.scoring;

public final class ExtendedRuleConfig extends RuleConfig {
    public int altPointsToWin;
    public int winMargin;

    public ExtendedRuleConfig() {}
}
