/*
 * Carries one filter choice, the description text of a NumberDiff constant, and passes it between
 * Android components as a Parcelable. getDefault selects the All constant. The nested enum
 * converts between each constant's integer value and its description in both directions, and
 * returns null when nothing matches.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 筛选 - 数目差错
 */

public class NumberDiffLabel implements Parcelable {
    /**
     * Holds the description text, not the integer value, so a caller that needs the number
     * converts it with NumberDiff.getValue(String).
     */
    public String numberDiff;

    public static NumberDiffLabel getDefault() {
        NumberDiffLabel numberDiffLabel = new NumberDiffLabel();
        numberDiffLabel.numberDiff = NumberDiff.All.getDescribe();
        return numberDiffLabel;
    }

    public String getNumberDiff() {
        return numberDiff;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The object's whole parcel form is one string, which the Parcel constructor reads back in
        // the same position.
        dest.writeString(this.numberDiff);
    }

    public NumberDiffLabel() {
    }

    protected NumberDiffLabel(Parcel in) {
        this.numberDiff = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NumberDiffLabel> CREATOR = new Creator<NumberDiffLabel>() {
        @Override
        public NumberDiffLabel createFromParcel(Parcel source) {
            return new NumberDiffLabel(source);
        }

        @Override
        public NumberDiffLabel[] newArray(int size) {
            return new NumberDiffLabel[size];
        }
    };

    // 数目
    public enum NumberDiff {
        /**
         * All uses -1, while the two deviation constants use 0 and 1.
         */
        All(-1, "全部"),
        PositiveDeviation(0, "正偏差"),
        NegativeDeviation(1, "负偏差");

        private int value;
        private String describe;

        NumberDiff(int value, String describe) {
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
         * Looks up the description by integer value. Any value other than -1, 0 or 1 gives null.
         */
        public static String getDescribe(int value) {
            if (All.value == value) return All.describe;
            else if (PositiveDeviation.value == value) return PositiveDeviation.describe;
            else if (NegativeDeviation.value == value) return NegativeDeviation.describe;
            return null;
        }

        /**
         * 获得 值
         * @param describe
         * @return null 未找到
         */
        public static Integer getValue(String describe) {
            // equals is called on the constant's own description, so a null argument gives no
            // exception and falls through to null.
            if (All.describe.equals(describe)) {
                return All.value;
            } else if (PositiveDeviation.describe.equals(describe)) {
                return PositiveDeviation.value;
            } else if (NegativeDeviation.describe.equals(describe)) {
                return NegativeDeviation.value;
            }

            // The return type is a boxed Integer so that "not found" can be null. Callers must
            // check for null before they unbox it.
            return null;
        }
    }
}
