/*
 * Groups one billing order: its id, the card info it is charged to, its IntelliBillingGoodsItem
 * lines, the nlp order compose it was built from, any orderRecord and a confirmed flag. The
 * boolean helpers check the card and the goods list before the order is used. The whole order,
 * including its goods items, is passed between components as a Parcelable.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.response.data.OrderFromWechatData;

import java.util.ArrayList;
import java.util.List;

public class IntelliBillingOrder implements Parcelable {

    public String orderId;

    public IntelliBillingCardInfo cardInfo;

    public List<IntelliBillingGoodsItem> goodsItems;

    public OrderFromWechatData.NlpOrderCompose orderCompose;

    public OrderRecord orderRecord;

    // 数据源
    public DataSources dataSources;

    public boolean confirmed;

    public String getOrderId() {
        return orderId;
    }

    /**
     * 备注信息
     **/
    public String getComment() {
        // Returns null when there is no compose or it has no nlpOrder, so callers must handle a
        // missing comment.
        if (orderCompose != null && orderCompose.nlpOrder != null) {
            return orderCompose.nlpOrder.comment;
        }
        return null;
    }

    /**
     * 是否是有效的卡
     **/
    public boolean hasValidCard() {
        // True only when card info and its consumption detail are present and the rank is exactly
        // 100; any other rank fails.
        return cardInfo != null && cardInfo.consumptionDetail != null && cardInfo.rank == 100;
    }

    /**
     * 是否已确认
     **/
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * 是否有效
     **/
    public boolean hasGoods() {
        // Needs the same card info and consumption detail as hasValidCard, but not the rank, plus
        // at least one goods item.
        return cardInfo != null && cardInfo.consumptionDetail != null && goodsItems != null && goodsItems.size() > 0;
    }

    public IntelliBillingOrder(OrderFromWechatData.NlpOrderCompose orderCompose) {
        this.orderCompose = orderCompose;
        // Starts with an empty, mutable goods list so lines can be added without a null check.
        goodsItems = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.orderId);
        parcel.writeParcelable(this.cardInfo, i);
        // Goods items are written as a typed list and read back through
        // IntelliBillingGoodsItem.CREATOR; this order and the constructor's must stay aligned.
        parcel.writeTypedList(this.goodsItems);
        parcel.writeParcelable(this.orderCompose, i);
        parcel.writeParcelable(this.orderRecord, i);
        parcel.writeByte(this.confirmed ? (byte) 1 : 0);
    }

    protected IntelliBillingOrder(Parcel parcel) {
        this.orderId = parcel.readString();
        this.cardInfo = parcel.readParcelable(IntelliBillingCardInfo.class.getClassLoader());
        this.goodsItems = parcel.createTypedArrayList(IntelliBillingGoodsItem.CREATOR);
        this.orderCompose = parcel.readParcelable(OrderFromWechatData.NlpOrderCompose.class.getClassLoader());
        this.orderRecord = parcel.readParcelable(OrderRecord.class.getClassLoader());
        this.confirmed = parcel.readByte() != 0;
    }

    public static final Creator<IntelliBillingOrder> CREATOR = new Creator<IntelliBillingOrder>() {
        @Override
        public IntelliBillingOrder createFromParcel(Parcel in) {
            return new IntelliBillingOrder(in);
        }

        @Override
        public IntelliBillingOrder[] newArray(int size) {
            return new IntelliBillingOrder[size];
        }
    };
}
