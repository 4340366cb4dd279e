/*
 * Shows a filterable list of billing records for the current shop. On start it runs a sync through
 * SyncHelper, then queries the local greenDAO tables and shows the results as ConsumptionEntry
 * rows. The current SortBillingListLabel holds every filter: the drawer's
 * SortBillingListFilterFragment replaces it through an RxBus event, and the search bar adds a name
 * keyword. Order lifecycle events run the full sync and then a requery, while edit events only
 * requery local data. The member card and sub-shop, read once in onCreate, supply the aid and
 * mch_id for both paths.
 */
package com.evvilio.store.ui.activity;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.ui.activity.SalesOrderDetailActivity;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.store.R;
import com.evvilio.store.model.ConsumptionEntry;
import com.evvilio.store.model.SortBillingListLabel;
import com.evvilio.store.model.pp.SortBillingListFilterFPP;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.quotation.adapter.OrderRecordItem;
import app.stock.input.SortBillingListFilterFragment;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class SortBillingListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private TextView emptyTextView;
    private DrawerLayoutX drawerLayout;
    private EditText searchBar;
    private View filterView;
    /**
     * Active filter set. It is loaded by class name in onCreate, replaced whole by the
     * select-label event and read on every query, so it must be set before the first queryOrders
     * call.
     */
    private SortBillingListLabel label;
    private SortBillingListFilterFragment orderListFragment;
    /**
     * Read once in onCreate. It supplies the aid and the base value for the period calculations in
     * queryOrders.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Either orientation sets the layout again and re-runs initViews. That creates a new
        // filter fragment, a new search subscription and a new adapter, and starts another sync
        // through initRecyclerView.
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) || (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            setContentView(R.layout.activity_order_list);
            initViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Must be loaded before initViews, which hands this label to the filter fragment and
        // triggers the first query.
        label = SortBillingListLabel.loadOrDefault(getClassName());
        setContentView(R.layout.activity_order_list);
        initViews();
        // Registered only here, not in initViews, so re-running initViews on rotation adds no
        // second set of bus handlers.
        registerEvents();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        // Row clicks come back to onClick, where the tv_source_detail view carries its OrderRecord
        // as the view tag.
        adapter.register(ConsumptionEntry.class, new OrderRecordItem(this::onClick));
        recyclerView.setAdapter(adapter);

        // The list is filled only after the sync in fetchOrders finishes, not straight from the
        // database.
        reloadOrders();
    }

    private void initViews() {
        filterView = findViewById(R.id.layout_filter);
        emptyTextView = findViewById(R.id.empty_view);
        drawerLayout = findViewById(R.id.drawer_layout);

        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Typing re-queries local data 300 ms after the last keystroke. skipInitialValue stops
        // binding from firing a query with the starting text.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                        String keyword = textViewTextChangeEvent.text().toString();
                        searchOrders(keyword);
                    }
                }));
        // Returning true consumes every editor action, not just search. The search action queries
        // at once without waiting for the debounce, so the same keyword can be queried twice.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchOrders(v.getText().toString());
            }
            return true;
        });

        SortBillingListFilterFPP fpp = new SortBillingListFilterFPP();
        fpp.label = this.label;
        // The fragment gets the class name as its keyword, the same key onCreate passes to
        // SortBillingListLabel.loadOrDefault.
        fpp.keyword = getClassName();
        fpp.descending = false;

        orderListFragment = SortBillingListFilterFragment.newInstance(fpp);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_filter, orderListFragment)
                .commit();

        initRecyclerView();
    }

    /**
     * Full refresh: sync first, then requery. refreshList is the local-only path.
     */
    private void reloadOrders() {
        fetchOrders();
    }

    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SORT_BILLING_LIST_SELECT_LABEL)
                .setOnNext(event -> {
                    drawerLayout.closeDrawer();
                    label = (SortBillingListLabel) event.getPayload();
                    refreshList();
                })
                .build();

        // The create, modify, invalid, recover and payment events all take the full sync path
        // through reloadOrders.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_ORDER_SUCCESS)
                .setOnNext(event -> reloadOrders())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(event -> reloadOrders())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext(event -> reloadOrders())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECOVER_ORDER_SUCCESS)
                .setOnNext(event -> reloadOrders())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS)
                .setOnNext(event -> reloadOrders())
                .build();

        // The remaining edit events only requery local tables through refreshList, without a sync.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(event -> refreshList())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_PREVIOUS_PERIOD_DEBT_MODIFY_SUCCESS)
                .setOnNext(event -> refreshList())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADDITIONAL_ORDER_SUCCESS)
                .setOnNext(event -> refreshList())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS)
                .setOnNext(event -> refreshList())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CANCEL_SORT_SUCCESS)
                .setOnNext(event -> refreshList())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ORDER_STATUS_MODIFY_SUCCESS)
                .setOnNext(event -> refreshList())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS)
                .setOnNext(event -> refreshList())
                .build();
    }


    private void fetchOrders() {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;

        // The loading dialog gives way to a progress dialog on each totals callback. queryOrders
        // dismisses the loading dialog once results arrive.
        showLoadingDialog();
        // The totals callback is posted to the UI thread with runOnUiThread. The completion
        // callback is handled below.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 25,
                totals -> runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(totals);
                }),
                (success, e) -> {
                    // success is a boxed Boolean, so null counts as failure. Either way the list
                    // is rebuilt from what is stored locally; only failure adds a toast.
                    if (success != null && success) {
                        refreshList();
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.request_error), e);
                        refreshList();
                    }
                });
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, SortBillingListActivity.class);
        context.startActivity(intent);
    }

    public void refreshList() {
        // Reuses the current search text, so label changes and edit events keep the user's
        // keyword.
        queryOrders(searchBar.getText().toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_source_detail:
                // The row view's tag must hold an OrderRecord, or this cast throws
                // ClassCastException.
                OrderRecord record = (OrderRecord) view.getTag();
                SalesOrderDetailActivity.launch(this, record);
                break;
            case R.id.btn_filter:
                drawerLayout.openDrawer();
                // The fragment's labels are reloaded each time the drawer opens.
                orderListFragment.refreshLabels();
                break;
        }
    }

    private void queryOrders(String keyword) {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        // The long from getBptmX is cast to int for both period calculations below, so values
        // outside the int range wrap.
        long now = memberCard.getBptmX();
        int yh = memberCard.getIsRechargeYhX();

        final List<WhereCondition> whereConditions = new ArrayList<>();
        // The label always adds a sort-order condition. Every later condition is added to this
        // same list, which goes to the record query.
        whereConditions.add(label.buildSortOrderCondition());
        // The delivery period goes separately to fetchOrderRecordsWithPeriodFilter. The order
        // period, when not null, filters on FinishTime.
        final PeriodTime deliveryPeriod = label.getDeliveryPeriod((int) now);
        PeriodTime createPeriod = label.getOrderPeriod((int) now, yh);
        if (createPeriod != null) {
            whereConditions.add(OrderRecordDao.Properties.FinishTime.between(createPeriod.getStart(), createPeriod.getEnd()));
        }

        // Conditions on ConsumptionDetail pick customers, and their prize ids then restrict
        // OrderRecord.Pid.
        List<WhereCondition> cdwhereConditions = new ArrayList<>();
        if (label.labels != null && label.labels.size() > 0) {
            cdwhereConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(label.labels));
        }
        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        // Without assigned tasks, the All route adds no area filter. With tasks, All is narrowed
        // to the account's area list. A specific value is matched exactly in both cases.
        if ((accountItem == null) || (accountItem.task == null) || (accountItem.task.size() <= 0)) {
            if (!TextUtils.isEmpty(label.orderTimeLabel) && !OrderTimeLabel.Route.All.getDescribe().equals(label.orderTimeLabel)) {
                cdwhereConditions.add(ConsumptionDetailDao.Properties.Address2.eq(label.orderTimeLabel));
            }
        } else {
            if (!TextUtils.isEmpty(label.orderTimeLabel)) {
                if (OrderTimeLabel.Route.All.getDescribe().equals(label.orderTimeLabel)) {
                    cdwhereConditions.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
                } else {
                    cdwhereConditions.add(ConsumptionDetailDao.Properties.Address2.eq(label.orderTimeLabel));
                }
            }
        }
        // The route label filters by MchName unless it is empty or equals the All description.
        if (!TextUtils.isEmpty(label.routeLabel) && !OrderTimeLabel.Route.All.getDescribe().equals(label.routeLabel)) {
            cdwhereConditions.add(ConsumptionDetailDao.Properties.MchName.eq(label.routeLabel));
        }
        if (cdwhereConditions.size() > 0) {
            // MchMode 0 or 1 is added only when another customer condition exists, so it never
            // filters alone. Example: labels empty, orderTimeLabel All without tasks and
            // routeLabel empty leave this list empty, so no Pid restriction is added.
            cdwhereConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
            List<ConsumptionDetail> cdList = DaoHelper.getInstance().findConsumptionDetails(mch_id, cdwhereConditions.toArray(new WhereCondition[0]));
            List<Object> pidList = new ArrayList<>();
            for (ConsumptionDetail cd : cdList) {
                // Each matching detail adds its prize id; duplicates are kept as returned.
                pidList.add(cd.getPrizeId());
            }
            whereConditions.add(OrderRecordDao.Properties.Pid.in(pidList));
        }

        // A chosen consumer adds an exact Pid match on top of any Pid IN above. BranchId is
        // filtered only for a positive id; for example, 0 adds no branch filter.
        if (label.consumer != null) {
            whereConditions.add(OrderRecordDao.Properties.Pid.eq(label.consumer.getPrizeId()));
            if (label.consumer.getBranchIdX() > 0) {
                whereConditions.add(OrderRecordDao.Properties.BranchId.eq(label.consumer.getBranchIdX()));
            }
        }

        if (!TextUtils.isEmpty(keyword)) {
            // Substring match on Name; % and _ typed by the user act as LIKE wildcards.
            whereConditions.add(OrderRecordDao.Properties.Name.like("%" + keyword + "%"));
        }
        // Records become display rows with label.sortWay inside map, before the scheduler helper
        // is applied. The result replaces the adapter items in full.
        addDisposable(DaoHelper.getInstance().fetchOrderRecordsWithPeriodFilter(aid, mch_id, deliveryPeriod, whereConditions.toArray(new WhereCondition[0]))
                .map(consumptionEntryList -> OrderDisplayHelper.buildBillingRecords(this, consumptionEntryList, memberCard, mch_id, label.sortWay))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(consumptions -> {
                    adapter.setItems(consumptions);
                    adapter.setNoMoreData(true);
                    // Also closes the loading dialog opened by fetchOrders. On error the old items
                    // stay in place.
                    dismissLoadingDialog();
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    dismissLoadingDialog();
                }));
    }

    public void searchOrders(String keyword) {
        // Requeries local data only; a search never starts a sync.
        queryOrders(keyword);
    }
}
