/*
 * Wraps a list of StocksData records and sends the whole tree through Android Parcels by nesting
 * typed lists. Each record carries stock id, name, state, mch_id, spec fields and a list of
 * AvailableMch entries. Most JSON keys come from SerializedName annotations, so Java field names
 * and JSON keys differ. PaymentState and ReceivePaymentState map the same three codes, PAID, UPAID
 * and DEL, to two different sets of Chinese display labels.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 创建库存
 */
public class WechatStocksCreateParam implements Parcelable {


    /**
     * writeTypedList stores a null list as a null marker, and createTypedArrayList reads it back
     * as null, so null survives the round trip.
     */
    public List<StocksData> data;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.data);
    }

    public WechatStocksCreateParam() {
    }

    protected WechatStocksCreateParam(Parcel in) {
        this.data = in.createTypedArrayList(StocksData.CREATOR);
    }

    public static final Parcelable.Creator<WechatStocksCreateParam> CREATOR = new Parcelable.Creator<WechatStocksCreateParam>() {
        @Override
        public WechatStocksCreateParam createFromParcel(Parcel source) {
            return new WechatStocksCreateParam(source);
        }

        @Override
        public WechatStocksCreateParam[] newArray(int size) {
            return new WechatStocksCreateParam[size];
        }
    };


    public static class StocksData implements Parcelable {
        @SerializedName(value = "stock_id")
        public String stockId;
        @SerializedName(value = "stock_name")
        public String stockName;
        @SerializedName(value = "stock_state")
        public String stockState;//收付款状态 已收款(PAID) 收款中(UPAID) 删除（DEL）
        /**
         * Fields without SerializedName, such as mch_id and spec_1 to spec_3, use their Java names
         * as JSON keys.
         */
        public Long mch_id;
        @SerializedName(value = "create_time")
        public String createTime;
        @SerializedName(value = "creator_uid")
        public String creatorUid;
        @SerializedName(value = "mch_mode")
        public Integer mchMode;
        public String spec_1;
        public String spec_2;
        public Long spec_3;
        @SerializedName(value = "available_mch")
        public List<AvailableMch> availableMch;

        public StocksData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.stockId);
            dest.writeString(this.stockName);
            dest.writeString(this.stockState);
            // writeValue is used for the boxed Long and Integer fields so that null survives; it
            // writes a type tag before the value, and readValue in the constructor reads that tag
            // back.
            dest.writeValue(this.mch_id);
            dest.writeString(this.createTime);
            dest.writeString(this.creatorUid);
            dest.writeValue(this.mchMode);
            dest.writeString(this.spec_1);
            dest.writeString(this.spec_2);
            dest.writeValue(this.spec_3);
            // The nested list is rebuilt with AvailableMch.CREATOR; field order here and in the
            // Parcel constructor must match exactly, or every later field is misread.
            dest.writeTypedList(this.availableMch);
        }

        protected StocksData(Parcel in) {
            this.stockId = in.readString();
            this.stockName = in.readString();
            this.stockState = in.readString();
            // The cast must match the type that writeValue wrote; a different type in the stream
            // would throw ClassCastException.
            this.mch_id = (Long) in.readValue(Long.class.getClassLoader());
            this.createTime = in.readString();
            this.creatorUid = in.readString();
            this.mchMode = (Integer) in.readValue(Integer.class.getClassLoader());
            this.spec_1 = in.readString();
            this.spec_2 = in.readString();
            this.spec_3 = (Long) in.readValue(Long.class.getClassLoader());
            this.availableMch = in.createTypedArrayList(AvailableMch.CREATOR);
        }

        public static final Parcelable.Creator<StocksData> CREATOR = new Parcelable.Creator<StocksData>() {
            @Override
            public StocksData createFromParcel(Parcel source) {
                return new StocksData(source);
            }

            @Override
            public StocksData[] newArray(int size) {
                return new StocksData[size];
            }
        };
    }

    public static class AvailableMch implements Parcelable {
        /**
         * This mch_id is a String, while StocksData.mch_id is a Long, so comparing the two needs a
         * conversion.
         */
        public String mch_id;

        public AvailableMch() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mch_id);
        }

        protected AvailableMch(Parcel in) {
            this.mch_id = in.readString();
        }

        public static final Parcelable.Creator<AvailableMch> CREATOR = new Parcelable.Creator<AvailableMch>() {
            @Override
            public AvailableMch createFromParcel(Parcel source) {
                return new AvailableMch(source);
            }

            @Override
            public AvailableMch[] newArray(int size) {
                return new AvailableMch[size];
            }
        };
    }

    public enum PaymentState {

        Paid("PAID", "已付款"),  //已付款
        Upaid("UPAID", "付款中"), //付款中
        Del("DEL", "删除");//删除

        private String describe;
        private String value;

        /**
         * key is kept in value as the code and describe as the label.
         */
        PaymentState(String key, String describe) {
            this.value = key;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public String getValue() {
            return value;
        }


        /**
         * Looks up a code: "PAID" and "UPAID" return their labels, while "DEL", any other text or
         * null return null. equals is called on the constant's value, so a null key gives false
         * rather than an exception.
         */
        public static String getDescribe(String key) {
            if (PaymentState.Paid.value.equals(key))
                return PaymentState.Paid.describe;
            else if (PaymentState.Upaid.value.equals(key))
                return PaymentState.Upaid.describe;
            else
                return null;
        }

    }

    public enum ReceivePaymentState {

        Paid("PAID", "已收款"),  //已收款
        Upaid("UPAID", "收款中"), //收款中
        Del("DEL", "删除");//删除

        private String describe;
        private String value;

        ReceivePaymentState(String key, String describe) {
            this.value = key;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public String getValue() {
            return value;
        }


        /**
         * Same lookup as PaymentState.getDescribe but returns ReceivePaymentState labels; for
         * example "UPAID" gives Upaid's label and "DEL" gives null.
         */
        public static String getDescribe(String key) {
            if (ReceivePaymentState.Paid.value.equals(key))
                return ReceivePaymentState.Paid.describe;
            else if (ReceivePaymentState.Upaid.value.equals(key))
                return ReceivePaymentState.Upaid.describe;
            else
                return null;
        }

    }


}
