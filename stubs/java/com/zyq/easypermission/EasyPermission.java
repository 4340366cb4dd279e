// Stand-in for com.zyq.easypermission.EasyPermission (EasyPermission library, not served): a
// request built step by step. Instead of showing the system prompt, requestPermission reads the
// state the device (or Robolectric's shadow) holds for each permission and reports it to the
// result: all granted -> onPermissionsAccess, else onDismissAsk and, unless it handled the
// denial, onPermissionsDismiss.
package com.zyq.easypermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermission {
    private int requestCode;
    private String[] perms = new String[0];
    private PermissionAlertInfo alertInfo;
    private boolean autoOpenAppDetails;
    private EasyPermissionResult result;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mAlertInfo(PermissionAlertInfo alertInfo) {
        this.alertInfo = alertInfo;
        return this;
    }

    public EasyPermission setAutoOpenAppDetails(boolean autoOpenAppDetails) {
        this.autoOpenAppDetails = autoOpenAppDetails;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    public void requestPermission() {
        Context context = EasyPermissionHelper.getInstance().getApplication();
        List<String> denied = new ArrayList<>();
        for (String perm : Arrays.asList(perms)) {
            if (context == null || ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        if (result == null) {
            return;
        }
        if (denied.isEmpty()) {
            result.onPermissionsAccess(requestCode);
        } else if (!result.onDismissAsk(requestCode, denied)) {
            result.onPermissionsDismiss(requestCode, denied);
        }
        result.onPermissionsRequestFinish();
    }
}
