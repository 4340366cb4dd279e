/*
 * Carries a list of per-order status entries and a list of pid and money pairs, with Gson
 * annotations naming the JSON keys and Parcelable support so the structure can be passed between
 * Android components. The outer object writes its two lists as typed lists, each element
 * delegating to its own writeToParcel. Every Parcel constructor must read fields back in exactly
 * the order and encoding they were written. OrderIdStatus also defines value equality over all
 * seven of its fields, including the nested lists.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderStatusModifyParam implements Parcelable {
    public List<OrderIdStatus> data;

    @SerializedName("pid_data")
    public List<PidData> pidData;

    /**
     * One order's entry: its id, status, sent items, record rows, the wxCouponUse flag, tag and
     * trade type.
     */
    public static class OrderIdStatus implements Parcelable {
        public String order_id;

        public Integer status;

        @SerializedName("item_send")
        public List<ItemSend> itemSend;

        @SerializedName("record_data")
        public List<OrderRecordData> recordData;

        @SerializedName("wx_coupon_use")
        public Boolean wxCouponUse;

        public Integer tag;

        @SerializedName("trade_type")
        public Integer tradeType;

        /**
         * Fields are compared null-safely, two nulls counting as equal; lists use List.equals, so
         * element order matters.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof OrderIdStatus)) return false;

            OrderIdStatus that = (OrderIdStatus) o;

            if (order_id != null ? !order_id.equals(that.order_id) : that.order_id != null) return false;
            if (status != null ? !status.equals(that.status) : that.status != null) return false;
            if (itemSend != null ? !itemSend.equals(that.itemSend) : that.itemSend != null) return false;
            if (recordData != null ? !recordData.equals(that.recordData) : that.recordData != null) return false;
            if (wxCouponUse != null ? !wxCouponUse.equals(that.wxCouponUse) : that.wxCouponUse != null) return false;
            if (tag != null ? !tag.equals(that.tag) : that.tag != null)
                return false;
            return tradeType != null ? tradeType.equals(that.tradeType) : that.tradeType == null;
        }

        @Override
        public int hashCode() {
            // Uses the same seven fields as equals with the usual 31 multiplier, keeping equal
            // objects at equal hashes; with every field null each step yields 31 * 0 + 0, so the
            // hash is 0.
            int result = order_id != null ? order_id.hashCode() : 0;
            result = 31 * result + (status != null ? status.hashCode() : 0);
            result = 31 * result + (itemSend != null ? itemSend.hashCode() : 0);
            result = 31 * result + (recordData != null ? recordData.hashCode() : 0);
            result = 31 * result + (wxCouponUse != null ? wxCouponUse.hashCode() : 0);
            result = 31 * result + (tag != null ? tag.hashCode() : 0);
            result = 31 * result + (tradeType != null ? tradeType.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.order_id);
            // A nullable Integer is written as a presence byte, 0 for null or 1 followed by the
            // int, since Parcel has no boxed-int writer.
            if (this.status == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.status);
            }
            dest.writeTypedList(this.itemSend);
            dest.writeTypedList(this.recordData);
            // A nullable Boolean packs into one byte: 0 for null, 1 for true, 2 for false.
            dest.writeByte((byte) (this.wxCouponUse == null ? 0 : this.wxCouponUse ? 1 : 2));
            if (this.tag == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.tag);
            }
            if (this.tradeType == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.tradeType);
            }
        }

        public OrderIdStatus() {

        }

        /**
         * Reads in the exact order writeToParcel wrote, so any field added there must be added
         * here at the same position.
         */
        protected OrderIdStatus(Parcel in) {
            this.order_id = in.readString();
            if (in.readByte() == 0) {
                this.status = null;
            } else {
                this.status = in.readInt();
            }
            this.itemSend = in.createTypedArrayList(ItemSend.CREATOR);
            this.recordData = in.createTypedArrayList(OrderRecordData.CREATOR);
            byte tmpWxCouponUse = in.readByte();
            // Decodes the flag byte: 0 gives null, 1 gives true, any other value gives false.
            this.wxCouponUse = tmpWxCouponUse == 0 ? null : tmpWxCouponUse == 1;
            if (in.readByte() == 0) {
                this.tag = null;
            } else {
                this.tag = in.readInt();
            }
            if (in.readByte() == 0) {
                this.tradeType = null;
            } else {
                this.tradeType = in.readInt();
            }
        }

        public static final Creator<OrderIdStatus> CREATOR = new Creator<OrderIdStatus>() {
            @Override
            public OrderIdStatus createFromParcel(Parcel source) {
                return new OrderIdStatus(source);
            }

            @Override
            public OrderIdStatus[] newArray(int size) {
                return new OrderIdStatus[size];
            }
        };
    }

    /**
     * Pairs a pid string with a nullable Double money value.
     */
    public static class PidData implements Parcelable {
        public String pid;

        public Double money;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pid);
            // writeValue records a type marker before the value, so a null money round-trips as
            // null.
            dest.writeValue(this.money);
        }

        public PidData() {
        }

        protected PidData(Parcel in) {
            this.pid = in.readString();
            // readValue returns Object, so the result is cast back to Double; a null written value
            // reads back as null.
            this.money = (Double) in.readValue(Double.class.getClassLoader());
        }

        public static final Creator<PidData> CREATOR = new Creator<PidData>() {
            @Override
            public PidData createFromParcel(Parcel source) {
                return new PidData(source);
            }

            @Override
            public PidData[] newArray(int size) {
                return new PidData[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as data then pidData; the Parcel constructor must read them in this order.
        dest.writeTypedList(this.data);
        dest.writeTypedList(this.pidData);
    }

    public OrderStatusModifyParam() {
    }

    protected OrderStatusModifyParam(Parcel in) {
        // Each list is rebuilt element by element through the element type's CREATOR.
        this.data = in.createTypedArrayList(OrderIdStatus.CREATOR);
        this.pidData = in.createTypedArrayList(PidData.CREATOR);
    }

    public static final Parcelable.Creator<OrderStatusModifyParam> CREATOR = new Parcelable.Creator<OrderStatusModifyParam>() {
        @Override
        public OrderStatusModifyParam createFromParcel(Parcel source) {
            return new OrderStatusModifyParam(source);
        }

        @Override
        public OrderStatusModifyParam[] newArray(int size) {
            return new OrderStatusModifyParam[size];
        }
    };
}
