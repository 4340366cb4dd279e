/*
 * Carries the ids of an existing order together with details for a new order made from it, as a
 * Parcelable for passing between Android components. The OrderRecord constructor fills only the
 * old-order fields, so the new-order fields and finishTime stay null until they are assigned.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.OrderRecord;

/**
 * 旧订单生成新订单中间类
 */
public class OldNewOrderParam implements Parcelable {
    // 旧订单 id
    public String oldOrderId;
    // 旧订单 uid
    public String oldUid;
    // 旧订单 aid
    public String oldAid;

    // 新订单
    public String newClientName;

    public String newOrderId;
    public String newOrderNo;
    // 用于订单序号
    public Integer newSerial;

    // 订单完成时间
    public Long finishTime;
    public OldNewOrderParam() {
    }

    /**
     * A null finishTime reads as 0, so this getter returns a value instead of throwing when it is
     * unboxed.
     */
    public Long getFinishTime() {
        return finishTime == null ? 0 : finishTime;
    }

    /**
     * orderRecord must not be null, since its fields are read directly.
     */
    public OldNewOrderParam(OrderRecord orderRecord) {
        oldOrderId = orderRecord.orderId;
        oldUid = orderRecord.uid;
        oldAid = orderRecord.aid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // finishTime is written last with writeValue, so a null finishTime stays null after a
        // parcel round trip.
        dest.writeString(this.oldOrderId);
        dest.writeString(this.oldUid);
        dest.writeString(this.oldAid);
        dest.writeString(this.newClientName);
        dest.writeString(this.newOrderId);
        dest.writeString(this.newOrderNo);
        // writeValue is used so a null newSerial comes back as null instead of 0.
        dest.writeValue(this.newSerial);
        dest.writeValue(this.finishTime);
    }

    protected OldNewOrderParam(Parcel in) {
        // The reads follow exactly the order of writeToParcel, and the boxed fields are read back
        // with readValue and a cast.
        this.oldOrderId = in.readString();
        this.oldUid = in.readString();
        this.oldAid = in.readString();
        this.newClientName = in.readString();
        this.newOrderId = in.readString();
        this.newOrderNo = in.readString();
        this.newSerial = (Integer) in.readValue(Integer.class.getClassLoader());
        this.finishTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<OldNewOrderParam> CREATOR = new Creator<OldNewOrderParam>() {
        @Override
        public OldNewOrderParam createFromParcel(Parcel source) {
            return new OldNewOrderParam(source);
        }

        @Override
        public OldNewOrderParam[] newArray(int size) {
            return new OldNewOrderParam[size];
        }
    };
}
