/*
 * Holds one displayable quotation row that pairs a goods item and an item note with display
 * strings, and can be written to and rebuilt from a Parcel. Rows are ordered by the nested
 * comparators: CountComparator by count value, and GoodsComparator by kind sequence and then
 * count, using lookup maps it builds once in its constructor. The nested HistoricalQuotationItem
 * carries one past quotation (customer name, note, formatted price, check flag), and its
 * PriceComparator sorts those by unit price. In each Parcelable here, the write order in
 * writeToParcel and the read order in the Parcel constructor must stay identical.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;
import java.util.List;

public class QuotationItemNoteInfo implements Parcelable {

    /**
     * Sorts ascending by the int value of goodsItem.getCountX(): the sign of the difference
     * decides the order, so counts 3 and 5 give -2 and the left row comes first.
     */
    public static class CountComparator implements Comparator<QuotationItemNoteInfo> {

        @Override
        public int compare(QuotationItemNoteInfo left, QuotationItemNoteInfo right) {
            return left.goodsItem.getCountX().intValue() - right.goodsItem.getCountX().intValue();
        }
    }

    /**
     * Sorts by the sequence number of each goods item's main kind, then by the count field, with
     * rows that have no goods item placed last.
     */
    public static class GoodsComparator implements Comparator<QuotationItemNoteInfo> {
        /**
         * Maps a kind's mid to its sn, and getSn reads it for every comparison.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        /**
         * A null list is skipped and leaves its map empty; if a mid appears twice, the later item
         * replaces the earlier one.
         */
        public GoodsComparator(List<MchKindItem> kindItems, List<GoodsItem> goodsItems) {
            if (kindItems != null) {
                for (MchKindItem kindItem : kindItems) {
                    kindSnMap.put(kindItem.mid, kindItem.sn);
                }
            }
            if (goodsItems != null) {
                for (GoodsItem goodsItem : goodsItems) {
                    goodsMap.put(goodsItem.mid, goodsItem);
                }
            }
        }

        /**
         * A kind missing from the map gets 0, so its goods sort before any kind with a positive
         * sn; for example, an unknown kind (0) comes before a kind with sn 2.
         */
        private long getSn(GoodsItem goodsItem) {
            Long v = kindSnMap.get(goodsItem.mainKindMid);
            if (v == null) {
                return 0;
            } else {
                return v.longValue();
            }
        }

        @Override public int compare(QuotationItemNoteInfo left, QuotationItemNoteInfo right) {
            GoodsItem leftGoodsItem = left.goodsItem;
            GoodsItem rightGoodsItem = right.goodsItem;
            // Null goods items are ordered after non-null ones, and two nulls tie, so the sn
            // lookup below never sees null.
            if (leftGoodsItem == null && rightGoodsItem == null) {
                return 0;
            } else if (leftGoodsItem == null) {
                return 1;
            } else if (rightGoodsItem == null) {
                return -1;
            }

            long leftSn = getSn(leftGoodsItem);
            long rightSn = getSn(rightGoodsItem);
            // Explicit comparisons are used because the difference of two longs cannot be returned
            // as an int.
            if (leftSn > rightSn) {
                return 1;
            } else if (leftSn < rightSn) {
                return -1;
            }

            // This tie-break reads the plain count field, not getCountX() as CountComparator does.
            int leftCount = leftGoodsItem.count;
            int rightCount = rightGoodsItem.count;
            if (leftCount > rightCount) {
              return 1;
            } else if (leftCount < rightCount) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * One historical quotation for a customer, with a check flag for selection and a preformatted
     * price string; it can be parcelled and cloned.
     */
    public static class HistoricalQuotationItem implements Parcelable, Cloneable {

        private boolean isChecked;

        private String customerName;
        private ItemNote itemNote;
        private String formatPrice;

        public static final Creator<HistoricalQuotationItem> CREATOR = new Creator<HistoricalQuotationItem>() {
            @Override
            public HistoricalQuotationItem createFromParcel(Parcel in) {
                return new HistoricalQuotationItem(in);
            }

            @Override
            public HistoricalQuotationItem[] newArray(int size) {
                return new HistoricalQuotationItem[size];
            }
        };

        public HistoricalQuotationItem(String customerName, ItemNote itemNote) {
            this.customerName = customerName;
            this.itemNote = itemNote;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getFormatPrice() {
            return formatPrice;
        }

        public ItemNote getItemNote() {
            return itemNote;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setFormatPrice(String formatPrice) {
            this.formatPrice = formatPrice;
        }

        public void setItemNote(ItemNote itemNote) {
            this.itemNote = itemNote;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(customerName);
            dest.writeParcelable(itemNote, flags);
            dest.writeString(formatPrice);
            // The boolean travels as one byte, 1 or 0, and the constructor turns it back with !=
            // 0.
            dest.writeByte((byte) (isChecked ? 1 : 0));
        }

        /**
         * Object.clone copies field references, so the clone shares the same ItemNote instance
         * with the original.
         */
        @Override
        public HistoricalQuotationItem clone() {
            try {
                return (HistoricalQuotationItem) super.clone();
            } catch (CloneNotSupportedException e) {
                // Since the class implements Cloneable, super.clone is not expected to throw; the
                // checked exception is wrapped in an unchecked error.
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads the four values in exactly the order writeToParcel writes them.
         */
        protected HistoricalQuotationItem(Parcel in) {
            customerName = in.readString();
            itemNote = in.readParcelable(ItemNote.class.getClassLoader());
            formatPrice = in.readString();
            isChecked = in.readByte() != 0;
        }

        /**
         * Orders historical items by descending unit price, where a missing item note counts as
         * price 0.
         */
        public static class PriceComparator implements Comparator<HistoricalQuotationItem> {
            private int getPrice(ItemNote itemNote) {
                if (itemNote == null) {
                    return 0;
                } else {
                    return itemNote.getUpriceX().intValue();
                }
            }

            @Override
            public int compare(HistoricalQuotationItem left, HistoricalQuotationItem right) {

                int leftPrice = getPrice(left.getItemNote());
                int rightPrice = getPrice(right.getItemNote());

                // A higher price returns -1, so it comes first; for example, 800 against 500 gives
                // -1.
                if (leftPrice > rightPrice) {
                    return -1;
                } else if (leftPrice < rightPrice) {
                    return 1;
                } else {
                    return 0;
                }
            }

        }
    }

    public String kindTag;
    public boolean kindVisible;
    public String name;
    public String unit;
    public String priceText;
    public int goodsInPrice;
    public SpannableString quotation;
    public String formatGoodsInPrice;
    public String orderAmount;
    public ItemNote itemNote;
    public GoodsItem goodsItem;

    public static final Creator<QuotationItemNoteInfo> CREATOR = new Creator<QuotationItemNoteInfo>() {
        @Override
        public QuotationItemNoteInfo createFromParcel(Parcel in) {
            return new QuotationItemNoteInfo(in);
        }

        @Override
        public QuotationItemNoteInfo[] newArray(int size) {
            return new QuotationItemNoteInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes goodsItem before itemNote, and the Parcel constructor must read them in that same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kindTag);
        dest.writeByte((byte) (kindVisible ? 1 : 0));
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeString(priceText);
        dest.writeInt(goodsInPrice);
        dest.writeString(formatGoodsInPrice);
        dest.writeString(orderAmount);
        dest.writeParcelable(goodsItem, flags);
        dest.writeParcelable(itemNote, flags);
    }

    public QuotationItemNoteInfo() {
    }

    /**
     * Reads each field in the order writeToParcel wrote it; the class loaders let the nested
     * Parcelables be recreated.
     */
    protected QuotationItemNoteInfo(Parcel in) {
        kindTag = in.readString();
        kindVisible = in.readByte() != 0;
        name = in.readString();
        unit = in.readString();
        priceText = in.readString();
        goodsInPrice = in.readInt();
        formatGoodsInPrice = in.readString();
        orderAmount = in.readString();
        goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        itemNote = in.readParcelable(ItemNote.class.getClassLoader());
    }
}
