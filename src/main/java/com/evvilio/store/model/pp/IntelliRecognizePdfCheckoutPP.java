/*
 * Groups a ConsumptionDetail, a list of parsed delivery orders and a selected flag as one
 * parcelable parameter. Through the Parcel, writeToParcel writes the detail first and then the
 * flag as a single byte. The Parcel constructor reads them back in that order.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

public class IntelliRecognizePdfCheckoutPP extends BaseParcelParam implements Parcelable {

    public static final Creator<IntelliRecognizePdfCheckoutPP> CREATOR = new Creator<IntelliRecognizePdfCheckoutPP>() {
        @Override
        public IntelliRecognizePdfCheckoutPP createFromParcel(Parcel in) {
            return new IntelliRecognizePdfCheckoutPP(in);
        }

        @Override
        public IntelliRecognizePdfCheckoutPP[] newArray(int size) {
            return new IntelliRecognizePdfCheckoutPP[size];
        }
    };

    public ConsumptionDetail consumptionDetail;

    public List<ParsedDeliveryOrder> parsedDeliveryOrders;

    public boolean selected;

    public IntelliRecognizePdfCheckoutPP() {

    }

    /**
     * Leaves selected at its default of false.
     */
    public IntelliRecognizePdfCheckoutPP(ConsumptionDetail consumptionDetail, List<ParsedDeliveryOrder> parsedDeliveryOrders) {
        this.consumptionDetail = consumptionDetail;
        this.parsedDeliveryOrders = parsedDeliveryOrders;
    }


    protected IntelliRecognizePdfCheckoutPP(Parcel in) {
        consumptionDetail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0 for false, so true
        // round-trips as byte 1 and back to true.
        selected = in.readByte()!=0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(consumptionDetail, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
    }



}
