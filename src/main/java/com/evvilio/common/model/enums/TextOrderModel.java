/*
 * Text model choices, each holding an identifier string and a display label, with DEFAULT standing
 * for no identifier (null) and the label "默认". Lookups compare with Objects.equals, so a null
 * identifier resolves to DEFAULT. Two lookups take a fallback that is returned when nothing
 * matches, instead of null.
 */
package com.evvilio.common.model.enums;

import java.util.Objects;

public enum TextOrderModel {
    DEFAULT(null, "默认"),
    DEEPSEEK_V3_1("deepseek-v3.1", "deepseek-v3.1"),
    QWEN3_MAX("qwen3-max", "qwen3-max"),
    QWEN3_MAX_PREVIEW("qwen3-max-preview", "qwen3-max-preview"),
    DEEPSEEK_V3("deepseek-v3", "deepseek-v3"),
    DEEPSEEK_R1("deepseek-r1", "deepseek-r1"),
    QWEN_PLUS("qwen-plus", "qwen-plus"),
    QWEN_TURBO("qwen-turbo", "qwen-turbo");

    private String value;
    private String describe;
    /**
     * Every listed constant uses the two-argument constructor, so stream stays null for each of
     * them.
     */
    private Integer stream;

    TextOrderModel(String value, String describe) {
        this.describe = describe;
        this.value = value;
    }

    /**
     * The array follows declaration order, so DEFAULT is always at index 0.
     */
    public static String[] getDescribeArray() {
        String[] arr = new String[TextOrderModel.values().length];
        for (int i = 0; i < TextOrderModel.values().length; i++) {
            arr[i] = TextOrderModel.values()[i].describe;
        }
        return arr;
    }

    /**
     * Objects.equals makes getEnum(null) return DEFAULT; an unknown identifier returns null.
     */
    public static TextOrderModel getEnum(String value) {
        for (TextOrderModel item : TextOrderModel.values()) {
            if (Objects.equals(item.value, value)) {
                return item;
            }
        }

        return null;
    }

    public String getDescribe() {
        return describe;
    }

    public Integer getStream() {
        return stream;
    }

    public String getValue() {
        return value;
    }

    /**
     * The second parameter is the fallback returned when no identifier matches, so
     * getDescribe("x", "y") gives "y" and getDescribe(null, "y") gives "默认".
     */
    public static String getDescribe(String value, String list) {
        for (TextOrderModel item : TextOrderModel.values()) {
            if (Objects.equals(item.value, value)) {
                return item.getDescribe();
            }
        }

        return list;
    }


    public static Integer getStream(String value) {
        for (TextOrderModel item : TextOrderModel.values()) {
            if (Objects.equals(item.value, value)) {
                return item.getStream();
            }
        }

        return null;
    }

    /**
     * Selecting the label "默认" returns DEFAULT's null identifier, not the fallback; only an
     * unmatched or null label returns the fallback.
     */
    public static String getValue(String describe, String value) {
        for (TextOrderModel item : TextOrderModel.values()) {
            if (item.describe.equals(describe)) {
                return item.getValue();
            }
        }

        return value;
    }

    TextOrderModel(String value, String describe, Integer stream) {
        this.value = value;
        this.describe = describe;
        this.stream = stream;
    }

}
