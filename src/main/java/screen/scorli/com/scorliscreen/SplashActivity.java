/*
 * Shows the logo fading in, then asks for Bluetooth and location permissions before moving on
 * after a delay. onCreate starts a 500 ms fade and posts a SplashRunnable holding 0 after 600 ms.
 * requestScanPermissions and requestLegacyPermissions each request their whole array under code
 * 10, or call proceedToMain when all are already granted. proceedToMain posts navigateRunnable
 * after 1000 ms. onRequestPermissionsResult follows a denied first result with one coarse-location
 * request, and both a grant and that second answer lead to proceedToMain.
 */
package screen.scorli.com.scorliscreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

import handlers.SplashRunnable;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {
// ------------------------------ FIELDS ------------------------------

    public static final String[] scanPermissions =
            new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
    /**
     * Fine location plus BLUETOOTH. It uses the same code 10 as scanPermissions, so
     * onRequestPermissionsResult handles both arrays the same way.
     */
    public static final String[] legacyPermissions =
            new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH
            };
    /**
     * Created when the activity is constructed on the main thread, so it posts to the main Looper.
     */
    final public Handler handler = new Handler();
    /**
     * A single instance. Posting it again doesn't cancel an earlier post, so each proceedToMain
     * call schedules one more run.
     */
    final public SplashRunnable navigateRunnable = new SplashRunnable(this, 1);
    public Boolean isNavigating = false;

    public final void requestLegacyPermissions() {
        // The request is skipped only when every permission in the array is already granted.
        boolean isPermissionGranted =
                Arrays.stream(legacyPermissions)
                        .allMatch(p -> ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED);
        if (!isPermissionGranted) {
            ActivityCompat.requestPermissions(
                    this,
                    legacyPermissions,
                    10
            );
        } else {
            proceedToMain();

        }
    }

    public final void requestScanPermissions() {
        boolean isPermissionGranted =
                Arrays.stream(scanPermissions)
                        .allMatch(p -> ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED);
        if (!isPermissionGranted) {
            ActivityCompat.requestPermissions(
                    this,
                    scanPermissions,
                    10
            );
        } else {
            proceedToMain();
        }
    }

    public final void proceedToMain() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String savedGameJson = preferences.getString("GameSaved", null);

        isNavigating = false;
        // Navigation waits 1000 ms after permissions are settled.
        handler.postDelayed(navigateRunnable, 1000);
    }

// -------------------------- OTHER METHODS --------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        View img = findViewById(R.id.img_splash_logo);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);

        img.setAnimation(animation);
        Handler handler = new Handler();
        // 600 ms is just past the 500 ms fade. This post uses a local Handler, so removing
        // callbacks from the field handler would not cancel it.
        handler.postDelayed(
                new SplashRunnable(this, 0
                ),
                600
        );
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides, and an empty array is ignored. A denied first entry
        // triggers a new request for coarse location alone under code 11; its result goes on to
        // the next screen whether granted or not.
        if ((requestCode == 10 || requestCode == 11) && grantResults.length >= 1) {
            // Only index 0 counts: BLUETOOTH_SCAN for scanPermissions, ACCESS_FINE_LOCATION for
            // legacyPermissions. A denial later in the array doesn't block navigation.
            boolean isPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            Log.e("Splash", Arrays.toString(grantResults));
            if (isPermissionGranted || requestCode == 11) {
                proceedToMain();
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                        11
                );
            }
        }
    }


    @Override
    public final void onResume() {
        super.onResume();

    }
}
