/*
 * Finds network printers on the local /24 subnet and stores the one the user picks as the default.
 * scheduleScan runs scanPrinters shortly after onCreate. scanPrinters sends a printer-overview
 * HTTP request to every other host in the subnet and zips all replies into one list with an entry
 * per USB port found. It then checks the entry whose IP matches the cached default and shows the
 * list. Checking a row through accept, or typing an address in the add dialog, saves that printer
 * under "default_network_printer" and sets selectedPrinter, which both back paths return under
 * KEY_PRINTER.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.IpPortDialog;
import app.ui.dialog.NumberInputDialog;
import app.util.IpValidator;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.callback.ValueCallback;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.model.NetPrinterOverviewResponse;
import com.evvilio.zennedor.model.NetworkPrinterInfo;
import com.evvilio.zennedor.ui.adapter.NetworkPrinterAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;

import io.reactivex.Flowable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SetupNetworkPrinterActivity extends BaseActivity implements View.OnClickListener, ValueCallback<NetworkPrinterInfo> {

    public static final String KEY_PRINTER = "key_printer";


    /**
     * Null until a row is checked or an address is entered, and set back to null when the checked
     * row is unchecked; it is returned as it is, possibly null, on exit.
     */
    private NetworkPrinterInfo selectedPrinter;

    private ListDataAdapter printerAdapter;
    private RecyclerView recyclerView;
    private View contentView;
    private TextView emptyView;


    private void scheduleScan() {
        // The scan is posted to run 50 ms later on the main thread, so it starts after onCreate
        // has returned.
        contentView.postDelayed(() -> scanPrinters(), 50);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        printerAdapter = new ListDataAdapter();
        printerAdapter.register(NetworkPrinterInfo.class, new NetworkPrinterAdapter2(this));
        recyclerView.setAdapter(printerAdapter);
    }

    private void initViews() {
        contentView = findViewById(R.id.view_group);
        emptyView = findViewById(R.id.tv_error);
        initRecyclerView();
    }

    private void setupListeners() {
    }


    /**
     * Probes the same host range with IpValidator.checkPrinter on port 9100 with a 10000 timeout
     * and keeps only replies with isAlive set. Unlike scanPrinters, it leaves the content and
     * empty views alone and does not mark a cached default.
     */
    public void scanNetwork() {
        showLoadingDialog();
        final String myIp = IpValidator.getLocalIp(this);
        final String netIp = myIp.replaceAll("^(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)$", "$1.$2.$3.");
        String lastOctet = myIp.replaceAll("^(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)$", "$4");
        int lastOctetValue = 0;
        try {
            lastOctetValue = Integer.parseInt(lastOctet);
        } catch (Exception ignored) {
        }
        List<Flowable<NetworkPrinterInfo>> requests = new ArrayList<>();
        // Hosts 2 to 254 are probed, 253 in all, minus the device's own octet: 252 requests for
        // 192.168.1.23.
        for (int i = 2; i < 255; i++) {
            if (i == lastOctetValue) {
                continue;
            }
            String ip = netIp + i;
            requests.add(ApiCompose.create(() -> IpValidator.checkPrinter(ip, 9100, 10000)).subscribeOn(io.reactivex.schedulers.Schedulers.io()));

        }
        // combine the results of all requests
        addDisposable(
                Flowable.zip(requests, objects -> {
                    // zip emits once, after every request has emitted, and passes the replies as
                    // an Object array in request order; replies that are not alive are dropped.
                    List<NetworkPrinterInfo> list = new ArrayList<>();
                    for (Object o : objects) {
                        if (o instanceof NetworkPrinterInfo) {
                            NetworkPrinterInfo p = (NetworkPrinterInfo) o;
                            if (p.isAlive) {
                                list.add(p);
                            }
                        }
                    }
                    return list;
                }).flatMap(results -> {
                    // An empty result becomes an EmptyException, which the error consumer shows as
                    // a plain toast of its message instead of a general error.
                    if (results.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.tip_no_printer)));
                    }
                    return Flowable.just(results);
                }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<List<NetworkPrinterInfo>>) networkPrinterInfoList -> {
                            printerAdapter.setItems(networkPrinterInfoList);
                            printerAdapter.notifyChanged(true);
                            dismissLoadingDialog();
                        }, (Consumer<Throwable>) throwable -> {
                            dismissLoadingDialog();
                            if (throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(this, throwable);
                            }
                        }));
    }


    public void scanPrinters() {
        contentView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        showLoadingDialog();
        final String myIp = IpValidator.getLocalIp(this);
        final String netIp = myIp.replaceAll("^(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)$", "$1.$2.$3.");
        String lastOctet = myIp.replaceAll("^(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)$", "$4");
        int lastOctetValue = 0;
        try {
            lastOctetValue = Integer.parseInt(lastOctet);
        } catch (Exception ignored) {
        }
        List<Flowable<NetPrinterOverviewResponse>> requests = new ArrayList<>();
        for (int i = 2; i < 255; i++) {
            if (i == lastOctetValue) {
                continue;
            }
            String ip = netIp + i;
            // Each host gets its own base URL. onErrorReturn turns a failed or unreachable host
            // into a code -1 response, so one failure cannot end the zip before the other hosts
            // reply. map records the probed IP on the response for the address check below.
            requests.add(
                    IApi.getBaseUrlService("http://" + ip)
                            .getNetPrinterOverview()
                            .onErrorReturn(throwable -> new NetPrinterOverviewResponse(-1, throwable.getMessage()))
                            .map(response -> {
                                // 记录响应对应的 IP
                                response.ip = ip;
                                return response;
                            })
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            );

        }
        // combine the results of all requests
        addDisposable(
                Flowable.zip(requests, objects -> {
                    List<NetworkPrinterInfo> list = new ArrayList<>();
                    for (Object o : objects) {
                        if (o instanceof NetPrinterOverviewResponse) {
                            NetPrinterOverviewResponse resp = (NetPrinterOverviewResponse) o;
                            NetPrinterOverviewResponse.NetPrinterOverview.InterfaceModel.Lan resultLan = null;
                            // Only code 200 replies with interface data count. The wwan address is
                            // tried first, then lan, and only one equal to the probed IP is used,
                            // so a host reporting a different address is dropped.
                            if (resp.code == 200 && resp.data != null && resp.data.inter != null
                                    && (resp.data.inter.wwan != null || resp.data.inter.lan != null)
                                    ) {
                                final NetPrinterOverviewResponse.NetPrinterOverview.InterfaceModel.Lan wwan = resp.data.inter.wwan;
                                final NetPrinterOverviewResponse.NetPrinterOverview.InterfaceModel.Lan lan = resp.data.inter.lan;
                                if (wwan != null && resp.ip.equals(wwan.ipaddr)) resultLan = wwan;
                                else if (lan != null && resp.ip.equals(lan.ipaddr)) resultLan = lan;
                                if (resultLan != null) {
                                    String ip = resultLan.ipaddr;
                                    // Colons are stripped and letters raised, so
                                    // "aa:bb:cc:00:11:22" becomes "AABBCC001122"; a missing MAC
                                    // becomes "".
                                    String macAddress = TextUtils.isEmpty(resultLan.macaddr) ? "" : resultLan.macaddr.replaceAll(":", "").toUpperCase();
                                    if (!TextUtils.isEmpty(ip)) {
                                        final NetPrinterOverviewResponse.NetPrinterOverview.UsbModel usbModel = resp.data.usb;
                                        NetPrinterOverviewResponse.NetPrinterOverview.UsbModel.Usb usb1 = null;
                                        NetPrinterOverviewResponse.NetPrinterOverview.UsbModel.Usb usb2 = null;
                                        // One host can give zero, one or two entries, one per USB
                                        // slot with a non-null port, and both share the same IP
                                        // and MAC.
                                        if (usbModel != null) {
                                            usb1 = usbModel.usb1;
                                            usb2 = usbModel.usb2;
                                            if (usb1 != null && usb1.port != null) {
                                                list.add(new NetworkPrinterInfo(macAddress, ip, "usb1", usb1));
                                            }
                                            if (usb2 != null && usb2.port != null) {
                                                list.add(new NetworkPrinterInfo(macAddress, ip, "usb2", usb2));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return list;
                }).flatMap(results -> {
                    if (results.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.tip_no_printer)));
                    }
                    // Matching is by IP only, so when the default host has two USB entries both
                    // come up checked; with no cached printer, none are.
                    NetworkPrinterInfo selPrinter = OrderDisplayHelper.getCachedNetworkPrinter("default_network_printer");
                    for (NetworkPrinterInfo p : results) {
                        boolean sel = selPrinter != null && p.ip != null && p.ip.equals(selPrinter.ip);
                        p.checked = sel;
                    }
                    return Flowable.just(results);
                }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<List<NetworkPrinterInfo>>) networkPrinterInfoList -> {
                            contentView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.INVISIBLE);
                            printerAdapter.setItems(networkPrinterInfoList);
                            printerAdapter.notifyChanged(true);
                            dismissLoadingDialog();
                        }, (Consumer<Throwable>) throwable -> {
                            // tv_error is shown on failure, and tapping it runs scanPrinters again
                            // through onClick.
                            contentView.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                            dismissLoadingDialog();
                            if (throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(this, throwable);
                            }
                        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_network_printer_activity);
        initViews();
        setupListeners();
        scheduleScan();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is sent even when nothing was chosen, with a null KEY_PRINTER extra; the
        // caller started this screen with request code 30.
        setResult(RESULT_OK,
                (new Intent()).putExtra(KEY_PRINTER,selectedPrinter)
        );
        super.onBackPressed();
    }

    public static void start(BaseActivity baseActivity) {
        baseActivity.startActivityForResult(
                new Intent(baseActivity, SetupNetworkPrinterActivity.class)
                , 30);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                setResult(RESULT_OK,
                        (new Intent()).putExtra(KEY_PRINTER,selectedPrinter)
                );
                finish();
                break;
            case R.id.btn_add:
                // The dialog gets null and 9100 as its starting IP and port arguments.
                IpPortDialog dlg = IpPortDialog.newInstance(
                        getString(R.string.hint_printer_ip_not_auto), null, 9100);
                dlg.setIpPortListener(new BiConsumer<String, Integer>() {
                    @Override
                    public void accept(String ip, Integer port) throws Exception {
                        // A typed address and port become selectedPrinter and the saved default at
                        // once; the listed rows are left as they are.
                        selectedPrinter = new NetworkPrinterInfo(ip, port.intValue());
                        OrderDisplayHelper.saveNetworkPrinterInfo("default_network_printer", selectedPrinter);
                        ToastUtils.showResource(R.string.tip_printer_set_prompt);
                    }
                });
                dlg.show(getSupportFragmentManager(), NumberInputDialog.TAG);
                break;
            case R.id.tv_error:
                scanPrinters();
                break;
            default:
                break;
        }
    }


    /**
     * Runs for a row passed in from NetworkPrinterAdapter2 and acts on that row's checked flag.
     */
    @Override
    public void accept(NetworkPrinterInfo networkPrinterInfo) {
        if (networkPrinterInfo.checked) {
            selectedPrinter = networkPrinterInfo;
            OrderDisplayHelper.saveNetworkPrinterInfo("default_network_printer", selectedPrinter);
            ToastUtils.showResource(R.string.tip_printer_set_prompt);
            // Every other checked row is unchecked and redrawn, compared by identity rather than
            // IP, so after this loop only the passed row stays checked.
            for (Object o : printerAdapter.getItems()) {
                if (o instanceof NetworkPrinterInfo && o != networkPrinterInfo) {
                    NetworkPrinterInfo p = (NetworkPrinterInfo) o;
                    if (p.checked) {
                        p.checked = false;
                        printerAdapter.refreshItem(o);
                    }
                }
            }
        } else {
            // Unchecking clears only the in-memory choice; the saved default stays until another
            // printer is chosen.
            selectedPrinter = null;
        }
    }
}
