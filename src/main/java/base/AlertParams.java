/*
 * Stores the pieces of an alert dialog until DialogBuilder turns them into a real dialog.
 */
package base;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The texts, buttons and flags of one alert dialog, collected by DialogBuilder before create().
 */
public class AlertParams {
    public final Context context;
    public CharSequence title;
    /**
     * Title and message are handed to the dialog builder even when still null.
     */
    public CharSequence message;
    /**
     * A button text left null makes create() leave that button out, whatever its listener.
     */
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    /**
     * Defaults to true, so the back key dismisses the dialog unless setNotCancelable is called.
     */
    public boolean cancelable = true;

    public AlertParams(Context context) {
        this.context = context;
    }
}
