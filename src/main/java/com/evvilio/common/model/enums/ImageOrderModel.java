/*
 * Lists selectable image models, each with a string value, a label and an optional Integer stream.
 * DEFAULT has a null value, and the lookups by value use Objects.equals, so a null input selects
 * DEFAULT instead of missing.
 */
package com.evvilio.common.model.enums;

import java.util.Objects;

public enum ImageOrderModel {
    DEFAULT(null ,"默认"),
    QWEN_VL_MAX("qwen-vl-max","qwen-vl-max"),
    QWEN3_VL_PLUS("qwen3-vl-plus","qwen3-vl-plus");

    private String value;
    private String describe;
    private Integer stream;

    ImageOrderModel(String value) {
        this.value = value;
    }

    ImageOrderModel(String value, String describe) {
        this.describe = describe;
        this.value = value;
    }

    ImageOrderModel(String value, String describe, Integer stream) {
        this.value = value;
        this.describe = describe;
        this.stream = stream;
    }

    /**
     * DEFAULT's label comes first, so a picker built from this array starts with it.
     */
    public static String[] getDescribeArray() {
        ImageOrderModel[] models = values();
        String[] array = new String[models.length];
        for (int i = 0; i < models.length; i++) {
            array[i] = models[i].describe;
        }
        return array;
    }


    /**
     * For example, getEnum(null) returns DEFAULT and getEnum("qwen-vl-max") returns QWEN_VL_MAX,
     * while any other string returns null.
     */
    public static ImageOrderModel getEnum(String value) {
        ImageOrderModel find = null;
        for (ImageOrderModel item : values()) {
            if (Objects.equals(item.value, value)) {
                find = item;
                break;
            }
        }
        return find;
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

    public static String getDescribe(String value,String defaultValue) {
        ImageOrderModel find = null;
        for (ImageOrderModel item : ImageOrderModel.values()) {
            if (Objects.equals(item.getValue(),value) ) {
                find = item;
                break;
            }
        }
        return find != null ? find.getDescribe() : defaultValue;
    }

    /**
     * Returns the matched constant's stream, or null when no constant matches or when the match
     * was built without a stream.
     */
    public static Integer getStream(String value) {
        ImageOrderModel find = null;
        for (ImageOrderModel item : ImageOrderModel.values()) {
            if (Objects.equals(item.getValue(),value) ) {
                find = item;
                break;
            }
        }
        return find != null ? find.getStream() : null;
    }

    /**
     * Matches by label, so getValue with DEFAULT's label returns null, which is DEFAULT's value,
     * while an unknown label returns defaultValue. If the caller passes null as the default, these
     * two cases cannot be told apart.
     */
    public static String getValue(String describe,String defaultValue) {
        ImageOrderModel find = null;
        for (ImageOrderModel item: ImageOrderModel.values()) {
            if (item.getDescribe().equals(describe)) {
                find = item;
                break;
            }
        }
        return find != null ? find.getValue() : defaultValue;
    }
}
