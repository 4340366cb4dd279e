/*
 * Wraps one string so it can be passed between Android components as a Parcelable.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintParam implements Parcelable{

    public String content;

    public PrintParam(){
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads back the single string that writeToParcel wrote; if fields are added, reads and writes
     * must stay in the same order.
     */
    protected PrintParam(Parcel in) {
        this.content = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PrintParam> CREATOR = new Parcelable.Creator<PrintParam>() {
        @Override
        public PrintParam createFromParcel(Parcel source) {
            return new PrintParam(source);
        }

        @Override
        public PrintParam[] newArray(int size) {
            return new PrintParam[size];
        }
    };
}
