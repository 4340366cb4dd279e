// Stand-in for com.zyq.easypermission.EasyPermissionResult (EasyPermission library, not served):
// the result callbacks of one EasyPermission request, each with a do-nothing default.
package com.zyq.easypermission;

import java.util.List;

public abstract class EasyPermissionResult {
    public void onPermissionsAccess(int requestCode) {
    }

    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }

    /** Returns true when it has dealt with the denial itself, so onPermissionsDismiss is skipped. */
    public boolean onDismissAsk(int requestCode, List<String> permissions) {
        return false;
    }

    public void onPermissionsRequestFinish() {
    }
}
