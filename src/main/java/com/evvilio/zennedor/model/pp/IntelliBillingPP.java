/*
 * Configures a text entry for intelligent billing: the starting text, the card, a maximum length,
 * whether empty input is allowed, the page name and the billing setting. The three constructors
 * set nothing, the text, or the text and the card; the other fields are assigned directly.
 * writeToParcel and the Parcel constructor move all six fields in one fixed order, and clone
 * copies the object.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.poultry.model.CentralizedBilling;

public class IntelliBillingPP extends BaseParcelParam implements Parcelable, Cloneable {

    /**
     * 默认的文字
     */
    public String initText;

    public ConsumptionDetail cardInfo;

    /**
     * 限制的最大长度
     */
    public int maxLength;
    /**
     * 是否允许输入为空
     */
    public boolean enableEmpty;

    public String pageName;
    public CentralizedBilling.BillingSetting billingSetting;

    public IntelliBillingPP() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.initText);
        dest.writeParcelable(this.cardInfo, flags);
        // maxLength is a primitive int, so it is 0 when never set and always crosses the parcel as
        // a plain int with no null marker.
        dest.writeInt(this.maxLength);
        dest.writeByte(this.enableEmpty ? (byte) 1 : (byte) 0);
        dest.writeString(this.pageName);
        // BillingSetting is nested in CentralizedBilling, and the reader rebuilds it with that
        // nested class's loader.
        dest.writeParcelable(this.billingSetting, flags);
    }

    public IntelliBillingPP(String initText) {
        this.initText = initText;
    }

    @Override
    public IntelliBillingPP clone() {
        try {
            // The class implements Cloneable, so the AssertionError branch covers a case that
            // should not occur.
            return (IntelliBillingPP) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    public IntelliBillingPP(String initText, ConsumptionDetail cardInfo) {
        this.initText = initText;
        this.cardInfo = cardInfo;
    }

    protected IntelliBillingPP(Parcel in) {
        this.initText = in.readString();
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.maxLength = in.readInt();
        this.enableEmpty = in.readByte() != 0;
        this.pageName = in.readString();
        this.billingSetting = in.readParcelable(CentralizedBilling.BillingSetting.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IntelliBillingPP> CREATOR = new Parcelable.Creator<IntelliBillingPP>() {
        @Override
        public IntelliBillingPP createFromParcel(Parcel source) {
            return new IntelliBillingPP(source);
        }

        @Override
        public IntelliBillingPP[] newArray(int size) {
            return new IntelliBillingPP[size];
        }
    };
}
