/*
 * Parcelable data param for entering one goods item: an ItemNote, the unit last typed, a damaged
 * flag and the GoodsItem, each with a getter. The parcel holds the note, then the unit string,
 * then the flag as one byte, then the goods item. The Parcel constructor reads them back in the
 * same order.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseDataParam;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.ItemNote;

public class DamagedInputXDP extends BaseDataParam implements Parcelable {

    /*注释对象*/
    public ItemNote itemNote;

    /*输入框最后填的单位名称*/
    public String targetUnit;

    public boolean damaged;

    public GoodsItem goodsItem;

    /**
     * Leaves every field null or false; callers assign the public fields directly, since no other
     * public constructor sets them.
     */
    public DamagedInputXDP() {
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public ItemNote getItemNote() {
        return itemNote;
    }

    public String getTargetUnit() {
        return targetUnit;
    }

    public boolean isDamaged() {
        return damaged;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.itemNote, flags);
        dest.writeString(this.targetUnit);
        dest.writeByte(this.damaged ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.goodsItem, flags);
    }

    protected DamagedInputXDP(Parcel in) {
        this.itemNote = in.readParcelable(ItemNote.class.getClassLoader());
        this.targetUnit = in.readString();
        this.damaged = in.readByte() != 0;
        // Each nested Parcelable is read with its own class's loader to match the class name
        // stored by writeParcelable; null values come back null.
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
    }

    public static final Creator<DamagedInputXDP> CREATOR = new Creator<DamagedInputXDP>() {
        @Override
        public DamagedInputXDP createFromParcel(Parcel source) {
            return new DamagedInputXDP(source);
        }

        @Override
        public DamagedInputXDP[] newArray(int size) {
            return new DamagedInputXDP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
