/*
 * Carries a stock query filter label, a page name and a list of warehouse card levels, which are
 * read through getters. It passes them between components as a Parcelable. writeToParcel and the
 * Parcel constructor keep the order: label, page name, list.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.StockQueryLabel;
import com.evvilio.common.order.BaseParcelParam;

import java.util.List;

public class StockQueryFFP extends BaseParcelParam implements Parcelable {

    public StockQueryLabel filterLabel;
    public String pageName;
    public List<String> warehouseCardLevelList;

    public StockQueryLabel getFilterLabel() {
        return filterLabel;
    }

    public String getPageName() {
        return pageName;
    }

    public List<String> getWarehouseCardLevelList() {
        return warehouseCardLevelList;
    }

    public StockQueryFFP(){

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.filterLabel, flags);
        dest.writeString(this.pageName);
        // A null list is recorded as such, and createStringArrayList reads it back as null. A
        // non-empty list comes back as a new ArrayList with the same strings in the same order.
        dest.writeStringList(this.warehouseCardLevelList);
    }

    protected StockQueryFFP(Parcel in) {
        // StockQueryLabel's class loader is passed so the nested label can be rebuilt.
        this.filterLabel = in.readParcelable(StockQueryLabel.class.getClassLoader());
        this.pageName = in.readString();
        this.warehouseCardLevelList = in.createStringArrayList();
    }

    public static final Creator<StockQueryFFP> CREATOR = new Creator<StockQueryFFP>() {
        @Override
        public StockQueryFFP createFromParcel(Parcel source) {
            return new StockQueryFFP(source);
        }

        @Override
        public StockQueryFFP[] newArray(int size) {
            return new StockQueryFFP[size];
        }
    };
}
