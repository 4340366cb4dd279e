/*
 * Adds two optional amounts and a stock list to the fields and Parcel layout of
 * OrderModifyMchParam. writeToParcel first lets the parent write its own fields and then appends
 * these. The Parcel constructor calls super(in) before reading, so the parent's data is consumed
 * first and the stream position lines up with the appended values. The getters only return the
 * fields.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderModifyMchMixParam extends OrderModifyMchParam implements Parcelable {

    @SerializedName("pid_money")
    public Float pidMoney;

    @SerializedName("pid_reward")
    public Float pidReward;

    @SerializedName("goods_stocked")
    public List<GoodsAddMinusParam.MidNumParam> goodsStocked;

    public List<GoodsAddMinusParam.MidNumParam> getGoodsStocked() {
        return goodsStocked;
    }

    public Float getPidMoney() {
        return pidMoney;
    }

    public Float getPidReward() {
        return pidReward;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first, because the Parcel constructor reads the parent's fields with super(in)
        // before the fields of this class.
        super.writeToParcel(dest, flags);
        // writeFloat cannot hold null, so each Float is preceded by a presence byte. For example,
        // pidMoney 2.5 writes byte 1 and then 2.5, while null writes only byte 0 and no float.
        if (this.pidMoney == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeFloat(this.pidMoney);
        }
        if (this.pidReward == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(this.pidReward);
        }
        // Writes the list with its length, so the reader can rebuild it with the element CREATOR.
        // A null list is also written in a form that the reader turns back into null.
        dest.writeTypedList(this.goodsStocked);
    }

    public OrderModifyMchMixParam() {
    }

    protected OrderModifyMchMixParam(Parcel in) {
        super(in);
        // Checks the presence byte written by writeToParcel. Only a 1 byte is followed by a float,
        // so reading a float after a 0 byte would shift every later value.
        if (in.readByte() == (byte)0) {
            this.pidMoney = null;
        } else {
            this.pidMoney = in.readFloat();
        }
        if (in.readByte() == (byte)0) {
            this.pidReward = null;
        } else {
            this.pidReward = in.readFloat();
        }
        // Uses MidNumParam.CREATOR to rebuild each element of the list written by writeTypedList.
        this.goodsStocked = in.createTypedArrayList(GoodsAddMinusParam.MidNumParam.CREATOR);
    }

    public static final Creator<OrderModifyMchMixParam> CREATOR = new Creator<OrderModifyMchMixParam>() {
        @Override
        public OrderModifyMchMixParam createFromParcel(Parcel source) {
            return new OrderModifyMchMixParam(source);
        }

        @Override
        public OrderModifyMchMixParam[] newArray(int size) {
            return new OrderModifyMchMixParam[size];
        }
    };
}
