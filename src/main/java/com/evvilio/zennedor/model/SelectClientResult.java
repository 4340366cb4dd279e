/*
 * Carries a chosen client's card detail together with the search text that led to it, and can be
 * passed through a Parcel. The card detail is written and read first, then the text.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;

public class SelectClientResult implements Parcelable {
    public ConsumptionDetail cardInfo;
    public String searchText;

    public SelectClientResult() {
    }

    public SelectClientResult(ConsumptionDetail cardInfo, String searchText) {
        this.cardInfo = cardInfo;
        this.searchText = searchText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a Parcelable, so reading it back needs ConsumptionDetail's class loader,
        // which the Parcel constructor supplies.
        dest.writeParcelable(this.cardInfo, flags);
        dest.writeString(this.searchText);
    }

    protected SelectClientResult(Parcel in) {
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.searchText = in.readString();
    }

    public static final Creator<SelectClientResult> CREATOR = new Creator<SelectClientResult>() {
        @Override
        public SelectClientResult createFromParcel(Parcel source) {
            return new SelectClientResult(source);
        }

        @Override
        public SelectClientResult[] newArray(int size) {
            return new SelectClientResult[size];
        }
    };
}
