/*
 * Shows the current shop's suppliers, which are the locally stored ConsumptionDetail rows with
 * MchMode 2, and lets the user filter, search, add, import and export them. Opening the screen or
 * pulling to refresh syncs through SyncHelper, then applyFilterAndSort reads the local database,
 * applies the label chosen in the right-hand drawer (delivered over RxBus), sorts, and updates the
 * summary and the list. Typing in the search bar runs an async database search and swaps the main
 * list for the search list until the query is empty again. An Excel import validates the picked
 * file and pairs its rows with existing suppliers. It then sends each resulting request to the
 * platform, saves the returned records and posts a batch-success event, which this activity
 * answers with a fresh refresh. memberCard and subShopInfo are read in onCreate and used by nearly
 * every data path.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.ImportSupplier;
import com.evvilio.zennedor.model.SupplierLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter5;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter3;
import com.evvilio.zennedor.ui.fragment.SupplierLabelFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.PidCardUserParam;

import app.order.print.PermissionHelper;
import app.order.print.MchKindRepository;
import app.util.callback.ValueAction;
import app.util.ToastUtils;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.config.AppConstants;

import com.view.helper.ViewTranslator;
import recycler.adapter.MultiTypeAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import me.renranex.filepicker.config.FilePickerManager;

import org.greenrobot.greendao.query.WhereCondition;
import org.reactivestreams.Publisher;

/**
 * Acts as the click listener for the filter button, the three action chips and any other view
 * wired to onClick, dispatching on view id.
 */
