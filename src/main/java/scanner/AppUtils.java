/*
 * Static checks that run before a device scan: whether system location is switched on, and whether
 * the coarse location permission is refused for good. Both only read state and never prompt the
 * user.
 */
package scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import android.content.pm.PackageManager;

/** Location checks the device scan needs. */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as location off.
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /** True when the location permission is refused and the system will not ask again. */
    public static boolean isLocationPermissionDeniedForever(Activity activity) {
        // shouldShowRequestPermissionRationale is also false before the first request, so a
        // permission that was never asked for is reported as denied forever too.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
