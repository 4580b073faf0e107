/*
 * Smoke run that launches the splash activity under Robolectric, follows the intent it starts into
 * SelectGameActivity and prints the visible text and named images of each screen to standard
 * output. Nothing is asserted beyond the splash starting some activity.
 */
package screen.scorli.com.scorliscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: launches the launcher activity (the splash) under Robolectric, follows it to the
 * sport selection and prints what each screen shows. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permission sets the splash declares are granted up front, so no permission request
        // interrupts the start.
        shadowOf(app).grantPermissions(SplashActivity.scanPermissions);
        shadowOf(app).grantPermissions(SplashActivity.legacyPermissions);
        // Tries begin behind the connection PIN gate.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("EnterPassword", true).apply();

        // Printed before any idling, so this is the splash as first laid out.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // Two seconds of main looper time let the splash's delayed start run. Robolectric only
        // records the started intent, so the next screen is built by hand from it, always as
        // SelectGameActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the splash opened no screen");
        }
        Activity selection = Robolectric.buildActivity(SelectGameActivity.class, next).setup().get();
        print(selection);
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views print only when they hold text; images print only when they have an id, shown
        // by its resource entry name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            System.out.println(indent + "image " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The same indent is passed down, so the output is one flat list in layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
