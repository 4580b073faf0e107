package h1;

import android.content.Intent;

/**
 * An activity-result contract's result parser: turns the returned intent and result code into
 * the contract's output.
 */
public abstract class u0_2 {
    public u0_2(int kind) {
    }

    public abstract Object C(Intent intent, int resultCode);
}
