/*
 * Carries a ConsumptionDetail, an enabled flag and a group name as one parcelable parameter. Two
 * convenience constructors set either the detail alone or the detail and the flag. groupName is
 * set only by assigning the public field or by reading from a Parcel. The Parcel constructor reads
 * the detail, the flag byte and then the name, the same order writeToParcel writes them.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

public class SamePriceClientGroupDetailPP extends BaseParcelParam implements Parcelable {

    public static final Creator<SamePriceClientGroupDetailPP> CREATOR = new Creator<SamePriceClientGroupDetailPP>() {
        @Override
        public SamePriceClientGroupDetailPP createFromParcel(Parcel in) {
            return new SamePriceClientGroupDetailPP(in);
        }

        @Override
        public SamePriceClientGroupDetailPP[] newArray(int size) {
            return new SamePriceClientGroupDetailPP[size];
        }
    };

    public ConsumptionDetail consumptionDetail;
    public boolean enabled;

    public String groupName;

    public SamePriceClientGroupDetailPP() {

    }

    /**
     * enabled stays false and groupName stays null.
     */
    public SamePriceClientGroupDetailPP(ConsumptionDetail consumptionDetail) {
        this.consumptionDetail = consumptionDetail;
    }

    public SamePriceClientGroupDetailPP(ConsumptionDetail consumptionDetail, boolean enabled) {
        this.consumptionDetail = consumptionDetail;
        this.enabled = enabled;
    }

    protected SamePriceClientGroupDetailPP(Parcel in) {
        consumptionDetail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        // The flag takes one byte; nonzero reads as true, matching the 1 or 0 written by
        // writeToParcel.
        enabled = in.readByte() != 0;
        groupName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(consumptionDetail, flags);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(groupName);
    }


}
