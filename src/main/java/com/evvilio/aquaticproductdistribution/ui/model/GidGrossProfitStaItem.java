/*
 * Holds one goods row of a gross profit statistic, with sales, cost and profit figures, and
 * carries it as a Parcelable. Two nested comparators order rows. The first sorts by the goods'
 * kind serial number and then the goods count, resolved through lookup maps. The second sorts by
 * createTime. The write and read methods define a binary layout whose order differs from the field
 * declarations, so both must change together. sequence and the three SpannableString fields are
 * outside that layout and keep their defaults after unparcelling.
 */
package com.evvilio.aquaticproductdistribution.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;
import java.util.List;

public class GidGrossProfitStaItem implements Parcelable {

    public String goodsCode;
    public Integer goodsMid;
    public String remark;
    public int saleCount;
    public int rank;
    public int sourceType;
    public int status;
    public List<ItemNote> itemNotes;
    public int period;
    public int remainCount; // 剩余商品数量

    public int year;
    public int month;
    public int day;

    /**
     * The only money figure held as a double. All the other amount and price fields are ints.
     */
    public double grossProfit; // 毛利额
    public int flag;


    public int amount;
    public int weight;
    public int tax;
    public int discount;


    // not written to the parcel
    public int sequence;


    /**
     * Parcelled as a nested Parcelable and rebuilt with GoodsItem's class loader, so a null value
     * survives as null.
     */
    public GoodsItem goodsItem;

    public String batchNo;  // 批次号

    public String label;
    /**
     * Boxed and nullable. GidProfitTimeComparator unboxes it, so rows sorted by time must all have
     * a value.
     */
    public Long createTime;
    public Integer gid;
    public String name;
    public String unit;
    public String mainKindName;
    public String subKindName;
    public int net;
    public int quantity;
    public int zhiNumber;
    public int boxNumber;
    public int saleAmount;
    public int salesAmount;
    public int costAmount;
    public int cost;
    public int profit;
    public int profitRate;
    public int avgSalePrice;
    public int avgSalesPrice;
    public int avgCostPrice;

    public GidGrossProfitStaItem() {
    }

    public int getPeriod() {
        return period;
    }

    public Integer getGoodsMid() {
        return goodsMid;
    }

