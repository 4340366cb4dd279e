/*
 * Lists the Bluetooth devices already paired with the phone so one can be chosen as the receipt
 * printer, and tells the caller whether the choice changed. Pull-to-refresh and load-more both
 * call loadPairedDevices. That method reads the bonded set from the default adapter, hands it to
 * the list adapter through showDevices, then puts the refresh and load-more views back at rest.
 * The adapter's selection callback sets valueChanged. Both the back key and the back button return
 * that flag under key_value_changed with RESULT_OK. initViews must run before any reload, because
 * it creates refreshList and deviceAdapter.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.layout.RefreshLayout;
import com.lorvinix.library.refreshloadlist.layout.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.layout.defaults.DefaultLoadMore;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.BluetoothPrinterAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;

import app.log.Logger;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Set;

public class SetupReceiptBluetoothPrinterActivity extends BaseActivity implements View.OnClickListener,
        PullRefreshLoadRecyclerView.LoadRefreshListener {

    private PullRefreshLoadRecyclerView refreshList;
    private ActivityBrief memberCard;

    private BluetoothPrinterAdapter2 deviceAdapter;

    /**
     * Builds a new list on every call. If there is no default adapter, or the bonded set is null
     * or empty, the list stays empty: a toast is shown, and the empty list is still passed on, so
     * old rows are cleared.
     */
    private void loadPairedDevices() {
        ArrayList<BluetoothDevice> pairedDeviceList = new ArrayList<>();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices != null && pairedDevices.size() > 0) {
                for (BluetoothDevice dv : pairedDevices) {
                    Logger.log(tag, "initView = pairedDevices = " + dv.toString() + dv.getName() + "\n");
                }
            }
            if (pairedDevices != null && pairedDevices.size() > 0) {
                // The devices are copied into a fresh ArrayList, so the adapter gets its own list
                // rather than the set from getBondedDevices.
                pairedDeviceList.addAll(pairedDevices);
            }
        }
        if (pairedDeviceList.isEmpty()) {
            ToastUtils.showResource(R.string.empty);
        }

        showDevices(pairedDeviceList);

        // Ends the refresh gesture once the data is shown. The header is moved up by its own
        // height so it sits just above the list, and the list goes back to offset 0. The state
        // values are passed unchanged to the library views.
        refreshList.getRefreshView().setState(0);
        refreshList.getRefreshView().setTranslationY(-refreshList.getRefreshView().getHeight());
        refreshList.getRecyclerView().setTranslationY(0);
        refreshList.getLoadMoreView().setState(4);
    }

    private void initData() {

    }

    private void initViews() {
        refreshList = findViewById(R.id.refresh_list);

        deviceAdapter = new BluetoothPrinterAdapter2(this);
        // Any selection marks the screen as changed. Nothing here clears the flag, so making a
        // selection and then another still returns true.
        deviceAdapter.setSelectionListener(value -> {
            valueChanged = true;
        });
        refreshList.init();
        refreshList.getRecyclerView().setItemAnimator(null);
        refreshList.setAdapter(deviceAdapter);
        refreshList.setLoadRefreshListener(this);
        // The load-more view is cast to DefaultLoadMore here. checkAutoLoad is called again on
        // every load-more.
        DefaultLoadMore defaultLoadMore = (DefaultLoadMore) refreshList.getLoadMoreView();
        defaultLoadMore.checkAutoLoad();
    }

    /**
     * Opened for a result so the caller's onActivityResult gets the key_value_changed flag back
     * under request code 29.
     */
    public static void start(BaseActivity mActivity) {
        LocalIntent intent = new LocalIntent(mActivity, SetupReceiptBluetoothPrinterActivity.class);
        mActivity.startActivityForResult(intent, 29);
    }

    private boolean valueChanged = false;

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setResult(Activity.RESULT_OK, new Intent().putExtra("key_value_changed", valueChanged));
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                setResult(Activity.RESULT_OK, new Intent().putExtra("key_value_changed", valueChanged));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_receipt_bluetooth_printer_layout);

        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();

        initViews();
        initData();
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, RefreshLayout refreshLayout) {
        loadPairedDevices();
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, LoadMoreLayout loadMoreLayout) {
        // There is no paging. Load-more re-checks auto loading and then reloads the same paired
        // list, just as a refresh does.
        if (loadMoreLayout instanceof DefaultLoadMore) {
            DefaultLoadMore defaultLoadMore = (DefaultLoadMore) loadMoreLayout;
            defaultLoadMore.checkAutoLoad();
        }

        loadPairedDevices();
    }

    private void showDevices(ArrayList<BluetoothDevice> list) {
        // A null list leaves the adapter unchanged, while an empty list replaces its data.
        if (list == null) {
            return;
        }

        deviceAdapter.setData(list);
        deviceAdapter.notifyDataSetChanged();
    }
}
