// Stand-in for com.zyq.easypermission.bean.EasyAppSettingDialogStyle (EasyPermission library, not
// served): the look of the "open the app settings" dialog, kept for EasyPermissionHelper.
package com.zyq.easypermission.bean;

public class EasyAppSettingDialogStyle {

    public enum DialogStyle {STYLE_DEFAULT, STYLE_CUSTOM}

    public final DialogStyle style;
    public int titleGravity, messageGravity, titleSize, messageSize;
    public String titleColor, messageColor, openColor, cancelText, openText;

    public EasyAppSettingDialogStyle(DialogStyle style) {
        this.style = style;
    }

    public EasyAppSettingDialogStyle setTitleGravity(int gravity) {
        titleGravity = gravity;
        return this;
    }

    public EasyAppSettingDialogStyle setMessageGravity(int gravity) {
        messageGravity = gravity;
        return this;
    }

    public EasyAppSettingDialogStyle setTitleColor(String color) {
        titleColor = color;
        return this;
    }

    public EasyAppSettingDialogStyle setTitleSize(int size) {
        titleSize = size;
        return this;
    }

    public EasyAppSettingDialogStyle setMessageColor(String color) {
        messageColor = color;
        return this;
    }

    public EasyAppSettingDialogStyle setMessageSize(int size) {
        messageSize = size;
        return this;
    }

    public EasyAppSettingDialogStyle setOpenColor(String color) {
        openColor = color;
        return this;
    }

    public EasyAppSettingDialogStyle setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public EasyAppSettingDialogStyle setOpenText(String text) {
        openText = text;
        return this;
    }
}
