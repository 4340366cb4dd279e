/*
 * A one-constant enum for an "all" choice, with its Chinese label.
 */
package com.evvilio.common.model.enums;

public enum All {
    All("全部");

    private final String describe;

    All(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }
}
