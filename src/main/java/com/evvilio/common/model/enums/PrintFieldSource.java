/*
 * Two sources a print field setting can follow, the system's or a local one, each with an int code
 * and a display text.
 */
package com.evvilio.common.model.enums;

// 打印字段来源
public enum PrintFieldSource {
    FollowSystem(0, "跟随系统"),
    LocalSetting(1, "本地设置");

    private final int value;
    private final String describe;

    PrintFieldSource(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public int getValue() {
        return value;
    }

    public String getDescribe() {
        return describe;
    }
}
