/*
 * Holds an order-query reply that Simple XML parses from an xml root element, adding trade_state
 * to the fields inherited from BaseWepayResponse. The reply can be passed between Android
 * components as a Parcelable. The parcel constructor reads fields in the same order writeToParcel
 * writes them: the superclass part first, then tradeState.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.BaseWepayResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets Simple XML skip elements that neither this class nor its parent declares.
 */
@Root(name = "xml", strict = false)
public class OrderQueryResponse extends BaseWepayResponse {

    /**
     * required = false lets a reply without trade_state still parse, leaving tradeState null. data
     * = true makes Simple XML write the value as CDATA.
     */
    @Element(name = "trade_state", required = false, data = true)
    private String tradeState;

    public OrderQueryResponse() {

    }

    public String getTradeState() {
        return tradeState;
    }

    @Override
    public String toString() {
        return "OrderQueryResponse{" +
                "tradeState='" + tradeState + '\'' +
                ", returnCode='" + returnCode + '\'' +
                ", returnMsg='" + returnMsg + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", errCode='" + errCode + '\'' +
                ", errCodeDes='" + errCodeDes + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.tradeState);
    }

    /**
     * Reads must mirror writeToParcel exactly, superclass state first and then tradeState, or
     * every later field would be read from the wrong position.
     */
    protected OrderQueryResponse(Parcel in) {
        super(in);
        this.tradeState = in.readString();
    }

    public static final Parcelable.Creator<OrderQueryResponse> CREATOR = new Parcelable.Creator<OrderQueryResponse>() {
        @Override
        public OrderQueryResponse createFromParcel(Parcel source) {
            return new OrderQueryResponse(source);
        }

        @Override
        public OrderQueryResponse[] newArray(int size) {
            return new OrderQueryResponse[size];
        }
    };
}
