/*
 * Lets the user pick one valid quotation order, for the client in the ConsumptionDetail passed in
 * or for all clients, and returns that order's record. The flow matches the multi-pick screen.
 * onCreate reads the card and default label and builds the views. A sync then loads page 0, and
 * search text, filter labels from the drawer fragment and load-more all lead to requestOrders.
 * requestOrders always keeps quotation type and valid status, then adds client and name conditions
 * and fetches ten records per page. accept keeps the single pick and unticks the earlier one, and
 * confirm returns that pick's order record.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evvilio.zennedor.model.QuotationOrderLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.SelectableOrderDelegate;
import com.evvilio.zennedor.ui.fragment.QuotationOrderFilterFragment2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class SelectQuotationOrderForPidActivity extends BaseActivity implements View.OnClickListener, ValueCallback<SimpleOrderInfo> {

    /**
     * Result key; the value is the picked order's record, not the display object.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";
    /**
     * Input key for the ConsumptionDetail whose prize id filters orders by client.
     */
    public static final String KEY_CARD_INFO = "key_card_info";
    /**
     * The caller passes this to startActivityForResult and matches the result against it.
     */
    public static final int REQUEST_CODE = 3100;
    /**
     * Rows fetched per page; a shorter page ends paging.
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
     * The single current pick, or null when nothing is ticked.
     */
    private SimpleOrderInfo selectedOrder;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Current filter; starts from QuotationOrderLabel.getDefault(true) and is replaced by bus
     * events.
     */
    private QuotationOrderLabel quotationLabel;
    /**
     * Supplies the prize id used as the Pid condition for the current-client filter.
     */
    private ConsumptionDetail consumptionDetail;

    /**
     * Page that load-more will request next; set by requestOrders and advanced after each full
     * page.
     */
    private int pageIndex = 0;

    /**
     * Scans the shown rows rather than selectedOrder and stops at the first checked
     * SimpleOrderInfo, so the button follows what the list displays.
     */
    private void updateConfirmButton() {
        boolean enabled = false;

        List<Object> orderInfos = adapter.getItems();
        for (Object obj : orderInfos) {
            if (obj instanceof SimpleOrderInfo && ((SimpleOrderInfo) obj).checked) {
                enabled = true;
                break;
            }
        }

        confirmButton.setEnabled(enabled);
    }

    private void initViews() {

        emptyView = findViewById(R.id.empty);
        titleView = findViewById(R.id.title_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        confirmButton = findViewById(R.id.confirm_button);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so the drawer opens only through openFilterDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // Moves the main content left with the drawer by width times offset, only for the
                // drawer tagged "right".
                View view = drawerLayout.getChildAt(0);
                Object tag = drawerView.getTag();

                if (tag.equals("right")) {
                    com.nineoldandroids.view.ViewHelper.setTranslationX(view, -drawerView.getMeasuredWidth() * slideOffset);
                    view.invalidate();
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks after any close, including a swipe-close.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }

        });
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);

        // Debounced by 300 ms and skipping the initial text, each settled search text reloads page
        // 0 on the main thread.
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
        // The search key reloads at once; returning true consumes every editor action.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadOrders(0, v.getText().toString());
            }
            return true;
        });
        // The drawer fragment posts a QuotationOrderLabel over RxBus, handled in
        // registerLabelEvent.
        QuotationOrderFilterFragment2 orderFilterFragment = QuotationOrderFilterFragment2.newInstance(true);

        getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer, orderFilterFragment).commit();
        initRecyclerView();
    }

    private void initData() {

        loadMemberData();
    }

    private void registerLabelEvent() {

        // Ends at DESTROY; each label closes the drawer, replaces the filter and reloads page 0
        // with the current search text.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_QUOTATION_ORDER_LABEL)
                .setOnNext(msg -> {
                    closeFilterDrawer();
                    quotationLabel = (QuotationOrderLabel) msg.getPayload();
                    loadOrders(0, searchBar.getText().toString());
                }).build();
    }

    private void initRecyclerView() {

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new recycler.adapter.MultiTypeAdapter();
        // Every row is a plain SimpleOrderInfo drawn by SelectableOrderDelegate, which reports
        // toggles to accept.
        adapter.register(SimpleOrderInfo.class, new SelectableOrderDelegate(this));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setEnabled(false);
        // Requests pageIndex, which was advanced after the last full page.
        adapter.setLoadMore(new NoopAdapter(() -> {

            String searchText = searchBar.getText().toString();

            loadOrders(pageIndex, searchText);
        }));

        // Runs after the adapter exists because loading writes into it.
        initData();
    }

    /**
     * Shows the spinner, then swaps it for the sync dialog on the UI thread; after the sync, a
     * failure or null result shows an error but page 0 still loads from the local store.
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
            // Confirm is enabled only while a listed row is checked, as set by
            // updateConfirmButton.
            case R.id.confirm_button:
                setResult(Activity.RESULT_OK, new LocalIntent()
                        .putLocalForActivity(this, KEY_ORDER_RECORD, selectedOrder.orderRecord));

                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Read before initViews, since the first load may use its prize id.
        consumptionDetail = (ConsumptionDetail) intent.getLocal(KEY_CARD_INFO);

        quotationLabel = QuotationOrderLabel.getDefault(true);

        setContentView(R.layout.activity_put_in_storage);
        initViews();

        registerLabelEvent();
    }

    /**
     * Opens the picker for a result with the card whose client the current-client filter uses.
     */
    public static void start(BaseActivity activity, ConsumptionDetail card) {

        LocalIntent intent = new LocalIntent(activity, SelectQuotationOrderForPidActivity.class);
        intent.putLocal(KEY_CARD_INFO, card);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void accept(SimpleOrderInfo simpleOrderInfo) {
        // A new tick unticks the previous pick and refreshes its row in the list. Unticking clears
        // the pick.
        if (simpleOrderInfo.checked) {
            if (selectedOrder != null && selectedOrder.checked) {
                selectedOrder.checked = false;
                // The earlier pick is redrawn only if it is still in the list; after a reload its
                // row may be gone.
                int previousIndex = adapter.getItems().indexOf(selectedOrder);
                if (previousIndex != -1) {
                    adapter.notifyItemChanged(previousIndex);
                }
            }

            selectedOrder = simpleOrderInfo;
        } else {
            selectedOrder = null;
        }

        updateConfirmButton();
    }

    /**
     * Page 0 replaces the rows; any other page appends.
     */
    public void loadOrders(int pageIndex, String text) {
        requestOrders(pageIndex == 0, pageIndex, text);
    }

    private void requestOrders(boolean clearBefore, int page, String searchText) {

        this.pageIndex = page;

        List<WhereCondition> conditions = new ArrayList<>();

        // Both conditions apply to every query, whatever the filter.
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));

        // Current client matches Pid to the card's prize id; universal keeps records with no Pid
        // whose name equals the universal label; any other value adds no client condition.
        if (quotationLabel.quotationOrder.equals(QuotationOrderLabel.QuotationOrder.CurrentClient.getDescribe())) {
            conditions.add(OrderRecordDao.Properties.Pid.eq(consumptionDetail.getPrizeId()));
        } else if (quotationLabel.quotationOrder.equals(QuotationOrderLabel.QuotationOrder.UniversalQuotation.getDescribe())) {
            conditions.add(OrderRecordDao.Properties.Pid.isNull());
            conditions.add(OrderRecordDao.Properties.Name.eq(ConsumptionDetail.ClientFit.UniversalQuotation.getDescribe()));
        }

        if (!TextUtils.isEmpty(searchText)) {
            // Combined with the other conditions, so under the universal filter a record must also
            // match the search text.
            conditions.add(OrderRecordDao.Properties.Name.like("%" + searchText + "%"));
        }

        WhereCondition[] conditionsArray = conditions.toArray(new WhereCondition[0]);
        addDisposable(DaoHelper.getInstance().fetchOrderRecords(
                activityBrief.getAid(),
                subShopInfo.mch_id, page, PAGE_SIZE,
                conditionsArray
        ).map(orderRecords -> {

            // the getter is called for each record; its value is not used here
            for (OrderRecord orderRecord : orderRecords) {
                orderRecord.getItemNote();
            }

            List<String> selectedOrderIds = new ArrayList<>();

            // When appending, the timeTag values of rows already shown go to
            // buildSimpleOrderInfos; a fresh load passes an empty list.
            if (!clearBefore) {
                List<SimpleOrderInfo> simpleOrderInfos = (List<SimpleOrderInfo>) (List) adapter.getItems();
                for (SimpleOrderInfo info : simpleOrderInfos) {
                    if (!TextUtils.isEmpty(info.timeTag)) {
                        selectedOrderIds.add(info.timeTag);
                    }
                }
            }

            return OrderDisplayHelper.buildSimpleOrderInfos(this, orderRecords, selectedOrderIds);

        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(orders -> {

            // Rows are shown as built, with no wrapping and no restoring of ticks from
            // selectedOrder.
            if (clearBefore) {
                adapter.setItems(orders);
            } else {
                adapter.addItems(orders);
            }
            swipeRefreshLayout.setRefreshing(false);
            updateConfirmButton();

            // An empty first page stops here and leaves the no-more-data flag unchanged.
            if (orders.size() == 0 && clearBefore) {
                return;
            }

            // For example, 10 rows on page 2 set pageIndex to 3; 7 rows mark the end and leave
            // pageIndex at 2.
            if (orders.size() < PAGE_SIZE) {
                adapter.setNoMoreData(true);

            } else {
                adapter.setNoMoreData(false);
                this.pageIndex++;
            }

        }, throwable -> {
            // pageIndex keeps the failed page, so the next load-more retries it.
            ToastUtils.showError(this, throwable);
            swipeRefreshLayout.setRefreshing(false);
        }));
    }

    /**
     * Removes the row equal to itemInfo; null or absent items are ignored and selectedOrder is
     * left as is.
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
