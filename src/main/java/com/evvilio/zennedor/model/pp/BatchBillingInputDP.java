/*
 * Carries a page name, one BillingDataX and two boolean options as a Parcelable data param. The
 * parcel holds the page name, then the billing data, then the two flags as single bytes. The
 * Parcel constructor reads them back in exactly that sequence. Two constructors exist, and only
 * the longer one sets the piece-number visibility.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.common.order.BaseDataParam;

public class BatchBillingInputDP extends BaseDataParam implements Parcelable {

    public String pageName;

    public BatchBillingItemX.BillingDataX billingData;

    //标准商品按订货单位设置默认件数和倍率
    public boolean standardGoodsSetDefaultPieceNumber;

    /**
     * Stays false when the three-argument constructor is used; only the four-argument constructor
     * assigns it.
     */
    public boolean pieceNumberVisible;

    public BatchBillingInputDP(String pageName, BatchBillingItemX.BillingDataX billingData,
                               boolean standardGoodsSetDefaultPieceNumber) {
        this.pageName = pageName;
        this.billingData = billingData;
        this.standardGoodsSetDefaultPieceNumber = standardGoodsSetDefaultPieceNumber;
    }

    public BatchBillingItemX.BillingDataX getBillingData() {
        return billingData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pageName);
        // writeParcelable stores the concrete class name before the data, so the reader needs a
        // class loader that can see BillingDataX, which is why the Parcel constructor passes that
        // class's loader.
        dest.writeParcelable(this.billingData, flags);
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.standardGoodsSetDefaultPieceNumber ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pieceNumberVisible ? (byte) 1 : (byte) 0);
    }

    public BatchBillingInputDP(String pageName, BatchBillingItemX.BillingDataX billingData,
                               boolean standardGoodsSetDefaultPieceNumber, boolean pieceNumberVisible) {
        this.pageName = pageName;
        this.billingData = billingData;
        this.standardGoodsSetDefaultPieceNumber = standardGoodsSetDefaultPieceNumber;
        this.pieceNumberVisible = pieceNumberVisible;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, so a new field must be added at the
     * same position in both places.
     */
    protected BatchBillingInputDP(Parcel in) {
        this.pageName = in.readString();
        this.billingData = in.readParcelable(BatchBillingItemX.BillingDataX.class.getClassLoader());
        this.standardGoodsSetDefaultPieceNumber = in.readByte() != 0;
        this.pieceNumberVisible = in.readByte() != 0;
    }

    public static final Creator<BatchBillingInputDP> CREATOR = new Creator<BatchBillingInputDP>() {
        @Override
        public BatchBillingInputDP createFromParcel(Parcel source) {
            return new BatchBillingInputDP(source);
        }

        @Override
        public BatchBillingInputDP[] newArray(int size) {
            return new BatchBillingInputDP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
