/*
 * Holds a string resource, a view id and an optional drawable resource as ints, and writes them to
 * and reads them from an Android Parcel so the three can be passed between components.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

public class TextAndId implements Parcelable {
    @StringRes
    public int text;
    @IdRes
    public int id;
    @DrawableRes
    public int imageId;

    /**
     * With this constructor, imageId keeps its default of 0.
     */
    public TextAndId(int text, int id) {
        this.text = text;
        this.id = id;
    }

    public TextAndId(int text, int id, int imageId) {
        this.text = text;
        this.id = id;
        this.imageId = imageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order text, id, imageId, and the Parcel constructor must read
        // them back in that same order.
        dest.writeInt(this.text);
        dest.writeInt(this.id);
        dest.writeInt(this.imageId);
    }

    protected TextAndId(Parcel in) {
        this.text = in.readInt();
        this.id = in.readInt();
        this.imageId = in.readInt();
    }

    public static final Creator<TextAndId> CREATOR = new Creator<TextAndId>() {
        @Override
        public TextAndId createFromParcel(Parcel source) {
            return new TextAndId(source);
        }

        @Override
        public TextAndId[] newArray(int size) {
            return new TextAndId[size];
        }
    };
}
