/*
 * Holds a ConsumptionDetail, a ClientOrderLabel, a keyword and a checked flag, and round-trips
 * them through a Parcel. The three public constructors set different subsets of fields, and any
 * field not set stays null or false until assigned directly.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.ClientOrderLabel;
import com.evvilio.network.api.bean.ConsumptionDetail;

/**
 * 客户消费记录筛选器
 */
public class ClientOrderFilterPP extends BaseParcelParam implements Parcelable {

    public ConsumptionDetail consumptionDetail;
    public ClientOrderLabel label;
    public String keyword;
    /**
     * Starts false unless the four-argument constructor sets it; written as one byte, 1 or 0.
     */
    public boolean checked;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is consumptionDetail, label, keyword, checked, and the Parcel constructor
        // must read in the same order.
        dest.writeParcelable(this.consumptionDetail, flags);
        dest.writeParcelable(this.label, flags);
        dest.writeString(this.keyword);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves checked false.
     */
    public ClientOrderFilterPP(ConsumptionDetail consumptionDetail, ClientOrderLabel label, String keyword) {
        this.consumptionDetail = consumptionDetail;
        this.label = label;
        this.keyword = keyword;
    }

    public ClientOrderFilterPP(ConsumptionDetail consumptionDetail, ClientOrderLabel label, String keyword, boolean checked) {
        this.consumptionDetail = consumptionDetail;
        this.label = label;
        this.keyword = keyword;
        this.checked = checked;
    }

    /**
     * Leaves label and keyword null and checked false; the nulls are written and read back as
     * nulls.
     */
    public ClientOrderFilterPP(ConsumptionDetail consumptionDetail) {
        this.consumptionDetail = consumptionDetail;
    }

    protected ClientOrderFilterPP(Parcel in) {
        this.consumptionDetail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.label = in.readParcelable(ClientOrderLabel.class.getClassLoader());
        this.keyword = in.readString();
        // Any nonzero byte reads as true.
        this.checked = in.readByte() != 0;
    }

    public static final Creator<ClientOrderFilterPP> CREATOR = new Creator<ClientOrderFilterPP>() {
        @Override
        public ClientOrderFilterPP createFromParcel(Parcel source) {
            return new ClientOrderFilterPP(source);
        }

        @Override
        public ClientOrderFilterPP[] newArray(int size) {
            return new ClientOrderFilterPP[size];
        }
    };
}
