/*
 * Lets a framework PreferenceActivity use AppCompat behaviour by routing content, menu, title,
 * configuration and lifecycle calls through one AppCompatDelegate, which is created on first use.
 * In creation the delegate runs before super, so its setup comes first. The later lifecycle
 * callbacks run super first and then notify the delegate. Only onCreate and setContentView(View)
 * are left open to subclasses; every other forwarding override is final.
 */
package app.ui.handlers;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Preference activity that forwards content, menu, title, configuration and lifecycle calls to a
 * delegate, an AppCompatDelegate.
 */
public abstract class DelegatingPreferenceActivity extends PreferenceActivity {
    /**
     * Stays null until the first getDelegate call, so code that reads the field directly instead
     * of calling getDelegate may see null.
     */
    public AppCompatDelegate delegate;

    public final AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // The null second argument means the delegate is given no extra AppCompatCallback.
            delegate = AppCompatDelegate.create(this, null);
        }

        return delegate;
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public final MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public final void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        getDelegate().onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppCompat expects the delegate's onCreate before super.onCreate, and applyDayNight also
        // runs before super.
        getDelegate().onCreate(savedInstanceState);
        getDelegate().applyDayNight();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public final void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Only the title reaches the delegate; the color argument goes to the framework alone.
        getDelegate().setTitle(title);
    }

    @Override
    public final void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }
}
