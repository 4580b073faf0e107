package app.base;

import android.view.MenuInflater;
import android.view.View;

import app.playsight.match.PlaysightMatch;

import history.GameHistoryEntry;

import ui.menu.MenuOption;

import java.util.ArrayList;

import listener.ScoreListener;

import action.ActionResult;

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
        GameActivity gameActivity = (GameActivity) ((ScoreListener) owner).activity;
        PlaysightMatch playsightMatch = GameActivity.playsightMatch;
        gameActivity.refreshGame();

        // Read after refreshGame, so the game sent out carries the current court-change state.
        gameActivity.gameParam.changeCount = gameActivity.courtChange.active;

        // The try wraps the whole loop: a throw from one remote skips the remaining remotes, but
        // refreshViews still runs.
        try {
            for (RemoteModel remoteModel : (ArrayList<RemoteModel>) gameActivity.remoteModels) {
                if (remoteModel.settings.enabled && remoteModel.settings.connected) {
                    remoteModel.sendGame(gameActivity.gameParam);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        gameActivity.refreshViews();
    }

    public abstract View getCustomView();

    public abstract MenuInflater getMenuInflater();

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract void setTitle(CharSequence title);

    public abstract void setCustomView(View view);

    public abstract void setSubtitleRes(int resId);

    public abstract void finish();

    public abstract void setTitleRes(int resId);

    public abstract MenuOption getMenu();

    public abstract boolean isTitleOptional();

    /**
     * Invalidate the action mode and refresh the menu if necessary.
     */
    public abstract void invalidate();

    /**
     * The default does nothing, and createMenuItem defaults to null.
     */
    public void setMenuSource(GameHistoryEntry entry) {
    }

    public ActionResult createMenuItem(GameHistoryEntry entry, int i) {
        return null;
    }
}
