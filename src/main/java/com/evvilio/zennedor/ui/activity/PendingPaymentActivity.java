/*
 * Shows locally stored orders that are still awaiting payment for the stored member card and
 * sub-shop, ten per page, with an order count and amount summary and a spreadsheet export.
 * onCreate loads the card and sub-shop and sets the default label, then builds the views; the last
 * step triggers refreshData. refreshData runs a sync with progress callbacks and then reloads page
 * 0 whether or not the sync succeeded. loadOrders gets server time, turns the current label into
 * greenDAO where conditions, queries one page, and on a clean load also recomputes the summary.
 * The label field is shared state: the filter drawer replaces it through an RxBus event, which
 * reloads page 0. The export reads it too.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.OrderTimeLabel.Route;
import com.evvilio.zennedor.model.PendingPaymentLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.zennedor.ui.fragment.PendingPaymentFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderStatusNew;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderType;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.config.AppConstants;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.WeChatShare;
import recycler.adapter.MultiTypeAdapter;
import app.common.ComposeResult;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class PendingPaymentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows per page; a page shorter than this marks the end of the list.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Next page the load-more footer will request. It is set to the requested page in loadOrders
     * and advanced only after a full page arrives.
     */
    private int currentPage = 0;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    //View
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private TextView titleText;
    private ViewGroup labelContainer;

    /**
     * Current filter, read inside background lambdas by loadOrders and the export. It starts from
     * getDefault in onCreate and is replaced by bus events.
     */
    private PendingPaymentLabel label;
    private PendingPaymentFilterFragment filterFragment;
    private DrawerLayoutX drawerLayout;

    private TextView orderCountText;
    private TextView totalAmountText;

    //Adapter
    private MultiTypeAdapter adapter;

    private void initList() {
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MultiTypeAdapter();
        adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(adapter);

        // A swipe runs a full sync before reloading, not just a local query.
        refreshLayout.setOnRefreshListener(this::refreshData);

        // The footer asks for currentPage, which a full page has already advanced. Example: page 0
        // returns 10 rows, currentPage becomes 1, and the next scroll loads page 1.
        adapter.setLoadMore(new NoopAdapter(() -> loadPage(currentPage)));

        // Starts the first load, so refreshLayout must already be found (done in initViews) and
        // memberCard and subShopInfo must be set (done in onCreate).
        refreshData();
    }

    private void initViews() {

        emptyView = findViewById(R.id.empty_view);
        titleText = findViewById(R.id.title_text);
        labelContainer = findViewById(R.id.label_container);
        refreshLayout = findViewById(R.id.refreshLayout);

        drawerLayout = findViewById(R.id.drawer_layout);

        orderCountText = findViewById(R.id.order_count_text);
        totalAmountText = findViewById(R.id.total_amount_text);

        // Each chip gets the view id from its TextAndId, which is how the onClick switch
        // recognises it (go_create_order).
        List<TextAndId> labels = new ArrayList<>();
        labels.add(new TextAndId(R.string.create_receivables, R.id.go_create_order));

        for(TextAndId item : labels) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_small_text_view, labelContainer, false);
            textView.setText(item.text);
            textView.setId(item.id);
            labelContainer.addView(textView);
        }

        // The drawer fragment is created with the label as it stands now, so label must be set
        // before initViews runs.
        filterFragment = PendingPaymentFilterFragment.newInstance(label);
        getSupportFragmentManager().beginTransaction().replace(R.id.drawer_layout_child, filterFragment).commit();

        // Called last because it starts loading and relies on the views found above.
        initList();
    }

    private void refreshData() {
        loadPendingCount();
    }

    private void subscribeLabelSelect() {
        // The subscription is bound to the DESTROY activity event.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PENDING_PAYMENT_SELECT_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        // Locks the drawer, swaps in the chosen label, then reloads from page 0.
                        // The cast assumes the event payload is a PendingPaymentLabel.
                        drawerLayout.lockDrawer();

                        label = (PendingPaymentLabel) rxEvent.getPayload();
                        loadPage(0);
                    }
                })
                .build();
    }

    private void loadPendingCount() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        refreshLayout.setRefreshing(true);
        // The progress callback arrives off the UI thread and is posted back with runOnUiThread.
        // It stops the swipe indicator and hands the value to showProgressDialog instead.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25,
                (i) -> runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    showProgressDialog(i.intValue());
                }), (success, error) -> {

                    // A null success flag counts as failure. Both branches reload page 0, so local
                    // data is still shown after a failed sync, together with a tagged error toast.
                    if (null != success && success) {
                        //再次加载
                        loadPage(0);
                    } else {
                        ToastUtils.showErrorWithTag(PendingPaymentActivity.this, getString(R.string.update_data_failed_warning), error);
                        loadPage(0);
                    }
                });
    }

    /**
     * Page 0 means a clean load that replaces the list and recomputes the summary; any other page
     * appends.
     */
    public void loadPage(final int page) {
        loadOrders(page == 0, page);
    }

    @Override
    public void onClick(View v) {

        // Any click first collapses the label row if it is currently laid out with height.
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_bar:
                PendingPaymentOrderSearchActivity.start(this, null);
                break;
            case R.id.filter_btn:
                // The drawer is unlocked here and locked again once a label is chosen through the
                // bus.
                drawerLayout.unlockDrawer();
                filterFragment.refresh();
                break;
            case R.id.label_group_btn:
                toggleViewVisibility(labelContainer);
                break;
            case R.id.go_create_order: {
                // The export query uses the same four order types and the UnReceivedPayment status
                // as the list. Of the label's settings it applies only isReceivePaymentTimeOk,
                // checked against each order's delivery time1.
                List<WhereCondition> conditions = new ArrayList<>();

                Collection<Integer> orderTypes = new ArrayList<>();
                orderTypes.add(OrderType.ReceivableMode.getValue());
                orderTypes.add(OrderType.PayableMode.getValue());
                orderTypes.add(OrderType.DebtForwardMode.getValue());

                // 批发售货返货 添加到待收款导出单据中
                orderTypes.add(OrderType.ReturnGoodsMode.getValue());

                Collection<Integer> orderStatus = new ArrayList<>();
                orderStatus.add(OrderStatusNew.UnReceivedPayment.getValue());

                conditions.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
                conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));

                WhereCondition[] conditionStub = conditions.toArray(new WhereCondition[0]);

                Disposable disposable = DaoHelper.getInstance().observeOrderRecords(memberCard.getAid(), subShopInfo.mch_id, conditionStub)
                        .map(orderRecords -> {
                            List<OrderRecord> list = new ArrayList<>();

                            for (OrderRecord item : orderRecords) {
                                // An order with no delivery time, or no time1, is checked as time
                                // 0.
                                long time = 0;
                                if (item.getDeliveryTimeX() != null && item.getDeliveryTimeX().time1 != null) {
                                    time = item.getDeliveryTimeX().time1;
                                }

                                if (label.isReceivePaymentTimeOk(time)) {
                                    list.add(item);
                                }

                            }
                            return list;
                        })
                        .flatMap(orderRecords -> {
                            // An empty result becomes an EmptyException carrying notice_empty,
                            // which the error handler shows as a toast, so no empty file is
                            // written.
                            if (orderRecords.isEmpty()) {
                                return Flowable.error(new EmptyException(getString(R.string.notice_empty)));
                            }

                            return Flowable.just(orderRecords);
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(orderRecords -> {

                            // The target directory is created if needed before exportExcel writes
                            // into it.
                            String rootDir = AppConstants.APP_ROOT_DIR;
                            FileUtils.ensureDirectory(rootDir);

                            exportExcel(this, memberCard, orderRecords, rootDir, v);
                        }, error -> {
                            if (error instanceof EmptyException
                                    || error instanceof IllegalException) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(PendingPaymentActivity.this, error);
                            }
                        });

                addDisposable(disposable);
            }
            break;
            case R.id.card_view:
                // goto detail
            {
                // The cast assumes the card view's tag holds an OrderRecord.
                OrderRecord orderRecord = (OrderRecord) v.getTag();

                // Goods-in types, goods-in return types, debt-forward and return-goods each open
                // their own detail screen; every other order type opens the sales order detail.
                if (orderRecord.orderType == OrderType.GoodsInOrder.getValue()
                    || orderRecord.orderType == OrderType.GoodsInInvalidOrder.getValue()) {
                    GoodsInOrderDetailActivity.start(this, orderRecord);
                }
                // 待收款单据返货进入返货单详情
                else if (orderRecord.orderType == OrderType.GoodsInReturnOrder.getValue()
                        || orderRecord.orderType == OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                    GoodsInReturnOrderDetailActivity.start(this, orderRecord);
                }
                else if (orderRecord.orderType == OrderType.DebtForwardMode.getValue()) {
                    DebtForwardOrderDetaillActivity.start(this, orderRecord);
                }
                else if (orderRecord.orderType == OrderType.ReturnGoodsMode.getValue()) {
                    ReturnOrderDetailActivity.start(this, orderRecord);
                }else {
                    SalesOrderDetailActivity.launch(this, orderRecord);
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalIntent intent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Set before initViews because the filter fragment and the first load both read it.
        label = PendingPaymentLabel.getDefault();

        setContentView(R.layout.activity_pending_payment);

        initViews();

        // Registered after initViews, whose initial load is already under way by then.
        subscribeLabelSelect();
    }

    public static void start(Context context) {
        LocalIntent intent = new LocalIntent(context, PendingPaymentActivity.class);
        context.startActivity(intent);
    }

    private void loadOrders(final boolean clean, final int page) {
        // Recorded before the query; the subscriber advances it only when a full page comes back.
        this.currentPage = page;

        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;

        // Server time, not device time, is used as "now" for the label's order-time period,
        // together with memberCard.getBptmX().
        Disposable disposable = SyncHelper.fetchCurrentTime().map(serverTime -> {
                long now = serverTime;

                PeriodTime orderPeriod = label.getOrderTimePeriodTime(now, memberCard.getBptmX());

                List<WhereCondition> conditions = new ArrayList<>();

                Collection<Integer> orderTypes = new ArrayList<>();
                orderTypes.add(OrderType.ReceivableMode.getValue());
                orderTypes.add(OrderType.PayableMode.getValue());
                orderTypes.add(OrderType.DebtForwardMode.getValue());

                // 批发售货返货也计入待收款单据
                orderTypes.add(OrderType.ReturnGoodsMode.getValue());

                conditions.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
                // The status is matched with eq here, while the export builds the same status
                // filter with in.
                conditions.add(OrderRecordDao.Properties.OrderStatus.eq(OrderStatusNew.UnReceivedPayment.getValue()));

                // A null period leaves finish time unrestricted.
                if (orderPeriod != null) {
                    conditions.add(OrderRecordDao.Properties.FinishTime.between(orderPeriod.getStart(), orderPeriod.getEnd()));
                }

                List<WhereCondition> cardConditions = new ArrayList<>();

                // For route, area and seller, an empty value or the All text means no restriction.
                if(!TextUtils.isEmpty(label.route) &&
                        !Route.All.getDescribe().equals(label.route)) {
                    cardConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(label.route));
                }

                //判断是否是账务员
                AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                boolean isAccount = PlatformPreference.INSTANCE.isBillingRole();
                // When the logged-in account has tasks, area All limits results to that account's
                // area list, and a specific area matches exactly. Without tasks, All or empty adds
                // no area filter.
                if ((null != accountItem && null != accountItem.task && accountItem.task.size() > 0) ){
                    if(!TextUtils.isEmpty(label.area)) {
                        if( Route.All.getDescribe().equals(label.area)) {
                            cardConditions.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
                        }else {
                            cardConditions.add(ConsumptionDetailDao.Properties.Address2.eq(label.area));
                        }
                    }
                }else {
                    if(!TextUtils.isEmpty(label.area) &&
                            !Route.All.getDescribe().equals(label.area)) {
                        cardConditions.add(ConsumptionDetailDao.Properties.Address2.eq(label.area));
                    }
                }

                if(!TextUtils.isEmpty(label.seller) &&
                        !Route.All.getDescribe().equals(label.seller)) {
                    cardConditions.add(ConsumptionDetailDao.Properties.MchName.eq(label.seller));
                }

                // limit the orders to the cards matching the filter
                if(cardConditions.size() > 0) {
                    // The card filters, plus MchMode 0 or 1, select cards whose prize ids become a
                    // Pid IN condition on the orders. This applies only when at least one card
                    // filter was added.
                    cardConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));

                    List<ConsumptionDetail> cards = DaoHelper.getInstance().findConsumptionDetails(mchId, cardConditions.toArray(new WhereCondition[0]));
                    List<String> prizeIds = new ArrayList<>();
                    for(ConsumptionDetail card : cards) {
                        prizeIds.add(card.getPrizeId());
                    }

                    conditions.add(OrderRecordDao.Properties.Pid.in(prizeIds));
                }

                final ConsumptionDetail cardInfo = label.cardInfo;
                // A single card chosen in the label narrows orders to its prize id, and also to
                // its branch when the branch id is positive.
                if(null != cardInfo) {
                    conditions.add(OrderRecordDao.Properties.Pid.eq(cardInfo.getPrizeId()));

                    if(cardInfo.getBranchIdX() > 0) {
                        conditions.add(OrderRecordDao.Properties.BranchId.eq(label.cardInfo.getBranchIdX()));
                    }
                }

                return conditions;
            })
            .flatMap(orderRecordWhereConditions -> {

                WhereCondition[] conditionStub = orderRecordWhereConditions.toArray(new WhereCondition[0]);
                PeriodTime time1 = label.getTime1PeriodTime();

                // The summary is recomputed only on a clean load, so appending pages never
                // recounts. It uses the same conditions and the label's time1 period as the page
                // query.
                if (clean) {
                    loadSummary(aid, mchId, time1, conditionStub);
                }
                return DaoHelper.getInstance().observeOrderRecordsByPeriodPaged(aid, mchId, time1, page, PAGE_SIZE, conditionStub);
            }).map(list -> {
            List<String> tradeIds = new ArrayList<>();

            // On append, the non-empty timeTag values already shown are passed to
            // buildSimpleOrderInfos; on a clean load this list stays empty.
            if (!clean) {
                // The raw cast relies on SimpleOrderInfo being the only type registered on the
                // adapter.
                for (SimpleOrderInfo item : (List<SimpleOrderInfo>) (List) adapter.getItems()) {
                    if (!TextUtils.isEmpty(item.timeTag)) {
                        tradeIds.add(item.timeTag);
                    }
                }
            }

            return OrderDisplayHelper.buildSimpleOrderInfos(PendingPaymentActivity.this, list, tradeIds);
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(simpleOrderInfos -> {
                    if (clean) {
                        adapter.setItems(simpleOrderInfos);
                    } else {
                        adapter.addItems(simpleOrderInfos);
                    }

                    refreshLayout.setRefreshing(false);

                    // An empty first page leaves the load-more state as it was. Otherwise a short
                    // page ends the list, and a full page clears the end flag and advances
                    // currentPage. Example: 7 rows ends the list; 10 rows moves to the next page.
                    if (simpleOrderInfos.size() == 0 && clean) {
                        // nothing on the first page: load-more state stays as it is
                    } else {
                        if (simpleOrderInfos.size() < PAGE_SIZE) {
                            //末尾
                            adapter.setLoadMoreEnd(true);
                        } else {
                            adapter.setLoadMoreEnd(false);
                            currentPage++;
                        }
                    }
                }, error -> {
                    // On error currentPage stays at the requested page, so the next load-more
                    // retries the same page.
                    ToastUtils.showError(PendingPaymentActivity.this, error);

                    refreshLayout.setRefreshing(false);
                });

        addDisposable(disposable);
    }

    private void loadSummary(String aid, Long mchId, PeriodTime time, WhereCondition... conditions) {
        Disposable disposable = ApiCompose.create(() -> {
            // Without a period, both DAO calls receive a null list rather than an empty one.
            List<PeriodTime> times = null;
            if (null != time) {
                times = new ArrayList<>();
                times.add(time);
            }

            // Count and sum run in the same background task and arrive together as a ComposeResult
            // pair.
            int count = (int) DaoHelper.getInstance().countOrdersByDeliveryTime2(aid, mchId, times, conditions);
            double total = DaoHelper.getInstance().sumOrderPricesByPeriods(aid, mchId, times, conditions);

            ComposeResult<Integer, Double> result = new ComposeResult<>();
            result.first = count;
            result.second = total;

            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    orderCountText.setText(String.valueOf(result.first));
                    totalAmountText.setText(NumberFormatUtils.formatGroupedPercent(result.second));
                }, error -> {
                    if (error instanceof EmptyException
                            || error instanceof IllegalException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(PendingPaymentActivity.this, error);
                    }
                });

        addDisposable(disposable);
    }

    private void exportExcel(Context context, ActivityBrief memberCard, List<OrderRecord> orderRecords, String root, View viewClicked) {
        // The clicked view stays disabled while the export runs, and both the success and error
        // paths re-enable it.
        showEmptyMessage((CharSequence) getString(R.string.preparing_export_orders_notice));

        viewClicked.setEnabled(false);

        Disposable disposable = ApiCompose.create(() -> {
            List<String> pids = new ArrayList<>();
             // Collects the distinct prize ids in first-seen order, so each card's details are
             // fetched once.
             for(OrderRecord order : orderRecords) {
                 if(!pids.contains(order.getPid())) {
                     pids.add(order.getPid());
                 }
             }

            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pids);

            // Only the readExcelList rows of the built form are passed on to the writer.
            return ExcelFormBuilder.buildReceivableDetailForm(context, memberCard, orderRecords, consumptionDetails, true).readExcelList;
        }).flatMap(data -> {
            // The file name carries the current date as yyyyMMdd, so a second export on the same
            // day uses the same path in root.
            String fileName = String.format("待收款单据明细表_%s.xlsx", DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()));
            File file = new File(root, fileName);

            Uri uri = Uri.fromFile(file);

            // A write failure is turned into a Flowable error, so the same handler closes the
            // dialog and restores the view.
            try {
                ExcelWriter.exportToFile(data, file);
                return Flowable.just(file);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(e);
            }
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();

                    viewClicked.setEnabled(true);

                    // On success, the written file is handed to the share helper with a fixed
                    // caption.
                    WeChatShare.shareExcelWithFileName(this, file, "分享待收款单据明细表");
                }, error -> {
                    dismissPauseDialog();

                    viewClicked.setEnabled(true);

                    if (error instanceof IllegalException
                            || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                        error.printStackTrace();
                    }
                });

        addDisposable(disposable);
    }

}
