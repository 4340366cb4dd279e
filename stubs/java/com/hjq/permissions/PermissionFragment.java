// Stand-in for com.hjq.permissions.PermissionFragment (XXPermissions library, not served): instead
// of showing the system prompt it reads the state the device (or Robolectric's shadow) holds for
// each permission and reports the granted and the denied ones through the interceptor.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment {
    private PermissionFragment() {
    }

    public static void launch(Activity activity, List<String> permissions, OnPermissionInterceptor interceptor,
                              OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (!granted.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, granted, denied.isEmpty(), callback);
        }
        if (!denied.isEmpty()) {
            interceptor.deniedPermissionRequest(activity, permissions, denied, false, callback);
        }
        interceptor.finishPermissionRequest(activity, permissions, false, callback);
    }

    private static boolean isGranted(Activity activity, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // What Environment.isExternalStorageManager() reads (the app op, else the permission),
            // asked directly: under Robolectric the device has no external storage volume to ask for.
            int mode = activity.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(
                    "android:manage_external_storage", activity.getApplicationInfo().uid, activity.getPackageName());
            return mode == AppOpsManager.MODE_DEFAULT
                    ? ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                    : mode == AppOpsManager.MODE_ALLOWED;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
