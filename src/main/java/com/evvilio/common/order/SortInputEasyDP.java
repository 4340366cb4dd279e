/*
 * Carries a sort name and a sort value to an input dialog across a Parcel. Both are written and
 * read as strings in the same order, name then value.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分类输入对话框参数
 */
public class SortInputEasyDP extends BaseDataParam implements Parcelable  {
    public String sortName;
    public String sortValue;

    public SortInputEasyDP() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed; readString returns null for them.
        dest.writeString(this.sortName);
        dest.writeString(this.sortValue);
    }

    protected SortInputEasyDP(Parcel in) {
        this.sortName = in.readString();
        this.sortValue = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator here refers to Parcelable.Creator. It resolves without the prefix because
     * implementing Parcelable makes its nested interface a member type of this class.
     */
    public static final Creator<SortInputEasyDP> CREATOR = new Creator<SortInputEasyDP>() {
        @Override
        public SortInputEasyDP createFromParcel(Parcel source) {
            return new SortInputEasyDP(source);
        }

        @Override
        public SortInputEasyDP[] newArray(int size) {
            return new SortInputEasyDP[size];
        }
    };
}
