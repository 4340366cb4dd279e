/*
 * Request body for creating an order that adds to the parent request an id string, two optional
 * float amounts and a list of per-item stock entries. The class supports shallow copies through
 * clone and passing through an Android Parcel. The parcel write and read paths must handle the
 * parent's fields first, then this class's fields in the same order.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.model.ContinuousInterface;

import app.util.IdUtils;

import java.util.List;

public class DCreateOrderMchMixParam extends CreateOrderMinusMchParam implements Cloneable, Parcelable {

    public String cid;

    /**
     * 金额
     */
    @SerializedName("pid_money")
    public Float pidMoney;


    /**
     * 打赏
     */
    @SerializedName("pid_reward")
    public Float pidReward;

    /**
     * 每个商品仓位数量
     */
    @SerializedName("goods_stocked")
    public List<GoodsAddMinusParam.MidNumParam> goodsStocked;

    /**
     * Object.clone gives a shallow copy, so the clone shares the same goodsStocked list with the
     * original. The class implements Cloneable, so the catch only wraps the checked exception in
     * the project's InternalError.
     */
    @Override
    public DCreateOrderMchMixParam clone() {
        try {
            return (DCreateOrderMchMixParam) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    public DCreateOrderMchMixParam() {
    }

    /**
     * Builds the id from the DCreateOrder interface type letter and the given time string. The
     * result is only returned, so the caller must assign it to cid itself.
     */
    public String calCid(String system_time) {
        return IdUtils.generatePrefixedId(
                ContinuousInterface.InterfaceType.DCreateOrder.getTypeAlpha(),
                system_time);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the parcel constructor calls super(in) before
        // reading anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(this.cid);
        // A marker byte lets a null Float survive the parcel: 0 means null and no float follows, 1
        // means a float follows.
        if (this.pidMoney == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(this.pidMoney);
        }
        if (this.pidReward == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(this.pidReward);
        }
        // A null list is read back as null by createTypedArrayList, so an absent list stays
        // absent.
        dest.writeTypedList(this.goodsStocked);
    }

    /**
     * Fields are read in exactly the order writeToParcel wrote them; if the order changes on one
     * side only, every later value is read wrong.
     */
    protected DCreateOrderMchMixParam(Parcel in) {
        super(in);
        this.cid = in.readString();
        if (in.readByte() == 0) {
            this.pidMoney = null;
        } else {
            this.pidMoney = in.readFloat();
        }
        if (in.readByte() == 0) {
            this.pidReward = null;
        } else {
            this.pidReward = in.readFloat();
        }
        this.goodsStocked = in.createTypedArrayList(GoodsAddMinusParam.MidNumParam.CREATOR);
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<DCreateOrderMchMixParam> CREATOR = new Parcelable.Creator<DCreateOrderMchMixParam>() {
        @Override
        public DCreateOrderMchMixParam createFromParcel(Parcel source) {
            return new DCreateOrderMchMixParam(source);
        }

        @Override
        public DCreateOrderMchMixParam[] newArray(int size) {
            return new DCreateOrderMchMixParam[size];
        }
    };
}
