/*
 * Describes one goods line in a quotation import and passes it as a Parcel. It holds a GoodsItem
 * and a ParsedGoodsItem together with display text, the goods and quotation units, a nullable
 * quotation price, an integer goodsInPrice with its formatted text, a note, and earlier
 * quotations. CountComparator orders lines by the GoodsItem count in ascending order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import com.evvilio.network.api.bean.GoodsItem;

import java.util.Comparator;
import java.util.List;

public class QuotationImportGoodsInfo implements Parcelable {
    public String kindTag;
    public boolean kindVisible;
    public String name;
    public String goodsUnit;
    public String quotationUnit;
    public String priceText;
    /**
     * Nullable, unlike goodsInPrice; parceling keeps the null by writing a presence byte.
     */
    public Double quotationPrice;

    public int goodsInPrice;

    public String formatGoodsInPrice;

    public String note;

    public SpannableString quotation;

    public GoodsItem goodsItem;

    public ParsedDeliveryOrder.ParsedGoodsItem parsedGoodsItem;

    public List<QuotationGoodsInfo.HistoricalQuotationItem> historicalQuotationList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. goodsItem and
        // parsedGoodsItem go through writeParcelable, and the history list goes through
        // writeTypedList.
        dest.writeString(this.kindTag);
        dest.writeByte((byte) (this.kindVisible ? 1 : 0));
        dest.writeString(this.name);
        dest.writeString(this.goodsUnit);
        dest.writeString(this.quotationUnit);
        dest.writeString(this.priceText);
        // A byte of 0 marks a null price; 1 means a double follows.
        if (this.quotationPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.quotationPrice);
        }
        dest.writeInt(this.goodsInPrice);
        dest.writeString(this.formatGoodsInPrice);
        dest.writeString(this.note);
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeParcelable(this.parsedGoodsItem, flags);
        dest.writeTypedList(this.historicalQuotationList);
    }

    public QuotationImportGoodsInfo() {
    }

    protected QuotationImportGoodsInfo(Parcel in) {
        this.kindTag = in.readString();
        this.kindVisible = in.readByte() != 0;
        this.name = in.readString();
        this.goodsUnit = in.readString();
        this.quotationUnit = in.readString();
        this.priceText = in.readString();
        if (in.readByte() == 0) {
            this.quotationPrice = null;
        } else {
            this.quotationPrice = in.readDouble();
        }
        this.goodsInPrice = in.readInt();
        this.formatGoodsInPrice = in.readString();
        this.note = in.readString();
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.parsedGoodsItem = in.readParcelable(ParsedDeliveryOrder.ParsedGoodsItem.class.getClassLoader());
        // Reuses HistoricalQuotationItem.CREATOR from QuotationGoodsInfo to rebuild the list.
        this.historicalQuotationList = in.createTypedArrayList(QuotationGoodsInfo.HistoricalQuotationItem.CREATOR);
    }

    public static final Creator<QuotationImportGoodsInfo> CREATOR = new Creator<QuotationImportGoodsInfo>() {
        @Override
        public QuotationImportGoodsInfo createFromParcel(Parcel source) {
            return new QuotationImportGoodsInfo(source);
        }

        @Override
        public QuotationImportGoodsInfo[] newArray(int size) {
            return new QuotationImportGoodsInfo[size];
        }
    };

    public static class CountComparator implements Comparator<QuotationImportGoodsInfo> {

        @Override
        public int compare(QuotationImportGoodsInfo o1, QuotationImportGoodsInfo o2) {
            // Both lines must have goodsItem set. Counts are converted to ints and subtracted, so
            // 2 against 7 gives -5 and the first line sorts ahead.
            return o1.goodsItem.getCountX().intValue() - o2.goodsItem.getCountX().intValue();
        }
    }
}
