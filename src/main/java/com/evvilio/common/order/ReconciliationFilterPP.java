/*
 * Holds reconciliation filter state and moves it across a Parcel: a consumption record, a debt
 * label, four flags, an optional status code and a keyword. The parcel layout does not follow the
 * field declaration order. The four flags come first, then the status code, the debt label, the
 * consumption record and the keyword, and the Parcel constructor reads in that same order.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.network.api.bean.ConsumptionDetail;

/**
 * 对账筛选条件
 */
public class ReconciliationFilterPP extends PageParam implements Parcelable {

    public ConsumptionDetail consumption;
    public DebtReconciliationLabel debtLabel;
    public boolean includeRefund;
    public boolean includeDiscount;
    public boolean onlyUnsettled;
    public boolean onlyPaid;
    /**
     * Boxed so that null can mean "no status filter".
     */
    public Integer statusCode;
    public String keyword;

    public ReconciliationFilterPP() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These flags are written in the order onlyUnsettled, onlyPaid, includeRefund,
        // includeDiscount. This differs from their declaration order, and the reader follows the
        // write order.
        dest.writeByte(this.onlyUnsettled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.onlyPaid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.includeRefund ? (byte) 1 : (byte) 0);
        dest.writeByte(this.includeDiscount ? (byte) 1 : (byte) 0);
        // A null code writes only a 0 byte; a code such as 3 writes 1 followed by the int 3.
        if (this.statusCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.statusCode);
        }
        // Both nested objects are written with their runtime class name, so each read below needs
        // a class loader that can find that class.
        dest.writeParcelable(this.debtLabel, flags);
        dest.writeParcelable(this.consumption, flags);
        dest.writeString(this.keyword);
    }

    protected ReconciliationFilterPP(Parcel in) {
        this.onlyUnsettled = in.readByte() != 0;
        this.onlyPaid = in.readByte() != 0;
        this.includeRefund = in.readByte() != 0;
        this.includeDiscount = in.readByte() != 0;
        // Checks the presence byte first; only a nonzero byte means an int follows.
        if (in.readByte() == 0) {
            this.statusCode = null;
        } else {
            this.statusCode = in.readInt();
        }
        this.debtLabel = in.readParcelable(DebtReconciliationLabel.class.getClassLoader());
        this.consumption = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.keyword = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReconciliationFilterPP> CREATOR = new Parcelable.Creator<ReconciliationFilterPP>() {
        @Override
        public ReconciliationFilterPP createFromParcel(Parcel source) {
            return new ReconciliationFilterPP(source);
        }

        @Override
        public ReconciliationFilterPP[] newArray(int size) {
            return new ReconciliationFilterPP[size];
        }
    };
}
