/*
 * Shows a list of stock items for a manual stock-out, lets the user narrow it and pick quantities,
 * then passes the chosen items to a checkout screen. The items arrive in a form through a local
 * intent. Each search, label change or start-up runs one reactive query. The query keeps items
 * matching the current label's kinds and goods, filters them by keyword, and groups them under
 * kind headers. The kinds found are then fed to a horizontal selector that scrolls the list to the
 * chosen header. Quantity changes come back through the value callback, which toggles the confirm
 * button.
 */
package com.evvilio.store.ui.activity;

import recycler.adapter.MultiTypeAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsLabel;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.fragment.GoodsFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.ManualOutStockItem;
import com.evvilio.store.ui.model.StorePrePurchaseItem;
import com.evvilio.store.ui.model.data.ManualOutStockForm;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;
import stock.ui.ManualOutStockAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ManualOutStockActivity extends BaseActivity implements View.OnClickListener, ValueCallback<ManualOutStockItem> {

    /**
     * Key under which start stores the form and onCreate reads it back from the local intent.
     */
    private static final String KEY_PAGE_PARAM = "key_page_param";

    private View emptyView;
    private TextView titleText;
    private DrawerLayoutX drawerLayout;
    private EditText searchBar;
    private RecyclerView kindSelectorView;
    private RecyclerView itemListView;
    private TextView confirmButton;

    private MchKindAdapter4 kindAdapter = null;
    private MultiTypeAdapter multiTypeAdapter;
    private List<MchKindItem> kindList;
    /**
     * Points at the form's own item list. Filtering always builds new lists, so this one keeps
     * every item, and both the confirm check and the checkout read from it.
     */
    private List<ManualOutStockItem> stockItems;

    private GoodsFilterFragment listFragment;
    private GoodsLabel goodsLabel;
    /**
     * The running filter query, kept so the next query can drop it before starting.
     */
    private Disposable queryDisposable;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private ManualOutStockForm pageParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form is read before setContentView. If it is missing, the method returns before any
        // view is bound or any query is started.
        pageParam = (ManualOutStockForm) new LocalIntent(getIntent()).getLocal(KEY_PAGE_PARAM);
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        stockItems = pageParam.items;

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Starts with the default label, so the first load applies no label narrowing unless the
        // default carries kinds or goods.
        goodsLabel = GoodsLabel.getDefault();

        setContentView(R.layout.activity_manual_out_stock);

        bindViews();
        subscribeLabelEvents();
        applySearch();
    }

    private void bindViews() {
        emptyView = findViewById(R.id.empty_view);
        titleText = findViewById(R.id.title);
        drawerLayout = findViewById(R.id.drawer_layout);
        confirmButton = findViewById(R.id.btn_confirm);

        // skipInitialValue is used because applySearch already runs the first load at the end of
        // onCreate. Without it, the list would load twice on start-up.
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Filter the list 300 ms after the user stops typing
        addDisposable(RxTextView.textChangeEvents(searchBar).skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent action) {
                        String keyword = action.text().toString();
                        loadFilteredItems(keyword, stockItems);
                    }
                }));
        // The listener returns true for every editor action, so the keyboard's default handling
        // never runs. Only the search action triggers an immediate reload, without waiting for the
        // debounce.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadFilteredItems(v.getText().toString(), stockItems);
            }
            return true;
        });

        // The drawer fragment that picks a label. Its choice comes back through the label event
        // subscribed below, not through a direct callback.
        listFragment = GoodsFilterFragment.newInstance(goodsLabel);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, listFragment).commit();

        initRecyclerViews();
    }

    private void initRecyclerViews() {
        kindSelectorView = findViewById(R.id.kind_selector_view);
        kindSelectorView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        kindAdapter = new MchKindAdapter4(this);
        // A tap on a kind chip re-marks the cached kind list and scrolls the item list to that
        // kind's header.
        kindAdapter.setOnItemClickListener(mchKindItem -> selectKind(kindList, mchKindItem));
        kindSelectorView.setAdapter(kindAdapter);

        itemListView = findViewById(R.id.item_list_view);
        itemListView.setLayoutManager(new LinearLayoutManager(this));
        multiTypeAdapter = new MultiTypeAdapter();
        // The list mixes two row types: kind headers and stock items. The order of objects handed
        // to the adapter decides which header each item sits under.
        multiTypeAdapter.register(MchKindItem.class, new MchKindDelegate(null));
        multiTypeAdapter.register(ManualOutStockItem.class, new ManualOutStockAdapter(this));
        itemListView.setAdapter(multiTypeAdapter);
    }

    private void subscribeLabelEvents() {
        // The subscription is tied to the DESTROY event, so label events stop arriving once the
        // activity is destroyed.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SELECT_LABEL)
                .setOnNext(rxEvent -> {
                    drawerLayout.closeDrawer();
                    // Replaces the whole label and reloads with the text already in the search
                    // bar. Closing the drawer first returns the user to the list while the query
                    // runs.
                    goodsLabel = (GoodsLabel) rxEvent.getPayload();
                    loadFilteredItems(searchBar.getText().toString(), stockItems);

                }).build();
    }

    /**
     * Runs the first load and sets the confirm button's state from the quantities the items
     * already carry.
     */
    private void applySearch() {
        String keyword = searchBar.getText().toString();
        loadFilteredItems(keyword, stockItems);
        updateConfirmEnabled();
    }

    /**
     * The stockItems parameter shadows the field. Callers always pass the field.
     */
    private void loadFilteredItems(String keyword, List<ManualOutStockItem> stockItems) {
        Long mchId = subShopInfo.mch_id;
        // Kind rows for the shop, loaded separately and zipped with the filtered items, so the
        // header list reflects the shop's kinds at query time.
        Flowable<List<MchKindItem>> zipKinds = DaoHelper.getInstance().loadKindItemsByFlag(mchId, null, true);
        // Only the newest query stays registered, so a slower earlier search is not kept alongside
        // the new one.
        removeDisposable(queryDisposable);
        queryDisposable = ApiCompose.create(() -> {
            List<ManualOutStockItem> labelFiltered = new ArrayList<>();
            if (stockItems != null)
                labelFiltered.addAll(stockItems);
            Set<ManualOutStockItem> kindSet = new HashSet<>();
            Set<ManualOutStockItem> goodsSet = new HashSet<>();
            // An empty or null kind list means no kind filter, so every item passes. An item with
            // a null main kind passes only when there is no kind filter.
            if (goodsLabel.kindList != null && goodsLabel.kindList.size() > 0) {
                List<Long> kindIds = new ArrayList<>();
                for (MchKindItem kindItem : goodsLabel.kindList) {
                    kindIds.add(kindItem.mid);
                }
                for (ManualOutStockItem stockItem : labelFiltered) {
                    Long kid = stockItem.goods.mainKindMid;
                    if (null != kid && kindIds.contains(kid))
                        kindSet.add(stockItem);
                }
            } else {
                kindSet.addAll(labelFiltered);
            }
            // Goods filter works the same way, matched on goods id. Example: kinds {5} and goods
            // {12} keep an item of kind 5 with goods 12. They drop kind 5 with goods 13, and kind
            // 6 with goods 12.
            if (goodsLabel.goodsList != null && goodsLabel.goodsList.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                for (GoodsItem goodsItem : goodsLabel.goodsList) {
                    gids.add(goodsItem.mid);
                }
                for (ManualOutStockItem stockItem : labelFiltered) {
                    if (gids.contains(stockItem.goods.mid)) {
                        goodsSet.add(stockItem);
                    }
                }
            } else {
                goodsSet.addAll(labelFiltered);
            }
            //取交集
            kindSet.retainAll(goodsSet);
            return new ArrayList<>(kindSet);
        }).map(manualOutStockItems -> {
            // An empty or null keyword skips filtering entirely.
            if (TextUtils.isEmpty(keyword)){
                return manualOutStockItems;
            }
            List<ManualOutStockItem> filterList = new ArrayList<>();
            for (ManualOutStockItem msi : manualOutStockItems) {
                GoodsItem goodsItem = msi.goods;
                // Matching is a case-sensitive substring test on three fields. For example,
                // keyword "3" keeps an item whose count is 30 even if its name has no "3".
                if(String.valueOf(goodsItem.getCountX()).contains(keyword)
                        || goodsItem.name.contains(keyword)
                        || goodsItem.nameFirstLetter.contains(keyword)){
                    filterList.add(msi);
                }
            }
            return filterList;
        }).zipWith(zipKinds, (itemList, kindItems) -> {
            ArrayMap<MchKindItem, List<ManualOutStockItem>> kindDelegateMap = new ArrayMap<>();
            ArrayMap<Long, MchKindItem> cacheKindMap = new ArrayMap<>();
            for (MchKindItem mchKindItem : kindItems) {
                cacheKindMap.put(mchKindItem.mid, mchKindItem);
            }
            List<ManualOutStockItem> noFoundKindList = null;
            List<MchKindItem> containKinds = new ArrayList<>();
            for (ManualOutStockItem item : itemList) {
                Long kid = item.goods.mainKindMid;
                MchKindItem kindItem = cacheKindMap.get(kid);
                if (null != kindItem) {
                    // containKinds records each kind the first time one of its items appears, so
                    // each header is emitted once.
                    if (!containKinds.contains(kindItem)) {
                        containKinds.add(kindItem);
                    }
                    List<ManualOutStockItem> delegateList = kindDelegateMap.get(kindItem);
                    if (null == delegateList) {
                        delegateList = new ArrayList<>();
                        kindDelegateMap.put(kindItem, delegateList);
                    }
                    delegateList.add(item);
                } else {
                    if (null == noFoundKindList)
                        noFoundKindList = new ArrayList<>();
                    noFoundKindList.add(item);
                }
            }
            // Headers are ordered by the kind comparator and each kind's items by the count
            // comparator. The output is a flat list: header, its items, next header.
            Collections.sort(containKinds, new MchKindItem.KindTypeSnComparator());
            List<Object> adapterDataList = new ArrayList<>();
            for (MchKindItem item : containKinds) {
                List<ManualOutStockItem> list = kindDelegateMap.get(item);
                if (list != null) {
                    Collections.sort(list, new ManualOutStockItem.CountComparator());
                }
                adapterDataList.add(item);
                if (null != list)
                    adapterDataList.addAll(list);
            }
            // Items with no known kind are appended last, without a header row, so they never
            // scroll into view through the selector.
            if (noFoundKindList != null && noFoundKindList.size() > 0) {
                Collections.sort(noFoundKindList, new ManualOutStockItem.CountComparator());
                adapterDataList.addAll(noFoundKindList);
            }
            //更新kindList缓存数据
            this.kindList = containKinds;
            return adapterDataList;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<Object>>) objects -> {
                    multiTypeAdapter.setItems(objects);
                    multiTypeAdapter.setNoMoreData(true);
                    // A null target marks the first kind as selected and scrolls the list to its
                    // header.
                    selectKind(kindList, null);
                }, throwable -> {
                    // On failure the list keeps its previous contents and only an error toast is
                    // shown.
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(queryDisposable);
    }

    /**
     * With a null target, only index 0 is selected, and only if its mid is non-null; otherwise
     * nothing is selected. With a target, items are matched by mid, so a kind object from another
     * list still matches.
     */
    private void selectKind(final List<MchKindItem> mchKindItems, MchKindItem targetKindItem) {
        MchKindItem firstKindItem = null;
        if (null != mchKindItems) {
            for (int i = 0; i < mchKindItems.size(); i++) {
                MchKindItem item = mchKindItems.get(i);
                if (null != item.mid && null == targetKindItem && i == 0) {
                    item.selected = true;
                    firstKindItem = item;
                    continue;
                }
                if (null == targetKindItem) {
                    item.selected = false;
                } else if (null != item.mid && item.mid.equals(targetKindItem.mid)) {
                    item.selected = true;
                    firstKindItem = item;
                } else {
                    item.selected = false;
                }
            }
        }

        // The kind adapter's data is always replaced, even when nothing matched, so stale
        // selection flags are redrawn.
        updateKindList(mchKindItems, true);

        //更新目录的选中状态,并判断是否需要滚动到指定位置
        if (null != firstKindItem) {
            // indexOf finds the header object itself, because the same kind instances were put
            // into the adapter list. No match means no scroll.
            List<Object> adapterItems = multiTypeAdapter.getItems();
            int index = adapterItems.indexOf(firstKindItem);
            if (index != -1) {
                itemListView.scrollToPosition(index);
            }
        }
    }

    /**
     * With select true the adapter's data is replaced and redrawn. With false the kinds are
     * appended. Every call here passes true.
     */
    private void updateKindList(final List<MchKindItem> mchKindItems, boolean select) {
        if (null == mchKindItems) {
            return;
        }
        if (select) {
            kindAdapter.setData(mchKindItems);
            kindAdapter.notifyDataSetChanged();
        } else {
            kindAdapter.addAll(mchKindItems);
        }
    }

    /**
     * The button is enabled as soon as one item has a quantity: net weight for number-unit items,
     * tray count for the rest. It stops at the first such item.
     */
    private void updateConfirmEnabled() {
        boolean confirmEnabled = false;
        if (null != stockItems) {
            for (ManualOutStockItem item : stockItems) {
                if (GoodsItem.NumberUnit.isNumberUnit(item.getUnit())) {
                    if (item.netWeight > 0) {
                        confirmEnabled = true;
                        break;
                    }
                } else if (item.trayCount > 0) {
                    confirmEnabled = true;
                    break;
                }
            }
        }

        confirmButton.setEnabled(confirmEnabled);
    }

    @Override
    public void accept(ManualOutStockItem manualOutStockItem) {
        updateConfirmEnabled();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_filter: {
                drawerLayout.openDrawer();
                // Refreshes the filter fragment each time the drawer opens.
                listFragment.refresh();
                break;
            }
            case R.id.btn_prev: {
                finish();
                break;
            }
            case R.id.btn_confirm: {
                // Uses the same rule as updateConfirmEnabled, so the checkout gets exactly the
                // items that enabled the button. It reads the full item list, not only the rows
                // currently shown.
                List<ManualOutStockItem> manualOutStockItems = new ArrayList<>();
                if (null != stockItems) {
                    for (ManualOutStockItem item : stockItems) {
                        if (GoodsItem.NumberUnit.isNumberUnit(item.getUnit())) {
                            if (item.netWeight > 0) {
                                manualOutStockItems.add(item);
                            }
                        } else if (item.trayCount > 0)
                            manualOutStockItems.add(item);
                    }
                }
                // With no qualifying item nothing happens. The new form keeps the incoming label.
                if (manualOutStockItems.size() > 0) {
                    ManualOutStockForm form = new ManualOutStockForm();
                    form.items = manualOutStockItems;
                    form.label = pageParam.label;
                    ManualOutStockCheckoutActivity.start(this, form);
                }
                break;
            }
            default:
        }
    }

    /**
     * Looks up in-stock sort rows for the given goods ids, taking rows of this shop and rows with
     * no shop. It attaches the rows to each purchase item by goods id.
     */
    private Flowable<List<StorePrePurchaseItem>> loadPurchaseItems(ArrayMap<Integer, StorePrePurchaseItem> gids) {
        List<Integer> goodsIds = new ArrayList<>(gids.keySet());
        Long mchId = subShopInfo.mch_id;
        return ApiCompose.create(() -> {
            QueryBuilder<GoodsSort> queryBuilder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
            List<WhereCondition> whereConditions = new ArrayList<>();
            // The or-condition keeps rows belonging to this shop as well as rows with no shop.
            whereConditions.add(
                    queryBuilder.or(GoodsSortDao.Properties.MchId.eq(mchId), GoodsSortDao.Properties.MchId.isNull())
            );
            whereConditions.add(GoodsSortDao.Properties.Status.eq(GoodsSort.SortStatus.InStock.getValue()));
            whereConditions.add(GoodsSortDao.Properties.Gid.in(goodsIds));
            return DaoHelper.getInstance().findGoodsSorts(whereConditions.toArray(new WhereCondition[0]));
        }).map((List<GoodsSort> goodsSorts) -> {
            // Rows are grouped by goods id, so each item receives all of its sorts in one list.
            ArrayMap<Integer, List<GoodsSort>> goodsSortGroupMap = new ArrayMap<>();
            for (GoodsSort goodsSort : goodsSorts) {
                List<GoodsSort> goodsSortList = goodsSortGroupMap.get(goodsSort.getGid());
                if (goodsSortList == null) {
                    goodsSortList = new ArrayList<>();
                    goodsSortGroupMap.put(goodsSort.getGid(), goodsSortList);
                }
                goodsSortList.add(goodsSort);
            }

            for (Map.Entry<Integer, StorePrePurchaseItem> entry : gids.entrySet()) {
                StorePrePurchaseItem item = entry.getValue();
                Integer gid = entry.getKey();
                // A goods id with no matching rows gets null, not an empty list.
                item.setSorts(goodsSortGroupMap.get(gid));
            }
            // The result follows the map's iteration order, not the order of the query rows.
            return new ArrayList<>(gids.values());
        });
    }

    /**
     * The form travels as a local extra under KEY_PAGE_PARAM. Without it, onCreate shows the
     * null-parameter error and stops.
     */
    public static void start(BaseActivity activity, ManualOutStockForm form) {
        LocalIntent intent = new LocalIntent(activity, ManualOutStockActivity.class);
        intent.putLocal(KEY_PAGE_PARAM, form);
        activity.startActivity(intent);
    }
}
