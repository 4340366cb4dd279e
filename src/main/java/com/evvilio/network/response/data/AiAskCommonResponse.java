/*
 * Generic text reply from the AI endpoints: a session id and a text body, which can be passed as a
 * Parcelable and copied, with a nested holder for a code-and-message result.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AiAskCommonResponse implements Parcelable, Cloneable {
    public @SerializedName("session_id")
    String sessionId;

    public String txt;

    /**
     * Reads the session id and then the text, matching the order writeToParcel uses.
     */
    protected AiAskCommonResponse(Parcel in) {
        sessionId = in.readString();
        txt = in.readString();
    }

    /**
     * Object.clone copies the two String references, and because String is immutable the copy
     * behaves independently. The catch cannot be reached because the class implements Cloneable.
     */
    public AiAskCommonResponse deepClone() {
        try {
            return (AiAskCommonResponse) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTxt() {
        return txt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(txt);
    }

    public AiAskCommonResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AiAskCommonResponse> CREATOR = new Creator<AiAskCommonResponse>() {
        @Override
        public AiAskCommonResponse createFromParcel(Parcel in) {
            return new AiAskCommonResponse(in);
        }

        @Override
        public AiAskCommonResponse[] newArray(int size) {
            return new AiAskCommonResponse[size];
        }
    };

    /**
     * A code and message pair; the code is stored as a boxed Integer but read and written through
     * int accessors.
     */
    public static class ApiCodeResponse {

        private Integer code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * The output is labelled ApiResponse rather than with the class name.
         */
        @Override
        public String toString() {
            return "ApiResponse{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

}
