/*
 * Carries a member-card refund as a Parcelable. writeToParcel and the Parcel constructor handle
 * the same fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.response.data.OperateRecord;

import java.util.List;

public class CardRefundParam implements Parcelable {
    public String uid;
    public String pid;

    public String note;
    public String pcid;

    public double money;

    /**
     * This is boxed and passed through writeValue, so an unset pay type survives parceling as
     * null. money and t are primitives and arrive as 0 when unset.
     */
    public Short paytype;
    public String auth;// 授权码

    public long t;


    public Long mch_id;

    public List<ItemNote> item_note;//项目名称

    //以下是库存变更
    public List<OperateRecord> record;




    public CardRefundParam() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in this exact sequence. The Parcel constructor must read them in the same
     * order, because a Parcel keeps no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.pid);
        dest.writeString(this.note);
        dest.writeString(this.pcid);
        dest.writeDouble(this.money);
        dest.writeValue(this.paytype);
        dest.writeString(this.auth);
        dest.writeLong(this.t);
        dest.writeValue(this.mch_id);
        dest.writeTypedList(this.item_note);
        dest.writeTypedList(this.record);
    }

    /**
     * This mirrors writeToParcel step by step. A null list written with writeTypedList comes back
     * as null, not as an empty list.
     */
    protected CardRefundParam(Parcel in) {
        this.uid = in.readString();
        this.pid = in.readString();
        this.note = in.readString();
        this.pcid = in.readString();
        this.money = in.readDouble();
        this.paytype = (Short) in.readValue(Short.class.getClassLoader());
        this.auth = in.readString();
        this.t = in.readLong();
        this.mch_id = (Long) in.readValue(Long.class.getClassLoader());
        this.item_note = in.createTypedArrayList(ItemNote.CREATOR);
        this.record = in.createTypedArrayList(OperateRecord.CREATOR);
    }

    public static final Creator<CardRefundParam> CREATOR = new Creator<CardRefundParam>() {
        @Override
        public CardRefundParam createFromParcel(Parcel source) {
            return new CardRefundParam(source);
        }

        @Override
        public CardRefundParam[] newArray(int size) {
            return new CardRefundParam[size];
        }
    };
}
