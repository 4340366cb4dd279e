/*
 * Lists the sales orders behind the gross-profit summary ten per page, using the date range and
 * the kind and goods filters of the label passed in by GrossProfitStaActivity. A drawer with
 * DateRangeFilterFragment adds a client filter, and a new selection reloads from page 0. The item
 * notes of each loaded order are cut down to the goods that pass the label's filters, then turned
 * into SimpleOrderInfo rows. Tapping a row opens the order's gross-profit detail with the summary
 * items. pageIndex is shared by loadOrders, the load-more callback and the subscriber.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DateRangeLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.SimpleOrderDelegate;
import com.evvilio.zennedor.ui.fragment.DateRangeFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.order.GrossProfitStaListPP;
import com.evvilio.common.order.OrderGrossProfitParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;

import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

import recycler.adapter.MultiTypeAdapter;

//毛利订单列表页
public class GrossProfitStaListActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Rows per page; a page that returns fewer rows marks the end of the list.
     */
    private static final int PAGE_SIZE = 10;

    private View headerView;
    private TextView titleView;
    private DrawerLayoutX drawerLayout;
    private DateRangeFilterFragment filterFragment;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;

    /**
     * Next page to request: it is set to the page being loaded and moves up by one after a full
     * page arrives.
     */
    private int pageIndex = 0;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Label and summary rows handed over by start; without them the screen stops setting up.
     */
    private GrossProfitStaListPP pageParam;
    private DateRangeLabel dateRangeLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (GrossProfitStaListPP) intent.getLocal("key_page_param");
        // Returns before setContentView, so no views or queries are set up when the parameter is
        // absent.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // This label only contributes the client filter. The date range always comes from
        // pageParam.salesStaLabel.
        dateRangeLabel = DateRangeLabel.getDefault(null);

        setContentView(R.layout.activity_gross_profit_sta_list);
        initViews();
        registerEvents();
    }

    //筛选条件
    private synchronized List<WhereCondition> buildConditions() {
        long bptm = activityBrief.getBptmX();

        List<WhereCondition> conditionList = new ArrayList<>();
        conditionList.addAll(pageParam.salesStaLabel.getSalesOrderCondition(
                (int) bptm,
                pageParam.salesStaLabel.orderTimeStartDate,
                pageParam.salesStaLabel.orderTimeEndDate));

        if (dateRangeLabel.clientList != null && dateRangeLabel.clientList.size() > 0) {
            List<String> prizeIdList = new ArrayList<>();
            for (ConsumptionDetail client : dateRangeLabel.clientList) {
                prizeIdList.add(client.getPrizeId());
            }

            WhereCondition condition = OrderRecordDao.Properties.Pid.in(prizeIdList);
            conditionList.add(condition);
        }

        return conditionList;
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        adapter.register(SimpleOrderInfo.class,
                new SimpleOrderDelegate(this::onClick));

        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> reload());

        // Load-more requests the page held in pageIndex, which the subscriber has already moved on
        // after a full page.
        adapter.setLoadMore(new NoopAdapter(() -> loadPage(pageIndex)));

        // The first load starts from here, inside initViews, so it begins before registerEvents
        // runs.
        reload();
    }

    private void initViews() {
        headerView = findViewById(R.id.include_header);
        titleView = findViewById(R.id.title_view);

        refreshLayout = findViewById(R.id.refresh_Layout);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The flags are passed to the fragment as they stand.
        filterFragment = DateRangeFilterFragment.newInstance(dateRangeLabel, null, false, false, true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.filter_container, filterFragment)
                .commit();

        initRecycler();
    }

    private void reload() {
        loadPage(0);
    }

    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DATE_RANGE_SELECT_LABEL)
                .setOnNext(event -> {
                    // A new label locks the drawer and restarts at page 0, replacing the list.
                    drawerLayout.lockDrawer();
                    dateRangeLabel = (DateRangeLabel) event.getPayload();
                    loadPage(0);
                }).build();
    }

    public static void start(Activity activity, GrossProfitStaListPP pp) {
        LocalIntent intent = new LocalIntent(activity, GrossProfitStaListActivity.class);
        intent.putLocal("key_page_param", pp);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.filter_button:
                drawerLayout.unlockDrawer();
                break;
            case R.id.get_tag_07c4: // the row that SimpleOrderDelegate tags
                // The row's tag carries the SimpleOrderInfo; the detail screen gets its order, the
                // info and the summary items.
                SimpleOrderInfo t = (SimpleOrderInfo) view.getTag();
                OrderRecord orderRecord = t.orderRecord;

                GrossProfitSalesOrderDetailActivity.start(this,
                        new OrderGrossProfitParam(orderRecord, t, pageParam.items));
                break;
        }
    }

    public void loadPage(int pageIndex) {
        // Page 0 is a fresh load that replaces the list and handles refresh state; any other page
        // appends.
        loadOrders(pageIndex == 0, pageIndex);
    }

    //加载订单
    private void loadOrders(boolean showLoading, int pageIndex) {
        // Set before the query, so if the load fails the next load-more asks for the same page
        // again.
        this.pageIndex = pageIndex;

        activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        List<WhereCondition> conditionList = buildConditions();
        addDisposable(DaoHelper.getInstance()
                .observeOrdersByPeriodRange(activityBrief.getAid(),
                        subShopInfo.mch_id,
                        (PeriodTime) null,
                        pageIndex,
                        PAGE_SIZE,
                        conditionList.toArray(new WhereCondition[0]))
                .map(records -> {

                    // Distinct gids from all item notes on this page, used to look up each goods
                    // item's main kind.
                    List<Integer> gidList = new ArrayList<>();
                    for (OrderRecord record : records) {
                        List<ItemNote> itemNoteList = record.getItemNote();
                        if (itemNoteList != null) {
                            for (ItemNote itemNote : itemNoteList) {
                                if (!gidList.contains(itemNote.getGid())) {
                                    gidList.add(itemNote.getGid());
                                }
                            }
                        }
                    }

                    DaoHelper.getInstance().findKindItems(mchId);
                    List<GoodsItem> allGoodsList = DaoHelper.getInstance()
                            .getGoodsItemsByMid(gidList);
                    ArrayMap<Object, Long> gidKindIdMap = new ArrayMap<>();
                    for (GoodsItem goodsItem : allGoodsList) {
                        gidKindIdMap.put(goodsItem.mid, goodsItem.mainKindMid);
                    }


                    // For each order, keeps only the item notes that pass both the kind filter and
                    // the goods filter, with the same rules as the summary screen, and replaces
                    // the order's itemNote with them. Orders without notes are left unchanged. An
                    // order whose notes all fail stays in the list with an empty list. The kept
                    // notes follow set order, not their first order.
                    for (OrderRecord orderRecord : records) {
                        Set<ItemNote> filterAfter = new HashSet<>();
                        Set<ItemNote> filterBefore = new HashSet<>();
                        List<ItemNote> itemNoteList = orderRecord.getItemNote();
                        if (itemNoteList != null) {
                            if (pageParam.salesStaLabel.kindList != null && pageParam.salesStaLabel.kindList.size() > 0) {
                                List<Long> kindIdList = new ArrayList<>();
                                for (MchKindItem kindItem : pageParam.salesStaLabel.kindList) {
                                    kindIdList.add(kindItem.mid);
                                }

                                for (ItemNote item : itemNoteList) {
                                    Long kindId = gidKindIdMap.get(item.gid);
                                    if (kindId != null && kindIdList.contains(kindId)) {
                                        filterAfter.add(item);
                                    }
                                }
                            } else {
                                filterAfter.addAll(itemNoteList);
                            }

                            if (pageParam.salesStaLabel.goodsList != null && pageParam.salesStaLabel.goodsList.size() > 0) {
                                List<Object> mchGoodsIdList = new ArrayList<>();
                                for (GoodsItem goodsItem : pageParam.salesStaLabel.goodsList) {
                                    mchGoodsIdList.add(goodsItem.mid);
                                }

                                for (ItemNote item : itemNoteList) {
                                    if (mchGoodsIdList.contains(item.gid)) {
                                        filterBefore.add(item);
                                    }
                                }
                            } else {
                                filterBefore.addAll(itemNoteList);
                            }

                            filterAfter.retainAll(filterBefore);
                            orderRecord.itemNote = new ArrayList<>(filterAfter);
                        }
                    }

                    return records;
                })
                .map(records -> {
                    List<String> timeTagList = new ArrayList<>();
                    // When appending, collects the time tags already in the list and passes them
                    // to buildOrderInfos with the new records; a fresh load passes an empty list.
                    if (!showLoading) {
                        List<SimpleOrderInfo> data = (List<SimpleOrderInfo>) (List) adapter.getItems();
                        for (SimpleOrderInfo t : data) {
                            if (!TextUtils.isEmpty(t.timeTag)) {
                                timeTagList.add(t.timeTag);
                            }
                        }
                    }

                    return OrderDisplayHelper.buildOrderInfos(GrossProfitStaListActivity.this,
                            records,
                            timeTagList,
                            pageParam.items,
                            true,
                            activityBrief,
                            mchId);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(data -> {
                    if (showLoading) {
                        adapter.setItems(data);
                    } else {
                        adapter.addItems(data);
                    }
                    refreshLayout.setRefreshing(false);

                    // An empty first page leaves the load-more state as it was.
                    if (data.size() == 0 && showLoading) {
                        return;
                    }

                    // Page 0 returning 10 rows moves pageIndex to 1 for load-more; page 1
                    // returning 4 rows ends load-more.
                    if (data.size() < PAGE_SIZE) {
                        adapter.setLoadMoreEnd(true);
                    } else {
                        adapter.setLoadMoreEnd(false);
                        this.pageIndex++;
                    }

                }, e -> {
                    ToastUtils.showError(this, e);
                    refreshLayout.setRefreshing(false);
                }));
    }
}
