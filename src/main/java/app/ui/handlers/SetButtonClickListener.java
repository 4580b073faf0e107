package app.ui.handlers;

import android.view.View;

import screen.scorli.com.scorliscreen.StatisticsActivity;

/**
 * Set filter button of the statistics screen: button 0 shows every set (filter -1), buttons 1-5
 * show the set with zero-based index n - 1.
 */
public final class SetButtonClickListener implements View.OnClickListener {
    public final StatisticsActivity activity;
    public final int n;

    public SetButtonClickListener(StatisticsActivity activity, int n) {
        this.activity = activity;
        this.n = n;
    }

    @Override
    public final void onClick(View v) {
        activity.refreshStats(n == 0 ? -1 : n - 1);
    }
}
