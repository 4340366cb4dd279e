/*
 * Holds a GoodsStockInputItem.InputData, a StockAction and a remark, and round-trips them through
 * a Parcel. One constructor leaves stockAction null and the other sets it; writeToParcel and the
 * Parcel constructor handle the fields in the order inputData, stockAction, remark.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.model.enums.StockAction;
import com.evvilio.store.ui.model.GoodsStockInputItem;

/**
 * 输入参数，参数是包裹实体对象时，必须 Parcelable，重写 describeContents()、writeToParcel() 和 CREATOR
 */
public class GoodsStockCreateItemPP extends BaseParcelParam implements Parcelable {

    public GoodsStockInputItem.InputData inputData;
    public StockAction stockAction;
    public String remark;

    /**
     * stockAction stays null here; it is written as null and read back as null.
     */
    public GoodsStockCreateItemPP(GoodsStockInputItem.InputData inputData, String remark) {
        this.inputData = inputData;
        this.remark = remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.inputData, flags);
        // StockAction is written with writeParcelable, so it goes through its own Parcelable code;
        // the matching read uses the StockAction class loader.
        dest.writeParcelable(this.stockAction, flags);
        dest.writeString(this.remark);
    }

    public GoodsStockCreateItemPP(GoodsStockInputItem.InputData inputData, StockAction stockAction, String remark) {
        this.inputData = inputData;
        this.stockAction = stockAction;
        this.remark = remark;
    }

    protected GoodsStockCreateItemPP(Parcel in) {
        // The read order must match writeToParcel: moving the stockAction read after remark would
        // read the wrong bytes into each field.
        this.inputData = in.readParcelable(GoodsStockInputItem.InputData.class.getClassLoader());
        this.stockAction = in.readParcelable(StockAction.class.getClassLoader());
        this.remark = in.readString();
    }

    public static final Creator<GoodsStockCreateItemPP> CREATOR = new Creator<GoodsStockCreateItemPP>() {
        @Override
        public GoodsStockCreateItemPP createFromParcel(Parcel source) {
            return new GoodsStockCreateItemPP(source);
        }

        @Override
        public GoodsStockCreateItemPP[] newArray(int size) {
            return new GoodsStockCreateItemPP[size];
        }
    };
}
