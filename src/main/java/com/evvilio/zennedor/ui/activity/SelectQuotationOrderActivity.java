/*
 * Lets the user tick any number of orders from the local order store and hands the ticked list
 * back to the calling screen. onCreate reads the caller's client id and earlier list, seeds the
 * selection, then builds the views. It then runs a sync and loads the first page. Typing, the
 * keyboard search key, a filter label from the drawer fragment and load-more all lead to
 * requestOrders. requestOrders turns the current label and search text into query conditions and
 * fetches a page of ten. It restores each row's tick from selectedOrders and then replaces or
 * extends the list. Row toggles come back through accept and update selectedOrders, and the
 * confirm button returns those orders.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.QuotationOrderLabel;
import com.evvilio.zennedor.model.SelectQuotationOrderLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.SimpleQuotationOrderInfo;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.SimpleOrderInfoAdapter3;
import com.evvilio.zennedor.ui.adapter.SelectableOrderDelegate;
import com.evvilio.zennedor.ui.fragment.QuotationOrderFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class SelectQuotationOrderActivity extends BaseActivity implements View.OnClickListener, ValueCallback<SimpleOrderInfo> {

    /**
     * Used both as the key of the incoming list in start and as the key of the list returned to
     * the caller.
     */
    public static final String KEY_SIMPLE_ORDER_INFO = "key_simple_order_info";
    public static final String KEY_PID = "key_pid";
    /**
     * The caller passes this to startActivityForResult and matches the result against it.
     */
    public static final int REQUEST_CODE = 3100;
    /**
     * Rows fetched per page; a page shorter than this marks the end of the data.
     */
    private static final int PAGE_SIZE = 10;
    private View emptyView;
    private TextView titleView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView confirmButton;
    private EditText searchBar;
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    private recycler.adapter.MultiTypeAdapter adapter;
    /**
     * Ticked orders keyed by order id, so a tick survives reloads, searches and new pages; this
     * map, not the list rows, decides the check state.
     */
    private ArrayMap<String, SimpleOrderInfo> selectedOrders;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Current filter; set to the default in onCreate and replaced by each label event from the
     * drawer fragment.
     */
    private SelectQuotationOrderLabel quotationLabel;
    /**
     * Client id given by the caller; only used when the filter asks for the current client.
     */
    private String pid;

    /**
     * Page that load-more will request next; requestOrders sets it to the requested page and adds
     * one after a full page.
     */
    private int pageIndex = 0;

    /**
     * Enabled only while at least one order is selected.
     */
    private void updateConfirmButton() {
        confirmButton.setEnabled(selectedOrders != null && selectedOrders.size() > 0);
    }

    private void initViews() {

        emptyView = findViewById(R.id.empty);
        titleView = findViewById(R.id.title_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        confirmButton = findViewById(R.id.confirm_button);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so a swipe cannot open the drawer; only openFilterDrawer unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // Child 0 is the main content; shifting it left by drawer width times offset makes
                // it move with the drawer, e.g. a 300 px drawer at offset 0.5 moves it by -150 px.
                View view = drawerLayout.getChildAt(0);
                Object tag = drawerView.getTag();

                if (tag.equals("right")) {
                    com.nineoldandroids.view.ViewHelper.setTranslationX(view, -drawerView.getMeasuredWidth() * slideOffset);
                    view.invalidate();
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks after every close, including a swipe-close, so the drawer can again be
                // opened only from the search icon.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }

        });
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);

        // Skips the text present at subscription and waits 300 ms after the last keystroke, then
        // reloads from page 0 on the main thread because loading writes to the adapter.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String ret = textChangeEvent.text().toString();
                        loadOrders(0, ret);
                    }
                }));
        // The search key reloads at once without the debounce; returning true consumes every
        // editor action, not just search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadOrders(0, v.getText().toString());
            }
            return true;
        });
        QuotationOrderFilterFragment orderFilterFragment = QuotationOrderFilterFragment.newInstance();

        // The drawer fragment reports the chosen filter over RxBus, handled in registerLabelEvent.
        getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer, orderFilterFragment).commit();
        initRecyclerView();
    }

    private void initData() {

        loadMemberData();
    }

    private void registerLabelEvent() {

        // The subscription ends at DESTROY; each label closes the drawer, replaces the filter and
        // reloads page 0 with the text already in the search bar.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SELECT_QUOTATION_ORDER_LABEL)
                .setOnNext(msg -> {
                    closeFilterDrawer();
                    quotationLabel = (SelectQuotationOrderLabel) msg.getPayload();
                    loadOrders(0, searchBar.getText().toString());
                }).build();
    }

    private void initRecyclerView() {

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new recycler.adapter.MultiTypeAdapter();
        // Quotation orders are wrapped as SimpleQuotationOrderInfo and drawn by
        // SelectableOrderDelegate, other orders by SimpleOrderInfoAdapter3; both report toggles to
        // accept.
        adapter.register(SimpleQuotationOrderInfo.class, new SelectableOrderDelegate(this));
        adapter.register(SimpleOrderInfo.class, new SimpleOrderInfoAdapter3(null, this));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off; the layout is only used as a busy indicator.
        swipeRefreshLayout.setEnabled(false);
        // pageIndex was already advanced after the last full page, so this fetches the next unseen
        // page.
        adapter.setLoadMore(new NoopAdapter(() -> {

            String searchText = searchBar.getText().toString();

            loadOrders(pageIndex, searchText);
        }));

        // Must follow adapter creation because the first load writes into the adapter.
        initData();
    }

    /**
     * The progress callback hides the spinner and shows the sync dialog on the UI thread; the
     * completion callback shows an error when success is null or false but loads page 0 either
     * way, so locally stored records still appear.
     */
    private void loadMemberData() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;

        swipeRefreshLayout.setRefreshing(true);

        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 25, (proDialog) -> runOnUiThread(() -> {

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            showProgressDialog(proDialog);
        }), (success, throwable) -> {

            if (success == null || !success) {
                ToastUtils.showErrorWithTag(this, getString(R.string.errorOnRequestingActivity), throwable);
            }

            loadOrders(0, searchBar.getText().toString());
        });
    }

    public void closeFilterDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    public void openFilterDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.search_image:
                openFilterDrawer();
                break;
            case R.id.confirm_button:
                // Iterates in ArrayMap order, not in the order the user ticked.
                List<SimpleOrderInfo> toCloseOrders = new ArrayList<>(selectedOrders.values());
                // 检查是否超过10
                if (toCloseOrders.size() > 10) {
                    ToastUtils.show("报价单不能超过10个");
                    return;
                }
                // The list goes back through LocalIntent under the same key used for the input
                // list.
                setResult(Activity.RESULT_OK, new LocalIntent()
                        .putLocalForActivity(this, KEY_SIMPLE_ORDER_INFO, toCloseOrders));

                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Input and selection must be ready before initViews, since initViews starts the first
        // load that reads pid, quotationLabel and selectedOrders.
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        pid = (String) intent.getLocal(KEY_PID);
        ArrayList<SimpleOrderInfo> ordersInfos = (ArrayList<SimpleOrderInfo>) intent.getLocal(KEY_SIMPLE_ORDER_INFO);

        quotationLabel = SelectQuotationOrderLabel.getDefault();

        selectedOrders = new ArrayMap<>();

        // Only entries flagged checked seed the selection; a null list leaves it empty.
        if (ordersInfos != null) {
            for (SimpleOrderInfo order : ordersInfos) {
                if (order.isChecked()) {
                    selectedOrders.put(order.orderRecord.getOrderId(), order);
                }
            }
        }

        setContentView(R.layout.activity_put_in_storage);
        initViews();

        registerLabelEvent();
    }

    /**
     * Opens the picker for a result; orders may be null, and only their checked entries start as
     * selected.
     */
    public static void start(BaseActivity activity, String pid, ArrayList<SimpleOrderInfo> orders) {

        LocalIntent intent = new LocalIntent(activity, SelectQuotationOrderActivity.class);
        intent.putLocal(KEY_PID, pid);
        intent.putLocal(KEY_SIMPLE_ORDER_INFO, orders);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void accept(SimpleOrderInfo simpleOrderInfo) {
        if (simpleOrderInfo.checked) {
            selectedOrders.put(simpleOrderInfo.orderRecord.getOrderId(), simpleOrderInfo);
        } else {
            selectedOrders.remove(simpleOrderInfo.orderRecord.getOrderId());
        }

        updateConfirmButton();
    }

    /**
     * Page 0 means a fresh list that replaces the rows; any other page appends.
     */
    public void loadOrders(int pageIndex, String text) {
        requestOrders(pageIndex == 0, pageIndex, text);
    }

    private void requestOrders(boolean clearBefore, int page, String searchText) {

        this.pageIndex = page;

        List<WhereCondition> conditions = new ArrayList<>();

        // The quotation option keeps valid quotation orders; the sales option keeps receivable or
        // payable orders in either payment status; any other value adds no type or status
        // condition.
        if (quotationLabel.orderSelect.equals(DebtReconciliationLabel.OrderType.QuotationOrder.getDescribe())) {
            conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
            conditions.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
        } else if (quotationLabel.orderSelect.equals(DebtReconciliationLabel.OrderType.SalesOrder.getDescribe())) {
            Collection<Integer> orderTypes = new ArrayList<>();
            orderTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
            orderTypes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
            conditions.add(OrderRecordDao.Properties.OrderType.in(orderTypes));

            Collection<Integer> orderStatuses = new ArrayList<>();
            orderStatuses.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
            orderStatuses.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());
            conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatuses));
        }

        // With the current-client option, an empty pid selects records whose Pid is null; other
        // options add no client condition.
        if (quotationLabel.clientSelect.equals(QuotationOrderLabel.QuotationOrder.CurrentClient.getDescribe())) {
            if (!TextUtils.isEmpty(pid)) {
                conditions.add(OrderRecordDao.Properties.Pid.eq(pid));
            } else {
                conditions.add(OrderRecordDao.Properties.Pid.isNull());
            }
        }

        if (!TextUtils.isEmpty(searchText)) {
            // Substring match on the order name; all conditions are combined in the query.
            conditions.add(OrderRecordDao.Properties.Name.like("%" + searchText + "%"));
        }

        WhereCondition[] conditionsArray = conditions.toArray(new WhereCondition[0]);
        addDisposable(DaoHelper.getInstance().fetchOrderRecords(
                activityBrief.getAid(),
                subShopInfo.mch_id, page, PAGE_SIZE,
                conditionsArray
        ).map(orderRecords -> {

            List<String> selectedOrderIds = new ArrayList<>();

            // When appending, the timeTag of each row already shown is passed to
            // buildSimpleOrderInfos; on a fresh load the list is empty.
            if (!clearBefore) {
                List<SimpleOrderInfo> simpleOrderInfos = (List<SimpleOrderInfo>) (List) adapter.getItems();
                for (SimpleOrderInfo info : simpleOrderInfos) {
                    if (!TextUtils.isEmpty(info.timeTag)) {
                        selectedOrderIds.add(info.timeTag);
                    }
                }
            }

            return OrderDisplayHelper.buildSimpleOrderInfos(this, orderRecords, selectedOrderIds);

        }).map(orders -> {
            // Restores each row's tick from selectedOrders by order id, so an order not in the map
            // shows unticked even if it was built checked.
            for (SimpleOrderInfo order : orders) {
                SimpleOrderInfo obj = selectedOrders.get(order.orderRecord.getOrderId());
                order.checked = obj != null && obj.checked;
            }

            List<Object> result = new ArrayList<>();

            // Only quotation-type records are wrapped, which picks the delegate registered for
            // them in initRecyclerView.
            for (SimpleOrderInfo order : orders) {
                if (order.orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                    result.add(new SimpleQuotationOrderInfo(order));
                } else {
                    result.add(order);
                }
            }
            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(orders -> {

            if (clearBefore) {
                adapter.setItems(orders);
            } else {
                adapter.addItems(orders);
            }
            swipeRefreshLayout.setRefreshing(false);
            updateConfirmButton();

            // An empty first page stops here and leaves the no-more-data flag as it was.
            if (orders.size() == 0 && clearBefore) {
                return;
            }

            // For example, page 0 with 10 rows sets pageIndex to 1; page 1 with 4 rows marks no
            // more data and pageIndex stays 1.
            if (orders.size() < PAGE_SIZE) {
                adapter.setNoMoreData(true);

            } else {
                adapter.setNoMoreData(false);
                this.pageIndex++;
            }

        }, throwable -> {
            // On error pageIndex keeps the requested page, so the next load-more asks for the same
            // page again.
            ToastUtils.showError(this, throwable);
            swipeRefreshLayout.setRefreshing(false);
        }));
    }

    /**
     * Finds the row by equality and removes it; a null item or one not in the list is ignored, and
     * selectedOrders is not changed.
     */
    public void removeOrderItem(SimpleOrderInfo itemInfo) {
        List<Object> srcList = adapter.getItems();
        if (srcList != null && itemInfo != null) {
            int index = srcList.indexOf(itemInfo);
            if (index != -1) {
                adapter.removeItem(index);
            }
        }
    }
}
