package com.evvilio.network.api.bean;

/**
 * 是 / 否, as a Boolean value.
 */
public enum YesOrNo {
    NO(false, "否"),
    YES(true, "是");

    private final Boolean value;
    private final String describe;

    YesOrNo(Boolean value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public Boolean getValue() {
        return value;
    }

    /**
     * The value of the given text; null for a null or unknown text.
     */
    public static Boolean getValue(String describe) {
        for (YesOrNo item : values()) {
            if (item.describe.equals(describe)) {
                return item.value;
            }
        }
        return null;
    }

    /**
     * The texts in declaration order: index 0 is "否".
     */
    public static String[] getDescribeArray() {
        YesOrNo[] items = values();
        String[] array = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            array[i] = items[i].describe;
        }
        return array;
    }
}
