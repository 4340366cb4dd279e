/*
 * Lists the phone's bonded Bluetooth devices in a pull-to-refresh list so one can be picked as a
 * printer, and reports back whether a pick was made. onRefresh and onLoadMore both call
 * loadPairedDevices, which hands the bonded set to the adapter and then resets the header and
 * footer. onCreate itself does not load, so the first fill depends on the list view calling one of
 * those two. A selection in the adapter sets valueChanged, which both back paths return under
 * KEY_VALUE_CHANGED.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.util.ToastUtils;
import app.util.callback.ValueCallback;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.layout.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.layout.RefreshLayout;
import com.lorvinix.library.refreshloadlist.layout.defaults.DefaultLoadMore;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.BluetoothPrinterAdapter;
import com.evvilio.network.api.bean.ActivityBrief;

import app.log.Logger;

import java.util.ArrayList;
import java.util.Set;

/**
 * 功能：不从公共部分传递参数
 */
public class SetupBluetoothPrinterActivity extends BaseActivity implements View.OnClickListener,
        PullRefreshLoadRecyclerView.LoadRefreshListener {
    public static final String KEY_VALUE_CHANGED = "key_value_changed";

    private ActivityBrief activityBrief;
    private BluetoothPrinterAdapter deviceAdapter;
    /**
     * Set by the adapter's selection callback and never reset, so it stays true once any device
     * has been picked, even if the same device is picked again.
     */
    private boolean valueChanged = false;
    private PullRefreshLoadRecyclerView recyclerView;


    private void setupListeners() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_bluetooth_printer_activity);
        LocalIntent localIntent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        initViews();
        setupListeners();
    }

    private void loadPairedDevices() {
        ArrayList bondDeviceList = new ArrayList();
        // getDefaultAdapter returns null on hardware without Bluetooth; the list then stays empty
        // and the no-paired-printer toast shows.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    Logger.log(tag, "initView = pairedDevices = " + device.toString() + device.getName() + "\n");
                }
            }
            if (pairedDevices != null && pairedDevices.size() > 0) {
                bondDeviceList.addAll(pairedDevices);
            }
        }
        if (bondDeviceList.isEmpty()) {
            ToastUtils.showResource(R.string.tip_no_paired_bluetooth_printer);
        }
        showDevices(bondDeviceList);
        // The header goes to state 0 and moves up by its own height, so a 120 px header ends at
        // translationY -120. The list returns to 0 and the footer is set to state 4.
        recyclerView.getRefreshView().setState(0);
        recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
        recyclerView.getRecyclerView().setTranslationY(0);
        recyclerView.getLoadMoreView().setState(4);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_list);
        deviceAdapter = new BluetoothPrinterAdapter(this);
        deviceAdapter.setSelectionListener((ValueCallback<BluetoothDevice>) bluetoothDevice -> {
            valueChanged = true;
        });
        recyclerView.init();//加载更多
        // With no item animator, the full notifyDataSetChanged in showDevices redraws rows without
        // change animations.
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(deviceAdapter);
        recyclerView.setLoadRefreshListener(this);
        DefaultLoadMore moreView = (DefaultLoadMore) recyclerView.getLoadMoreView();
        moreView.checkAutoLoad();
    }

    public static void start(BaseActivity activity, ActivityBrief activityBrief) {
        // Started for result with request code 29; the caller reads KEY_VALUE_CHANGED from the
        // returned intent.
        activity.startActivityForResult(new LocalIntent(activity, SetupBluetoothPrinterActivity.class), 29);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is sent whether or not anything was picked, so the caller must check the
        // boolean extra; the back button path in onClick sets the same result.
        setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_VALUE_CHANGED, valueChanged));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_VALUE_CHANGED, valueChanged));
                finish();
                break;
            }
        }
    }

    @Override
    public void onRefresh(final PullRefreshLoadRecyclerView recyclerView, RefreshLayout refreshLayout) {
        loadPairedDevices();
    }


    @Override
    public void onLoadMore(final PullRefreshLoadRecyclerView recyclerView, LoadMoreLayout loadMoreLayout) {
        // Only a DefaultLoadMore footer gets checkAutoLoad here; any other footer type goes
        // straight to the reload.
        if (loadMoreLayout instanceof DefaultLoadMore) {
            ((DefaultLoadMore) loadMoreLayout).checkAutoLoad();
        }
        loadPairedDevices();
    }

    //获取数据展示在界面上
    private void showDevices(ArrayList<BluetoothDevice> results) {
        // A null list leaves the adapter's current rows in place, while an empty list replaces
        // them with nothing.
        if (results != null) {
            deviceAdapter.setData(results);
            deviceAdapter.notifyDataSetChanged();
        }
    }

}
