/*
 * Holds a title, two lists of ColumnPairChecked.CheckedField and a BusinessOneStaContent, and
 * round-trips them through a Parcel. The left list is written before the right one, and the Parcel
 * constructor rebuilds both with CheckedField.CREATOR in that order.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.ColumnPairChecked;

import java.util.List;

public class ExportBusinessReportOneItemSettingFPP extends BaseParcelParam implements Parcelable {
    public String title;
    public List<ColumnPairChecked.CheckedField> leftFields;
    public List<ColumnPairChecked.CheckedField> rightFields;
    public ColumnPairChecked.BusinessOneStaContent staContent;

    public ExportBusinessReportOneItemSettingFPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // writeTypedList writes the element count and then each element; a null list is written as
        // -1 and reads back as null, while an empty list reads back as an empty list.
        dest.writeTypedList(this.leftFields);
        dest.writeTypedList(this.rightFields);
        dest.writeParcelable(this.staContent, flags);
    }

    protected ExportBusinessReportOneItemSettingFPP(Parcel in) {
        this.title = in.readString();
        // Each list is rebuilt as a new ArrayList whatever list type was written; left must be
        // read before right to match the write order.
        this.leftFields = in.createTypedArrayList(ColumnPairChecked.CheckedField.CREATOR);
        this.rightFields = in.createTypedArrayList(ColumnPairChecked.CheckedField.CREATOR);
        this.staContent = in.readParcelable(ColumnPairChecked.BusinessOneStaContent.class.getClassLoader());
    }

    public static final Creator<ExportBusinessReportOneItemSettingFPP> CREATOR = new Creator<ExportBusinessReportOneItemSettingFPP>() {
        @Override
        public ExportBusinessReportOneItemSettingFPP createFromParcel(Parcel source) {
            return new ExportBusinessReportOneItemSettingFPP(source);
        }

        @Override
        public ExportBusinessReportOneItemSettingFPP[] newArray(int size) {
            return new ExportBusinessReportOneItemSettingFPP[size];
        }
    };
}
