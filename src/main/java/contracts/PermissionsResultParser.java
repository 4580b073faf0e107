/*
 * Builds a map from permission name to a granted flag out of a permission request's result intent.
 * The two arrays are read by their AndroidX extra keys and the grant codes are turned into
 * booleans. The two lists are then paired in order and turned into a map.
 */
package contracts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Turns a permission request result into a map of each permission to whether it was granted.
 */
public final class PermissionsResultParser extends ResultParser {
    @Override
    public final Object parseResult(Intent intent, int resultCode) {
        Map results = MapsKt.emptyMap();
        // Any other code, a null intent or a missing extra returns the empty map unchanged.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null && permissions != null) {
                ArrayList<Boolean> granted = new ArrayList<>(grantResults.length);
                for (int grantResult : grantResults) {
                    // Only PERMISSION_GRANTED (0) maps to true; PERMISSION_DENIED (-1) and any
                    // other code map to false.
                    granted.add(Boolean.valueOf(grantResult == PackageManager.PERMISSION_GRANTED));
                }
                List permissionList = ArraysKt.filterNotNull(permissions);
                Iterator permissionIterator = permissionList.iterator();
                Iterator grantedIterator = granted.iterator();
                // Pairing stops at the shorter of the two lists, so extra entries on either side
                // are dropped.
                ArrayList pairs = new ArrayList<>(Math.min(CollectionsKt.collectionSizeOrDefault(permissionList, 10), CollectionsKt.collectionSizeOrDefault(granted, 10)));
                // Pair each permission with whether it was granted
                while (permissionIterator.hasNext() && grantedIterator.hasNext()) {
                    // Example: permissions [CAMERA, RECORD_AUDIO] with results [0, -1] pair to
                    // (CAMERA, true) and (RECORD_AUDIO, false).
                    pairs.add(new Pair(permissionIterator.next(), grantedIterator.next()));
                }
                // Kotlin's toMap keeps the last pair when a permission repeats, and an empty pair
                // list gives an empty map.
                results = MapsKt.toMap(pairs);
            }
        }
        return results;
    }

    /**
     * Passes kind 0, which ResultParser ignores.
     */
    protected PermissionsResultParser() {
        super(0);
    }
}
