/*
 * Holds the result of parsing chat messages into orders. orderList pairs each raw input string
 * with the composed orders parsed from it, and wechatOrderType says how the messages were shaped.
 * getValidOrder flattens every entry's resultOrderList into one list, keeping only composed orders
 * whose getValidGoodsList is non-empty; that method filters goods by non-empty name and caches the
 * result. NlpOrderCompose and the goods, order and customer classes it holds implement Parcelable,
 * each writing and reading its fields in one fixed sequence so a composed order can be passed in a
 * Parcel. The outer class and OrderEntire are not Parcelable.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderFromWechatData {

    /**
     * The three accepted values of wechatOrderType: isValidWechatOrderType accepts exactly these,
     * and isCheckedMode is true only for the first.
     */
    public static final int WechatOrderType_OneMessageWithoutCustomerInfo = 1;//一条消息中没有客户信息,单选模式
    public static final int WechatOrderType_OneMessageWithCustomerInfo = 2;//一条消息中包含有客户信息,多选模式
    public static final int WechatOrderType_MultiMessageWithCustomerInfo = 3;//多条消息有客户信息,多选模式

    /**
     * Left at 0 when never set, and isValidWechatOrderType rejects 0.
     */
    public int wechatOrderType;

    /**
     * May be null, in which case getValidOrder returns an empty list.
     */
    public List<OrderEntire> orderList;

    /**
     * Builds a fresh list on each call, in source order. Each OrderEntire is skipped if its
     * resultOrderList is null; otherwise each composed order with at least one named goods item is
     * added. Example: the first entry holds order A (goods named "apple" and "") and order B (one
     * goods with a null name), and the second entry has null results; the result is [A]. Calling
     * getValidGoodsList here also fills each order's cached validGoodsList.
     */
    public List<NlpOrderCompose> getValidOrder(){
        List<NlpOrderCompose> data = new ArrayList<>();
        if (orderList != null){
            for (OrderEntire orderEntire : orderList) {
                if (orderEntire.resultOrderList == null) {
                    continue;
                }
                for (NlpOrderCompose order : orderEntire.resultOrderList) {
                    if (order.getValidGoodsList().size() > 0){
                        data.add(order);
                    }

                }
            }
        }

        return data;
    }
    public int getWechatOrderType() {
        return wechatOrderType;
    }

    /**
     * Only type 1 returns true; types 2, 3 and any other value return false.
     */
    public boolean isCheckedMode(){
        return getWechatOrderType() == WechatOrderType_OneMessageWithoutCustomerInfo;
    }

    /**
     * Example: 2 returns true, while 0 or 4 returns false.
     */
    public boolean isValidWechatOrderType(){
        return wechatOrderType == WechatOrderType_OneMessageWithoutCustomerInfo
                || wechatOrderType == WechatOrderType_OneMessageWithCustomerInfo
                || wechatOrderType == WechatOrderType_MultiMessageWithCustomerInfo;
    }


    /**
     * One parse unit: the raw input text and the composed orders produced from it. resultOrderList
     * may be null, and getValidOrder skips such entries.
     */
    public static class OrderEntire {
        public String orderInputString;//输入
        public List<NlpOrderCompose> resultOrderList;//输出
    }

    /**
     * A parsed order: its goods lines, an optional customer and order header, and the source text,
     * passable through a Parcel.
     */
    public static class NlpOrderCompose implements Parcelable {
        public List<NlpGoodsItem> goodsList;
        public NlpCustomer nlpCustomer;
        public NlpOrder nlpOrder;
        public String orderInputString;

        /**
         * Lazily filled cache of the goods that have a non-empty name; it stays null until
         * getValidGoodsList first runs or a Parcel supplies it.
         */
        public List<NlpGoodsItem> validGoodsList;

        /**
         * Filters once and then reuses the list, so later changes to goodsList are not reflected
         * until validGoodsList is set back to null. TextUtils.isEmpty treats both null and "" as
         * empty: an item named "" is dropped, while one named " " is kept. With a null goodsList
         * the cache becomes an empty list.
         */
        public List<NlpGoodsItem> getValidGoodsList() {
            if (validGoodsList == null){
                validGoodsList = new ArrayList<>();
                if (goodsList != null){
                    for (NlpGoodsItem nlpGoodsItem : goodsList) {
                        if (!TextUtils.isEmpty(nlpGoodsItem.goodsName)){
                            validGoodsList.add(nlpGoodsItem);
                        }
                    }
                }
            }
            return validGoodsList;
        }

        public NlpOrderCompose() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write sequence must match the Parcel constructor exactly, because Parcel data
         * carries no field names; a new field must be added at the same position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.goodsList);
            dest.writeParcelable(this.nlpCustomer, flags);
            dest.writeParcelable(this.nlpOrder, flags);
            dest.writeString(this.orderInputString);
            // The cached filter result is written too, so once it has been computed an unparcelled
            // copy returns the same list without refiltering.
            dest.writeTypedList(this.validGoodsList);
        }

        /**
         * Reads in the same sequence writeToParcel wrote; the nested customer and order are loaded
         * with their own class loaders.
         */
        protected NlpOrderCompose(Parcel in) {
            this.goodsList = in.createTypedArrayList(NlpGoodsItem.CREATOR);
            this.nlpCustomer = in.readParcelable(NlpCustomer.class.getClassLoader());
            this.nlpOrder = in.readParcelable(NlpOrder.class.getClassLoader());
            this.orderInputString = in.readString();
            this.validGoodsList = in.createTypedArrayList(NlpGoodsItem.CREATOR);
        }

        /**
         * Required by Parcelable: rebuilds an instance through the Parcel constructor and
         * allocates typed arrays.
         */
        public static final Creator<NlpOrderCompose> CREATOR = new Creator<NlpOrderCompose>() {
            @Override
            public NlpOrderCompose createFromParcel(Parcel source) {
                return new NlpOrderCompose(source);
            }

            @Override
            public NlpOrderCompose[] newArray(int size) {
                return new NlpOrderCompose[size];
            }
        };
    }

    /**
     * One parsed goods line. The numeric fields are boxed, so a missing value stays null through
     * parcelling.
     */
    public static class NlpGoodsItem implements Parcelable {
        public String activityId;
        public String comment;
        public String createTime;
        public String customerUuid;
        /**
         * Boxed so it can be null; writeToParcel writes a presence byte before it.
         */
        public Integer goodsIndex;
        public String goodsName;
        public String goodsSpecification;
        public String goodsUuid;
        public String groupTag;
        public String goodsId;
        public String inputString;
        public String merchantId;
        public Double number;
        public Integer price;
        public String orderKeyCode;
        public String orderUuid;
        public String unit;

        public NlpGoodsItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Strings are written in a fixed sequence that differs from the field declaration order
         * (groupTag comes third). The Parcel constructor follows the same sequence, so both must
         * change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.activityId);
            dest.writeString(this.comment);
            dest.writeString(this.groupTag);
            dest.writeString(this.createTime);
            dest.writeString(this.customerUuid);
            // Each nullable number is preceded by a presence byte, 0 for null and 1 for a value,
            // because Parcel has no null form for primitives. Example: a goodsIndex of 5 writes
            // byte 1 then int 5, and null writes only byte 0.
            if (this.goodsIndex == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.goodsIndex);
            }
            dest.writeString(this.goodsName);
            dest.writeString(this.goodsSpecification);
            dest.writeString(this.goodsUuid);
            dest.writeString(this.goodsId);
            dest.writeString(this.inputString);
            dest.writeString(this.merchantId);
            if (this.number == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.number);
            }
            if (this.price == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.price);
            }
            dest.writeString(this.orderKeyCode);
            dest.writeString(this.orderUuid);
            dest.writeString(this.unit);
        }

        /**
         * Mirrors writeToParcel step by step. A presence byte of 0 restores null and skips the
         * value read, which keeps later reads aligned.
         */
        protected NlpGoodsItem(Parcel in) {
            this.activityId = in.readString();
            this.comment = in.readString();
            this.groupTag = in.readString();
            this.createTime = in.readString();
            this.customerUuid = in.readString();
            if (in.readByte() == 0) {
                this.goodsIndex = null;
            } else {
                this.goodsIndex = in.readInt();
            }
            this.goodsName = in.readString();
            this.goodsSpecification = in.readString();
            this.goodsUuid = in.readString();
            this.goodsId = in.readString();
            this.inputString = in.readString();
            this.merchantId = in.readString();
            if (in.readByte() == 0) {
                this.number = null;
            } else {
                this.number = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.price = null;
            } else {
                this.price = in.readInt();
            }
            this.orderKeyCode = in.readString();
            this.orderUuid = in.readString();
            this.unit = in.readString();
        }

        public static final Creator<NlpGoodsItem> CREATOR = new Creator<NlpGoodsItem>() {
            @Override
            public NlpGoodsItem createFromParcel(Parcel source) {
                return new NlpGoodsItem(source);
            }

            @Override
            public NlpGoodsItem[] newArray(int size) {
                return new NlpGoodsItem[size];
            }
        };
    }

    /**
     * Order header from parsing, with string fields only, parcelled in declaration order.
     */
    public static class NlpOrder implements Parcelable {
        public String activityId;
        public String comment;
        public String createTime;
        public String customerUuid;
        public String inputString;
        public String merchantId;
        public String orderKeyCode;
        public String orderUuid;
        public String updateTime;

        public NlpOrder() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must stay in the same sequence as the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.activityId);
            dest.writeString(this.comment);
            dest.writeString(this.createTime);
            dest.writeString(this.customerUuid);
            dest.writeString(this.inputString);
            dest.writeString(this.merchantId);
            dest.writeString(this.orderKeyCode);
            dest.writeString(this.orderUuid);
            dest.writeString(this.updateTime);
        }

        protected NlpOrder(Parcel in) {
            this.activityId = in.readString();
            this.comment = in.readString();
            this.createTime = in.readString();
            this.customerUuid = in.readString();
            this.inputString = in.readString();
            this.merchantId = in.readString();
            this.orderKeyCode = in.readString();
            this.orderUuid = in.readString();
            this.updateTime = in.readString();
        }

        public static final Creator<NlpOrder> CREATOR = new Creator<NlpOrder>() {
            @Override
            public NlpOrder createFromParcel(Parcel source) {
                return new NlpOrder(source);
            }

            @Override
            public NlpOrder[] newArray(int size) {
                return new NlpOrder[size];
            }
        };
    }

    /**
     * Customer recognised in the parsed text. It is parcelled in declaration order, and the write
     * and read sequences must match.
     */
    public static class NlpCustomer implements Parcelable {
        public String activityId;
        public String createTime;
        public String customerKeyCode;
        public String customerName;
        public String customerId;
        public String customerUuid;
        public String inputString;
        public String merchantId;

        public NlpCustomer() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.activityId);
            dest.writeString(this.createTime);
            dest.writeString(this.customerKeyCode);
            dest.writeString(this.customerName);
            dest.writeString(this.customerId);
            dest.writeString(this.customerUuid);
            dest.writeString(this.inputString);
            dest.writeString(this.merchantId);
        }

        protected NlpCustomer(Parcel in) {
            this.activityId = in.readString();
            this.createTime = in.readString();
            this.customerKeyCode = in.readString();
            this.customerName = in.readString();
            this.customerId = in.readString();
            this.customerUuid = in.readString();
            this.inputString = in.readString();
            this.merchantId = in.readString();
        }

        public static final Creator<NlpCustomer> CREATOR = new Creator<NlpCustomer>() {
            @Override
            public NlpCustomer createFromParcel(Parcel source) {
                return new NlpCustomer(source);
            }

            @Override
            public NlpCustomer[] newArray(int size) {
                return new NlpCustomer[size];
            }
        };
    }
}
