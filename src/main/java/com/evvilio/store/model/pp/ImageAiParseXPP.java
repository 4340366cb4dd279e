/*
 * Passes uploaded image results and a remark between Android components as a Parcelable.
 * writeToParcel writes uploadResults then remark, and the Parcel constructor reads them in that
 * order. CREATOR builds instances through that constructor.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.common.oss.LocalPutObjectResult;
import com.evvilio.common.order.BaseParcelParam;

import java.util.List;

public class ImageAiParseXPP extends BaseParcelParam implements Parcelable {

    public List<LocalPutObjectResult> uploadResults;
    public String remark;

    public ImageAiParseXPP() {
    }

    public static final Creator<ImageAiParseXPP> CREATOR = new Creator<ImageAiParseXPP>() {
        @Override
        public ImageAiParseXPP createFromParcel(Parcel in) {
            return new ImageAiParseXPP(in);
        }

        @Override
        public ImageAiParseXPP[] newArray(int size) {
            return new ImageAiParseXPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.uploadResults);
        dest.writeString(this.remark);
    }

    public ImageAiParseXPP(List<LocalPutObjectResult> uploadResults, String remark) {
        this.uploadResults = uploadResults;
        this.remark = remark;
    }

    /**
     * Must mirror writeToParcel: the typed list first, rebuilt with LocalPutObjectResult.CREATOR,
     * then the remark string.
     */
    protected ImageAiParseXPP(Parcel in) {
        uploadResults = in.createTypedArrayList(LocalPutObjectResult.CREATOR);
        remark = in.readString();
    }
}
