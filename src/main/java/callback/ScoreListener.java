/*
 * Gives the scoring code a reference to the GameActivity that owns it.
 */
package callback;

import screen.scorli.com.scorliscreen.GameActivity;

/**
 * The scoring controller's listener: lets the rules reach the game screen that owns them.
 */
public final class ScoreListener {
    public final GameActivity activity;

    public ScoreListener(GameActivity activity) {
        this.activity = activity;
    }
}
