/*
 * Holds reconciliation search state and moves it across a Parcel. It has the same kinds of fields
 * as ReconciliationFilterPP but its own layout: four flags, then the consumption record, the
 * status code with its presence byte, the debt label and the keyword. Because the layouts differ,
 * a parcel written by one of the two classes cannot be read back by the other.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.network.api.bean.ConsumptionDetail;

/**
 * 对账搜索条件
 */
public class ReconciliationFilterXPP extends PageParam implements Parcelable {
    public DebtReconciliationLabel debtLabel;
    public ConsumptionDetail consumption;
    public boolean onlyUnsettled;
    public boolean onlyPaid;
    public boolean includeRefund;
    public boolean includeDiscount;
    /**
     * Boxed so that null can mean "no status code".
     */
    public Integer statusCode;
    public String keyword;

    public ReconciliationFilterXPP() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.onlyUnsettled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.onlyPaid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.includeRefund ? (byte) 1 : (byte) 0);
        dest.writeByte(this.includeDiscount ? (byte) 1 : (byte) 0);
        // Here the consumption record comes before the status code, and the constructor reads it
        // at the same point.
        dest.writeParcelable(this.consumption, flags);
        // A null code writes only a 0 byte; a code such as 3 writes 1 and then the int 3.
        if (this.statusCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.statusCode);
        }
        dest.writeParcelable(this.debtLabel, flags);
        dest.writeString(this.keyword);
    }

    protected ReconciliationFilterXPP(Parcel in) {
        // The flag bytes are read in the order they were written, which is not their declaration
        // order.
        this.onlyUnsettled = in.readByte() != 0;
        this.onlyPaid = in.readByte() != 0;
        this.includeRefund = in.readByte() != 0;
        this.includeDiscount = in.readByte() != 0;
        this.consumption = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        // Only a nonzero presence byte means an int follows. Skipping this check would misalign
        // the debt label and keyword reads.
        if (in.readByte() == 0) {
            this.statusCode = null;
        } else {
            this.statusCode = in.readInt();
        }
        this.debtLabel = in.readParcelable(DebtReconciliationLabel.class.getClassLoader());
        this.keyword = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReconciliationFilterXPP> CREATOR = new Parcelable.Creator<ReconciliationFilterXPP>() {
        @Override
        public ReconciliationFilterXPP createFromParcel(Parcel source) {
            return new ReconciliationFilterXPP(source);
        }

        @Override
        public ReconciliationFilterXPP[] newArray(int size) {
            return new ReconciliationFilterXPP[size];
        }
    };
}
