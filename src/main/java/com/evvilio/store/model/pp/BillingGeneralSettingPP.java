/*
 * Carries a ConsumptionDetail and a note between Android components as a Parcelable. writeToParcel
 * writes detail and then note, and the Parcel constructor reads them back in that same order;
 * CREATOR rebuilds instances through that constructor. Reordering either side alone would pair the
 * data with the wrong reads.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

public class BillingGeneralSettingPP extends BaseParcelParam implements Parcelable {

    public ConsumptionDetail detail;
    public String note;

    /**
     * Leaves detail and note null; writeParcelable and writeString both accept null and read back
     * as null.
     */
    public BillingGeneralSettingPP() {
    }

    protected BillingGeneralSettingPP(Parcel in) {
        // Resolves the parcelled class through ConsumptionDetail's class loader.
        detail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        note = in.readString();
    }

    public static final Creator<BillingGeneralSettingPP> CREATOR = new Creator<BillingGeneralSettingPP>() {
        @Override
        public BillingGeneralSettingPP createFromParcel(Parcel in) {
            return new BillingGeneralSettingPP(in);
        }

        @Override
        public BillingGeneralSettingPP[] newArray(int size) {
            return new BillingGeneralSettingPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.detail, flags);
        dest.writeString(this.note);
    }

    public BillingGeneralSettingPP(ConsumptionDetail detail, String note) {
        this.detail = detail;
        this.note = note;
    }
}
