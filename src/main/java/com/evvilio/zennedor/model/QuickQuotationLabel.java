/*
 * Carries the chosen kinds, goods and client types as three lists and lets them travel between
 * Android components as a Parcelable. writeToParcel writes the lists in a fixed order, and the
 * Parcel constructor reads them back in that same order, with each element type's CREATOR
 * rebuilding its items.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter of the quick quotation screen: the kinds, goods and client types chosen (none: all).
 */
public class QuickQuotationLabel implements Parcelable {
    public List<MchKindItem> kindList;
    public List<GoodsItem> goodsList;
    public List<ItemInfo> clientTypeList;

    /**
     * Starts with three empty lists rather than null, so callers can add to them or iterate them
     * at once.
     */
    public static QuickQuotationLabel getDefault() {
        QuickQuotationLabel label = new QuickQuotationLabel();
        label.kindList = new ArrayList<>();
        label.goodsList = new ArrayList<>();
        label.clientTypeList = new ArrayList<>();
        return label;
    }

    public QuickQuotationLabel() {
    }

    protected QuickQuotationLabel(Parcel in) {
        // The reads must stay in the order writeToParcel writes (kinds, goods, then client types),
        // or a list would be read with the wrong CREATOR.
        kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
        clientTypeList = in.createTypedArrayList(ItemInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(kindList);
        dest.writeTypedList(goodsList);
        dest.writeTypedList(clientTypeList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuickQuotationLabel> CREATOR = new Creator<QuickQuotationLabel>() {
        @Override
        public QuickQuotationLabel createFromParcel(Parcel in) {
            return new QuickQuotationLabel(in);
        }

        @Override
        public QuickQuotationLabel[] newArray(int size) {
            return new QuickQuotationLabel[size];
        }
    };
}
