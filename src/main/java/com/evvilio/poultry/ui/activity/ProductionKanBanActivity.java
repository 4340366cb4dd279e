/*
 * Shows a production kanban with one row per effective card record of this merchant, summarising
 * the sort-order goods that fall within the current filter's periods. loadData syncs orders
 * through SyncHelper, then loadKanBanItems reads order records from the local database, keeps each
 * card's goods, tallies counts, weights and progress per row, sorts the rows and hands them to the
 * MultiTypeAdapter. Row taps reach onClick, which picks a goods, client or route view from the
 * card's mch_auth mode, builds it on an Rx chain and starts the matching list activity. The shared
 * sortLabel drives periods, ordering and units and is replaced by RxBus filter events; other RxBus
 * events and card freezing trigger a reload. onCreate must read activityBrief and subShopInfo
 * before initViews, because initViews starts the first load, which reads them.
 */
package com.evvilio.poultry.ui.activity;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.zennedor.model.PoultryClientSortLabel;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.ConsolidateOrder;
import com.evvilio.network.model.enums.KanBanStaMode;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.GoodsSortPartListParam;
import com.evvilio.poultry.model.KanBanStaItem;
import com.evvilio.poultry.model.RouteSummaryPartListParam;
import com.evvilio.poultry.model.RouteSummaryStaItem;

import app.order.print.SortOrderUtil;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;
import app.common.listener.KanbanStatDelegate;
import app.goods.picker.SummaryFilterFragment;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implements View.OnClickListener so the header labels and the KanbanStatDelegate rows, which
 * receive this::onClick, share one dispatcher keyed by view id.
 */
public class ProductionKanBanActivity extends BaseActivity implements View.OnClickListener {
    private ViewGroup labelContainer;
    private SwipeRefreshLayout refreshLayout;
    private DrawerLayoutX drawerLayout;
    private View emptyView;
    private TextView titleText;

    private SummaryFilterFragment filterFragment;
    /**
     * Kept as a field so that a new sortLabel's unitSetting can be pushed to the row delegate
     * without rebuilding the adapter.
     */
    private KanbanStatDelegate sortLabelAdapter;
    /**
     * Current filter and sort settings. It starts as the default, is replaced by
     * MSG_ID_ROUTE_SUMMARY_STA_SELECT_LABEL events and is reset to the default on an orientation
     * change. Every load reads it, and it is passed on to each list screen opened from here.
     */
    private PoultryClientSortLabel sortLabel;
    /**
     * activityBrief and subShopInfo are read from PlatformPreference in onCreate and supply the
     * aid and mch_id that every query and sync here is scoped to.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private MultiTypeAdapter kanBanAdapter;
    /**
     * Last list delivered to the adapter; it is assigned only after a successful load.
     */
    private List<KanBanStaItem> kanBanItems;

