/*
 * Carries a one-line text dialog's setup through a Parcel. The three-argument constructor sets
 * only the required texts and leaves summary, maxLength and switchChecked null until a caller
 * assigns them.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the one-line text input dialog shows: its title, the label of the field, the starting
 * text, an optional summary and length limit, and a switch row (hidden while switchChecked is
 * null).
 */
public class InputTextDialog1DP implements Parcelable {
    public String label;
    public String title;
    public String defaultText;
    public String summary;
    public Integer maxLength;
    public Boolean switchChecked;

    public InputTextDialog1DP(String label, String title, String defaultText) {
        this.label = label;
        this.title = title;
        this.defaultText = defaultText;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field into the wrong member.
     */
    protected InputTextDialog1DP(Parcel in) {
        label = in.readString();
        title = in.readString();
        defaultText = in.readString();
        summary = in.readString();
        // readValue and writeValue carry null for the boxed Integer and Boolean, which writeInt
        // could not, so an unset maxLength or switchChecked comes back null.
        maxLength = (Integer) in.readValue(Integer.class.getClassLoader());
        switchChecked = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(title);
        dest.writeString(defaultText);
        dest.writeString(summary);
        dest.writeValue(maxLength);
        dest.writeValue(switchChecked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InputTextDialog1DP> CREATOR = new Creator<InputTextDialog1DP>() {
        @Override
        public InputTextDialog1DP createFromParcel(Parcel in) {
            return new InputTextDialog1DP(in);
        }

        @Override
        public InputTextDialog1DP[] newArray(int size) {
            return new InputTextDialog1DP[size];
        }
    };
}
