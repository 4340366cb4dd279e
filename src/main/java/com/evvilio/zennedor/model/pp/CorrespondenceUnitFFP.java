/*
 * Parcelable holder of a CorrespondenceUnitLabel and a page name. The label is written first with
 * writeParcelable and the name second, and the Parcel constructor reads them back in the same
 * order.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.CorrespondenceUnitLabel;
import com.evvilio.common.order.BaseParcelParam;

public class CorrespondenceUnitFFP extends BaseParcelParam implements Parcelable {

    public CorrespondenceUnitLabel filterLabel;

    public String pageName;

    public CorrespondenceUnitFFP() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.filterLabel, flags);
        dest.writeString(this.pageName);
    }

    protected CorrespondenceUnitFFP(Parcel in) {
        // The label class's own loader is passed so that readParcelable can instantiate it from
        // the class name that writeParcelable stored.
        this.filterLabel = in.readParcelable(CorrespondenceUnitLabel.class.getClassLoader());
        this.pageName = in.readString();
    }

    public static final Creator<CorrespondenceUnitFFP> CREATOR = new Creator<CorrespondenceUnitFFP>() {
        @Override
        public CorrespondenceUnitFFP createFromParcel(Parcel source) {
            return new CorrespondenceUnitFFP(source);
        }

        @Override
        public CorrespondenceUnitFFP[] newArray(int size) {
            return new CorrespondenceUnitFFP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
