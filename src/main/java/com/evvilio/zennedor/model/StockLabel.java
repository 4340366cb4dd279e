/*
 * Holds the stock-list filter choices and passes them between components as a Parcelable. Each
 * choice is stored as the display text of a nested enum option, not as its int code. getDefault
 * picks the first option of each enum, the JIN weight unit, and leaves the kind list null. Each
 * enum maps between a code and its text in both directions. Mapping text to a code falls back to
 * the first option when the text is unknown. Mapping a code to text returns null when the code is
 * unknown.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.List;

public class StockLabel implements Parcelable {

    /**
     * Not set by getDefault; a null list survives parcelling because writeTypedList writes -1 and
     * createTypedArrayList turns that back into null.
     */
    public List<MchKindItem> goodsKindList;
    public String existingStock;
    public String goodsSortType;
    public String goodsMeasurementType;
    public String measurementUnit;

    public static StockLabel getDefault() {
        StockLabel filterItem = new StockLabel();
        filterItem.existingStock = ExistingStock.All.getDescribe();
        filterItem.goodsSortType = GoodsSortType.Default.getDescribe();
        filterItem.goodsMeasurementType = GoodsMeasurementType.All.getDescribe();
        // The unit is stored as the value string of GoodsItem.WeightUnit.JIN, not as one of the
        // enums below.
        filterItem.measurementUnit = GoodsItem.WeightUnit.JIN.getValue();
        return filterItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, or fields come
        // back shifted.
        dest.writeTypedList(this.goodsKindList);
        dest.writeString(this.existingStock);
        dest.writeString(this.goodsSortType);
        dest.writeString(this.goodsMeasurementType);
        dest.writeString(this.measurementUnit);
    }

    public StockLabel() {
    }

    protected StockLabel(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them.
        this.goodsKindList = in.createTypedArrayList(MchKindItem.CREATOR);
        this.existingStock = in.readString();
        this.goodsSortType = in.readString();
        this.goodsMeasurementType = in.readString();
        this.measurementUnit= in.readString();
    }

    public static final Parcelable.Creator<StockLabel> CREATOR = new Parcelable.Creator<StockLabel>() {
        @Override
        public StockLabel createFromParcel(Parcel source) {
            return new StockLabel(source);
        }

        @Override
        public StockLabel[] newArray(int size) {
            return new StockLabel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Codes run 0 to 3, with All as code 0 and the fallback.
     */
    public enum ExistingStock {
        All(0, "全部"),
        EqualZero(1, "等于0"),
        GreaterThanZero(2, "大于0"),
        LessThanZero(3, "小于0");

        private int value;
        private String describe;

        ExistingStock(int value, String describe) {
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
         * Checks codes one by one; a code outside 0 to 3 returns null.
         */
        public static String getDescribe(int value) {
            if (All.value == value) {
                return All.describe;
            } else if (EqualZero.value == value) {
                return EqualZero.describe;
            } else if (GreaterThanZero.value == value) {
                return GreaterThanZero.describe;
            } else if (LessThanZero.value == value) {
                return LessThanZero.describe;
            } else {
                return null;
            }
        }

        /**
         * Converts display text back to a code; unknown or null text gives 0, because equals(null)
         * is false for every option.
         */
        public static Integer getValue(String describe) {
            if (All.describe.equals(describe)) {
                return All.value;
            } else if (EqualZero.describe.equals(describe)) {
                return EqualZero.value;
            } else if (GreaterThanZero.describe.equals(describe)) {
                return GreaterThanZero.value;
            } else if (LessThanZero.describe.equals(describe)) {
                return LessThanZero.value;
            } else {
                return All.value;
            }
        }

    }

    /**
     * Codes run 0 to 2, with Default as code 0 and the fallback.
     */
    public enum GoodsSortType {
        Default(0, "默认"),
        Ascend(1, "升序"),
        Descend(2, "降序");

        private int value;
        private String describe;

        GoodsSortType(int value, String describe) {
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
         * Any code other than 0, 1 or 2 returns null.
         */
        public static String getDescribe(int value) {
            if (Default.value == value) {
                return Default.describe;
            } else if (Ascend.value == value) {
                return Ascend.describe;
            } else if (Descend.value == value) {
                return Descend.describe;
            } else {
                return null;
            }
        }

        /**
         * Unknown or null text maps to Default's code 0.
         */
        public static Integer getValue(String describe) {
            if (Default.describe.equals(describe)) {
                return Default.value;
            } else if (Ascend.describe.equals(describe)) {
                return Ascend.value;
            } else if (Descend.describe.equals(describe)) {
                return Descend.value;
            } else {
                return Default.value;
            }
        }

    }

    /**
     * Codes run 0 to 2, with All as code 0 and the fallback.
     */
    public enum GoodsMeasurementType {
        All(0, "全部"),
        Weight(1, "计重"),
        Count(2, "计数");

        private int value;
        private String describe;

        GoodsMeasurementType(int value, String describe) {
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
         * Any code other than 0, 1 or 2 returns null.
         */
        public static String getDescribe(int value) {
            if (All.value == value) {
                return All.describe;
            } else if (Weight.value == value) {
                return Weight.describe;
            } else if (Count.value == value) {
                return Count.describe;
            } else {
                return null;
            }
        }

        /**
         * Unknown or null text maps to All's code 0.
         */
        public static Integer getValue(String describe) {
            if (All.describe.equals(describe)) {
                return All.value;
            } else if (Weight.describe.equals(describe)) {
                return Weight.value;
            } else if (Count.describe.equals(describe)) {
                return Count.value;
            } else {
                return All.value;
            }
        }

    }

}
