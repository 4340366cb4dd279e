/*
 * Holds filter settings: a PoultryShippingStaLabel, a keyword, seven show flags and a piece count.
 * It serializes them to a Parcel for rebuilding through CREATOR. writeToParcel and the Parcel
 * constructor must list the fields in the same order, so a new flag has to be added at the same
 * position in both.
 */
package com.evvilio.poultry.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.PoultryShippingStaLabel;
import com.evvilio.common.order.BaseParcelParam;

/**
 * 标准件重筛选参数
 */

public class StandardPieceWeightStaFilterPP extends BaseParcelParam implements Parcelable {
    public PoultryShippingStaLabel label;
    public String keyword;
    public boolean showEmpty;
    public boolean showInvalid;
    public boolean showHalf;
    public boolean showAll;
    public boolean showNone;
    public boolean showPending;
    public boolean showDone;
    public int pieceCount;

    /**
     * showPending and showDone start true and the other five flags start false. The Parcel
     * constructor does not call this constructor, so a rebuilt object takes these values from the
     * Parcel instead.
     */
    public StandardPieceWeightStaFilterPP() {
        showPending = showDone = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(label, flags);
        dest.writeString(keyword);
        // Each flag is one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (showEmpty ? 1 : 0));
        dest.writeByte((byte) (showInvalid ? 1 : 0));
        dest.writeByte((byte) (showHalf ? 1 : 0));
        dest.writeByte((byte) (showAll ? 1 : 0));
        dest.writeByte((byte) (showNone ? 1 : 0));
        dest.writeByte((byte) (showPending ? 1 : 0));
        dest.writeByte((byte) (showDone ? 1 : 0));
        dest.writeInt(pieceCount);
    }

    protected StandardPieceWeightStaFilterPP(Parcel in) {
        label = in.readParcelable(PoultryShippingStaLabel.class.getClassLoader());
        keyword = in.readString();
        showEmpty = in.readByte() != 0;
        showInvalid = in.readByte() != 0;
        showHalf = in.readByte() != 0;
        showAll = in.readByte() != 0;
        showNone = in.readByte() != 0;
        showPending = in.readByte() != 0;
        showDone = in.readByte() != 0;
        pieceCount = in.readInt();
    }

    public static final Creator<StandardPieceWeightStaFilterPP> CREATOR = new Creator<StandardPieceWeightStaFilterPP>() {
        @Override
        public StandardPieceWeightStaFilterPP createFromParcel(Parcel in) {
            return new StandardPieceWeightStaFilterPP(in);
        }

        @Override
        public StandardPieceWeightStaFilterPP[] newArray(int size) {
            return new StandardPieceWeightStaFilterPP[size];
        }
    };
}
