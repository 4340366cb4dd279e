/*
 * Holds one row of sales statistics for a goods line: raw integer figures, ready-made text for
 * display, and a list of per-order detail rows. It implements Parcelable so the row can be passed
 * between Android components. writeToParcel and the Parcel constructor must use the same field
 * order, and nullable boxed numbers are preceded by a presence byte. Nested comparators sort rows
 * by nameFL, by order finish time, or by the kind sequence and count of the matching GoodsItem.
 * GidUnitKey groups rows by gid and type, and it ignores unit when type is the Weighing
 * measurement value.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Callers fill the public, mutable fields directly, and the getters only return them. Nothing here
 * keeps the text fields consistent with the numeric fields they describe.
 */
public class SalesStaItem implements Parcelable {
    public String name;
    public String nameFL;
    public String formatAmount;
    public String formatSalesAveragePrice;
    public String formatSalesVolume;
    public String salesVolumeText;
    public String goodsInAveragePriceText;
    public String salesAveragePriceText;
    public String amountText;
    public String costText;
    public String grossProfitText;
    public String grossProfitRateText;
    public String zhiNumberText;
    public String mortalityZhiNumberText;
    public String freightText;
    /**
     * Boxed so it can be absent. A null gid survives parcelling through the presence byte and is
     * compared null-safely in equals, hashCode and GidUnitKey.
     */
    public Integer gid;
    public int amount;
    /**
     * Nullable like gid and parcelled with the same presence-byte scheme.
     */
    public Double salesAveragePrice;
    public int cost;
    public int averageSellingPrice;
    public int grossProfit;
    public int zhiNumber;
    public int pieceNumber;
    public int net;
    public int count;
    public int wastage;
    public int freight;
    public String unit;
    public String specification;
    public String hsCode;
    public int type;
    public int introduceNum;
    public String introduce;
    public boolean isEntireZhi;
    public String formatWastage;
    public GoodsItem goodsItem;
    public String mainKindName;
    public String subKindName;
    /**
     * These lists may be null. writeTypedList records a null list, and createTypedArrayList
     * returns null for it, so null survives the parcel round trip.
     */
    public List<ItemNote> itemNoteList;
    public List<OrderItem> subOrderItemList;


    public String getName() {
        return name;
    }

    public String getNameFL() {
        return nameFL;
    }

    public String getSalesVolumeText() {
        return salesVolumeText;
    }

    public String getGoodsInAveragePriceText() {
        return goodsInAveragePriceText;
    }

    public String getSalesAveragePriceText() {
        return salesAveragePriceText;
    }

    public String getAmountText() {
        return amountText;
    }

    public String getCostText() {
        return costText;
    }

    public String getGrossProfitText() {
        return grossProfitText;
    }

    public String getGrossProfitRateText() {
        return grossProfitRateText;
    }

    public String getFormatSalesAveragePrice() {
        return formatSalesAveragePrice;
    }

    public String getFormatAmount() {
        return formatAmount;
    }

    public String getFormatSalesVolume() {
        return formatSalesVolume;
    }

    public String getFormatWastage() {
        return formatWastage;
    }

    public String getZhiNumberText() {
        return zhiNumberText;
    }

    public String getMortalityZhiNumberText() {
        return mortalityZhiNumberText;
    }

    public String getFreightText() {
        return freightText;
    }

    public Integer getGid() {
        return gid;
    }

    public int getAmount() {
        return amount;
    }

    public Double getSalesAveragePrice() {
        return salesAveragePrice;
    }

    public int getCost() {
        return cost;
    }

    public int getAverageSellingPrice() {
        return averageSellingPrice;
    }

    public int getGrossProfit() {
        return grossProfit;
    }

    public int getZhiNumber() {
        return zhiNumber;
    }

    public int getPieceNumber() {
        return pieceNumber;
    }

    public int getNet() {
        return net;
    }

    public int getCount() {
        return count;
    }

    public int getWastage() {
        return wastage;
    }

    public int getFreight() {
        return freight;
    }

    public String getUnit() {
        return unit;
    }

    public String getSpecification() {
        return specification;
    }

    public String getHsCode() {
        return hsCode;
    }

