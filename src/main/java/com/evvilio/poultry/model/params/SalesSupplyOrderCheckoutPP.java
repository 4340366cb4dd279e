/*
 * Pairs a SalesOrderCheckoutParam with a Class object held as targetClass and declares the
 * Parcelable members Android needs, with CREATOR building instances through the Parcel
 * constructor.
 */
package com.evvilio.poultry.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.zennedor.model.SalesOrderCheckoutParam;

/**
 * do order checkout
 */

public class SalesSupplyOrderCheckoutPP extends BaseParcelParam implements Parcelable {

    public SalesOrderCheckoutParam param;
    public Class<?> targetClass;
    /**
     * Stores both references as given; either may be null.
     */
    public SalesSupplyOrderCheckoutPP(SalesOrderCheckoutParam param, Class<?> targetClass) {
        this.param = param;
        this.targetClass = targetClass;
    }

    protected SalesSupplyOrderCheckoutPP(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<SalesSupplyOrderCheckoutPP> CREATOR = new Creator<SalesSupplyOrderCheckoutPP>() {
        @Override
        public SalesSupplyOrderCheckoutPP createFromParcel(Parcel in) {
            return new SalesSupplyOrderCheckoutPP(in);
        }

        @Override
        public SalesSupplyOrderCheckoutPP[] newArray(int size) {
            return new SalesSupplyOrderCheckoutPP[size];
        }
    };
}
