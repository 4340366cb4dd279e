/*
 * Holds a name, a Chinese name and a checked flag for one selectable table item. It is both
 * Parcelable and Serializable.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TableItemCheckable implements Parcelable, Serializable {

    public String name;
    public String nameChinese;
    public boolean checked;

    /**
     * checked defaults to false.
     */
    public TableItemCheckable(String name, String nameChinese) {
        this.name = name;
        this.nameChinese = nameChinese;
    }

    public TableItemCheckable(String name, String nameChinese, boolean checked) {
        this.name = name;
        this.nameChinese = nameChinese;
        this.checked = checked;
    }

    public TableItemCheckable() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.nameChinese);
        // The flag is written as byte 1 or 0; the Parcel constructor reads any nonzero byte as
        // true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected TableItemCheckable(Parcel in) {
        // Reads name, nameChinese and the flag in the order writeToParcel wrote them.
        this.name = in.readString();
        this.nameChinese = in.readString();
        this.checked = in.readByte() != 0;
    }

    public static final Creator<TableItemCheckable> CREATOR = new Creator<TableItemCheckable>() {
        @Override
        public TableItemCheckable createFromParcel(Parcel source) {
            return new TableItemCheckable(source);
        }

        @Override
        public TableItemCheckable[] newArray(int size) {
            return new TableItemCheckable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
