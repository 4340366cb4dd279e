/*
 * Extends OrderModifyMchParam with a cid, two optional float amounts and a list of stocked goods,
 * and makes the whole object parcelable. The parent writes and reads its own fields first through
 * super, and the fields here follow in a fixed order, so the constructor and writeToParcel must
 * keep the same sequence. calCid builds an id from a user id with this request type's prefix.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.model.ContinuousInterface;

import app.util.IdUtils;

import java.util.List;

public class EOrderModifyMchMixParam extends OrderModifyMchParam implements Parcelable {
    public String cid;
    @SerializedName("pid_money")
    public Float pidMoney;
    @SerializedName("pid_reward")
    public Float pidReward;
    @SerializedName("goods_stocked")
    public List<GoodsAddMinusParam.MidNumParam> goodsStocked;

    /**
     * Returns the id without storing it, so cid stays unset unless the caller assigns the result.
     */
    public String calCid(String uid) {
        return IdUtils.generatePrefixedId(ContinuousInterface.InterfaceType.EOrderModifyMchMix.getTypeAlpha(), uid);
    }

    public List<GoodsAddMinusParam.MidNumParam> getGoodsStocked() {
        return goodsStocked;
    }

    public EOrderModifyMchMixParam() {
    }

    /**
     * super(in) must run first to consume the parent's fields before cid, matching writeToParcel.
     */
    protected EOrderModifyMchMixParam(Parcel in) {
        super(in);
        cid = in.readString();
        // A presence byte comes before each Float: 0 restores null, and anything else means a
        // float follows.
        if (in.readByte() == 0) {
            pidMoney = null;
        } else {
            pidMoney = in.readFloat();
        }
        if (in.readByte() == 0) {
            pidReward = null;
        } else {
            pidReward = in.readFloat();
        }
        // createTypedArrayList returns null when writeTypedList was given null, so a null
        // goodsStocked stays null through the parcel.
        goodsStocked = in.createTypedArrayList(GoodsAddMinusParam.MidNumParam.CREATOR);
    }

    public static final Creator<EOrderModifyMchMixParam> CREATOR = new Creator<EOrderModifyMchMixParam>() {
        @Override
        public EOrderModifyMchMixParam createFromParcel(Parcel in) {
            return new EOrderModifyMchMixParam(in);
        }

        @Override
        public EOrderModifyMchMixParam[] newArray(int size) {
            return new EOrderModifyMchMixParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written before the fields here, the order the Parcel constructor
        // expects.
        super.writeToParcel(dest, flags);
        dest.writeString(cid);
        if (pidMoney == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(pidMoney);
        }
        if (pidReward == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(pidReward);
        }
        dest.writeTypedList(goodsStocked);
    }

    public Float getPidMoney() {
        return pidMoney;
    }

    public Float getPidReward() {
        return pidReward;
    }
}
