/*
 * Holds one correspondence-unit label string that can travel in a Parcel and be copied with clone.
 * getDefault() fills it with All.All's describe text, while getDefault(String) stores whatever it
 * is given, null included.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.model.enums.All;
import com.evvilio.network.api.InternalError;

/**
 * 往来单位标签
 *
 */
public class CorrespondenceUnitLabel implements Parcelable, Cloneable {

    public String correspondenceUnit;

    public CorrespondenceUnitLabel() {
    }

    /**
     * Reads the single string writeToParcel writes, so both must change together if fields are
     * added.
     */
    protected CorrespondenceUnitLabel(Parcel parcel) {
        correspondenceUnit = parcel.readString();
    }

    public static CorrespondenceUnitLabel getDefault() {
        CorrespondenceUnitLabel label = new CorrespondenceUnitLabel();
        label.correspondenceUnit = All.All.getDescribe();
        return label;
    }

    public static CorrespondenceUnitLabel getDefault(String defaultCorrespondenceUnit) {
        CorrespondenceUnitLabel label = new CorrespondenceUnitLabel();
        label.correspondenceUnit = defaultCorrespondenceUnit;
        return label;
    }

    public static final Creator<CorrespondenceUnitLabel> CREATOR = new Creator<CorrespondenceUnitLabel>() {
        @Override
        public CorrespondenceUnitLabel createFromParcel(Parcel in) {
            return new CorrespondenceUnitLabel(in);
        }

        @Override
        public CorrespondenceUnitLabel[] newArray(int size) {
            return new CorrespondenceUnitLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(correspondenceUnit);
    }

    /**
     * Object.clone makes a shallow copy, which is enough since the only field is an immutable
     * String; because the class implements Cloneable the catch is not expected to run.
     */
    @Override
    public CorrespondenceUnitLabel clone() {
        try {
            return (CorrespondenceUnitLabel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
