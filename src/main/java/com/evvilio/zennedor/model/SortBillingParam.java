/*
 * Carries the settings and data for a billing screen and can travel through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. CREATOR
 * calls that constructor to rebuild an instance. matchList and the two flag constants take no part
 * in parceling, so a rebuilt instance has matchList null whatever the sender held.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.ArrayList;
import java.util.List;

public class SortBillingParam implements Parcelable {

    public static final int FLAG_SELECT_CLIENT_LOW = 1;
    public static final int FLAG_SELECT_CLIENT_HIGH = 2;

    public String mClass;
    public boolean reverse;
    public boolean addGoods;
    public boolean copyOriginalValue;
    public boolean sortedListConvertGoods;
    public boolean sortedMode;
    public ConsumptionDetail cardInfo;
    public ArrayList<InputDoubleGoodsItem> goodsList;
    public ArrayList<InputGoodsMatch> matchList;
    public List<GoodsSort> sortedList;

    public long deliveryTime;
    public String orderPid;
    public Integer orderTag;
    public Long orderBranchId;
    public OrderRecord orderRecord;

    /**
     * Only mClass and an empty goodsList are set; the other references start null, the booleans
     * false and deliveryTime 0.
     */
    public SortBillingParam(String mClass) {
        this.mClass = mClass;
        this.goodsList = new ArrayList<>();
    }


    /**
     * Each write here pairs with a read at the same step in SortBillingParam(Parcel). Inserting,
     * removing or reordering a field on one side only makes every later read take the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mClass);
        dest.writeParcelable(this.cardInfo, flags);
        // writeTypedList accepts a null list and the reader's createTypedArrayList then returns
        // null, so null goodsList and sortedList survive the round trip.
        dest.writeTypedList(this.goodsList);
        dest.writeByte((byte) (reverse ? 1 : 0));
        dest.writeByte((byte) (addGoods ? 1 : 0));
        dest.writeByte((byte) (copyOriginalValue ? 1 : 0));
        dest.writeByte((byte) (sortedListConvertGoods ? 1 : 0));
        dest.writeTypedList(sortedList);
        dest.writeByte((byte) (sortedMode ? 1 : 0));
        dest.writeLong(this.deliveryTime);
        dest.writeString(this.orderPid);
        // A nullable Integer cannot be written directly, so a presence byte comes first: 0 for
        // null, or 1 followed by the int. orderBranchId uses the same scheme with a long.
        if (this.orderTag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.orderTag);
        }
        if (this.orderBranchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.orderBranchId);
        }
        dest.writeParcelable(this.orderRecord, flags);
    }

    protected SortBillingParam(Parcel in) {
        this.mClass = in.readString();
        // readParcelable needs a class loader that can find ConsumptionDetail, hence the class's
        // own loader; a null written for cardInfo reads back as null.
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.goodsList = in.createTypedArrayList(InputDoubleGoodsItem.CREATOR);
        this.reverse = in.readByte() != 0;
        this.addGoods = in.readByte() != 0;
        this.copyOriginalValue = in.readByte() != 0;
        this.sortedListConvertGoods = in.readByte() != 0;
        this.sortedList = in.createTypedArrayList(GoodsSort.CREATOR);
        this.sortedMode = in.readByte() != 0;
        this.deliveryTime = in.readLong();
        this.orderPid = in.readString();
        // This reads the presence byte written in writeToParcel; only after a 1 does a value
        // follow, so the null case reads nothing more.
        if (in.readByte() == 0) {
            this.orderTag = null;
        } else {
            this.orderTag = in.readInt();
        }
        if (in.readByte() == 0) {
            this.orderBranchId = null;
        } else {
            this.orderBranchId = in.readLong();
        }
        this.orderRecord = in.readParcelable(OrderRecord.class.getClassLoader());
    }

    public static final Creator<SortBillingParam> CREATOR = new Creator<SortBillingParam>() {
        @Override
        public SortBillingParam createFromParcel(Parcel source) {
            return new SortBillingParam(source);
        }

        @Override
        public SortBillingParam[] newArray(int size) {
            return new SortBillingParam[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written contents.
        return 0;
    }
}
