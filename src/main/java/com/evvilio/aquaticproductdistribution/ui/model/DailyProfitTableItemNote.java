/*
 * Holds one row of a daily profit table and carries it between Android components as a Parcelable.
 * Two nested comparators put rows in display order. One resolves each row's goodsMid to a
 * GoodsItem and sorts by the goods' kind serial number, then by the goods count. The other sorts
 * by createTime. writeToParcel and the Parcel constructor share one fixed field order, with a
 * presence byte ahead of each nullable boxed number. gid, name, kindName and subKindName are never
 * written, so they are null after a parcel round trip.
 */
package com.evvilio.aquaticproductdistribution.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;
import java.util.List;

public class DailyProfitTableItemNote  implements Parcelable {
    public String orderNo;
    public Integer goodsMid;
    public String memo;
    public int bizType;
    public int rank;
    public int printCount;
    public int shiftIndex;
    public int status;
    public int sourceType;
    public int period;
    public int year;
    public int month;
    /**
     * Written with writeTypedList and rebuilt through ItemNote.CREATOR, so every element must be
     * an ItemNote that can be parcelled.
     */
    public List<ItemNote> itemNotes;
    public GoodsItem goodsItem;
    public String serialNo;
    public String batchNo;  // 批次号
    /**
     * Boxed, so it can be null. DailyProfitTimeComparator unboxes it, so every row sorted by time
     * needs a value here.
     */
    public Long createTime;
    public Integer gid;
    public String name;
    public String kindName;
    public String subKindName;

    public DailyProfitTableItemNote() {
    }

    public int getPeriod() {
        return period;
    }

    public Integer getGoodsMid() {
        return goodsMid;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public List<ItemNote> getItemNotes() {
        return itemNotes;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getRank() {
        return rank;
    }

    public int getPrintCount() {
        return printCount;
    }

    public int getBizType() {
        return bizType;
    }

    public int getStatus() {
        return status;
    }

    public int getShiftIndex() {
        return shiftIndex;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * Orders rows by category: rows whose goods cannot be resolved go last. Lookups use maps
     * filled once in the constructor, so adding to or removing from the source lists afterwards
     * does not change the order.
     */
    public static class DailyProfitKindComparator implements Comparator<DailyProfitTableItemNote> {
        ArrayMap<Long, Long> kindSnByMid;
        ArrayMap<Integer, GoodsItem> goodsByMid;

        /**
         * Indexes kind serial numbers by kind mid and goods by goods mid. A null list leaves its
         * map empty. A repeated mid keeps the last entry, because put replaces the earlier one.
         */
        public DailyProfitKindComparator(List<MchKindItem> kinds, List<GoodsItem> goods) {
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
         * A goods whose main kind is not in the map gets serial 0. It therefore sorts before every
         * kind with a positive serial.
         */
        private long findKindSn(GoodsItem goods) {
            Long kind = kindSnByMid.get(goods.mainKindMid);
            return kind == null ? 0l : kind;
        }

        private GoodsItem findGoods(Integer goodsMid) {
            return goodsByMid.get(goodsMid);
        }

        @Override
        public int compare(DailyProfitTableItemNote g1, DailyProfitTableItemNote g2) {
            // Example: for goods mids 3 and 9, where only 3 is in the map, m2 is null and the
            // result is -1, so the row for 3 comes first. Two unresolved rows compare equal.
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

            // Example: kind serials 2 and 5 return -1, putting the first row ahead. Equal serials
            // fall through to the goods count.
            long kindSn1 = findKindSn(m1);
            long kindSn2 = findKindSn(m2);
            if (kindSn1 > kindSn2) {
                return 1;
            }
            if (kindSn1 < kindSn2) {
                return -1;
            }

            // The count is read through intValue(), so any GoodsItem that reaches this step must
            // have a non-null count.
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

    public static class DailyProfitTimeComparator implements Comparator<DailyProfitTableItemNote> {
        @Override
        public int compare(DailyProfitTableItemNote g1, DailyProfitTableItemNote g2) {
            // Unboxing a null createTime throws NullPointerException. Example: 1000 against 2000
            // returns -1, so the earliest row sorts first.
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
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        // Writes 0 for null. Otherwise it writes 1 followed by the int; for example, goodsMid 7
        // writes byte 1 and then 7. The constructor reads this byte to decide whether an int
        // follows.
        if (this.goodsMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goodsMid);
        }
        dest.writeString(this.memo);
        dest.writeInt(this.bizType);
        dest.writeInt(this.rank);
        dest.writeInt(this.printCount);
        dest.writeInt(this.shiftIndex);
        dest.writeInt(this.status);
        dest.writeInt(this.sourceType);
        dest.writeInt(this.period);
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        // A null list is written as a length of -1, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.itemNotes);
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeString(this.serialNo);
        dest.writeString(this.batchNo);
        if (this.createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.createTime);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added on one side must
     * go in at the same position on the other, or every later read is shifted onto the wrong
     * field.
     */
    protected DailyProfitTableItemNote(Parcel in) {
        this.orderNo = in.readString();
        if (in.readByte() == 0) {
            this.goodsMid = null;
        } else {
            this.goodsMid = in.readInt();
        }
        this.memo = in.readString();
        this.bizType = in.readInt();
        this.rank = in.readInt();
        this.printCount = in.readInt();
        this.shiftIndex = in.readInt();
        this.status = in.readInt();
        this.sourceType = in.readInt();
        this.period = in.readInt();
        this.year = in.readInt();
        this.month = in.readInt();
        this.itemNotes = in.createTypedArrayList(ItemNote.CREATOR);
        // Uses GoodsItem's class loader to rebuild the object written by writeParcelable. A null
        // goodsItem comes back as null.
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.serialNo = in.readString();
        this.batchNo = in.readString();
        if (in.readByte() == 0) {
            this.createTime = null;
        } else {
            this.createTime = in.readLong();
        }
    }

    /**
     * Lets the Android framework recreate single rows and arrays of rows from a Parcel.
     */
    public static final Creator<DailyProfitTableItemNote> CREATOR = new Creator<DailyProfitTableItemNote>() {
        @Override
        public DailyProfitTableItemNote createFromParcel(Parcel source) {
            return new DailyProfitTableItemNote(source);
        }

        @Override
        public DailyProfitTableItemNote[] newArray(int size) {
            return new DailyProfitTableItemNote[size];
        }
    };
}
