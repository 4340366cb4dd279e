// Stand-in for com.zyq.easypermission.bean.PermissionAlertInfo (EasyPermission library, not
// served): the title and message shown to explain why permissions are asked.
package com.zyq.easypermission.bean;

public class PermissionAlertInfo {
    private final String title;
    private final String content;

    public PermissionAlertInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
