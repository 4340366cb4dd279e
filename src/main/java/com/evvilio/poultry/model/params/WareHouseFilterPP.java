/*
 * Holds warehouse filter settings (a WareHouseLabel, a name, a code and two flags) and serializes
 * them to a Parcel so CREATOR can rebuild the object through the Parcel constructor.
 */
package com.evvilio.poultry.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.WareHouseLabel;
import com.evvilio.common.order.BaseParcelParam;

/**
 * 库房筛选参数
 */

public class WareHouseFilterPP extends BaseParcelParam implements Parcelable {
    public WareHouseLabel warehouse;
    public String name;
    public String code;
    public boolean enabled;
    public boolean active;

    /**
     * Leaves all references null and both flags false.
     */
    public WareHouseFilterPP() {
        super();
    }

    /**
     * Reads warehouse, name, code, enabled and active in the order writeToParcel writes them. The
     * label uses its own class's loader, and a null label or string reads back as null.
     */
    protected WareHouseFilterPP(Parcel in) {
        warehouse = in.readParcelable(WareHouseLabel.class.getClassLoader());
        name = in.readString();
        code = in.readString();
        enabled = in.readByte() != 0;
        active = in.readByte() != 0;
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
        dest.writeByte((byte) (active ? 1 : 0));
    }

    public static final Creator<WareHouseFilterPP> CREATOR = new Creator<WareHouseFilterPP>() {
        @Override
        public WareHouseFilterPP createFromParcel(Parcel in) {
            return new WareHouseFilterPP(in);
        }

        @Override
        public WareHouseFilterPP[] newArray(int size) {
            return new WareHouseFilterPP[size];
        }
    };
}
