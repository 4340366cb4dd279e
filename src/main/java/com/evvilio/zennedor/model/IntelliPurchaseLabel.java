/*
 * Holds a purchase filter: a date range plus selected goods kinds and goods items. The kind and
 * goods selections are persisted in CachePreference as JSON lists of mids. getDefault rebuilds the
 * lists by looking those mids up through DaoHelper, so a saved selection carries over to new
 * instances. The list setters update both the field and the stored mids, keeping them in step. The
 * object is Parcelable, with write and read order matched.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class IntelliPurchaseLabel implements Parcelable {
    public Long startDate;  //选择的开始日期
    public Long endDate;  //选择的截止日期

    private List<MchKindItem> kindList;//货物种类
    private List<GoodsItem> goodsList;//货物品名

    /**
     * Private, so instances come only from getDefault or the Parcel constructor.
     */
    private IntelliPurchaseLabel() {
    }

    public static IntelliPurchaseLabel getDefault(boolean isClear) {
        IntelliPurchaseLabel label = new IntelliPurchaseLabel();
        // Clearing stores the mid lists for null selections before they are read back below.
        if (isClear) {
            label.setMchKindMidList(null);
            label.setGoodsItemMidList(null);
        }
        // Lists are rebuilt from the stored mids through DaoHelper and are null when nothing
        // usable is stored.
        label.kindList = label.getMchKindCacheList();
        label.goodsList = label.getGoodsItemCacheList();

        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable Long date is written as a presence byte: 0 for null, or 1 followed by the
        // long value.
        if (startDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startDate);
        }
        if (endDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(endDate);
        }
        // writeTypedList here and createTypedArrayList in the Parcel constructor keep a null list
        // as null after the round trip.
        dest.writeTypedList(kindList);
        dest.writeTypedList(goodsList);
    }

    /**
     * Must read in the same order that writeToParcel writes.
     */
    protected IntelliPurchaseLabel(Parcel in) {
        if (in.readByte() == 0) {
            startDate = null;
        } else {
            startDate = in.readLong();
        }
        if (in.readByte() == 0) {
            endDate = null;
        } else {
            endDate = in.readLong();
        }
        kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
    }

    public static final Creator<IntelliPurchaseLabel> CREATOR = new Creator<IntelliPurchaseLabel>() {
        @Override
        public IntelliPurchaseLabel createFromParcel(Parcel in) {
            return new IntelliPurchaseLabel(in);
        }

        @Override
        public IntelliPurchaseLabel[] newArray(int size) {
            return new IntelliPurchaseLabel[size];
        }
    };

    private List<MchKindItem> getMchKindCacheList() {
        List<MchKindItem> tempList = null;
        // The stored value is a JSON array of Long mids. An empty or missing string leaves the
        // result null without touching the database.
        String mids = CachePreference.INSTANCE.getString("mch_kind_mid_list");
        if (!TextUtils.isEmpty(mids)) {
            ArrayList<Long> midList = JsonUtil.parseJStr2Object(new TypeToken<ArrayList<Long>>() {
            }.getType(), mids);
            // An empty stored array also yields null and skips the lookup.
            if (midList.size() > 0) {
                tempList = DaoHelper.getInstance().findMchKindItemsByMids(midList);
            }
        }
        return tempList;
    }

    /**
     * Serialises the items' mids to JSON under the same key that getMchKindCacheList reads; for a
     * null list it stores whatever JsonUtil produces for null.
     */
    private void setMchKindMidList(List<MchKindItem> kindItems) {
        ArrayList<Long> midList = null;
        if (kindItems != null) {
            midList = new ArrayList<>();
            for (MchKindItem kindItem : kindItems) {
                midList.add(kindItem.getMid());
            }
        }
        String kindMids = JsonUtil.parseObject2Str(midList);
        CachePreference.INSTANCE.setString("mch_kind_mid_list", kindMids);
    }

    private List<GoodsItem> getGoodsItemCacheList() {
        List<GoodsItem> tempList = null;
        String mids = CachePreference.INSTANCE.getString("goods_item_mid_list");
        if (!TextUtils.isEmpty(mids)) {
            // Goods mids are parsed as Integer, unlike the Long kind mids, matching what
            // getGoodsItemsByMid is given.
            ArrayList<Integer> midList = JsonUtil.parseJStr2Object(new TypeToken<ArrayList<Integer>>() {
            }.getType(), mids);
            if (midList.size() > 0) {
                tempList = DaoHelper.getInstance().getGoodsItemsByMid(midList);
            }
        }
        return tempList;
    }

    private void setGoodsItemMidList(List<GoodsItem> kindItems) {
        ArrayList<Integer> midList = null;
        if (kindItems != null) {
            midList = new ArrayList<>();
            for (GoodsItem kindItem : kindItems) {
                midList.add(kindItem.getMid());
            }
        }
        String goodsMids = JsonUtil.parseObject2Str(midList);
        CachePreference.INSTANCE.setString("goods_item_mid_list", goodsMids);
    }

    public List<GoodsItem> getGoodsList() {
        return goodsList;
    }

    public List<MchKindItem> getKindList() {
        return kindList;
    }

    public void setGoodsList(List<GoodsItem> goodsList) {
        this.goodsList = goodsList;
        // Persisting here is what lets a later getDefault restore this selection.
        setGoodsItemMidList(goodsList);
    }

    public void setKindList(List<MchKindItem> kindList) {
        this.kindList = kindList;
        setMchKindMidList(kindList);
    }
}
