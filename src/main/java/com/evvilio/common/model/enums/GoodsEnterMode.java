/*
 * Pairs six entry-mode constants with int codes 1 to 6 and labels, and converts a label back to
 * its code.
 */
package com.evvilio.common.model.enums;

public enum GoodsEnterMode {
    byZhi(1, "按只"),
    byPiece(2, "按件"),
    byWeight(3, "按重量"),
    byVoice(4, "语音"),
    customUnit(5, "自定义单位"),
    byNumber(6, "按数量");

    private int value;
    private String describe;

    GoodsEnterMode(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    /**
     * Checks the six labels one after another, and a null label or one that matches none returns
     * null. Nothing loops over values(), so any constant added later needs its own branch.
     */
    public static Integer getValue(String describe) {
        if (byZhi.describe.equals(describe)) {
            return byZhi.value;
        } else if (byPiece.describe.equals(describe)) {
            return byPiece.value;
        } else if (byWeight.describe.equals(describe)) {
            return byWeight.value;
        } else if (byVoice.describe.equals(describe)) {
            return byVoice.value;
        } else if (customUnit.describe.equals(describe)) {
            return customUnit.value;
        } else if (byNumber.describe.equals(describe)) {
            return byNumber.value;
        }
        return null;
    }

}