public class SupplierManagementActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    private DrawerLayout drawerLayout;
    private ConsumptionDetailAdapter5 listAdapter, searchAdapter;
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;
    private TextView debtCountText, totalAmountText;
    private EditText searchBar;
    /**
     * Kept so a new search or import can dispose the previous one before it starts; both are also
     * handed to addDisposable.
     */
    private Disposable searchDisposable, importDisposable;
    private RecyclerView listRecycler, searchRecycler;
    private View listContainer;
    private SwipeRefreshLayout refreshLayout;
    private ViewGroup labelContainer;
    private TextView addButton, importButton, exportButton;
    private SupplierLabelFragment supplierListFragment;
    /**
     * Active drawer selection; null means no label filter, debt filter or sort is applied, and
     * applyFilterAndSort checks for that before each use.
     */
    private SupplierLabel currentLabel;
    private RecyclerView labelRecycler;
    private MultiTypeAdapter labelAdapter;

    /**
     * Unlocks the drawer while it is open so the user can swipe it shut, and reloads the
     * fragment's data each time it opens.
     */
    public void openFilterDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        supplierListFragment.refreshData();
    }

    /**
     * Builds the flow-wrapped row of coloured chips that shows the names of the active filter
     * items; its content is set at the end of applyFilterAndSort.
     */
    private void initLabelList() {
        labelRecycler = findViewById(R.id.gridview);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        labelRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(self(), 10.0F)));
        labelRecycler.setLayoutManager(flowLayoutManager);
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(ColorLabel.class, new ColorLabelAdapter3());
        labelRecycler.setAdapter(labelAdapter);
    }

    /**
     * Called when a label is chosen; relocking keeps edge swipes from reopening the drawer, so
     * only the filter button can open it.
     */
    public void resetDrawerState() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    /**
     * Rebuilds every view reference from the current content view; onConfigurationChanged calls it
     * again after re-inflating, so all state read here must come from the fresh layout.
     */
    protected void initViews() {
        rootView = findViewById(R.id.content);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);//锁定，用代码处理手势
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Log.w("onDrawerSlide", "slideOffset=" + slideOffset);
                // Child 0 of the DrawerLayout is the main content; the drawer view itself is a
                // later child.
                View mContent = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("right")) {
                    // 主界面随右侧抽屉同步左移
                    float offset = drawerView.getMeasuredWidth() * slideOffset;
                    ViewTranslator.setTranslationX(mContent, -offset);
                    mContent.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks after any close, including a swipe close, so the drawer cannot be
                // dragged open from the edge afterwards.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }
        });

        View filterView = findViewById(R.id.btn_filter);
        filterView.setOnClickListener(this::onClick);
        labelContainer = findViewById(R.id.tags_container);
        List<TextAndId> labels = new ArrayList<>();
        labels.add(new TextAndId(R.string.label_add, R.id.btn_add));
        labels.add(new TextAndId(R.string.label_import, R.id.btn_import));
        labels.add(new TextAndId(R.string.label_export, R.id.btn_export));

        // Each chip gets its target id so the onClick switch can dispatch on it. Add and import
        // are also kept in fields because refreshData disables the add chip and the import result
        // handler re-enables the import chip.
        for (TextAndId s : labels) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            TextView textView = (TextView) inflater.inflate(R.layout.grid_item_label, labelContainer, false);
            textView.setText(s.text);
            textView.setId(s.id);
            int tabId = s.id;
            if (R.id.btn_add == tabId) {
                addButton = textView;
            } else if (R.id.btn_import == tabId) {
                importButton = textView;
            } else if (R.id.btn_export == tabId) {
                exportButton = textView;
            }
            textView.setOnClickListener(this::onClick);
            labelContainer.addView(textView);
        }
        debtCountText = findViewById(R.id.count);
        totalAmountText = findViewById(R.id.amount);
        searchBar = findViewById(R.id.search_bar);
        // Returns true for every editor action, so the keyboard's own handling of the search
        // action and any other action is consumed.
        searchBar.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchSuppliers(v.getText().toString());
            }
            return true;
        });
        // Searching on every text change means clearing the box immediately restores the main list
        // through the empty-query branch of searchSuppliers.
        searchBar.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                searchSuppliers(s.toString());
            }
        });
        refreshLayout = findViewById(R.id.swipe_refresh);
        // Replacing, rather than adding, the fragment in the drawer container avoids stacking a
        // second copy when initViews runs again after a configuration change.
        supplierListFragment = new SupplierLabelFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.navigation_drawer, supplierListFragment)
                .commit();
        initLists();
        // Delayed briefly after layout; by then onCreate or onConfigurationChanged has set
        // currentLabel, so the first filter pass uses it.
        rootView.postDelayed(() -> refreshData(), 50L);
    }

    /**
     * Both recyclers use the same adapter type, and a click in either opens the supplier detail
     * screen for the tapped record.
     */
    private void initLists() {
        listContainer = findViewById(R.id.list_container);
        listRecycler = findViewById(R.id.recycler_view);
        searchRecycler = findViewById(R.id.search_result);
        listRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchRecycler.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ConsumptionDetailAdapter5(this);
        searchAdapter = new ConsumptionDetailAdapter5(this);
        listAdapter.setOnItemClickListener(new ValueAction<ConsumptionDetail>() {
            @Override
            public void accept(ConsumptionDetail consumptionDetail) {
                SupplierDetailActivity.start(self(), consumptionDetail);
            }
        });
        searchAdapter.setOnItemClickListener(new ValueAction<ConsumptionDetail>() {
            @Override
            public void accept(ConsumptionDetail consumptionDetail) {
                SupplierDetailActivity.start(self(), consumptionDetail);
            }
        });
        listRecycler.setAdapter(listAdapter);
        searchRecycler.setAdapter(searchAdapter);
        refreshLayout.setOnRefreshListener(() -> refreshData());
        initLabelList();
    }

    /**
     * All three subscriptions are tied to ACTIVITY DESTROY, so they are registered once in
     * onCreate and survive the view rebuild in onConfigurationChanged.
     */
    private void registerRxBusEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SUPPLIER_SELECT_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        // Choosing a label only refilters the local data; it does not trigger a
                        // network sync.
                        resetDrawerState();
                        currentLabel = (SupplierLabel) rxEvent.getPayload();
                        applyFilterAndSort();
                    }
                })
                .build();

        // Single adds and batch imports both refresh from the server, and importFromExcel posts
        // the batch event itself on success.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_SUPPLIER_SUCCESS)
                .setOnNext(event -> refreshData())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_BATCH_SUPPLIER_SUCCESS)
                .setOnNext(event -> refreshData())
                .build();
    }

    /**
     * Syncs first and then always filters from the local database, even after a failed sync, so
     * the list shows whatever is stored. The add chip stays disabled until the sync completes.
     */
    private void refreshData() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        addButton.setEnabled(false);
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25, progress -> {
            // Progress may arrive off the main thread, so the UI work is posted. Once a progress
            // value arrives, the pull spinner is replaced by the progress dialog.
            runOnUiThread(() -> {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showProgressDialog(progress.intValue());
            });
        }, new BiConsumer<Boolean, Throwable>() {
            @Override
            public void accept(Boolean success, Throwable error) throws Exception {
                // A null result is treated as failure just like false; the error, which may be
                // null, is passed to the toast helper along with the message.
                if (success == null || !success) {
                    ToastUtils.showErrorWithTag(self(), getString(R.string.app_raise_error), error);
                }
                addButton.setEnabled(true);
                refreshLayout.setRefreshing(false);
                applyFilterAndSort();
            }
        });
    }

    /**
     * Rebuilds the main list from scratch each time and forces the main list back into view,
     * hiding any search results on screen.
     */
    private void applyFilterAndSort() {
        Long mchId = subShopInfo.mch_id;
        List<ConsumptionDetail> details = DaoHelper.getInstance().findConsumptionDetails(mchId, ConsumptionDetailDao.Properties.MchMode.eq(2));
        listContainer.setVisibility(View.VISIBLE);
        searchRecycler.setVisibility(View.GONE);
        List<ConsumptionDetail> passed = new ArrayList<>();
        // These chips only label the active filters; matching is done separately below.
        List<ColorLabel> filterLabels = new ArrayList<>();
        if (currentLabel != null) {
            if (currentLabel.filters != null) {
                for (ItemInfo info : currentLabel.filters) {
                    ColorLabel label = new ColorLabel(info.name, R.color.default_color_label2);
                    filterLabels.add(label);
                }
            }
        }
        // A supplier passes only if every filter item's itemId equals some mchId in its getInfoMch
        // list, so filters combine with AND. For example, filters 3 and 7 reject a supplier whose
        // ids are [3, 5]. A supplier with no info list fails any non-empty filter.
        for (ConsumptionDetail detail : details) {
            boolean matched = true;
            if (currentLabel != null && currentLabel.filters != null) {
                for (int i = 0; i < currentLabel.filters.size(); i++) {
                    ItemInfo info = currentLabel.filters.get(i);
                    boolean matches = false;
                    if (null != detail.getInfoMch()) {
                        for (int j = 0; j < detail.getInfoMch().size(); j++) {
                            Long id = detail.getInfoMch().get(j).mchId;
                            // The Long id is narrowed to int before comparison, and null ids never
                            // match.
                            if (id != null && id.intValue() == info.itemId) {
                                matches = true;
                                break;
                            }
                        }
                    }
                    matched = matched && matches;
                    if (!matched) break;
                }
            }
            if (currentLabel != null) {
                // Debted keeps suppliers whose money, floored, is below zero, and Settled keeps
                // the rest. Any other debtStatus value leaves the money out of the match.
                if (ClientLabel.DebtStatus.Debted.getDescribe().equals(currentLabel.debtStatus)) {
                    matched = matched && Math.floor(detail.getMoney()) < 0;
                } else if (ClientLabel.DebtStatus.Settled.getDescribe().equals(currentLabel.debtStatus)) {
                    matched = matched && Math.floor(detail.getMoney()) >= 0;
                }
            }
            // Display fields are filled only for suppliers that passed, which spares that work for
            // filtered-out rows.
            if (matched) {
                OrderDisplayHelper.describePaymentDate(self(), detail);
                OrderDisplayHelper.fillRepaymentDate(self(), detail);
                OrderDisplayHelper.fillLastOrderInfo(self(), memberCard.getAid(), subShopInfo.mch_id, detail);
                passed.add(detail);
            }
        }
        // Without a label or with an unrecognised sortType, the database order is kept.
        if (currentLabel != null) {
            if (ClientLabel.SortType.ReceivePaymentTime.getDescribe().equals(currentLabel.sortType)) {
                Collections.sort(passed, new ConsumptionDetail.RepaymentDateComparator());
            } else if (ClientLabel.SortType.AmountOwed.getDescribe().equals(currentLabel.sortType)) {
                Collections.sort(passed, new ConsumptionDetail.MoneyAscendingComparator());
            }
        }
        labelAdapter.setItems(filterLabels);
        updateSummary(passed);
        updateList(passed, true);
    }

    /**
     * The total in the search hint counts every passed supplier, while the debt count and sum
     * include only those whose money, truncated to int, is below zero. A value between -1 and 0
     * truncates to 0 and is therefore not counted here.
     */
    private void updateSummary(List<ConsumptionDetail> passed) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        // FLOOR rounding with two decimals turns 1.239 into "1.23" rather than "1.24".
        df.setRoundingMode(RoundingMode.FLOOR);
        int total = passed.size();
        int count = 0;
        int debts = 0;
        for (ConsumptionDetail detail : passed) {
            if ((double) ((int) detail.getMoney()) < 0) {
                count++;
                debts += detail.getMoney();
            }
        }
        searchBar.setHint(getString(R.string.search_with_client_count, total));
        debtCountText.setText(String.valueOf(count));
        // The debt sum is negated to a positive figure and divided by 100 and then 10000. For
        // example, a sum of -1500000 displays as "1.50".
        totalAmountText.setText(df.format(-debts / 100d / 10000d));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the first selected path is imported; an empty selection is ignored.
            if (requestCode == 10401) {
                int result = resultCode;
                if (result == RESULT_OK) {
                    List<String> images = FilePickerManager.INSTANCE.obtainData();
                    if (!images.isEmpty()) {
                        importFromExcel(images.get(0), importButton);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click while the chip container has a height toggles it first, before the clicked
        // view's own action runs.
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_refresh:
                refreshData();
                break;
            case R.id.btn_add:
                AddSupplierActivity.start(this);
                break;
            case R.id.btn_import:
                FileUtils.openFilePickerForActivity(this);
                break;
            case R.id.btn_export:
                // The export runs only after storage permission is granted, and the app root
                // directory is created before the file is written there.
                PermissionHelper.requestStoragePermission(self(), () -> {
                    String baseDir = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(baseDir);
                    ImportSupplier.exportSupplierDataAndWritExcel(this, memberCard.getAid(), subShopInfo.mch_id, baseDir, v);
                });
                break;
            case R.id.name:
                toggleViewVisibility(labelContainer);
                break;
            case R.id.btn_filter:
                openFilterDrawer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations rebuild the whole layout. The drawer label is reset to the default
        // after initViews, so the delayed refresh posted there filters with the default label
        // rather than the previous one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_suppliers);
            initViews();
            currentLabel = SupplierLabel.getDefault();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // memberCard and subShopInfo must be loaded before initViews, because the refresh it
        // posts, and every later sync, search and filter, dereferences them.
        setContentView(R.layout.activity_suppliers);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        currentLabel = SupplierLabel.getDefault();
        initViews();
        registerRxBusEvents();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SupplierManagementActivity.class);
        context.startActivity(intent);
    }

    /**
     * With clearPrevious set, an identical list (by List.equals) skips the reset and notify;
     * otherwise the adapter's data is replaced. Without it, the results are appended. A null list
     * changes nothing.
     */
    private void updateSearchList(List<ConsumptionDetail> clientList, boolean clearPrevious) {
        if (clientList != null) {
            if (clearPrevious) {
                if (searchAdapter.getData().equals(clientList)) {
                    return;
                }
                searchAdapter.setData(clientList);
                searchAdapter.notifyDataSetChanged();
            } else {
                searchAdapter.addAll(clientList);
            }
        }
    }

    /**
     * An empty query cancels any pending search and shows the main list without querying.
     * Otherwise the previous search is disposed, so a slower earlier query cannot overwrite newer
     * results.
     */
    private void searchSuppliers(String query) {
        if (TextUtils.isEmpty(query)) {
            removeDisposable(searchDisposable);
            listContainer.setVisibility(View.VISIBLE);
            searchRecycler.setVisibility(View.GONE);
            return;
        }
        removeDisposable(searchDisposable);
        searchDisposable = DaoHelper.getInstance()
                .asyncSearchConsumptionDetails(subShopInfo.mch_id, query, new WhereCondition[]{ConsumptionDetailDao.Properties.MchMode.eq(2)})
                .map(consumptionDetails -> {
                    for (ConsumptionDetail detail : consumptionDetails) {
                        OrderDisplayHelper.describePaymentDate(self(), detail);
                        OrderDisplayHelper.fillRepaymentDate(self(), detail);
                        OrderDisplayHelper.fillLastOrderInfo(self(), memberCard.getAid(), subShopInfo.mch_id, detail);
                    }
                    return consumptionDetails;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<ConsumptionDetail>>) consumptionDetails -> {
                    updateSearchList(consumptionDetails, true);
                    listContainer.setVisibility(View.GONE);
                    searchRecycler.setVisibility(View.VISIBLE);
                }, (Consumer<Throwable>) error -> {
                    ToastUtils.showError(self(), error);
                    listContainer.setVisibility(View.GONE);
                    searchRecycler.setVisibility(View.VISIBLE);
                });
        addDisposable(searchDisposable);
    }

    /**
     * Same replace-or-append rule as updateSearchList, applied to the main list adapter.
     */
    private void updateList(List<ConsumptionDetail> supplierList, boolean clearPrevious) {
        if (supplierList != null) {
            if (clearPrevious) {
                if (listAdapter.getData().equals(supplierList)) {
                    return;
                }
                listAdapter.setData(supplierList);
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter.addAll(supplierList);
            }
        }
    }

    /**
     * Cancels any running import. It then loads the existing suppliers and reads and checks the
     * Excel file, and only after a sync emits does it pair the two to build requests. view is the
     * import chip, re-enabled when the import ends either way.
     */
    private void importFromExcel(String filePath, final View view) {
        removeDisposable(importDisposable);
        String accountId = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // The existing suppliers are selected by the SUPPLIER card mode, which the combiner
        // receives together with the sheet rows.
        List<WhereCondition> monitors = new ArrayList<>();
        List<Integer> hosts = new ArrayList<>();
        hosts.add(CardUserParam.CardMchMode.SUPPLIER.getValue());
        monitors.add(ConsumptionDetailDao.Properties.MchMode.in(hosts));
        Flowable<List<ConsumptionDetail>> pre = DaoHelper.getInstance().asyncListConsumptionDetails(mchId, monitors.toArray(new WhereCondition[0]));
        Flowable fresh = Flowable.create(emitter -> {
            File file = new File(filePath);
            // Files over 500 * 1024 = 512000 bytes are rejected before the sheet is read.
            if (file.length() > 500 * 1024L) {
                emitter.onError(new IllegalException(getString(R.string.excel_file_size_over_limit)));
            } else {
                List<Map<Integer, Object>> datas = ExcelWriter.readFirstSheet(getContext(), Uri.fromFile(file));
                if (null == datas) {
                    emitter.onError(new IllegalException(getString(R.string.error_when_reading_excel)));
                } else if (datas.isEmpty()) {
                    emitter.onError(new EmptyException(getString(R.string.data_is_empty)));
                } else if (datas.size() < 2) {
                    emitter.onError(new IllegalException(getString(R.string.data_not_contain_data))); //除去表头
                } else if (datas.size() > 1001) {
                    emitter.onError(new IllegalException(getString(R.string.above_1000_clients)));
                } else {
                    emitter.onNext(datas);
                }
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
        view.setEnabled(true);
        showEmptyMessage(getString(R.string.appending_to_db_delay));
        //记录总共同步了多少条数据
        AtomicInteger total = new AtomicInteger(0);
        // The sync runs first; zip then pairs the single emission of the Excel flow with the
        // single emission of the local list and passes both to the combiner, which returns the
        // list of requests.
        importDisposable = SyncHelper.syncPidConsumptionFlow(accountId, mchId, 1, null)
                .flatMap(o -> {
                    return Flowable.zip(
                            fresh,
                            pre,
                            new SupplierCardParamCombiner(this, accountId, mchId)
                    );
                })
                .map((Function) (Function<List, List>) params -> {
                    // A transfer request counts one per entry in its data and a rename counts one.
                    // For example, one transfer with 40 entries plus 3 renames gives a total of
                    // 43.
                    for (Object item : params) {
                        if (item instanceof CardTransferParam) {
                            CardTransferParam transfer = (CardTransferParam) item;
                            total.set(total.get() + transfer.data.size());
                            continue;
                        }
                        if (item instanceof PidCardUserParam) {
                            total.incrementAndGet();
                        }
                    }
                    return params;
                })
                .flatMap((Function) (Function<List, Flowable>) Flowable::fromIterable)
                .flatMap((Function) ((Function<Object, Publisher>) param -> {
                    if (param instanceof CardTransferParam) {
                        CardTransferParam transfer = (CardTransferParam) param;
                        // Transfers are retried through RetryWhenHandler(2), and the response goes
                        // through the base platform-code check.
                        return IApi.getPlatformService().cDataTransfer(IApi.getSharedToken(), transfer)
                                .retryWhen(new RetryWhenHandler(2))
                                .compose(ApiCompose.handleBasePlatformCode());
                    } else {
                        PidCardUserParam paramS = (PidCardUserParam) param;
                        return IApi
                                .getPlatformService()
                                .cardRename(IApi.getSharedToken(), paramS.getPid(), paramS)
                                .retryWhen(new RetryWhenHandler(2))
                                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                .map((BasePlatformResponse s) -> {
                                    // After a successful rename, only the fields present in the
                                    // request are copied onto the local record, so null fields
                                    // keep their stored values. The record is wrapped in a
                                    // one-item list to match the list shape the flatten step
                                    // expects.
                                    ConsumptionDetail card = paramS.cardInfo;
                                    String username = paramS.username;
                                    if (username != null) {
                                        card.username = username;
                                    }
                                    String mobile = paramS.mobile;
                                    if (mobile != null) {
                                        card.mobile = mobile;
                                    }
                                    String note = paramS.note;
                                    if (note != null) {
                                        card.note = note;
                                    }
                                    String remark = paramS.remark;
                                    if (remark != null) {
                                        card.remark = remark;
                                    }
                                    String mchSn = paramS.mchSn;
                                    if (mchSn != null) {
                                        card.mch_sn = mchSn;
                                    }
                                    String mchName = paramS.mchName;
                                    if (mchName != null) {
                                        card.mchName = mchName;
                                    }
                                    String mchAuth = paramS.mchAuth;
                                    if (mchAuth != null) {
                                        card.mch_auth = mchAuth;
                                    }
                                    String address1 = paramS.address1;
                                    if (address1 != null) {
                                        card.address1 = address1;
                                    }
                                    String address2 = paramS.address2;
                                    if (address2 != null) {
                                        card.address2 = address2;
                                    }
                                    List<ConsumptionDetail> list = new ArrayList<>();
                                    list.add(card);
                                    return list;
                                });
                    }
                }))
                .toList()
                .map((Function<List<List<ConsumptionDetail>>, List<ConsumptionDetail>>) lists -> {
                    List<ConsumptionDetail> list = new ArrayList<>();
                    for (List<ConsumptionDetail> ls : lists) {
                        // Every emission, from either branch, is treated as a list of
                        // ConsumptionDetail; each record is prepared with savePrePrepare before
                        // the batch save.
                        for (ConsumptionDetail status : ls) {
                            status.savePrePrepare();
                            list.add(status);
                        }
                    }
                    return list;
                })
                .toFlowable()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<ConsumptionDetail>>) clients -> {
                    dismissPauseDialog();
                    // The batch-success event makes this activity run refreshData, which reloads
                    // the list from the server.
                    MchKindRepository.saveConsumptionDetails(clients);
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_BATCH_SUPPLIER_SUCCESS);
                    view.setEnabled(true);
                    ToastUtils.show(getString(R.string.batch_add_supplier_success, total.get()));
                }, (Consumer<Throwable>) error -> {
                    dismissPauseDialog();
                    view.setEnabled(true);
                    // Validation errors from the file check show their own message; any other
                    // failure goes to the generic error toast.
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                    }
                });
        addDisposable(importDisposable);
    }
}
