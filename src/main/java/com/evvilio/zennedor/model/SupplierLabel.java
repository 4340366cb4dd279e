/*
 * Holds supplier-list filter choices and parcels them. The choices are a list of ItemInfo filters
 * plus sort and debt-status texts taken from ClientLabel's enums. getDefault gives an empty filter
 * list, the ReceivePaymentTime sort and the All debt status. The field order in writeToParcel must
 * match the Parcel constructor.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class SupplierLabel implements Parcelable {

    public List<ItemInfo> filters;
    public String sortType;
    public String debtStatus;

    public SupplierLabel() {
    }

    public static SupplierLabel getDefault() {
        SupplierLabel filterItem = new SupplierLabel();
        // Starts as an empty list rather than null, so callers can add filters straight away.
        filterItem.filters = new ArrayList<>();
        filterItem.sortType = ClientLabel.SortType.ReceivePaymentTime.getDescribe();
        filterItem.debtStatus = ClientLabel.DebtStatus.All.getDescribe();
        return filterItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads: filters, sortType, debtStatus.
        dest.writeTypedList(this.filters);
        dest.writeString(this.sortType);
        dest.writeString(this.debtStatus);
    }

    protected SupplierLabel(Parcel in) {
        this.filters = in.createTypedArrayList(ItemInfo.CREATOR);
        this.sortType = in.readString();
        this.debtStatus = in.readString();
    }

    public static final Parcelable.Creator<SupplierLabel> CREATOR = new Parcelable.Creator<SupplierLabel>() {
        @Override
        public SupplierLabel createFromParcel(Parcel source) {
            return new SupplierLabel(source);
        }

        @Override
        public SupplierLabel[] newArray(int size) {
            return new SupplierLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
