/*
 * Carries a Sentence and a flag saying whether its goods name may be edited, and flattens both
 * into an Android Parcel so they can pass between components. writeToParcel and the Parcel
 * constructor must keep the same order: the Sentence first, then the flag as one byte.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.Sentence;
import com.evvilio.common.order.BaseDataParam;

public class EditSentenceDP extends BaseDataParam implements Parcelable {


    public Sentence sentence;
    public boolean goodsNameEditable;

    public Sentence getSentence() {
        return sentence;
    }

    public boolean isGoodsNameEditable() {
        return goodsNameEditable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.sentence, flags);
        // A boolean goes out as a byte, 1 for true and 0 for false, and the reading side treats
        // any nonzero byte as true.
        dest.writeByte(this.goodsNameEditable ? (byte) 1 : (byte) 0);
    }

    public EditSentenceDP() {
    }

    public EditSentenceDP(Sentence sentence, boolean goodsNameEditable) {
        this.sentence = sentence;
        this.goodsNameEditable = goodsNameEditable;
    }

    protected EditSentenceDP(Parcel in) {
        // The reads follow the order of writeToParcel, so swapping these two lines would misalign
        // the stream.
        this.sentence = in.readParcelable(Sentence.class.getClassLoader());
        this.goodsNameEditable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EditSentenceDP> CREATOR = new Parcelable.Creator<EditSentenceDP>() {
        @Override
        public EditSentenceDP createFromParcel(Parcel source) {
            return new EditSentenceDP(source);
        }

        @Override
        public EditSentenceDP[] newArray(int size) {
            return new EditSentenceDP[size];
        }
    };
}
