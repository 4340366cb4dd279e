/*
 * Filters an in-memory list of GoodsSort entries that comes with an order record, matching the
 * typed text against each entry's name or its initials. onCreate takes the record and the list
 * from LocalIntent extras, builds the views and the adapter, and subscribes to delete and edit
 * events. It then computes the initials and loads a unit label before the first filter pass. The
 * list is shared state: delete events remove entries from it, and every refresh filters it again
 * using the current search bar text. Delete and edit taps on a row are handed to SortOrderUtil,
 * and edits go through a SortInputDialog seeded with the row and the loaded unit label.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.SortInputDP;
import com.evvilio.zennedor.ui.adapter.GoodsSortAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.ui.dialog.SortInputDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.order.print.SortOrderUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NetworkSortSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys under which launch stores the record and the list with putLocal, and under which
     * onCreate reads them back.
     */
    public static final String EXTRA_ORDER_RECORD = "key_order_record";
    public static final String EXTRA_SORTED_LIST = "key_sorted_list";
    private MultiTypeAdapter adapter;
    private EditText searchBar;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Holds the unit label produced by loadPidName, not the record's own pid; it stays null until
     * that load succeeds and is passed to the edit dialog.
     */
    private String pid;
    /**
     * The full list that every filter pass reads; entries removed by delete events are dropped
     * from it.
     */
    private List<GoodsSort> sortList;
    private OrderRecord orderRecord;
    private RecyclerView recyclerView;
    private Disposable searchSubscription;

    /**
     * Initials are computed before any filtering so that typed initials can match; loadPidName
     * then triggers the first filter pass.
     */
    private void fillSortNameFL() {
        for (GoodsSort sort : sortList) {
            sort.nameFL = StringUtils.getInitials(sort.name);
        }
        loadPidName();
    }

    private void initAdapter() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // The row delegate captures the order's type and status once, when the adapter is created.
        adapter.register(GoodsSort.class, new GoodsSortAdapter8<>(orderRecord.orderType, orderRecord.orderStatus));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        searchBar = findViewById(R.id.search_bar);
        // Every text change filters again, so the list follows the input live, and clearing the
        // text shows every entry.
        searchBar.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String filter = s.toString();
                filterSorts(filter);
            }
        });
        // The search action filters only for non-empty text; for empty text it shows the hint,
        // because the watcher has already listed everything.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String filter = v.getText().toString();
                if (!TextUtils.isEmpty(filter)) {
                    filterSorts(filter);
                } else {
                    ToastUtils.showResource(R.string.network_search_hint);
                }
                return true;
            }
            return true;
        });
        // initAdapter reads orderRecord, so onCreate must set the record before calling initViews.
        initAdapter();
    }

    private void loadPidName() {
        addDisposable(ApiCompose.create(() -> {
            String pid = orderRecord.getPid();
            // With no pid on the record, the activity's brief unit is used; otherwise the print
            // unit for that pid is used.
            return TextUtils.isEmpty(pid) ? UnitUtils.getBriefUnit(activityBrief) : UnitUtils.getPrintUnit(activityBrief, pid);
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(pid -> {
                    this.pid = pid;
                    refreshSearch();
                }, error -> {
                    ToastUtils.showError(this, error);
                    // The list is still filtered on failure, leaving pid null.
                    refreshSearch();
                }));
    }

    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEL_SORT_SUCCESS)
                .setOnNext(event -> {
                    Object payload = event.getPayload();
                    // A payload that is not a GoodsSort removes nothing, but the list is still
                    // filtered again.
                    if (payload instanceof GoodsSort) {
                        GoodsSort deleted = (GoodsSort) payload;
                        if (sortList != null) {
                            sortList.remove(deleted);
                        }
                    }
                    refreshSearch();
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS)
                .setOnNext(event -> {
                    refreshSearch();
                })
                .build();
    }

    private void refreshSearch() {
        // Uses the current search text so that a refresh after an event keeps the user's filter.
        String filter = searchBar.getText().toString();
        filterSorts(filter);
    }

    private void filterSorts(String keyword) {
        // Drops the previous filter subscription so that only the newest pass can update the
        // adapter.
        removeDisposable(searchSubscription);
        searchSubscription = ApiCompose.create(() -> {
            List<GoodsSort> filtered = new ArrayList<>();
            for (GoodsSort sort : sortList) {
                // Empty or null text lets every entry through.
                if (TextUtils.isEmpty(keyword)) {
                    filtered.add(sort);
                    continue;
                }
                // Plain contains is case-sensitive; for example "pp" matches the name "apple",
                // while "PP" does not.
                if ((sort.name != null && sort.name.contains(keyword))
                        || (sort.nameFL != null && sort.nameFL.contains(keyword))) {
                    filtered.add(sort);
                }
            }
            return filtered;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(orders -> {
                    adapter.setItems(orders);
                    adapter.notifyDataChanged(true);
                }, error -> {
                    ToastUtils.showError(this, error);
                });
        addDisposable(searchSubscription);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_delete:
                GoodsSort sort = (GoodsSort) v.getTag();
                // The deletion is done by SortOrderUtil; the list is updated when the
                // MSG_ID_DEL_SORT_SUCCESS event arrives.
                SortOrderUtil.deleteSort(this, orderRecord, sort, v);
                break;
            case R.id.tv_edit:
                String aid = activityBrief.getAid();
                GoodsSort goodsSort = (GoodsSort) v.getTag();
                // Entries whose status is Sorted cannot be edited; a warning is shown instead of
                // the dialog.
                if (GoodsSort.SortStatus.Sorted.getValue().equals(goodsSort.status)) {
                    ToastUtils.showResource(R.string.warn_sort_completed);
                    break;
                }
                final String TAG = SortInputDialog.TAG;
                // The dialog gets the loaded unit label, which is null if loadPidName has not
                // finished or has failed.
                SortInputDP dp = new SortInputDP(goodsSort, pid);
                SortInputDialog dialog = SortInputDialog.newInstance(dp);
                // The dialog result is forwarded together with the aid and the tapped view; the
                // list is refreshed by the MSG_ID_EDIT_SORT_SUCCESS event.
                dialog.setResultCallback((sell_price, purchase_name, purchase_spec, specParameter, weight, notes, print_immediately) -> {
                    SortOrderUtil.updateSortEdit(
                            this,
                            aid,
                            goodsSort,
                            sell_price,
                            purchase_name,
                            purchase_spec,
                            specParameter,
                            weight,
                            notes,
                            print_immediately,
                            v);
                });
                dialog.show(getSupportFragmentManager(), TAG);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_search);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = (OrderRecord) intent.getLocal(EXTRA_ORDER_RECORD);
        // Unchecked cast; the extra must hold the List<GoodsSort> that launch stored.
        sortList = (List<GoodsSort>) intent.getLocal(EXTRA_SORTED_LIST);
        initViews();
        registerEvents();
        // Must run after initViews, because the filter pass it triggers uses the search bar and
        // the adapter.
        fillSortNameFL();
    }

    public static void launch(Context context, OrderRecord record, List<GoodsSort> sorted) {
        LocalIntent intent = new LocalIntent(context, NetworkSortSearchActivity.class);
        intent.putLocal(NetworkSortSearchActivity.EXTRA_ORDER_RECORD, record);
        intent.putLocal(NetworkSortSearchActivity.EXTRA_SORTED_LIST, sorted);
        context.startActivity(intent);
    }
}
