// Stand-in for com.zyq.easypermission.EasyPermissionHelper (EasyPermission library, not served):
// the singleton that keeps the app and the permission dialogs' styles, and that activities hand
// their permission and activity results to. Nothing here issues EasyPermission requests, so no
// request is ever pending and a result has no one to reach.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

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
}
