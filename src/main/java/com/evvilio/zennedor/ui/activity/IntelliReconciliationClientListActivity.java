/*
 * Shows the current sub-shop's clients that settle monthly or weekly, each with a count of
 * unreconciled and reconciled orders for its billing period, and lets the user reconcile one
 * client's orders. onCreate loads the member card and sub-shop from preferences, then reload runs
 * fetchDetails. fetchDetails syncs data through SyncHelper and then calls loadStatItems, which
 * reads consumption details from the local database and builds a sorted list into allData.
 * applySearchFilter then narrows allData by the search text and the current clientLabel and hands
 * the result to the adapter. Reconciling goes through confirmReconcile and reconcile, which create
 * a stocks record, mark the orders reconciled and then reload the list.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.NormalClientLabel;
import com.evvilio.zennedor.model.ReconciliationClientStaItem;
import com.evvilio.zennedor.ui.adapter.ReconciliationAdapter;
import com.evvilio.zennedor.ui.fragment.ClientLabelFilterFragment;
import com.evvilio.common.order.PeriodConsumptionParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.WechatStocksCreateParam;
import com.evvilio.network.util.DateUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;
import app.util.MathUtils;

import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implements View.OnClickListener so that row clicks from ReconciliationAdapter, which receives
 * this::onClick, arrive in the same onClick switch as the screen's buttons, told apart by view id.
 */
