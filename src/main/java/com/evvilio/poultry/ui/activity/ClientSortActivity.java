/*
 * Shows sorting progress grouped by customer for the current activity and sub-shop, with a filter
 * drawer, pull-to-refresh sync and spreadsheet export. A refresh first runs a sync through
 * SyncHelper. loadSortItems then queries local order records using conditions built from the
 * current PoultryClientSortLabel, flattens their goods-sort rows, and totals them per customer. It
 * filters and orders those groups and passes them to updateSummary, which fills the six footer
 * lines and the list. The label is the shared filter state: it is reset on create and on
 * orientation change, and replaced when the filter fragment posts a selection on RxBus.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PoultryClientSortLabel;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.TextPair;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.ConsolidateOrder;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;

import app.order.print.SortOrderUtil;
import app.config.AppConstants;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.WeChatShare;
import app.common.listener.ClientSortDelegate;
import app.goods.picker.PoultryClientFilterFragment;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 按客户分拣
 */

public class ClientSortActivity extends BaseActivity implements View.OnClickListener {

    private Disposable disposable1;
    /**
     * Current activity read from PlatformPreference in onCreate; its aid, mode and time base drive
     * every query, delegate and summary layout below, so it must be set before initViews runs.
     */
    private ActivityBrief activityBrief;
    /**
     * Shared filter state read by loadSortItems, the delegate unit, exports and titles; it is
     * replaced as a whole, never edited here, by the RxBus handler and by onConfigurationChanged.
     */
    private PoultryClientSortLabel sortLabel;
    // 导出选项
    private ViewGroup labelContainer;
    private View footerView;
    private TextView titleText;
    private TextView summaryText1, summaryText2, summaryText3, summaryText4, summaryText5, summaryText6;
    // 子店信息
    private SubShopInfo subShopInfo;
    // 筛选
    private DrawerLayoutX drawerLayout;
    private PoultryClientFilterFragment filterFragment;
    // 下拉刷新
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter multiAdapter;
    private ClientSortDelegate<ClientSortStaItem> adapter;
    /**
     * Date pattern used only to build the detail screen title from the label's order time.
     */
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    // 分拣统计项目
    private List<ClientSortStaItem> sortStaItems = new ArrayList<>();

    /**
     * Builds the list and then starts the first load; it must run after the delegate's inputs
     * (activityBrief and sortLabel) are set, which initViews guarantees by calling it last.
     */
    private void initList() {
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        multiAdapter = new MultiTypeAdapter();
        // The delegate receives this activity's onClick as its listener, so row clicks arrive as
        // R.id.ll_info.
        adapter = new ClientSortDelegate<ClientSortStaItem>(
                activityBrief.getActivityMode(), this::onClick);
        // The delegate formats its rows with the label's unit, so this is updated again whenever a
        // new label arrives.
        adapter.setUnit(sortLabel.unitSetting);
        // Only ClientSortStaItem rows are registered, so updateSummary must hand the adapter a
        // list of that type.
        multiAdapter.register(ClientSortStaItem.class, adapter);
        // Pull-to-refresh passes false, so each pull always triggers a full sync instead of the
        // staleness check; the initial load below does the same.
        recyclerView.setAdapter(multiAdapter);
        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(() -> refreshIfStale(false));
        // 加载
        refreshIfStale(false);
    }

