/*
 * Carries a stock id and a new state code under the JSON keys stock_id and stock_state, and passes
 * both strings through a Parcel.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 更新库存状态
 */
public class WechatStocksStateUpdate implements Parcelable {


    @SerializedName(value = "stock_id")
    public String stockId;

    @SerializedName(value = "stock_state")
    public String stockState;//收付款状态

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // stockId is written first and then stockState; the Parcel constructor reads them in the
        // same order.
        dest.writeString(this.stockId);
        dest.writeString(this.stockState);
    }

    public WechatStocksStateUpdate() {
    }

    protected WechatStocksStateUpdate(Parcel in) {
        this.stockId = in.readString();
        this.stockState = in.readString();
    }

    public static final Parcelable.Creator<WechatStocksStateUpdate> CREATOR = new Parcelable.Creator<WechatStocksStateUpdate>() {
        @Override
        public WechatStocksStateUpdate createFromParcel(Parcel source) {
            return new WechatStocksStateUpdate(source);
        }

        @Override
        public WechatStocksStateUpdate[] newArray(int size) {
            return new WechatStocksStateUpdate[size];
        }
    };
}
