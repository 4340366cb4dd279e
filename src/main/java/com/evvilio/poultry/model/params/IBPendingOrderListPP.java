/*
 * Carries an int type and a billing setting and writes both to a Parcel so the object can be
 * rebuilt through CREATOR. The Parcel constructor must read the fields in the order writeToParcel
 * writes them: type first, then billingSetting.
 */
package com.evvilio.poultry.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.poultry.model.CentralizedBilling;

/**
 * 未完成订单列表参数
 */

public class IBPendingOrderListPP extends BaseParcelParam implements Parcelable {
    public int type;
    public CentralizedBilling.BillingSetting billingSetting;

    /**
     * Leaves type at 0 and billingSetting null.
     */
    public IBPendingOrderListPP() {
        super();
    }

    public IBPendingOrderListPP(int type) {
        this.type = type;
    }

    public IBPendingOrderListPP(int type, CentralizedBilling.BillingSetting billingSetting) {
        this.type = type;
        this.billingSetting = billingSetting;
    }

    /**
     * The billing setting is rebuilt with its own class's loader; a null setting written by
     * writeToParcel reads back as null.
     */
    protected IBPendingOrderListPP(Parcel in) {
        type = in.readInt();
        billingSetting = in.readParcelable(CentralizedBilling.BillingSetting.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(billingSetting, flags);
    }

    public static final Creator<IBPendingOrderListPP> CREATOR = new Creator<IBPendingOrderListPP>() {
        @Override
        public IBPendingOrderListPP createFromParcel(Parcel in) {
            return new IBPendingOrderListPP(in);
        }

        @Override
        public IBPendingOrderListPP[] newArray(int size) {
            return new IBPendingOrderListPP[size];
        }
    };
}
