/*
 * Shows valid quotation orders from the local database page by page and copies the unit prices of
 * the one the user picks into the order passed to launch. onCreate reads the member card,
 * sub-shop, client pid and target order. initViews then wires the filter drawer, a debounced
 * search box and the list, and initList starts a sync whose callback loads page 0. fetchOrders
 * turns the filter label, pid and keyword into greenDAO conditions, restores the selection state
 * and appends or replaces rows. Confirming runs buildModifyParam and submitOrderModify, which save
 * the updated item notes, post an event and finish with RESULT_OK.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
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

import app.util.callback.ValueCallback;
import app.ui.dialog.ConfirmDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.QuotationOrderLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.OrderCheckAdapter;
import com.evvilio.zennedor.ui.fragment.QuotationOrderFilterFragment2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.ApiComposeSingle;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
* Lists historical quotation orders so that one can be picked to import its prices into an order.
 */
@SuppressWarnings("unchecked")
public class QuotationImportHistoricalQuotationActivity extends BaseActivity implements View.OnClickListener, ValueCallback<SimpleOrderInfo> {
    /**
     * Request code used by launch with startActivityForResult; the caller gets RESULT_OK only
     * after submitOrderModify succeeds.
     */
    public static final int REQUEST_CODE_IMPORT = 3100;
    public static final String KEY_ORDER_RECORD = "key_order_record";
    public static final String KEY_PID = "key_pid";
    /**
     * Rows per query. fetchOrders compares each result with it: 10 rows means more may follow and
     * pageIndex advances, while 7 rows marks the list as having no more data.
     */
    private static final int PAGE_SIZE = 10;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private MultiTypeAdapter adapter;
    private QuotationOrderLabel quotationOrderLabel;
    /**
     * Selected rows keyed by order id. accept clears the map before adding a checked row, and
     * fetchOrders only replaces existing keys, so it holds at most one order.
     */
    private ArrayMap<String, SimpleOrderInfo> selectedOrders;
    private String pid;
    private EditText searchBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DrawerLayout drawerLayout;
    private View emptyView;
    private TextView confirmView;
    private TextView titleView;
    private OrderRecord orderRecord;

    /**
     * Next page to request. fetchOrders sets it to the requested index and increments it after a
     * full page, and the load-more callback reads it.
     */
    private int pageIndex = 0;

    /**
     * Confirm stays disabled while nothing is selected; this runs after every selection change and
     * every finished page load.
     */
    private void updateConfirmState() {
        confirmView.setEnabled(this.selectedOrders != null && this.selectedOrders.size() > 0);
    }

