// Stand-in for com.zyq.easypermission.EasyPermissionHelper (EasyPermission library, not served):
// the singleton that keeps the app and the permission dialogs' styles, and that activities hand
// their permission and activity results to, and that shows the alert explaining a request.
// EasyPermission reads the permission state at once, so no request is ever pending and a result
// has no one to reach.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zyq.easypermission.bean.PermissionAlertInfo;

import com.zyq.easypermission.bean.EasyAppSettingDialogStyle;
import com.zyq.easypermission.bean.EasyTopAlertStyle;

public class EasyPermissionHelper {

    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();

    private Application application;
    private EasyAppSettingDialogStyle appSettingDialogStyle;
    private EasyTopAlertStyle topAlertStyle;

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void setEasyAppSettingDialogStyle(EasyAppSettingDialogStyle style) {
        appSettingDialogStyle = style;
    }

    public void setEasyTopAlertStyle(EasyTopAlertStyle style) {
        topAlertStyle = style;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Application getApplication() {
        return application;
    }

    /** Shows the alert's title and message; OK runs onConfirm, cancel runs onCancel. */
    public void showPermissionAlert(Activity activity, PermissionAlertInfo alertInfo, Runnable onConfirm, Runnable onCancel) {
        new android.app.AlertDialog.Builder(activity)
                .setTitle(alertInfo.getTitle())
                .setMessage(alertInfo.getContent())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onConfirm.run())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancel.run())
                .show();
    }
}
