/*
 * Passes a consumption detail, uploaded image results and a billing setting between Android
 * components as a Parcelable. The parcel order is detail, uploadResults, billingSetting, and the
 * Parcel constructor reads in that same order. CREATOR rebuilds instances through that
 * constructor.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.common.oss.LocalPutObjectResult;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.poultry.model.CentralizedBilling;

import java.util.List;

public class ImageAiParsePP extends BaseParcelParam implements Parcelable {

    public ConsumptionDetail detail;

    public List<LocalPutObjectResult> uploadResults;

    public CentralizedBilling.BillingSetting billingSetting;

    public ImageAiParsePP() {
    }

    protected ImageAiParsePP(Parcel in) {
        detail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        // Pairs with writeTypedList, rebuilding each element with LocalPutObjectResult.CREATOR; a
        // null list that was written reads back as null.
        uploadResults = in.createTypedArrayList(LocalPutObjectResult.CREATOR);
        billingSetting = in.readParcelable(CentralizedBilling.BillingSetting.class.getClassLoader());
    }

    public static final Creator<ImageAiParsePP> CREATOR = new Creator<ImageAiParsePP>() {
        @Override
        public ImageAiParsePP createFromParcel(Parcel in) {
            return new ImageAiParsePP(in);
        }

        @Override
        public ImageAiParsePP[] newArray(int size) {
            return new ImageAiParsePP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.detail, flags);
        dest.writeTypedList(this.uploadResults);
        dest.writeParcelable(this.billingSetting, flags);
    }

    /**
     * Sets only detail and uploadResults; billingSetting stays null until assigned.
     */
    public ImageAiParsePP(ConsumptionDetail detail, List<LocalPutObjectResult> uploadResults) {
        this.detail = detail;
        this.uploadResults = uploadResults;
    }
}
