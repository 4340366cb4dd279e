/*
 * Lists inventory orders from the local database, grouped by finish date, and lets the user filter
 * them by warehouse and time and open a summary preview. onCreate reads the member card and
 * sub-shop from preferences and builds the right-hand filter drawer, the tab bar and the list. It
 * then runs a data sync whose completion reloads the list. Picking a label in the filter fragment
 * arrives as a bus event that replaces wareHouseLabel and reloads. loadOrders turns that label
 * into query conditions, and groupByDate shapes the resulting rows. The check-inventory tab passes
 * the shown records to the summary screen, and tapping a row opens its detail.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.WareHouseLabel;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.params.OrderRecordPP;
import com.evvilio.poultry.model.params.WareHouseFilterPP;
import com.evvilio.poultry.ui.activity.InventorySummaryStaActivity;
import com.evvilio.supplyhk.model.OrderAddressHolder;

import com.view.helper.ViewTranslator;
import app.order.print.SortOrderUtil;
import app.util.ToastUtils;
import app.ui.stockquery.WareHouseFilterFragment;
import app.common.listener.OrderRecordItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Display the order for inventory.
 */
public class InventoryListActivity extends BaseActivity implements View.OnClickListener {

    public static final String SORT_LIST_KEY = "key_sort_list";

    /**
     * Holds the content as child 0 and the warehouse filter as the right drawer, which stays
     * locked closed except while openDrawer has it open.
     */
    private DrawerLayout drawerLayout;

    //show the order source data at here.
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListDataAdapter listAdapter;
    /**
     * The tab-bar button inflated for btn_check_inventory; loadOrders keeps it disabled until a
     * query result arrives, and enables it only for a non-empty one.
     */
    private TextView confirmButton;

    private ViewGroup tabContainer;

    /**
     * The current filter; it starts as the default label, is replaced by each label-select bus
     * event, and is read by loadOrders and by the summary click.
     */
    private WareHouseLabel wareHouseLabel;

