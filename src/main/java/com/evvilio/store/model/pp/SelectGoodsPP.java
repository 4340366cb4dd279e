/*
 * Describes a goods-selection request in one parcelable object: a selection mode, a
 * ConsumptionDetail, candidate goods ids, names already selected or excluded, a multi-select flag
 * and a search keyword. The constructors set only the detail, the ids and optionally the selected
 * names. Callers assign the remaining public fields directly. The Parcel constructor and
 * writeToParcel handle seven fields in one fixed order.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

public class SelectGoodsPP extends BaseParcelParam implements Parcelable {

    /**
     * These values are meant for selectionMode; a fresh object has selectionMode 0, which equals
     * MODE_SINGLE. multiSelect is a separate boolean, and nothing here keeps it in step with
     * selectionMode.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    public static final Creator<SelectGoodsPP> CREATOR = new Creator<SelectGoodsPP>() {
        @Override
        public SelectGoodsPP createFromParcel(Parcel in) {
            return new SelectGoodsPP(in);
        }

        @Override
        public SelectGoodsPP[] newArray(int size) {
            return new SelectGoodsPP[size];
        }
    };

    public int selectionMode;

    public ConsumptionDetail consumptionDetail;

    public List<Integer> goodsIds;

    public List<String> selectedNames;
    public List<String> excludedNames;

    public boolean multiSelect;

    public String keyword;

    public SelectGoodsPP() {

    }

    public SelectGoodsPP(ConsumptionDetail consumptionDetail, List<Integer> goodsIds) {
        this.consumptionDetail = consumptionDetail;
        this.goodsIds = goodsIds;
    }

    public SelectGoodsPP(ConsumptionDetail consumptionDetail, List<Integer> goodsIds, List<String> selectedNames) {
        this.consumptionDetail = consumptionDetail;
        this.goodsIds = goodsIds;
        this.selectedNames = selectedNames;
    }

    /**
     * The field order must match writeToParcel exactly: selectionMode, consumptionDetail,
     * goodsIds, selectedNames, excludedNames, multiSelect, keyword. Adding a field to only one side
     * misaligns every read after it.
     */
    protected SelectGoodsPP(Parcel in) {
        selectionMode = in.readInt();
        consumptionDetail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        // readArrayList pairs with writeList, which tags each element with its value type, so the
        // ids come back as boxed Integers; a null list reads back as null.
        goodsIds = in.readArrayList(Integer.class.getClassLoader());
        selectedNames = in.createStringArrayList();
        excludedNames = in.createStringArrayList();
        multiSelect = in.readByte() != 0;
        keyword = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectionMode);
        dest.writeParcelable(consumptionDetail, flags);
        // writeList is used instead of writeStringList because the ids are Integers, not Strings.
        dest.writeList(goodsIds);
        dest.writeStringList(selectedNames);
        dest.writeStringList(excludedNames);
        // A boolean goes out as one byte, 1 for true and 0 for false, which the Parcel constructor
        // turns back into a boolean by testing for nonzero.
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        dest.writeString(keyword);
    }


}
