/*
 * Bundles a ConsumptionDetail and a free-text note into one parcelable parameter. The Parcel
 * constructor reads back, in the same order, what writeToParcel writes: the detail first, then the
 * note.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

public class IntelliBillingSettingPP extends BaseParcelParam implements Parcelable {

    public static final Creator<IntelliBillingSettingPP> CREATOR = new Creator<IntelliBillingSettingPP>() {
        @Override
        public IntelliBillingSettingPP createFromParcel(Parcel in) {
            return new IntelliBillingSettingPP(in);
        }

        @Override
        public IntelliBillingSettingPP[] newArray(int size) {
            return new IntelliBillingSettingPP[size];
        }
    };

    public ConsumptionDetail consumptionDetail;

    public String note;

    public IntelliBillingSettingPP() {

    }

    /**
     * Stores both references as given; either may be null, since writeParcelable and writeString
     * accept null and it reads back as null.
     */
    public IntelliBillingSettingPP(ConsumptionDetail consumptionDetail, String note) {
        this.consumptionDetail = consumptionDetail;
        this.note = note;
    }


    protected IntelliBillingSettingPP(Parcel in) {
        // The class loader of ConsumptionDetail is passed so the Parcelable class named in the
        // parcel can be resolved while reading.
        consumptionDetail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        note = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(consumptionDetail, flags);
        dest.writeString(note);
    }


}
