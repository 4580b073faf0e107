package app.base;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import ui.menu.MenuCallback;
import ui.menu.MenuOption;

import java.lang.ref.WeakReference;

/**
 * Action mode backed by an ActionBarContextView. Title and subtitle live in the view, and menu
 * events come back through MenuCallback.
 */
public final class ActionModeImpl extends ActionModeBase implements MenuCallback {
    public final Context context;
    public final ActionBarContextView contextView;
    public final ActionModeCallback callback;
    public boolean finished;
    public final MenuOption menu;
    public WeakReference customViewRef;

    public ActionModeImpl(Context context, ActionBarContextView contextView,
                   ActionModeCallback callback) {
        // Kind 0 skips the base constructor's titleOptional assignment.
        super(0);

        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        this.menu = new MenuOption(contextView.getContext());
        this.menu.defaultShowAsAction = 1;
        // Routes menu events back to onModeChange and onItemSelected.
        this.menu.callback = this;
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void invalidate() {
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public void finish() {
        // onDestroyActionMode must fire only once; later calls are ignored.
        if (finished) {
            return;
        }
        finished = true;
        callback.onDestroyActionMode(this);
    }

    @Override
    public MenuOption getMenu() {
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public void setTitleRes(final int resId) {
        setTitle(context.getString(resId));
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public void setSubtitleRes(final int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? (View) customViewRef.get() : null;
    }

    @Override
    public void setCustomView(final View view) {
        contextView.setCustomView(view);
        // The view is held weakly so the mode does not keep it alive; getCustomView returns null
        // once it is collected.
        customViewRef = (view != null) ? new WeakReference<>(view) : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Returns a fresh inflater on each call, bound to the view's context.
        return new MenuInflaterCompat(contextView.getContext());
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.y;
    }

    @Override
    public void setTitleOptional(boolean optional) {
        // Keeps the base flag and the view in step; isTitleOptional reads the view.
        super.setTitleOptional(optional);
        contextView.setTitleOptional(optional);
    }

    @Override
    public void onModeChange(MenuOption menu) {
        invalidate();
        // d_3 may be null, so popup.l runs only when it is set.
        androidx.appcompat.widget.n_2 popup = contextView.d_3;
        if (popup != null) {
            popup.l();
        }
    }

    @Override
    public boolean onItemSelected(MenuOption menu, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }
}
