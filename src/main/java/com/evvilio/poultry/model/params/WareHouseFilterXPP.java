/*
 * Holds a WareHouseXLabel, a name, a code and an enabled flag, and round-trips them through a
 * Parcel, with CREATOR calling the Parcel constructor.
 */
package com.evvilio.poultry.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.WareHouseXLabel;
import com.evvilio.common.order.BaseParcelParam;

/**
 * 库房筛选参数
 */

public class WareHouseFilterXPP extends BaseParcelParam implements Parcelable {
    public WareHouseXLabel warehouse;
    public String name;
    public String code;
    public boolean enabled;

    /**
     * Leaves the label and strings null and enabled false.
     */
    public WareHouseFilterXPP() {
        super();
    }

    /**
     * Must read in the order writeToParcel writes: label, name, code, then one byte for enabled,
     * where nonzero means true. A null label or string comes back null.
     */
    protected WareHouseFilterXPP(Parcel in) {
        warehouse = in.readParcelable(WareHouseXLabel.class.getClassLoader());
        name = in.readString();
        code = in.readString();
        enabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(warehouse, flags);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Creator<WareHouseFilterXPP> CREATOR = new Creator<WareHouseFilterXPP>() {
        @Override
        public WareHouseFilterXPP createFromParcel(Parcel in) {
            return new WareHouseFilterXPP(in);
        }

        @Override
        public WareHouseFilterXPP[] newArray(int size) {
            return new WareHouseFilterXPP[size];
        }
    };
}
