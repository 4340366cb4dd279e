/*
 * Models one goods line in an inventory count, keyed by an optional gid and carrying code, batch,
 * location, stock and the zhiCount and jianCount tallies, which buildLabel joins into one
 * slash-separated caption. The nested KindGroup gathers items under a kind and optional sub-kind
 * with priority, weight and total counters, and its comparators order groups by kind and sub-kind
 * sn. GoodsComparator orders items by looking up each gid in goods and kind lists supplied at
 * construction. Items are Parcelable and can be shallow-copied with clone.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class InventoryCountGidItem implements Parcelable, Cloneable {

    /**
     * Nullable; parcelled behind a presence byte so null survives the round trip.
     */
    public Integer gid;
    public String  code;
    public String  kind;
    public String  spec;
    public String  batch;
    public String  location;
    public String  remark;
    public GoodsItem goods;
    public ItemNote  note;
    public int stock;
    public int zhiCount;
    public int jianCount;
    public String mainKindName;
    public String subKindName;
    public String unit;
    public String name;
    public String specification;
    public String hsCode;
    public ItemNote itemNote;
    public Integer netX;
    public int zhiNumber;
    public int boxNumber;

    public InventoryCountGidItem() {
        super();
    }

    public Integer getGid() {
        return gid;
    }

    public GoodsItem getGoods() {
        return goods;
    }

    public String getBatch() {
        return batch;
    }

    /**
     * Always starts with the formatted number followed by the code. For isEntireZhi goods it then
     * adds zhiCount and jianCount with their unit values, for isWeight goods only jianCount, and
     * for null or other goods nothing more; isEntireZhi is checked first, so goods matching both
     * get the first branch. With isEntireZhi, zhiCount 3 and jianCount 2, the result is the first
     * part, then 3 with the ZHI value, then 2 with the JIAN value, joined by "/".
     */
    public String buildLabel() {
        List<String> labels = new ArrayList<>();
        labels.add(OrderDisplayHelper.formatGoodsNumber(code, stock) + code);
        if (goods != null && goods.isEntireZhi()) {
            labels.add(zhiCount + GoodsItem.WeightUnit.ZHI.getValue());
            labels.add(jianCount + GoodsItem.WeightUnit.JIAN.getValue());
        } else if (goods != null && goods.isWeight()) {
            labels.add(jianCount + GoodsItem.WeightUnit.JIAN.getValue());
        }

        return TextUtils.join("/", labels);
    }

    public ItemNote getNote() {
        return note;
    }

    public String getLocation() {
        return location;
    }

    public String getKind() {
        return kind;
    }

    public int getStock() {
        return stock;
    }

    public int getJianCount() {
        return jianCount;
    }

    public String getSpec() {
        return spec;
    }

    public String getRemark() {
        return remark;
    }

    public String getCode() {
        return code;
    }

    public int getZhiCount() {
        return zhiCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (gid == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(gid);
        }
        out.writeString(code);
        out.writeString(kind);
        out.writeString(spec);
        out.writeString(batch);
        out.writeString(location);
        out.writeString(remark);
        out.writeParcelable(goods, flags);
        out.writeParcelable(note, flags);
        out.writeInt(stock);
        out.writeInt(zhiCount);
        out.writeInt(jianCount);
    }

    protected InventoryCountGidItem(Parcel in) {
        if (in.readByte() == 0) {
            gid = null;
        } else {
            gid = in.readInt();
        }
        code = in.readString();
        kind = in.readString();
        spec = in.readString();
        batch = in.readString();
        location = in.readString();
        remark = in.readString();
        goods = in.readParcelable(GoodsItem.class.getClassLoader());
        note = in.readParcelable(ItemNote.class.getClassLoader());
        stock = in.readInt();
        zhiCount = in.readInt();
        jianCount = in.readInt();
    }

    public static final Creator<InventoryCountGidItem> CREATOR = new Creator<InventoryCountGidItem>() {
        @Override
        public InventoryCountGidItem createFromParcel(Parcel in) {
            return new InventoryCountGidItem(in);
        }

        @Override
        public InventoryCountGidItem[] newArray(int size) {
            return new InventoryCountGidItem[size];
        }
    };

    @Override
    public InventoryCountGidItem clone() {
        try {
            return (InventoryCountGidItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /**
     * 次级分组
     */
    public static class KindGroup {

        public MchKindItem kind;

        public MchKindItem.MchSubKindItem subKind;

        public String label;

        public int priority;

        public int weight;

        public int total;

        /**
         * The label is the kind name, or the kind and sub-kind names joined by a slash when a
         * sub-kind is given; kind must be non-null in both cases.
         */
        public KindGroup(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
            this.kind = kind;
            this.subKind = subKind;
            if (subKind != null) {
                label = kind.getName() + '/' + subKind.getName();
            } else {
                label = kind.getName();
            }
        }

        public int getPriority() {
            return priority;
        }

        public int getWeight() {
            return weight;
        }

        public int getTotal() {
            return total;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || KindGroup.class != o.getClass()) {
                return false;
            }

            KindGroup that = (KindGroup) o;

            if (priority != that.priority) {
                return false;
            }
            if (weight != that.weight) {
                return false;
            }
            if (total != that.total) {
                return false;
            }
            if (kind != null ? !kind.equals(that.kind) : that.kind != null) {
                return false;
            }
            if (subKind != null ? !subKind.equals(that.subKind) : that.subKind != null) {
                return false;
            }
            return label != null ? label.equals(that.label) : that.label == null;

        }

        @Override
        public int hashCode() {
            int result = kind != null ? kind.hashCode() : 0;
            result = 31 * result + (subKind != null ? subKind.hashCode() : 0);
            result = 31 * result + (label != null ? label.hashCode() : 0);
            result = 31 * result + priority;
            result = 31 * result + weight;
            result = 31 * result + total;
            return result;
        }

        /**
         * 品种SN排序
         */
        public static class KindItemComparator implements Comparator<KindGroup> {

            /**
             * Orders ascending by kind sn with no null handling, so every group's kind and its sn
             * must be non-null.
             */
            @Override
            public int compare(KindGroup p1, KindGroup p2) {
                long k1 = p1.kind.sn;
                long k2 = p2.kind.sn;
                if (k1 > k2) {
                    return 1;
                }
                if (k1 < k2) {
                    return -1;
                }
                return 0;
            }

        }

        /**
         * 品种SN排序
         */
        public static class KindSnComparator implements Comparator<KindGroup> {

            /**
             * Maps a missing kind to -1 and a missing sn to 0, so groups without a kind sort
             * before every kind whose sn is non-negative.
             */
            private long kindSnOf(MchKindItem kindItem) {
                if (kindItem == null) {
                    return -1;
                }
                final Long sn = kindItem.sn;
                return sn != null ? sn : 0;
            }

            private long subKindSnOf(MchKindItem.MchSubKindItem kindItem) {
                if (kindItem == null) {
                    return -1;
                }
                final Long sn = kindItem.sn;
                return sn != null ? sn : 0;
            }

            @Override
            public int compare(KindGroup p1, KindGroup p2) {
                // Compares kind sn first and uses sub-kind sn only on a tie: under equal kinds, a
                // group with no sub-kind (-1) comes before one whose sub-kind sn is 0.
                long k1 = kindSnOf(p1.kind);
                long k2 = kindSnOf(p2.kind);
                if (k1 > k2) {
                    return 1;
                }
                if (k1 < k2) {
                    return -1;
                }
                long sk1 = subKindSnOf(p1.subKind);
                long sk2 = subKindSnOf(p2.subKind);
                if (sk1 > sk2) {
                    return 1;
                }
                if (sk1 < sk2) {
                    return -1;
                }
                return 0;
            }
        }
    }


    public static class GoodsComparator implements Comparator<InventoryCountGidItem> {

        /**
         * Kind sn by kind mid, filled once in the constructor; a later kind with the same mid
         * overwrites an earlier one.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();

        /**
         * Goods by mid, used at compare time to resolve each item's gid.
         */
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        public GoodsComparator(List<MchKindItem> hostKinds, List<GoodsItem> goodsItems) {
            // Null lists are accepted and leave the matching map empty.
            if (hostKinds != null) {
                for (MchKindItem item : hostKinds) {
                    kindSnMap.put(item.mid, item.sn);
                }
            }
            if (goodsItems != null) {
                for (GoodsItem item : goodsItems) {
                    goodsMap.put(item.mid, item);
                }
            }
        }

        private long kindSnOf(GoodsItem goodsItem) {
            // A main kind missing from the map, or one with a null sn, ranks as 0.
            final Long sn = kindSnMap.get(goodsItem.mainKindMid);
            return sn != null ? sn : 0;
        }

        private GoodsItem goodsOf(Integer gid) {
            return goodsMap.get(gid);
        }

        @Override
        public int compare(InventoryCountGidItem o1, InventoryCountGidItem o2) {
            final GoodsItem f1 = goodsOf(o1.gid);
            final GoodsItem f2 = goodsOf(o2.gid);
            // Items whose gid has no matching goods sort after all resolved items and tie with
            // each other. Resolved items then order ascending by main kind sn and, within one
            // kind, by the goods count field.
            if (f1 == null && f2 == null) {
                return 0;
            }

            if (f1 == null) {
                return 1;
            }
            if (f2 == null) {
                return -1;
            }

            long k1 = kindSnOf(f1);
            long k2 = kindSnOf(f2);
            if (k1 > k2) {
                return 1;
            }
            if (k1 < k2) {
                return -1;
            }
            if (f1.count > f2.count) {
                return 1;
            }
            if (f1.count < f2.count) {
                return -1;
            }
            return 0;
        }
    }

}
