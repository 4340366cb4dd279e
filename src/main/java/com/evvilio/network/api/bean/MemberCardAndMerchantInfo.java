/*
 * Bundles a member card summary with its shop so both can be passed as one Parcelable.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberCardAndMerchantInfo implements Parcelable {
    public ActivityBrief memberCard;
    public SubShopInfo subShopInfo;

    public MemberCardAndMerchantInfo() {
    }

    public MemberCardAndMerchantInfo(ActivityBrief memberCard, SubShopInfo subShopInfo) {
        this.memberCard = memberCard;
        this.subShopInfo = subShopInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records each object's class with its data, and the constructor reads them
     * back in the same order using each expected type's class loader; a null field comes back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.memberCard, flags);
        dest.writeParcelable(this.subShopInfo, flags);
    }

    protected MemberCardAndMerchantInfo(Parcel in) {
        this.memberCard = in.readParcelable(ActivityBrief.class.getClassLoader());
        this.subShopInfo = in.readParcelable(SubShopInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<MemberCardAndMerchantInfo> CREATOR = new Parcelable.Creator<MemberCardAndMerchantInfo>() {
        @Override
        public MemberCardAndMerchantInfo createFromParcel(Parcel source) {
            return new MemberCardAndMerchantInfo(source);
        }

        @Override
        public MemberCardAndMerchantInfo[] newArray(int size) {
            return new MemberCardAndMerchantInfo[size];
        }
    };
}
