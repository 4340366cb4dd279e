/*
 * Holds a ConsumptionDetail and a remark and serializes both to a Parcel, rebuilding the object
 * through CREATOR and the Parcel constructor.
 */
package com.evvilio.poultry.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

/**
 * 账务设置参数
 */

public class SalesBillingSettingPP extends BaseParcelParam implements Parcelable {
    public String remark;
    public ConsumptionDetail detail;

    /**
     * Leaves both fields null.
     */
    public SalesBillingSettingPP() {
        super();
    }

    public SalesBillingSettingPP(ConsumptionDetail detail, String remark) {
        this.detail = detail;
        this.remark = remark;
    }

    /**
     * Reads detail then remark, matching writeToParcel rather than the order the fields are
     * declared in; a null detail or remark reads back as null.
     */
    protected SalesBillingSettingPP(Parcel in) {
        detail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        remark = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(detail, flags);
        dest.writeString(remark);
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild this type from a Parcel, and
     * newArray sizes arrays of it.
     */
    public static final Creator<SalesBillingSettingPP> CREATOR = new Creator<SalesBillingSettingPP>() {
        @Override
        public SalesBillingSettingPP createFromParcel(Parcel in) {
            return new SalesBillingSettingPP(in);
        }

        @Override
        public SalesBillingSettingPP[] newArray(int size) {
            return new SalesBillingSettingPP[size];
        }
    };
}
