/*
 * Shows a pull-to-refresh list of payment orders from the local order database, with summary
 * totals above it, after first running a data sync. onCreate reads the member card and sub-shop
 * from preferences and the default label, then initViews builds the header and action labels, and
 * initRecyclerView triggers refresh, which syncs and then calls loadPage(0). On the first page,
 * queryPage rebuilds the shared conditions array from the current label; appended pages reuse it,
 * and updateSummary, buildPaymentStaData and the query button all read that same array. A label
 * chosen in the drawer arrives over RxBus and reloads page 0, and a cancel-success event runs the
 * whole sync again.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.PaymentHistoryLabel;
import com.evvilio.zennedor.model.PaymentOrderInfo;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.PaymentOrderAdapter;
import com.evvilio.zennedor.ui.fragment.PaymentHistoryFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.OrderFilter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.config.AppConstants;
import app.util.FileUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.log.Logger;
import recycler.adapter.MultiTypeAdapter;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 支付流水单查询
 */

public class PaymentHistoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows requested per page; a page with fewer rows than this marks the list as fully loaded.
     */
    private static final int PAGE_SIZE = 10;

    private View headerView;
    private View queryButton;
    private ViewGroup labelContainer; // 标签选择区

    // header view
    private TextView rightTitleView;
    private TextView supplierNameView; // 供应商
    private TextView dateRangeView; // 日期范围
    private TextView paymentAmountView; // 金额
    private TextView notWriteOffAmountView; // 未核销
    private TextView writeOffAmountView; // 已核销
    private TextView orderCountView; // 笔数
    private TextView orderTypeView; // 单据类型
    private TextView statusView; // 单据状态

    // main content view
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Read once in onCreate; its aid and the sub-shop's mch_id scope every sync, count and query
     * on this screen.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private MultiTypeAdapter adapter;

    // 侧边抽屉
    private DrawerLayoutX drawerLayout;

    // 当前标签
    private PaymentHistoryLabel label;
    // 当前筛选条件
    private WhereCondition[] conditions;

    /**
     * Index of the next page to request: queryPage sets it to the page just asked for and
     * increments it only after a full page arrives.
     */
    private int pageIndex = 0;

    // 汇总值
    private int paymentTotal = 0; // 支付总额
    /**
     * All three totals hold raw summed amounts that are divided by 100 before display;
     * updateSummary resets and refills them, and buildPaymentStaData reuses the last values.
     */
    private int writeOffTotal = 0; // 已核销总额
    private int notWriteOffTotal = 0; // 未核销总额

    /**
     * The preferences and the label must be set before initViews, because initViews ends in
     * refresh, and refresh immediately reads activityBrief, subShopInfo and label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        label = PaymentHistoryLabel.getDefault();

        setContentView(R.layout.activity_payment_history);
        initViews();
        subscribeEvents();
    }

    /**
     * Needs no extras; the screen takes all its scope from preferences and its filter from the
     * default label.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PaymentHistoryActivity.class));
    }

    /**
     * Binds the header views and sets fixed header texts, mounts the filter fragment, inflates the
     * action labels and finally starts the first load.
     */
    private void initViews() {
        TextView title = findViewById(org.angmarch.views.R.id.title);
        title.setText(R.string.payment_history);

        headerView = findViewById(R.id.header);
        rightTitleView = findViewById(R.id.right_title);
        queryButton = findViewById(R.id.label);
        labelContainer = findViewById(R.id.label_container);
        dateRangeView = findViewById(R.id.date_range);
        supplierNameView = findViewById(R.id.supplier_name_view_01fc);

        paymentAmountView = findViewById(R.id.payment_amount);
        writeOffAmountView = findViewById(R.id.write_off);
        notWriteOffAmountView = findViewById(R.id.not_write_off);
        orderCountView = findViewById(R.id.order_count);
        orderTypeView = findViewById(R.id.order_type);
        statusView = findViewById(R.id.order_status);

        orderTypeView.setText(R.string.payment_order);
        statusView.setText(R.string.status_all);

        refreshLayout = findViewById(R.id.refresh_layout);
        drawerLayout = findViewById(R.id.drawer_layout);

        setDebouncedClickById(R.id.btn_query, this);

        // The fragment is created for the payment order type only and placed in R.id.container.
        PaymentHistoryFragment frag = PaymentHistoryFragment.newInstance(CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();

        // Each entry pairs a label text with a view id, and that id is set on the inflated view so
        // onClick can dispatch on btn_print, btn_share and btn_export.
        List<TextAndId> labels = new ArrayList<>();

        labels.add(new TextAndId(R.string.print_all, R.id.btn_print));
        labels.add(new TextAndId(R.string.share_current_list, R.id.btn_share));
        labels.add(new TextAndId(R.string.export_excel, R.id.btn_export));

        for (TextAndId t : labels) {
            TextView v = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.layout_list_item_label, labelContainer, false);
            v.setText(t.text);
            v.setId(t.id);
            labelContainer.addView(v);
        }


        // Must stay last, since it calls refresh, which uses refreshLayout and the header views
        // bound above.
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // Row clicks are routed into this activity's onClick, where the ll_item case reads the
        // OrderRecord stored in the view's tag.
        adapter.register(PaymentOrderInfo.class, new PaymentOrderAdapter(this::onClick));

        recyclerView.setAdapter(adapter);

        // A pull-down gesture runs the full sync again, not just a reload of page 0.
        refreshLayout.setOnRefreshListener(this::refresh);
        refresh();
    }

    private void refresh() {
        fetchOrders();
    }

    /**
     * Index 0 means a fresh query that rebuilds the conditions and replaces the list; any other
     * index appends using the existing conditions, for example loadPage(2) calls queryPage(false,
     * 2).
     */
    public void loadPage(int index) {
        queryPage(index == 0, index);
    }

    @Override
    public void onClick(View v) {
        // Any click while the label area has a nonzero height toggles it first, so choosing an
        // action also collapses the menu.
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }

        switch (v.getId()) {
            case R.id.btn_screen:
                drawerLayout.openDrawer();
                break;
            case R.id.label:
                toggleViewVisibility(labelContainer);
                break;
            case org.angmarch.views.R.id.search_bar:
                PaymentHistorySearchActivity.start(this, null);
                break;
            case R.id.btn_print: {
                // Print, share and export all build their data from the current conditions and the
                // totals of the last updateSummary, so they match what the header shows.
                PmData.PmPaymentStaData data = buildPaymentStaData();
                addDisposable(PrintOrderHelper.printWithPaperFormat((FragmentActivity) this, (PmData) data));
                break;
            }
            case R.id.btn_share: {
                PmData.PmPaymentStaData data = buildPaymentStaData();
                addDisposable(ShareHelper2.getInstance().shareData(this, data, v));
                break;
            }
            case R.id.btn_export: {
                // The export work runs only in the permission callback, and the target folder is
                // created before the file is written.
                PermissionHelper.requestStoragePermission(self(), () -> {
                    final String folder = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(folder);
                    PmData.PmPaymentStaData data = buildPaymentStaData();
                    addDisposable(ShareHelper2.getInstance().shareDataToFile(this, data, folder, v));
                });
                break;
            }
            case R.id.btn_query:
                // Passes the current filter on, so the statistics screen covers exactly the orders
                // listed here.
                PaymentMethodStaActivity.start(this, new OrderFilter(conditions));
                break;
            case R.id.ll_item:
                // 订单详情
                PaymentOrderDetailActivity.start(this, (OrderRecord) v.getTag());
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the refresh spinner, then runs the sync; the first progress callback swaps the spinner
     * for a progress dialog on the UI thread.
     */
    private void fetchOrders() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25, p -> runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(p.intValue());
                }),
                (success, ex) -> {
                    // A null or false result counts as a failure, but both branches still load
                    // page 0, so the list always shows local data after a sync attempt.
                    if (success != null && success) {
                        loadPage(0);
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.sync_data_fail), ex);
                        loadPage(0);
                    }
                });
    }

    /**
     * Builds the filter on the first page only, refreshes the summary, then fetches one page off
     * the main flow and either replaces or appends the adapter items.
     */
    private void queryPage(boolean isFirst, int index) {
        pageIndex = index;
        PeriodTime periodTime; // 支付时间
        if (isFirst) {
            // A custom range uses the label's own start and end dates and shows them as formatted
            // days; a preset range derives its period from the range text and shows that text as
            // is.
            if (label.dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                periodTime = new PeriodTime(label.startDate, label.endDate);

                String startDay = DateUtils.format("yyyy年MM月dd日", label.startDate);
                String endDay = DateUtils.format("yyyy年MM月dd日", label.endDate);
                dateRangeView.setText(getString(R.string.date_range, startDay, endDay));
            } else {
                periodTime = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(label.dateRange);
                dateRangeView.setText(label.dateRange);
            }

            // 设置供应商名称
            if (label.cardInfo != null) {
                supplierNameView.setText(label.cardInfo.getUsername());
            } else {
                supplierNameView.setText(R.string.all_supplier);
            }

            // The filter is the payment order type, the label's statuses and a finish time between
            // the period's start and end, plus the supplier's prize id when a supplier is chosen.
            Collection<Object> orderTypes = new ArrayList<>();
            orderTypes.add(CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue());
            Collection<Integer> localOrderStatus = label.getOrderStatus();
            List<WhereCondition> conds = new ArrayList<>();
            conds.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
            conds.add(OrderRecordDao.Properties.OrderStatus.in(localOrderStatus));
            conds.add(OrderRecordDao.Properties.FinishTime.between(Long.valueOf(periodTime.getStart()),
                    Long.valueOf(periodTime.getEnd())));
            // 供应商ID
            if (label.cardInfo != null) {
                conds.add(OrderRecordDao.Properties.Pid.eq(label.cardInfo.getPrizeId()));
            }

            conditions = conds.toArray(new WhereCondition[0]);
            // Disabled until the query finishes; both the success and the error handler enable it
            // again.
            queryButton.setEnabled(false);
        }

        // Runs synchronously before the page query and covers every matching order, not just the
        // current page.
        updateSummary(activityBrief.getAid(), subShopInfo.mch_id, conditions);

        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance()
                .fetchOrderRecords(aid, mchId, index, PAGE_SIZE, conditions)
                .map(recordList -> {
                    // For appended pages this collects the non-empty timeTag of every item already
                    // shown and passes them to buildPaymentOrderInfos; on the first page the list
                    // stays empty.
                    List<String> expandOrderNos = new ArrayList<>();
                    if (!isFirst) {
                        for (SimpleOrderInfo info : (List<SimpleOrderInfo>) (List) adapter.getItems()) {
                            if (!TextUtils.isEmpty(info.timeTag)) {
                                expandOrderNos.add(info.timeTag);
                            }
                        }
                    }
                    return OrderDisplayHelper.buildPaymentOrderInfos(this, recordList, expandOrderNos);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) infoList -> {
                    queryButton.setEnabled(true);

                    if (isFirst) {
                        adapter.setItems(infoList);
                    } else {
                        adapter.addItems(infoList);
                    }

                    refreshLayout.setRefreshing(false);

                    // An empty first page leaves the load-complete flag as it was; otherwise a
                    // short page ends paging, and a full page advances pageIndex, for example 10
                    // rows on page 0 move it to 1 while 7 rows mark loading done.
                    if (infoList.size() == 0 && isFirst) {
                        // 无数据，不显示
                    } else {
                        if (infoList.size() < PAGE_SIZE) {
                            adapter.setLoadComplete(true); // 加载完毕
                        } else {
                            adapter.setLoadComplete(false);
                            // 准备获取下一页
                            pageIndex++;
                        }
                    }
                }, (Consumer<Throwable>) e -> {
                    queryButton.setEnabled(true);
                    ToastUtils.showError(this, e);
                    refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Resets the three totals, sums amount, verified and unverified values over all records that
     * match the conditions, and shows them with the matching order count.
     */
    private void updateSummary(String aid, Long mchId, WhereCondition... conditions) {
        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);
        paymentTotal = 0;
        writeOffTotal = 0;
        notWriteOffTotal = 0;
        // 更新汇总
        long count = DaoHelper.getInstance().countOrders(aid, mchId, conditions);
        List<PaymentRecord> summaryList = DaoHelper.getInstance().findPaymentRecords(aid, mchId, conditions);
        if (summaryList != null) {
            for (PaymentRecord record : summaryList) {
                paymentTotal += record.getAmount();
                writeOffTotal += record.getVerified().intValue();
                notWriteOffTotal += record.getUnverifiedX().intValue();
            }
        }
        // Dividing by 100.0 and then casting to int drops the fraction before formatting, so a
        // total of 123456 shows as 1,234 and the FLOOR rounding mode has no decimals left to act
        // on.
        paymentAmountView.setText(getString(R.string.money_number, format.format((int) (paymentTotal / 100.0))));
        writeOffAmountView.setText(getString(R.string.money_number, format.format((int) (writeOffTotal / 100.0))));
        notWriteOffAmountView.setText(getString(R.string.money_number, format.format((int) (notWriteOffTotal / 100.0))));

        orderCountView.setText(String.valueOf(count));
    }

    /**
     * Loads every matching record in descending order, not just the loaded pages, and adds the
     * date range, the supplier name taken from the header text and the three totals as labelled
     * strings ending in 元.
     */
    private PmData.PmPaymentStaData buildPaymentStaData() {
        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);
        Long mchId = subShopInfo.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();
        int module = PrintModule.ModuleType.PaymentSta.getValue();
        List<OrderRecord> recordList = DaoHelper.getInstance()
                .findOrderRecordsDescending(activityBrief.getAid(), subShopInfo.mch_id, conditions);
        PmData.PmPaymentStaData data = new PmData.PmPaymentStaData(mchId, userId, module, activityBrief, recordList);
        data.staDate = label.getHumanReadableTime(this, "yyyy年MM月dd日");
        data.supplierName = supplierNameView.getText().toString();
        // Uses the same truncation as the header: 123456 becomes "1,234" followed by 元.
        data.paymentAmount = getString(R.string.payment_amount) + format.format((int) (paymentTotal / 100.0)) + "元";
        data.writeOffAmount = getString(R.string.write_off) + format.format((int) (writeOffTotal / 100.0)) + "元";
        data.notWriteOffAmount = getString(R.string.not_write_off) + format.format((int) (notWriteOffTotal / 100.0)) + "元";
        return data;
    }

    /**
     * Both subscriptions are bound to the DESTROY event, so they stay active while the activity is
     * stopped.
     */
    private void subscribeEvents() {
        // 选择标签
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PAYMENT_HISTORY_SELECT_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> o) throws Exception {
                        // A new label closes the drawer and reloads page 0 from local data without
                        // running a sync.
                        drawerLayout.closeDrawer();
                        label = (PaymentHistoryLabel) o.getPayload();

                        // 查询列表
                        loadPage(0);
                    }
                })
                .build();

        // 撤销成功
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CANCEL_PAYMENT_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> o) throws Exception {
                        // A cancelled payment triggers a full sync before the list reloads.
                        refresh();
                    }
                })
                .build();
    }

    /**
     * Configures a scanner and opens the search screen with the scanned code as its keyword.
     */
    private void startScan() {
        QrConfig options = new QrConfig.Builder()
                .setDesText(getString(R.string.scan))
                .setAblumImageRes(Integer.valueOf(R.style.ZbarAppBaseTheme))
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
                .setDingPath(R.drawable.line_style_3)
                .setIsOnlyCenter(true)
                .setTitleText(getString(R.string.use_input_text))
                .setTitleBackgroudColor(Color.WHITE)
                .setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_background_red))
                .setShowZoom(false)
                .setAutoZoom(true)
                .setFingerZoom(true)
                .setScreenOrientation(1)
                .setOpenAlbumText("选择要识别的图片")
                .setLooperScan(false)
                .create();

        QrManager.getInstance().init(options).startScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                // An empty result and a result with any non-digit character each show a toast;
                // only an all-digit result is passed on as a search key.
                Logger.log(tag, "onScanSuccess: result = " + result);

                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showResource(R.string.scan_report_empty);
                } else {
                    if (!TextUtils.isDigitsOnly(result)) {
                        ToastUtils.showResource(R.string.scan_report_invalid_format);
                    } else {
                        PaymentHistorySearchActivity.start(PaymentHistoryActivity.this, result);
                    }
                }
            }
        });
    }
}
