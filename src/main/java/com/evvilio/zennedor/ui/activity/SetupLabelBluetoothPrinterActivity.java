/*
 * Lists the phone's bonded Bluetooth devices so one can be chosen for label printing. onRefresh
 * and onLoadMore both call loadPairedDevices, which hands the bonded set to
 * BluetoothPrinterAdapter3 and then resets the header and footer. onCreate does not load, so the
 * first fill waits for the list view to call one of them. The adapter is keyed by the aid of the
 * member card from PlatformPreference, and the screen returns no result to its caller.
 */
package com.evvilio.zennedor.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.util.ToastUtils;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.layout.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.layout.RefreshLayout;
import com.lorvinix.library.refreshloadlist.layout.defaults.DefaultLoadMore;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.BluetoothPrinterAdapter3;
import com.evvilio.network.api.bean.ActivityBrief;

import app.log.Logger;

import java.util.ArrayList;
import java.util.Set;

/**
 * 描述：打印标签
 */
public class SetupLabelBluetoothPrinterActivity extends BaseActivity implements View.OnClickListener,
        PullRefreshLoadRecyclerView.LoadRefreshListener {
    /**
     * Must be read in onCreate before initViews, which passes its aid to the adapter; in the other
     * order initViews would dereference null.
     */
    private ActivityBrief activityBrief;
    private BluetoothPrinterAdapter3 labelAdapter;
    private PullRefreshLoadRecyclerView recyclerView;

    private void setupListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_bluetooth_printer_activity);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        initViews();
        setupListeners();
    }

    /**
     * 获取已配对的蓝牙设备
     */
    private void loadPairedDevices() {
        ArrayList bondDeviceList = new ArrayList();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter nothing is added, so the list comes up empty along with the
        // no-paired-printer toast.
        if (bluetoothAdapter != null) {
            //获取已配对的蓝牙设备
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
        //关闭刷新
        recyclerView.getRefreshView().setState(0);
        // Hides the header by moving it up by its own height, so an 80 px header ends at
        // translationY -80, and returns the list to 0; the footer goes to state 4.
        recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
        recyclerView.getRecyclerView().setTranslationY(0);
        recyclerView.getLoadMoreView().setState(4);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_list);
        labelAdapter = new BluetoothPrinterAdapter3(this);
        labelAdapter.setPrinterKey(activityBrief.getAid());
        recyclerView.init();//加载更多
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(labelAdapter);
        recyclerView.setLoadRefreshListener(this);
        DefaultLoadMore moreView = (DefaultLoadMore) recyclerView.getLoadMoreView();
        moreView.checkAutoLoad();
    }

    /**
     * Started with plain startActivity, so nothing is reported back to the caller.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SetupLabelBluetoothPrinterActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                // Routing through onBackPressed makes the back button and system back leave the
                // same way.
                onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onRefresh(final PullRefreshLoadRecyclerView recyclerView, RefreshLayout refreshLayout) {
        //刷新数据
        loadPairedDevices();
    }


    @Override
    public void onLoadMore(final PullRefreshLoadRecyclerView recyclerView, LoadMoreLayout loadMoreLayout) {
        if (loadMoreLayout instanceof DefaultLoadMore) {
            ((DefaultLoadMore) loadMoreLayout).checkAutoLoad();
        }
        //获取更多数据
        loadPairedDevices();
    }

    //获取数据展示在界面上
    private void showDevices(ArrayList<BluetoothDevice> results) {
        // A null list leaves the current rows in place, while an empty list clears them.
        if (results != null) {
            labelAdapter.setData(results);
            labelAdapter.notifyDataSetChanged();
        }
    }
}