    /**
     * Read once in onCreate; its aid, together with the sub-shop's mch_id, scopes both the sync
     * and the order query.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private WareHouseFilterFragment filterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_list);

        LocalIntent localIntent = new LocalIntent(getIntent());

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        wareHouseLabel = WareHouseLabel.getDefault();

        // initDrawer also sets up the list, so refreshLayout exists before initData's sync turns
        // its spinner on; running initData first would reach a null refreshLayout.
        initDrawer();

        registerLabelEvent();

        initData();
    }

    private void initData() {
        loadSummary();
    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.main_recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ListDataAdapter();
        listAdapter.register(OrderAddressHolder.class, new OrderRecordItem(this));
        recyclerView.setAdapter(listAdapter);

        // Pull-to-refresh is switched off, so the layout only serves as the spinner for the sync
        // and the query.
        refreshLayout.setEnabled(false);
    }

    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so the filter cannot be swiped open; openDrawer unlocks it and
        // onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //push the content view along with the right drawer.
                View child = drawerLayout.getChildAt(0);
                // Only the drawer tagged "right" moves the content: with a 300 px drawer at
                // slideOffset 0.5, the content shifts by -150 px and stays beside the drawer's
                // edge.
                if (drawerView.getTag().equals("right")) {
                    child.setTranslationX(-drawerView.getMeasuredWidth() * slideOffset);
                    child.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });

        // Initial state handed to the fragment: the same default label the activity holds, enabled
        // but not active, with the finished-product warehouse level preset.
        WareHouseFilterPP filterPP = new WareHouseFilterPP();
        filterPP.warehouse = wareHouseLabel;
        filterPP.enabled = true;
        filterPP.active = false;
        filterPP.name  = CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue();//默认只选成品仓

        filterFragment = WareHouseFilterFragment.newInstance(filterPP);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Using replace rather than add keeps a single filter fragment in the container.
        fragmentManager.beginTransaction()
                .replace(R.id.ware_house_fragment_container, filterFragment)
                .commit();

        tabContainer = findViewById(R.id.tab_container);
        List<TextAndId> infos = new ArrayList<>();
        infos.add(new TextAndId(R.string.check_inventory, R.id.btn_check_inventory));

        //add buttons into the tab container
        for (TextAndId info: infos) {
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.shape_borded_text_view, tabContainer, false);
            view.setText(info.text);
            view.setId(info.id);

            // Only this tab's view is kept, because loadOrders and the click handler need to
            // enable, disable and read it.
            if (info.id == R.id.btn_check_inventory) {
                confirmButton = view;
            }

            tabContainer.addView(view);
        }

        initRecyclerView();
    }

    private void loadSummary() {
        fetchStatistics();
    }

    private void registerLabelEvent() {
        // The subscription is tied to the DESTROY lifecycle event, so it stops when the activity
        // is destroyed.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_WAREHOUSE_SELECT_LABEL)
                .setOnNext((message) -> {
                    // The drawer is closed and relocked before the payload replaces the label and
                    // the list is queried again with it.
                    closeDrawer();

                    wareHouseLabel = (WareHouseLabel) message.getPayload();

                    reloadOrders();
                })
                .build();
    }


    /**
     * 同步数据，结束后重新加载盘存单
     */
    private void fetchStatistics() {
        String aid = activityBrief.getAid();
        Long subMid = subShopInfo.mch_id;

        // The spinner shows until the first progress step, when the progress dialog takes over.
        refreshLayout.setRefreshing(true);
        // The completion callback calls reloadOrders in both branches, so the list loads from the
        // local data whether or not the sync succeeded.
        SyncHelper.runSyncFlagsWithCallback(this,
                aid, subMid, 30,
                (steps -> runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    showProgressDialog(steps);
                })),
                (succ, error) -> {
            // A null result counts as failure, just as false does, and either one shows the sync
            // error with its tag.
            if (succ != null && succ) {
                //do nothing;
            } else {
                //warn message.
                ToastUtils.showErrorWithTag(this, getString(R.string.fatal_error_sync_data), error);
            }

            reloadOrders();
        });
    }

    /**
     * To load the order list which filtered by the condition.
     */
    private void loadOrders() {
        // Disabled while the query runs, so the summary cannot be opened on a stale list.
        confirmButton.setEnabled(false);

        List<WhereCondition> condList = new ArrayList<>();
        Collection<Integer> statuses = new ArrayList<>();

        // Only unchecked and checked inventory orders are listed; the in-condition excludes every
        // other status.
        statuses.add(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue());
        statuses.add(CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue());

        condList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.InventoryOrder.getValue()));
        condList.add(OrderRecordDao.Properties.OrderStatus.in(statuses));

        //filter with the selected warehouse.
        if (wareHouseLabel.wareHouse != null && !TextUtils.isEmpty(wareHouseLabel.wareHouse.getPrizeId())) {
            // With no warehouse, or a warehouse without a prize id, the query is not filtered by
            // warehouse.
            condList.add(OrderRecordDao.Properties.Pid.eq(wareHouseLabel.wareHouse.getPrizeId()));
        }

        //处理时间...
        long periodType = activityBrief.getBptmX();
        // The member card's getBptmX value decides how the label turns its time choice into a
        // range; a null range skips the time filter.
        PeriodTime periodTime = wareHouseLabel.getOrderTimePeriodTime((int) periodType);

        if (periodTime != null) {
            condList.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd())); //按照结算时间区间过滤
        }

        WhereCondition[] conditions = condList.toArray(new WhereCondition[0]);
        // Rows come from observeOrderRecordsFiltered scoped by aid and sub-shop; the map groups
        // them with an empty hide list, so every date gets its header.
        addDisposable(
                DaoHelper.getInstance().observeOrderRecordsFiltered(activityBrief.getAid(), subShopInfo.mch_id, conditions)
                        .map((orderRecords) -> groupByDate(orderRecords, new ArrayList<>()))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((dataList) -> {
                            // The summary tab is enabled only when at least one row is shown.
                            confirmButton.setEnabled(dataList.size() > 0);
                            listAdapter.setItems(dataList);
                            listAdapter.setLoadFinished(true);

                            refreshLayout.setRefreshing(false);
                        }, (error) -> {
                            // On error the adapter keeps its earlier items and only the spinner is
                            // stopped.
                            ToastUtils.showError(this, error);

                            refreshLayout.setRefreshing(false);
                        })
        );
    }

    /**
     * Groups the records by finish date; the first holder of each date carries the date
     * as its header unless that date is in hideOrderNo.
     */
    public static List<OrderAddressHolder> groupByDate(List<OrderRecord> records, List<String> hideOrderNo) {
        // A new formatter is made per call, because SimpleDateFormat is not thread-safe and this
        // method runs inside an Rx map.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<String> idList = new ArrayList<>();
        List<OrderAddressHolder> dataList = new ArrayList<>();
        // The ArrayMap is only used to look groups up; idList keeps the dates in first-seen order,
        // so the output order does not depend on map iteration.
        Map<String, List<OrderAddressHolder>> itemsMap = new ArrayMap<>();
        for (OrderRecord record : records) {
            String finishDate = DateUtils.format(dateFormat, record.finishTime);
            List<OrderAddressHolder> list = itemsMap.get(finishDate);
            OrderAddressHolder holder = new OrderAddressHolder(record);
            // The first record of a new date creates that date's group, and its holder becomes the
            // group's header.
            if (list == null) {
                list = new ArrayList<>();
                itemsMap.put(finishDate, list);

                // Example: records r1, r2, r3 with finish dates A, B, A give [r1 with orderNo A,
                // r3, r2 with orderNo B]; groups follow first appearance, not date order.
                if (hideOrderNo == null || !hideOrderNo.contains(finishDate)) {
                    holder.orderNo = finishDate;
                }

                idList.add(finishDate);
            }

            list.add(holder);
        }

        // Groups are concatenated in idList order; empty input returns an empty list.
        for (String key: idList) {
            dataList.addAll(itemsMap.get(key));
        }

        return dataList;
    }

    /**
     * Closes the filter and relocks it so it cannot be swiped back open.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    public void reloadOrders() {
        //根据状态加载不同的盘存单列表
        loadOrders();
    }

    public void openDrawer() {
        // Unlocking lets the user drag the open drawer shut; the filter fragment is refreshed each
        // time the drawer opens.
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);

        filterFragment.refresh();
    }

    /**
     * Starts the list with no extras, since onCreate reads everything it needs from preferences.
     */
    public static void start(Context context) {
        LocalIntent localIntent = new LocalIntent(context, InventoryListActivity.class);
        context.startActivity(localIntent);
    }


    @Override
    public void onClick(View v) {
        // While the tab bar has a height, every click toggles it first, so choosing one of its
        // actions also collapses it.
        if (tabContainer.getHeight() > 0) {
            toggleViewVisibility(tabContainer);
        }

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search:
                openDrawer();
                break;
            case R.id.btn_more:
                toggleViewVisibility(tabContainer);
                break;
            case R.id.btn_check_inventory:
                //盘存汇总预览
                List<OrderAddressHolder> entityList = (List<OrderAddressHolder>) (List) listAdapter.getItems();
                List<OrderRecord> dataList = new ArrayList<>();
                for (OrderAddressHolder holder: entityList) {
                    dataList.add(holder.order);
                }

                OrderRecordPP orderRecordPP = new OrderRecordPP();
                orderRecordPP.records = dataList;
                //设置额外参数..
                orderRecordPP.name = wareHouseLabel.wareHouse != null ? wareHouseLabel.wareHouse.getUsername() : null;
                orderRecordPP.remark = wareHouseLabel.getHumanReadableTime(this, "yyyy年MM月dd日");
                InventorySummaryStaActivity.start(this, orderRecordPP);
                break;
            case R.id.item_view:
                // Row views carry their OrderRecord as the tag, and that record is wrapped in a
                // PageParam for the detail screen.
                OrderRecord bean = (OrderRecord) v.getTag();
                com.evvilio.store.ui.activity.InventoryOrderDetailActivity.launch(this, new PageParam(bean));
                break;
        }
    }
}
