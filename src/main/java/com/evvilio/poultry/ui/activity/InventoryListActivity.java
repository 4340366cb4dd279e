/*
 * Lists inventory-count order records from the local database for the current member card and
 * shop, grouped by the day each record finished, with a right-hand drawer for picking a warehouse
 * filter. On creation the screen builds the drawer, the tab row and the list, subscribes to
 * warehouse-selection bus events, and then runs a sync whose callback starts a local query. The
 * query filters by order type, two check statuses, the selected warehouse and its time period, and
 * groupOrdersByDate turns the results into adapter items. A warehouse event replaces the shared
 * warehouseLabel and re-runs only the query. The summary tab passes the listed records to a
 * summary screen.
 */
package com.evvilio.poultry.ui.activity;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.WareHouseLabel;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.params.OrderRecordPP;
import com.evvilio.poultry.model.params.WareHouseFilterPP;
import com.evvilio.supplyhk.model.OrderAddressHolder;

import app.util.ToastUtils;
import app.common.listener.OrderRecordItem;
import app.order.print.SortOrderUtil;
import app.ui.stockquery.WareHouseFilterFragment;

import com.view.helper.ViewTranslator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 盘点管理
 */
public class InventoryListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Supplies the aid used for both the sync and the query, and the value that sets the query's
     * time period.
     */
    private ActivityBrief activityBrief;
    /**
     * Its mch_id scopes both the sync and the query to one shop.
     */
    private SubShopInfo subShopInfo;
    private ListDataAdapter adapter;
    /**
     * Current filter, starting as the default label. The bus subscription replaces it, and
     * fetchOrders and the summary click read it.
     */
    private WareHouseLabel warehouseLabel;
    private WareHouseFilterFragment filterFragment;
    /**
     * The summary tab. It is assigned in initDrawer, and fetchOrders enables it only when the list
     * has items.
     */
    private TextView submitButton;
    private SwipeRefreshLayout refreshLayout;
    public static final String KEY_SORT_LIST = "key_sort_list";
    private DrawerLayout drawerLayout;
    private ViewGroup sortContainer;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_inventory_list);

        new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        warehouseLabel = WareHouseLabel.getDefault();

        // initDrawer must run before initData: it calls initRecyclerView, which assigns
        // refreshLayout and adapter, and it assigns submitButton, all of which the fetch methods
        // use.
        initDrawer();
        observeWareHouseSelect();
        initData();
    }

    public static void start(Context context) {
        // Callers need only a Context; the Intent is built as a LocalIntent aimed at this class.
        context.startActivity(new LocalIntent(context, InventoryListActivity.class));
    }

    private void initData() {
        loadInventory();
    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.refresh_inventory_list);
        recyclerView = findViewById(R.id.rv_inventory_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();

        // Items of type OrderAddressHolder, which groupOrdersByDate produces, are bound by
        // OrderRecordItem with this activity passed in.
        adapter.register(OrderAddressHolder.class, new OrderRecordItem(this));

        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is off, so the spinner appears only when the fetch methods set it.
        refreshLayout.setEnabled(false);
    }

    private void initDrawer() {
        drawerLayout = findViewById(R.id.warehouse_in_dl_container);
        // Locked closed so a swipe cannot open the filter drawer; only openFilterDrawer unlocks
        // it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Child 0 is the main content. With a 300 px drawer at slideOffset 0.5, the
                // content moves to -150 px, keeping it beside the drawer edge.
                View mContent = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("right")) {
                    // shift the content along with the right drawer
                    ViewTranslator.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks after any close so the drawer cannot be swiped open again.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });


        // This local shadows the field, so the field's label is passed in through
        // this.warehouseLabel.
        WareHouseFilterPP warehouseLabel = new WareHouseFilterPP();
        warehouseLabel.warehouse = this.warehouseLabel;
        warehouseLabel.enabled = true;
        warehouseLabel.active = false;
        warehouseLabel.name = CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue();



        filterFragment = WareHouseFilterFragment.newInstance(warehouseLabel);

        // Puts the filter fragment into the right drawer's content container.
        getSupportFragmentManager().beginTransaction().replace(R.id.warehouse_in_list_drawer_right_content, filterFragment).commit();

        sortContainer = findViewById(R.id.sort_btn_container);

        // The tab list holds one entry. The loop inflates each tab, gives it the entry's id, and
        // keeps the summary tab as submitButton.
        List<TextAndId> tabInfoList = new ArrayList<>();
        tabInfoList.add(new TextAndId(R.string.sum_of_sta, R.id.btn_order_record_summary));
        for (TextAndId info : tabInfoList) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.warehouse_in_layout_tab_item, sortContainer, false);
            tab.setText(info.text);
            tab.setId(info.id);
            if (info.id == R.id.btn_order_record_summary) {
                submitButton = tab;
            }
            sortContainer.addView(tab);
        }
        initRecyclerView();

    }

    private void loadInventory() {
        fetchInventoryList();
    }

    private void observeWareHouseSelect() {
        // Tied to ActivityEvent.DESTROY, so it stops receiving events when the activity is
        // destroyed.
        RxBus.with(this)
            .setActivityEvent(ActivityEvent.DESTROY)
            .setEventId(EventId.MSG_ID_WAREHOUSE_SELECT_LABEL)
            .setOnNext(warehouseLabelEvent -> {

                // Closes and relocks the drawer, swaps in the selected label, then re-queries
                // local records without a new sync.
                resetDrawers();
                warehouseLabel = (WareHouseLabel) warehouseLabelEvent.getPayload();

                reloadOrders();
            })
            .build();
    }

    private void fetchInventoryList() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        // Progress updates are posted to the UI thread. The first one stops the spinner and a
        // progress dialog takes over.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 30,
            pro -> runOnUiThread(() -> {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showProgressDialog(pro);
            }), (success, err) -> {
                // A null or false result shows an error toast, but the local records are reloaded
                // either way.
                if (success == null || !success) {
                    ToastUtils.showErrorWithTag(this, getString(R.string.hint_sync_failed), err);
                }
                reloadOrders();
            });
    }


    public void resetDrawers() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    public void reloadOrders() {
        fetchOrders();
    }

    private void fetchOrders() {
        // Disabled while the query runs, so the summary cannot be built from stale items.
        submitButton.setEnabled(false);

        List<WhereCondition> conditions = new ArrayList<>();

        // Only unchecked and checked inventory orders are listed.
        List<Object> statusList = new ArrayList<>();
        statusList.add(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue());
        statusList.add(CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue());

        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.InventoryOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(statusList));

        ConsumptionDetail warehouse = warehouseLabel.wareHouse;
        // The Pid filter is added only when the label has a warehouse with a non-empty prize id.
        // Otherwise records from every warehouse match.
        if (warehouse != null && !TextUtils.isEmpty(warehouse.getPrizeId())) {
            conditions.add(OrderRecordDao.Properties.Pid.eq(warehouseLabel.wareHouse.getPrizeId()));
        }

        long bppTxXX = activityBrief.getBptmX();
        // A null period adds no FinishTime condition, so records from any time match.
        PeriodTime periodTime = warehouseLabel.getOrderTimePeriodTime((int) bppTxXX);
        if (periodTime != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
        }

        // The conditions are passed as a varargs array. A zero-length seed array lets toArray size
        // the result itself.
        WhereCondition[] conditionParams = conditions.toArray(new WhereCondition[0]);

        // An empty highlight list is passed, so the first record of every day gets its day header.
        addDisposable(DaoHelper.getInstance().observeOrderRecordsFiltered(activityBrief.getAid(), subShopInfo.mch_id, conditionParams)
            .map(list -> groupOrdersByDate(list, new ArrayList<>()))
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(list -> {
                // Only a non-empty result enables the summary tab.
                submitButton.setEnabled(list.size() > 0);
                adapter.setItems(list);
                adapter.setNoMoreData(true);
                refreshLayout.setRefreshing(false);
            }, err -> {
                ToastUtils.showError(this, err);
                refreshLayout.setRefreshing(false);
            })
        );
    }

    public void openFilterDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        // Unlocked while open so the user can also swipe it shut. onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        filterFragment.refresh();
    }


    @Override
    public void onClick(View v) {
        // A click on any view while the sort container has a nonzero height toggles that container
        // before the click's own action runs.
        if (sortContainer.getHeight() > 0) {
            toggleViewVisibility(sortContainer);
        }

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.sort_btn:
                toggleViewVisibility(sortContainer);
                break;

            case R.id.warehouse_in_btn_filter:
                openFilterDrawer();
                break;


            case R.id.item_view:
                // Each list item view carries its OrderRecord as its tag.
                InventoryOrderDetailActivity.start(this, (OrderRecord) v.getTag());
                break;

            case R.id.btn_order_record_summary:
                // Unwraps the adapter's holders into plain order records for the summary.
                List<OrderAddressHolder> orderAddressHolders = SortOrderUtil.toList(adapter);
                List<OrderRecord> orders = new ArrayList<>();
                for (OrderAddressHolder orderAddressHolder : orderAddressHolders) {
                    orders.add(orderAddressHolder.order);
                }
                OrderRecordPP orderRecordPP = new OrderRecordPP();
                orderRecordPP.records = orders;
                ConsumptionDetail warehouse = warehouseLabel.wareHouse;
                // The warehouse's username becomes the name; with no warehouse selected the name
                // is null.
                orderRecordPP.name = warehouse != null ? warehouse.getUsername() : null;
                // The remark is the label's period rendered with a Chinese year-month-day pattern.
                orderRecordPP.remark = warehouseLabel.getHumanReadableTime(this, "yyyy年MM月dd日");
                InventorySummaryStaActivity.start(this, orderRecordPP);
                break;
        }

    }


    /**
     * 按照数据库的 finishTime 进行分组
     */
    public static List<OrderAddressHolder> groupOrdersByDate(List<OrderRecord> list, List<String> highlight) {
        // Keys are calendar days at yyyy-MM-dd precision, so records finished at different times
        // on the same day share a group.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<String> keyList = new ArrayList<>();
        List<OrderAddressHolder> result = new ArrayList<>();
        ArrayMap<String, List<OrderAddressHolder>> map = new ArrayMap<>();
        for (OrderRecord orderRecord : list) {
            final String dateString = DateUtils.format(format, orderRecord.finishTime);
            // A missing key means this is the first record seen for that day, which opens a new
            // group.
            List<OrderAddressHolder> dateList = map.get(dateString);
            OrderAddressHolder addressHolder = new OrderAddressHolder(orderRecord);
            if (dateList == null) {
                dateList = new ArrayList<>();
                map.put(dateString, dateList);
                // the first record of each date carries the date as its header
                if (highlight == null || !highlight.contains(dateString)) {
                    // A day in highlight keeps its record's original orderNo, so that day's group
                    // shows no header. A null highlight excludes nothing.
                    addressHolder.orderNo = dateString;
                }
                // keyList keeps the days in the order they first appear, because the map's own
                // order is not used.
                keyList.add(dateString);
            }
            dateList.add(addressHolder);
        }
        // Groups are joined in first-seen order. For records on days D2, D1, D2 (A, B, C), the
        // result is A (header D2), C, B (header D1). An empty input gives an empty list.
        for (String date : keyList) {
            // add to result
            result.addAll(map.get(date));
        }
        return result;
    }
}
