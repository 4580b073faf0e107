package app.base;

import app.history.GameHistoryEntry;

import callback.ScoreListener;

import app.result.ActionResult;

import ble.RemoteModel;

import screen.scorli.com.scorliscreen.GameActivity;

/**
 * For switchSides to work, owner must be a ScoreListener whose activity is a GameActivity.
 */
public abstract class ActionModeBase {

    public boolean sidesSwitched;

    public Object owner;

    public ActionModeBase(int kind) {
        if (kind != 1) {
            return;
        }
        sidesSwitched = false;
    }

    public void setSidesSwitched(boolean switched) {
        sidesSwitched = switched;
    }

    // Toggles the court change and resends the game to every enabled, connected remote.
    public final void switchSides() {
        // Flips on every call, so two calls restore the original value.
        sidesSwitched ^= true;
        GameActivity gameActivity = ((ScoreListener) owner).activity;
        gameActivity.updateNameViews();

        // Read after updateNameViews, so the game sent out carries the current court-change state.
        gameActivity.savedGame.changeCount = this.sidesSwitched;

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
     * The default does nothing, and scorePoint defaults to null.
     */
    public void updateDisplayScores(GameHistoryEntry entry) {
    }

    public ActionResult scorePoint(GameHistoryEntry entry, int player) {
        return null;
    }
}
