package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.response.data.AiAskByPictureResponse;
import com.evvilio.network.response.data.OrderFromAiParse;
import com.evvilio.poultry.model.CentralizedBilling;

import java.util.List;

/**
 * Passes orders parsed by AI, the AI response, a confirmed flag, a billing setting and data
 * sources between Android components as a Parcelable. The parcel order is orders, aiResponse,
 * confirmed, billingSetting, dataSources, and the Parcel constructor reads in that same order.
 * CREATOR rebuilds instances through that constructor.
 */
public class IntelliBillingAiCheckoutPP extends BaseParcelParam implements Parcelable {

    public List<OrderFromAiParse> orders;

    public AiAskByPictureResponse aiResponse;

    public boolean confirmed;

    public CentralizedBilling.BillingSetting billingSetting;

    public DataSources dataSources;

    public IntelliBillingAiCheckoutPP() {
    }

    public static final Creator<IntelliBillingAiCheckoutPP> CREATOR = new Creator<IntelliBillingAiCheckoutPP>() {
        @Override
        public IntelliBillingAiCheckoutPP createFromParcel(Parcel in) {
            return new IntelliBillingAiCheckoutPP(in);
        }

        @Override
        public IntelliBillingAiCheckoutPP[] newArray(int size) {
            return new IntelliBillingAiCheckoutPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.orders);
        dest.writeParcelable(this.aiResponse, flags);
        // The boolean is stored as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.confirmed ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.billingSetting, flags);
        dest.writeParcelable(this.dataSources, flags);
    }

    /**
     * Sets only orders; aiResponse, billingSetting and dataSources stay null and confirmed stays
     * false until assigned.
     */
    public IntelliBillingAiCheckoutPP(List<OrderFromAiParse> orders) {
        this.orders = orders;
    }

    protected IntelliBillingAiCheckoutPP(Parcel in) {
        // Pairs with writeTypedList, rebuilding orders with OrderFromAiParse.CREATOR; a null list
        // that was written reads back as null.
        orders = in.createTypedArrayList(OrderFromAiParse.CREATOR);
        aiResponse = in.readParcelable(AiAskByPictureResponse.class.getClassLoader());
        confirmed = in.readByte() != 0;
        billingSetting = in.readParcelable(CentralizedBilling.BillingSetting.class.getClassLoader());
        dataSources = in.readParcelable(DataSources.class.getClassLoader());
    }
}
