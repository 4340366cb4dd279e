/*
 * Holds one quoted goods line and carries it between Android components as a Parcelable. The line
 * has names, a goods id, a goods sort, a note, a price source, a quoted price and a unit.
 * Instances are built empty, from a sort-goods statistics item, or from a parcel; the parcel
 * constructor must read fields in exactly the order writeToParcel writes them. The nested
 * comparator orders lines by the count on the GoodsItem matched through gid, so it needs the goods
 * list before any sorting starts.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.common.model.enums.IntelliSalesUnitPriceSource;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;
import java.util.List;

public class QuotationMixItem implements Parcelable {

    public String name;

    public String nameFL;

    public Integer gid;

    public GoodsSort goodsSort;

    public ItemNote itemNote;

    public IntelliSalesUnitPriceSource unitPriceSource;

    public int quotationPrice;

    public String unit;

    public Integer getGid() {
        return gid;
    }

    public GoodsSort getGoodsSort() {
        return goodsSort;
    }

    public ItemNote getItemNote() {
        return itemNote;
    }

    public String getName() {
        return name;
    }

    public String getNameFL() {
        return nameFL;
    }

    public int getQuotationPrice() {
        return quotationPrice;
    }

    public String getUnit() {
        return unit;
    }

    public IntelliSalesUnitPriceSource getUnitPriceSource() {
        return unitPriceSource;
    }

    /**
     * Orders items ascending by the count of the GoodsItem whose mid equals the item's gid; items
     * with no matching goods go after all matched ones.
     */
    public static class GoodsCountComparator implements Comparator<QuotationMixItem> {
        /**
         * Keyed by GoodsItem.mid; when two bindings share a mid, the later one replaces the
         * earlier one.
         */
        ArrayMap<Integer, GoodsItem> gidGoodsMap = new ArrayMap<>();

        public GoodsCountComparator(List<GoodsItem> bindings) {
            // A null list leaves the map empty, so every item is unmatched and all compare as
            // equal.
            if (bindings != null) {
                for (GoodsItem mid : bindings) {
                    gidGoodsMap.put(mid.mid, mid);
                }
            }
        }

        private GoodsItem getGoodsItem(QuotationMixItem value) {
            return gidGoodsMap.get(value.gid);
        }

        @Override
        public int compare(QuotationMixItem a, QuotationMixItem b) {

            GoodsItem ga = getGoodsItem(a);
            GoodsItem gb = getGoodsItem(b);
            if (ga == null && gb == null) {
                return 0;
            } else if (ga == null) {
                return 1;
            } else if (gb == null) {
                return -1;
            }
            // Example: counts 3 and 5 give -1, so the count-3 item comes first.
            if (ga.count > gb.count) {
                return 1;
            } else if (ga.count < gb.count) {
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
        dest.writeString(this.name);
        dest.writeString(this.nameFL);
        // A flag byte precedes gid so that a null gid survives the round trip; the reader checks
        // the same byte before reading the int.
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        dest.writeParcelable(this.goodsSort, flags);
        dest.writeParcelable(this.itemNote, flags);
        // The enum travels as its ordinal, with -1 standing for null, so reordering the enum
        // constants changes how existing parcels decode.
        dest.writeInt(this.unitPriceSource == null ? -1 : this.unitPriceSource.ordinal());
        dest.writeInt(this.quotationPrice);
        dest.writeString(this.unit);
    }

    public QuotationMixItem() {
    }

    /**
     * nameFL is left null here, and gid is copied from the goods sort, so item.goodsSort must be
     * non-null.
     */
    public QuotationMixItem(IntelliSalesStaItem.SortGoodsItem item) {
        this.name = item.name;
        this.gid = item.goodsSort.gid;
        this.goodsSort = item.goodsSort;
        this.itemNote = item.itemNote;
        this.unitPriceSource = item.unitPriceSource;
        this.quotationPrice = item.quotationPrice;
        this.unit = item.unit;
    }

    protected QuotationMixItem(Parcel in) {
        this.name = in.readString();
        this.nameFL = in.readString();
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        this.goodsSort = in.readParcelable(GoodsSort.class.getClassLoader());
        this.itemNote = in.readParcelable(ItemNote.class.getClassLoader());
        int tmpUnitPriceSource = in.readInt();
        // Maps the ordinal back through values(); -1 restores null.
        this.unitPriceSource = tmpUnitPriceSource == -1 ? null : IntelliSalesUnitPriceSource.values()[tmpUnitPriceSource];
        this.quotationPrice = in.readInt();
        this.unit = in.readString();
    }

    public static final Parcelable.Creator<QuotationMixItem> CREATOR = new Parcelable.Creator<QuotationMixItem>() {
        @Override
        public QuotationMixItem createFromParcel(Parcel source) {
            return new QuotationMixItem(source);
        }

        @Override
        public QuotationMixItem[] newArray(int size) {
            return new QuotationMixItem[size];
        }
    };
}
