/*
 * Text watcher on the settings screen that acts only in onTextChanged, with mode choosing which
 * field it watches. Mode 0 and the default mode copy the typed text onto the second or first serve
 * button, falling back to a hint or a string resource when the text is empty. Mode 1 reads the
 * text as a duration in minutes and stores it in milliseconds. It enables the countdown option
 * only while a duration is present.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;
import screen.scorli.com.scorliscreen.R;
import screen.scorli.com.scorliscreen.SettingGameActivity;

public final class SettingsTextWatcher implements TextWatcher {
    public final int mode;
    public final SettingGameActivity activity;

    public SettingsTextWatcher(SettingGameActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (mode) {
            case 0:
                if (charSequence.length() > 0) {
                    activity.serveTwoButton.setText(charSequence.toString());
                } else {
                    activity.serveTwoButton.setText(activity.serveHint);
                }
                return;
            case 1:
                if (charSequence.length() > 0) {
                    // Example: 15 gives 15 × 60,000 = 900,000 ms. Long.parseLong throws
                    // NumberFormatException on text that is not a whole number.
                    activity.durationValue = Long.parseLong(charSequence.toString()) * DateUtils.MINUTE_IN_MILLIS;
                    activity.countDownCheck.setEnabled(true);
                    activity.countDownLabel.setTextColor(ContextCompat.getColor(activity.getBaseContext(), R.color.game_main_text));
                    return;
                }
                // Clearing the field both disables and unchecks the countdown box, so the
                // countdown cannot stay on without a duration.
                activity.durationValue = 0;
                activity.countDownCheck.setEnabled(false);
                activity.countDownCheck.setChecked(false);
                activity.countDownLabel.setTextColor(ContextCompat.getColor(activity.getBaseContext(), R.color.text_hit));
                return;
            default:
                if (charSequence.length() > 0) {
                    activity.serveOneButton.setText(charSequence.toString());
                } else {
                    activity.serveOneButton.setText(R.string.start_player_1);
                }
        }
    }
}
