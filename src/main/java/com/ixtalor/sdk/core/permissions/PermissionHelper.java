/*
 * Checks whether the app holds every given permission and stops at the first one not granted; when
 * no permissions are passed it returns true.
 */
package com.ixtalor.sdk.core.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionHelper {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
