/*
 * Wraps one GoodsInventoryInputItem.InputData so it can be passed through a Parcel; the public
 * constructor sets it and the Parcel constructor, reached through CREATOR, rebuilds it.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.store.ui.model.GoodsInventoryInputItem;

public class InventoryInputDataPP extends BaseParcelParam implements Parcelable {

    public GoodsInventoryInputItem.InputData inputData;

    /**
     * There is no no-arg constructor, so callers must pass the data; a null argument is written
     * and read back as null.
     */
    public InventoryInputDataPP(GoodsInventoryInputItem.InputData inputData) {
        this.inputData = inputData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.inputData, flags);
    }

    protected InventoryInputDataPP(Parcel in) {
        // The nested InputData class loader resolves the class name written with the data.
        this.inputData = in.readParcelable(GoodsInventoryInputItem.InputData.class.getClassLoader());
    }

    public static final Creator<InventoryInputDataPP> CREATOR = new Creator<InventoryInputDataPP>() {
        @Override
        public InventoryInputDataPP createFromParcel(Parcel source) {
            return new InventoryInputDataPP(source);
        }

        @Override
        public InventoryInputDataPP[] newArray(int size) {
            return new InventoryInputDataPP[size];
        }
    };
}
