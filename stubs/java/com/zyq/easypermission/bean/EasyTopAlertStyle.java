// Stand-in for com.zyq.easypermission.bean.EasyTopAlertStyle (EasyPermission library, not served):
// the look of the alert bar shown while permissions are asked, kept for EasyPermissionHelper.
package com.zyq.easypermission.bean;

public class EasyTopAlertStyle {

    public enum AlertStyle {STYLE_DEFAULT}

    public final AlertStyle style;

    public EasyTopAlertStyle(AlertStyle style) {
        this.style = style;
    }
}
