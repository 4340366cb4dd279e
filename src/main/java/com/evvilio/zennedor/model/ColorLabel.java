/*
 * Holds one colored text label (text, color resource ids, size, selection flag and an attached
 * item) and moves it across Android Parcels. writeToParcel and the Parcel constructor must keep
 * the same field order: text, optional background id, itemId, optional textSize, hasBackGround,
 * selected. textColorResId and dataItem are not written, so they are null after a round trip.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorRes;

public class ColorLabel implements Parcelable {
    public String text;
    @ColorRes
    public Integer backGroundColorResId;
    @ColorRes
    public Integer textColorResId;
    public int itemId;
    public Parcelable dataItem;
    public Integer textSize;
    public boolean hasBackGround;
    public boolean selected;

    /**
     * Every public constructor sets hasBackGround to true; only the Parcel constructor can restore
     * false.
     */
    public ColorLabel(String text, Parcelable dataItem) {
        this.text = text;
        this.dataItem = dataItem;
        this.hasBackGround = true;
    }

    public ColorLabel(String text) {
        this.text = text;
        this.hasBackGround = true;
    }

    /**
     * The int argument is boxed into the Integer field, so the background id is non-null here,
     * while the text-only constructors leave it null.
     */
    public ColorLabel(String text, int backGroundColorResId) {
        this.text = text;
        this.backGroundColorResId = backGroundColorResId;
        this.hasBackGround = true;
    }

    /**
     * Constructors without an itemId parameter leave itemId at 0.
     */
    public ColorLabel(String text, int backGroundColorResId, int itemId) {
        this.text = text;
        this.backGroundColorResId = backGroundColorResId;
        this.itemId = itemId;
        this.hasBackGround = true;
    }

    public ColorLabel(String text, int backGroundColorResId, boolean selected) {
        this.text = text;
        this.backGroundColorResId = backGroundColorResId;
        this.selected = selected;
        this.hasBackGround = true;
    }

    protected ColorLabel(Parcel in) {
        text = in.readString();
        // A 0 byte stands for a null Integer; a 1 byte means an int follows, matching the flags in
        // writeToParcel.
        if (in.readByte() == 0) {
            backGroundColorResId = null;
        } else {
            backGroundColorResId = in.readInt();
        }
        itemId = in.readInt();
        if (in.readByte() == 0) {
            textSize = null;
        } else {
            textSize = in.readInt();
        }
        hasBackGround = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public static final Creator<ColorLabel> CREATOR = new Creator<ColorLabel>() {
        @Override
        public ColorLabel createFromParcel(Parcel in) {
            return new ColorLabel(in);
        }

        @Override
        public ColorLabel[] newArray(int size) {
            return new ColorLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        if (backGroundColorResId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(backGroundColorResId);
        }
        dest.writeInt(itemId);
        if (textSize == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(textSize);
        }
        // Booleans travel as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (hasBackGround ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
