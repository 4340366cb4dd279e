/*
 * Maps each sorting mode between its integer code and its display text. Two static lookups convert
 * in either direction and return null when nothing matches.
 */
package com.evvilio.zennedor.common.file.excel;

import java.util.Objects;

public enum SortedMode {
    None(0, null),
    SortedMode1(1, "代分拣模式1"),
    SortedMode2(2, "代分拣模式2"),
    SortedMode3(3, "代分拣模式3"),
    SortedMode4(4, "代分拣模式4"),
    ;

    private String describe;
    private Integer value;

    SortedMode(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * A null value matches no constant and returns null. Code 0 also returns null because None has
     * no description, so a null result does not tell None apart from an unknown code.
     */
    public static String getDescribe(Integer value) {
        if (None.value.equals(value)) {
            return None.describe;
        } else if (SortedMode1.value.equals(value)) {
            return SortedMode1.describe;
        } else if (SortedMode2.value.equals(value)) {
            return SortedMode2.describe;
        } else if (SortedMode3.value.equals(value)) {
            return SortedMode3.describe;
        } else if (SortedMode4.value.equals(value)) {
            return SortedMode4.describe;
        }
        return null;
    }

    /**
     * Reverse lookup: a null string gives 0, an exact description gives its code, and anything
     * else, including different spacing, gives null.
     */
    public static Integer getValue(String describe) {
        // None has no description, so compare null-safely
        if (Objects.equals(None.describe, describe)) {
            return None.value;
        } else if (SortedMode1.describe.equals(describe)) {
            return SortedMode1.value;
        } else if (SortedMode2.describe.equals(describe)) {
            return SortedMode2.value;
        } else if (SortedMode3.describe.equals(describe)) {
            return SortedMode3.value;
        } else if (SortedMode4.describe.equals(describe)) {
            return SortedMode4.value;
        }
        return null;
    }


}