    private void initList() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(SimpleOrderInfo.class, new OrderCheckAdapter(this));
        recyclerView.setAdapter(adapter);
        // Pull to refresh is off, so the swipe layout serves only as the busy indicator that
        // requestOrders and fetchOrders switch on and off.
        swipeRefreshLayout.setEnabled(false);
        // Load-more asks for the page held in pageIndex with the current search text, so later
        // pages keep the same keyword filter.
        adapter.setLoadMore(new NoopAdapter(() -> {
            String keyword = searchBar.getText().toString();
            loadPage(pageIndex, keyword);
        }));
        // The first page is not queried directly here; it loads only when the sync started by
        // requestOrders reports back.
        loadData();
    }

    private void initViews() {
        emptyView = findViewById(R.id.layout_quotation_not_found);
        titleView = findViewById(R.id.title);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        confirmView = findViewById(R.id.confirm);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The filter drawer starts locked closed so it cannot be swiped open; only openDrawer
        // unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = drawerLayout.getChildAt(0);
                // While the right drawer slides, the main content moves left by the drawer width
                // times the offset, e.g. a 300 px drawer half open shifts the content by -150 px.
                if (drawerView.getTag().equals("right")) {
                    mContent.setTranslationX(-drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks the drawer however it was closed, so a swipe cannot reopen it without
                // the filter button.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });

        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Typing reloads from page 0 300 ms after the last change. skipInitialValue avoids a query
        // at subscription time, since the first page already comes from the sync callback.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String keyword = textChangeEvent.text().toString();
                        loadPage(0, keyword);
                    }
                }));
        // The search key reloads at once instead of waiting for the debounce. Returning true
        // consumes every editor action, not just search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadPage(0, v.getText().toString());
            }
            return true;
        });
        // The filter fragment lives in the drawer and reports the chosen label through RxBus,
        // which subscribeEvents handles.
        QuotationOrderFilterFragment2 quotationOrderFilterFragment =
                QuotationOrderFilterFragment2.newInstance(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, quotationOrderFilterFragment).commit();

        // initList runs last because its callbacks and loadData use searchBar and
        // swipeRefreshLayout, which are looked up above.
        initList();
    }

    private void loadData() {
        requestOrders();
    }

    private void subscribeEvents() {
        // Bound to DESTROY. Each new filter label closes the drawer, replaces the label that
        // fetchOrders reads, and reloads from page 0 with the current keyword.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_QUOTATION_ORDER_LABEL)
                .setOnNext(event -> {
                    closeDrawer();
                    quotationOrderLabel = (QuotationOrderLabel) event.getPayload();
                    String keyword = searchBar.getText().toString();
                    loadPage(0, keyword);
                }).build();
    }

    private void requestOrders() {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        // Synchronize data first, then load the first page.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id,
                25, count -> runOnUiThread(() -> {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    showProgressDialog(count.intValue());
                }), (success, payload) -> {
                    // A failed or null sync result only shows an error toast. The first page still
                    // loads from whatever is already stored locally.
                    if (success == null || !success) {
                        ToastUtils.showErrorWithTag(
                                QuotationImportHistoricalQuotationActivity.this,
                                getString(R.string.msg_synchronize_data_failed), payload);
                    }
                    String keyword = searchBar.getText().toString();
                    loadPage(0, keyword);
                });
    }

    /**
    * Hide the quotation filter drawer and lock it closed.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    /**
    * Show the quotation filter drawer and unlock it.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_filter:
                openDrawer();
                break;
            case R.id.confirm:
                // The selection holds at most one order, so the first value is the chosen
                // quotation. After confirmation it supplies the prices, and the order from the
                // intent is the one modified.
                ArrayList<SimpleOrderInfo> selectedList = new ArrayList<>(selectedOrders.values());
                if (selectedList.size() > 0) {
                    OrderRecord record = selectedList.get(0).orderRecord;
                    String tag = ConfirmDialog.TAG;
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.msg_submit_order_modify));
                    confirmDialog.setResultCallback(result -> {
                        if (result) {
                            submitOrderModify(orderRecord, record, v);
                        }
                    });
                    confirmDialog.showInActivity(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read with getLocal under the same keys launch stores with putLocal.
        LocalIntent localIntent = new LocalIntent(getIntent());
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.pid = (String) localIntent.getLocal(KEY_PID);
        this.orderRecord = (OrderRecord) localIntent.getLocal(KEY_ORDER_RECORD);
        // Default filter label. fetchOrders compares its quotationOrder text to pick the client
        // conditions.
        this.quotationOrderLabel = QuotationOrderLabel.getDefault(true);
        this.selectedOrders = new ArrayMap<>();
        // The layout must be set before initViews, because every view lookup there depends on it.
        setContentView(R.layout.activity_for_import_quotation_order);
        initViews();
        subscribeEvents();
    }

    /**
    * Show quotation orders for a client, from which item prices
    * can be imported into the given order.
     *
     * @param activity current activity
     * @param pid current client
     * @param orderRecord original order
     */
    public static void launch(BaseActivity activity, String pid, OrderRecord orderRecord) {
        LocalIntent intent = new LocalIntent(activity, QuotationImportHistoricalQuotationActivity.class);
        intent.putLocal(KEY_PID, pid);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        activity.startActivityForResult(intent, REQUEST_CODE_IMPORT);
    }

    /**
    * Logic of selecting quotation order to import item note.
     * @param value order information
     */
    @Override
    public void accept(SimpleOrderInfo value) {
        // Single choice. Checking B while A is selected sets A.checked to false, leaves the map
        // holding only B, and redraws the list so A shows unchecked. Unchecking removes only that
        // order's id.
        if (value.checked) {
            Set<Map.Entry<String, SimpleOrderInfo>> entrySet = selectedOrders.entrySet();
            Iterator<Map.Entry<String, SimpleOrderInfo>> it = entrySet.iterator();
            // Uncheck other orders.
            while (it.hasNext()) {
                Map.Entry<String, SimpleOrderInfo> entry = it.next();
                SimpleOrderInfo info = entry.getValue();
                if (!info.orderRecord.orderId.equals(value.orderRecord.getOrderId())) {
                    info.checked = false;
                }
            }
            this.selectedOrders.clear();
            this.selectedOrders.put(value.orderRecord.getOrderId(), value);
            adapter.notifyDataSetChanged();
        } else {
            this.selectedOrders.remove(value.orderRecord.getOrderId());
        }
        updateConfirmState();
    }

    public void loadPage(int pageIndex, String keyword) {
        // Page 0 replaces the list; any other index appends to it.
        boolean isFirstPage = pageIndex == 0;
        fetchOrders(isFirstPage, pageIndex, keyword);
    }

    private void fetchOrders(boolean isFirstPage, int pageIndex, String keyword) {
        // Stored before the query, so after a failed query pageIndex is unchanged and the next
        // load-more asks for the same page again.
        this.pageIndex = pageIndex;
        List<WhereCondition> conditions = new ArrayList<>();
        // Every query is limited to quotation-type orders with valid status.
        conditions.add(OrderRecordDao.Properties.OrderType
                .eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus
                .eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));

        // Current client matches the given pid, or orders without a pid when pid is null or empty.
        // Universal matches pid-less orders named with the universal quotation description. Any
        // other label adds no client condition.
        if (quotationOrderLabel.quotationOrder.equals(QuotationOrderLabel.QuotationOrder.CurrentClient.getDescribe())) {
            // Show quotation order of current client.
            if (!TextUtils.isEmpty(pid)) {
                conditions.add(OrderRecordDao.Properties.Pid.eq(pid));
            } else {
                conditions.add(OrderRecordDao.Properties.Pid.isNull());
            }
        } else if (quotationOrderLabel.quotationOrder.equals(QuotationOrderLabel.QuotationOrder.UniversalQuotation.getDescribe())) {
            // Show universal quotation order.
            conditions.add(OrderRecordDao.Properties.Pid.isNull());
            conditions.add(OrderRecordDao.Properties.Name.eq(ConsumptionDetail.ClientFit.UniversalQuotation.getDescribe()));
        }

        if (!TextUtils.isEmpty(keyword)) {
            // The keyword is matched as a substring of the order name; an empty keyword adds no
            // condition.
            conditions.add(OrderRecordDao.Properties.Name.like("%" + keyword + "%"));
        }
        WhereCondition[] whereConditions = conditions.toArray(new WhereCondition[0]);
        addDisposable(DaoHelper.getInstance()
                .fetchOrderRecords(activityBrief.getAid(), subShopInfo.mch_id, pageIndex, PAGE_SIZE, whereConditions)
                .map(orderRecords -> {
                    // For later pages, the non-empty time tags of rows already shown are passed to
                    // buildSimpleOrderInfos with the new records. On page 0 this list stays empty.
                    List<String> previousGids = new ArrayList<>();
                    // When loading more pages.
                    if (!isFirstPage) {
                        // Collect time tags of the items already in the adapter.
                        List<SimpleOrderInfo> oldData = (List<SimpleOrderInfo>) (List) adapter.getItems();
                        for (SimpleOrderInfo info : oldData) {
                            if (!TextUtils.isEmpty(info.timeTag)) {
                                previousGids.add(info.timeTag);
                            }
                        }
                    }
                    return OrderDisplayHelper.buildSimpleOrderInfos(QuotationImportHistoricalQuotationActivity.this,
                            orderRecords, previousGids);
                })
                .map(list -> {
                    // Keeps the selection across reloads. A row whose id is still in the map takes
                    // its checked flag, and the map entry is swapped for the new object so
                    // unchecking and confirm refer to the displayed instance. All other rows start
                    // unchecked.
                    for (SimpleOrderInfo info : list) {
                        SimpleOrderInfo preOne = this.selectedOrders.get(info.orderRecord.getOrderId());
                        if (preOne != null) {
                            info.checked = preOne.checked;
                            this.selectedOrders.put(info.orderRecord.getOrderId(), info);
                        } else {
                            info.checked = false;
                        }
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    // Page 0 replaces the items and later pages append, before the load-more state
                    // is updated.
                    if (isFirstPage) {
                        adapter.setItems(list);
                    } else {
                        adapter.addItems(list);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    updateConfirmState();
                    // An empty first page, e.g. a search with no match, returns before the
                    // no-more-data flag is touched.
                    if (list.size() == 0 && isFirstPage) {
                        return;
                    }
                    //nothing left set to be complete
                    if (list.size() < PAGE_SIZE) {
                        adapter.setNoMoreData(true);
                    } else {
                        adapter.setNoMoreData(false);
                        this.pageIndex++;
                    }
                }, throwable -> {
                    ToastUtils.showError(QuotationImportHistoricalQuotationActivity.this, throwable);
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }

     /**
     * Builds the modify param of the original order: every item note of the original order
      * that also appears in the selected quotation order gets the quotation's unit price.
      *
      * @param originalOrder original order to be modified
      * @param quotationOrder selected quotation order providing the prices
      * @return modify param with the updated item notes
      */
    private EOrderModifyMchMixParam buildModifyParam(OrderRecord originalOrder, OrderRecord quotationOrder) {
        String username = PlatformPreference.INSTANCE.getUserId();
        List<ItemNote> itemNotes = originalOrder.getItemNote();
        List<ItemNote> selectedItemNotes = quotationOrder.getItemNote();
        // Quotation notes keyed by gid for lookup. If a gid repeats, the later note replaces the
        // earlier one.
        ArrayMap<Object, ItemNote> map = new ArrayMap<>();
        if (selectedItemNotes != null) {
            for (ItemNote note : selectedItemNotes) {
                map.put(note.gid, note);
            }
        }
        // Identity fields come from the original order, so the request modifies that order, and
        // cid is derived from the current user id.
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.uid = originalOrder.uid;
        param.aid = originalOrder.aid;
        param.order_id = originalOrder.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(username);
        param.itemNote = new ArrayList<>();
        //设置商品属性值
        if (itemNotes != null) {
            // Only original items whose gid also appears in the quotation are sent. Each one takes
            // the quotation's uprice as its unit price and is marked as an update. Original items with
            // no match are left out, and a null item list on either order gives an empty itemNote.
            for (ItemNote note : itemNotes) {
                 ItemNote itemNote = map.get(note.gid);
                if (itemNote != null) {
                    ItemNote item = note.clone();
                    item.uprice = itemNote.uprice;
                    item.opType = GoodsItem.OP_TYPE_UPDATE;
                    param.itemNote.add(item);
                }
            }
        }
        return param;
    }

    public void removeOrder(SimpleOrderInfo data) {
        // Removes the row equal to data; a null argument, missing items or an absent row leave the
        // list unchanged.
        List<Object> items = adapter.getItems();
        if (items == null || data == null) {
            return;
        }
        int position = items.indexOf(data);
        if (position != -1) {
            adapter.removeItem(position);
        }
    }

    private void submitOrderModify(OrderRecord originalOrder, OrderRecord selectedOrder,
                                   View targetView) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // The confirm button and a blocking dialog guard against a second submit; both are
        // restored on success and on failure.
        targetView.setEnabled(false);
        showBlankDialog();
        // The param is built inside the Single, so building it and saving its item notes run under
        // the scheduler set by ApiComposeSingle, before the subscriber runs.
        addDisposable(Single.fromCallable((Callable<EOrderModifyMchMixParam>) () -> buildModifyParam(originalOrder, selectedOrder))
                .map(param -> {
                    DaoHelper.getInstance().saveItemNotes(param.itemNote);
                    return param;
                })
                .compose(ApiComposeSingle.rxIoSchedulerHelper())
                .subscribe(param -> {
                    targetView.setEnabled(true);
                    dismissPauseDialog();
                    // On success an edit event is posted, the modified goods are stored under the
                    // sub-shop id as text and the original order's pid, and the activity finishes
                    // with RESULT_OK.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS);
                    OrderDisplayHelper.saveModifiedOrderGoods(String.valueOf(mchId), param, originalOrder.getPid());
                    ToastUtils.showResource(R.string.msg_order_modification_success);
                    setResult(RESULT_OK);
                    finish();
                }, throwable -> {
                    // On failure the activity stays open with the selection intact, so the user
                    // can confirm again.
                    targetView.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showError(QuotationImportHistoricalQuotationActivity.this, throwable);
                }));
    }
}
