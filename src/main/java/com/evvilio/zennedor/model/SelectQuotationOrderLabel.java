/*
 * Holds two filter choices for a quotation order view as description strings, and can be passed
 * through a Parcel. getDefault fills both from constants of other label enums. The two strings are
 * written and read in the same order, client choice first.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectQuotationOrderLabel implements Parcelable {

    /**
     * 收款对象
     */
    public String clientSelect;

    /**
     * getDefault sets this to the description of DebtReconciliationLabel.OrderType.QuotationOrder.
     */
    public String orderSelect;

    public SelectQuotationOrderLabel() {
    }

    /**
     * The client choice starts at CurrentClient's description and the order choice at
     * QuotationOrder's, so both fields hold strings rather than ints.
     */
    public static SelectQuotationOrderLabel getDefault() {
        SelectQuotationOrderLabel label = new SelectQuotationOrderLabel();
        label.clientSelect = QuotationOrderLabel.QuotationOrder.CurrentClient.getDescribe();
        label.orderSelect = DebtReconciliationLabel.OrderType.QuotationOrder.getDescribe();
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientSelect);
        dest.writeString(this.orderSelect);
    }

    protected SelectQuotationOrderLabel(Parcel in) {
        this.clientSelect = in.readString();
        this.orderSelect = in.readString();
    }

    public static final Creator<SelectQuotationOrderLabel> CREATOR = new Creator<SelectQuotationOrderLabel>() {
        @Override
        public SelectQuotationOrderLabel createFromParcel(Parcel source) {
            return new SelectQuotationOrderLabel(source);
        }

        @Override
        public SelectQuotationOrderLabel[] newArray(int size) {
            return new SelectQuotationOrderLabel[size];
        }
    };
}
