/*
 * Carries a pcid, a uid and an OperateRecord between Android components through a Parcel.
 * writeToParcel writes the two strings and then the record, and the protected constructor reads
 * them back in that order. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.response.data.OperateRecord;

public class OperatorChangeParam implements Parcelable {
    public String pcid;
    public String uid;
    public OperateRecord record;

    public OperatorChangeParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pcid);
        dest.writeString(this.uid);
        // Nests the record with writeParcelable, so OperateRecord must itself be Parcelable. A
        // null record is written as null and comes back as null.
        dest.writeParcelable(this.record, flags);
    }

    protected OperatorChangeParam(Parcel in) {
        this.pcid = in.readString();
        this.uid = in.readString();
        // Passes OperateRecord's class loader so the nested object can be found when it is
        // rebuilt.
        this.record = in.readParcelable(OperateRecord.class.getClassLoader());
    }

    public static final Creator<OperatorChangeParam> CREATOR = new Creator<OperatorChangeParam>() {
        @Override
        public OperatorChangeParam createFromParcel(Parcel source) {
            return new OperatorChangeParam(source);
        }

        @Override
        public OperatorChangeParam[] newArray(int size) {
            return new OperatorChangeParam[size];
        }
    };
}
