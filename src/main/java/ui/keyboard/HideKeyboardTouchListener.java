/*
 * Hides the soft keyboard on any touch of the view it is set on, using the window token of
 * whichever view holds focus.
 */
package ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touch listener on a screen's content view. Mode 1, the only one used, hides the soft keyboard
 * and returns false, so the touch still reaches the views.
 */
public final class HideKeyboardTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Activity activity;

    public HideKeyboardTouchListener(int mode, Activity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so the touch changes nothing.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        // Returning false leaves the event unconsumed, so the touched views still get their clicks
        // and scrolls.
        return false;
    }
}