    public int getAmount() {
        return amount;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public int getSequence() {
        return sequence;
    }

    public int getRank() {
        return rank;
    }

    public String getLabel() {
        return label;
    }

    public String getRemark() {
        return remark;
    }

    public int getNet() {
        return net;
    }

    /**
     * The row's sales total (saleAmount), the figure an item note carries as its price.
     */
    public int getPrice() {
        return saleAmount;
    }

    public int getDiscount() {
        return discount;
    }

    public int getBoxNumber() {
        return boxNumber;
    }

    public int getZhiNumber() {
        return zhiNumber;
    }

    /**
     * Orders rows by category: rows whose goodsMid is missing from the goods map go last. A goods
     * whose kind has no serial counts as serial 0, and ties on serial are broken by the goods
     * count.
     */
    public static class GidProfitKindComparator implements Comparator<GidGrossProfitStaItem> {
        ArrayMap<Long, Long> kindSnByMid;
        ArrayMap<Integer, GoodsItem> goodsByMid;

        /**
         * Builds the two lookup maps once. A null list leaves its map empty, and a repeated mid
         * keeps the entry put last.
         */
        public GidProfitKindComparator(List<MchKindItem> kinds, List<GoodsItem> goods) {
            kindSnByMid = new ArrayMap<>();
            goodsByMid = new ArrayMap<>();
            if (kinds != null) {
                for (MchKindItem kind : kinds) {
                    kindSnByMid.put(kind.mid, kind.sn);
                }
            }

            if (goods != null) {
                for (GoodsItem g : goods) {
                    goodsByMid.put(g.mid, g);
                }
            }
        }

        /**
         * Falls back to 0 when the goods' main kind is not indexed, placing such goods ahead of
         * every kind with a positive serial.
         */
        private long findKindSn(GoodsItem goods) {
            Long kind = kindSnByMid.get(goods.mainKindMid);
            return kind == null ? 0l : kind;
        }

        private GoodsItem findGoods(Integer goodsMid) {
            return goodsByMid.get(goodsMid);
        }

        @Override
        public int compare(GidGrossProfitStaItem g1, GidGrossProfitStaItem g2) {
            // Both rows are resolved first. An unresolved row loses to a resolved one, whichever
            // side it is on, so compare(a, b) and compare(b, a) have opposite signs.
            GoodsItem m1 = findGoods(g1.goodsMid);
            GoodsItem m2 = findGoods(g2.goodsMid);
            if (m1 == null && m2 == null) {
                return 0;
            }
            if (m1 == null) {
                return 1;
            }
            if (m2 == null) {
                return -1;
            }

            // Example: serials 4 and 4 tie and fall through, then counts 10 and 3 return 1, so the
            // second row sorts first.
            long kindSn1 = findKindSn(m1);
            long kindSn2 = findKindSn(m2);
            if (kindSn1 > kindSn2) {
                return 1;
            }
            if (kindSn1 < kindSn2) {
                return -1;
            }

            // intValue() is called on each count, so every GoodsItem in the goods list that can
            // reach this step needs a non-null count.
            int goodsSn1 = m1.count.intValue();
            int goodsSn2 = m2.count.intValue();
            if (goodsSn1 > goodsSn2) {
                return 1;
            }
            if (goodsSn1 < goodsSn2) {
                return -1;
            }
            return 0;
        }
    }

    public static class GidProfitTimeComparator implements Comparator<GidGrossProfitStaItem> {
        @Override
        public int compare(GidGrossProfitStaItem g1, GidGrossProfitStaItem g2) {
            // A null createTime on either row throws NullPointerException when it is unboxed here.
            long sn1 = g1.createTime;
            long sn2 = g2.createTime;
            if (sn1 > sn2) {
                return 1;
            }
            if (sn1 < sn2) {
                return -1;
            }
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * remainCount and flag are written after grossProfit although they are declared earlier. The
     * constructor follows this written order, not the declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsCode);
        if (this.goodsMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goodsMid);
        }
        dest.writeString(this.remark);
        dest.writeInt(this.saleCount);
        dest.writeInt(this.rank);
        dest.writeInt(this.sourceType);
        dest.writeInt(this.status);
        dest.writeTypedList(this.itemNotes);
        dest.writeInt(this.period);
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        dest.writeInt(this.day);
        dest.writeDouble(this.grossProfit);
        dest.writeInt(this.remainCount);
        dest.writeInt(this.flag);
        dest.writeInt(this.amount);
        dest.writeInt(this.weight);
        dest.writeInt(this.tax);
        dest.writeInt(this.discount);
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeString(this.batchNo);
        dest.writeString(this.label);
        // createTime and gid are each preceded by a presence byte. For example, gid 12 writes byte
        // 1 and then 12, while a null gid writes only byte 0.
        if (this.createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.createTime);
        }
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        dest.writeString(this.name);
        dest.writeString(this.unit);
        dest.writeString(this.mainKindName);
        dest.writeString(this.subKindName);
        dest.writeInt(this.net);
        dest.writeInt(this.quantity);
        dest.writeInt(this.zhiNumber);
        dest.writeInt(this.boxNumber);
        dest.writeInt(this.saleAmount);
        dest.writeInt(this.salesAmount);
        dest.writeInt(this.costAmount);
        dest.writeInt(this.cost);
        dest.writeInt(this.profit);
        dest.writeInt(this.profitRate);
        dest.writeInt(this.avgSalePrice);
        dest.writeInt(this.avgSalesPrice);
        dest.writeInt(this.avgCostPrice);
    }

    /**
     * Mirrors writeToParcel step by step. A mismatch in order or type, such as reading an int
     * where a double was written, misaligns every field after it.
     */
    protected GidGrossProfitStaItem(Parcel in) {
        this.goodsCode = in.readString();
        if (in.readByte() == 0) {
            this.goodsMid = null;
        } else {
            this.goodsMid = in.readInt();
        }
        this.remark = in.readString();
        this.saleCount = in.readInt();
        this.rank = in.readInt();
        this.sourceType = in.readInt();
        this.status = in.readInt();
        this.itemNotes = in.createTypedArrayList(ItemNote.CREATOR);
        this.period = in.readInt();
        this.year = in.readInt();
        this.month = in.readInt();
        this.day = in.readInt();
        this.grossProfit = in.readDouble();
        this.remainCount = in.readInt();
        this.flag = in.readInt();
        this.amount = in.readInt();
        this.weight = in.readInt();
        this.tax = in.readInt();
        this.discount = in.readInt();
        // Rebuilds the nested goods object with GoodsItem's class loader.
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.batchNo = in.readString();
        this.label = in.readString();
        if (in.readByte() == 0) {
            this.createTime = null;
        } else {
            this.createTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        this.name = in.readString();
        this.unit = in.readString();
        this.mainKindName = in.readString();
        this.subKindName = in.readString();
        this.net = in.readInt();
        this.quantity = in.readInt();
        this.zhiNumber = in.readInt();
        this.boxNumber = in.readInt();
        this.saleAmount = in.readInt();
        this.salesAmount = in.readInt();
        this.costAmount = in.readInt();
        this.cost = in.readInt();
        this.profit = in.readInt();
        this.profitRate = in.readInt();
        this.avgSalePrice = in.readInt();
        this.avgSalesPrice = in.readInt();
        this.avgCostPrice = in.readInt();
    }

    public static final Creator<GidGrossProfitStaItem> CREATOR = new Creator<GidGrossProfitStaItem>() {
        @Override
        public GidGrossProfitStaItem createFromParcel(Parcel source) {
            return new GidGrossProfitStaItem(source);
        }

        @Override
        public GidGrossProfitStaItem[] newArray(int size) {
            return new GidGrossProfitStaItem[size];
        }
    };

    /**
     * These three display spans are not parcelled, so they are null on an instance rebuilt from a
     * Parcel.
     */
    public SpannableString profitSpan;
    public SpannableString grossProfitSpan;
    public SpannableString rateSpan;
}
