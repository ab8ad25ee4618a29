/*
 * True only when the permission is granted right now; Context.checkSelfPermission needs API 23 or
 * later.
 */
package com.dkm.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
