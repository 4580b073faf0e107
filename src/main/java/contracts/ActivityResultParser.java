/*
 * Wraps an activity's returned intent and result code in an AndroidX ActivityResult.
 */
package contracts;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class ActivityResultParser extends ResultParser {
    @Override
    public final Object parseResult(Intent intent, int resultCode) {
        // Passes the intent and code through unchecked, including a null intent.
        return new ActivityResult(resultCode, intent);
    }

    /**
     * Passes kind 0, which ResultParser does not store.
     */
    protected ActivityResultParser() {
        super(0);
    }
}
