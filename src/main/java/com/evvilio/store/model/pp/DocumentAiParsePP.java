/*
 * Passes a consumption detail, uploaded file results, a billing setting, a note and a tag between
 * Android components as a Parcelable. It also turns the upload results into a list of public URLs.
 * The parcel order is detail, uploadResults, billingSetting, note, tag, and the Parcel constructor
 * reads in that order. filePicker is not part of the parcel and is null on an instance rebuilt by
 * CREATOR.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.common.oss.LocalPutObjectResult;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.poultry.model.CentralizedBilling;

import java.util.ArrayList;
import java.util.List;

import me.renranex.filepicker.matcher.TinyFileInfo;

public class DocumentAiParsePP extends BaseParcelParam implements Parcelable {

    /**
     * Lives only on the instance where it is set; writeToParcel skips it.
     */
    public TinyFileInfo filePicker;

    public ConsumptionDetail detail;

    public List<LocalPutObjectResult> uploadResults;

    public CentralizedBilling.BillingSetting billingSetting;

    public String note;
    public String tag;

    public DocumentAiParsePP() {
    }

    /**
     * Returns the public URL of each upload result, in list order. When uploadResults is null it
     * returns an empty list rather than null, so callers can iterate the result directly.
     */
    public List<String> getFileUrls() {
        List<String> fileUrls = new ArrayList<>();
        if (uploadResults != null) {
            for (LocalPutObjectResult result : uploadResults) {
                fileUrls.add(result.getPublicUrl());
            }
        }

        return fileUrls;
    }

    protected DocumentAiParsePP(Parcel in) {
        detail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        // Pairs with writeTypedList in writeToParcel, rebuilding elements with
        // LocalPutObjectResult.CREATOR.
        uploadResults = in.createTypedArrayList(LocalPutObjectResult.CREATOR);
        billingSetting = in.readParcelable(CentralizedBilling.BillingSetting.class.getClassLoader());
        note = in.readString();
        tag = in.readString();
    }

    public static final Creator<DocumentAiParsePP> CREATOR = new Creator<DocumentAiParsePP>() {
        @Override
        public DocumentAiParsePP createFromParcel(Parcel in) {
            return new DocumentAiParsePP(in);
        }

        @Override
        public DocumentAiParsePP[] newArray(int size) {
            return new DocumentAiParsePP[size];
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
        dest.writeString(this.note);
        dest.writeString(this.tag);
    }

    /**
     * Sets only detail and uploadResults; billingSetting, note and tag stay null until assigned.
     */
    public DocumentAiParsePP(ConsumptionDetail detail, List<LocalPutObjectResult> uploadResults) {
        this.detail = detail;
        this.uploadResults = uploadResults;
    }
}
