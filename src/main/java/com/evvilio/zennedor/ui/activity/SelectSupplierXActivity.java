/*
 * Lets the user pick an effective supplier record and returns it as an activity result; the list
 * can be narrowed by prize id and by a client label chosen in a side drawer. The caller passes a
 * ConsumptionFlagBundle through LocalIntent. onCreate reads it and builds the search box, the
 * optional LabelFilterFragment and two lists. 50 ms later a sync starts; its progress drives a
 * dialog and its completion reloads the full list from the local database. A label posted on RxBus
 * re-runs the same local query, and typing shows a second list built from a text search plus
 * records whose branch names match.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.ui.adapter.TextAndColorAdapter;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter7;
import com.evvilio.zennedor.ui.fragment.LabelFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.ClientSortType;
import com.evvilio.common.order.ClientFilterPP;
import com.evvilio.common.order.ConsumptionFlagBundle;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.TextAndColorId;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 选择供应商
 */
public class SelectSupplierXActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Drawer holding the label filter; the label event locks it and the tv_label click unlocks it.
     */
    private DrawerLayoutX drawerLayout;
    private Disposable searchDisposable;
    /**
     * Launch bundle: detail limits both queries to its prize id, flag enables the label filter,
     * and name is the default label and its cache key.
     */
    private ConsumptionFlagBundle pageParam;

    private ActivityBrief memberCard;
    private MultiTypeAdapter wholeAdapter;
    private MultiTypeAdapter searchAdapter;
    private View wholeListView;
    private RecyclerView wholeRecyclerView;
    private RecyclerView searchRecyclerView;
    private SubShopInfo subShopInfo;
    /**
     * When non-null, both the full query and the search add a PrizeId condition for this record's
     * prize id.
     */
    private ConsumptionDetail filterDetail;
    private boolean showFilter;
    private String labelName;
    /**
     * Current label filter; null means no label restriction and no route grouping.
     */
    private ClientLabel clientLabel;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created only when showFilter is true, so it is null otherwise.
     */
    private LabelFilterFragment filterFragment;
    /**
     * Subscription of the latest full-list query, replaced on each queryLocalSuppliers call.
     */
    private Disposable loadDisposable;

    /**
     * The bundle goes through LocalIntent.putLocal under "key_page_param", the key onCreate reads
     * back. The activity starts with request code 5, and the result carries the record under
     * "key_supplier".
     */
    public static void start(Activity activity, ConsumptionFlagBundle pageParam) {
        LocalIntent intent = new LocalIntent(activity, SelectSupplierXActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_supplier_x);
        pageParam = (ConsumptionFlagBundle) new LocalIntent(getIntent()).getLocal("key_page_param");
        // Without a bundle the error is shown and setup stops, leaving every view field and list
        // unset.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        filterDetail = pageParam.detail;
        showFilter = pageParam.flag;
        labelName = pageParam.name;
        initDrawerAndSearch();
        registerLabelEvent();
    }

    private void initDrawerAndSearch() {
        drawerLayout = findViewById(R.id.drawer);
        TextView tvLabel = findViewById(R.id.tv_label);
        EditText etSearch = findViewById(org.angmarch.views.R.id.search_bar);
        // The keyboard is requested after 500 ms rather than immediately, giving the window time
        // to lay out the field.
        etSearch.postDelayed(() -> {
            OrderDisplayHelper.showKeyboard(this, etSearch);
        }, 500);
        // skipInitialValue ignores the text present at subscription, and debounce runs a single
        // search once typing pauses for 300 ms.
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

        // The IME search key searches at once without the debounce; every editor action is
        // consumed by returning true.
        etSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchSuppliers(textView.getText().toString());
            }
            return true;
        });

        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        // The label chip and the filter fragment exist only when the bundle's flag is set. The
        // fragment starts from the default label for labelName, which also serves as its cache
        // key.
        if (showFilter) {
            clientLabel = ClientLabel.getDefault(labelName);
            tvLabel.setVisibility(View.VISIBLE);
            ClientFilterPP pp = new ClientFilterPP();
            pp.clientLabel = clientLabel;
            pp.labelCacheKey = labelName;
            filterFragment = LabelFilterFragment.newInstance(pp);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.id_filter_fragment_container, filterFragment)
                    .commit();
        }
        initViews();
    }

    private void initViews() {
        wholeListView = findViewById(R.id.view_whole_list);
        wholeRecyclerView = findViewById(R.id.lv_whole);
        searchRecyclerView = findViewById(R.id.lv_search);
        wholeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        wholeAdapter = new MultiTypeAdapter();
        // Only the full-list adapter registers TextAndColorId, the header rows produced by
        // buildDisplayList; search results are plain records.
        wholeAdapter.register(TextAndColorId.class, new TextAndColorAdapter());
        // The row adapter is given this::onClick as its click callback.
        wholeAdapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter7(false, this::onClick));
        wholeAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder itemViewHolder) {
                Object item = itemViewHolder.item;
                // Header rows are TextAndColorId items, so the type check keeps header taps from
                // selecting anything.
                if (item instanceof ConsumptionDetail) {
                    selectSupplier((ConsumptionDetail) item);
                }
            }
        });

        searchAdapter = new MultiTypeAdapter();
        searchAdapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter7(false, this::onClick));
        searchAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder itemViewHolder) {
                Object item = itemViewHolder.item;
                if (item instanceof ConsumptionDetail) {
                    selectSupplier((ConsumptionDetail) item);
                }
            }
        });

        wholeRecyclerView.setAdapter(wholeAdapter);
        searchRecyclerView.setAdapter(searchAdapter);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });
        // The first refresh is posted 50 ms later instead of running inline.
        swipeRefreshLayout.postDelayed(this::onRefresh, 50);
    }

    private void onRefresh() {
        fetchSuppliers();
    }

    private void registerLabelEvent() {
        // When a ClientLabel arrives on this event, the drawer is locked and the label replaces
        // clientLabel. The full list is then re-queried with it.
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_SUPPLIER_LABEL)
                .setOnNext(rxEvent -> {
                    drawerLayout.lockDrawer();
                    clientLabel = (ClientLabel) rxEvent.getPayload();
                    showLoadedList();
                }).build());
    }

    private void fetchSuppliers() {
        String aid = memberCard.getAid();
        Long subShopId = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        // The progress callback is run through runOnUiThread before touching views; it stops the
        // pull-to-refresh spinner if it is still showing and hands the value to
        // showProgressDialog.
        SyncHelper.runSyncFlagsWithCallback(this, aid, subShopId, 25,
                value -> self().runOnUiThread(() -> {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(value);
                }),
                (success, e) -> {
                    // A null result counts as failure, which only adds a toast. In every case the
                    // spinner stops and the local list is reloaded, so stored records still appear
                    // after a failed sync.
                    if (success == null || !success) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.sync_failed), e);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    showLoadedList();
                });
    }

    /**
     * Public, and it also hides any search results while re-querying the full list.
     */
    public void showLoadedList() {
        wholeListView.setVisibility(View.VISIBLE);
        searchRecyclerView.setVisibility(View.GONE);
        queryLocalSuppliers();
    }

    private void queryLocalSuppliers() {
        memberCard.getAid();
        Long subShopId = subShopInfo.mch_id;
        List<WhereCondition> filters = new ArrayList<>();
        // Only records with MchMode 2 and an effective card status are listed.
        filters.add(ConsumptionDetailDao.Properties.MchMode.eq(2));
        filters.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        if (filterDetail != null) {
            filters.add(ConsumptionDetailDao.Properties.PrizeId.eq(filterDetail.getPrizeId()));
        }
        // Label items from the current filter are passed to the DAO; a null clientLabel leaves the
        // query without a label restriction.
        List<ItemInfo> labels = null;
        if (clientLabel != null) {
            labels = clientLabel.clientLabel;
        }
        WhereCondition[] whereConditions = filters.toArray(new WhereCondition[0]);
        // The previous query subscription is handed to removeDisposable so that loadDisposable
        // always refers to the newest query.
        removeDisposable(loadDisposable);
        loadDisposable = DaoHelper.getInstance().fetchConsumptionDetailsByItems(subShopId, labels, whereConditions)
                .flatMap(connectionDetails -> {
                    return Flowable.just(connectionDetails);
                })
                .map(connectionDetails -> {
                    return buildDisplayList(connectionDetails);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    wholeAdapter.setItems(items);
                    swipeRefreshLayout.setRefreshing(false);
                    // The whole result arrives in one list, so the adapter is told there is no
                    // further page.
                    wholeAdapter.setNoMoreData(true);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    swipeRefreshLayout.setRefreshing(false);
                });
        addDisposable(loadDisposable);
    }

    /**
     * Route grouping applies only when the label's sort type equals ClientSortType.ByRoute's
     * description; otherwise records are copied as they come. For input x(A), z(A), y(B), w("")
     * the result is header A, x, z, header B, y, the "other" header, w. Records keep their
     * incoming order, and a header goes before the first record of each new mch_auth value.
     * Records with an empty value are sorted by MchSnComparator and placed last.
     */
    private List<Object> buildDisplayList(List<ConsumptionDetail> list) {
        List<Object> displayList = new ArrayList<>();
        if (clientLabel != null && ClientSortType.ByRoute.getDescribe().equals(clientLabel.clientSortType)) {
            List<ConsumptionDetail> otherList = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (ConsumptionDetail item : list) {
                String mchAuth = item.getMch_auth();
                if (!TextUtils.isEmpty(mchAuth)) {
                    if (!names.contains(mchAuth)) {
                        names.add(mchAuth);
                        displayList.add(new TextAndColorId(mchAuth));
                    }
                    displayList.add(item);
                } else {
                    otherList.add(item);
                }
            }
            // The "other" header is added only when at least one record has no mch_auth.
            if (otherList.size() > 0) {
                displayList.add(new TextAndColorId(getString(R.string.other_supplier)));
                otherList.sort(new ConsumptionDetail.MchSnComparator());
                displayList.addAll(otherList);
            }
        } else {
            displayList.addAll(list);
        }
        return displayList;
    }

    /**
     * Unlike the full list, search results are not grouped and the label filter is not applied.
     * Only MchMode, card status and the optional prize id restrict them.
     */
    private void searchSuppliers(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            wholeListView.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.GONE);
            return;
        }
        Long subShopId = subShopInfo.mch_id;
        List<WhereCondition> filters = new ArrayList<>();
        filters.add(ConsumptionDetailDao.Properties.MchMode.eq(2));
        filters.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        if (filterDetail != null) {
            filters.add(ConsumptionDetailDao.Properties.PrizeId.eq(filterDetail.getPrizeId()));
        }
        WhereCondition[] whereConditions = filters.toArray(new WhereCondition[0]);

        removeDisposable(searchDisposable);
        searchDisposable = DaoHelper.getInstance().asyncSearchConsumptionDetails(subShopId, searchText, whereConditions)
                .map(connectionDetails -> addBranchMatches(subShopId, searchText, connectionDetails, whereConditions))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    searchAdapter.setItems(items);
                    searchAdapter.setNoMoreData(true);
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
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_label:
                drawerLayout.unlockDrawer();
                // tv_label is made visible only in the branch that creates filterFragment; the
                // fragment then reloads its labels while the drawer is unlocked.
                filterFragment.loadInitialLabels();
                break;
        }
    }

    /**
     * Although both queries already filter for effective cards, the status is checked again. A
     * null cardStatus falls through to the generic invalid message because the constant is on the
     * left.
     */
    private void selectSupplier(ConsumptionDetail selectedSupplier) {
        if (CardUserParam.CardStatus.EFFECTIVE.getValue().equals(selectedSupplier.cardStatus)) {
            Intent intent = new Intent();
            intent.putExtra("key_supplier", selectedSupplier);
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

    // 只保留名称包含搜索词的分支，有剩余分支的记录追加到结果中
    static List<ConsumptionDetail> addBranchMatches(Long subShopId, String searchText,
                                                    List<ConsumptionDetail> connectionDetails, WhereCondition... conditions) throws Exception {
        // For each prize-name match with a non-null branch list, branches whose name does not
        // contain searchText are removed through the iterator of item.getBranch(). The record is
        // appended when branchSource is non-empty, and records with a null branch list are
        // skipped. The caller gets back the same connectionDetails instance with the additions.
        for (ConsumptionDetail item : DaoHelper.getInstance().findConsumptionDetailsByPrizeName(subShopId, searchText, conditions)) {
            if (item.getBranch() != null) {
                List<BranchItem> branchSource = item.getBranch();
                Iterator<BranchItem> iterator = item.getBranch().iterator();
                while (iterator.hasNext()) {
                    BranchItem branchItem = iterator.next();
                    if (!branchItem.name.contains(searchText)) {
                        iterator.remove();
                    }
                }
                if (branchSource.size() > 0) {
                    connectionDetails.add(item);
                }
            }
        }
        return connectionDetails;
    }
}
