/*
 * Groups the per-sport rule configs into one object; every field starts null.
 */
package app.scoring;

import app.result.ActionResult;

/**
 * The game-config holder: tennisFormat holds the tennis format code, racquetballConfig the
 * racquetball config and ruleConfig the config of every other type.
 */
public final class GameRuleConfig {
    public ActionResult tennisFormat;
    public ExtendedRuleConfig racquetballConfig;
    public RuleConfig ruleConfig;

    /**
     * The id is not stored, so the fields are filled by assignment afterwards.
     */
    public GameRuleConfig(int id) {
    }
}