    /**
     * Binds the footer and filter views, attaches a new filter fragment and fills the label strip.
     * It is also re-run after an orientation change, so every field it assigns is rebound to the
     * fresh layout.
     */
    private void initViews() {
        footerView = findViewById(R.id.view_footer);
        titleText = findViewById(R.id.tv_title);
        summaryText1 = findViewById(R.id.tv_summary1);
        summaryText2 = findViewById(R.id.tv_summary2);
        summaryText3 = findViewById(R.id.tv_summary3);
        summaryText4 = findViewById(R.id.tv_summary4);
        summaryText5 = findViewById(R.id.tv_summary5);
        summaryText6 = findViewById(R.id.tv_summary6);
        labelContainer = findViewById(R.id.ll_label_container);
        swipeRefreshLayout = findViewById(R.id.srl_SwipeRefreshLayout);
        drawerLayout = findViewById(R.id.dl_Drawer);
        // The fragment is built from the current label so the drawer opens showing the active
        // filter; replace (not add) keeps a single fragment in the container when this runs again
        // after rotation.
        filterFragment = PoultryClientFilterFragment.newInstance(sortLabel,
                true, true, true,
                true, true, true);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fl_rightMenu, filterFragment).commit();
        // Each pair couples a string resource with a view id; the ids tv_menu and tv_filter are
        // the ones onClick maps to the statistics and detail exports.
        List<TextAndId> textAndIds = new ArrayList<>();
        textAndIds.add(new TextAndId(R.string.menu_sort, R.id.tv_menu));
        textAndIds.add(new TextAndId(R.string.text_paper, R.id.tv_filter));
        for (TextAndId textAndId : textAndIds) {
            // Inflated with attachToRoot false so the view keeps its layout params from the
            // container, then added explicitly with its id set first.
            TextView other = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.poultry_order_sort_label_item, labelContainer, false);
            other.setText(textAndId.text);
            other.setId(textAndId.id);
            labelContainer.addView(other);
        }
        this.initList();
    }

    /**
     * Subscribes to label selections from the filter fragment until the activity is destroyed. It
     * is registered once in onCreate, but the handler reads the drawerLayout and adapter fields at
     * event time, so after a rotation it acts on the rebuilt views.
     */
    private void observeLabelSelection() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_POULTRY_CLIENT_SORT_SELECT_LABEL)
                .setOnNext(event -> {
                    // The drawer is unlocked when opened from tv_drawer and locked again once a
                    // selection is made.
                    drawerLayout.lockDrawer();
                    sortLabel = (PoultryClientSortLabel) event.getPayload();
                    // 筛选的配置
                    adapter.setUnit(sortLabel.unitSetting);
                    // 加载
                    loadSortItems(false);
                }).build();
    }


    /**
     * 同步分拣数据
     */
    private void requestSummary() {
        // Pulls fresh order data for this activity and sub-shop, then always reloads the list from
        // the local database, whether or not the sync succeeded.
        String aid = activityBrief.getAid();
        Long mid = this.subShopInfo.mch_id;
        // The spinner covers the time before the first progress report; the progress callback
        // swaps it for the progress dialog.
        swipeRefreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mid,
                31, progress -> runOnUiThread(() -> {
                    // 同步进度; the local data is loaded when the sync ends
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Progress arrives off the UI thread, hence runOnUiThread before touching
                    // views.
                    showProgressDialog(progress);
                }), (result, error) -> {
                    // A null result or any error shows a failure toast, but the local load still
                    // follows so the screen shows whatever was stored before.
                    if (result == null || error != null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.text_request_order_failed), error);
                    }
                    // true tells loadSortItems not to turn the spinner back on, since the progress
                    // dialog already covered the sync.
                    loadSortItems(true);
                });
    }

    public static void launch(Context context) {
        // No extras are passed; everything the screen needs is read from PlatformPreference in
        // onCreate.
        context.startActivity(new Intent(context, ClientSortActivity.class));
    }

    /**
     * When auto is true, the sync is skipped if the cached order query time is recent; when false,
     * it always syncs. Every call in this class passes false.
     */
    private void refreshIfStale(boolean auto) {
        if (auto) {
            String aid = activityBrief.getAid();
            Long mid = this.subShopInfo.mch_id;
            SomeCache someCache = DaoHelper.getInstance()
                    .findSomeCache(aid, mid);
            // With no cache entry the query time is 0, so the duration equals the current time and
            // the sync proceeds.
            long orderRecordQueryTime = someCache == null ? 0 :
                    someCache.orderRecordQueryTime;
            long duration = DateUtils.getCurrentTime()
                    - orderRecordQueryTime;
            // Example: cached time 1000 and current time 1100 give duration 100, which is within
            // 180, so a toast is shown, the spinner is stopped and no sync runs; the unit is
            // whatever DateUtils.getCurrentTime returns.
            if (duration <= 180L) {
                // 刚同步过则不再同步
                ToastUtils.showResource(R.string.toast_pull_down_later);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
        }

        requestSummary();
    }

    /**
     * 从本地数据库加载并统计分拣项
     */
    private void loadSortItems(boolean result) {
        // Builds the order and merchant conditions from the label, then runs a reactive pipeline
        // that turns matching order records into per-customer totals. When result is false the
        // caller has shown no spinner, so one is shown here.
        if (!result)
            swipeRefreshLayout.setRefreshing(true);
        String aid = activityBrief.getAid();
        Long mid = this.subShopInfo.mch_id;
        long bptmX = activityBrief.getBptmX();
        List<WhereCondition> wheres = new ArrayList<>();
        // Only sort orders whose status is TakeEffect or Checked are counted; the other conditions
        // below narrow this set further.
        wheres.add(OrderRecordDao.Properties.OrderType
                .eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        wheres.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
        // Both periods are resolved against the activity's bptmX value; the delivery period is
        // passed to the observer separately, while the order period becomes a FinishTime range
        // only when the label defines one.
        PeriodTime deliveryTime = sortLabel.getDeliveryTimePeriodTime((int) bptmX);
        PeriodTime orderTime = sortLabel.getOrderTimePeriodTime((int) bptmX);
        if (orderTime != null) {
            wheres.add(OrderRecordDao.Properties.FinishTime.between(
                    orderTime.getStart(), orderTime.getEnd()));
        }
        // 指定路线过滤商户
        List<WhereCondition> whereConditions = new ArrayList<>();
        List<String> routeList = sortLabel.routeList;
        if (routeList != null && routeList.size() > 0) {
            whereConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(sortLabel.routeList));
        }
        AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        PlatformPreference.INSTANCE.isBillingRole();
        List<AccountItem.Task> task;
        // With tasks assigned to the logged-in account, choosing "All" for the area means all of
        // the account's areas; without tasks, "All" or an empty area adds no area condition at
        // all.
        if (accountLoginItem != null && (task = accountLoginItem.task) != null && task.size() > 0) {
            // 账号分配了任务，按任务的区域过滤商户
            if (!TextUtils.isEmpty(sortLabel.area)) {
                if (OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.area)) {
                    whereConditions.add(ConsumptionDetailDao.Properties.Address2.in(accountLoginItem.getAreaList()));
                } else {
                    whereConditions.add(ConsumptionDetailDao.Properties.Address2.eq(sortLabel.area));
                }
            }
        } else {
            if (!TextUtils.isEmpty(sortLabel.area) && !OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.area)) {
                whereConditions.add(ConsumptionDetailDao.Properties.Address2.eq(sortLabel.area));
            }
        }

        // 业务员
        if (!TextUtils.isEmpty(sortLabel.seller)
                && !OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.seller)) {
            whereConditions.add(ConsumptionDetailDao.Properties.MchName.eq(sortLabel.seller));
        }

        // The consumption-detail lookup runs only when at least one merchant condition was added.
        // In that case, only details with MchMode 0 or 1 are used, and their prize ids become an
        // IN filter on order Pid.
        if (whereConditions.size() > 0) {
            whereConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance()
                    .findConsumptionDetails(mid, whereConditions.toArray(new WhereCondition[0]));
            List<String> pidList = new ArrayList<>();
            for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                pidList.add(consumptionDetail.getPrizeId());
            }
            // Orders are then kept only for merchants that passed the route, area or seller
            // filters.
            wheres.add(OrderRecordDao.Properties.Pid.in(pidList));
        }
        // 指定消费卡过滤商户
        ConsumptionDetail cardInfo = sortLabel.cardInfo;
        // A chosen card pins the orders to that card's prize id, and to its branch when the branch
        // id is positive; this combines with any Pid IN condition above, so both must match.
        if (cardInfo != null) {
            wheres.add(OrderRecordDao.Properties.Pid.eq(cardInfo.getPrizeId()));
            if (sortLabel.cardInfo.getBranchIdX() > 0) {
                wheres.add(OrderRecordDao.Properties.BranchId.eq(sortLabel.cardInfo.getBranchIdX()));
            }
        }
        // The observer emits a list whenever the query result is produced, and each emission is
        // recomputed through the whole chain below.
        addDisposable(DaoHelper.getInstance().observeOrderRecordsByPeriod(aid, mid, deliveryTime,
                wheres.toArray(new WhereCondition[0]))
                .flatMap((Function<List<OrderRecord>, Publisher<List<GoodsSort>>>) records -> {
                    // Flattens every record's sorted list into one list, dropping rows with a null
                    // mid and records without a list.
                    List<GoodsSort> list = new ArrayList<>();
                    for (OrderRecord record : records) {
                        if (record.getSortedList() != null) {
                            for (GoodsSort goodsSort : record.getSortedList()) {
                                if (goodsSort.mid != null) {
                                    list.add(goodsSort);
                                }
                            }
                        }
                    }
                    return Flowable.just(list);
                })//filterByKindOrGoods 按品类过滤
                .flatMap((Function<List<GoodsSort>, Publisher<List<GoodsSort>>>) sorts -> {
                    // Category or goods filtering is delegated to the label and may emit
                    // asynchronously, hence flatMap rather than map.
                    return sortLabel.filterByKindOrGoods(sorts, mid);
                })
                .map((Function<List<GoodsSort>, List<ClientSortStaItem>>) sortList -> {
                    // Lookup maps built from the same rows supply merchant auth and number per pid
                    // and the goods item per gid for the totals below.
                    Map<String, ConsumptionDetail> detailMap = SortOrderUtil.mapPidToConsumptionDetail(sortList);
                    Map<Integer, GoodsItem> goodsMap = SortOrderUtil.mapGidToGoodsFromSorts(sortList);
                    // 按名字分类
                    ArrayMap<TextPair, ClientSortStaItem> sortStaItemMap = new ArrayMap<>();
                    for (GoodsSort goodsSort : sortList) {
                        // The grouping key is the name plus the order id. When the label's
                        // consolidateOrder equals Consolidate, the order id is null, so rows with
                        // the same name but different orders merge into one item. Otherwise each
                        // order gets its own item. Grouping relies on TextPair equality.
                        TextPair nameAndOid = new TextPair(goodsSort.note1,
                                ConsolidateOrder.Consolidate.getDescribe().equals(sortLabel.consolidateOrder)
                                        ? null : goodsSort.getOid());
                        ClientSortStaItem clientSortStaItem = sortStaItemMap.get(nameAndOid);
                        GoodsItem goodsItem = goodsMap.get(goodsSort.getGid());
                        // Whole-unit count: roundZhiNum takes the row's numX only when its goods
                        // item is entire-zhi, so rows of other goods add 0 to every ZhiNumber
                        // total derived from it.
                        boolean isEntireZhi = goodsItem != null && goodsItem.isEntireZhi();
                        // Weight totals below are added only when the row's unit passes
                        // GoodsItem.NumberUnit.isNumberUnit; piece counts are added regardless.
                        boolean byWeighing = GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit());
                        int roundZhiNum = isEntireZhi ? goodsSort.getNumX() : 0;
                        // The first row with a given key creates the item and fixes its pid,
                        // merchant info, name, level and name initials; later rows with the same
                        // key only add to its totals.
                        if (clientSortStaItem == null) {
                            ConsumptionDetail consumptionDetail
                                    = detailMap.get(goodsSort.pid);
                            clientSortStaItem = new ClientSortStaItem();
                            clientSortStaItem.pid = goodsSort.pid;
                            if (consumptionDetail != null) {
                                clientSortStaItem.mchAuth = consumptionDetail.mch_auth;
                                clientSortStaItem.mchSn = consumptionDetail.mch_sn;
                            }
                            clientSortStaItem.pidName = goodsSort.note1;
                            clientSortStaItem.cardLevel = goodsSort.note2;
                            clientSortStaItem.pidNameFL = StringUtils.getInitials(clientSortStaItem.pidName);
                            clientSortStaItem.goodsSortList = new ArrayList<>();
                            sortStaItemMap.put(nameAndOid, clientSortStaItem);
                        }
                        // 商户明细列表
                        clientSortStaItem.goodsSortList.add(goodsSort);
                        // 订单占用时间
                        if (goodsSort.orderTime != null
                                && (clientSortStaItem.minOrderTime == 0
                                || clientSortStaItem.minOrderTime > goodsSort.orderTime)) {
                            clientSortStaItem.minOrderTime = goodsSort.orderTime;
                        }
                        // 订货秤重
                        if (byWeighing) {
                            // Billing totals include every row, canceled or not;
                            // billingPieceNumber counts rows, one per row.
                            clientSortStaItem.billingWeight += goodsSort.getOrderNetX();
                        }
                        clientSortStaItem.billingZhiNumber += roundZhiNum;
                        clientSortStaItem.billingPieceNumber += 1;
                        // 取消重量
                        if (goodsSort.getCancelStatusX()) {
                            // 已取消
                            if (byWeighing) {
                                clientSortStaItem.canceledWeight += goodsSort.getOrderNetX();
                            }
                            clientSortStaItem.canceledZhiNumber += roundZhiNum;
                            clientSortStaItem.canceledPieceNumber += 1;
                            if (goodsSort.isSorted()) {
                                // 已分拣且取消
                                if (byWeighing) {
                                    clientSortStaItem.canceledWeightAfterSort += goodsSort.getActualNetX();
                                }
                                clientSortStaItem.canceledZhiNumberAfterSort += goodsSort.getZhiNumber();
                                clientSortStaItem.canceledPieceNumberAfterSort += goodsSort.getBoxNumber();
                            } else {
                                // 未分拣且取消
                                if (byWeighing) {
                                    clientSortStaItem.canceledWeightBeforeSort += goodsSort.getOrderNetX();
                                }
                                clientSortStaItem.canceledZhiNumberBeforeSort += roundZhiNum;
                                clientSortStaItem.canceledPieceNumberBeforeSort += 1;
                            }
                        }

                        // This condition does not test cancel status, so a row that is both sorted
                        // and canceled is also added here, besides the after-sort cancel totals;
                        // rows in TransferWriteOff status are excluded.
                        if (goodsSort.isSorted() && !GoodsSort.SortStatus.TransferWriteOff
                                .getValue().equals(goodsSort.getStatus())) {
                            // 已分拣，做帐且未取消
                            if (byWeighing) {
                                clientSortStaItem.sortWeight += goodsSort.getActualNetX();
                            }
                            clientSortStaItem.sortZhiNumber += goodsSort.getZhiNumber();
                            clientSortStaItem.sortPieceNumber += goodsSort.getBoxNumber();
                        }
                        // Unsorted totals use ordered values, since nothing has been weighed yet,
                        // and leave out canceled rows.
                        if (!goodsSort.isSorted() && !goodsSort.getCancelStatusX()) {
                            // 未分拣，未取消
                            if (byWeighing) {
                                clientSortStaItem.unsortedWeight += goodsSort.getOrderNetX();
                            }
                            clientSortStaItem.unsortedZhiNumber += roundZhiNum;
                            clientSortStaItem.unsortedPieceNumber += 1;
                        }
                        // Transfer totals use actual values, whatever the row's sort or cancel
                        // state.
                        if (GoodsSort.SortStatus.TransferWriteOff
                                .getValue().equals(goodsSort.getStatus())) {
                            // 已经分拨
                            if (byWeighing) {
                                clientSortStaItem.transferWriteOffWeight += goodsSort.getActualNetX();
                            }
                            clientSortStaItem.transferWriteOffZhiNumber += goodsSort.getZhiNumber();
                            clientSortStaItem.transferWriteOffPieceNumber += goodsSort.getBoxNumber();
                        }
                    }
                    List<ClientSortStaItem> clientSortStaItems = new ArrayList<>();
                    // Second pass: the sort status of each item is derived from its own rows, not
                    // taken from stored progress.
                    for (ClientSortStaItem itemValue : sortStaItemMap.values()) {
                        // 已完成数和总数
                        int completedCount = 0, totalCount = 0;
                        if (itemValue.goodsSortList != null) {
                            for (GoodsSort goodsSort : itemValue.goodsSortList) {
                                // 计算完成进度时跳过已取消
                                if (!goodsSort.getCancelStatusX()) {
                                    if (goodsSort.isSorted()) {
                                        completedCount++;
                                    }
                                    totalCount++;
                                }
                            }
                        }

                        if (totalCount != 0) {
                            // 进度百分比
                            itemValue.sortProgress = completedCount
                                    * 100 / totalCount;
                        }
                        // 从当前商品列表统计进度状态，而不是使用缓存中的进度状态
                        // 全部完成
                        if (totalCount == completedCount) {
                            itemValue.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
                        } else if (itemValue.sortProgress != null
                                && itemValue.sortProgress > 0
                                && itemValue.sortProgress < 100) {
                            // 进行中
                            itemValue.sortStatus = GoodsSort.SortStatus.Started.getValue();
                        } else {
                            itemValue.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
                        }
                        clientSortStaItems.add(itemValue);
                    }
                    return clientSortStaItems;
                })
                .map((Function<List<ClientSortStaItem>, List<ClientSortStaItem>>) items -> {
                    // Removes items that fail the label's completion-status filter; the iterator's
                    // remove lets the list be trimmed in place.
                    Iterator<ClientSortStaItem> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        ClientSortStaItem clientSortStaItem = iterator.next();
                        if (!sortLabel.matchCompleteStatus(clientSortStaItem)) {
                            iterator.remove();
                        }
                    }
                    return items;
                })
                .map((Function<List<ClientSortStaItem>, List<ClientSortStaItem>>) items -> {
                    // 需要排序
                    if (OrderSortType.CustomerNumber.getDescribe().equals(sortLabel.sortType)) {
                        // 按顾客编号排序
                        Collections.sort(items, new ClientSortStaItem.MchSnComparator());
                    } else {
                        // 按订单占用时间排序
                        Collections.sort(items, new ClientSortStaItem.MinOrderTimeComparator());
                    }
                    return items;
                })
                // 只能在IO线程中运行计算
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    // The field is replaced, not merged, so exports and detail clicks always see
                    // the list from the latest emission.
                    sortStaItems = items;
                    // 更新统计汇总
                    updateSummary(items);
                    swipeRefreshLayout.setRefreshing(false);
                }, error -> {
                    // 发生错误
                    ToastUtils.showError(this, error);
                    // Errors only stop the spinner and show a toast; the previous list and summary
                    // stay on screen.
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }

    /**
     * 更新底部统计汇总
     */
    private void updateSummary(List<ClientSortStaItem> sortStaItems) {
        // Adds up the per-customer totals and writes six footer lines, then hands the list to the
        // adapter. A label without a unit falls back to the public weight unit.
        String unit = sortLabel.unitSetting;
        if (unit == null) {
            unit = GoodsItem.WeightUnit.getPublicWeightUnit();
        }
        //订单统计
        long weightBill = 0;
        long weightCanceledBefore = 0;
        long weightCanceledAfter = 0;
        long movedWeight = 0;
        long unsortedWeight = 0;
        int completedWeight = 0;
        long billZhiNumber = 0;
        long billPieceNumber = 0;
        long canceledZhiNumberBeforeSort = 0;
        long canceledPieceNumberBeforeSort = 0;
        long completedZhiNumber = 0;
        long completedPieceNumber = 0;
        long canceledZhiNumberAfterSort = 0;
        long canceledPieceNumberAfterSort = 0;
        long unsortedZhiNumber = 0;
        long unsortedPieceNumber = 0;
        long movedZhiNumber = 0;
        long movedPieceNumber = 0;

        // Each footer figure is the sum of the matching field over the filtered items, so
        // customers removed by the status filter are not counted.
        for (ClientSortStaItem item : sortStaItems) {
            weightBill += item.billingWeight;
            billZhiNumber += item.billingZhiNumber;
            billPieceNumber += item.billingPieceNumber;

            canceledZhiNumberBeforeSort += item.canceledZhiNumberBeforeSort;
            canceledPieceNumberBeforeSort += item.canceledPieceNumberBeforeSort;
            weightCanceledBefore += item.canceledWeightBeforeSort;

            weightCanceledAfter += item.canceledWeightAfterSort;
            canceledZhiNumberAfterSort += item.canceledZhiNumberAfterSort;
            canceledPieceNumberAfterSort += item.canceledPieceNumberAfterSort;

            completedWeight += item.sortWeight;
            completedZhiNumber += item.sortZhiNumber;
            completedPieceNumber += item.sortPieceNumber;

            unsortedWeight += item.unsortedWeight;
            unsortedZhiNumber += item.unsortedZhiNumber;
            unsortedPieceNumber += item.unsortedPieceNumber;

            movedWeight += item.transferWriteOffWeight;
            movedZhiNumber += item.transferWriteOffZhiNumber;
            movedPieceNumber += item.transferWriteOffPieceNumber;
        }
        //总计
        String weightBillContent = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper
                .roundWeightDown(unit, weightBill)) + unit;
        String zhiBillContent = billZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
        String pieceBillContent = billPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
        //分拣前取消
        String cancelWeightBeforeContent = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper
                .roundWeightDown(unit, weightCanceledBefore)) + unit;
        String cancelZhiBeforeContent = canceledZhiNumberBeforeSort + GoodsItem.WeightUnit.ZHI.getValue();
        String cancelPieceBeforeContent = canceledPieceNumberBeforeSort + GoodsItem.WeightUnit.JIAN.getValue();
        //已分拣
        String completedWeightContent = OrderDisplayHelper.formatGoodsNumber(unit, (long) completedWeight) + unit;
        String completedZhiContent = completedZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
        String completedPieceContent = completedPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
        //未分拣
        String unsortedWeightContent = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper
                .roundWeightDown(unit, unsortedWeight)) + unit;
        String unsortedZhiContent = unsortedZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
        String unsortedPieceContent = unsortedPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
        //分拣后取消
        String cancelWeightAfterContent = OrderDisplayHelper.formatGoodsNumber(unit, weightCanceledAfter) + unit;
        String cancelZhiAfterContent = canceledZhiNumberAfterSort + GoodsItem.WeightUnit.ZHI.getValue();
        String cancelPieceAfterContent = canceledPieceNumberAfterSort + GoodsItem.WeightUnit.JIAN.getValue();
        //已分拨
        String movedWeightContent = OrderDisplayHelper.formatGoodsNumber(unit, movedWeight) + unit;
        String movedZhiContent = movedZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
        String movedPieceContent = movedPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

        List<String> summary1 = new ArrayList();
        List<String> summary2 = new ArrayList();
        List<String> summary3 = new ArrayList();
        List<String> summary4 = new ArrayList();
        List<String> summary5 = new ArrayList();
        List<String> summary6 = new ArrayList();

        // In pork wholesale distribution mode each line shows weight and pieces. Otherwise,
        // billing, before-sort cancel and unsorted show zhi and pieces, and the three actual-value
        // lines show weight, zhi and pieces.
        if (activityBrief.isPorkWholesaleDistributionMode()) {
            summary1.add(weightBillContent);
            summary1.add(pieceBillContent);
            summary2.add(cancelWeightBeforeContent);
            summary2.add(cancelPieceBeforeContent);
            summary3.add(completedWeightContent);
            summary3.add(completedPieceContent);
            summary4.add(unsortedWeightContent);
            summary4.add(unsortedPieceContent);
            summary5.add(cancelWeightAfterContent);
            summary5.add(cancelPieceAfterContent);
            summary6.add(movedWeightContent);
            summary6.add(movedPieceContent);
        } else {
            summary1.add(zhiBillContent);
            summary1.add(pieceBillContent);
            summary2.add(cancelZhiBeforeContent);
            summary2.add(cancelPieceBeforeContent);
            summary3.add(completedWeightContent);
            summary3.add(completedZhiContent);
            summary3.add(completedPieceContent);
            summary4.add(unsortedZhiContent);
            summary4.add(unsortedPieceContent);
            summary5.add(cancelWeightAfterContent);
            summary5.add(cancelZhiAfterContent);
            summary5.add(cancelPieceAfterContent);
            summary6.add(movedWeightContent);
            summary6.add(movedZhiContent);
            summary6.add(movedPieceContent);
        }
        // Parts are joined with "/", for example a count of 3 zhi and 5 pieces becomes the zhi
        // text, a slash, then the piece text.
        String weightContent1 = TextUtils.join("/", summary1);
        String weightContent2 = TextUtils.join("/", summary2);
        String weightContent3 = TextUtils.join("/", summary3);
        String weightContent4 = TextUtils.join("/", summary4);
        String weightContent5 = TextUtils.join("/", summary5);
        String weightContent6 = TextUtils.join("/", summary6);
        // The pattern matches integers or decimals such as 12 or 12.50, so the numbers are
        // highlighted in orange while the unit text around them is not.
        OrderDisplayHelper.setHighlightedText(summaryText1, weightContent1, "\\d+(?:\\.\\d+)?", true, R.color.colorOrange);
        OrderDisplayHelper.setHighlightedText(summaryText2, weightContent2, "\\d+(?:\\.\\d+)?", true, R.color.colorOrange);
        OrderDisplayHelper.setHighlightedText(summaryText3, weightContent3, "\\d+(?:\\.\\d+)?", true, R.color.colorOrange);
        OrderDisplayHelper.setHighlightedText(summaryText4, weightContent4, "\\d+(?:\\.\\d+)?", true, R.color.colorOrange);
        OrderDisplayHelper.setHighlightedText(summaryText5, weightContent5, "\\d+(?:\\.\\d+)?", true, R.color.colorOrange);
        OrderDisplayHelper.setHighlightedText(summaryText6, weightContent6, "\\d+(?:\\.\\d+)?", true, R.color.colorOrange);

        // The list is shown only after the footer is built, from the same filtered and sorted
        // items.
        multiAdapter.setItems(sortStaItems);
        multiAdapter.notifyChanged(true);
    }

    @Override
    public void onClick(View v) {
        // While the label strip is visible, any click first hides it and then performs its own
        // action.
        if (labelContainer.getHeight() > 0) {
            // 标签显示后，点击隐藏
            toggleViewVisibility(labelContainer);
        }
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Opening the filter unlocks the drawer; the RxBus handler locks it again after a
            // selection.
            case R.id.tv_drawer:
                drawerLayout.unlockDrawer();
                filterFragment.refreshLabels();
                break;
            case R.id.tv_filter: {
                String outputDir = AppConstants.APP_ROOT_DIR;
                FileUtils.ensureDirectory(outputDir);
                // Exports sort a copy by customer number, leaving the on-screen order untouched.
                ArrayList<ClientSortStaItem> list = new ArrayList<>(sortStaItems);
                Collections.sort(list, new ClientSortStaItem.MchSnComparator());
                // The title is a string resource followed by the label's order time in
                // year-month-day form.
                String start = sortLabel.getOrderTimeText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA));
                String title = getString(R.string.title_by_customers) + start;
                // tv_filter starts the detail export, while tv_menu below starts the statistics
                // export; both use the same title and output folder.
                exportDetail(this, activityBrief, list, title, outputDir, v);
                break;
            }
            case R.id.tv_menu: {
                String outputDir = AppConstants.APP_ROOT_DIR;
                FileUtils.ensureDirectory(outputDir);
                ArrayList<ClientSortStaItem> list = new ArrayList<>(sortStaItems);
                Collections.sort(list, new ClientSortStaItem.MchSnComparator());
                String start = sortLabel.getOrderTimeText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA));
                String title = getString(R.string.title_by_customers) + start;
                exportStatistics(this, activityBrief, list, title, outputDir, v);
                break;
            }
            case R.id.ll_info:
                // The row view's tag must hold its ClientSortStaItem, since the cast here has no
                // fallback.
                ClientSortStaItem clientSortStaItem = (ClientSortStaItem) v.getTag();
                ClientSortDetailActivity.start(this,
                        clientSortStaItem,
                        getString(R.string.title_client_sort_detail,
                                sortLabel.getOrderTimeText(monthDayFormat)));
                break;
            case R.id.tv_info:
                toggleViewVisibility(labelContainer);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // On either orientation the filter resets to default and the whole screen is rebuilt.
        // initViews reattaches a fresh filter fragment and initList reloads with a full sync, so
        // any chosen filter is lost.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                || orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 横竖切换
            sortLabel = PoultryClientSortLabel.getDefault();
            // The RxBus subscription is not registered again here; the one from onCreate keeps
            // working because it reads the rebuilt fields at event time.
            setContentView(R.layout.poultry_client_sort_activity);
            initViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three fields must be set before initViews, which builds the delegate from
        // activityBrief and sortLabel and starts a load that reads the sub-shop's mch_id.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        sortLabel = PoultryClientSortLabel.getDefault();
        setContentView(R.layout.poultry_client_sort_activity);
        initViews();
        // Registered after initViews because its handler uses the drawer and adapter created
        // there.
        observeLabelSelection();

    }

    /***
     * 导出汇总
     * @param context 上下文
     * @param brief 活动
     * @param stas  分拣统计项
     * @param title 标题
     * @param outputDir 输出文件夹
     */
    private void exportStatistics(Context context, ActivityBrief brief,
                                  List<ClientSortStaItem> stas, String title,
                                  String outputDir, View v) {
        // Shows a busy message and disables the clicked view until the export finishes, so it
        // cannot be started twice; both outcomes below re-enable it.
        showEmptyMessage(getString(R.string.dialog_export_under_way));
        v.setEnabled(false);
        // The spreadsheet rows are built inside the Flowable, so the build runs on the schedulers
        // applied below rather than during the click.
        addDisposable(ApiCompose.create(() ->
                ExcelFormBuilder.buildClientSortStaForm(context, brief, stas, title, true).readExcelList)
                .flatMap(excelRows -> {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    // The file name carries the current date as year, month and day digits, so
                    // exports on the same day produce the same name in the output folder.
                    String fileName = String.format("按客户分拣统计表_%s.xlsx",
                            DateUtils.format(format, DateUtils.getCurrentTime()));
                    File file = new File(outputDir, fileName);
                    Uri.fromFile(file);
                    // A write failure is turned into an error emission so it reaches the
                    // subscriber's error branch instead of escaping the lambda.
                    try {
                        ExcelWriter.exportToFile(excelRows, file);
                        return Flowable.just(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.<File>error(e);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    // On success the written file is passed to the share helper under the
                    // statistics table name.
                    WeChatShare.shareExcelWithFileName(this, file, "按客户分拣统计表");
                }, error -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    // IllegalException and EmptyException carry user-facing text and are shown as
                    // is; other errors get the generic error toast.
                    if (error instanceof IllegalException
                            || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                        error.printStackTrace();
                    }
                }));
    }

    /***
     * 导出明细
     * @param context 上下文
     * @param stas  分拣统计项
     * @param dir 输出文件夹
     */
    private void exportDetail(Context context, ActivityBrief brief,
                              List<ClientSortStaItem> stas, String title,
                              String dir, View v) {
        // Same flow as exportStatistics, but rows come from the customer detail form builder and
        // the file and share name use the detail table name.
        showEmptyMessage(getString(R.string.dialog_export_under_way));
        v.setEnabled(false);
        // The form is built with the same arguments as the statistics export, including the
        // trailing true flag.
        addDisposable(ApiCompose.create(() ->
                ExcelFormBuilder.buildCustomerSortForm(context, brief, stas, title, true).readExcelList)
                .flatMap(excelRows -> {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    String fileName = String.format("按客户分拣明细表_%s.xlsx",
                            DateUtils.format(format, DateUtils.getCurrentTime()));
                    // The file goes to the directory passed in; the caller ensures that directory
                    // exists before calling.
                    File file = new File(dir, fileName);
                    Uri.fromFile(file);
                    try {
                        ExcelWriter.exportToFile(excelRows, file);
                        return Flowable.just(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.<File>error(e);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    // Share is reached only after a successful write, with the dialog dismissed
                    // and the view re-enabled first.
                    WeChatShare.shareExcelWithFileName(this, file, "按客户分拣明细表");
                }, error -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    // Error handling matches exportStatistics: known exceptions show their
                    // message, others show a generic error and print the stack trace.
                    if (error instanceof IllegalException
                            || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                        error.printStackTrace();
                    }
                }));
    }
}
