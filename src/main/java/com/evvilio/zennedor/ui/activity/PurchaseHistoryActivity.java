/*
 * Lists the current shop's valid purchase orders in pages of PAGE_SIZE, filtered by a finish-time
 * range taken from a label that the filter drawer sends over RxBus. On create, and again on any
 * orientation change, the layout is rebuilt, the label is reset to default and reload runs. reload
 * first runs SyncHelper with flag 31, then queries the local database. queryOrders maps rows to
 * display infos with time tags and either replaces or appends the adapter items. Bus events for a
 * new label, an invalidated order or an edited note trigger a reload or a first-page query. The
 * scanner accepts only all-digit codes and opens the order search with them.
 */
package com.evvilio.zennedor.ui.activity;

import app.log.Logger;
import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.PurchaseHistoryLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.zennedor.ui.fragment.PurchaseHistoryFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class PurchaseHistoryActivity extends BaseActivity implements View.OnClickListener {

    private static final int PAGE_SIZE = 10;

    private DrawerLayout drawerLayout;
    private View rootView;
    private TextView countView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Current filter; loadPage reads its dateRange. It is replaced by the bus label event and
     * reset to default on create and on orientation change.
     */
    private PurchaseHistoryLabel label;

    private ActivityBrief memberCard;
    private SubShopInfo shopInfo;
    private MultiTypeAdapter adapter;

    /**
     * Set to the requested index when a query starts and incremented after a full page.
     */
    private int pageIndex = 0;

    private void setupDrawer() {
        rootView = findViewById(R.id.root_view);
        countView = findViewById(R.id.record_count_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The same lock mode is set at setup and after every close; openDrawer switches it to 0
        // for the same edge.
        drawerLayout.setDrawerLockMode(1, 5);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Shifts the content left by the drawer's width times slideOffset, e.g. a 300 px
                // drawer at offset 0.5 moves it by -150. The drawer view's tag must be non-null or
                // equals throws.
                View content = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("right")) {
                    content.setTranslationX(-drawerView.getMeasuredWidth() * slideOffset);
                    content.invalidate();
                }
            }
            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(1, 5);
            }
        });
        PurchaseHistoryFilterFragment fragment = new PurchaseHistoryFilterFragment();
        // replace puts the filter fragment into its container, swapping out any fragment already
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.history_filter_attach, fragment).commit();

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh runs the full reload, sync included.
        refreshLayout.setOnRefreshListener(this::reload);

        // Runs immediately; onCreate and onConfigurationChanged also post a reload after 50 ms, so
        // each setup runs reload twice.
        reload();
    }

    private void reload() {
        loadOrders();
    }

    /**
     * All three subscriptions end on DESTROY. The handlers use fields, so after a layout rebuild
     * they reach the new views. A label event closes the drawer, stores the payload and queries
     * page 0 without syncing. An invalidated order triggers a full reload. An edited note queries
     * page 0.
     */
    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PROCUREMENT_HISTORY_SELECT_LABEL)
                .setOnNext(event -> {
                    closeDrawer();
                    label = (PurchaseHistoryLabel) event.getPayload();
                    loadPage(0);
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext(event -> {
                    reload();
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(event -> {
                    loadPage(0);
                })
                .build();
    }

    private void startScan() {
        QrConfig options = new QrConfig.Builder()
                .setDesText(getString(R.string.scan_hint))
                .setAblumImageRes(Integer.valueOf(R.mipmap.img_scan))
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(true)
                .setNeedCrop(true)
                .setCornerColor(Color.parseColor("#f57257"))
                .setLineColor(Color.parseColor("#f57257"))
                .setLineSpeed(3000)
                .setScanType(1)
                .setScanViewType(1)
                .setCustombarcodeformat(13)
                .setPlaySound(true)
                .setDingPath(R.raw.beep)
                .setIsOnlyCenter(true)
                .setTitleText(getString(R.string.order_code_scan_title))
                .setTitleBackgroudColor(Color.WHITE)
                .setTitleTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setShowZoom(false)
                .setAutoZoom(true)
                .setFingerZoom(true)
                .setScreenOrientation(1)
                .setOpenAlbumText("选择要识别的图片")
                .setLooperScan(false)
                .create();

        // An empty result shows the scan error, a non-digit result shows the format error, and
        // only an all-digit code opens the order search.
        QrManager.getInstance().init(options).startScan(this, result -> {
            Logger.d(tag, "onScanSuccess: result = " + result);
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showResource(R.string.order_code_scan_error);
            } else if (!TextUtils.isDigitsOnly(result)) {
                ToastUtils.showResource(R.string.order_code_format_error);
            } else {
                PurchaseOrderSearchActivity.start(this, result);
            }
        });
    }

    /**
     * Shows the spinner and runs the sync. The first callback hops to the UI thread, stops the
     * spinner and passes its integer to loadPage as the page index. The second callback loads page
     * 0 whether the sync succeeded or not, showing the sync error with resultData on failure.
     */
    private void loadOrders() {
        String aid = memberCard.getAid();
        Long mchId = shopInfo.mch_id;
        int syncFlag = 31;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, syncFlag, integer -> runOnUiThread(() -> {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            loadPage(integer.intValue());
        }), (success, resultData) -> {
            if (success != null && success) {
                loadPage(0);
            } else {
                ToastUtils.showErrorWithTag(this, getString(R.string.sync_error), resultData);
                loadPage(0);
            }
        });
    }

    /**
     * Closing restores the lock mode used at setup, so the drawer returns to the state it had
     * before openDrawer.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(5);
        drawerLayout.setDrawerLockMode(1, 5);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(5);
        drawerLayout.setDrawerLockMode(0, 5);
    }

    /**
     * Turns the label's date range into a PeriodTime; if that is null nothing is queried. Index 0
     * replaces the list, and any other index appends.
     */
    public void loadPage(int index) {
        PeriodTime time = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(label.dateRange);
        if (time != null) {
            queryOrders(index == 0, index, time);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.card_view:
                // A card's tag holds its OrderRecord.
                PurchaseOrderDetailActivity.start(this, (OrderRecord) v.getTag());
                break;
            // This id comes from the org.angmarch views library's R class, not the app's.
            case org.angmarch.views.R.id.search_bar:
                PurchaseOrderSearchActivity.start(this, null);
                break;
            case R.id.button_scanner:
                startScan();
                break;
            case R.id.history_filter_button:
                openDrawer();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.activity_purchase_history);
                setupDrawer();
                label = PurchaseHistoryLabel.getDefault();
                rootView.postDelayed(() -> reload(), 50);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        shopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        label = PurchaseHistoryLabel.getDefault();
        setContentView(R.layout.activity_purchase_history);
        setupDrawer();
        registerEvents();
        rootView.postDelayed(() -> reload(), 50);
    }

    public static void start(final Context context) {
        context.startActivity(new Intent(context, PurchaseHistoryActivity.class));
    }

    /**
     * Filters on the purchase order type, valid status and a finish time between the period's
     * start and end, fetching PAGE_SIZE rows at pageIndex. When appending, the time tags already
     * on screen are collected and passed to buildSimpleOrderInfos along with the new rows.
     */
    private void queryOrders(boolean replace, int pageIndex, PeriodTime period) {
        this.pageIndex = pageIndex;
        Collection<Integer> orderTypes = new ArrayList<>();
        orderTypes.add(CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue());

        Collection<Integer> orderStatus = new ArrayList<>();
        orderStatus.add(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue());

        addDisposable(DaoHelper.getInstance()
                .fetchOrderRecords(memberCard.getAid(), shopInfo.mch_id, pageIndex, PAGE_SIZE,
                        new WhereCondition[]{OrderRecordDao.Properties.OrderType.in(orderTypes),
                                OrderRecordDao.Properties.OrderStatus.in(orderStatus),
                                OrderRecordDao.Properties.FinishTime.between(period.getStart(), period.getEnd())})
                .map(list -> {
                    List<String> timeTags = new ArrayList<>();
                    if (!replace) {
                        // The raw cast holds because SimpleOrderInfo is the only type registered
                        // with this adapter.
                        List<SimpleOrderInfo> oldInfoList = (List<SimpleOrderInfo>) (List) adapter.getItems();
                        for (SimpleOrderInfo item : oldInfoList) {
                            if (!TextUtils.isEmpty(item.timeTag)) timeTags.add(item.timeTag);
                        }
                    }
                    return OrderDisplayHelper.buildSimpleOrderInfos(this, list, timeTags);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) infoList -> {
                    if (replace) {
                        adapter.setItems(infoList);

                    } else {
                        adapter.addItems(infoList);
                    }

                    refreshLayout.setRefreshing(false);

                    if (infoList.size() == 0 && replace) {
                        // An empty first page leaves the load-more state untouched.
                    } else if (infoList.size() < PAGE_SIZE) {
                        adapter.setNoMoreData(true);
                    } else {
                        adapter.setNoMoreData(false);
                        PurchaseHistoryActivity.this.pageIndex++;
                    }

                }, (Consumer<Throwable>) throwable -> {
                    // On failure the list is left as it was; only the toast is shown and the
                    // spinner stopped.
                    ToastUtils.showError(PurchaseHistoryActivity.this, throwable);
                    refreshLayout.setRefreshing(false);
                }));
    }

}
