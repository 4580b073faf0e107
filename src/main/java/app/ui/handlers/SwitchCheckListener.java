/*
 * Copies a switch's checked state into SettingGameActivity.countDownEnabled on every change,
 * including changes made from code through setChecked.
 */
package app.ui.handlers;

import android.widget.CompoundButton;

import screen.scorli.com.scorliscreen.SettingGameActivity;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingGameActivity activity;

    public SwitchCheckListener(SettingGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.countDownEnabled = isChecked;
    }
}
