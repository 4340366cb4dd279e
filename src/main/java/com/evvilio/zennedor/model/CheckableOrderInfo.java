/*
 * Display model for one order row in a checkable list, holding the raw OrderRecord alongside
 * pre-formatted strings for name, branch, order number, time, goods and debt. Status labels
 * accumulate as ColorLabel entries through addOrderStatus. The whole object crosses Parcel
 * boundaries with a write order mirrored by the Parcel constructor.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.OrderRecord;

import java.util.ArrayList;
import java.util.List;

public class CheckableOrderInfo implements Parcelable {

    public boolean checked;
    public OrderRecord orderRecord;

    //姓名&班组
    public String name;
    public String branchName;
    public String timeTag;

    //订单号&订单状态&订单时间
    public String orderNumber;
    /**
     * Filled through addOrderStatus; each entry pairs label text with a color int.
     */
    public List<ColorLabel> orderStatus;
    public String orderTime;

    public int orderType;// 订单状态
    //商品
    public String goodsTypeNumber;
    public int amount;
    public int debt;

    //欠款
    public String formatDebt;
    public String debtOne;
    public String debtTwo;
    public String debtThree;

    /**
     * The list is created up front so addOrderStatus can append to it without a null check.
     */
    public CheckableOrderInfo() {
        orderStatus = new ArrayList<>();
    }

    public void addOrderStatus(String text, int color) {
        orderStatus.add(new ColorLabel(text, color));
    }

    public String getBranchName() {
        return branchName;
    }

    public String getName() {
        return name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Strings go first, then the status list, the ints and the checked byte, and the OrderRecord
     * last; the Parcel constructor reads exactly this sequence, so any new field must go into both
     * at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timeTag);
        dest.writeString(this.name);
        dest.writeString(this.branchName);
        dest.writeTypedList(this.orderStatus);
        dest.writeString(this.orderTime);
        dest.writeString(this.orderNumber);
        dest.writeString(this.goodsTypeNumber);
        dest.writeString(this.formatDebt);
        dest.writeString(this.debtOne);
        dest.writeString(this.debtTwo);
        dest.writeString(this.debtThree);
        dest.writeInt(this.orderType);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.debt);
        dest.writeInt(this.amount);
        dest.writeParcelable(this.orderRecord, flags);
    }

    protected CheckableOrderInfo(Parcel in) {
        this.timeTag = in.readString();
        this.name = in.readString();
        this.branchName = in.readString();
        // orderStatus comes only from the Parcel here, because this constructor does not run the
        // no-argument one that creates the empty list.
        this.orderStatus = in.createTypedArrayList(ColorLabel.CREATOR);
        this.orderTime = in.readString();
        this.orderNumber = in.readString();
        this.goodsTypeNumber = in.readString();
        this.formatDebt = in.readString();
        this.debtOne = in.readString();
        this.debtTwo = in.readString();
        this.debtThree = in.readString();
        this.orderType = in.readInt();
        this.checked = in.readByte() != 0;
        this.debt = in.readInt();
        this.amount = in.readInt();
        this.orderRecord = in.readParcelable(OrderRecord.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CheckableOrderInfo> CREATOR = new Parcelable.Creator<CheckableOrderInfo>() {
        @Override
        public CheckableOrderInfo createFromParcel(Parcel source) {
            return new CheckableOrderInfo(source);
        }

        @Override
        public CheckableOrderInfo[] newArray(int size) {
            return new CheckableOrderInfo[size];
        }
    };
}