    /**
     * Builds the per-goods view of one row and opens GoodsSortPartListActivity. The row's goods
     * are wrapped in a GoodsSortPartListParam titled with the row's username. Their statistic
     * items are then ordered by a KindComparator built from the merchant's kind items and the
     * goods records for the gids involved.
     */
    private void openGoodsSortList(final KanBanStaItem item) {
        // Captured into a final local so the deferred lambdas below can use the merchant id.
        final Long mch_id = this.subShopInfo.mch_id;
        this.addDisposable(
                ApiCompose.create(() -> {
                    // Works on a copy of the row's goods; a null list becomes an empty one, so the
                    // later steps need no null check.
                    List<GoodsSort> goodsSorts = new ArrayList<>();
                    List<GoodsSort> src = item.goodsSorts;
                    if (src != null) {
                        goodsSorts.addAll(src);
                    }
                    return goodsSorts;
                }).map(tmpGoodsSorts -> {
                    GoodsSortPartListParam param = new GoodsSortPartListParam();
                    param.title = item.username;
                    param.sortList = tmpGoodsSorts;
                    // staItemList is derived from the same goods and is the list that gets sorted
                    // below; sortList keeps the copy's order.
                    param.staItemList = GoodsSortStaItem.getGoodsSortStaItemList(tmpGoodsSorts);
                    return param;

                }).flatMap(goodsSortPartListParam -> {
                    List<GoodsSortStaItem> staItemList = goodsSortPartListParam.staItemList;
                    // The gids of the statistic items decide which goods records are loaded for
                    // the comparator.
                    List<Integer> gidList = GoodsSortStaItem.getGidList(staItemList);

                    // zip pairs one emission from each DAO source and feeds the pair to the
                    // KindComparator constructor. The resulting comparator then sorts staItemList
                    // in place through applyKindComparator.
                    return Flowable.zip(
                            DaoHelper.getInstance().fetchMchKindItems(mch_id),
                            DaoHelper.getInstance().loadGoodsItemsByIds(gidList),
                            GoodsSortStaItem.KindComparator::new)
                            .map(comparator -> applyKindComparator(goodsSortPartListParam, comparator));
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        itemParam -> {
                            // The current sortLabel goes along so the list screen works with the
                            // same filter settings.
                            GoodsSortPartListActivity.start(ProductionKanBanActivity.this, itemParam, sortLabel);
                        },
                        throwable -> ToastUtils.showError(ProductionKanBanActivity.this, throwable)
                )
        );
    }

    /**
     * Builds the per-route view of one row. Goods are grouped into client items, and client items
     * are grouped into routes by mchAuth. Each route's figures are totalled, client counts are
     * added from the local database and label counts from the platform, and then
     * RouteSummaryPartListActivity opens.
     */
    private void openRouteSummaryList(final KanBanStaItem item) {
        final Long mch_id = this.subShopInfo.mch_id;
        this.addDisposable(ApiCompose.create(() -> {
            List<GoodsSort> goodsSorts = new ArrayList<>();
            List<GoodsSort> src = item.goodsSorts;
            if (src != null) {
                goodsSorts.addAll(src);
            }
            return goodsSorts;
        }).map(tmpGoodsSorts -> ClientSortStaItem.getClientSortStaItemList(tmpGoodsSorts, sortLabel.consolidateOrder)).map(clientSortStaItems -> {
            // Clients are ordered by customer number when the sort type matches
            // OrderSortType.CustomerNumber, and by earliest order time otherwise. This order
            // carries into each route's clientSortStaItems.
            if (OrderSortType.CustomerNumber.getDescribe().equals(sortLabel.sortType)) {
                Collections.sort(clientSortStaItems, new ClientSortStaItem.MchSnComparator());
            } else {
                Collections.sort(clientSortStaItems, new ClientSortStaItem.MinOrderTimeComparator());
            }
            return clientSortStaItems;

        }).map(clientSortStaItems -> {
            // mchAuth serves as the route name, and clients with an empty mchAuth are left out of
            // every route. ArrayMap iterates in its own key order rather than insertion order, so
            // the route list does not follow the client order.
            Map<String, RouteSummaryStaItem> routeSummaryStaItemMap = new ArrayMap<>();
            for (ClientSortStaItem staItem : clientSortStaItems) {
                if (!TextUtils.isEmpty(staItem.mchAuth)) {
                    RouteSummaryStaItem routeSummaryStaItem = routeSummaryStaItemMap.get(staItem.mchAuth);
                    if (routeSummaryStaItem == null) {
                        // The first client of a route creates its entry with empty lists, so the
                        // additions below never meet null.
                        routeSummaryStaItem = new RouteSummaryStaItem();
                        routeSummaryStaItem.name = staItem.mchAuth;
                        // 初始化路线商品集合
                        routeSummaryStaItem.goodsSortList = new ArrayList<>();
                        routeSummaryStaItem.clientSortStaItems = new ArrayList<>();
                        routeSummaryStaItemMap.put(staItem.mchAuth, routeSummaryStaItem);
                    }
                    // Each route figure is the plain sum of the same figure over its clients. For
                    // example, clients with sort weights 12 and 8 give a route sortWeight of 20.
                    routeSummaryStaItem.orderNet += staItem.getOrderNet();
                    routeSummaryStaItem.billingWeight += staItem.getBillingWeight();
                    routeSummaryStaItem.billingZhiNumber += staItem.getBillingZhiNumber();
                    routeSummaryStaItem.billingPieceNumber += staItem.getBillingPieceNumber();
                    routeSummaryStaItem.canceledWeight += staItem.getCanceledWeight();
                    routeSummaryStaItem.canceledZhiNumber += staItem.getCanceledZhiNumber();
                    routeSummaryStaItem.canceledPieceNumber += staItem.getCanceledPieceNumber();
                    routeSummaryStaItem.canceledWeightAfterSort += staItem.getCanceledWeightAfterSort();
                    routeSummaryStaItem.canceledZhiNumberAfterSort += staItem.getCanceledZhiNumberAfterSort();
                    routeSummaryStaItem.canceledPieceNumberAfterSort += staItem.getCanceledPieceNumberAfterSort();
                    routeSummaryStaItem.canceledWeightBeforeSort += staItem.getCanceledWeightBeforeSort();
                    routeSummaryStaItem.canceledZhiNumberBeforeSort += staItem.getCanceledZhiNumberBeforeSort();
                    routeSummaryStaItem.canceledPieceNumberBeforeSort += staItem.getCanceledPieceNumberBeforeSort();
                    routeSummaryStaItem.sortWeight += staItem.getSortWeight();
                    routeSummaryStaItem.sortZhiNumber += staItem.getSortZhiNumber();
                    routeSummaryStaItem.sortPieceNumber += staItem.getSortPieceNumber();
                    routeSummaryStaItem.unsortedWeight += staItem.getUnsortedWeight();
                    routeSummaryStaItem.unsortedZhiNumber += staItem.getUnsortedZhiNumber();
                    routeSummaryStaItem.unsortedPieceNumber += staItem.getUnsortedPieceNumber();
                    routeSummaryStaItem.transferWriteOffWeight += staItem.getTransferWriteOffWeight();
                    routeSummaryStaItem.transferWriteOffZhiNumber += staItem.getTransferWriteOffZhiNumber();
                    routeSummaryStaItem.transferWriteOffPieceNumber += staItem.getTransferWriteOffPieceNumber();
                    // 合并路线商品
                    List<GoodsSort> goodsSorts = staItem.getGoodsSortList();
                    // The goods of every client on the route are pooled, so the progress below
                    // counts them all.
                    routeSummaryStaItem.goodsSortList.addAll(goodsSorts);
                    routeSummaryStaItem.clientSortStaItems.add(staItem);
                }
            }
            List<RouteSummaryStaItem> routeSummaryStaItemList = new ArrayList<>(routeSummaryStaItemMap.values());
            for (RouteSummaryStaItem routeSummaryStaItem : routeSummaryStaItemList) {
                List<WhereCondition> whereConditionList = new ArrayList<>();
                // Counts effective card records whose mode is 0 or 1 and whose mch_auth equals the
                // route name. The count becomes totalClientCount, beside clientCount, which is the
                // number of this row's clients on the route.
                whereConditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                whereConditionList.add(ConsumptionDetailDao.Properties.Mch_auth.eq(routeSummaryStaItem.name));
                whereConditionList.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));

                // One DAO count runs per route inside this map step.
                long consumptionDetailCount = DaoHelper.getInstance()
                        .countConsumptionDetails(mch_id, null,
                                whereConditionList.toArray(new WhereCondition[0]));

                routeSummaryStaItem.clientCount = (routeSummaryStaItem.clientSortStaItems != null) ? routeSummaryStaItem.clientSortStaItems.size() : 0;
                routeSummaryStaItem.totalClientCount = consumptionDetailCount;

                // Progress counts only non-cancelled goods. For example, 3 sorted out of 4 gives
                // 300 / 4 = 75. Integer division truncates, so 2 of 3 gives 66.
                int totalCount = 0;
                int sortCount = 0;
                if (routeSummaryStaItem.goodsSortList != null) {
                    for (GoodsSort goodsSort : routeSummaryStaItem.goodsSortList) {
                        if (!goodsSort.getCancelStatusX()) {
                            if (goodsSort.isSorted()) {
                                sortCount++;
                            }
                            totalCount++;
                        }
                    }
                }
                // 分拣进度百分比（不含退单商品）
                if (totalCount != 0) {
                    routeSummaryStaItem.sortProgress = (sortCount * 100) / totalCount;
                }

                // Equal counts mean Sorted, including 0 of 0. A progress strictly between 0 and
                // 100 means Started. Anything else, such as 0 sorted out of 5, is Unsorted.
                if (totalCount == sortCount) {
                    routeSummaryStaItem.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
                } else if (routeSummaryStaItem.sortProgress != null && routeSummaryStaItem.sortProgress > 0 && routeSummaryStaItem.sortProgress < 100) {
                    routeSummaryStaItem.sortStatus = GoodsSort.SortStatus.Started.getValue();
                } else {
                    routeSummaryStaItem.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
                }
            }
            return routeSummaryStaItemList;

        }).flatMap(routeSummaryStaItemList -> IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(itemInfos -> fillRouteLabelCounts(routeSummaryStaItemList, itemInfos))

        ).map(routeSummaryItems -> {
            RouteSummaryPartListParam param = new RouteSummaryPartListParam();
            // The param is titled with the row's username, not with any single route.
            param.routeName = item.username;
            param.routeItems = routeSummaryItems;
            return param;

        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        itemParam -> RouteSummaryPartListActivity.start(ProductionKanBanActivity.this, itemParam, sortLabel),
                        throwable -> ToastUtils.showError(ProductionKanBanActivity.this, throwable)));
    }

