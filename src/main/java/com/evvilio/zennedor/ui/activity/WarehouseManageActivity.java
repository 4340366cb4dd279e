/*
 * Shows the current sub-shop's warehouse cards and reloads them when one is added. onCreate reads
 * the sub-shop from PlatformPreference, sets up the list, subscribes to the add-success bus event
 * until destroy, and loads once. Each load first runs a sync for the member card and the sub-shop.
 * Whatever the sync result, it then queries the local ConsumptionDetail rows with MchMode 3 and
 * replaces the adapter items.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter7;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;

import app.util.ToastUtils;

import recycler.adapter.MultiTypeAdapter;

/**
 * Lists the current sub-shop's warehouse cards (MchMode 3). The add button opens
 * AddWarehouseManageActivity; a warehouse added there reloads the list.
 */
public class WarehouseManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate; every later load uses its mch_id.
     */
    private SubShopInfo subShopInfo;
    private MultiTypeAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WarehouseManageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_manage);
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        ((TextView) findViewById(R.id.title)).setText(R.string.title_warehouse_manage);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter7<>(false, null));
        recyclerView.setAdapter(adapter);

        // The subscription lasts until DESTROY, so an add made in AddWarehouseManageActivity
        // reloads this list while this page waits in the back stack.
        addDisposable(RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_WAREHOUSE_MANAGE_SUCCESS)
                .setOnNext(event -> loadWarehouses())
                .build());
        loadWarehouses();
    }

    /** A warehouse added on the server reaches the local cards through a sync first. */
    private void loadWarehouses() {
        // The callback ignores both result and error, so the local query runs even when the sync
        // fails, and the list then shows the rows already stored.
        SyncHelper.runSyncFlagsWithCallback(this, PlatformPreference.INSTANCE.getMemberCard().getAid(),
                subShopInfo.mch_id, 1, null, (result, error) -> queryWarehouses());
    }

    private void queryWarehouses() {
        addDisposable(DaoHelper.getInstance()
                .asyncListConsumptionDetails(subShopInfo.mch_id, ConsumptionDetailDao.Properties.MchMode.eq(3))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(warehouses -> {
                            // setItems replaces the rows and notifyDataSetChanged redraws all of
                            // them, since no item-level diff is computed.
                            adapter.setItems(warehouses);
                            adapter.notifyDataSetChanged();
                        },
                        error -> ToastUtils.showError(this, error)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.add) {
            AddWarehouseManageActivity.start(this);
        }
    }
}
