/*
 * Groups the pre-purchase entries recorded for one goods item and passes them between Android
 * components as a Parcelable. The entry list is created on the first addItem. Entries are looked
 * up by their priority value and removed by object reference, and the list is written after
 * goodsItem in parcel order.
 */
package com.evvilio.store.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;

import java.util.ArrayList;
import java.util.List;

public class BatchPurchaseItem implements Parcelable {
    public static final Parcelable.Creator<BatchPurchaseItem> CREATOR = new Parcelable.Creator<BatchPurchaseItem>() {
        @Override
        public BatchPurchaseItem createFromParcel(Parcel in) {
            return new BatchPurchaseItem(in);
        }

        @Override
        public BatchPurchaseItem[] newArray(int size) {
            return new BatchPurchaseItem[size];
        }
    };
    public GoodsItem goodsItem;
    /**
     * Null until the first addItem, so getPurchaseItems and a restored parcel can yield null.
     */
    private List<StorePrePurchaseItem> purchaseItems;

    public BatchPurchaseItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    public void addItem(StorePrePurchaseItem item) {
        if (this.purchaseItems == null) {
            this.purchaseItems = new ArrayList<>();
        }
        this.purchaseItems.add(item);
    }

    /**
     * Matches on priority rather than reference; returns the first match, or -1 when the list is
     * null or nothing matches.
     */
    public int indexOfItem(StorePrePurchaseItem item) {
        if (this.purchaseItems != null) {
            for (int i = 0; i < this.purchaseItems.size(); i++) {
                if (this.purchaseItems.get(i).priority == item.priority) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Goes through List.remove, so the entry is matched by StorePrePurchaseItem's equals rather
     * than by priority; does nothing while the list is null.
     */
    public void removeItem(StorePrePurchaseItem item) {
        List<StorePrePurchaseItem> list = this.purchaseItems;
        if (list != null) {
            list.remove(item);
        }
    }

    public void clear() {
        List<StorePrePurchaseItem> list = this.purchaseItems;
        if (list != null) {
            list.clear();
        }
    }

    public List<StorePrePurchaseItem> getPurchaseItems() {
        return this.purchaseItems;
    }

    public String getGoodsName() {
        return this.goodsItem.getName();
    }

    public boolean isEmpty() {
        List<StorePrePurchaseItem> list = this.purchaseItems;
        return list == null || list.size() == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: goodsItem first, then the typed list.
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeTypedList(this.purchaseItems);
    }

    protected BatchPurchaseItem(Parcel in) {
        this.goodsItem = (GoodsItem) in.readParcelable(GoodsItem.class.getClassLoader());
        this.purchaseItems = in.createTypedArrayList(StorePrePurchaseItem.CREATOR);
    }
}
