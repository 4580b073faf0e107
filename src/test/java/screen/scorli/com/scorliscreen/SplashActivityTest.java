/*
 * Tests the splash screen's timed sequence. The logo fades in over 500 ms, then a runtime
 * permission request is made, using a different set below API 31. After the results, a delayed
 * move to the selection screen must happen exactly once, and the splash finishes. When connecting
 * is on and no PIN has been entered, a PIN dialog stands in front of that move. Robolectric's main
 * looper is advanced by fixed times so each delayed step fires in order.
 */
package screen.scorli.com.scorliscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void behindPinGate() {
        prefs.edit().putBoolean("EnterPassword", true).commit();
    }

    @Test
    public void fadesAsksScanPermissionsThenOpensSelectionOnceAndFinishes() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        Animation fade = splash.findViewById(R.id.img_splash_logo).getAnimation();
        assertTrue(fade instanceof AlphaAnimation);
        assertEquals(500, fade.getDuration());
        // The fade is checked right after create; the remaining lifecycle steps are then run by
        // hand.
        controller.start().postCreate(null).resume().visible();

        // 600 ms, just past the 500 ms fade, is enough for the permission request to be made,
        // while no screen has opened yet.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(SplashActivity.scanPermissions, request.requestedPermissions);
        // Request code 10 is the code the result callbacks below pass back.
        assertEquals(10, request.requestCode);
        assertNull(nextScreen(splash));

        shadowOf(app).grantPermissions(SplashActivity.scanPermissions);
        // All four results are 0, Android's granted value, so the splash goes on to navigation.
        splash.onRequestPermissionsResult(10, SplashActivity.scanPermissions, new int[]{0, 0, 0, 0});
        // A second call within the second posts the navigation again: it must run once only.
        splash.proceedToMain();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // After one second exactly one selection launch is recorded; the following null shows the
        // duplicate post did not start the screen again.
        assertEquals(SelectGameActivity.class.getName(), nextScreen(splash));
        assertNull(nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void legacySetBelowApi31AndDeniedResultAsksCoarseLocation() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SDK_INT is faked as 30 only while the delayed request runs, and restored in finally so
        // later tests see the real level.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertArrayEquals(SplashActivity.legacyPermissions,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        // -1 is Android's denied value: refusing the first legacy permission must lead to a new
        // request for coarse location alone.
        splash.onRequestPermissionsResult(10, SplashActivity.legacyPermissions, new int[]{-1, 0});
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // While that request is unanswered, even two seconds pass without any navigation.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(nextScreen(splash));
        // Coarse location refused too: no further request, the app goes on.
        ShadowActivity.PermissionsRequest coarse = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(coarse.requestCode, coarse.requestedPermissions, new int[]{-1});
        // The last request is still the same object, which shows no further permission was asked
        // for.
        assertEquals(coarse, shadowOf(splash).getLastRequestedPermission());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(SelectGameActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void pinGateRefusesEveryPinAndCancelTurnsConnectingOff() {
        // Connecting on plus a false PIN flag puts the PIN dialog in front of navigation; granting
        // permissions up front skips the request.
        prefs.edit().putBoolean("connecting_switch", true).putBoolean("EnterPassword", false).commit();
        shadowOf(app).grantPermissions(SplashActivity.scanPermissions);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1600 ms covers the fade and the following delay, so the PIN dialog is showing when the
        // looper stops.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);

        AlertDialog pin = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(pin.isShowing());
        ((EditText) shadowOf(pin).getView()).setText("1234");
        // Even "1234" is refused: the wrong-PIN toast shows, the flag stays false, nothing is
        // launched, and a new dialog replaces the old one.
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(splash.getString(R.string.setup_pin_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("EnterPassword", false));
        assertNull(nextScreen(splash));

        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(pin, again);
        // Cancelling the PIN dialog turns the connecting switch off and then goes on to selection
        // as usual.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("connecting_switch", true));
        assertEquals(SelectGameActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    /** The next screen started, skipping the permission requests (also recorded as started). */
    private static String nextScreen(SplashActivity splash) {
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            // Intents with no component are passed over. Once the recorded intents run out, the
            // loop ends and null is returned.
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }
}
