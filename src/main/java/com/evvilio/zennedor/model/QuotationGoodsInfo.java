/*
 * Extends BaseQuotationInfo with the display fields of one quoted goods line: kind tag and
 * visibility, name, unit, price text and value, a styled quotation, order amount text, and a list
 * of earlier quotations. It is passed as a Parcel after the base class's own fields.
 * HistoricalQuotationItem records one earlier quotation and can be sorted by price or by order
 * time, both in descending order. CountComparator sorts lines by goods count in ascending order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import com.evvilio.network.api.InternalError;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;
import java.util.List;

/**
 * 存放报价信息的
 */
public class QuotationGoodsInfo extends BaseQuotationInfo implements Parcelable {

    public String kindTag;
    public boolean kindVisible;
    public String name;
    public String quotationUnit;
    public String quotationPriceText;
    public double quotationPrice;
    public SpannableString quotation;

    public String orderAmountText;

    public List<HistoricalQuotationItem> historicalQuotationList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first here and super(in) reads first in the constructor, so both
        // sides keep the base fields ahead of these.
        super.writeToParcel(dest, flags);
        dest.writeString(this.kindTag);
        dest.writeByte((byte) (this.kindVisible ? 1 : 0));
        dest.writeString(this.name);
        dest.writeString(this.quotationUnit);
        dest.writeString(this.quotationPriceText);
        dest.writeDouble(this.quotationPrice);
        dest.writeString(this.orderAmountText);
        // Written as a typed list and rebuilt with HistoricalQuotationItem.CREATOR.
        dest.writeTypedList(this.historicalQuotationList);
    }

    public QuotationGoodsInfo() {
    }

    protected QuotationGoodsInfo(Parcel in) {
        super(in);
        this.kindTag = in.readString();
        this.kindVisible = in.readByte() != 0;
        this.name = in.readString();
        this.quotationUnit = in.readString();
        this.quotationPriceText = in.readString();
        this.quotationPrice = in.readDouble();
        this.orderAmountText = in.readString();
        this.historicalQuotationList = in.createTypedArrayList(HistoricalQuotationItem.CREATOR);
    }

    public static final Creator<QuotationGoodsInfo> CREATOR = new Creator<QuotationGoodsInfo>() {
        @Override
        public QuotationGoodsInfo createFromParcel(Parcel source) {
            return new QuotationGoodsInfo(source);
        }

        @Override
        public QuotationGoodsInfo[] newArray(int size) {
            return new QuotationGoodsInfo[size];
        }
    };

    /**
     * One earlier quotation: the customer name, the item note that supplies the price, a formatted
     * price string, the order time and a checked flag.
     */
    public static class HistoricalQuotationItem implements Parcelable, Cloneable {

        private String customerName;

        private ItemNote itemNote;

        /**
         * Set separately through setFormatPrice, because the constructor leaves it null.
         */
        private String formatPrice;

        private long orderTime;

        private boolean isChecked;

        public HistoricalQuotationItem(String customerName, ItemNote itemNote, long orderTime) {
            this.customerName = customerName;
            this.itemNote = itemNote;
            this.orderTime = orderTime;
        }

        public String getCustomerName() {
            return customerName;
        }

        public ItemNote getItemNote() {
            return itemNote;
        }

        public long getOrderTime() {
            return orderTime;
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

        public String getFormatPrice() {
            return formatPrice;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.customerName);
            dest.writeParcelable(this.itemNote, flags);
            dest.writeString(this.formatPrice);
            dest.writeLong(this.orderTime);
            dest.writeByte((byte) (this.isChecked ? 1 : 0));
        }

        /**
         * Makes a shallow copy through Object.clone: the copy shares the same ItemNote instance,
         * so a change to that note through the copy also shows in the source. Because the class
         * implements Cloneable, the catch branch should not run; if it does, it rethrows as
         * InternalError.
         */
        @Override
        public HistoricalQuotationItem clone() {
            try {
                return (HistoricalQuotationItem) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e);
            }
        }

        protected HistoricalQuotationItem(Parcel in) {
            this.customerName = in.readString();
            this.itemNote = in.readParcelable(ItemNote.class.getClassLoader());
            this.formatPrice = in.readString();
            this.orderTime = in.readLong();
            this.isChecked = in.readByte() != 0;
        }

        public static final Creator<HistoricalQuotationItem> CREATOR = new Creator<HistoricalQuotationItem>() {
            @Override
            public HistoricalQuotationItem createFromParcel(Parcel source) {
                return new HistoricalQuotationItem(source);
            }

            @Override
            public HistoricalQuotationItem[] newArray(int size) {
                return new HistoricalQuotationItem[size];
            }
        };

        /**
         * Sorts the highest price first.
         */
        public static class PriceComparator implements Comparator<HistoricalQuotationItem> {

            @Override
            public int compare(HistoricalQuotationItem o1, HistoricalQuotationItem o2) {
                // Prices are compared after intValue(), so two prices with the same int value tie.
                // A null note counts as price 0 and therefore sorts after every positive price.
                int price1 = getPrice(o1.getItemNote());
                int price2 = getPrice(o2.getItemNote());
                if (price1 > price2) {
                    return -1;
                } else if (price1 < price2) {
                    return 1;
                }
                return 0;
            }

            private int getPrice(ItemNote itemNote) {
                if (itemNote == null) {
                    return 0;
                }
                return itemNote.getUpriceX().intValue();
            }

        }

        /**
         * Sorts the newest order time first, so an order time of 200 comes before 100.
         */
        public static class OrderTimeComparator implements Comparator<HistoricalQuotationItem> {

            @Override
            public int compare(HistoricalQuotationItem o1, HistoricalQuotationItem o2) {
                long time1 = o1.getOrderTime();
                long time2 = o2.getOrderTime();
                if (time1 > time2) {
                    return -1;
                } else if (time1 < time2) {
                    return 1;
                }
                return 0;
            }
        }

    }

    public static class CountComparator implements Comparator<QuotationGoodsInfo> {

        @Override
        public int compare(QuotationGoodsInfo o1, QuotationGoodsInfo o2) {
            // Sorts in ascending order by goods count, using the goodsItem field inherited from
            // BaseQuotationInfo, so both lines need goodsItem set. Counts 5 and 3 give 2, which
            // puts the count-3 line first.
            return o1.goodsItem.getCountX().intValue() - o2.goodsItem.getCountX().intValue();
        }
    }
}
