/*
 * A catalogue of AI model identifiers, each tagged with an agent-mode string ("txt" or "image"), a
 * default flag and a multi-model flag. Value and label are identical for every constant.
 * "qwen3.5-flash" and "qwen3.5-plus" each appear under both modes, so every lookup by value or
 * label returns the first declared constant, which is the "txt" one. All lookups scan values() in
 * declaration order.
 */
package com.evvilio.common.model.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public enum AiModel {
    QWEN35_PLUS             ("qwen3.5-plus",          "qwen3.5-plus",          "txt", false, true),
    QWEN3_MAX               ("qwen3-max",             "qwen3-max",             "txt", true),
    DEEPSEEK_V3             ("deepseek-v3",           "deepseek-v3",           "txt"),
    QWEN35_FLASH            ("qwen3.5-flash",         "qwen3.5-flash",         "txt", false, true),

    QWEN3_VL_PLUS           ("qwen3-vl-plus",         "qwen3-vl-plus",         "image", true),

    QWEN35_FLASH_IMAGE      ("qwen3.5-flash",         "qwen3.5-flash",         "image"),
    QWEN35_PLUS_IMAGE       ("qwen3.5-plus",          "qwen3.5-plus",          "image"),
    ;

    private String value;
    private String describe;
    private String aiAgentMode;
    private boolean isDefault;
    private boolean isMultiModel;

    /**
     * The shorter constructors leave isDefault and isMultiModel false.
     */
    AiModel(String value, String describe, String aiAgentMode) {
        this.value = value;
        this.describe = describe;
        this.aiAgentMode = aiAgentMode;
    }

    AiModel(String value, String describe, String aiAgentMode, boolean isDefault) {
        this.value = value;
        this.describe = describe;
        this.aiAgentMode = aiAgentMode;
        this.isDefault = isDefault;
    }

    AiModel(String value, String describe, String aiAgentMode, boolean isDefault, boolean isMultiModel) {
        this.value = value;
        this.describe = describe;
        this.aiAgentMode = aiAgentMode;
        this.isDefault = isDefault;
        this.isMultiModel = isMultiModel;
    }

    /**
     * Returns the first default in the given mode: "qwen3-max" for "txt" and "qwen3-vl-plus" for
     * "image".
     */
    public static String getDefaultDescribe(String aiAgentMode) {
        for (AiModel p : AiModel.values()) {
            if (Objects.equals(p.aiAgentMode,  aiAgentMode) && p.isDefault) return p.getDescribe();
        }
        return null; // 未找到
    }

    public static String[] getDescribeArray() {
        AiModel[] values = AiModel.values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].describe;
        }
        return names;
    }

    /**
     * For example, "image" gives qwen3-vl-plus, qwen3.5-flash and qwen3.5-plus, in that order. An
     * unknown mode gives an empty list.
     */
    public static List<String> getDescribeList(String aiAgentMode) {
        List<String> resList = new ArrayList<>();
        for (AiModel p : AiModel.values()) {
            if (Objects.equals(p.aiAgentMode,  aiAgentMode)) resList.add(p.describe);
        }
        return resList;
    }

    public String getAiAgentMode() {
        return aiAgentMode;
    }

    public String getDescribe() {
        return describe;
    }

    public String getValue() {
        return value;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isMultiModel() {
        return isMultiModel;
    }

    public static String getDescribe(String value) {
        for (AiModel p : AiModel.values()) {
            if (Objects.equals(p.value,  value)) return p.getDescribe();
        }
        return null; // 未找到
    }

    public static String getValue(String describe) {
        for (AiModel p : AiModel.values()) {
            if (p.describe.equals(describe)) return p.getValue();
        }
        return null; // 未找到
    }

    /**
     * Because the first match wins, isMultiModel("qwen3.5-plus") returns true from the "txt"
     * constant, even though QWEN35_PLUS_IMAGE is false. Unknown values return false.
     */
    public static boolean isMultiModel(String value) {
        for (AiModel p : AiModel.values()) {
            if (Objects.equals(p.value,  value)) return p.isMultiModel();
        }
        return false; // 未找到
    }
}
