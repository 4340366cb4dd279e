/*
 * Holds one goods row of an out-stock sales statistic and carries it as a Parcelable. The row has
 * a sale count, amount, average price and unit data. The nested comparator sorts rows by the kind
 * serial of their goods and then by goods count. It resolves each row's goodsMid through maps
 * built from the kind and goods lists passed to it. The nullable goodsMid and gid travel with a
 * presence byte, so null survives the round trip.
 */
package com.evvilio.aquaticproductdistribution.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

/**
 * Per-goods out-stock sales row, passed as a Parcelable; its fields are written in declaration
 * order.
 */
public class GidOutStockStaItem implements Parcelable {

    public String goodsCode;
    public Integer goodsMid;
    public String remark;
    public int saleCount; // 销售数量
    public int rank;
    /**
     * Held as a double and parcelled with writeDouble, like avgPrice. The count fields are ints.
     */
    public double amount;
    public Integer gid;
    public String name;
    public String unit;
    public int net;
    public int quantity;
    public double avgPrice;

    public GidOutStockStaItem() {
    }

    public Integer getGoodsMid() {
        return goodsMid;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Puts rows whose goods cannot be resolved at the end, orders the rest by kind serial, and
     * breaks ties by goods count.
     */
    public static class GidOutStockKindComparator implements Comparator<GidOutStockStaItem> {
        ArrayMap<Long, Long> kindSnByMid;
        ArrayMap<Integer, GoodsItem> goodsByMid;

        /**
         * Copies the lists into maps once. A null list gives an empty map, and a repeated mid
         * keeps the last entry.
         */
        public GidOutStockKindComparator(List<MchKindItem> kinds, List<GoodsItem> goods) {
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
         * A main kind that is not in the map yields serial 0, so it sorts before every kind with a
         * positive serial.
         */
        private long findKindSn(GoodsItem goods) {
            Long kind = kindSnByMid.get(goods.mainKindMid);
            return kind == null ? 0l : kind;
        }

        private GoodsItem findGoods(Integer goodsMid) {
            return goodsByMid.get(goodsMid);
        }

        @Override
        public int compare(GidOutStockStaItem g1, GidOutStockStaItem g2) {
            // Example: if neither goodsMid is in the goods map, the result is 0. If only the
            // second is missing, the result is -1 and the first row leads.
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

            // Example: serials 1 and 3 return -1, so the first row comes first.
            long kindSn1 = findKindSn(m1);
            long kindSn2 = findKindSn(m2);
            if (kindSn1 > kindSn2) {
                return 1;
            }
            if (kindSn1 < kindSn2) {
                return -1;
            }

            // Both counts are read through intValue(), so resolved goods must carry a non-null
            // count.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsCode);
        // Writes 0 for a null goodsMid. Otherwise it writes 1 and then the int, and the
        // constructor reads the byte first to know whether an int follows.
        if (this.goodsMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goodsMid);
        }
        dest.writeString(this.remark);
        dest.writeInt(this.saleCount);
        dest.writeInt(this.rank);
        dest.writeDouble(this.amount);
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        dest.writeString(this.name);
        dest.writeString(this.unit);
        dest.writeInt(this.net);
        dest.writeInt(this.quantity);
        dest.writeDouble(this.avgPrice);
    }

    /**
     * Reads back in the exact order and types written, including the two doubles and the presence
     * bytes for goodsMid and gid.
     */
    protected GidOutStockStaItem(Parcel in) {
        this.goodsCode = in.readString();
        if (in.readByte() == 0) {
            this.goodsMid = null;
        } else {
            this.goodsMid = in.readInt();
        }
        this.remark = in.readString();
        this.saleCount = in.readInt();
        this.rank = in.readInt();
        this.amount = in.readDouble();
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        this.name = in.readString();
        this.unit = in.readString();
        this.net = in.readInt();
        this.quantity = in.readInt();
        this.avgPrice = in.readDouble();
    }

    /**
     * Lets the Android framework recreate rows and arrays of rows from a Parcel.
     */
    public static final Creator<GidOutStockStaItem> CREATOR = new Creator<GidOutStockStaItem>() {
        @Override
        public GidOutStockStaItem createFromParcel(Parcel source) {
            return new GidOutStockStaItem(source);
        }

        @Override
        public GidOutStockStaItem[] newArray(int size) {
            return new GidOutStockStaItem[size];
        }
    };
}
