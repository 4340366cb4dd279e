/*
 * Carries recognized delivery orders and a flag saying whether they came from AI recognition. The
 * constructors set the list and the flag. writeToParcel stores the flag as one byte, which the
 * Parcel constructor reads back. clone copies the object through super.clone, and implementing
 * Cloneable keeps its catch branch from being reached.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.common.order.BaseParcelParam;

import java.util.List;

public class IntelliRecognizePP extends BaseParcelParam implements Parcelable, Cloneable {

    public boolean isFromAi;
    public List<ParsedDeliveryOrder> orderList;

    public IntelliRecognizePP() {
    }

    public IntelliRecognizePP(List<ParsedDeliveryOrder> orderList) {
        this.orderList = orderList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true becomes 1 and false becomes 0, and the reading side maps any nonzero byte to true.
        dest.writeByte(this.isFromAi ? (byte) 1 : (byte) 0);
    }

    public IntelliRecognizePP(List<ParsedDeliveryOrder> orderList, boolean isFromAi) {
        this.orderList = orderList;
        this.isFromAi = isFromAi;
    }

    protected IntelliRecognizePP(Parcel in) {
        this.isFromAi = in.readByte() != 0;
    }

    public static final Parcelable.Creator<IntelliRecognizePP> CREATOR = new Parcelable.Creator<IntelliRecognizePP>() {
        @Override
        public IntelliRecognizePP createFromParcel(Parcel source) {
            return new IntelliRecognizePP(source);
        }

        @Override
        public IntelliRecognizePP[] newArray(int size) {
            return new IntelliRecognizePP[size];
        }
    };

    @Override
    public IntelliRecognizePP clone() {
        try {
            return (IntelliRecognizePP) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

}
