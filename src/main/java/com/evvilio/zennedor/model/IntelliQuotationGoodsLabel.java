/*
 * Holds a filter for quotation goods: selected item filters, gross profit and gross profit rate
 * options with optional lower-than thresholds, and a latest-quotation option. The three option
 * fields store the description text of an entry from the nested enums, and getDefault picks the
 * All entry for each. The object is Parcelable, with write and read order matched field for field.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class IntelliQuotationGoodsLabel implements Parcelable {
    public List<ItemInfo> filters;//货物品名
    public String grossProfit;//毛利额
    /**
     * Optional numeric threshold paired with grossProfit. It is null when no threshold is set and
     * is written to the parcel behind a presence byte.
     */
    public Integer grossProfitLowerThan;//毛利额
    public String grossProfitRate;//毛利率
    /**
     * Double threshold paired with grossProfitRate; null means unset.
     */
    public Double grossProfitRateLowerThan;//毛利率
    public String quotation;//最新报价

    public IntelliQuotationGoodsLabel() {
    }

    public static IntelliQuotationGoodsLabel getDefault() {
        IntelliQuotationGoodsLabel label = new IntelliQuotationGoodsLabel();
        // Starts with an empty, non-null filter list and leaves both thresholds null.
        label.filters = new ArrayList<>();
        label.grossProfit = GrossProfit.All.getDescribe();
        label.grossProfitRate = GrossProfitRate.All.getDescribe();
        label.quotation = Quotation.All.getDescribe();
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must follow the order the Parcel constructor reads. A null filters list stays null after
        // reading.
        dest.writeTypedList(filters);
        dest.writeString(grossProfit);
        if (grossProfitLowerThan == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(grossProfitLowerThan);
        }
        dest.writeString(grossProfitRate);
        // The Double uses writeDouble, so reading it must use readDouble.
        if (grossProfitRateLowerThan == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(grossProfitRateLowerThan);
        }
        dest.writeString(quotation);
    }

    protected IntelliQuotationGoodsLabel(Parcel in) {
        filters = in.createTypedArrayList(ItemInfo.CREATOR);
        grossProfit = in.readString();
        if (in.readByte() == 0) {
            grossProfitLowerThan = null;
        } else {
            grossProfitLowerThan = in.readInt();
        }
        grossProfitRate = in.readString();
        if (in.readByte() == 0) {
            grossProfitRateLowerThan = null;
        } else {
            grossProfitRateLowerThan = in.readDouble();
        }
        quotation = in.readString();
    }

    /**
     * Each entry pairs a numeric value, -1 for All, with its display text; the label fields keep
     * only the text.
     */
    public enum GrossProfit {
        All(-1, "全部"),
        LeZero(0, "小于等于0"),
        Custom(1, "自定义");
        private int value;
        private String describe;

        GrossProfit(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Same values and texts as GrossProfit, applied to the rate filter.
     */
    public enum GrossProfitRate {
        All(-1, "全部"),
        LeZero(0, "小于等于0"),
        Custom(1, "自定义");
        private int value;
        private String describe;

        GrossProfitRate(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Has only All (-1) and EqZero (0), with no custom entry.
     */
    public enum Quotation {
        All(-1, "全部"),
        EqZero(0, "等于0");
        private int value;
        private String describe;

        Quotation(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }
    }

    public static final Creator<IntelliQuotationGoodsLabel> CREATOR = new Creator<IntelliQuotationGoodsLabel>() {
        @Override
        public IntelliQuotationGoodsLabel createFromParcel(Parcel in) {
            return new IntelliQuotationGoodsLabel(in);
        }

        @Override
        public IntelliQuotationGoodsLabel[] newArray(int size) {
            return new IntelliQuotationGoodsLabel[size];
        }
    };
}
