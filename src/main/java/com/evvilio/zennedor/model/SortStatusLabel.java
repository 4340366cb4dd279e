/*
 * Wraps a single sort-status label string as a Parcelable. Its values come from SortStatus, which
 * maps codes -1, 0 and 1 to the all, unsorted and sorted labels. The default label is unsorted.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SortStatusLabel implements Parcelable {


    public String sortStatus;

    /**
     * Reads back the one string writeToParcel writes.
     */
    protected SortStatusLabel(Parcel in) {
        sortStatus = in.readString();
    }

    public static final Creator< SortStatusLabel > CREATOR = new Creator< SortStatusLabel >() {
        @Override
        public SortStatusLabel createFromParcel(Parcel in) {
            return new SortStatusLabel(in);
        }

        @Override
        public SortStatusLabel[] newArray(int size) {
            return new SortStatusLabel[size];
        }
    };

    public static SortStatusLabel getDefault() {
        SortStatusLabel sortStaLabel = new SortStatusLabel();
        sortStaLabel.sortStatus = SortStatus.Unsorted.getDescribe();
        return sortStaLabel;
    }

    public SortStatusLabel() {
    }

    public String getSortStatus() {
        return sortStatus;
    }

    /**
     * All uses -1 so that it sits outside the 0/1 codes of the two real states.
     */
    public enum SortStatus {

        All(-1,"全部"),

        Unsorted(0, "未分拣"),
        Sorted(1, "已分拣");

        private int value;
        private String describe;

        SortStatus(int value, String describe) {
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
         * A code outside -1, 0 and 1 returns null.
         */
        public static String getDescribe(int value) {
            if (All.value == value) {
                return All.describe;
            }
            if (Unsorted.value == value) {
                return Unsorted.describe;
            }

            if (Sorted.value == value) {
                return Sorted.describe;
            }

            return null;
        }

        /**
         * Unlike GoodsType.getValue, an unknown or null label returns null rather than a default,
         * so a caller that unboxes the result to int must check for null first.
         */
        public static Integer getValue(String describe) {

            if (All.describe.equals(describe)) {
                return All.value;
            }

            if (Unsorted.describe.equals(describe)) {
                return Unsorted.value;
            }

            if (Sorted.describe.equals(describe)) {
                return Sorted.value;
            }

            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sortStatus);
    }
}
