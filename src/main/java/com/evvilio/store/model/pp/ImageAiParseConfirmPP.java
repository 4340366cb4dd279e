/*
 * Passes image URLs, a consumption detail, a picture-based AI response and a billing setting
 * between Android components as a Parcelable. The parcel order is imageUrls, detail, aiResponse,
 * billingSetting, and the Parcel constructor reads in that same order. CREATOR rebuilds instances
 * through that constructor, and each nested parcelable is resolved with its own class's loader.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.response.data.AiAskByPictureResponse;
import com.evvilio.poultry.model.CentralizedBilling;

import java.util.List;

public class ImageAiParseConfirmPP extends BaseParcelParam implements Parcelable {

    public List<String> imageUrls;

    public ConsumptionDetail detail;

    public AiAskByPictureResponse aiResponse;

    public CentralizedBilling.BillingSetting billingSetting;

    public ImageAiParseConfirmPP() {
    }

    protected ImageAiParseConfirmPP(Parcel in) {
        // Pairs with writeStringList: a new ArrayList of strings, or null if a null list was
        // written.
        imageUrls = in.createStringArrayList();
        detail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        aiResponse = in.readParcelable(AiAskByPictureResponse.class.getClassLoader());
        billingSetting = in.readParcelable(CentralizedBilling.BillingSetting.class.getClassLoader());
    }

    public static final Creator<ImageAiParseConfirmPP> CREATOR = new Creator<ImageAiParseConfirmPP>() {
        @Override
        public ImageAiParseConfirmPP createFromParcel(Parcel in) {
            return new ImageAiParseConfirmPP(in);
        }

        @Override
        public ImageAiParseConfirmPP[] newArray(int size) {
            return new ImageAiParseConfirmPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first here, so the read side starts with createStringArrayList; changing
        // the order on one side only would misread every later field.
        dest.writeStringList(this.imageUrls);
        dest.writeParcelable(this.detail, flags);
        dest.writeParcelable(this.aiResponse, flags);
        dest.writeParcelable(this.billingSetting, flags);
    }

    /**
     * Sets only detail and aiResponse; imageUrls and billingSetting stay null until assigned.
     */
    public ImageAiParseConfirmPP(ConsumptionDetail detail, AiAskByPictureResponse aiResponse) {
        this.detail = detail;
        this.aiResponse = aiResponse;
    }
}
