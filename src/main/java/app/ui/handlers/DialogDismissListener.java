/*
 * Dialog button handler. For mode 0 it treats owner as a SettingGameActivity and starts the game
 * with saveAndStart(false); for any other mode it treats owner as a StatisticsActivity and
 * finishes it.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;
import screen.scorli.com.scorliscreen.SettingGameActivity;
import screen.scorli.com.scorliscreen.StatisticsActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {


    public final int mode;
    /**
     * Must be a SettingGameActivity when mode is 0 and a StatisticsActivity otherwise; a mismatch
     * makes the cast in onClick throw ClassCastException.
     */
    public final AppCompatActivity owner;



    public DialogDismissListener(AppCompatActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                SettingGameActivity settingGameActivity = (SettingGameActivity)this.owner;
                // SettingsButtonListener uses this as the connect dialog's No button, so declining
                // the connection still starts the game.
                settingGameActivity.saveAndStart(false);
                return;
            default:
                StatisticsActivity statisticsActivity = (StatisticsActivity)this.owner;
                statisticsActivity.finish();
                return;
        }
    }


}
