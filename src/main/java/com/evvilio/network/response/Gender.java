package com.evvilio.network.response;

/**
 * Gender as the platform stores it (value), read from WeChat's gender text.
 */
public enum Gender {
    MALE(1, "男"),
    FEMALE(2, "女");

    private final int value;
    private final String describe;

    Gender(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public int getValue() {
        return value;
    }

    /** The gender of a text such as "男" or "1"; null when it is neither. */
    public static Gender getGender(String text) {
        for (Gender gender : values()) {
            if (gender.describe.equals(text) || String.valueOf(gender.value).equals(text)) {
                return gender;
            }
        }
        return null;
    }
}
