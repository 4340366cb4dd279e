/*
 * Parcelable parameter that carries one set of billing data and a free-text note between Android
 * components. writeToParcel and the Parcel constructor must stay in step, because fields are read
 * back in the order they were written.
 */
package com.evvilio.pork.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.common.order.BaseParcelParam;

public class PorkBatchBillingCreateItemPP extends BaseParcelParam implements Parcelable {

    public BatchBillingItemX.BillingDataX billingData;
    public String billingNote;

    public PorkBatchBillingCreateItemPP(BatchBillingItemX.BillingDataX billingData, String billingNote) {
        this.billingData = billingData;
        this.billingNote = billingNote;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.billingData, flags);
        dest.writeString(this.billingNote);
    }

    protected PorkBatchBillingCreateItemPP(Parcel in) {
        // Uses the class loader of BillingDataX so the nested Parcelable can be rebuilt; a null
        // written here is read back as null.
        this.billingData = in.readParcelable(BatchBillingItemX.BillingDataX.class.getClassLoader());
        this.billingNote = in.readString();
    }

    /**
     * Android reads this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PorkBatchBillingCreateItemPP> CREATOR = new Creator<PorkBatchBillingCreateItemPP>() {
        @Override
        public PorkBatchBillingCreateItemPP createFromParcel(Parcel source) {
            return new PorkBatchBillingCreateItemPP(source);
        }

        @Override
        public PorkBatchBillingCreateItemPP[] newArray(int size) {
            return new PorkBatchBillingCreateItemPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
