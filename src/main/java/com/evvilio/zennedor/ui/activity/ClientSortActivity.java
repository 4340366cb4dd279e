/*
 * Shows sorting statistics grouped per client for the current activity and shop. It syncs data
 * through SyncHelper, then queries local sort-type order records that match the current
 * ClientSortLabel. It flattens their goods-sort entries, groups them by client and computes counts
 * and progress. The result is filtered by the search text, ordered by earliest order time and
 * shown in the list. A right-hand drawer hosts ClientSortFilterFragment, whose chosen label
 * arrives over RxBus and triggers a reload. The single action tag exports the loaded rows to an
 * Excel file and shares it.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientSortLabel;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.pp.ClientSortFilterFPP;
import com.evvilio.zennedor.model.pp.ManualSortPP;
import com.evvilio.zennedor.ui.adapter.ClientSortStaAdapter;
import com.evvilio.zennedor.ui.fragment.ClientSortFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.order.print.SortOrderUtil;
import app.config.AppConstants;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.WeChatShare;

import recycler.adapter.MultiTypeAdapter;
import com.view.helper.ViewTranslator;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ClientSortActivity extends BaseActivity implements View.OnClickListener {

    private ClientSortFilterFragment filterFragment;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DrawerLayout drawerLayout;
    private MultiTypeAdapter adapter;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private View titleBar;
    private TextView titleText;
    private EditText searchBar;
    private ViewGroup sortTagContainer;
    private ClientSortLabel filterLabel;
    /**
     * Holds the full, unfiltered result of the last load; searches filter this list rather than
     * querying again.
     */
    private List<ClientSortStaItem> sortItems = new ArrayList<>();
    /**
     * Kept so each new keyword can dispose the search still pending from the previous keystroke.
     */
    private Disposable searchDisposable;

    /**
     * Must run after swipeRefreshLayout is assigned in initViews, because it attaches the refresh
     * listener and starts the first sync.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.ui_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // Rows report clicks back to this activity's onClick, which reads the row's
        // ClientSortStaItem from the view tag.
        adapter.register(ClientSortStaItem.class, new ClientSortStaAdapter(this::onClick));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh passes false, so the staleness check is skipped and a full sync always
        // starts.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshIfStale(false));
        refreshIfStale(false);
    }

    private void initViews() {
        titleBar = findViewById(R.id.ui_title_bar);
        titleText = findViewById(R.id.ui_title_text);
        sortTagContainer = findViewById(R.id.ui_sort_tag_container);

        swipeRefreshLayout = findViewById(R.id.ui_swipeRefreshLayout);
        drawerLayout = findViewById(R.id.ui_drawer_layout);
        // The filter drawer starts locked closed so it cannot be swiped open; openFilterDrawer
        // unlocks it and closing it locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // 右侧抽屉滑出时同步平移内容区
                View content = drawerLayout.getChildAt(0);
                // Only the drawer tagged "right" moves the content; the drawer must carry a tag or
                // this comparison fails.
                if (drawerView.getTag().equals("right")) {
                    // Moves content left by the visible part of the drawer, e.g. width 300 at
                    // offset 0.5 gives -150.
                    float scrollxD = -drawerView.getMeasuredWidth() * slideOffset;
                    ViewTranslator.setTranslationX(content, scrollxD);
                    content.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });

        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Both the search key and every text change run a search, so results follow typing without
        // pressing search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                scheduleSearch(v.getText().toString());
            }
            // Returning true consumes every editor action, not only search.
            return true;
        });
        searchBar.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                scheduleSearch(s.toString());
            }
        });

        // Configures which sections the filter fragment shows and seeds it with the current label;
        // the fragment replaces whatever sits in R.id.container.
        ClientSortFilterFPP filterFPP = new ClientSortFilterFPP();
        filterFPP.filterLabel = this.filterLabel;
        filterFPP.deliveryTimeVisible = true;
        filterFPP.customerLabelVisible = false;
        filterFPP.routeLabelVisible = true;
        filterFPP.areaVisible = true;
        filterFPP.sellerVisible = true;
        filterFPP.selectClientVisible = true;
        filterFPP.selectKindVisible = true;
        filterFPP.selectGoodsVisible = true;
        filterFPP.goodsDisplayModeVisible = false;
        filterFragment = ClientSortFilterFragment.newInstance(filterFPP);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, filterFragment).commit();

        // Each entry becomes a tag view whose id is set to the entry's id, so onClick's switch can
        // recognise it; currently the only entry is the statistics export.
        List<TextAndId> actionList = new ArrayList<>();
        actionList.add(new TextAndId(R.string.ui_format_statistics, R.id.ui_format_statistics));
        for (TextAndId textAndId : actionList) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.app_textview_sort_tag, sortTagContainer, false);
            textView.setText(textAndId.text);
            textView.setId(textAndId.id);
            sortTagContainer.addView(textView);
        }

        initRecyclerView();
    }

    /**
     * The subscription lasts until the activity is destroyed. Each label from the filter fragment
     * closes the drawer, replaces filterLabel and reloads from the local database without a new
     * sync.
     */
    private void subscribeEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CLIENT_SORT_SELECT_LABEL)
                .setOnNext(event -> {
                    resetDrawerLock();
                    filterLabel = (ClientSortLabel) event.getPayload();
                    loadSortStatistics(false);
                })
                .build();
    }

    /**
     * Syncs every data category for the current aid and shop, then rebuilds the statistics from
     * the local database whether the sync succeeded or not.
     */
    private void requestOrderRecords() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this,
                aid, mchId, SyncHelper.FLAG_ALL,
                integer -> {
                    runOnUiThread(() -> {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // A non-negative result passes true so the load does not turn the spinner
                        // back on; a negative result passes false, which restarts the spinner
                        // while the load runs.
                        loadSortStatistics(integer >= 0);
                    });
                },
                (t, e) -> {
                    // A toast appears when no result arrived or an error was given; the load still
                    // follows so the list reflects local data.
                    if (t == null || e != null) {
                        ToastUtils.showErrorWithTag(ClientSortActivity.this, getString(R.string.hint_data_sync_fail), e);
                    }
                    loadSortStatistics(true);
                });
    }

    private void requestSortRecords() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this,
                aid, mchId, SyncHelper.FLAG_CONSUMPTION_ORDER_SORT,
                integer -> {
                    runOnUiThread(() -> {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        loadSortStatistics(integer >= 0);
                    });
                },
                (t, e) -> {
                    if (t == null || e != null) {
                        ToastUtils.showErrorWithTag(ClientSortActivity.this, getString(R.string.hint_data_sync_fail), e);
                    }
                    loadSortStatistics(true);
                });
    }

    private void onExportClick(View anchor) {
        // Sorts a copy by mchSn, so the on-screen order (by earliest order time) is left
        // unchanged.
        String exportDir = AppConstants.APP_ROOT_DIR;
        FileUtils.ensureDirectory(exportDir);
        ArrayList<ClientSortStaItem> dataSource = new ArrayList<>(sortItems);
        // 按 mchSn 排序
        Collections.sort(dataSource, new ClientSortStaItem.MchSnComparator());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        // The title combines a fixed string resource with the delivery-time range from the current
        // filter label.
        String dateRangeDescribe = filterLabel.getDeliveryTimeText(sdf);
        String exportTitle = getString(R.string.ui_client_sort_statistics_form_auth) + dateRangeDescribe;
        exportStatisticsExcel(ClientSortActivity.this, activityBrief, dataSource, exportTitle, exportDir, anchor);
    }

    /**
     * With check true, a sync is refused when the stored orderRecordQueryTime is within 180 units
     * of DateUtils.getCurrentTime(); with no cache record the time counts as 0, so any current
     * time passes.
     */
    private void refreshIfStale(boolean check) {
        if (check) {
            String aid = activityBrief.getAid();
            Long mchId = subShopInfo.mch_id;
            SomeCache someCache = DaoHelper.getInstance().findSomeCache(aid, mchId);
            long utc = someCache == null ? 0 : someCache.orderRecordQueryTime;
            long secondsElapsed = DateUtils.getCurrentTime() - utc;
            // 距上次查询时间过短时不刷新
            if (secondsElapsed <= 180L) {
                // Also stops a spinner that pull-to-refresh may have started, since no load will
                // follow to stop it.
                ToastUtils.showResource(R.string.hint_fast_operation);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
        }
        requestOrderRecords();
    }

    /**
     * Builds greenDAO conditions from filterLabel, then runs an Rx pipeline: fetch records →
     * flatten entries → kind/goods filter → group per client → apply search → show. viewRefresh
     * false means no caller started the spinner yet, so it is started here.
     */
    private void loadSortStatistics(boolean viewRefresh) {
        if (!viewRefresh) {
            swipeRefreshLayout.setRefreshing(true);
        }
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        List<WhereCondition> conditions = new ArrayList<>();
        // 只加载已生效和已核对的分拣订单
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()
        ));
        List<WhereCondition> consumptionConditions = new ArrayList<>();
        List<WhereCondition> branchConditions = new ArrayList<>();
        // A route list narrows both consumption details (by mch_auth) and branch items (by note)
        // to those routes.
        if (filterLabel.routeList != null && filterLabel.routeList.size() > 0) {
            consumptionConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(filterLabel.routeList));
            branchConditions.add(BranchItemDao.Properties.Note.in(filterLabel.routeList));
        }
        // The "All" area limits results to the logged-in account's task remarks, unless the
        // account has none; a specific area matches Address2 exactly, and an empty area adds
        // nothing.
        if (OrderTimeLabel.Route.All.getDescribe().equals(filterLabel.area)) {
            List<String> taskRemarkList = ConsumptionKeyBuilder.getAccountTaskRemarks(PlatformPreference.INSTANCE.getAccountLoginItem());
            if (taskRemarkList.size() > 0) {
                consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.in(taskRemarkList));
            }
        } else if (!TextUtils.isEmpty(filterLabel.area)) {
            consumptionConditions.add(ConsumptionDetailDao.Properties.Address2.eq(filterLabel.area));
        }
        // An empty seller or the "All" seller adds no seller condition.
        if (!TextUtils.isEmpty(filterLabel.seller) && !OrderTimeLabel.Route.All.getDescribe().equals(filterLabel.seller)) {
            consumptionConditions.add(ConsumptionDetailDao.Properties.MchName.eq(filterLabel.seller));
        }
        // Only when some client filter was set are the matching pids and branch ids looked up;
        // otherwise no pid/branch condition is added and all sort orders in the period qualify.
        if (consumptionConditions.size() > 0 || branchConditions.size() > 0) {
            // Consumption details are further limited to MchMode 0 or 1, but only on this filtered
            // path.
            consumptionConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().findConsumptionDetails(mchId, consumptionConditions.toArray(new WhereCondition[0]));
            List<String> pidList = new ArrayList<>();
            for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                pidList.add(consumptionDetail.getPrizeId());
            }
            List<Long> mchBranchIdList = new ArrayList<>();
            List<BranchItem> branchIdList = DaoHelper.getInstance().findBranchItems(branchConditions);
            for (BranchItem branchItem : branchIdList) {
                // Branch ids are de-duplicated before they are used in the IN condition.
                if (!mchBranchIdList.contains(branchItem.getMid())) {
                    mchBranchIdList.add(branchItem.getMid());
                }
            }
            WhereCondition pidWhere = OrderRecordDao.Properties.Pid.in(pidList);
            WhereCondition mchBranchIdWhere = OrderRecordDao.Properties.BranchId.in(mchBranchIdList);

            QueryBuilder<OrderRecord> queryBuilder = DaoHelper.getInstance().getOrderRecordDao().queryBuilder();
            // The pid and branch-id conditions are merged by DaoHelper.combineConditions into one
            // condition on the OrderRecord query builder.
            WhereCondition pidBranchWhere = DaoHelper.combineConditions(queryBuilder, Arrays.asList(pidWhere, mchBranchIdWhere));
            conditions.add(pidBranchWhere);
        }

        // A specific client card pins the pid, and also the branch when the card's branch id is
        // positive.
        if (filterLabel.cardInfo != null) {
            conditions.add(OrderRecordDao.Properties.Pid.eq(filterLabel.cardInfo.getPrizeId()));
            if (filterLabel.cardInfo.getBranchIdX() > 0) {
                conditions.add(OrderRecordDao.Properties.BranchId.eq(filterLabel.cardInfo.getBranchIdX()));
            }
        }

        PeriodTime periodTime = filterLabel.getPeriodTime();
        Disposable disposable = DaoHelper.getInstance().fetchOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id, periodTime, conditions, null)
                .flatMap(records -> {
                    List<GoodsSort> sortItems = new ArrayList<>();
                    for (OrderRecord record : records) {
                        // Records without a sorted list add nothing, and entries whose mid is null
                        // are dropped.
                        if (record.getSortedList() == null) {
                            continue;
                        }
                        for (GoodsSort item : record.getSortedList()) {
                            if (item.mid != null) {
                                sortItems.add(item);
                            }
                        }
                    }
                    return Flowable.just(sortItems);
                })
                .flatMap(sortItems -> filterLabel.filterByKindOrGoods(sortItems, mchId))
                .map(items -> {
                    // The pid-to-consumption-detail map supplies mchAuth and mchSn for each new
                    // client row.
                    Map<String, ConsumptionDetail> consumptionDetailMap = SortOrderUtil.mapPidToConsumptionDetail(items);
                    ArrayMap<String, ClientSortStaItem> map = new ArrayMap<>();
                    for (GoodsSort sortItem : items) {
                        // 计算名称首字母
                        sortItem.nameFL = StringUtils.getInitials(sortItem.name);
                        sortItem.pidNameFL = StringUtils.getInitials(sortItem.pidName);
                        // Entries are grouped by note1, not pid; the first entry of a group
                        // supplies pid, pidName (note1) and cardLevel (note2).
                        ClientSortStaItem item = map.get(sortItem.note1);
                        if (item == null) {
                            ConsumptionDetail consumptionDetail = consumptionDetailMap.get(sortItem.pid);
                            item = new ClientSortStaItem();
                            item.pid = sortItem.pid;
                            if (consumptionDetail != null) {
                                item.mchAuth = consumptionDetail.mch_auth;
                                item.mchSn = consumptionDetail.mch_sn;
                            }
                            item.pidName = sortItem.note1;
                            item.cardLevel = sortItem.note2;
                            item.goodsSortList = new ArrayList<>();
                            map.put(sortItem.note1, item);
                        }

                        item.goodsSortList.add(sortItem);
                        // Weight, order net and billing counts include canceled entries. Example:
                        // an active entry with num 2 and a canceled entry with num 3 give
                        // billingZhi 5, billingPiece 2, sortZhi 2, sortPiece 1, canceledZhi 3,
                        // canceledPiece 1.
                        item.sortWeight += sortItem.getActualNetX();
                        item.orderNet += sortItem.getOrderNetX();
                        item.billingZhiNumber += sortItem.getNumX();
                        item.billingPieceNumber += 1;
                        if (!sortItem.getCancelStatusX()) {
                            item.sortZhiNumber += sortItem.getNumX();
                            item.sortPieceNumber += 1;
                        } else {
                            item.canceledZhiNumber += sortItem.getNumX();
                            item.canceledPieceNumber += 1;
                        }
                    }
                    List<ClientSortStaItem> sortItems = new ArrayList<>();
                    for (ArrayMap.Entry<String, ClientSortStaItem> entry : map.entrySet()) {
                        ClientSortStaItem value = entry.getValue();
                        List<Integer> kinds = new ArrayList<>();
                        // Only non-canceled entries count toward goodsNumber, sortedNumber,
                        // distinct kinds and the earliest order time.
                        int goodsNumber = 0, sortedNumber = 0;
                        if (value.goodsSortList != null) {
                            for (GoodsSort sortItem : value.goodsSortList) {
                                // 没有取消的分拣商品
                                if (!sortItem.getCancelStatusX()) {
                                    // 以下模式按实配状态判断是否已分拣
                                    if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode()) {
                                        // 分拣商品的分拣状态为是
                                        if (sortItem.getSortedStatusX()) {
                                            sortedNumber++;
                                        }
                                    } else {
                                        // In the other modes an entry counts as sorted only when
                                        // its status string equals the Sorted value.
                                        if (GoodsSort.SortStatus.Sorted.getValue().equals(sortItem.status)) {
                                            sortedNumber++;
                                        }
                                    }
                                    // 以商品种类ID来识别
                                    if (sortItem.getGid() != null && !kinds.contains(sortItem.getGid())) {
                                        kinds.add(sortItem.getGid());
                                    }
                                    Long orderTime = sortItem.orderTime;
                                    // A minOrderTime of 0 means not yet set, so the first non-null
                                    // order time is always taken.
                                    if (orderTime != null && (value.minOrderTime == 0 || value.minOrderTime > orderTime)) {
                                        value.minOrderTime = sortItem.orderTime;
                                    }
                                    goodsNumber++;
                                }
                            }
                        }
                        value.goodsKindNumber = kinds.size();
                        // sortedGoodsKindNumber receives the number of sorted entries, while
                        // goodsKindNumber counts distinct gids.
                        value.sortedGoodsKindNumber = sortedNumber;
                        // Guards the division; with no active entries sortProgress is left as it
                        // was. Integer division truncates: 3 sorted of 4 gives 75, 2 of 3 gives
                        // 66.
                        if (goodsNumber != 0) {
                            value.sortProgress = sortedNumber * 100 / goodsNumber;
                        }
                        // Equal counts mean Sorted, which includes a client whose entries are all
                        // canceled (0 == 0). Progress strictly between 0 and 100 means Started,
                        // e.g. 75; anything else, such as 0, is Unsorted.
                        if (goodsNumber == sortedNumber) {
                            value.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
                        } else if (value.sortProgress != null && value.sortProgress > 0 && value.sortProgress < 100) {
                            value.sortStatus = GoodsSort.SortStatus.Started.getValue();
                        } else {
                            value.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
                        }
                        sortItems.add(value);
                    }
                    return sortItems;
                })
                .map(items -> {
                    // Keeps the complete list for later searches, then applies whatever text is
                    // currently in the search bar.
                    sortItems = items;
                    return filterItems(searchBar.getText().toString(), sortItems);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    showStatistics(items);
                    swipeRefreshLayout.setRefreshing(false);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    swipeRefreshLayout.setRefreshing(false);
                });
        addDisposable(disposable);
    }

    private void showStatistics(List<ClientSortStaItem> items) {
        // Sorts the given list in place by earliest order time before handing it to the adapter.
        Collections.sort(items, new ClientSortStaItem.MinOrderTimeComparator());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void resetDrawerLock() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    public void openFilterDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        // Asks the fragment to refresh each time the drawer opens.
        filterFragment.refresh();
    }

    @Override
    public void onClick(View v) {
        // Before any click is handled, the tag container is toggled if it currently has a laid-out
        // height.
        if (sortTagContainer.getHeight() > 0) {
            toggleViewVisibility(sortTagContainer);
        }
        switch (v.getId()) {
            case R.id.ui_view_back:
                finish();
                break;
            case R.id.ui_filter_btn:
                openFilterDrawer();
                break;
            case R.id.ui_select_tag:
                toggleViewVisibility(sortTagContainer);
                break;
            case R.id.ui_format_statistics:
                // Export runs only through the storage-permission callback, with the clicked view
                // as the anchor to disable.
                PermissionHelper.requestStoragePermission(self(), () -> onExportClick(v));
                break;
            case R.id.ui_the_merchant_seq: {
                // The row view carries its ClientSortStaItem as its tag; only its non-canceled
                // entries go to the manual sort screen.
                ClientSortStaItem item = (ClientSortStaItem) v.getTag();
                List<GoodsSort> sortList = new ArrayList<>();
                if (item.goodsSortList != null) {
                    for (GoodsSort value : item.goodsSortList) {
                        if (!value.getCancelStatusX()) {
                            sortList.add(value);
                        }
                    }
                }
                // 打开分拣列表
                ManualSortPP sortPP = new ManualSortPP();
                sortPP.title = item.pidName;
                sortPP.pid = item.pid;
                sortPP.detailBtnVisible = true;
                sortPP.itemNameNote1 = false;
                sortPP.sortedList = sortList;
                ManualSortActivity.start(this, sortPP);
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On either orientation the layout is inflated again and every view rebuilt, and the
        // filter resets to the default label. The RxBus subscription from onCreate stays active.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            filterLabel = ClientSortLabel.getDefault();
            setContentView(R.layout.ui_activity_client_sort);
            initViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity brief and shop info must be set before initViews, because initViews starts
        // a sync that reads aid and mch_id from them.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        filterLabel = ClientSortLabel.getDefault();
        setContentView(R.layout.ui_activity_client_sort);
        initViews();
        subscribeEvents();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ClientSortActivity.class);
        context.startActivity(intent);
    }

    /**
     * An empty keyword returns a copy of every item. Otherwise an item is kept when its pidName or
     * pidNameFL contains the keyword, case-sensitively.
     */
    private List<ClientSortStaItem> filterItems(String keyword, List<ClientSortStaItem> sortItems) {
        List<ClientSortStaItem> filteredItems = new ArrayList<>();
        if (sortItems != null) {
            for (ClientSortStaItem item : sortItems) {
                if (!TextUtils.isEmpty(keyword)) {
                    if (!TextUtils.isEmpty(item.pidName) && item.pidName.contains(keyword)) {
                        filteredItems.add(item);
                    } else if (!TextUtils.isEmpty(item.pidNameFL) && item.pidNameFL.contains(keyword)) {
                        filteredItems.add(item);
                    }
                } else {
                    filteredItems.add(item);
                }
            }
        }
        return filteredItems;
    }

    private void exportStatisticsExcel(Context context, ActivityBrief activityBrief,
                                       List<ClientSortStaItem> dataSource,
                                       String exportTitle, String exportDir,
                                       View anchor) {
        // The anchor stays disabled until the export succeeds or fails, which blocks repeated
        // exports.
        showEmptyMessage(getString(R.string.hint_export_start));
        anchor.setEnabled(false);

        Disposable disposable =
                ApiCompose.create(() -> ExcelFormBuilder.buildClientSortStaForm(context, activityBrief,
                        dataSource, exportTitle, true).readExcelList)
                        .flatMap(readExcelList -> {
                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                            String timeStr = DateUtils.format(df, DateUtils.getCurrentTime());
                            String suffix = String.format("按客户分拣统计表_%s.xlsx", timeStr);
                            File file = new File(exportDir, suffix);
                            Uri imageUri = Uri.fromFile(file);
                            try {
                                ExcelWriter.exportToFile(readExcelList, file);
                                return Flowable.just(file);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A write failure becomes a stream error, so the shared error
                                // handler below re-enables the anchor and reports it.
                                return Flowable.error(e);
                            }
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(file -> {
                            dismissPauseDialog();
                            anchor.setEnabled(true);
                            WeChatShare.shareExcelWithFileName(ClientSortActivity.this, file, "按客户分拣统计表");
                        }, throwable -> {
                            dismissPauseDialog();
                            anchor.setEnabled(true);
                            // IllegalException and EmptyException show their own message; any
                            // other error gets the generic error toast.
                            if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(self(), throwable);
                                throwable.printStackTrace();
                            }
                        });
        addDisposable(disposable);
    }

    private void scheduleSearch(String keyword) {
        // Disposing the previous search means only the newest keyword's result reaches
        // showStatistics.
        removeDisposable(searchDisposable);
        // Filtering runs on the last loaded list. Before the first load finishes, sortItems is
        // empty and an empty list is shown.
        searchDisposable = ApiCompose.create(() -> filterItems(keyword, sortItems))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    showStatistics(items);
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                });
        addDisposable(searchDisposable);
    }
}
