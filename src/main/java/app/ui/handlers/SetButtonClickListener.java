/*
 * Maps a statistics set button to the set filter that StatisticsActivity.refreshStats takes.
 */
package app.ui.handlers;

import android.view.View;

import screen.scorli.com.scorliscreen.StatisticsActivity;

/**
 * Set filter button of the statistics screen: button 0 shows every set (filter -1), buttons 1-5
 * show the set with zero-based index buttonNumber - 1.
 */
public final class SetButtonClickListener implements View.OnClickListener {
    public final StatisticsActivity activity;
    public final int buttonNumber;

    public SetButtonClickListener(StatisticsActivity activity, int buttonNumber) {
        this.activity = activity;
        this.buttonNumber = buttonNumber;
    }

    @Override
    public final void onClick(View v) {
        // Example: button 3 calls refreshStats(2) and button 0 calls refreshStats(-1). Numbers
        // above 5 pass on unchecked, so 7 gives 6.
        activity.refreshStats(buttonNumber == 0 ? -1 : buttonNumber - 1);
    }
}
