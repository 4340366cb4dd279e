/*
 * Carries a page-origin code and an IntelliSalesStaItem for a manual sales order checkout.
 * pageFrom crosses the parcel as a presence byte, followed by the int when set. The Parcel
 * constructor reads that marker before deciding whether an int follows. clone returns a copy
 * through super.clone.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.common.order.BaseParcelParam;

public class ManualGenSalesOrderCheckoutPP extends BaseParcelParam implements Parcelable, Cloneable{


    public Integer pageFrom;
    public IntelliSalesStaItem staItem;

    public ManualGenSalesOrderCheckoutPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt cannot take null, so a 0 byte marks null; for example, pageFrom 2 writes byte 1
        // and then int 2, and reading gives back 2.
        if (this.pageFrom == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.pageFrom);
        }
    }

    protected ManualGenSalesOrderCheckoutPP(Parcel in) {
        if (in.readByte() == 0) {
            this.pageFrom = null;
        } else {
            this.pageFrom = in.readInt();
        }
    }

    public static final Parcelable.Creator<ManualGenSalesOrderCheckoutPP> CREATOR = new Parcelable.Creator<ManualGenSalesOrderCheckoutPP>() {
        @Override
        public ManualGenSalesOrderCheckoutPP createFromParcel(Parcel source) {
            return new ManualGenSalesOrderCheckoutPP(source);
        }

        @Override
        public ManualGenSalesOrderCheckoutPP[] newArray(int size) {
            return new ManualGenSalesOrderCheckoutPP[size];
        }
    };

    @Override
    public ManualGenSalesOrderCheckoutPP clone() {
        try {
            return (ManualGenSalesOrderCheckoutPP) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

}
