package c;

import android.content.Intent;

import h1.u0_2;

public final class b_2 extends u0_2 {
    @Override
    public final Object C(Intent intent, int resultCode) {
        // Passes the intent and code through unchecked, including a null intent.
        return new androidx.activity.result.a_2(intent, resultCode);
    }

    protected b_2() {
        super((int) 0);
    }
}
