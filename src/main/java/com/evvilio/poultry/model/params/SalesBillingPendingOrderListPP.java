/*
 * Holds an int type and a billing setting and round-trips them through a Parcel, with CREATOR
 * calling the Parcel constructor to rebuild the object.
 */
package com.evvilio.poultry.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.poultry.model.CentralizedBilling;

/**
 * 未完成订单列表参数
 */

public class SalesBillingPendingOrderListPP extends BaseParcelParam implements Parcelable {
    public int type;
    public CentralizedBilling.BillingSetting billingSetting;

    public SalesBillingPendingOrderListPP() {
        super();
    }

    /**
     * Leaves billingSetting null; the no-argument constructor also leaves type at 0.
     */
    public SalesBillingPendingOrderListPP(int type) {
        this.type = type;
    }

    public SalesBillingPendingOrderListPP(int type, CentralizedBilling.BillingSetting billingSetting) {
        this.type = type;
        this.billingSetting = billingSetting;
    }

    /**
     * Must mirror writeToParcel: the int comes first, then the billing setting, which is read with
     * that class's loader. A null setting comes back null.
     */
    protected SalesBillingPendingOrderListPP(Parcel in) {
        type = in.readInt();
        billingSetting = in.readParcelable(CentralizedBilling.BillingSetting.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes without changing the Parcel constructor would make it read the
        // setting's bytes as the type.
        dest.writeInt(type);
        dest.writeParcelable(billingSetting, flags);
    }

    public static final Creator<SalesBillingPendingOrderListPP> CREATOR = new Creator<SalesBillingPendingOrderListPP>() {
        @Override
        public SalesBillingPendingOrderListPP createFromParcel(Parcel in) {
            return new SalesBillingPendingOrderListPP(in);
        }

        @Override
        public SalesBillingPendingOrderListPP[] newArray(int size) {
            return new SalesBillingPendingOrderListPP[size];
        }
    };
}
