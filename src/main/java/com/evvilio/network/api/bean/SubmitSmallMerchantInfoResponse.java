/*
 * An XML response to a merchant submission, which Simple XML parses from a root element named xml.
 * It adds an error-parameter name and an applyment id to the common fields of BaseWepayResponse.
 * With strict = false, unknown elements are ignored; with required = false, either field stays
 * null when absent; and data = true marks the values as CDATA.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.BaseWepayResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "xml", strict = false)
public class SubmitSmallMerchantInfoResponse extends BaseWepayResponse {
    @Element(name = "err_param", required = false,data=true)
    protected String errParam;
    @Element(name = "applyment_id", required = false,data=true)
    private String applymentId;

    /**
     * Simple XML creates the object through this no-argument constructor before it fills the
     * annotated fields.
     */
    public SubmitSmallMerchantInfoResponse() {
    }

    public String getApplymentId() {
        return applymentId;
    }

    public String getErrParam() {
        return errParam;
    }

    @Override
    public String toString() {
        // Prints the inherited status fields as well, so one log line shows both the outcome and
        // the two fields added here.
        return "SubmitSmallMerchantInfoResponse{" +
                "errParam='" + errParam + '\'' +
                ", applymentId='" + applymentId + '\'' +
                ", returnCode='" + returnCode + '\'' +
                ", returnMsg='" + returnMsg + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", errCode='" + errCode + '\'' +
                ", errCodeDes='" + errCodeDes + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first, so the Parcel constructor calls super(in) before
        // it reads errParam and then applymentId.
        super.writeToParcel(dest, flags);
        dest.writeString(this.errParam);
        dest.writeString(this.applymentId);
    }

    protected SubmitSmallMerchantInfoResponse(Parcel in) {
        super(in);
        // The read order must stay errParam and then applymentId, matching writeToParcel;
        // otherwise the two strings are swapped.
        this.errParam = in.readString();
        this.applymentId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SubmitSmallMerchantInfoResponse> CREATOR = new Parcelable.Creator<SubmitSmallMerchantInfoResponse>() {
        @Override
        public SubmitSmallMerchantInfoResponse createFromParcel(Parcel source) {
            return new SubmitSmallMerchantInfoResponse(source);
        }

        @Override
        public SubmitSmallMerchantInfoResponse[] newArray(int size) {
            return new SubmitSmallMerchantInfoResponse[size];
        }
    };
}
