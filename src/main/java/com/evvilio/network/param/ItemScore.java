/*
 * Carries a named score total and its split into online, offline and service-provider supplement
 * scores as a Parcelable. The Parcel constructor reads the name and then the four doubles in the
 * order writeToParcel writes them; changing one side alone would misassign every later field.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemScore implements Parcelable {
    public String name;
    public double score;//积分
    public double onlineScore;//线上支付产生的积分数量
    public double offlineScore;//线下支付产生的积分数量
    public double serviceProviderSupplementScore;//服务商补充积分数量

    public ItemScore() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeDouble(this.score);
        dest.writeDouble(this.onlineScore);
        dest.writeDouble(this.offlineScore);
        dest.writeDouble(this.serviceProviderSupplementScore);
    }

    protected ItemScore(Parcel in) {
        this.name = in.readString();
        this.score = in.readDouble();
        this.onlineScore = in.readDouble();
        this.offlineScore = in.readDouble();
        this.serviceProviderSupplementScore = in.readDouble();
    }

    /**
     * Used by Android to rebuild ItemScore objects from a Parcel; it simply calls the protected
     * constructor.
     */
    public static final Creator<ItemScore> CREATOR = new Creator<ItemScore>() {
        @Override
        public ItemScore createFromParcel(Parcel source) {
            return new ItemScore(source);
        }

        @Override
        public ItemScore[] newArray(int size) {
            return new ItemScore[size];
        }
    };
}
