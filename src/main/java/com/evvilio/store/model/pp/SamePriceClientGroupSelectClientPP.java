/*
 * Passes a ConsumptionDetail together with a list of client names as one parcelable parameter.
 * writeToParcel writes the detail and then the names as a string list. The Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

public class SamePriceClientGroupSelectClientPP extends BaseParcelParam implements Parcelable {

    public static final Creator<SamePriceClientGroupSelectClientPP> CREATOR = new Creator<SamePriceClientGroupSelectClientPP>() {
        @Override
        public SamePriceClientGroupSelectClientPP createFromParcel(Parcel in) {
            return new SamePriceClientGroupSelectClientPP(in);
        }

        @Override
        public SamePriceClientGroupSelectClientPP[] newArray(int size) {
            return new SamePriceClientGroupSelectClientPP[size];
        }
    };

    public ConsumptionDetail consumptionDetail;

    public List<String> clientNames;

    public SamePriceClientGroupSelectClientPP() {

    }

    public SamePriceClientGroupSelectClientPP(ConsumptionDetail consumptionDetail, List<String> clientNames) {
        this.consumptionDetail = consumptionDetail;
        this.clientNames = clientNames;
    }


    protected SamePriceClientGroupSelectClientPP(Parcel in) {
        consumptionDetail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        // createStringArrayList builds a new ArrayList, so the rebuilt object does not share the
        // writer's list; a null list written by writeStringList reads back as null.
        clientNames = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(consumptionDetail, flags);
        dest.writeStringList(clientNames);
    }


}
