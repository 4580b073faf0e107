/*
 * Defines the base type of the result parsers: one abstract method from an intent and result code
 * to an output.
 */
package contracts;

import android.content.Intent;

/**
 * An activity-result contract's result parser: turns the returned intent and result code into
 * the contract's output.
 */
public abstract class ResultParser {
    /**
     * kind is not stored.
     */
    public ResultParser(int kind) {
    }

    public abstract Object parseResult(Intent intent, int resultCode);
}
