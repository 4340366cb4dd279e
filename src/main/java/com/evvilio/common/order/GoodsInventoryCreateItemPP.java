package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.store.ui.model.GoodsInventoryInputItem;

/**
 * 输入参数，参数是包裹实体对象时，必须 Parcelable，重写 describeContents()、writeToParcel() 和 CREATOR
 */
public class GoodsInventoryCreateItemPP extends BaseParcelParam implements Parcelable {

    public GoodsInventoryInputItem.InputData inputData;
    public String pageTag;

    /**
     * This is the only public constructor. pageTag starts null and is set on the field directly.
     */
    public GoodsInventoryCreateItemPP(GoodsInventoryInputItem.InputData inputData) {
        this.inputData = inputData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes inputData then pageTag, and the Parcel constructor must read them back in that order.
     * A null pageTag or inputData comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.inputData, flags);
        dest.writeString(this.pageTag);
    }

    protected GoodsInventoryCreateItemPP(Parcel in) {
        this.inputData = in.readParcelable(GoodsInventoryInputItem.InputData.class.getClassLoader());
        this.pageTag = in.readString();
    }

    public static final Creator<GoodsInventoryCreateItemPP> CREATOR = new Creator<GoodsInventoryCreateItemPP>() {
        @Override
        public GoodsInventoryCreateItemPP createFromParcel(Parcel source) {
            return new GoodsInventoryCreateItemPP(source);
        }

        @Override
        public GoodsInventoryCreateItemPP[] newArray(int size) {
            return new GoodsInventoryCreateItemPP[size];
        }
    };
}
