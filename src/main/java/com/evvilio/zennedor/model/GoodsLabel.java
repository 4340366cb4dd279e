/*
 * Holds a selection of kinds and goods that travels between Android components as a Parcelable,
 * and filters goods sort lists against that selection. filterByKindOrGoods loads the goods behind
 * the given sorts, maps each goods mid to its main kind, and keeps the sorts that pass both the
 * kind filter and the goods filter; a null or empty selection on either side lets everything
 * through.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoodsLabel implements Parcelable {
    public List<MchKindItem> kindList;
    public List<GoodsItem> goodsList;

    public GoodsLabel() {
    }

    /**
     * Both lists stay null, which filterByKindOrGoods treats as no filter, so the default label
     * keeps every sort.
     */
    public static GoodsLabel getDefault() {
        return new GoodsLabel();
    }

    /**
     * Reads kindList before goodsList, and this order must match writeToParcel.
     */
    protected GoodsLabel(Parcel in) {
        this.kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        this.goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
    }

    public static final Creator<GoodsLabel> CREATOR = new Creator<GoodsLabel>() {
        @Override
        public GoodsLabel createFromParcel(Parcel in) {
            return new GoodsLabel(in);
        }

        @Override
        public GoodsLabel[] newArray(int size) {
            return new GoodsLabel[size];
        }
    };

    // Keeps the sorts whose goods match the selected kinds and the selected goods; an empty selection matches all
    public Flowable<List<GoodsSort>> filterByKindOrGoods(List<GoodsSort> goodsSortList, Long token) {

        // Distinct gids of the input sorts, so only the goods these sorts refer to are loaded;
        // goodsSortList must be non-null.
        List<Integer> goodsMids = new ArrayList<>();
        for (GoodsSort goodsSort : goodsSortList) {
            if (!goodsMids.contains(goodsSort.gid)) {
                goodsMids.add(goodsSort.gid);
            }
        }

        Flowable<List<MchKindItem>> kindAllFlowable = DaoHelper.getInstance().fetchMchKindItems(token);
        Flowable<List<GoodsItem>> goodsAllFlowable = DaoHelper.getInstance().loadGoodsItemsByIds(goodsMids);

        // zip pairs each kind emission with a goods emission, so the filter runs once for each
        // pair.
        return Flowable.zip(kindAllFlowable, goodsAllFlowable, (kindItemList, goodsItemList) -> {
            ArrayMap<Integer, Long> goodsKindMap = new ArrayMap<>();
            for (GoodsItem goodsItem : goodsItemList) {
                goodsKindMap.put(goodsItem.mid, goodsItem.mainKindMid);
            }

            Set<GoodsSort> set1 = new HashSet<>();
            Set<GoodsSort> set2 = new HashSet<>();
            if (kindList != null && kindList.size() > 0) {
                List<Long> kindMidList = new ArrayList<>();
                for (MchKindItem mchKindItem : kindList) {
                    kindMidList.add(mchKindItem.mid);
                }
                for (GoodsSort goodsSort : goodsSortList) {
                    Long kindMid = goodsKindMap.get(goodsSort.gid);
                    // A sort whose goods did not load has no kind, so it is dropped whenever kinds
                    // are selected.
                    if (kindMid != null && kindMidList.contains(kindMid)) {
                        set1.add(goodsSort);
                    }
                }
            } else {
                set1.addAll(goodsSortList);
            }

            if (goodsList != null && goodsList.size() > 0) {
                List<Integer> goodsMidList = new ArrayList<>();
                for (GoodsItem goodsItem : goodsList) {
                    goodsMidList.add(goodsItem.mid);
                }
                for (GoodsSort goodsSort : goodsSortList) {
                    if (goodsMidList.contains(goodsSort.gid)) {
                        set2.add(goodsSort);
                    }
                }
            } else {
                set2.addAll(goodsSortList);
            }

            // Intersection of the two filters: with kind A selected and no goods selected, the
            // result is exactly the sorts whose goods belong to kind A.
            set1.retainAll(set2);

            // The result follows HashSet order rather than input order, and sorts that are equal
            // under GoodsSort.equals appear only once.
            return new ArrayList<>(set1);
        });

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.kindList);
        dest.writeTypedList(this.goodsList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
