/*
 * Bundles a title, content text and a CentralizedBilling.BillingGoodsItem into one Parcelable
 * value. writeToParcel writes the three fields in order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that order into a new object.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.poultry.model.CentralizedBilling;

/**
 * 输入参数，参数是包裹实体对象时，必须 Parcelable，重写 describeContents()、writeToParcel() 和 CREATOR
 */
public class CentralizedBillingGoodsItemInputDP extends BaseDataParam implements Parcelable {

    public String title;
    public String content;
    public CentralizedBilling.BillingGoodsItem billingGoodsItem;

    public CentralizedBillingGoodsItemInputDP() {
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // title, content, then billingGoodsItem; a null in any of them survives the round trip as
        // null.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeParcelable(this.billingGoodsItem, flags);
    }

    protected CentralizedBillingGoodsItemInputDP(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        // This read must stay last to match the write order; the nested class's loader resolves
        // the class name stored with the item.
        this.billingGoodsItem = in.readParcelable(CentralizedBilling.BillingGoodsItem.class.getClassLoader());
    }

    public static final Creator<CentralizedBillingGoodsItemInputDP> CREATOR = new Creator<CentralizedBillingGoodsItemInputDP>() {
        @Override
        public CentralizedBillingGoodsItemInputDP createFromParcel(Parcel source) {
            return new CentralizedBillingGoodsItemInputDP(source);
        }

        @Override
        public CentralizedBillingGoodsItemInputDP[] newArray(int size) {
            return new CentralizedBillingGoodsItemInputDP[size];
        }
    };
}
