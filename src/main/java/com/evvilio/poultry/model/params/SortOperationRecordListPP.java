/*
 * Carries a sort id, a list of SortRecordList and a title, and serializes them to a Parcel in that
 * order so CREATOR can rebuild the object. The two-argument constructor sets only the id and the
 * records, leaving title null until assigned.
 */
package com.evvilio.poultry.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.common.order.BaseParcelParam;

import java.util.List;

/**
 * 操作记录传参
 */

public class SortOperationRecordListPP extends BaseParcelParam implements Parcelable {
    public String sortId;
    public List<SortRecordList> records;
    public String title;
    public SortOperationRecordListPP() {
        super();
    }

    public SortOperationRecordListPP(String sortId, List<SortRecordList> records) {
        this.sortId = sortId;
        this.records = records;
    }

    /**
     * Reads sortId, records, then title, matching writeToParcel. A null list comes back null. Otherwise
     * the result is a new ArrayList built with SortRecordList.CREATOR.
     */
    protected SortOperationRecordListPP(Parcel in) {
        sortId = in.readString();
        records = in.createTypedArrayList(SortRecordList.CREATOR);
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sortId);
        // Writes the list length followed by each element, or a null marker for a null list, which
        // createTypedArrayList reads back. The title must stay after the list on both the write
        // side and the read side.
        dest.writeTypedList(records);
        dest.writeString(title);
    }

    public static final Creator<SortOperationRecordListPP> CREATOR = new Creator<SortOperationRecordListPP>() {
        @Override
        public SortOperationRecordListPP createFromParcel(Parcel in) {
            return new SortOperationRecordListPP(in);
        }

        @Override
        public SortOperationRecordListPP[] newArray(int size) {
            return new SortOperationRecordListPP[size];
        }
    };
}
