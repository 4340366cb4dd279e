/*
 * Extends the billing record with an order id, an order number and a list of per-call statuses,
 * and moves all of it through an Android Parcel. The parent's fields are written first and then
 * this class's three fields, and they are read back in that same order. The list entries pair a
 * call name with an integer status and the argument that was passed. SuccessFailed turns a stored
 * status integer into display text.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Notes: 调账单综合记录，包括账单、订单及接口调用状态等信息<BR>
 */
public class BillingOrderRecord extends BillingRecord {

    public String orderId;

    public String orderNo;

    /**
     * Written with writeTypedList, so a null list round-trips as null, and each element goes
     * through InterfaceStatus.writeToParcel.
     */
    public List<InterfaceStatus> interfaceStatusList;

    public static class InterfaceStatus implements Parcelable{
        /**
         * Cast to Parcelable when written, so it must hold a Parcelable or null, otherwise writing
         * throws ClassCastException; it is read back with this class's loader.
         */
        public Object param;

        public int status;

        public String interfaceName;

        protected InterfaceStatus(Parcel in) {
            param = in.readParcelable(InterfaceStatus.class.getClassLoader());
            status = in.readInt();
            interfaceName = in.readString();
        }

        public static final Creator<InterfaceStatus> CREATOR = new Creator<InterfaceStatus>() {
            @Override
            public InterfaceStatus createFromParcel(Parcel in) {
                return new InterfaceStatus(in);
            }

            @Override
            public InterfaceStatus[] newArray(int size) {
                return new InterfaceStatus[size];
            }
        };

        public InterfaceStatus() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable((Parcelable) param, flags);
            dest.writeInt(status);
            dest.writeString(interfaceName);
        }

        public InterfaceStatus(Object param, int status, String interfaceName) {
            this.param = param;
            this.status = status;
            this.interfaceName = interfaceName;
        }
    }

    /**
     * getDescribe returns text only for 1 and 2; any other value, including Undefined's 0, gives
     * null.
     */
    public enum SuccessFailed{
        Undefined(0, "未定义"),
        Success(1, "成功"),
        Failed(2, "失败");

        private int value;
        private String describe;

        SuccessFailed(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public int getValue() {
            return value;
        }

        public static String getDescribe(int value){
            if(Success.value == value)
                return Success.describe;
            if(Failed.value == value)
                return Failed.describe;
            return null;
        }
    }

    /**
     * Takes the base fields by reference from billingRecord; the flags, order snapshot and other
     * base fields keep their defaults, and interfaceStatusList stays null until it is set.
     */
    public BillingOrderRecord(BillingRecord billingRecord, String orderId, String orderNo) {
        super.id = billingRecord.id;
        clientName = billingRecord.clientName;
        pid = billingRecord.pid;
        billingCreateTime = billingRecord.billingCreateTime;
        billingModifyTime = billingRecord.billingModifyTime;
        billingGoodRecord = billingRecord.billingGoodRecord;
        checkoutPageInfo = billingRecord.checkoutPageInfo;

        this.orderId = orderId;
        this.orderNo = orderNo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first, because the Parcel constructor calls super(in)
        // before it reads orderId, orderNo and the list.
        super.writeToParcel(dest, flags);
        dest.writeString(orderId);
        dest.writeString(orderNo);
        dest.writeTypedList(interfaceStatusList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected BillingOrderRecord(Parcel in) {
        super(in);
        orderId = in.readString();
        orderNo = in.readString();
        interfaceStatusList = in.createTypedArrayList(InterfaceStatus.CREATOR);
    }

    /**
     * Shadows the parent's CREATOR, so unmarshalling through this class builds a
     * BillingOrderRecord instead of a plain BillingRecord.
     */
    public static final Creator<BillingOrderRecord> CREATOR = new Creator<BillingOrderRecord>() {
        @Override
        public BillingOrderRecord createFromParcel(Parcel in) {
            return new BillingOrderRecord(in);
        }

        @Override
        public BillingOrderRecord[] newArray(int size) {
            return new BillingOrderRecord[size];
        }
    };
}
