/*
 * Carries a title, content text, a remark and a GoodsItem as one Parcelable value, so they can
 * cross a Parcel and come back as a new object. writeToParcel writes the four fields in a fixed
 * order, and the protected Parcel constructor, reached through CREATOR, must read them in that
 * same order.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;

/**
 * 输入参数，参数是包裹实体对象时，必须 Parcelable，重写 describeContents()、writeToParcel() 和 CREATOR
 */
public class BatchBillingNoteInputDP extends BaseDataParam implements Parcelable {

    public String title;
    public String content;
    public String remark;
    public GoodsItem goodsItem;

    public BatchBillingNoteInputDP() {
    }

    public String getContent() {
        return content;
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
        // The three strings go first and goodsItem last; a null string or a null goodsItem is
        // written as null and reads back as null.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.remark);
        dest.writeParcelable(this.goodsItem, flags);
    }

    protected BatchBillingNoteInputDP(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.remark = in.readString();
        // The GoodsItem class loader is used to load the class whose name was written with the
        // item.
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
    }

    public static final Creator<BatchBillingNoteInputDP> CREATOR = new Creator<BatchBillingNoteInputDP>() {
        @Override
        public BatchBillingNoteInputDP createFromParcel(Parcel source) {
            return new BatchBillingNoteInputDP(source);
        }

        @Override
        public BatchBillingNoteInputDP[] newArray(int size) {
            return new BatchBillingNoteInputDP[size];
        }
    };
}
