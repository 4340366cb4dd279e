/*
 * Holds a list of message items, each a text with an optional timestamp, and makes both the list
 * and its items Parcelable so they can be passed between Android components. OrderMsgContent
 * writes its list as a typed list and rebuilds it with MsgContentItem.CREATOR. Each item's
 * writeToParcel and Parcel constructor must therefore read fields in the order they were written.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderMsgContent implements Parcelable {
    public List<MsgContentItem> dataList;

    public static class MsgContentItem implements Parcelable {
        public String content;
        public Long time;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            // writeValue tags the value with its type, so a null time survives the parcel and
            // reads back as null.
            dest.writeValue(this.time);
        }

        public MsgContentItem() {
        }

        protected MsgContentItem(Parcel in) {
            this.content = in.readString();
            // Reads must follow the write order: content first, then time.
            this.time = (Long) in.readValue(Long.class.getClassLoader());
        }

        public static final Creator<MsgContentItem> CREATOR = new Creator<MsgContentItem>() {
            @Override
            public MsgContentItem createFromParcel(Parcel source) {
                return new MsgContentItem(source);
            }

            @Override
            public MsgContentItem[] newArray(int size) {
                return new MsgContentItem[size];
            }
        };
    }

    public OrderMsgContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each item through its own writeToParcel; a null list is written as
        // a marker, and createTypedArrayList then returns null.
        dest.writeTypedList(this.dataList);
    }

    protected OrderMsgContent(Parcel in) {
        this.dataList = in.createTypedArrayList(MsgContentItem.CREATOR);
    }

    public static final Creator<OrderMsgContent> CREATOR = new Creator<OrderMsgContent>() {
        @Override
        public OrderMsgContent createFromParcel(Parcel source) {
            return new OrderMsgContent(source);
        }

        @Override
        public OrderMsgContent[] newArray(int size) {
            return new OrderMsgContent[size];
        }
    };
}
