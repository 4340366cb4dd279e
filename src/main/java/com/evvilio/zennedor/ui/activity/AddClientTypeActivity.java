package com.evvilio.zennedor.ui.activity;

import android.content.Context;

import com.lorvinix.library.rxbus.EventId;
import com.evvilio.network.api.bean.ItemInfo;

import java.util.List;

/**
 * 添加客户类型: a new client type (ItemInfo of type CLIENT_TYPE) with name and count.
 */
public class AddClientTypeActivity extends AddAreaManageActivity {
    @Override
    protected ItemInfo.LabelType labelType() {
        return ItemInfo.LabelType.CLIENT_TYPE;
    }

    @Override
    protected EventId addEventId() {
        return EventId.MSG_ID_ADD_CLIENT_TYPE;
    }

    public static void start(Context context, List<ItemInfo> dataList) {
        start(context, AddClientTypeActivity.class, dataList);
    }
}
