/*
 * Pairs a page name with a sales supply data object and passes them between components as a
 * Parcelable. The only public constructor needs both values. The protected Parcel constructor,
 * reached through CREATOR, rebuilds them.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseDataParam;
import com.evvilio.poultry.model.SalesSupplyItem;

public class SalesBillingInputDP extends BaseDataParam implements Parcelable {
    public String pageName;
    public SalesSupplyItem.SalesSupplyData salesSupplyData;

    public SalesBillingInputDP(String pageName, SalesSupplyItem.SalesSupplyData salesSupplyData){
        this.pageName = pageName;
        this.salesSupplyData = salesSupplyData;

    }

    public String getPageName() {
        return pageName;
    }

    public SalesSupplyItem.SalesSupplyData getSalesSupplyData(){
        return salesSupplyData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pageName is written before salesSupplyData, and the Parcel constructor must read them in
        // that order.
        dest.writeString(this.pageName);
        dest.writeParcelable(this.salesSupplyData, flags);
    }

    protected SalesBillingInputDP(Parcel in) {
        this.pageName = in.readString();
        // The class loader of SalesSupplyData lets the framework rebuild the nested object. A null
        // written above reads back as null.
        this.salesSupplyData = in.readParcelable(SalesSupplyItem.SalesSupplyData.class.getClassLoader());
    }

    public static final Creator<SalesBillingInputDP> CREATOR = new Creator<SalesBillingInputDP>() {
        @Override
        public SalesBillingInputDP createFromParcel(Parcel source) {
            return new SalesBillingInputDP(source);
        }

        @Override
        public SalesBillingInputDP[] newArray(int size) {
            return new SalesBillingInputDP[size];
        }
    };
}
