/*
 * Response to a picture-recognition request: a session id plus the orders parsed from the picture,
 * which can be passed between components as a Parcelable and copied with clone.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 图片识别接口响应
 */
public class AiAskByPictureResponse implements Parcelable, Cloneable {

    public @SerializedName("session_id")
    String sessionId;
    public @SerializedName("order_data")
    List<OrderFromAiParse> orderData;//用来存放订单

    public AiAskByPictureResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the session id and then the orders as a typed list; the Parcel constructor reads
        // them back in this order through OrderFromAiParse.CREATOR.
        dest.writeString(this.sessionId);
        dest.writeTypedList(this.orderData);
    }

    public AiAskByPictureResponse(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Object.clone copies field references, so the clone shares the same orderData list and its
     * elements. The catch cannot be reached because this class implements Cloneable.
     */
    @Override
    public AiAskByPictureResponse clone() {
        try {
            return (AiAskByPictureResponse) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();//不可能发生
        }
    }

    public AiAskByPictureResponse(String sessionId, List<OrderFromAiParse> orderData) {
        this.sessionId = sessionId;
        this.orderData = orderData;
    }

    public AiAskByPictureResponse(Parcel in) {
        this.sessionId = in.readString();
        this.orderData = in.createTypedArrayList(OrderFromAiParse.CREATOR);
    }

    public static final Parcelable.Creator<AiAskByPictureResponse> CREATOR = new Parcelable.Creator<AiAskByPictureResponse>() {
        @Override
        public AiAskByPictureResponse createFromParcel(Parcel source) {
            return new AiAskByPictureResponse(source);
        }

        @Override
        public AiAskByPictureResponse[] newArray(int size) {
            return new AiAskByPictureResponse[size];
        }
    };
}
