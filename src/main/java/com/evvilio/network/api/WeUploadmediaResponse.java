/*
 * Maps an XML reply whose root element is named xml onto six optional string fields through Simple
 * XML annotations. The result can travel between Android components as a Parcelable. The class
 * exposes getters only and no setters, so outside code reads the parsed values but cannot replace
 * them.
 */
package com.evvilio.network.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false lets parsing skip elements that have no field here instead of failing.
 */
@Root(name = "xml", strict=false)
public class WeUploadmediaResponse implements Parcelable {

    /**
     * required=false leaves a missing element's field null, and data=true marks the value as CDATA
     * for Simple XML.
     */
    @Element(name = "return_code", required = false, data = true)
    protected String returnCode;
    @Element(name = "return_msg", required = false, data = true)
    protected String returnMsg;
    @Element(name = "result_code", required = false, data = true)
    protected String resultCode;
    @Element(name = "err_code", required = false, data = true)
    protected String errCode;
    @Element(name = "err_code_des", required = false, data = true)
    protected String errCodeDes;
    @Element(name = "media_id", required = false, data = true)
    protected String mediaId;

    public WeUploadmediaResponse() {
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrCodeDes() {
        return errCodeDes;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, field for field.
        dest.writeString(this.returnCode);
        dest.writeString(this.returnMsg);
        dest.writeString(this.resultCode);
        dest.writeString(this.errCode);
        dest.writeString(this.errCodeDes);
        dest.writeString(this.mediaId);
    }

    /**
     * Reads the six strings back in the order writeToParcel wrote them, and a field written as
     * null comes back null.
     */
    protected WeUploadmediaResponse(Parcel in) {
        this.returnCode = in.readString();
        this.returnMsg = in.readString();
        this.resultCode = in.readString();
        this.errCode = in.readString();
        this.errCodeDes = in.readString();
        this.mediaId = in.readString();
    }

    public static final Creator<WeUploadmediaResponse> CREATOR = new Creator<WeUploadmediaResponse>() {
        @Override
        public WeUploadmediaResponse createFromParcel(Parcel source) {
            return new WeUploadmediaResponse(source);
        }

        @Override
        public WeUploadmediaResponse[] newArray(int size) {
            return new WeUploadmediaResponse[size];
        }
    };
}
