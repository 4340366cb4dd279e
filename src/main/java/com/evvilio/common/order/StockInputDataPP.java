/*
 * Carries one goods stock input entry and a StockAction to a page across a Parcel. Both are nested
 * Parcelables, written and read in the order input data, then action.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.model.enums.StockAction;
import com.evvilio.store.ui.model.GoodsStockInputItem;

/**
 * 库存输入信息参数
 */
public class StockInputDataPP extends PageParam implements Parcelable {
    public GoodsStockInputItem.InputData inputData;
    public StockAction action;

    /**
     * This is the only public constructor and it needs both values. There is no no-argument
     * constructor, so instances come from here or from CREATOR.
     */
    public StockInputDataPP(GoodsStockInputItem.InputData inputData, StockAction action) {
        this.inputData = inputData;
        this.action = action;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.inputData, flags);
        // StockAction is written through writeParcelable, so it must implement Parcelable.
        dest.writeParcelable(this.action, flags);
    }

    protected StockInputDataPP(Parcel in) {
        // Uses the class loader of the nested InputData type so that type can be found while the
        // parcel is read.
        this.inputData = in.readParcelable(GoodsStockInputItem.InputData.class.getClassLoader());
        this.action = in.readParcelable(StockAction.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StockInputDataPP> CREATOR = new Parcelable.Creator<StockInputDataPP>() {
        @Override
        public StockInputDataPP createFromParcel(Parcel source) {
            return new StockInputDataPP(source);
        }

        @Override
        public StockInputDataPP[] newArray(int size) {
            return new StockInputDataPP[size];
        }
    };
}
