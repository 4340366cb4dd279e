/*
 * Carries a ConsumptionDetail with two flags, checked and confirmed, and serializes all three to a
 * Parcel for rebuilding through CREATOR.
 */
package com.evvilio.poultry.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

public class RequestGBTextPP extends BaseParcelParam implements Parcelable {
    public ConsumptionDetail detail;
    public boolean checked;
    public boolean confirmed;

    public RequestGBTextPP() {
        super();
    }

    /**
     * Leaves checked and confirmed false.
     */
    public RequestGBTextPP(ConsumptionDetail detail) {
        this.detail = detail;
    }

    public RequestGBTextPP(ConsumptionDetail detail, boolean checked, boolean confirmed) {
        this.detail = detail;
        this.checked = checked;
        this.confirmed = confirmed;
    }

    /**
     * Reads in the same order writeToParcel writes: detail, then checked, then confirmed. Each
     * flag is one byte, and any nonzero value becomes true.
     */
    protected RequestGBTextPP(Parcel in) {
        detail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        checked = in.readByte() != 0;
        confirmed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(detail, flags);
        // Flags are stored as single bytes, 1 or 0, because the read side decodes them with
        // readByte; swapping these two writes would swap the flags on reading.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (confirmed ? 1 : 0));
    }

    public static final Creator<RequestGBTextPP> CREATOR = new Creator<RequestGBTextPP>() {
        @Override
        public RequestGBTextPP createFromParcel(Parcel in) {
            return new RequestGBTextPP(in);
        }

        @Override
        public RequestGBTextPP[] newArray(int size) {
            return new RequestGBTextPP[size];
        }
    };
}