    public int getType() {
        return type;
    }

    public int getIntroduceNum() {
        return introduceNum;
    }

    public String getIntroduce() {
        return introduce;
    }

    public boolean isEntireZhi() {
        return isEntireZhi;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public String getMainKindName() {
        return mainKindName;
    }

    public String getSubKindName() {
        return subKindName;
    }

    public List<ItemNote> getItemNoteList() {
        return itemNoteList;
    }

    public List<OrderItem> getSubOrderItemList() {
        return subOrderItemList;
    }

    /**
     * Only a subset of fields takes part: amount, averageSellingPrice, net, type, introduceNum,
     * name, the three format strings, gid, unit, specification, hsCode, introduce and
     * subOrderItemList. Rows that differ only in cost, grossProfit, count, the text fields,
     * goodsItem or itemNoteList compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SalesStaItem)) return false;

        SalesStaItem that = (SalesStaItem) o;

        if (amount != that.amount) return false;
        if (averageSellingPrice != that.averageSellingPrice) return false;
        if (net != that.net) return false;
        if (type != that.type) return false;
        if (introduceNum != that.introduceNum) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (formatAmount != null ? !formatAmount.equals(that.formatAmount) : that.formatAmount != null)
            return false;
        if (formatSalesAveragePrice != null ? !formatSalesAveragePrice.equals(that.formatSalesAveragePrice) : that.formatSalesAveragePrice != null)
            return false;
        if (formatSalesVolume != null ? !formatSalesVolume.equals(that.formatSalesVolume) : that.formatSalesVolume != null)
            return false;
        if (gid != null ? !gid.equals(that.gid) : that.gid != null) return false;
        if (unit != null ? !unit.equals(that.unit) : that.unit != null) return false;
        if (specification != null ? !specification.equals(that.specification) : that.specification != null)
            return false;
        if (hsCode != null ? !hsCode.equals(that.hsCode) : that.hsCode != null) return false;
        if (introduce != null ? !introduce.equals(that.introduce) : that.introduce != null)
            return false;
        // List equality calls OrderItem.equals, which OrderItem does not override. Two lists
        // therefore match only when they hold the same OrderItem instances in the same order, or
        // are both empty.
        return subOrderItemList != null ? subOrderItemList.equals(that.subOrderItemList) : that.subOrderItemList == null;

    }

    /**
     * Folds exactly the fields that equals compares, so equal rows hash equally. Each step is 31 *
     * result + fieldHash, and int overflow wraps silently. When every folded field is null or
     * zero, every step yields 0 and the hash is 0.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (formatAmount != null ? formatAmount.hashCode() : 0);
        result = 31 * result + (formatSalesAveragePrice != null ? formatSalesAveragePrice.hashCode() : 0);
        result = 31 * result + (formatSalesVolume != null ? formatSalesVolume.hashCode() : 0);
        result = 31 * result + (gid != null ? gid.hashCode() : 0);
        result = 31 * result + amount;
        result = 31 * result + averageSellingPrice;
        result = 31 * result + net;
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (specification != null ? specification.hashCode() : 0);
        result = 31 * result + (hsCode != null ? hsCode.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + introduceNum;
        result = 31 * result + (introduce != null ? introduce.hashCode() : 0);
        result = 31 * result + (subOrderItemList != null ? subOrderItemList.hashCode() : 0);
        return result;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor field for field. A
     * field added to one side and not the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.nameFL);
        dest.writeString(this.salesVolumeText);
        dest.writeString(this.goodsInAveragePriceText);
        dest.writeString(this.salesAveragePriceText);
        dest.writeString(this.amountText);
        dest.writeString(this.costText);
        dest.writeString(this.grossProfitText);
        dest.writeString(this.grossProfitRateText);
        dest.writeString(this.formatSalesAveragePrice);
        dest.writeString(this.formatAmount);
        dest.writeString(this.formatSalesVolume);
        dest.writeString(this.formatWastage);
        dest.writeString(this.zhiNumberText);
        dest.writeString(this.mortalityZhiNumberText);
        dest.writeString(this.freightText);
        // Presence byte: 0 means null and no value follows; 1 means an int follows. The
        // constructor reads the byte first to decide.
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        dest.writeInt(this.amount);
        if (this.salesAveragePrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.salesAveragePrice);
        }
        dest.writeInt(this.cost);
        dest.writeInt(this.averageSellingPrice);
        dest.writeInt(this.grossProfit);
        dest.writeInt(this.zhiNumber);
        dest.writeInt(this.pieceNumber);
        dest.writeInt(this.net);
        dest.writeInt(this.count);
        dest.writeInt(this.wastage);
        dest.writeInt(this.freight);
        dest.writeString(this.unit);
        dest.writeString(this.specification);
        dest.writeString(this.hsCode);
        dest.writeInt(this.type);
        dest.writeInt(this.introduceNum);
        dest.writeString(this.introduce);
        // Parcel has no boolean writer here, so the flag goes out as 1 or 0 and is read back as
        // "not 0".
        dest.writeByte(this.isEntireZhi ? (byte) 1 : (byte) 0);
        // writeParcelable records the concrete class name. The reader therefore needs GoodsItem's
        // class loader to rebuild it.
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeString(this.mainKindName);
        dest.writeString(this.subKindName);
        // writeTypedList stores no class names, so the reader must name the element type through
        // ItemNote.CREATOR and OrderItem.CREATOR. The two lists must also stay in this order.
        dest.writeTypedList(itemNoteList);
        dest.writeTypedList(subOrderItemList);
    }

    /**
     * Leaves every field at its default (null, 0 or false) for callers that fill the fields
     * themselves.
     */
    public SalesStaItem() {
    }

    /**
     * Reads back in the order writeToParcel wrote. For example, the first byte after freightText
     * decides whether gid is null or the next int.
     */
    protected SalesStaItem(Parcel in) {
        this.name = in.readString();
        this.nameFL = in.readString();
        this.salesVolumeText = in.readString();
        this.goodsInAveragePriceText = in.readString();
        this.salesAveragePriceText = in.readString();
        this.amountText = in.readString();
        this.costText = in.readString();
        this.grossProfitText = in.readString();
        this.grossProfitRateText = in.readString();
        this.formatSalesAveragePrice = in.readString();
        this.formatAmount = in.readString();
        this.formatSalesVolume = in.readString();
        this.formatWastage = in.readString();
        this.zhiNumberText = in.readString();
        this.mortalityZhiNumberText = in.readString();
        this.freightText = in.readString();
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        this.amount = in.readInt();
        if (in.readByte() == 0) {
            this.salesAveragePrice = null;
        } else {
            this.salesAveragePrice = in.readDouble();
        }
        this.cost = in.readInt();
        this.averageSellingPrice = in.readInt();
        this.grossProfit = in.readInt();
        this.zhiNumber = in.readInt();
        this.pieceNumber = in.readInt();
        this.net = in.readInt();
        this.count = in.readInt();
        this.wastage = in.readInt();
        this.freight = in.readInt();
        this.unit = in.readString();
        this.specification = in.readString();
        this.hsCode = in.readString();
        this.type = in.readInt();
        this.introduceNum = in.readInt();
        this.introduce = in.readString();
        this.isEntireZhi = in.readByte() != 0;
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.mainKindName = in.readString();
        this.subKindName = in.readString();
        this.itemNoteList = in.createTypedArrayList(ItemNote.CREATOR);
        this.subOrderItemList = in.createTypedArrayList(OrderItem.CREATOR);
    }

    /**
     * The Parcelable framework uses this to rebuild rows from a parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<SalesStaItem> CREATOR = new Creator<SalesStaItem>() {
        @Override
        public SalesStaItem createFromParcel(Parcel source) {
            return new SalesStaItem(source);
        }

        @Override
        public SalesStaItem[] newArray(int size) {
            return new SalesStaItem[size];
        }
    };

    /**
     * One order-level detail row inside a SalesStaItem. It is parcelled with the same
     * mirrored-order pattern as the outer class. Here introduceNum is a nullable Integer, whereas
     * the outer class uses an int.
     */
    public static class OrderItem implements Parcelable {
        public String clientName;
        public int uPrice;
        public int number;
        public int zhiNumber;
        public int wastage;
        public int type;
        public String unit;
        public String introduce;
        /**
         * A null value travels through the parcel as a 0 presence byte with no int after it.
         */
        public Integer introduceNum;
        public int grossProfit;
        public int amount;
        /**
         * The only field that FinishTimeAscendingComparator orders by.
         */
        public long finishTime;


        public String getClientName() {
            return clientName;
        }

        public int getuPrice() {
            return uPrice;
        }

        public int getNumber() {
            return number;
        }

        public int getZhiNumber() {
            return zhiNumber;
        }

        public int getWastage() {
            return wastage;
        }

        public int getType() {
            return type;
        }

        public String getUnit() {
            return unit;
        }

        public String getIntroduce() {
            return introduce;
        }

        public Integer getIntroduceNum() {
            return introduceNum;
        }

        public int getGrossProfit() {
            return grossProfit;
        }

        public int getAmount() {
            return amount;
        }

        public long getFinishTime() {
            return finishTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match the OrderItem Parcel constructor exactly, ending with the long
         * finishTime.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.clientName);
            dest.writeInt(this.uPrice);
            dest.writeInt(this.number);
            dest.writeInt(this.zhiNumber);
            dest.writeInt(this.wastage);
            dest.writeInt(this.type);
            dest.writeString(this.unit);
            dest.writeString(this.introduce);
            // Same presence-byte scheme as the outer gid: 0 for null, or 1 followed by the int.
            if (this.introduceNum == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.introduceNum);
            }
            dest.writeInt(this.grossProfit);
            dest.writeInt(this.amount);
            dest.writeLong(this.finishTime);
        }