    /**
     * Kanban rows come from this merchant's card records with mode 5 and effective status. A card
     * frozen through updateCardStatus therefore drops out on the next load.
     */
    private List<ConsumptionDetail> getConsumptionDetails() {
        Long mch_id = this.subShopInfo.mch_id;

        // 只查询有效的卡
        List<WhereCondition> whereConditionList = new ArrayList<>();
        whereConditionList.add(ConsumptionDetailDao.Properties.MchMode.eq(5));
        whereConditionList.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));

        return DaoHelper.getInstance().findConsumptionDetails(mch_id, whereConditionList.toArray(new WhereCondition[0]));
    }



    /**
     * Changes one card's status on the platform through cardRename, keyed by the record's prize
     * id. The tapped view stays disabled while the request runs and is re-enabled on either
     * outcome. On success the record is updated and saved locally, and MSG_ID_RENAME_SUCCESS is
     * posted.
     */
    private void updateCardStatus(ConsumptionDetail detail, int cardStatus, String tipsText, final View view) {
        view.setEnabled(false);
        // tipsText names the action in both the progress message and the result toasts.
        this.showEmptyMessage((CharSequence) this.getString(R.string.msg_updating_card_status, tipsText));
        CardUserParam cardUserParam = new CardUserParam();
        cardUserParam.card_status = cardStatus;
        this.addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), detail.getPrizeId(), cardUserParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        basePlatformResponse -> {
                            view.setEnabled(true);
                            ToastUtils.show(ProductionKanBanActivity.this.getString(R.string.ok_msg_card_status, tipsText));
                            ProductionKanBanActivity.this.dismissPauseDialog();
                            // The local record changes only after the platform accepts the
                            // request, so the stored status follows the server's answer.
                            detail.cardStatus = cardUserParam.card_status;
                            DaoHelper.getInstance().saveConsumptionDetail(detail);
                            // registerEvents listens for this id and calls loadKanBanItems(false),
                            // so the frozen card disappears from the list.
                            RxBus.getInstance().post(EventId.MSG_ID_RENAME_SUCCESS, detail);
                        }, throwable -> {
                            view.setEnabled(true);
                            ToastUtils.showErrorWithTag(ProductionKanBanActivity.this, ProductionKanBanActivity.this.getString(R.string.tips_misc_error, tipsText), throwable);
                            ProductionKanBanActivity.this.dismissPauseDialog();
                        }
                )
        );
    }

    /**
     * Replaces the adapter's whole list and redraws every row.
     */
    private void showItems(List<KanBanStaItem> kanBanStaItems) {
        kanBanAdapter.setItems(kanBanStaItems);
        kanBanAdapter.notifyDataSetChanged();
    }

    /**
     * Syncs order data for the current aid and merchant, then rebuilds the rows from the database.
     * The progress callback hides the pull-to-refresh spinner and shows a progress dialog instead.
     * The completion callback reports a failure but reloads either way, so the list still shows
     * whatever is stored locally.
     */
    private void loadData() {
        String aid = this.activityBrief.getAid();
        Long mch_id = this.subShopInfo.mch_id;
        this.refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 31,
                syncFlag -> ProductionKanBanActivity.this.runOnUiThread(() -> {
                    if (ProductionKanBanActivity.this.refreshLayout.isRefreshing()) {
                        ProductionKanBanActivity.this.refreshLayout.setRefreshing(false);
                    }
                    ProductionKanBanActivity.this.showProgressDialog(syncFlag);
                }),
                (result, throwable) -> {
                    // A null result counts as a failure even without a throwable.
                    if (result == null || throwable != null) {
                        ToastUtils.showErrorWithTag(ProductionKanBanActivity.this, ProductionKanBanActivity.this.getString(R.string.tips_load_order_fail), throwable);
                    }

                    // Passing true skips turning the spinner back on, since the sync progress was
                    // shown through the dialog.
                    ProductionKanBanActivity.this.loadKanBanItems(true);
                }
        );
    }

    /**
     * Builds the per-client view of one row: a single RouteSummaryStaItem named after the row,
     * holding all its goods and its client items. It then opens ClientSortPartListActivity with
     * both boolean options false.
     */
    private void openClientSortList(final KanBanStaItem item) {
        this.addDisposable(ApiCompose.create(() -> {
            List<GoodsSort> goodsSorts = new ArrayList<>();
            List<GoodsSort> src = item.goodsSorts;
            if (src != null) {
                goodsSorts.addAll(src);
            }
            return goodsSorts;
        })
                .map(tmpGoodsSorts -> {
                    RouteSummaryStaItem routeSummaryStaItem = new RouteSummaryStaItem();
                    routeSummaryStaItem.name = item.username;
                    // 初始化商品集合
                    routeSummaryStaItem.goodsSortList = tmpGoodsSorts;
                    // Unlike the route view, consolidation here is fixed to
                    // ConsolidateOrder.Consolidate, whatever sortLabel holds.
                    routeSummaryStaItem.clientSortStaItems = ClientSortStaItem.getClientSortStaItemList(routeSummaryStaItem.goodsSortList,
                            ConsolidateOrder.Consolidate.getDescribe());
                    routeSummaryStaItem.clientCount = (routeSummaryStaItem.clientSortStaItems != null) ? routeSummaryStaItem.clientSortStaItems.size() : 0;
                    // 按顺序条件，排序
                    if (OrderSortType.CustomerNumber.getDescribe().equals(sortLabel.sortType)) {
                        Collections.sort(routeSummaryStaItem.clientSortStaItems, new ClientSortStaItem.MchSnComparator());
                    } else {
                        Collections.sort(routeSummaryStaItem.clientSortStaItems, new ClientSortStaItem.MinOrderTimeComparator());
                    }
                    return routeSummaryStaItem;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        routeSummaryStaItem -> ClientSortPartListActivity.start(ProductionKanBanActivity.this, routeSummaryStaItem,
                                sortLabel, false, false),
                        throwable -> ToastUtils.showError(ProductionKanBanActivity.this, throwable)
                )
        );
    }

    /**
     * Keeps the goods whose gid is among the pgids of the card's goods, in their original order. A
     * null goods list, or a card without goods, gives an empty result. For example, card pgids [3,
     * 7] and goods with gids 3, 5, 7, 3 keep the goods with gids 3, 7, 3.
     */
    private List<GoodsSort> filterGoodsSortsByDetail(List<GoodsSort> goodsSorts, ConsumptionDetail detail) {
        List<GoodsSort> newGoodsSorts = new ArrayList<>();

        List<Integer> gids = new ArrayList<>();
        List<CardGoods> cardGoodsList = detail.getGoods();
        if (cardGoodsList != null) {
            for (CardGoods cardGoods : cardGoodsList) {
                gids.add(cardGoods.getPgid());
            }
        }
        if (goodsSorts != null) {
            for (GoodsSort goodsSort : goodsSorts) {
                if (gids.contains(goodsSort.getGid())) {
                    newGoodsSorts.add(goodsSort);
                }
            }
        }
        return newGoodsSorts;
    }

    /**
     * 打开生产看板
     *
     * @param context Context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProductionKanBanActivity.class);
        context.startActivity(intent);
    }

    /**
     * 刷新看板数据
     *
     * @param ignore 为 true 时，距上次查询订单不足180秒则不再同步
     */
    private void refreshIfStale(boolean ignore) {
        // Only when ignore is true is the cached orderRecordQueryTime checked; otherwise the
        // method goes straight to loadData.
        if (ignore) {
            String aid = this.activityBrief.getAid();
            Long mch_id = this.subShopInfo.mch_id;
            SomeCache generated = DaoHelper.getInstance().findSomeCache(aid, mch_id);
            // With no cache record, the query time is 0, so diff equals the current time and the
            // sync goes ahead.
            long queryTime = (generated == null) ? 0 : generated.orderRecordQueryTime;
            long diff = DateUtils.getCurrentTime() - queryTime;
            if (diff <= 180L) {
                ToastUtils.showResource(R.string.hint_auto_refresh_orders_delay);
                // Clears any spinner that a swipe may have started, since no load will run to
                // clear it.
                if (this.refreshLayout.isRefreshing()) {
                    this.refreshLayout.setRefreshing(false);
                }
                return;
            }
        }
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These must be set before initViews: the filter fragment takes sortLabel, and
        // initRecyclerView starts the first load, which reads activityBrief and subShopInfo.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        sortLabel = PoultryClientSortLabel.getDefault();

        setContentView(R.layout.activity_production_kan_ban);
        initViews();
        // Subscriptions are registered once here; onConfigurationChanged rebuilds the views but
        // does not register them again.
        registerEvents();
    }

    /**
     * Binds the views, installs a fresh filter fragment and the header labels, sets up the list
     * and starts a load. onConfigurationChanged calls it again after replacing the layout.
     */
    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        titleText = findViewById(R.id.title_text);
        labelContainer = findViewById(R.id.label_container);
        refreshLayout = findViewById(R.id.refresher);
        drawerLayout = findViewById(R.id.drawer_layout);

        // The fragment receives the current sortLabel; replace swaps out any fragment left in
        // content_frame from an earlier call.
        filterFragment = SummaryFilterFragment.newInstance(sortLabel, false, false, false, false);
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, filterFragment)
                .commit();

        // Each header label becomes a TextView carrying the given id, so clicks that reach onClick
        // can be matched by id. Only add_kan_ban_item is listed.
        List<TextAndId> items = new ArrayList<>();
        TextAndId item001 = new TextAndId(R.string.btn_the_merchandise_kan_ban, R.id.add_kan_ban_item);
        items.add(item001);

        LayoutInflater inflater = LayoutInflater.from(this);
        for (TextAndId item : items) {
            // Inflated with attachToRoot false so the layout params come from labelContainer,
            // while addView below attaches it.
            TextView textView = (TextView) inflater.inflate(R.layout.item_label, labelContainer, false);
            textView.setText(item.text);
            textView.setId(item.id);
            labelContainer.addView(textView);
        }

        initRecyclerView();

    }

    @SuppressWarnings("unchecked")
    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        kanBanAdapter = new MultiTypeAdapter();

        // The delegate gets onClick as its callback, so row buttons reach the same dispatcher as
        // the header, where each row's tag is read.
        sortLabelAdapter = new KanbanStatDelegate<>(this::onClick);
        sortLabelAdapter.setUnit(this.sortLabel.unitSetting);
        kanBanAdapter.register(KanBanStaItem.class, sortLabelAdapter);

        SwipeItemLayout.OnSwipeItemTouchListener onItemTouch = new SwipeItemLayout.OnSwipeItemTouchListener(this);
        recyclerView.addOnItemTouchListener(onItemTouch);
        recyclerView.setAdapter(kanBanAdapter);

        // Both a pull-to-refresh and the first load pass false, so each of them runs the full sync
        // in loadData.
        refreshLayout.setOnRefreshListener(() -> refreshIfStale(false));
        refreshIfStale(false);
    }

    /**
     * Every subscription ends when the activity is destroyed. Each handler reloads with false, so
     * the spinner shows while the database is read again without a sync.
     */
    private void registerEvents() {
        // 切换【排序商品】标签
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ROUTE_SUMMARY_STA_SELECT_LABEL)
                .setOnNext(event -> {
                    // Locks the drawer once a label has been chosen; the nav_label_text click
                    // unlocks it again.
                    drawerLayout.lockDrawer();
                    sortLabel = (PoultryClientSortLabel) event.getPayload();
                    // The unit is pushed to the delegate before the reload, so rebuilt rows use
                    // the new label's unit.
                    sortLabelAdapter.setUnit(sortLabel.unitSetting);
                    loadKanBanItems(false);
                }).build();
        /// 卡用户改名
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RENAME_SUCCESS)
                .setOnNext(event -> {
                    // Also fired by this activity's own updateCardStatus after a card is frozen.
                    loadKanBanItems(false);
                }).build();
        //看板项目列表 删除，新增，修改
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_KAN_BAN_PROJECT_SETTING_SUCCESS)
                .setOnNext(event -> {
                    loadKanBanItems(false);
                }).build();

        //商品列表 添加供应商
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_SUPPLY_GOODS_SUCCESS)
                .setOnNext(event -> {
                    loadKanBanItems(false);
                }).build();

        //看板商品列表更新 解除供应商联系成功
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEL_SUPPLY_GOODS_SUCCESS)
                .setOnNext(event -> {
                    loadKanBanItems(false);

                }).build();
    }

    /**
     * Reads sort orders from the database and builds one KanBanStaItem per effective card. With
     * forceRefresh true the spinner is left as it is, which suits the call after a sync; with
     * false it is shown. Both outcomes clear the spinner.
     */
    private void loadKanBanItems(boolean forceRefresh) {
        if (!forceRefresh) {
            refreshLayout.setRefreshing(true);
        }

        String aid = activityBrief.getAid();
        Long mch_id = this.subShopInfo.mch_id;
        // Offset in seconds, narrowed to int, that the label uses to compute its delivery and
        // order periods.
        long offsetInSecond = activityBrief.getBptmX();

        List<WhereCondition> whereConditionList = new ArrayList<>();
        // Only sort orders with status TakeEffect or Checked are read.
        whereConditionList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        whereConditionList.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));

        // 查找日期
        PeriodTime dateTimePeriod = sortLabel.getDeliveryTimePeriodTime((int) offsetInSecond);

        // 订单时间
        PeriodTime orderTimePeriod = sortLabel.getOrderTimePeriodTime((int) offsetInSecond);
        // The delivery period goes straight to the DAO query. The order period is optional and,
        // when present, further limits FinishTime to its start and end.
        if (orderTimePeriod != null) {
            whereConditionList.add(OrderRecordDao.Properties.FinishTime.between(
                    orderTimePeriod.getStart(), orderTimePeriod.getEnd()));
        }

        this.addDisposable(DaoHelper.getInstance()
                .observeOrderRecordsByPeriod(aid, mch_id, dateTimePeriod,
                        whereConditionList.toArray(new WhereCondition[0])
                ).flatMap(orderRecords -> {
                    // Flattens the sorted lists of all orders, dropping goods without a mid;
                    // orders with no sorted list add nothing.
                    List<GoodsSort> goodsSorts = new ArrayList<>();
                    // 过滤
                    for (OrderRecord orderRecord : orderRecords) {
                        if (orderRecord.getSortedList() != null) {
                            for (GoodsSort goodsSort : orderRecord.getSortedList()) {
                                if (goodsSort.mid != null) {
                                    goodsSorts.add(goodsSort);
                                }
                            }
                        }
                    }
                    return Flowable.just(goodsSorts);

                }).map(goodsSorts -> {
                    // 合并汇总
                    List<ConsumptionDetail> dbItems = getConsumptionDetails();
                    List<KanBanStaItem> items = new ArrayList<>();
                    // 商品信息
                    Map<Integer, GoodsItem> itemMap = SortOrderUtil.mapGidToGoodsFromSorts(goodsSorts);
                    for (ConsumptionDetail dbItem : dbItems) {
                        // Collects distinct pids for this card; their number ends up in startTime.
                        // For example, pids a, b, a give 2.
                        List<String> listids = new ArrayList<>();

                        KanBanStaItem item = new KanBanStaItem(dbItem);
                        // 注意过滤掉非卡商品
                        item.goodsSorts = this.filterGoodsSortsByDetail(goodsSorts, dbItem);

                        for (GoodsSort goodsSort : item.goodsSorts) {
                            GoodsItem goodsItem = itemMap.get(goodsSort.getGid());
                            // isWeightUnit is true only when GoodsItem.NumberUnit.isNumberUnit
                            // accepts the unit, and the actual-net sums below are added only then.
                            boolean isEntireZhi = (goodsItem != null) && goodsItem.isEntireZhi();
                            boolean isWeightUnit = GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit());

                            // 整只商品才计只数
                            int someZhiNumber = 0;
                            if (isEntireZhi) {
                                someZhiNumber = goodsSort.getNumX();
                            }

                            // 记录最早下单时间
                            if (goodsSort.orderTime != null) {
                                // A sequence of 0 means none has been seen yet, and afterwards the
                                // smallest order time is kept. For example, order times 1500 and
                                // 1200 leave 1200.
                                if (item.sequence == 0 || item.sequence > goodsSort.orderTime) {
                                    item.sequence = goodsSort.orderTime;
                                }
                            }
                            // For every goods line, itemCount sums getOrderNetX, endTime sums
                            // whole-bird counts and totalAmount counts the lines.
                            item.itemCount += goodsSort.getOrderNetX();

                            item.endTime += someZhiNumber;

                            item.totalAmount += 1;

                            // 退单商品
                            if (goodsSort.getCancelStatusX()) {
                                item.discountAmount += someZhiNumber;

                                item.groupCount += 1;

                                if (goodsSort.isSorted()) {
                                    if (isWeightUnit) {
                                        item.debtAmount += (long) goodsSort.getActualNetX();
                                    }
                                    item.cashAmount += goodsSort.getZhiNumber();
                                    item.cardAmount += goodsSort.getBoxNumber();
                                } else {
                                    item.refundAmount += someZhiNumber;

                                    item.giftAmount += 1;
                                }
                            }

                            // 已分拣（不含转储核销）
                            if (goodsSort.isSorted() && !GoodsSort.SortStatus.TransferWriteOff.getValue().equals(goodsSort.getStatus())) {
                                if (isWeightUnit) {
                                    item.orderCount += goodsSort.getActualNetX();
                                }
                                item.weightTotal += goodsSort.getZhiNumber();

                                item.pointAmount += goodsSort.getBoxNumber();
                            }

                            // 未分拣且未退单
                            if (!goodsSort.isSorted() && !goodsSort.getCancelStatusX()) {
                                item.returnAmount += someZhiNumber;
                                item.sellAmount += 1;
                            }

                            // 转储核销
                            if (GoodsSort.SortStatus.TransferWriteOff.getValue().equals(goodsSort.getStatus())) {
                                if (isWeightUnit) {
                                    item.saleWeight += (long) goodsSort.getActualNetX();
                                }
                                item.saleCount += (goodsSort.getZhiNumber());
                                item.stockCount += (goodsSort.getBoxNumber());
                            }

                            if (!listids.contains(goodsSort.getPid())) {
                                listids.add(goodsSort.getPid());
                            }
                        }
                        item.startTime = listids.size();
                        items.add(item);
                    }
                    // A second pass computes progress with the same rule as the route view,
                    // storing it in routeNo and the status in sortIndex.
                    for (KanBanStaItem item : items) {
                        int totalCount = 0;
                        int sortCount = 0;
                        List<GoodsSort> goodsSortList = item.goodsSorts;
                        if (goodsSortList != null) {
                            for (GoodsSort goodsSort : goodsSortList) {
                                if (!goodsSort.getCancelStatusX()) {
                                    if (goodsSort.isSorted()) {
                                        sortCount++;
                                    }
                                    totalCount++;
                                }
                            }
                        }
                        // 分拣进度百分比（不含退单商品）
                        if (totalCount != 0) {
                            item.routeNo = (sortCount * 100) / totalCount;
                        }
                        // Unlike the route view, Sorted requires totalCount > 0, so a row with no
                        // non-cancelled goods is Unsorted. For example, 4 of 4 gives 100 and
                        // Sorted, 1 of 4 gives 25 and Started, and 0 of 4 gives 0 and Unsorted.
                        if (totalCount == sortCount && totalCount > 0) {
                            item.sortIndex = GoodsSort.SortStatus.Sorted.getValue();
                        } else if (item.routeNo != null && item.routeNo > 0 && item.routeNo < 100) {
                            item.sortIndex = GoodsSort.SortStatus.Started.getValue();
                        } else {
                            item.sortIndex = GoodsSort.SortStatus.Unsorted.getValue();
                        }
                    }
                    return items;

                }).map(ProductionKanBanActivity::sortKanBanItems)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(kanBanStaItems -> {
                    kanBanItems = kanBanStaItems;
                    showItems(kanBanStaItems);
                    refreshLayout.setRefreshing(false);
                }, throwable -> {
                    // On error the previous list stays on screen; only the toast and the cleared
                    // spinner change.
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Sorts in place and returns the same list, so it can serve as a map function; throws
     * Exception to fit that function's signature.
     */
    static List<KanBanStaItem> sortKanBanItems(List<KanBanStaItem> list) throws Exception {
        Collections.sort(list, new KanBanStaItem.KanBanSequenceComparator());
        return list;
    }

    /**
     * Sorts the param's staItemList in place with the comparator produced by the zip, and returns
     * the same param.
     */
    static GoodsSortPartListParam applyKindComparator(GoodsSortPartListParam param, GoodsSortStaItem.KindComparator comparator)
            throws Exception {
        Collections.sort(param.staItemList, comparator);
        return param;
    }

    // 按路线名称填入路线标签的数量
    static List<RouteSummaryStaItem> fillRouteLabelCounts(List<RouteSummaryStaItem> routeItems, List<ItemInfo> itemInfos)
            throws Exception {
        // Only RouteManage-type infos are indexed by name, and a duplicate name keeps the last
        // count. Routes with no match keep their labelCount as it was. For example, infos A:5 of
        // type RouteManage and A:2 of another type give route A a count of 5.
        SimpleArrayMap<String, Integer> routeCountMap = new ArrayMap<>();
        for (ItemInfo info : itemInfos) {
            if (info.type == ItemInfo.LabelType.RouteManage.getValue()) {
                routeCountMap.put(info.name, info.count);
            }
        }
        for (RouteSummaryStaItem routeItem : routeItems) {
            Integer count = routeCountMap.get(routeItem.name);
            if (count != null) {
                routeItem.labelCount = count;
            }
        }
        return routeItems;
    }

    @Override
    public void onClick(View v) {
        // On any click, an open label dropdown (height above 0) is closed first, and then the
        // click is handled.
        if (labelContainer.getHeight() > 0) {
            // 下拉标签popup是否需要关闭
            ProductionKanBanActivity.this.toggleViewVisibility(labelContainer);
        }
        int id = v.getId();
        if (id == R.id.add_kan_ban_item) { // 新增看板项目
            KanBanProjectSettingActivity.start(ProductionKanBanActivity.this, null);
        } else if (id == R.id.nav_label_text) { // 订单筛选和排序
            // Unlocks the drawer that a label selection locks, then refreshes the filter fragment.
            drawerLayout.unlockDrawer();
            this.filterFragment.refresh();

        } else if (id == R.id.edit_img) {
            toggleViewVisibility(labelContainer);

        } else if (id == R.id.back_view) { // 退出界面
            finish();
        } else if (id == R.id.ll_info) { // 打开分拣列表
            // Row views carry their KanBanStaItem as the tag. btn_delete, btn_edit and btn_detail
            // rely on the same tag.
            KanBanStaItem item = (KanBanStaItem) v.getTag();
            // The mode comes from the card's mch_auth. An empty value, or a row without a card,
            // defaults to ByGoods. A value matching none of the three modes opens nothing.
            String mch_auth = "";
            // 根据分拣模式,打开不同分拣列表
            if (item.detail != null) {
                mch_auth = item.detail.getMch_auth();
            }
            if (TextUtils.isEmpty(mch_auth)) { // 为空，就默认按商品分拣
                mch_auth = KanBanStaMode.ByGoods.getDescribe();
            }
            if (KanBanStaMode.ByCustomer.getDescribe().equals(mch_auth)) { // 分拣模式：按客户
                openClientSortList(item);
            } else if (KanBanStaMode.ByGoods.getDescribe().equals(mch_auth)) { // 分拣模式：按商品
                openGoodsSortList(item);
            } else if (KanBanStaMode.ByRoute.getDescribe().equals(mch_auth)) { // 分拣模式：按路线
                openRouteSummaryList(item);
            }
        } else if (id == R.id.btn_edit) { // 行内容点击事件 - 看板项目管理
            KanBanStaItem item = (KanBanStaItem) v.getTag();
            KanBanProjectSettingActivity.start(ProductionKanBanActivity.this, item.detail);
        } else if (id == R.id.btn_delete) { // 卡禁用
            // Freezing asks for confirmation first. v is handed to updateCardStatus, so the delete
            // button stays disabled while the request runs.
            KanBanStaItem item = (KanBanStaItem) v.getTag();
            String subTitle = getString(R.string.title_stop_kan_ban);
            String title = getString(R.string.tips_modal_for_title, subTitle);

            ConfirmDialog dialog = ConfirmDialog.newInstance(title);
            dialog.setResultCallback(confirm -> {
                // A declined dialog leaves the card unchanged.
                if (confirm) {
                    updateCardStatus(item.detail,
                            CardUserParam.CardStatus.FROZEN.getValue(),
                            getString(R.string.btn_stop_using), v);
                }
            });
            dialog.showInActivity(this);
        } else if (id == R.id.btn_detail) { // 看板商品
            KanBanStaItem item = (KanBanStaItem) v.getTag();
            KanBanGoodsListActivity.start(ProductionKanBanActivity.this, item.detail);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape and portrait both reset sortLabel to the default and rebuild the layout.
        // initViews then installs a new filter fragment, adapter and delegate and runs a fresh
        // load through refreshIfStale(false). Other orientation values leave the screen as it is.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:

                sortLabel = PoultryClientSortLabel.getDefault();

                setContentView(R.layout.activity_production_kan_ban);
                initViews();
                break;
        }
    }

}
