/*
 * Holds one row of per-goods gross profit statistics: sales and supplier-intake figures, gross
 * profit values and adjustment losses, along with the goods item, kind names and three styled
 * display texts. It is Parcelable, with one hand-written field order shared by writeToParcel and
 * the Parcel constructor. MidComparator orders rows by mid. GoodsComparator orders them by the
 * goods' main-kind sn and then goods count, using lookup maps built once from the kinds and goods
 * lists.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

public class GidGrossProfitStaItem implements Parcelable {
    public Long mid;
    public String name;
    public Integer gid;
    public String unit;
    public GoodsItem goodsItem;
    /**
     * These styled texts are not written to the Parcel, so a rebuilt item has them null.
     */
    public SpannableString text1;
    public SpannableString text2;
    public SpannableString text3;
    public String mainKindName;
    public String subKindName;
    //Sales to customers
    public int salesNumber;
    public int salesZhiNumber; //turn the pack number
    public int salesAmount;
    public int salesAveragePrice;
    //from Suppliers
    public int goodsInNumber;
    public int goodsInZhiNumber;//turn the pack number
    /**
     * The only double among the figures; it is written and read with writeDouble and readDouble so
     * its fraction is kept.
     */
    public double goodsInAmount;
    public int goodsInAveragePrice;
    public int numberDiff;
    //gross profit
    public int grossProfit;
    public int grossProfitMargin; //Ratio of gross profit to total sales
    //Adjust to increase/decrease inventory
    public int loss;
    public int lossZhiNumber; //turn the pack number

    public GidGrossProfitStaItem() {
    }

    public Integer getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Nullable boxed fields are preceded by a flag byte, 0 for null and 1 for a value, so the
        // reader knows whether a value follows.
        if (gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(gid);
        }
        dest.writeString(unit);
        dest.writeInt(salesNumber);
        dest.writeInt(salesZhiNumber);
        dest.writeInt(salesAmount);
        dest.writeInt(salesAveragePrice);
        dest.writeInt(goodsInNumber);
        dest.writeInt(goodsInZhiNumber);
        dest.writeDouble(goodsInAmount);
        dest.writeInt(goodsInAveragePrice);
        dest.writeInt(numberDiff);
        dest.writeInt(grossProfit);
        dest.writeInt(grossProfitMargin);
        dest.writeInt(loss);
        dest.writeInt(lossZhiNumber);
        // goodsItem is nested as a Parcelable and read back with GoodsItem's class loader.
        dest.writeParcelable(goodsItem, flags);
        dest.writeString(mainKindName);
        dest.writeString(subKindName);
        // mid is written last, after the kind names, so it is read last too.
        if (mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mid);
        }
    }

    /**
     * Mirrors writeToParcel field for field; reading out of order would shift every later value.
     */
    protected GidGrossProfitStaItem(Parcel in) {
        name = in.readString();
        if (in.readByte() == 0) {
            gid = null;
        } else {
            gid = in.readInt();
        }
        unit = in.readString();
        salesNumber = in.readInt();
        salesZhiNumber = in.readInt();
        salesAmount = in.readInt();
        salesAveragePrice= in.readInt();
        goodsInNumber = in.readInt();
        goodsInZhiNumber = in.readInt();
        goodsInAmount = in.readDouble();
        goodsInAveragePrice = in.readInt();
        numberDiff = in.readInt();
        grossProfit = in.readInt();
        grossProfitMargin = in.readInt();
        loss = in.readInt();
        lossZhiNumber= in.readInt();
        // The class loader lets the Parcel find GoodsItem's CREATOR when unparceling.
        goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        mainKindName = in.readString();
        subKindName = in.readString();
        if (in.readByte() == 0) {
            mid = null;
        } else {
            mid = in.readLong();
        }
    }

    public static final Creator<GidGrossProfitStaItem> CREATOR = new Creator<GidGrossProfitStaItem>() {
        @Override
        public GidGrossProfitStaItem createFromParcel(Parcel in) {
            return new GidGrossProfitStaItem(in);
        }

        @Override
        public GidGrossProfitStaItem[] newArray(int size) {
            return new GidGrossProfitStaItem[size];
        }
    };

    /**
     * Ascending by mid; both values are unboxed, so neither may be null.
     */
    public static class MidComparator implements Comparator<GidGrossProfitStaItem> {
        @Override
        public int compare(GidGrossProfitStaItem left, GidGrossProfitStaItem right) {
            if (left.mid > right.mid) {
                return 1;
            }
            if (left.mid < right.mid) {
                return -1;
            }
            return 0;
        }
    }

    public static class GoodsComparator implements Comparator<GidGrossProfitStaItem> {
        /**
         * Built once in the constructor; a later entry with the same mid overwrites an earlier
         * one.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        /**
         * A null goods list leaves goodsMap empty, so every pair of rows then ties at 0.
         */
        public GoodsComparator(List<MchKindItem> kinds, List<GoodsItem> goods) {
            if (kinds != null) {
                for (MchKindItem item : kinds) {
                    kindSnMap.put(item.mid, item.sn);
                }
            }
            if (goods != null) {
                for (GoodsItem item : goods) {
                    goodsMap.put(item.mid, item);
                }
            }
        }

        @Override
        public int compare(GidGrossProfitStaItem left, GidGrossProfitStaItem right) {
            GoodsItem leftItem = getGoodsItem(left.gid);
            GoodsItem rightItem = getGoodsItem(right.gid);
            if (leftItem == null && rightItem == null) {
                return 0;
            } else if (leftItem == null) {
                return 1;
            } else if (rightItem == null) {
                return -1;
            }

            long leftSn = getSn(leftItem);
            long rightSn = getSn(rightItem);
            if (leftSn > rightSn) {
                return 1;
            }
            if (leftSn < rightSn) {
                return -1;
            }

            if (leftItem.count > rightItem.count) {
                return 1;
            }
            if (leftItem.count < rightItem.count) {
                return -1;
            }

            return 0;
        }

        private long getSn(GoodsItem item) {
            // Goods whose main kind is missing from kindSnMap rank as sn 0.
            Long sn = kindSnMap.get(item.mainKindMid);
            if (sn == null) {
                return 0;
            }
            return sn;
        }

        private GoodsItem getGoodsItem(Integer gid) {
            return goodsMap.get(gid);
        }
    }
}
