/*
 * Holds the selections for a stock query and parcels them. The selections are a warehouse, lists
 * of clients, kinds, subkinds, goods, agent numbers, batch numbers and dates, and one optional
 * date. getDefault sets only the warehouse, to ConsumptionDetail.getAll(), and leaves every list
 * and the date null. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.List;

public class StockQueryLabel implements Parcelable {

    public ConsumptionDetail wareHouse;
    public List<ConsumptionDetail> clientList;
    public List<MchKindItem> kindList;
    public List<MchKindItem.MchSubKindItem> subKindList;
    public List<GoodsItem> goodsList;
    public List<String> agentNoList;
    public Long labelDate;
    public List<String> batchNumberList;
    public List<Long> labelDateList;

    public static StockQueryLabel getDefault() {
        StockQueryLabel queryItem = new StockQueryLabel();
        queryItem.wareHouse = ConsumptionDetail.getAll();
        return queryItem;
    }

    /**
     * The wareHouse argument is tested but the branch is empty, so the result always equals
     * getDefault().
     */
    public static StockQueryLabel getDefault(String wareHouse) {
        StockQueryLabel filterItem = getDefault();
        if (!TextUtils.isEmpty(wareHouse)) {
        }
        return filterItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.wareHouse, flags);
        dest.writeTypedList(this.clientList);
        dest.writeTypedList(this.kindList);
        dest.writeTypedList(this.subKindList);
        dest.writeTypedList(this.goodsList);
        dest.writeStringList(this.agentNoList);
        // A presence byte comes before the nullable Long: 0 means null, and 1 is followed by the
        // long value.
        if (this.labelDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.labelDate);
        }
        dest.writeStringList(this.batchNumberList);
        // Written with the generic writeList and read back with readArrayList, unlike the typed
        // lists above.
        dest.writeList(this.labelDateList);
    }

    public StockQueryLabel() {
    }

    protected StockQueryLabel(Parcel in) {
        // Reads fields in the same order writeToParcel wrote them, including the presence byte
        // before labelDate.
        this.wareHouse = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.clientList = in.createTypedArrayList(ConsumptionDetail.CREATOR);
        this.kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        this.subKindList = in.createTypedArrayList(MchKindItem.MchSubKindItem.CREATOR);
        this.goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
        this.agentNoList = in.createStringArrayList();
        if (in.readByte() == 0) {
            this.labelDate = null;
        } else {
            this.labelDate = in.readLong();
        }
        this.batchNumberList = in.createStringArrayList();
        this.labelDateList = in.readArrayList(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<StockQueryLabel> CREATOR = new Parcelable.Creator<StockQueryLabel>() {
        @Override
        public StockQueryLabel createFromParcel(Parcel source) {
            return new StockQueryLabel(source);
        }

        @Override
        public StockQueryLabel[] newArray(int size) {
            return new StockQueryLabel[size];
        }
    };

    /**
     * Implements Parcelable.describeContents and returns 0 because no file descriptors are held.
     */
    public int describeContents() {
        return 0;
    }

}
