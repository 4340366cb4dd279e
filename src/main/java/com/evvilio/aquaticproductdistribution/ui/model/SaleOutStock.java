/*
 * Holds the sales out-stock settings read from a stored page record and carries them as a
 * Parcelable. Setting.load builds a new instance on each call. The two nullable flags are
 * parcelled with presence bytes so that null is kept.
 */
package com.evvilio.aquaticproductdistribution.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.common.model.enums.Enable;
import com.evvilio.common.model.enums.Must;

/**
 * 销售出库单
 */
public class SaleOutStock {

    // 销售商品设置项
    public static class Setting implements Parcelable {
        public Integer negativeInventoryEnable;
        public Integer outStockAmountMust;

        public Setting() {
        }

        /**
         * Fetches the PageSomeThing for key and value through the DaoHelper singleton. It then
         * reads the negative inventory flag, passing Enable.UnEnable alongside, and the out-stock
         * amount flag, passing Must.UnMust alongside.
         */
        public static Setting load(String key, String value) {
            PageSomeThing pageSomeThing = DaoHelper.getInstance().findPageSomeThing(key, value);
            Setting setting = new Setting();
            setting.negativeInventoryEnable = PageSomeThing.getNegativeInventoryEnable(pageSomeThing, Enable.UnEnable.getValue());
            setting.outStockAmountMust = PageSomeThing.getGoodsOutStockAmountMust(pageSomeThing, Must.UnMust.getValue());
            return setting;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Example: a null flag writes byte 0 alone, while a value of 1 writes byte 1 and then
            // 1.
            if (this.negativeInventoryEnable == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.negativeInventoryEnable);
            }
            if (this.outStockAmountMust == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.outStockAmountMust);
            }
        }

        /**
         * Reads the two flags in the order they were written. Swapping them would put each value
         * into the other field.
         */
        protected Setting(Parcel in) {
            if (in.readByte() == 0) {
                this.negativeInventoryEnable = null;
            } else {
                this.negativeInventoryEnable = in.readInt();
            }
            if (in.readByte() == 0) {
                this.outStockAmountMust = null;
            } else {
                this.outStockAmountMust = in.readInt();
            }
        }

        /**
         * Lets the Android framework recreate Setting objects and arrays from a Parcel.
         */
        public static final Creator<Setting> CREATOR = new Creator<Setting>() {
            @Override
            public Setting createFromParcel(Parcel source) {
                return new Setting(source);
            }

            @Override
            public Setting[] newArray(int size) {
                return new Setting[size];
            }
        };
    }
}
