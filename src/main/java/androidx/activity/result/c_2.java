package androidx.activity.result;

/**
 * The game-config holder: b holds the tennis format code (ActionResult), c the racquetball
 * config (ExtendedRuleConfig) and d the config of every other type (RuleConfig).
 */
public final class c_2 {
    public Object b;
    public Object c;
    public Object d;

    public c_2(int id) {
    }
}
