/*
 * Lets the user pick orders, identified by each OrderRecord's note2, after an order sync. The list
 * is narrowed by search text and by the order type, status, trade type and period filters passed
 * to start. onCreate reads those extras, and initViews wires the check-all box, the search bar and
 * the list. initCheckedItems then seeds checkedItems with the earlier selection and calls
 * queryOrderSummary, which syncs and then runs searchOrders with the current search text. Each
 * search rebuilds the rows from fetchOrderRecordsByCodeLists and ticks those already in
 * checkedItems, so selections survive searches that hide them. Confirm returns the map's keys.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.ui.adapter.CheckableTextAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PeriodTime;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CheckedCashierActivity extends BaseActivity implements View.OnClickListener, ValueCallback<CheckedText> {

    /**
     * These extra keys are shared by start and onCreate; KEY_CHECKED_DATA_LIST is also the key of
     * the returned selection.
     */
    public static final String KEY_CHECKED_DATA_LIST = "key_checked_data_list";
    public static final String KEY_ORDER_TYPE_LIST = "key_order_type_list";
    public static final String KEY_ORDER_STATUS_LIST = "key_order_status_list";
    public static final String KEY_TRADE_TYPE_LIST = "key_trade_type_list";
    public static final String KEY_PERIOD_TIME = "key_period_time";

    private TextView confirmButton;
    private AppCompatCheckBox checkAllBox;

    private ListDataAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText searchBar;
    private CompoundButton.OnCheckedChangeListener checkAllListener;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private List<String> checkedDataList;
    private PeriodTime periodTime;
    private List<Integer> orderTypes, orderStatuses, tradeTypes;

    /**
     * Keyed by note2 and kept across searches, so it can hold rows that the current filter does
     * not show.
     */
    private ArrayMap<String, CheckedText> checkedItems = new ArrayMap<>();

    private void updateConfirmButton() {
        confirmButton.setEnabled(checkedItems.size() > 0);
    }

    /**
     * Seeds the map before the first load so fetchOrders marks those rows ticked. The confirm
     * button is enabled right away when a preselection exists: with ["X1"] passed in, it is usable
     * before any row appears.
     */
    private void initCheckedItems() {
        if (checkedDataList != null && checkedDataList.size() > 0) {
            for (String dataItem : checkedDataList) {
                // Seeded entries are separate objects from the rows shown later; unticking a row
                // still removes its entry because removal is by text.
                checkedItems.put(dataItem, new CheckedText(dataItem, true));
            }
        }
        loadData();
        updateConfirmButton();
    }

    private void initRecyclerView() {
        confirmButton = findViewById(R.id.confirm_button);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.replaceExistingItem(CheckedText.class, new CheckableTextAdapter(this, false));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(R.string.cashier_search_order);
        searchBar = findViewById(R.id.search_bar);
        searchBar.setHint(R.string.select_out_trade_no_hint);

        checkAllBox = findViewById(R.id.check_all_box);
        // Affects only the rows of the current search result; entries selected under an earlier
        // search stay in checkedItems.
        checkAllListener = (checkbox, isChecked) -> {
            for (CheckedText item : (List<CheckedText>) (List) adapter.getItems()) {
                item.checked = isChecked;
                updateChecked(item);
            }
            adapter.notifyDataSetChanged();
            updateConfirmButton();
        };
        checkAllBox.setOnCheckedChangeListener(checkAllListener);

        // search while typing, debounced
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent value) {
                        String dateSearchKey = value.text().toString();
                        searchOrders(dateSearchKey);
                    }
                }));

        // The IME search action queries at once without waiting for the debounce. Returning true
        // consumes every editor action, not just search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchOrders(v.getText().toString());
            }
            return true;
        });

        initRecyclerView();
    }

    private void loadData() {
        queryOrderSummary();
    }

    private void queryOrderSummary() {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        // A null or false result shows an error toast, but searchOrders still runs, so the list
        // falls back to orders already stored locally.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_ORDER_AND_SORT, null, (aBoolean, throwable) -> {
            if (aBoolean == null || !aBoolean) {
                ToastUtils.showErrorWithTag(this, getString(R.string.tips_sync_order_error), throwable);
            }
            searchOrders(searchBar.getText().toString());
        });
    }

    private void fetchOrders(String searchKey) {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        // Search key and all filters go to the DAO as received, including nulls when start was
        // given none.
        addDisposable(DaoHelper.getInstance().fetchOrderRecordsByCodeLists(aid, mchId, orderTypes, orderStatuses, tradeTypes, periodTime, searchKey)
                .map(orderRecords -> {
                    List<CheckedText> checkedTexts = new ArrayList<>();
                    for (OrderRecord record : orderRecords) {
                        CheckedText text = new CheckedText(record.note2);
                        // A row starts ticked if its note2 is already in checkedItems, which is
                        // how selections persist between searches.
                        text.checked = checkedItems.get(record.note2) != null;
                        checkedTexts.add(text);
                    }
                    return checkedTexts;
                }).compose(ApiCompose.<List<CheckedText>>rxIoSchedulerHelper()).subscribe(checkedTexts -> {
                    // the "check all" box is checked only when every item is checked
                    boolean checkAll = true;
                    // Row states already come from checkedItems, so unlike the card-level screen
                    // no updateChecked call is needed here.
                    for (CheckedText checkedText : checkedTexts) {
                        checkAll = checkAll && checkedText.isChecked();
                    }
                    checkAllBox.setOnCheckedChangeListener(null);
                    checkAllBox.setChecked(checkAll);
                    checkAllBox.setOnCheckedChangeListener(checkAllListener);
                    checkAllBox.setVisibility(checkedTexts.size() > 0 ? View.VISIBLE : View.GONE);
                    // The confirm button is not touched here because a search never changes
                    // checkedItems.
                    adapter.refreshItem(checkedTexts);
                    swipeRefreshLayout.setRefreshing(false);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }

    public void searchOrders(String searchKey) {
        // This method is public, and it shows the spinner before fetching; fetchOrders hides the
        // spinner on success or error.
        swipeRefreshLayout.setRefreshing(true);
        fetchOrders(searchKey);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:
                ArrayList<String> dataList = new ArrayList<>(checkedItems.keySet());
                setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, KEY_CHECKED_DATA_LIST, dataList));
                finish();
                break;
            case R.id.back_image:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_select_order);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // These are unchecked casts of whatever start stored; the lists and periodTime may be
        // null, and only checkedDataList is null-checked before use.
        checkedDataList = (List<String>) intent.getLocal(KEY_CHECKED_DATA_LIST);
        orderTypes = (List<Integer>) intent.getLocal(KEY_ORDER_TYPE_LIST);
        orderStatuses = (List<Integer>) intent.getLocal(KEY_ORDER_STATUS_LIST);
        tradeTypes = (List<Integer>) intent.getLocal(KEY_TRADE_TYPE_LIST);
        periodTime = (PeriodTime) intent.getLocal(KEY_PERIOD_TIME);
        initViews();
        initExtra();
        initCheckedItems();
    }

    public static void start(Activity activity, List<String> selectedData,
                             List<Integer> orderTypes, List<Integer> orderStatuses, List<Integer> tradeTypes, PeriodTime periodTime) {
        LocalIntent intent = new LocalIntent(activity, CheckedCashierActivity.class);
        intent.putLocal(KEY_CHECKED_DATA_LIST, selectedData);
        intent.putLocal(KEY_ORDER_TYPE_LIST, orderTypes);
        intent.putLocal(KEY_ORDER_STATUS_LIST, orderStatuses);
        intent.putLocal(KEY_TRADE_TYPE_LIST, tradeTypes);
        intent.putLocal(KEY_PERIOD_TIME, periodTime);
        // The caller's onActivityResult receives the selection under request code 26.
        activity.startActivityForResult(intent, 26);
    }

    private void updateChecked(CheckedText checkedText) {
        String key = checkedText.text;
        if (checkedText.checked) {
            checkedItems.put(key, checkedText);
        } else {
            checkedItems.remove(key);
        }
    }

    @Override
    public void accept(CheckedText checkedText) {
        updateChecked(checkedText);
        updateConfirmButton();
    }

    private void initExtra() {

    }
}