public class IntelliReconciliationClientListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private EditText etSearch;
    private SwipeRefreshLayout refreshLayout;
    private TextView tvEmptyView;
    private View layoutContent;
    private ClientLabelFilterFragment filterFragment;
    /**
     * Subscription of the most recent applySearchFilter run, kept so that the next run can pass it
     * to removeDisposable before it starts a new one.
     */
    private Disposable disposable;
    /**
     * Label filter applied on top of the search text; it starts as NormalClientLabel.getDefault()
     * and is replaced whenever a label event arrives on the bus.
     */
    private NormalClientLabel clientLabel;
    private DrawerLayout drawerLayout;
    private ListDataAdapter adapter;
    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;
    /**
     * Month-day pattern used only to format the start and end of a settlement range shown on each
     * row.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /**
     * Full, unfiltered result of the last loadStatItems; it stays null until the first load
     * succeeds, and every filter pass starts from it.
     */
    private List<ReconciliationClientStaItem> allData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_reconciliation_client_list);
        LocalIntent localIntent = new LocalIntent(getIntent());

        // Every later query and request takes its aid from activityBrief and its mch_id from
        // subShopInfo, so both must be loaded before reload runs.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        clientLabel = NormalClientLabel.getDefault();

        initViews();
        subscribeEvents();
        // The first load shows the loading dialog and is the one path that also asks loadStatItems
        // to prompt about clients with no settlement date.
        reload(true, true);
    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is switched off, so the spinner only appears when applySearchFilter
        // turns it on while filtering.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // Rows are ReconciliationClientStaItem objects, and their click events come back to this
        // activity's onClick.
        adapter.register(ReconciliationClientStaItem.class, new ReconciliationAdapter(this, this::onClick));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        layoutContent = findViewById(R.id.layout_content);
        tvEmptyView = findViewById(R.id.tv_empty_view);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The right drawer starts locked closed so it cannot be swiped open; only openFilterDrawer
        // unlocks it, and the listener below locks it again once it closes.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            // 抽屉关闭后重新锁定
            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = drawerLayout.getChildAt(0);
                // 这里是有侧边划出的动画
                if (drawerView.getTag().equals("right")) {
                    float scale = slideOffset;
                    float offset = drawerView.getMeasuredWidth() * scale;
                    mContent.setTranslationX(-offset);
                    mContent.invalidate();
                }
            }
        });

        etSearch = findViewById(R.id.search_bar);

        // skipInitialValue drops the text emitted at subscription time, and the 300 ms debounce
        // means a burst of typing produces a single filter pass on the latest text.
        addDisposable(RxTextView.textChangeEvents(etSearch)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                        String text = textViewTextChangeEvent.text().toString();
                        applySearchFilter(text, allData);
                    }
                }));


        // Pressing the keyboard search action filters at once, without waiting for the debounce.
        etSearch.setOnEditorActionListener((view, action, event) -> {
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                applySearchFilter(view.getText().toString(), allData);
            }
            // Returns true for every editor action, so this listener consumes all of them and not
            // only IME_ACTION_SEARCH.
            return true;
        });

        filterFragment = new ClientLabelFilterFragment();
        // The label filter fragment sits in the drawer's container, and openFilterDrawer asks it
        // to refresh each time the drawer opens.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, filterFragment).commit();

        initRecyclerView();
    }

    private void subscribeEvents() {
        // The subscription is bound to the DESTROY event. A chosen label closes the drawer,
        // becomes clientLabel, and re-runs the filter with the current search text over the list
        // already loaded, without querying again.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_NORMAL_CLIENT_LABEL)
                .setOnNext(rxEvent -> {
                    closeFilterDrawer();
                    clientLabel = (NormalClientLabel) rxEvent.getPayload();
                    applySearchFilter(etSearch.getText().toString(), allData);
                })
                .build();
    }

    private void fetchDetails(boolean useLoading, boolean syncInfoMch) {
        // 更新单据数据
        String aid = activityBrief.getAid();
        Long mch = subShopInfo.mch_id;

        if (useLoading)
            showLoadingDialog();

        // The first callback receives sync progress and moves onto the UI thread, where it swaps
        // the loading dialog for a progress dialog. The second callback runs when the sync ends.
        SyncHelper.runSyncFlagsWithCallback(this,
                aid,
                mch,
                25,
                syncFlags -> runOnUiThread(
                        () -> {
                            if (useLoading)
                                dismissLoadingDialog();

                            // The loading dialog is dismissed before the progress dialog is shown,
                            // so only one of the two is on screen.
                            showProgressDialog(syncFlags.intValue());
                        }),
                (v, e) -> {
                    // A null result or any error only shows a toast. loadStatItems still runs
                    // afterwards, so the list is built from whatever is in the local database even
                    // when the sync fails.
                    if (v == null || e != null) {
                        ToastUtils.showErrorWithTag(IntelliReconciliationClientListActivity.this, getString(R.string.str_sync_consumption_failed), e);
                    }

                    this.loadStatItems(useLoading, syncInfoMch);
                }
        );
    }

    public void closeFilterDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        // Locking after closing keeps the drawer from being swiped open again until
        // openFilterDrawer is called.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    public void openFilterDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        // Unlocking while open lets the user swipe the drawer shut; it is locked again in
        // onDrawerClosed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        filterFragment.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request code 10 rebuilds the list from local data, with no sync and
        // no settlement prompt.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK)
                    loadStatItems(true, false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_rl:
                ReconciliationClientStaItem data = (ReconciliationClientStaItem) v.getTag();
                // The detail screen always covers the start of last month up to now, whatever
                // billing period the row shows.
                PeriodTime period = new PeriodTime(DateUtils.getLastMonthStartTime(), DateUtils.getCurrentTime());
                PeriodConsumptionParam param = new PeriodConsumptionParam();
                param.consumption = data.cardInfo;
                param.period = period;
                param.targetClass = IntelliReconciliationClientListActivity.class;
                // targetClass passes this activity's class to IntelliReconciliationActivity.
                IntelliReconciliationActivity.start(this,param);
                break;
            case R.id.tv_reconcile:
                ReconciliationClientStaItem reconcileItem = (ReconciliationClientStaItem) v.getTag();

                confirmReconcile(reconcileItem, v);
                break;
            case R.id.btn_search_filter:
                openFilterDrawer();
                break;
            case R.id.btn_return:
                finish();
                break;
            case R.id.tv_empty_view:
                // Tapping the empty view after a failed load retries from local data, without a
                // sync, and allows the settlement prompt.
                loadStatItems(true, true);
                break;
            case R.id.btn_create_order:
                // This button re-syncs and reloads, but suppresses the settlement prompt.
                reload(true, false);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent delivered to this activity re-syncs and reloads, without the prompt.
        reload(true, false);
    }

    public static void start(Activity act) {
        act.startActivity(new LocalIntent(act, IntelliReconciliationClientListActivity.class));
    }

    /**
     * Builds the client list from consumption details in the local database. loadingIndicator
     * controls the loading dialog, and showDialog allows the prompt about clients whose settlement
     * date is not set. The mapping runs off the main thread; the subscribers update views.
     */
    private void loadStatItems(boolean loadingIndicator, boolean showDialog) {
        String aid = activityBrief.getAid();
        Long mch = subShopInfo.mch_id;

        if (loadingIndicator)
            showLoadingDialog();

        List<ConsumptionDetail> unsettledDetails = new ArrayList<>();

        List<WhereCondition> conds = new ArrayList<>();
        // Only consumption details whose MchMode is 0 or 1 are read.
        conds.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
        WhereCondition[] condArray = conds.toArray(new WhereCondition[0]);
        addDisposable(DaoHelper.getInstance().asyncListConsumptionDetails(mch, condArray)
                .map(cds -> {

                    List<ReconciliationClientStaItem> clientItems = new ArrayList<>();

                    for (ConsumptionDetail cd : cds) {

                        ConsumptionDetail.PaymentDate paymentDate = cd.paymentDate;
                        // A client with no paymentDate gets no row; it is only collected for the
                        // settlement prompt.
                        if (paymentDate == null) {
                            unsettledDetails.add(cd);
                            continue;
                        }

                        int[] yueJies = cd.paymentDate.monthDay;
                        String yhText = null;
                        PeriodTime billing = null;
                        long unclearedNum = 0L;
                        long clearedNum = 0L;

                        // Monthly settlement applies only when monthDay holds exactly one value
                        // equal to 1. A detail whose paymentDate matches neither this rule nor the
                        // weekly rule leaves yhText null and gets no row.
                        if (yueJies != null && yueJies.length == 1 && yueJies[0] == 1) {
                            long monthSetTime = DateUtils.getThisMonthStartTime();
                            long monthSettDate = DateUtils.getThisMonthEndTime();
                            long nowDateTimeM = DateUtils.getTodayStartTime();
                            yhText = "月结 " + getString(R.string.reconciliation_settlement_date, DateUtils.format(sdf, monthSetTime), DateUtils.format(sdf, monthSettDate));

                            Date currentNewDateString = new Date(monthSetTime * 1000);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(currentNewDateString);

                            // The billing period depends on the day. On the first day of the
                            // month, this month's start equals today's start, so the period is the
                            // whole previous month. On any other day it runs from this month's
                            // start to the current time.
                            if (monthSetTime == nowDateTimeM) {
                                long lastMonthStartTime = DateUtils.getLastMonthStartTime();
                                long lastMonthEndTime = DateUtils.getLastMonthEndTime();
                                billing = new PeriodTime(lastMonthStartTime, lastMonthEndTime);
                            } else {
                                billing = new PeriodTime(monthSetTime, DateUtils.getCurrentTime());
                            }

                            // countUnreconciledOrders counts orders of whatever trade type it is
                            // given, so the same call gives both counts: once with Unreconciled
                            // and once with Reconciled.
                            unclearedNum = countUnreconciledOrders(cd.getPrizeId(), CreateOrderMinusMchParam.TradeType.Unreconciled.getValue(), billing);
                            clearedNum = countUnreconciledOrders(cd.getPrizeId(), CreateOrderMinusMchParam.TradeType.Reconciled.getValue(), billing);

                        } else if (cd.paymentDate.weekDay != null && cd.paymentDate.weekDay.length == 1 && cd.paymentDate.weekDay[0] == 1) {
                            // 每周
                            long weekSetTime = DateUtils.getWeekStartTime();
                            // Times here are in seconds, so the week ends 604800 − 1 seconds after
                            // it starts. A week starting at 1000000 ends at 1604799, its last
                            // second.
                            long weekSettDate = weekSetTime + 7 * 24 * 60 * 60 - 1;
                            long nowDateTimeW = DateUtils.getTodayStartTime();
                            yhText = "周结 " + getString(R.string.reconciliation_settlement_date, DateUtils.format(sdf, weekSetTime), DateUtils.format(sdf, weekSettDate));

                            Date currentNewDateString = new Date(weekSetTime * 1000);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(currentNewDateString);
                            // As with the monthly case, on the first day of the week the period is
                            // the whole previous week, and on other days it runs from this week's
                            // start to now.
                            if (weekSetTime == nowDateTimeW) {
                                long lastWeekSetTime = DateUtils.getLastWeekStartTime();
                                long lastWeekSetDate = lastWeekSetTime + 7 * 24 * 60 * 60 - 1;
                                billing = new PeriodTime(lastWeekSetTime, lastWeekSetDate);
                            } else {
                                billing = new PeriodTime(weekSetTime, DateUtils.getCurrentTime());
                            }

                            unclearedNum = countUnreconciledOrders(cd.getPrizeId(), CreateOrderMinusMchParam.TradeType.Unreconciled.getValue(), billing);
                            clearedNum = countUnreconciledOrders(cd.getPrizeId(), CreateOrderMinusMchParam.TradeType.Reconciled.getValue(), billing);
                        }

                        if (yhText != null) {
                            int rcStatus;
                            String rcDesc;
                            // Examples of the status choice: 0 unreconciled and 3 reconciled gives
                            // Reconciled; 2 unreconciled gives Unreconciled whatever the
                            // reconciled count is; 0 and 0 gives NoNeedReconcile, which shows the
                            // status's own description instead of the counts.
                            if (unclearedNum == 0 && clearedNum > 0) {
                                rcStatus = ReconciliationClientStaItem.Status.Reconciled.getValue();
                                rcDesc = getString(R.string.reconciliation_status_new, unclearedNum, clearedNum);
                            } else if (unclearedNum > 0) {
                                rcStatus = ReconciliationClientStaItem.Status.Unreconciled.getValue();
                                rcDesc = getString(R.string.reconciliation_status_new, unclearedNum, clearedNum);
                            } else {
                                rcStatus = ReconciliationClientStaItem.Status.NoNeedReconcile.getValue();
                                rcDesc = ReconciliationClientStaItem.Status.NoNeedReconcile.getDescribe();
                            }
                            ReconciliationClientStaItem item = new ReconciliationClientStaItem();
                            item.cardInfo = cd;
                            item.settlementDateInfo = yhText;
                            item.reconciliationStatus = rcStatus;
                            item.reconciliationStatusDescribe = rcDesc;
                            item.periodTime = billing;
                            clientItems.add(item);
                        }

                        // The list is re-sorted with ReconciliationClientStaItem.Comparator on
                        // every pass of the loop, so it is sorted when it is returned.
                        Collections.sort(clientItems, new ReconciliationClientStaItem.Comparator());
                    }

                    return clientItems;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(ss -> {
                    layoutContent.setVisibility(View.VISIBLE);
                    tvEmptyView.setVisibility(View.GONE);

                    // The new data replaces allData completely; earlier filter results are rebuilt
                    // from it below.
                    allData = ss;
                    // unsettledDetails is filled inside the mapping above, so it is complete by the time
                    // this runs. The prompt is shown only when the caller asked for it.
                    if (unsettledDetails.size() > 0 &&showDialog) {
                        showSettlementConfirmDialog(unsettledDetails);
                    }

                    if (loadingIndicator)
                        dismissLoadingDialog();

                    String text = etSearch.getText().toString();
                    // The current search text and label are reapplied, so a reload keeps whatever
                    // narrowing the user had set.
                    applySearchFilter(text, allData);
                }, e -> {
                    ToastUtils.showError(this, e);
                    layoutContent.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);

                    if (loadingIndicator)
                        dismissLoadingDialog();
                }));
    }

    private void showSettlementConfirmDialog(List<ConsumptionDetail> unsettledDetails) {
        String tag = ConfirmDialog.TAG;
        // The message carries the number of clients that have no settlement date. Confirming opens
        // IntelliReconciliationSettingListActivity with exactly those details.
        final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.reconciliation_settlement_amount, unsettledDetails.size()));
        dialog.setResultCallback(confirm -> {
            if (confirm) {
                IntelliReconciliationSettingListActivity.start(this, unsettledDetails);
            }
        });
        dialog.showInActivity(IntelliReconciliationClientListActivity.this);
    }

    /**
     * async is passed on as useLoading, and showDialog as syncInfoMch, which loadStatItems reads
     * as its settlement-prompt flag.
     */
    private void reload(boolean async, boolean showDialog) {
        fetchDetails(async, showDialog);
    }

    /**
     * Counts orders of the four order types and two payment statuses, whose trade type equals
     * status and whose Pid equals userId. When periodTime is set, FinishTime must also lie between
     * its start and end; with a null period, the time condition is left out.
     */
    private long countUnreconciledOrders(String userId, Integer status, PeriodTime periodTime) {
        String aid = activityBrief.getAid();
        Long mch = subShopInfo.mch_id;

        List<WhereCondition> conds = new ArrayList<>();
        List<Integer> orderModes = new ArrayList<>();

        orderModes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        orderModes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        orderModes.add(CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue());
        orderModes.add(CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue());

        List<Integer> orderStatus = new ArrayList<>();
        orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
        orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());

        // 按类型过滤
        conds.add(OrderRecordDao.Properties.OrderType.in(orderModes));
        // 按状态过滤
        conds.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));
        // 按时间范围过滤
        if (periodTime != null)
            conds.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
        // 按对账状态过滤
        conds.add(OrderRecordDao.Properties.TradeType.eq(status));
        // 按用户ID过滤
        conds.add(OrderRecordDao.Properties.Pid.eq(userId));
        WhereCondition[] condArray = conds.toArray(new WhereCondition[0]);

        // Uses the same aid and mch_id scope as the other queries, together with the conditions
        // built above.
        return DaoHelper.getInstance().countOrders(aid, mch, condArray);
    }

    /**
     * The reconcile request is sent only after the user confirms; cancelling does nothing.
     */
    private void confirmReconcile(ReconciliationClientStaItem item, View v) {
        String tag = ConfirmDialog.TAG;
        final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.reconciliation_dialog_confirm_text));
        dialog.setResultCallback(confirm -> {
            if (confirm) {
                reconcile(item, v);
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * Uses the same conditions as countUnreconciledOrders but returns the matching records through
     * findOrderRecordsDescending. reconcile uses these records to build and mark the orders it
     * settles.
     */
    private List<OrderRecord> queryOrderRecords(String userId, Integer status, PeriodTime periodTime) {
        String aid = activityBrief.getAid();
        Long mch = subShopInfo.mch_id;

        List<WhereCondition> conds = new ArrayList<>();
        List<Integer> orderModes = new ArrayList<>();
        orderModes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        orderModes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        orderModes.add(CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue());
        orderModes.add(CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue());

        List<Integer> orderStatus = new ArrayList<>();
        orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
        orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());

        // 按类型过滤
        conds.add(OrderRecordDao.Properties.OrderType.in(orderModes));
        // 按状态过滤
        conds.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));
        // 按时间范围过滤
        if (periodTime != null)
            conds.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
        // 按对账状态过滤
        conds.add(OrderRecordDao.Properties.TradeType.eq(status));
        // 按用户ID过滤
        conds.add(OrderRecordDao.Properties.Pid.eq(userId));
        WhereCondition[] condArray = conds.toArray(new WhereCondition[0]);

        return DaoHelper.getInstance().findOrderRecordsDescending(aid, mch, condArray);
    }

    /**
     * Filters data off the main thread and puts the result in the adapter. The refresh spinner
     * stays on from the start until the result or an error arrives.
     */
    private void applySearchFilter(String start, List<ReconciliationClientStaItem> data) {
        refreshLayout.setRefreshing(true);

        // The subscription of the previous run is handed to removeDisposable before the new one is
        // stored in the same field.
        removeDisposable(disposable);
        disposable = ApiCompose.create(() -> {
            List<ReconciliationClientStaItem> inputs = data;
            List<ReconciliationClientStaItem> outputs = new ArrayList<>();

            for (ReconciliationClientStaItem clientItem : inputs) {
                ConsumptionDetail client = clientItem.cardInfo;

                boolean match = true;
                if (!TextUtils.isEmpty(start)) {
                    // A non-empty search text keeps a client only if the text is contained in its
                    // username, username initials, remark, remark initials or mobile. Empty fields
                    // never match, and any one match is enough.
                    if ((TextUtils.isEmpty(client.username) || !client.username.contains(start))
                            && (TextUtils.isEmpty(client.userNameFirstLetter) || !client.userNameFirstLetter.contains(start))
                            && (TextUtils.isEmpty(client.remark) || !client.remark.contains(start))
                            && (TextUtils.isEmpty(client.remarkFirstLetter) || !client.remarkFirstLetter.contains(start))
                            && (TextUtils.isEmpty(client.mobile) || !client.mobile.contains(start)))
                        continue;
                }

                // An EFFECTIVE or FROZEN label keeps only clients whose card status is the same.
                // Any other label status leaves match true.
                if (ClientLabel.ClientStatus.EFFECTIVE.getDescribe().equals(clientLabel.clientStatus)) {
                    match = CardUserParam.CardStatus.EFFECTIVE.getValue().equals(client.cardStatus);
                } else if (ClientLabel.ClientStatus.FROZEN.getDescribe().equals(clientLabel.clientStatus)) {
                    match = CardUserParam.CardStatus.FROZEN.getValue().equals(client.cardStatus);
                }

                // check filter
                if (clientLabel.filters != null) {
                    // Collects the mch ids of the client's InfoMch entries as ints, so they can be
                    // compared with the filter's itemIds.
                    List<Integer> allIds = new ArrayList<>();
                    if (client.getInfoMch() != null) {
                        for (InfoMch m : client.getInfoMch()) {
                            allIds.add(m.getMchId().intValue());
                        }
                    }

                    for (ItemInfo i : clientLabel.filters) {
                        if (!match) break;

                        // Every filter itemId must be among the client's ids. With filters {3, 5},
                        // a client holding ids {3, 5, 9} is kept and one holding only {3} is
                        // dropped. A non-null empty filter list keeps everyone.
                        match = match && allIds.contains(i.itemId);
                    }
                }

                if (match) {
                    outputs.add(clientItem);
                }
            }
            return outputs;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(cds -> {
                    // The adapter always gets a new list, never allData itself, so filtering never
                    // changes the loaded data.
                    adapter.setItems(cds);

                    adapter.notifyChanged(true);
                    refreshLayout.setRefreshing(false);
                }, e -> {
                    ToastUtils.showError(this, e);
                    refreshLayout.setRefreshing(false);
                });
        addDisposable(disposable);
    }

    /**
     * Builds the request that records one client's reconciliation: a single StocksData that
     * carries the order count, the total amount and the order number of each order.
     */
    private WechatStocksCreateParam buildStocksParam(ConsumptionDetail cd, List<OrderRecord> data) {
        // 计算订单的总金额，以分为单位
        int total = 0;
        // Only the prices of ItemSend lines named ItemSend.debt are added, in cents. Debt lines of
        // 1250 and 300 give a total of 1550.
        for (OrderRecord record : data) {
            for (ItemSend s : record.getItemSend()) {
                if (ItemSend.debt.equals(s.name)) {
                    total += s.price;
                }
            }
        }
        DecimalFormat df = new DecimalFormat("#,##0.00");
        // With FLOOR rounding, 1550 cents is formatted as "15.50", and 123456 cents as "1,234.56".
        df.setRoundingMode(RoundingMode.FLOOR);

        Calendar calendar = Calendar.getInstance();
        WechatStocksCreateParam par = new WechatStocksCreateParam();
        WechatStocksCreateParam.StocksData sd = new WechatStocksCreateParam.StocksData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // The stock id is today's date as yyyyMMdd followed by 8 random digits, 16 characters in
        // all.
        sd.stockId = DateUtils.formatTimeInMillis(sdf, calendar.getTimeInMillis()) + MathUtils.randomNumericString(8);
        sd.stockName = cd.getUsername();
        sd.stockState = WechatStocksCreateParam.ReceivePaymentState.Upaid.getValue();

        if (cd != null) {
            sd.mchMode = cd.mchMode;
        }
        // The stock belongs to the current sub-shop. spec_3 holds the current time in seconds, and
        // creatorUid holds the client's prize id, which is also the Pid used in the order queries.
        sd.mch_id = subShopInfo.mch_id;
        // 截至时间
        sd.spec_3 = calendar.getTimeInMillis() / 1000;
        // 用户ID
        sd.creatorUid = cd.getPrizeId();
        // 订单数
        sd.spec_1 = String.valueOf(data.size());
        // 总金额
        sd.spec_2 = df.format(total / 100.0);

        // There is one availableMch entry per order, in the order the query returned them.
        sd.availableMch = new ArrayList<>();
        for (OrderRecord record : data) {
            WechatStocksCreateParam.AvailableMch avm = new WechatStocksCreateParam.AvailableMch();
            // 使用mch_id来存储了orderNo
            avm.mch_id = record.orderNo;
            sd.availableMch.add(avm);
        }

        par.data = new ArrayList<>();
        par.data.add(sd);
        return par;
    }

    /**
     * Settles one client's unreconciled orders for its billing period. It reads the records,
     * creates the stocks entry, then marks each order Reconciled on the server, reloads, and opens
     * the order detail for the new entry.
     */
    private void reconcile(ReconciliationClientStaItem clientItem, View clickedButton) {
        String aid = activityBrief.getAid();
        String mid = String.valueOf(subShopInfo.mch_id);

        // The button stays disabled and the blank dialog stays up until the chain ends; both are
        // undone on success and on error.
        clickedButton.setEnabled(false);
        showBlankDialog();
        ConsumptionDetail cd = clientItem.cardInfo;
        addDisposable(
                ApiCompose.create(() -> queryOrderRecords(cd.getPrizeId(), CreateOrderMinusMchParam.TradeType.Unreconciled.getValue(), clientItem.periodTime))
                        .flatMap((List<OrderRecord> data) -> {

                            // 生成微信账单的参数
                            WechatStocksCreateParam par = buildStocksParam(cd, data);

                            // The create call and the order-status call are chained with flatMap,
                            // so the status update is sent only after the create call emits. If
                            // any step fails, the error handler runs and nothing further is sent.
                            return IApi.getPlatformService().cWechatStocksCreate(IApi.getSharedToken(), aid, par)
                                    .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                    .flatMap(r -> {
                                        // Each order keeps its current orderStatus; only its
                                        // tradeType is set to Reconciled.
                                        OrderStatusModifyParam sp = new OrderStatusModifyParam();
                                        sp.data = new ArrayList<>();
                                        // 更新所有的订单信息
                                        for (OrderRecord record : data) {
                                            OrderStatusModifyParam.OrderIdStatus orderIdStatus = new OrderStatusModifyParam.OrderIdStatus();
                                            orderIdStatus.order_id = record.orderId;
                                            orderIdStatus.status = record.orderStatus;
                                            orderIdStatus.tradeType = CreateOrderMinusMchParam.TradeType.Reconciled.getValue();
                                            sp.data.add(orderIdStatus);
                                        }

                                        // 修改完订单数据，再同步到服务器
                                        return IApi.getPlatformService().cOrderStatusModify(IApi.getSharedToken(), aid, mid, sp)
                                                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                                .map(response -> par);
                                    });
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(r -> {
                            clickedButton.setEnabled(true);
                            dismissPauseDialog();
                            // Reloading with the loading dialog and without the prompt refreshes
                            // the counts. The detail screen then receives the single StocksData
                            // built by buildStocksParam.
                            reload(true, false);

                            // 跳转至对账订单明细
                            ReconciliationOrderDetailActivity.start(this, r.data.get(0), true, IntelliReconciliationClientListActivity.class);

                        }, e -> {
                            // On failure, the button and dialog are restored and an error toast
                            // appears; the list is not reloaded.
                            clickedButton.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.showErrorWithTag(this, getString(R.string.str_msg_fmt_create_item_failed, getString(R.string.activity_generate_reconciliation)), e);
                        })
        );
    }
}
