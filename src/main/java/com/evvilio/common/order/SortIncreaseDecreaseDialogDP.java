/*
 * Carries a goods sort and a CreaseAction to a dialog across a Parcel. Both are nested
 * Parcelables, written and read in the order sort, then action. The getters give the dialog access
 * to the two values.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.model.enums.CreaseAction;
import com.evvilio.network.api.bean.GoodsSort;

/**
 * 分类加减对话框参数
 */
public class SortIncreaseDecreaseDialogDP extends BaseDataParam implements Parcelable {
    public GoodsSort goodsSort;
    public CreaseAction action;

    public CreaseAction getAction() {
        return action;
    }

    public GoodsSort getGoodsSort() {
        return goodsSort;
    }

    public SortIncreaseDecreaseDialogDP() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.goodsSort, flags);
        // action goes through writeParcelable, so CreaseAction must itself implement Parcelable.
        // It is written with its class name and rebuilt through its own creator.
        dest.writeParcelable(this.action, flags);
    }

    /**
     * Stores both references as given, without checks.
     */
    public SortIncreaseDecreaseDialogDP(GoodsSort goodsSort, CreaseAction action) {
        this.goodsSort = goodsSort;
        this.action = action;
    }

    protected SortIncreaseDecreaseDialogDP(Parcel in) {
        this.goodsSort = in.readParcelable(GoodsSort.class.getClassLoader());
        // The class loader of CreaseAction lets the framework find the class named in the parcel
        // when rebuilding the action.
        this.action = in.readParcelable(CreaseAction.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SortIncreaseDecreaseDialogDP> CREATOR = new Parcelable.Creator<SortIncreaseDecreaseDialogDP>() {
        @Override
        public SortIncreaseDecreaseDialogDP createFromParcel(Parcel source) {
            return new SortIncreaseDecreaseDialogDP(source);
        }

        @Override
        public SortIncreaseDecreaseDialogDP[] newArray(int size) {
            return new SortIncreaseDecreaseDialogDP[size];
        }
    };
}
