/*
 * Shares the AddAreaManageActivity form and overrides just two hooks: the SellerManage label type
 * and the add-seller event. start passes the list and this class on to the parent's start.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;

import com.lorvinix.library.rxbus.EventId;
import com.evvilio.network.api.bean.ItemInfo;

import java.util.List;

/**
 * 添加销售员: a new seller (ItemInfo of type SellerManage) with name and count.
 */
public class AddSellerManageActivity extends AddAreaManageActivity {
    @Override
    protected ItemInfo.LabelType labelType() {
        return ItemInfo.LabelType.SellerManage;
    }

    @Override
    protected EventId addEventId() {
        return EventId.MSG_ID_ADD_SELLER;
    }

    public static void start(Context context, List<ItemInfo> dataList) {
        start(context, AddSellerManageActivity.class, dataList);
    }
}
