/*
 * Reuses the area edit screen from EditAreaManageActivity for routes and changes only the two
 * event ids it posts, one for edits and one for removals. start passes this class to the parent's
 * launcher.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;

import com.lorvinix.library.rxbus.EventId;
import com.evvilio.network.api.bean.ItemInfo;

import java.util.List;

/**
 * 修改线路: the area edit screen, posting its own events.
 */
public class EditRouteManageActivity extends EditAreaManageActivity {
    @Override
    protected EventId editEventId() {
        return EventId.MSG_ID_EDIT_ROUTE;
    }

    @Override
    protected EventId removeEventId() {
        return EventId.MSG_ID_REMOVE_ROUTE;
    }

    public static void start(Context ctx, ItemInfo item, List<ItemInfo> dataList) {
        start(ctx, EditRouteManageActivity.class, item, dataList);
    }
}
