/*
 * Collects alert settings into an AlertParams through chained setters, each returning this.
 * create() then copies them into an AndroidX AlertDialog.Builder. Made with the no-arg
 * constructor, the same class is a plain two-field holder, and the setters and create() must not
 * be called on it.
 */
package base;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Two roles in one shape. As a match-config holder (no-arg constructor) payload holds the rule
 * configs and gameKind the game type. As an alert builder payload holds the AlertParams and
 * gameKind the dialog theme; create() builds a real AlertDialog from them.
 */
public class DialogBuilder {
    public Object payload;
    public int gameKind;

    public DialogBuilder() {
    }

    public DialogBuilder(Context context, int themeResId) {
        // params() needs payload to hold an AlertParams; the no-arg constructor leaves it null.
        this.payload = new AlertParams(context);
        this.gameKind = themeResId;
    }

    private AlertParams params() {
        // On a config holder this throws ClassCastException. If payload is null the cast returns
        // null, and the caller's field access throws NullPointerException instead.
        return (AlertParams) payload;
    }

    public DialogBuilder setTitle(int titleId) {
        // getText keeps any styling of the string resource, unlike getString.
        params().title = params().context.getText(titleId);
        return this;
    }

    public DialogBuilder setMessage(int messageId) {
        params().message = params().context.getText(messageId);
        return this;
    }

    /**
     * A second call replaces the earlier text and listener.
     */
    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        params().positiveButtonText = params().context.getText(textId);
        params().positiveButtonListener = listener;
        return this;
    }

    /** A second call replaces the first, as in AlertDialog.Builder. */
    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        params().negativeButtonText = params().context.getText(textId);
        params().negativeButtonListener = listener;
        return this;
    }

    /** Makes the dialog one that the back key cannot dismiss. */
    public DialogBuilder setNotCancelable() {
        params().cancelable = false;
        return this;
    }

    public AlertDialog create() {
        AlertParams p = params();
        // gameKind is used here as the theme resource id.
        AlertDialog.Builder builder = new AlertDialog.Builder(p.context, gameKind)
                .setTitle(p.title)
                .setMessage(p.message)
                .setCancelable(p.cancelable);
        // Buttons are added only when a text was set, so a listener without a text is dropped.
        if (p.positiveButtonText != null) {
            builder.setPositiveButton(p.positiveButtonText, p.positiveButtonListener);
        }
        if (p.negativeButtonText != null) {
            builder.setNegativeButton(p.negativeButtonText, p.negativeButtonListener);
        }
        if (p.neutralButtonText != null) {
            builder.setNeutralButton(p.neutralButtonText, p.neutralButtonListener);
        }
        // Builds the dialog without showing it; showing is left to the caller.
        return builder.create();
    }
}