        public OrderItem() {
        }

        /**
         * Reads the fields back in the order they were written, using the presence byte to restore
         * a null introduceNum.
         */
        protected OrderItem(Parcel in) {
            this.clientName = in.readString();
            this.uPrice = in.readInt();
            this.number = in.readInt();
            this.zhiNumber = in.readInt();
            this.wastage = in.readInt();
            this.type = in.readInt();
            this.unit = in.readString();
            this.introduce = in.readString();
            if (in.readByte() == 0) {
                this.introduceNum = null;
            } else {
                this.introduceNum = in.readInt();
            }
            this.grossProfit = in.readInt();
            this.amount = in.readInt();
            this.finishTime = in.readLong();
        }

        /**
         * Creator that the framework uses, and that the outer class passes to
         * createTypedArrayList, to rebuild OrderItem lists.
         */
        public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
            @Override
            public OrderItem createFromParcel(Parcel source) {
                return new OrderItem(source);
            }

            @Override
            public OrderItem[] newArray(int size) {
                return new OrderItem[size];
            }
        };

        /**
         * Sorts by finishTime ascending, so earlier times come first. Explicit comparison avoids
         * the overflow that subtracting two longs and casting to int could cause. Example: lhs 5
         * and rhs 3 return 1, so rhs sorts first. Equal times return 0, and a stable sort keeps
         * their input order.
         */
        public static class FinishTimeAscendingComparator implements Comparator<OrderItem> {
            @Override
            public int compare(OrderItem lhs, OrderItem rhs) {
                if (lhs.finishTime > rhs.finishTime) {
                    return 1;
                } else if (lhs.finishTime < rhs.finishTime) {
                    return -1;
                }
                return 0;
            }
        }
    }


    /**
     * Orders rows by String.compareTo on nameFL: lexicographic by UTF-16 code unit and
     * case-sensitive. Both rows must have a non-null nameFL, because compareTo throws
     * NullPointerException otherwise.
     */
    public static class NameFLComparator implements Comparator<SalesStaItem> {
        @Override
        public int compare(SalesStaItem lhs, SalesStaItem rhs) {
            return lhs.nameFL.compareTo(rhs.nameFL);
        }
    }

    /**
     * Hash key that groups rows by goods, type and unit. Its fields are public and mutable, so
     * changing them after inserting the key into a hash-based map makes that entry unreachable.
     */
    public static final class GidUnitKey {
        public Integer gid;
        public int type;
        public String unit;


        public GidUnitKey(Integer gid, int type, String unit) {
            this.gid = gid;
            this.type = type;
            this.unit = unit;
        }

        /**
         * Leaves gid null, type 0 and unit null. Such keys equal each other unless 0 is the
         * Weighing value, in which case unit is ignored anyway.
         */
        public GidUnitKey() {
        }

        /**
         * Type must match first, then gid null-safely. For the Weighing type, unit plays no part.
         * Example: (7, Weighing, "kg") equals (7, Weighing, "g"), but with any other type those
         * two keys differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof GidUnitKey)) return false;

            GidUnitKey gidUnitKey = (GidUnitKey) o;

            if (type != gidUnitKey.type) return false;
            if (gid != null ? !gid.equals(gidUnitKey.gid) : gidUnitKey.gid != null) return false;
            // Reached only after type and gid already match, so returning true here makes the unit
            // irrelevant for Weighing keys.
            if (type == GoodsItem.MeasurementType.Weighing.getValue()) {
                return true;
            }
            return unit != null ? unit.equals(gidUnitKey.unit) : gidUnitKey.unit == null;
        }

        /**
         * Mirrors equals. Weighing keys leave unit out of the hash, so keys that equals treats as
         * the same also hash the same.
         */
        @Override
        public int hashCode() {
            if (type == GoodsItem.MeasurementType.Weighing.getValue()) {
                return Objects.hash(gid, type);
            }
            return Objects.hash(gid, type, unit);
        }
    }


    /**
     * Sorts rows by the GoodsItem found through each row's gid: first by the sequence number of
     * the goods' main kind, then by the goods' count. Rows with no matching goods go last. The
     * lookup maps are filled once in the constructor, so later changes to the source lists are not
     * seen.
     */
    public static class GoodsComparator implements Comparator<SalesStaItem> {
        /**
         * Maps a kind's mid to its sequence number, sn.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        /**
         * Maps a goods mid to its GoodsItem, so compare can find the goods for a row's gid.
         */
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        /**
         * A null list leaves its map empty. If two items share a mid, ArrayMap.put keeps the later
         * one.
         */
        public GoodsComparator(List<MchKindItem> mchKindItems, List<GoodsItem> goodsItems) {
            if (mchKindItems != null) {
                for (MchKindItem item : mchKindItems) {
                    kindSnMap.put(item.mid, item.sn);
                }
            }
            if (goodsItems != null) {
                for (GoodsItem goodsItem : goodsItems) {
                    goodsMap.put(goodsItem.mid, goodsItem);
                }
            }
        }

        private GoodsItem getGoodsItem(Integer gid) {
            return this.goodsMap.get(gid);
        }

        /**
         * A main kind missing from kindSnMap counts as sequence 0. Example: with the map {10 → 3},
         * goods of kind 10 get 3 and goods of kind 11 get 0, so kind 11 sorts ahead of kind 10.
         */
        private long getSn(GoodsItem goodsItem) {
            Long sn = kindSnMap.get(goodsItem.mainKindMid);
            if (sn == null) {
                return 0;
            }
            return sn;
        }

        /**
         * Example: sequence numbers 2 and 5 return -1, so lhs comes first. With equal sequence
         * numbers and counts 4 and 1, it returns 1, so rhs comes first. Ties on both return 0.
         */
        @Override
        public int compare(SalesStaItem lhs, SalesStaItem rhs) {
            GoodsItem goodsItemL = getGoodsItem(lhs.gid);
            GoodsItem goodsItemR = getGoodsItem(rhs.gid);
            // When neither row has goods, they count as equal and keep their relative order under
            // a stable sort.
            if (goodsItemL == null && goodsItemR == null) {
                return 0;
            } else if (goodsItemL == null) {
                return 1;
            } else if (goodsItemR == null) {
                return -1;
            }
            long snL = getSn(goodsItemL);
            long snR = getSn(goodsItemR);
            if (snL > snR) {
                return 1;
            } else if (snL < snR) {
                return -1;
            }
            // The tie-break uses the count stored on the GoodsItem, not the SalesStaItem's own
            // count field.
            if (goodsItemL.count > goodsItemR.count) {
                return 1;
            } else if (goodsItemL.count < goodsItemR.count) {
                return -1;
            }
            return 0;
        }
    }
}
