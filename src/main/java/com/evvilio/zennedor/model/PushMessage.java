/*
 * Pairs an integer message type with a string payload and carries both through an Android Parcel,
 * writing the type before the data and reading them back in that order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {
    /**
     * Value 1 is the only msgType named in this class.
     */
    public static int MSG_TYPE_NETWORK_ORDER = 1;
    public int msgType;
    public String data;

    public PushMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.msgType);
        dest.writeString(this.data);
    }

    protected PushMessage(Parcel in) {
        this.msgType = in.readInt();
        this.data = in.readString();
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
