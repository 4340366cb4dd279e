/*
 * Models a named, checkable list entry that can carry a MchKindItem, a ColorStateList for display
 * and any payload object. It can be copied through a Parcel, cloned, compared by value, and sorted
 * by its MchKindItem's sn with ClassKindComparator. These features do not cover the same fields.
 * equals and hashCode use name, checked, disabled and dataObject. The Parcel form carries name,
 * mchKindItem, checked, disabled and colorStateList.
 */
package com.evvilio.zennedor.model;

import android.content.res.ColorStateList;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;

public class TextChecked implements Parcelable, Cloneable {
    public String name;
    public MchKindItem mchKindItem;
    public boolean checked;
    /**
     * dataObject counts for equality but is not written to the Parcel, so a copy recreated from a
     * Parcel has it set to null.
     */
    public Object dataObject;
    public boolean disabled;
    public ColorStateList colorStateList;

    public TextChecked() {
    }

    public TextChecked(String name) {
        this.name = name;
    }

    public TextChecked(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public TextChecked(String name, boolean checked, Object dataObject) {
        this.name = name;
        this.checked = checked;
        this.dataObject = dataObject;
    }

    public TextChecked(String name, ColorStateList colorStateList) {
        this.name = name;
        this.colorStateList = colorStateList;
    }

    public TextChecked(String name, boolean checked, ColorStateList colorStateList) {
        this.name = name;
        this.checked = checked;
        this.colorStateList = colorStateList;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public MchKindItem getMchKindItem() {
        return mchKindItem;
    }

    public void setMchKindItem(MchKindItem mchKindItem) {
        this.mchKindItem = mchKindItem;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * mchKindItem and colorStateList are not compared, so two entries that differ only in those
     * fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TextChecked.class != o.getClass()) return false;

        TextChecked that = (TextChecked) o;

        if (checked != that.checked) return false;
        if (disabled != that.disabled) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return dataObject != null ? dataObject.equals(that.dataObject) : that.dataObject == null;
    }

    /**
     * Hashes the same four fields that equals compares, so equal entries get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (disabled ? 1 : 0);
        result = 31 * result + (dataObject != null ? dataObject.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as one byte, 1 for true and 0 for false. The Parcel constructor
     * reads the five values back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeParcelable(this.mchKindItem, flags);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disabled ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.colorStateList, flags);
    }

    protected TextChecked(Parcel in) {
        this.name = in.readString();
        this.mchKindItem = in.readParcelable(MchKindItem.class.getClassLoader());
        this.checked = in.readByte() != 0;
        this.disabled = in.readByte() != 0;
        this.colorStateList = in.readParcelable(ColorStateList.class.getClassLoader());
    }

    public static final Creator<TextChecked> CREATOR = new Creator<TextChecked>() {
        @Override
        public TextChecked createFromParcel(Parcel source) {
            return new TextChecked(source);
        }

        @Override
        public TextChecked[] newArray(int size) {
            return new TextChecked[size];
        }
    };

    /**
     * Object.clone copies field references, so the clone shares its MchKindItem, dataObject and
     * ColorStateList with the original. The catch exists only for the checked exception, since
     * this class implements Cloneable.
     */
    @Override
    public TextChecked clone() {
        try {
            return (TextChecked) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public static class ClassKindComparator implements Comparator<TextChecked> {

        @Override
        public int compare(TextChecked o1, TextChecked o2) {
            // An entry without a MchKindItem sorts as sn 0. For example, entries with sn 5, no
            // item and sn 2 come out as the one without an item first, then 2, then 5.
            long i1 = o1.mchKindItem != null? o1.mchKindItem.sn: 0;
            long i2 = o2.mchKindItem != null? o2.mchKindItem.sn: 0;

            if (i1 > i2) {
                return 1;
            }
            if (i1 < i2) {
                return -1;
            }

            return 0;
        }
    }
}
