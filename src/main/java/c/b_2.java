package c;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import h1.u0_2;

public final class b_2 extends u0_2 {
    @Override
    public final Object C(Intent intent, int resultCode) {
        // Passes the intent and code through unchecked, including a null intent.
        return new ActivityResult(resultCode, intent);
    }

    protected b_2() {
        super((int) 0);
    }
}
