/*
 * Shows an action mode through an ActionBarContextView, which stores the title, subtitle, custom
 * view and title-optional flag instead of this object. The constructor builds the menu and
 * registers this object as the menu's callback. Menu events therefore come back to
 * onMenuModeChange and onMenuItemSelected, which pass them on to the ActionMode.Callback. The
 * prepare and destroy steps also go to that callback.
 */
package app.base;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;

import java.lang.ref.WeakReference;

/**
 * Action mode backed by an ActionBarContextView. Title and subtitle live in the view, and menu
 * events come back through MenuBuilder.Callback.
 */
public final class ActionModeImpl extends ActionMode implements MenuBuilder.Callback {
    /**
     * Used only to resolve string resource ids in setTitle(int) and setSubtitle(int). The menu and
     * the inflater use the context view's own context.
     */
    public final Context context;
    public final ActionBarContextView contextView;
    public final ActionMode.Callback callback;
    /**
     * Set by the first finish call, so onDestroyActionMode reaches the callback at most once.
     */
    public boolean finished;
    public final MenuBuilder menu;
    /**
     * Weak, so holding the mode does not keep a custom view alive. getCustomView may return null
     * once the view is collected.
     */
    public WeakReference customViewRef;

    public ActionModeImpl(Context context, ActionBarContextView contextView,
                   ActionMode.Callback callback) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        this.menu = new MenuBuilder(contextView.getContext());
        this.menu.setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Routes menu events back to onMenuModeChange and onMenuItemSelected.
        this.menu.setCallback(this);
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
        // Runs the callback's prepare step again on the same menu instance, so the callback can
        // update items in place.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        callback.onDestroyActionMode(this);
    }

    @Override
    public MenuBuilder getMenu() {
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public void setTitle(final int resId) {
        setTitle(context.getString(resId));
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public void setSubtitle(final int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? (View) customViewRef.get() : null;
    }

    @Override
    public void setCustomView(final View view) {
        contextView.setCustomView(view);
        // A null view clears the reference, so getCustomView then returns null rather than an
        // earlier view.
        customViewRef = (view != null) ? new WeakReference<>(view) : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Builds a new inflater on each call, using the context view's context like the menu does.
        return new SupportMenuInflater(contextView.getContext());
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.isTitleOptional();
    }

    @Override
    public void setTitleOptionalHint(boolean optional) {
        // The base implementation runs first, so ActionMode's stored hint and the view's flag
        // agree.
        super.setTitleOptionalHint(optional);
        contextView.setTitleOptional(optional);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Items are prepared through the callback before the overflow is shown, so it opens with
        // current content.
        invalidate();
        contextView.showOverflowMenu();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }
}
