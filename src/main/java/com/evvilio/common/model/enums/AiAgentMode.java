/*
 * Two agent modes keyed by the strings "txt" and "image", which are the same mode strings AiModel
 * tags its models with. Lookups scan values() and return null on a miss.
 */
package com.evvilio.common.model.enums;

import app.text.StringUtils;

import java.util.Objects;

public enum AiAgentMode {
    Dialog("txt", "对话"),
    ImageUnderstanding("image", "图像理解"),
    ;

    private String value;
    private String describe;

    AiAgentMode(String value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray() {
        AiAgentMode[] values = AiAgentMode.values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].describe;
        }
        return names;
    }

    public String getDescribe() {
        return describe;
    }

    public String getValue() {
        return value;
    }

    /**
     * Objects.equals avoids a throw on null. No constant has a null code, so if
     * StringUtils.emptyToNull leaves null, nothing matches and null is returned.
     */
    public static String getDescribe(String value) {
        value = StringUtils.emptyToNull(value);
        for (AiAgentMode p : AiAgentMode.values()) {
            if (Objects.equals(p.value,  value)) return p.getDescribe();
        }
        return null; // 未找到
    }

    public static String getValue(String describe) {
        for (AiAgentMode p : AiAgentMode.values()) {
            if (p.describe.equals(describe)) return p.getValue();
        }
        return null; // 未找到
    }
}
