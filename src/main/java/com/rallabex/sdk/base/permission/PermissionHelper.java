/*
 * Reports whether one runtime permission is currently granted to the given context, by comparing
 * ContextCompat.checkSelfPermission's result with PERMISSION_GRANTED.
 */
package com.rallabex.sdk.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限工具类
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
