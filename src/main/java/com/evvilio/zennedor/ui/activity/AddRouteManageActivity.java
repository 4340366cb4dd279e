/*
 * Reuses the form of AddAreaManageActivity and overrides only the label type new items are saved
 * with and the event posted after an add. start hands the list and this class to the parent's
 * generic start.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;

import com.lorvinix.library.rxbus.EventId;
import com.evvilio.network.api.bean.ItemInfo;

import java.util.List;

/**
 * 添加线路: a new route (ItemInfo of type RouteManage) with name and count.
 */
public class AddRouteManageActivity extends AddAreaManageActivity {
    @Override
    protected ItemInfo.LabelType labelType() {
        return ItemInfo.LabelType.RouteManage;
    }

    @Override
    protected EventId addEventId() {
        return EventId.MSG_ID_ADD_ROUTE;
    }

    public static void start(Context context, List<ItemInfo> dataList) {
        start(context, AddRouteManageActivity.class, dataList);
    }
}
