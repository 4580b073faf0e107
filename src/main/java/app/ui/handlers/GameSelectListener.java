/*
 * Click handler on the game selection screen that maps its mode to a game type id and passes it to
 * SelectGameActivity.selectGame.
 */
package app.ui.handlers;

import android.view.View;

import screen.scorli.com.scorliscreen.SelectGameActivity;

public final class GameSelectListener implements View.OnClickListener {
    public final int mode;
    public final SelectGameActivity activity;

    public GameSelectListener(SelectGameActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The mapping is not the identity. Mode 1 selects 10, modes 2 and 5 select 1 and 2, and
        // modes 8 and 9 select 9 and 8. Modes 0, 3, 4, 6 and 7 pass through unchanged, and any
        // mode outside 0 to 9 selects 11.
        switch (mode) {
            case 0:
                activity.selectGame(0);
                return;
            case 1:
                activity.selectGame(10);
                return;
            case 2:
                activity.selectGame(1);
                return;
            case 3:
                activity.selectGame(3);
                return;
            case 4:
                activity.selectGame(4);
                return;
            case 5:
                activity.selectGame(2);
                return;
            case 6:
                activity.selectGame(6);
                return;
            case 7:
                activity.selectGame(7);
                return;
            case 8:
                activity.selectGame(9);
                return;
            case 9:
                activity.selectGame(8);
                return;
            default:
                activity.selectGame(11);
                return;
        }
    }
}
