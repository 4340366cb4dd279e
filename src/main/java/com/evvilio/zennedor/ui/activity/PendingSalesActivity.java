/*
 * Shows pending sales orders from the local database in a paged list filtered by the current
 * SalesHistoricalLabel. onCreate loads the member card, sub-shop and default label, builds the
 * views and subscribes to RxBus events. refresh starts a data sync, and the sync's completion
 * callback calls reloadPage(0). reloadPage passes the page to loadOrders, which queries one page,
 * builds display items and either replaces or appends adapter items; it advances pageNo so
 * load-more fetches the next page. Events from other screens trigger either a full refresh or a
 * local reloadPage(0), and a filter fragment and two top labels lead to the batch review and batch
 * invalidation screens.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SalesHistoricalLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.zennedor.ui.fragment.SalesHistoricalFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.SalesHistoricalFilterFPP;
import com.evvilio.common.order.SalesHistoricalParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;

import recycler.adapter.MultiTypeAdapter;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class PendingSalesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows per page query. loadOrders compares the result size against the literal 10, so both
     * values must change together.
     */
    private static final int PAGE_SIZE = 0xa;

    private RecyclerView recyclerView;
    private DrawerLayoutX drawerLayout;
    private ViewGroup labelContainer;
    private View emptyView;
    private TextView summaryText;
    private SwipeRefreshLayout refreshLayout;
    private ImageView filterImg;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Current filter. onCreate sets it from the default for this class name, and the
     * label-selection event replaces it. loadOrders builds its conditions from it, and the batch
     * screens receive it.
     */
    private SalesHistoricalLabel label;

    private MultiTypeAdapter adapter;
    /**
     * Page that the next load-more fetches. loadOrders sets it to the requested page and adds one
     * after a full page. For example, reloadPage(0) returning 10 rows leaves it at 1, so load-more
     * calls reloadPage(1).
     */
    private int pageNo = 0;
    private SalesHistoricalFilterFragment fragment;

    private void initList() {
        this.recyclerView = this.findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = (MultiTypeAdapter) new MultiTypeAdapter();
        this.adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        this.recyclerView.setAdapter(this.adapter);

        // Pull-to-refresh runs the full sync, while load-more reads the next page locally. Calling
        // refresh here means every initViews, including the one after rotation, starts a sync.
        this.refreshLayout.setOnRefreshListener(this::refresh);
        this.adapter.setLoadMore(new NoopAdapter(() -> this.reloadPage(this.pageNo)));
        this.refresh();
    }

    private void initViews() {
        this.filterImg = this.findViewById(R.id.filter_img);
        this.labelContainer = this.findViewById(R.id.label_container);
        this.emptyView = this.findViewById(R.id.empty_view);
        this.summaryText = this.findViewById(R.id.summary_text);
        this.refreshLayout = this.findViewById(R.id.refresh_layout);
        this.drawerLayout = this.findViewById(R.id.drawer_layout);
        List<TextAndId> targets = new ArrayList<>();
        targets.add(new TextAndId(R.string.merchant_review, R.id.btn_review));
        targets.add(new TextAndId(R.string.batch_invalid_order, R.id.btn_invalid));
        for (TextAndId t : targets
        ) {

            // Each label gets the id of its target, btn_review or btn_invalid, so onClick's switch
            // can tell the two apart.
            TextView tx = (TextView) LayoutInflater.from(this).inflate(R.layout.top_label_item, this.labelContainer, false);
            tx.setText(t.text);
            tx.setId(t.id);
            this.labelContainer.addView(tx);
        }
        SalesHistoricalFilterFPP capsule = new SalesHistoricalFilterFPP();
        capsule.label = this.label;
        // The filter fragment's keyword is the class name, the same key onCreate uses to obtain
        // the default label.
        capsule.keyword = this.getClassName();
        capsule.includeRefund = false;
        capsule.onlyToday = true;
        capsule.onlyMonth = true;
        capsule.showChart = true;
        capsule.showTotal = true;
        fragment = SalesHistoricalFilterFragment.newInstance(capsule);

        // replace rather than add, so running initViews again after a configuration change swaps
        // the fragment out instead of stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();

        boolean isMainAccount = PlatformPreference.INSTANCE.isMainAccount();
        boolean isBaseRole = PlatformPreference.INSTANCE.isBaseRole();
        boolean isBillingRole = PlatformPreference.INSTANCE.isBillingRole();
        // The filter icon shows only when the card is in one of the six listed modes and the
        // account is the main account or has the base or billing role. Otherwise it is GONE.
        if ((this.memberCard.isFoodMode() || this.memberCard.isDeliveryMode() || this.memberCard.isPoultrySortMode() || this.memberCard.isSupplyHkMode() || this.memberCard.isStoreMode() || this.memberCard.isPorkWholesaleDistributionMode()) && (isMainAccount || isBaseRole || isBillingRole)) {
            this.filterImg.setVisibility(View.VISIBLE);
        } else {
            this.filterImg.setVisibility(View.GONE);
        }
        this.initList();
    }

    private void refresh() {
        // Only starts the sync. The list itself reloads from the sync's completion callback.
        this.loadSummary();
    }

    private void registerEvents() {
        // Every subscription ends at DESTROY. A label choice locks the drawer, replaces the filter
        // and reloads from page 0.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_SALES_HISTORICAL_SELECT_LABEL).setOnNext(event -> {
            this.drawerLayout.lockDrawer();
            this.label = (SalesHistoricalLabel) event.getPayload();
            this.reloadPage(0);
        }).build();
        // Events that create or change orders, invalidate or recover them, review them in batch,
        // or receive payment run a full sync first.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_CREATE_ORDER_SUCCESS).setOnNext(event -> this.refresh()).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS).setOnNext(event -> this.refresh()).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_BATCH_REVIEW_SUCCESS).setOnNext(event -> this.refresh()).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_BATCH_INVALID_SUCCESS).setOnNext(event -> this.refresh()).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS).setOnNext(event -> this.refresh()).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_RECOVER_ORDER_SUCCESS).setOnNext(event -> this.refresh()).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS).setOnNext(event -> this.refresh()).build();

        // Note, additional-order and sorting edits only re-read page 0 from the local database,
        // with no sync.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS).setOnNext(event -> this.reloadPage(0)).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_ADDITIONAL_ORDER_SUCCESS).setOnNext(event -> this.reloadPage(0)).build();

        //分拣
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS).setOnNext(event -> this.reloadPage(0)).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_CANCEL_SORT_SUCCESS).setOnNext(event -> this.reloadPage(0)).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_RECOVER_SORT_SUCCESS).setOnNext(event -> this.reloadPage(0)).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_ORDER_STATUS_MODIFY_SUCCESS).setOnNext(event -> this.reloadPage(0)).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS).setOnNext(event -> this.reloadPage(0)).build();
    }

    private void loadSummary() {
        String adminAid = this.memberCard.getAid();
        Long mchId = this.subShopInfo.mch_id;
        this.refreshLayout.setRefreshing(true);
        // The progress callback stops the swipe spinner and shows a progress dialog with the
        // reported value, posted to the UI thread. The completion callback toasts an error when
        // the result is null or false. It always calls reloadPage(0), so local data is listed even
        // after a failed sync.
        SyncHelper.runSyncFlagsWithCallback(this, adminAid, mchId, 25, integer -> this.runOnUiThread(() -> {
            if (this.refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            this.showProgressDialog(integer.intValue());
        }), ((o, throwable) -> {
            if (o == null || o == false) {
                ToastUtils.showErrorWithTag(this, this.getString(R.string.sync_data_failed), throwable);
            }
            reloadPage(0);
        }));
    }

    public static void start(Context context) {
        Intent intent = new LocalIntent(context, PendingSalesActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Any click first toggles the label container when it has height. For filter_img in that
        // state, toggleViewVisibility therefore runs twice.
        if (this.labelContainer.getHeight() > 0) {
            this.toggleViewVisibility(this.labelContainer);
        }
        switch (v.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.filter_img:
                this.toggleViewVisibility(this.labelContainer);
                break;
            case R.id.btn_review:
                //销售记录非筛选
                SalesHistoricalParam param = new SalesHistoricalParam();
                param.label = this.label;
                BatchReviewActivity.start(this, param);
                break;
            case R.id.btn_invalid:
                SalesHistoricalParam invalidParam = new SalesHistoricalParam();
                invalidParam.label = this.label;
                BatchInvalidActivity.start(this, invalidParam);
                break;
            case R.id.card_view:
                OrderRecord orderRecord = (OrderRecord) v.getTag();
                // Only SortOrder and OutStockOrder records open a screen. Cards of other types do
                // nothing.
                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                    SalesOrderDetailActivity.launch(this, orderRecord);
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                    com.evvilio.poultry.ui.activity.InAndOutStockOrderDetailActivity.start(this, orderRecord, getString(R.string.out_stock_order));
                }
                break;
            case R.id.submit:
                // Unlocks the drawer that label selection locked and asks the filter fragment to
                // reload.
                this.drawerLayout.unlockDrawer();
                fragment.reload();
                break;
            case R.id.search_bar:
                PendingSalesSearchActivity.start(this, null);
                break;
        }
    }

    //监听屏幕切换事件
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In either orientation the layout is set again and initViews rebuilds the labels, the
        // fragment and a new adapter, then starts a refresh. RxBus subscriptions are not repeated
        // because they are registered only in onCreate.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                this.setContentView(R.layout.activity_pending_sales);
                this.initViews();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(this.getIntent());
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Default filter keyed by the class name, matching the keyword given to the filter
        // fragment.
        this.label = SalesHistoricalLabel.getDefault(this.getClassName());
        this.setContentView(R.layout.activity_pending_sales);
        this.initViews();
        this.registerEvents();
    }

    public void reloadPage(int pageNo) {
        // Page 0 means reset, so its items replace the list. Any other page appends.
        this.loadOrders(pageNo == 0, pageNo);
    }

    private void loadOrders(boolean isRest, int newPageNo) {
        this.pageNo = newPageNo;
        String adminAid = this.memberCard.getAid();
        Long mchId = this.subShopInfo.mch_id;
        long bptm = this.memberCard.getBptmX();
        List<WhereCondition> pending = new ArrayList<>();
        SalesHistoricalLabel salesLabel = this.label;
        // Base pending-sales conditions come from the label. When the label names data sources, a
        // Content IN condition further restricts the records.
        pending.addAll(salesLabel.getPendingSalesCondition(mchId, (int) bptm, salesLabel.orderTimeCustomDate, salesLabel.cardInfo, salesLabel.routeList));
        List<String> sources = this.label.dataSourceList;
        if (sources != null) {
            pending.add(OrderRecordDao.Properties.Content.in(sources));
        }
        PeriodTime period = salesLabel.getDeliveryTimePeriodTime((int) (bptm));
        this.addDisposable(DaoHelper.getInstance().observeOrdersByPeriodRange(
                this.memberCard.getAid(), this.subShopInfo.mch_id, period, newPageNo, PAGE_SIZE, pending.toArray(new WhereCondition[0])
        ).map(orderRecords -> {
            // When appending, the time tags of rows already shown are passed to
            // buildSimpleOrderInfosWithActivity with the new records. On reset the list is empty.
            List<String> timeTags = new ArrayList<>();
            if (!isRest) {
                List<SimpleOrderInfo> content = (List<SimpleOrderInfo>) (List) this.adapter.getItems();
                for (SimpleOrderInfo item : content) {
                    if (!TextUtils.isEmpty(item.timeTag)) {
                        timeTags.add(item.timeTag);
                    }
                }
            }
            return OrderDisplayHelper.buildSimpleOrderInfosWithActivity(this, orderRecords, timeTags, this.memberCard, mchId);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(
                (Consumer<List>) simpleOrderInfo -> {
                    if (isRest) {
                        this.adapter.setItems(simpleOrderInfo);
                    } else {
                        this.adapter.addItems(simpleOrderInfo);
                    }
                    refreshLayout.setRefreshing(false);
                    int size = simpleOrderInfo.size();
                    // An empty first page leaves the load-more state untouched. A short page marks
                    // the end; for example, 7 rows on page 2 set no-more-data and pageNo stays 2.
                    // A full page enables more and advances pageNo.
                    if (size == 0 && isRest) {
                        // 首次加载为空时不更新加载更多状态
                    } else if (size < 10) {
                        adapter.setNoMoreData(true);
                    } else {
                        adapter.setNoMoreData(false);
                        this.pageNo = this.pageNo + 0x1;
                    }
                }, (Consumer<Throwable>) throwable -> {
                    // On failure pageNo already holds the requested page, so the next load-more
                    // asks for the same page again.
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                }
        ));
    }
}
