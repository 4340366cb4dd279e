/*
 * Gathers the inputs of one payment step, such as the auth code, card details, order, recharge,
 * reward and goods change parameters, amounts and the target app item, into one Parcelable object.
 * Any of these fields may be null, and writeToParcel and the Parcel constructor carry them as
 * nested parcelables, a typed list, strings and tagged boxed values. The two sides must keep the
 * same field order, which differs from the declaration order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CardRewardMinusParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CreateOrderParam;
import com.evvilio.network.param.GoodsAddMinusParam;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.response.data.AppidItem;

import java.util.ArrayList;

public class PayingParam implements Parcelable {
    public String authCode;
    public ConsumptionDetail cardInfo;

    /**
     * preCreateOrderMchParam and createOrderMinusParam share one type, so only their position in
     * the Parcel tells them apart.
     */
    public CreateOrderParam  preCreateOrderParam;
    public CreateOrderMinusMchParam preCreateOrderMchParam;
    public CardAddMinusParam    rechargeParam;
    public String rechargeItem;
    public PrintContentParam printContentParam;
    public OrderModifyMchParam orderModifyMchParam;
    public CreateOrderMinusMchParam createOrderMinusParam;
    public CardRewardMinusParam cardRewardMinusParam;
    public GoodsAddMinusParam goodsAddMinusParam;
    public ArrayList<ItemInfo> updateList;
    public Integer payfor;
    public Short payType;
    public Double payMoney;
    public Double giftMoney;
    public AppidItem appidItem;

    public PayingParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authCode);
        dest.writeParcelable(this.cardInfo, flags);
        // writeParcelable records a null marker for an unset field, so readParcelable gives null
        // back for it.
        dest.writeParcelable(this.preCreateOrderParam, flags);
        dest.writeParcelable(this.preCreateOrderMchParam, flags);
        dest.writeParcelable(this.rechargeParam, flags);
        dest.writeParcelable(this.printContentParam, flags);
        dest.writeParcelable(this.orderModifyMchParam, flags);
        dest.writeParcelable(this.createOrderMinusParam, flags);
        dest.writeParcelable(this.cardRewardMinusParam, flags);
        dest.writeParcelable(this.goodsAddMinusParam, flags);
        // rechargeItem follows updateList here, not rechargeParam as in the field list, and the
        // constructor reads it at the same point.
        dest.writeTypedList(this.updateList);
        dest.writeString(this.rechargeItem);
        // writeValue tags each boxed number with its type, so null survives and readValue returns
        // the right wrapper for the casts below.
        dest.writeValue(this.payfor);
        dest.writeValue(this.payType);
        dest.writeValue(this.payMoney);
        dest.writeValue(this.giftMoney);
        dest.writeParcelable(this.appidItem, flags);
    }

    protected PayingParam(Parcel in) {
        this.authCode = in.readString();
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.preCreateOrderParam = in.readParcelable(CreateOrderParam.class.getClassLoader());
        this.preCreateOrderMchParam = in.readParcelable(CreateOrderMinusMchParam.class.getClassLoader());
        this.rechargeParam = in.readParcelable(CardAddMinusParam.class.getClassLoader());
        this.printContentParam = in.readParcelable(PrintContentParam.class.getClassLoader());
        this.orderModifyMchParam = in.readParcelable(OrderModifyMchParam.class.getClassLoader());
        this.createOrderMinusParam = in.readParcelable(CreateOrderMinusMchParam.class.getClassLoader());
        this.cardRewardMinusParam = in.readParcelable(CardRewardMinusParam.class.getClassLoader());
        this.goodsAddMinusParam = in.readParcelable(GoodsAddMinusParam.class.getClassLoader());
        // A null updateList comes back null, and an empty one as an empty list.
        this.updateList = in.createTypedArrayList(ItemInfo.CREATOR);
        this.rechargeItem = in.readString();
        // These casts rely on writeValue having stored an Integer, Short and Double; storing
        // another type in these fields would make them throw ClassCastException.
        this.payfor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.payType = (Short) in.readValue(Short.class.getClassLoader());
        this.payMoney = (Double) in.readValue(Double.class.getClassLoader());
        this.giftMoney = (Double) in.readValue(Double.class.getClassLoader());
        this.appidItem = in.readParcelable(AppidItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<PayingParam> CREATOR = new Parcelable.Creator<PayingParam>() {
        @Override
        public PayingParam createFromParcel(Parcel source) {
            return new PayingParam(source);
        }

        @Override
        public PayingParam[] newArray(int size) {
            return new PayingParam[size];
        }
    };

}
