/*
 * Request body for changing order statuses, carrying an app id, a merchant id, a short signature,
 * a time in seconds, a request id, and two lists of status entries. calcTimeAndSign must run after
 * aid is set, because it derives both t and auth from aid and a key read through the Context.
 * calCid builds a request id that the caller stores in cid. The object can be passed through an
 * Android Parcel, using the same field order for writing and reading.
 */
package com.evvilio.network.param;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.network.ApiConstants;

import app.util.IdUtils;
import app.util.MathUtils;

import java.util.List;

public class DOrderStatusModifyParam implements Parcelable {

    /**
     * key 第三方给分配的唯一 app id
     */
    public String aid;
    /**
     * 第三方用户id
     */
    @SerializedName("mch_id")
    public Long mchId;
    /**
     * 签名前十位
     */
    public String auth;
    /**
     * 秒
     */
    public Long t;

    public String cid;
    /**
      orderId + state -》 data
     */
    public List<OrderStatusModifyParam.OrderIdStatus> data;
    @SerializedName("pid_data")
    public List<OrderStatusModifyParam.PidData> pidData;

    public DOrderStatusModifyParam() {
    }

    /**
     * Sets t and then signs with it, so the signature always covers the same t that is sent. auth
     * is the first ten characters of the md5 of aid, the key and t joined as strings. A null aid
     * is joined as the text "null". substring throws if md5 returns fewer than ten characters.
     */
    public void calcTimeAndSign(Context context) {
        // Integer division drops the milliseconds: 12345678 ms becomes 12345 s.
        Long currentSeconds = System.currentTimeMillis() / 1000;
        t = currentSeconds;
        auth = MathUtils.md5(aid + ApiConstants.getCreateOrderAuth(context) + t).substring(0, 10);
    }

    /**
     * Uses the DOrderStatusModify type letter as the prefix; the result is returned and not
     * assigned to cid.
     */
    public String calCid(String system_time) {
        return IdUtils.generatePrefixedId(
                ContinuousInterface.InterfaceType.DOrderStatusModify.getTypeAlpha(),
                system_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The write order here must match the read order in the parcel constructor field by field.
        dest.writeString(this.aid);
        // The Long fields each get a marker byte, 0 for null and 1 for a value, so null survives
        // the round trip.
        if (this.mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mchId);
        }
        dest.writeString(this.auth);
        if (this.t == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.t);
        }
        dest.writeString(this.cid);
        // Both lists use typed-list encoding, so each element type's CREATOR rebuilds its entries
        // on read.
        dest.writeTypedList(this.data);
        dest.writeTypedList(this.pidData);
    }

    /**
     * Each marker byte is read before deciding whether a long follows, mirroring writeToParcel.
     */
    protected DOrderStatusModifyParam(android.os.Parcel in) {
        this.aid = in.readString();
        if (in.readByte() == 0) {
            this.mchId = null;
        } else {
            this.mchId = in.readLong();
        }
        this.auth = in.readString();
        if (in.readByte() == 0) {
            this.t = null;
        } else {
            this.t = in.readLong();
        }
        this.cid = in.readString();
        this.data = in.createTypedArrayList(OrderStatusModifyParam.OrderIdStatus.CREATOR);
        this.pidData = in.createTypedArrayList(OrderStatusModifyParam.PidData.CREATOR);
    }

    public static final Parcelable.Creator<DOrderStatusModifyParam> CREATOR = new Parcelable.Creator<DOrderStatusModifyParam>() {
        @Override
        public DOrderStatusModifyParam createFromParcel(android.os.Parcel source) {
            return new DOrderStatusModifyParam(source);
        }

        @Override
        public DOrderStatusModifyParam[] newArray(int size) {
            return new DOrderStatusModifyParam[size];
        }
    };
}
