package contracts;

import android.content.Intent;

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
        // -1 is Activity.RESULT_OK. Any other code, a null intent or a missing extra returns the empty map
        // unchanged.
        if (resultCode == -1 && intent != null) {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null && permissions != null) {
                ArrayList<Boolean> granted = new ArrayList<>(grantResults.length);
                for (int grantResult : grantResults) {
                    // 0 is PackageManager.PERMISSION_GRANTED.
                    granted.add(Boolean.valueOf(grantResult == 0));
                }
                List permissionList = ArraysKt.filterNotNull(permissions);
                Iterator permissionIterator = permissionList.iterator();
                Iterator grantedIterator = granted.iterator();
                // Pairing stops at the shorter of the two lists, so extra entries on either side
                // are dropped.
                ArrayList pairs = new ArrayList<>(Math.min(CollectionsKt.collectionSizeOrDefault(permissionList, 10), CollectionsKt.collectionSizeOrDefault(granted, 10)));
                // Pair each permission with whether it was granted
                while (permissionIterator.hasNext() && grantedIterator.hasNext()) {
                    Object permission = permissionIterator.next();
                    Object isGranted = grantedIterator.next();
                    pairs.add(new Pair(permission, isGranted));
                }
                results = MapsKt.toMap(pairs);
            }
        }
        return results;
    }

    protected PermissionsResultParser() {
        super(0);
    }
}
