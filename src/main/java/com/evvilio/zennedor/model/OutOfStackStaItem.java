/*
 * Carries one goods line's picking figures: required and actual totals, progress, unsorted count
 * and a stock flag. It can move between Android components through Parcel. Two nested comparators
 * order lists of these items, and both put the lower sortStatus first. One breaks ties by the
 * goods' main-kind sn and then by count, looked up from lists given to its constructor. The other
 * breaks ties by the goodsNameFL string. writeToParcel and the Parcel constructor must keep one
 * identical field order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

/**
 * 出栈单明细
 */

public class OutOfStackStaItem implements Parcelable {
// 商品名称
    public String goodsName;
// 商品名称 首拼
    public String goodsNameFL;
    public String unit;// 商品单位
    public Integer gid;// 商品ID
    public boolean completed;// 是否 完成了分拣
    public int sortStatus;// 分拣状态
    public int actualNet;// 商品实际出栈总数
    public int orderNet;// 商品订单需求总数
    public int sortProgress; // 分拣进度
    public int unsortedNumber;// 未分拣数量
    public boolean outOfStack;// 商品是否缺货
    public List<GoodsSort> goodsSortList; //基本分拣分类库存

    public OutOfStackStaItem() {
    }

    /**
     * Returns "" for a null goodsNameFL so the name comparator can call compareTo without a null
     * check. As a result, a null name sorts before any non-empty one.
     */
    public String getGoodsNameFL() {
        return goodsNameFL == null ? "" : goodsNameFL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsNameFL);
        dest.writeString(this.unit);
        // gid is a nullable Integer, so a 0/1 presence byte comes before the int. The Parcel
        // constructor reads that byte to decide whether an int follows. Any change to the write
        // order must be mirrored there, or every later field is misread.
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sortStatus);
        dest.writeInt(this.actualNet);
        dest.writeInt(this.orderNet);
        dest.writeInt(this.sortProgress);
        dest.writeInt(this.unsortedNumber);
        dest.writeByte(this.outOfStack ? (byte) 1 : (byte) 0);
        // Each GoodsSort is written with its own Parcelable writer and is rebuilt on read with
        // GoodsSort.CREATOR.
        dest.writeTypedList(this.goodsSortList);
    }

    protected OutOfStackStaItem(Parcel in) {
        this.goodsName = in.readString();
        this.goodsNameFL = in.readString();
        this.unit = in.readString();
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        this.completed = in.readByte() != 0;
        this.sortStatus = in.readInt();
        this.actualNet = in.readInt();
        this.orderNet = in.readInt();
        this.sortProgress = in.readInt();
        this.unsortedNumber = in.readInt();
        this.outOfStack = in.readByte() != 0;
        this.goodsSortList = in.createTypedArrayList(GoodsSort.CREATOR);
    }

    public static final Creator<OutOfStackStaItem> CREATOR = new Creator<OutOfStackStaItem>() {
        @Override
        public OutOfStackStaItem createFromParcel(Parcel source) {
            return new OutOfStackStaItem(source);
        }

        @Override
        public OutOfStackStaItem[] newArray(int size) {
            return new OutOfStackStaItem[size];
        }
    };

// 按 sortStatus， 再 按分类sn， 再 按商品数量 count

    public static class SortStatusAndKindAndCountComparator implements java.util.Comparator<OutOfStackStaItem> {
        /**
         * Maps a kind's mid to its sn and is filled once by the constructor.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        /**
         * Maps a goods mid to its GoodsItem, which is looked up by this item's gid.
         */
        ArrayMap<Integer, GoodsItem> goodsNameMap = new ArrayMap<>();

        /**
         * 构造： 使用mchKindList 和 goodsList，用于map 分类sn和商品
         */
        public SortStatusAndKindAndCountComparator(List<MchKindItem> mchKindList, List<GoodsItem> goodsList) {
            // A null list leaves the map empty, and for duplicate mids the last entry put wins.
            if (mchKindList != null) {
                for (MchKindItem mchKind : mchKindList) {
                    kindSnMap.put(mchKind.mid, mchKind.sn);
                }
            }

            if (goodsList != null) {
                for (GoodsItem goodsItem : goodsList) {
                    goodsNameMap.put(goodsItem.mid, goodsItem);
                }
            }
        }

        /**
         * Returns null when gid is null or has no entry in the goods list.
         */
        private GoodsItem getGoodsItem(OutOfStackStaItem outOfStackSta) {
            return goodsNameMap.get(outOfStackSta.gid);
        }

        private long getSn(GoodsItem goodsItem) {
            // A main kind missing from the map falls back to sn 0, so it sorts ahead of kinds with
            // a larger sn.
            Long sn = kindSnMap.get(goodsItem.mainKindMid);
            return sn == null ? 0L : sn;
        }

        @Override
        public int compare(OutOfStackStaItem o1, OutOfStackStaItem o2) {
            // 先比较  sortStatus， 再按分类sn， 再 按商品数量 count
            long sortStatus1 = o1.sortStatus;
            // Only the sign of the result matters, and equal statuses fall through to the next
            // key.
            long sortStatus2 = o2.sortStatus;
            if (sortStatus1 > sortStatus2) {
                return 1;
            } else if (sortStatus1 < sortStatus2) {
                return -1;
            }
            GoodsItem g1 = getGoodsItem(o1);
            GoodsItem g2 = getGoodsItem(o2);
            // Items whose goods can't be resolved sort after resolved ones, and two unresolved
            // items tie. For example, with equal status, an unresolved o1 against a resolved o2
            // returns 1, placing o1 later.
            if (g1 == null && g2 == null) {
                return 0;
            } else if (g1 == null) {
                return 1;
            } else if (g2 == null) {
                return -1;
            }
            long sn1 = getSn(g1);
            long sn2 = getSn(g2);
            if (sn1 > sn2) {
                return 1;
            } else if (sn1 < sn2) {
                return -1;
            }
            // count comes from the looked-up GoodsItem, not from this item's orderNet or
            // actualNet. For example, equal status and sn with counts 3 and 5 give -1, so the
            // count-3 item comes first.
            int count1 = g1.count;
            int count2 = g2.count;
            if (count1 > count2) {
                return 1;
            } else if (count1 < count2) {
                return -1;
            }
            return 0;
        }
    }

    // 按sortStatus 和 商品名称首拼字符串排序

    public static class SortStatusAndGoodsNameComparator implements java.util.Comparator<OutOfStackStaItem> {

        @Override
        public int compare(OutOfStackStaItem o1, OutOfStackStaItem o2) {
            // 先比较  sortStatus， 再按按商品名称
            long sortStatus1 = o1.sortStatus;
            long sortStatus2 = o2.sortStatus;
            if (sortStatus1 > sortStatus2) {
                return 1;
            } else if (sortStatus1 < sortStatus2) {
                return -1;
            }
            // 按商品名称首拼 升序 排序
            int comp = o1.getGoodsNameFL().compareTo(o2.getGoodsNameFL());
            if (comp > 0) {
                return 1;
            } else if (comp < 0) {
                return -1;
            }
            return 0;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
