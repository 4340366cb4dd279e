/*
 * Carries a list of orders plus an optional billing setting and data-source object as one
 * parcelable parameter, so they can pass together through an Android Parcel. writeToParcel and the
 * Parcel constructor form a matched pair: the orders list goes first, then billingSetting, then
 * dataSources. CREATOR sends all unparcelling through that constructor.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.store.model.IBOrder;

import java.util.List;

public class IntelliBillingAiSalesCheckoutPP extends BaseParcelParam implements Parcelable {

    /**
     * Android looks up this static CREATOR by name to rebuild instances; newArray only allocates
     * the typed array, and its slots start as null.
     */
    public static final Creator<IntelliBillingAiSalesCheckoutPP> CREATOR = new Creator<IntelliBillingAiSalesCheckoutPP>() {
        @Override
        public IntelliBillingAiSalesCheckoutPP createFromParcel(Parcel in) {
            return new IntelliBillingAiSalesCheckoutPP(in);
        }

        @Override
        public IntelliBillingAiSalesCheckoutPP[] newArray(int size) {
            return new IntelliBillingAiSalesCheckoutPP[size];
        }
    };
    public List<IBOrder> orders;

    public CentralizedBilling.BillingSetting billingSetting;

    public DataSources dataSources;

    public IntelliBillingAiSalesCheckoutPP() {

    }

    public IntelliBillingAiSalesCheckoutPP(List<IBOrder> orders) {
        this.orders = orders;
    }


    protected IntelliBillingAiSalesCheckoutPP(Parcel in) {
        // Reads must follow the order used in writeToParcel; createTypedArrayList pairs with
        // writeTypedList, and a null list written there reads back as null.
        orders = in.createTypedArrayList(IBOrder.CREATOR);
        billingSetting = in.readParcelable(CentralizedBilling.BillingSetting.class.getClassLoader());
        dataSources = in.readParcelable(DataSources.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(orders);
        dest.writeParcelable(billingSetting, flags);
        dest.writeParcelable(dataSources, flags);
    }


}
