/*
 * Lets the user pick a supplier record from the local store and returns it to the calling screen
 * as an activity result. On creation it reads the member card and sub-shop from
 * PlatformPreference, wires a search box and two lists, and 50 ms later starts a sync. When that
 * sync completes, successful or not, the full list is reloaded from the local database. Typing
 * switches to a second list fed by an asynchronous text search, and an empty query swaps back. A
 * tapped record is returned only when its card status is effective and, when the caller asked for
 * mapping, it carries a mapping pid.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.ConsumerDetailAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 选择供应商
 */
public class SelectSupplierActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result extra holding the boolean passed to selectSupplier; both list click handlers pass
     * false.
     */
    public static final String KEY_FROM_SCAN_QRCODE = "key_from_scan_qrcode";
    /**
     * Boolean intent extra that onCreate reads into needMapping; startWithMapping writes it.
     */
    public static final String KEY_MAPPING = "key_mapping";
    /**
     * Result extra under which the chosen ConsumptionDetail is returned to the caller.
     */
    public static final String KEY_CARD = "key_card";
    private static final int REQUEST_CODE = 100;
    /**
     * Subscription of the latest text search, kept so the next search can hand it to
     * removeDisposable before replacing it.
     */
    private Disposable searchDisposable;

    private ActivityBrief memberCard;
    private ConsumerDetailAdapter wholeAdapter;
    private ConsumerDetailAdapter searchAdapter;
    private View wholeListView;
    private RecyclerView wholeRecyclerView;
    private RecyclerView searchRecyclerView;
    private SubShopInfo subShopInfo;
    private boolean needMapping;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_supplier);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Defaults to false, so start() and any intent without the extra skip the mapping check in
        // selectSupplier.
        needMapping = getIntent().getBooleanExtra(KEY_MAPPING, false);
        initSearch();
    }

    private void initSearch() {
        EditText etSearch = findViewById(org.angmarch.views.R.id.search_bar);
        // The keyboard is requested after a 500 ms delay rather than immediately, giving the
        // window time to lay out the field.
        etSearch.postDelayed(() -> {
            OrderDisplayHelper.showKeyboard(this, etSearch);
        }, 500);
        // skipInitialValue drops the event for the text present at subscription. debounce waits
        // until 300 ms pass with no new change, so typing "abc" quickly runs one search for "abc"
        // rather than three.
        addDisposable(RxTextView.textChangeEvents(etSearch).skipInitialValue().debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        final String searchText = textChangeEvent.text().toString();
                        searchSuppliers(searchText);
                    }
                }));

        // The IME search key runs a search at once, bypassing the debounce; returning true
        // consumes every editor action, search or not.
        etSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchSuppliers(textView.getText().toString());
            }
            return true;
        });

        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        initViews();
    }

    private void initViews() {
        wholeListView = findViewById(R.id.view_whole_list);
        wholeRecyclerView = findViewById(R.id.lv_whole);
        searchRecyclerView = findViewById(R.id.lv_search);
        wholeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Two adapters keep the full list and the search results apart, so switching views only
        // toggles visibility and the full list need not be rebuilt after a search.
        wholeAdapter = new ConsumerDetailAdapter(this, false);
        searchAdapter = new ConsumerDetailAdapter(this, false);
        wholeAdapter.setOnItemClickListener(consumptionDetail -> {
            selectSupplier(consumptionDetail, false);
        });
        searchAdapter.setOnItemClickListener(consumptionDetail -> {
            selectSupplier(consumptionDetail, false);
        });
        wholeRecyclerView.setAdapter(wholeAdapter);
        searchRecyclerView.setAdapter(searchAdapter);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadSuppliers();
        });
        // The first load is posted 50 ms later instead of run inline, after the views above are
        // wired.
        swipeRefreshLayout.postDelayed(this::loadSuppliers, 50);
    }

    private void loadSuppliers() {
        String aid = memberCard.getAid();
        Long subShopId = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        // The completion callback treats a null result like false and shows the error toast. In
        // both branches it stops the spinner and reads the local table, so records already stored
        // are shown even when the sync fails.
        SyncHelper.runSyncFlagsWithCallback(this, aid, subShopId, 1, null,
                (success, e) -> {
                    if (success == null || !success) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.sync_failed), e);
                        swipeRefreshLayout.setRefreshing(false);
                        loadLocalSuppliers();
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        loadLocalSuppliers();
                    }
                });
    }

    private void loadLocalSuppliers() {
        Long subShopId = subShopInfo.mch_id;
        // Only records whose MchMode equals 2 are loaded; they are then sorted ascending by prize
        // id.
        List<ConsumptionDetail> list = DaoHelper.getInstance().findConsumptionDetails(subShopId,
                ConsumptionDetailDao.Properties.MchMode.eq(2));
        Collections.sort(list, new ConsumptionDetail.PrizeIdAscendingComparator());
        // Forces the full list back into view, so a refresh during a search hides the search
        // results.
        wholeListView.setVisibility(View.VISIBLE);
        searchRecyclerView.setVisibility(View.GONE);
        updateList(list, true);
    }

    /**
     * With clearBeforeAdded the adapter's data is replaced, but a list equal to the current one
     * returns early and skips notifyDataSetChanged. Without it the entries are appended. A null
     * list is ignored.
     */
    private void updateList(List<ConsumptionDetail> list, boolean clearBeforeAdded) {
        if (list != null) {
            if (clearBeforeAdded) {
                List<ConsumptionDetail> oldList = wholeAdapter.getData();
                if (oldList.equals(list)) {
                    return;
                }
                wholeAdapter.setData(list);
                wholeAdapter.notifyDataSetChanged();
            } else {
                wholeAdapter.addAll(list);
            }
        }
    }

    /**
     * Same replace-or-append logic as updateList, applied to the search adapter.
     */
    private void updateSearchResults(List<ConsumptionDetail> list, boolean clearBeforeAdded) {
        if (list != null) {
            if (clearBeforeAdded) {
                List<ConsumptionDetail> oldList = searchAdapter.getData();
                if (oldList.equals(list)) {
                    return;
                }
                searchAdapter.setData(list);
                searchAdapter.notifyDataSetChanged();
            } else {
                searchAdapter.addAll(list);
            }
        }
    }

    private void searchSuppliers(String searchText) {
        // An empty or null query runs no database search and just shows the full list again.
        if (TextUtils.isEmpty(searchText)) {
            wholeListView.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.GONE);
            return;
        }
        removeDisposable(searchDisposable);
        Long subShopId = subShopInfo.mch_id;
        // The search applies the same MchMode 2 filter as the full list. Success and failure both
        // switch to the search list, so after an error the previous results stay visible beside
        // the toast.
        searchDisposable = DaoHelper.getInstance().asyncSearchConsumptionDetails(subShopId, searchText,
                ConsumptionDetailDao.Properties.MchMode.eq(2))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    updateSearchResults(list, true);
                    wholeListView.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    wholeListView.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                });
        addDisposable(searchDisposable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    /**
     * Opens the picker without the mapping requirement.
     */
    public static void start(Activity activity) {
        startWithMapping(activity, false);
    }

    public static void startWithMapping(Activity activity, boolean useMapping) {
        Intent intent = new Intent(activity, SelectSupplierActivity.class);
        intent.putExtra(KEY_MAPPING, useMapping);
        // Started with request code 1; the caller reads KEY_CARD and KEY_FROM_SCAN_QRCODE from the
        // RESULT_OK data.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Status strings are compared with the constant on the left, so a null cardStatus falls
     * through to the generic invalid message instead of throwing.
     */
    private void selectSupplier(ConsumptionDetail selectedSupplier, boolean fromScannerMode) {
        if (needMapping) {
            // With mapping required, a record with no mapping object, or whose pid is null or
            // empty, is rejected before its status is checked.
            if (selectedSupplier.getMappingX() == null || TextUtils.isEmpty(selectedSupplier.getMappingX().pid)) {
                ToastUtils.showResource(R.string.select_invalid_hint);
                return;
            }
        }
        if (CardUserParam.CardStatus.EFFECTIVE.getValue().equals(selectedSupplier.cardStatus)) {
            Intent intent = new Intent();
            intent.putExtra(KEY_CARD, selectedSupplier);
            intent.putExtra(KEY_FROM_SCAN_QRCODE, fromScannerMode);
            setResult(RESULT_OK, intent);
            finish();
        } else if (CardUserParam.CardStatus.FROZEN.getValue().equals(selectedSupplier.cardStatus)) {
            ToastUtils.showResource(R.string.supplier_frozen);
        } else if (CardUserParam.CardStatus.INEFFECTIVE.getValue().equals(selectedSupplier.cardStatus)) {
            ToastUtils.showResource(R.string.supplier_ineffective);
        } else if (CardUserParam.CardStatus.NOT_ACTIVE.getValue().equals(selectedSupplier.cardStatus)) {
            ToastUtils.showResource(R.string.supplier_not_active);
        } else {
            ToastUtils.showResource(R.string.supplier_invalid);
        }
    }
}
