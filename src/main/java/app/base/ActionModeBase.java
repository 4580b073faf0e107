package app.base;

import app.history.GameHistoryEntry;

import callback.ScoreListener;

import app.result.ActionResult;

import ble.RemoteModel;

import screen.scorli.com.scorliscreen.GameActivity;

/**
 * For updateGameActivity to work, owner must be a ScoreListener whose activity is a GameActivity.
 */
public abstract class ActionModeBase {

    public boolean titleOptional;

    public Object owner;

    public ActionModeBase(int kind) {
        if (kind != 1) {
            return;
        }
        titleOptional = false;
    }

    public void setTitleOptional(boolean optional) {
        titleOptional = optional;
    }

    // Toggles the court change and resends the game to every enabled, connected remote.
    public final void updateGameActivity() {
        // Flips on every call, so two calls restore the original value.
        titleOptional ^= true;
        GameActivity gameActivity = ((ScoreListener) owner).activity;
        gameActivity.updateNameViews();

        // Read after updateNameViews, so the game sent out carries the current court-change state.
        gameActivity.savedGame.changeCount = this.titleOptional;

        // Each remote has its own try: a throw from one remote is printed and the remaining
        // remotes still get the game.
        for (RemoteModel remoteModel : gameActivity.remoteModels) {
            if (remoteModel.settings.enabled && remoteModel.settings.visible) {
                try {
                    remoteModel.sendGame(gameActivity.savedGame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        gameActivity.updateScoreboard();
    }

    /**
     * The default does nothing, and createMenuItem defaults to null.
     */
    public void setMenuSource(GameHistoryEntry entry) {
    }

    public ActionResult createMenuItem(GameHistoryEntry entry, int player) {
        return null;
    }
}
