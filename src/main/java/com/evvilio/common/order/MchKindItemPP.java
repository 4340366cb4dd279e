/*
 * Carries one merchant kind item as a Parcelable page argument. writeToParcel stores only
 * kindItem, the Parcel constructor reads it back, and CREATOR lets the framework rebuild the
 * object from a Parcel.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.MchKindItem;

/**
 * 商户分类项参数
 */
public class MchKindItemPP extends PageParam implements Parcelable {
    public MchKindItem kindItem;

    public MchKindItemPP() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // kindItem may be null; writeParcelable writes a null marker and readParcelable returns
        // null for it.
        dest.writeParcelable(this.kindItem, flags);
    }

    public MchKindItemPP(MchKindItem kindItem) {
        this.kindItem = kindItem;
    }

    protected MchKindItemPP(Parcel in) {
        // The class loader of MchKindItem is passed so the framework can load the concrete class
        // whose name was written into the parcel.
        this.kindItem = in.readParcelable(MchKindItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MchKindItemPP> CREATOR = new Parcelable.Creator<MchKindItemPP>() {
        @Override
        public MchKindItemPP createFromParcel(Parcel source) {
            return new MchKindItemPP(source);
        }

        @Override
        public MchKindItemPP[] newArray(int size) {
            return new MchKindItemPP[size];
        }
    };
}
