/*
 * Holds one party's profit-sharing amounts and consumer score totals as a Parcelable so it can
 * pass between Android components. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, name first and then the five doubles, or every later value lands in
 * the wrong field.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemProfitsharing implements Parcelable {
    public String name;//分成方名称
    public double serviceProviderProfitsharing;//服务商分成
    public double issuerProfitsharing;//发行商分成
    public double agentProfitsharing;//代理商分成
    public double customerShareGettedScore;//消费者分享获得总积分
    public double customerOnlineConsumeGettedScore;//消费者线上消费获得总积分

    public ItemProfitsharing() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeDouble(this.serviceProviderProfitsharing);
        dest.writeDouble(this.issuerProfitsharing);
        dest.writeDouble(this.agentProfitsharing);
        dest.writeDouble(this.customerShareGettedScore);
        dest.writeDouble(this.customerOnlineConsumeGettedScore);
    }

    protected ItemProfitsharing(Parcel in) {
        this.name = in.readString();
        this.serviceProviderProfitsharing = in.readDouble();
        this.issuerProfitsharing = in.readDouble();
        this.agentProfitsharing = in.readDouble();
        this.customerShareGettedScore = in.readDouble();
        this.customerOnlineConsumeGettedScore = in.readDouble();
    }

    /**
     * Android finds this CREATOR by reflection to rebuild instances; createFromParcel calls the
     * protected Parcel constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Creator<ItemProfitsharing> CREATOR = new Creator<ItemProfitsharing>() {
        @Override
        public ItemProfitsharing createFromParcel(Parcel source) {
            return new ItemProfitsharing(source);
        }

        @Override
        public ItemProfitsharing[] newArray(int size) {
            return new ItemProfitsharing[size];
        }
    };
}
