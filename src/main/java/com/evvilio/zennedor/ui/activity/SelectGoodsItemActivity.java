/*
 * Shows a shop's goods under a horizontal row of main kinds and a row of sub kinds for the chosen
 * kind, filtered either by that selection or by free text from a search bar. onCreate reads the
 * page parameter and the stored member card and sub-shop info, then builds the views. It then has
 * fetchThenRun sync shop data before loadGoods builds the kind rows from the locally stored goods.
 * Selection state lives both in the items' selected flags and in selectedKind and selectedSubKind,
 * which updateKindSelection and updateSubKindSelection keep in step and searchGoods reads to build
 * its query. A non-empty search text drops the kind filters, so typing moves the kind row back to
 * its "all" entry.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.SelectGoodsItemPP;
import com.evvilio.zennedor.model.pp.UnitConversionGoodsListPP;
import com.evvilio.zennedor.ui.adapter.GoodsItemAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.adapter.MchSubKindDelegate;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.DensityUtils;
import app.util.ToastUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class SelectGoodsItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the intent in onCreate; when it is absent an error is shown and no views or data
     * are set up.
     */
    private SelectGoodsItemPP pageParam;

    /**
     * Both this and subShopInfo are read from PlatformPreference before any view exists;
     * loadGoods, fetchThenRun and searchGoods dereference them, so they must be set before
     * initData runs.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Kind currently marked selected in kindAdapter, or null until loading finishes; searchGoods
     * filters by its mid when the search text is empty.
     */
    private MchKindItem selectedKind;
    /**
     * Selected entry of selectedKind's sub kinds; reset to the first entry whenever the main kind
     * changes.
     */
    private MchKindItem.MchSubKindItem selectedSubKind;

    private View emptyView;
    private EditText searchBar;
    private TextView titleView;
    private RecyclerView kindRecycler;
    private RecyclerView goodsRecycler;
    private MchKindAdapter4 kindAdapter;
    /**
     * Holds only the sub kinds of selectedKind, refreshed on load and on every kind change.
     */
    private ListDataAdapter subKindAdapter;
    /**
     * Draws both kind header rows and goods rows through the delegates registered in
     * initGoodsList.
     */
    private ListDataAdapter goodsAdapter;

    /**
     * Stores the parameter with putLocal under the key that onCreate reads back with getLocal, so
     * both sides must use the same key.
     */
    public static void start(Activity activity, SelectGoodsItemPP param) {
        LocalIntent intent = new LocalIntent(activity, SelectGoodsItemActivity.class);
        intent.putLocal("key_page_param", param);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (SelectGoodsItemPP) intent.getLocal("key_page_param");
        // Returning before setContentView means none of the view setup or data loading happens for
        // a missing parameter.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Views are built before initData because loadGoods ends by filling the adapters and
        // reading the search bar.
        setContentView(R.layout.activity_select_goods_item);
        initViews();
        registerBus();
        initData();
    }

    private void registerBus() {
        // The subscription is tied to the DESTROY lifecycle event, so it ends with the activity.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SORTED_UPDATE)  //接收消息ID
                .setOnNext(o -> {
                    //收到消息会回调此函数
                })
                .build();
    }

    private void initData() {
        loadData();
    }

    private void initViews() {
        emptyView = findViewById(R.id.emptyView);
        titleView = findViewById(R.id.tvTitle);
        searchBar = findViewById(R.id.search_bar);
        // A search starts 300 ms after the last keystroke; skipInitialValue prevents a search for
        // the empty text at setup, so the first search comes from loadGoods.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent s) {
                        String text = s.text().toString();
                        // searchGoods ignores kind filters for non-empty text, so the kind row is
                        // switched to "all" to match the results shown.
                        if (!TextUtils.isEmpty(text) && selectedKind != null && !selectedKind.isAll()) {
                            selectAllKind();
                        }
                        searchGoods(text);
                    }
                }));
        // The search key runs the query at once without the debounce; returning true consumes
        // every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Unlike the text watcher, this switches to "all" even when the text is empty.
                if (selectedKind != null && !selectedKind.isAll()) {
                    selectAllKind();
                }
                String text = v.getText().toString();
                searchGoods(text);
            }
            return true;
        });
        initKindList();
        initSubKindList();
        initGoodsList();
    }

    private void initGoodsList() {
        goodsRecycler = findViewById(R.id.goodsList);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        GoodsItemAdapter goodsItemAdapter = new GoodsItemAdapter(this, false);
        goodsItemAdapter.setShowDelta(false);
        goodsItemAdapter.setShowCountType(true);
        // Each row class gets its own delegate, so the same list can show kind headers and goods.
        goodsAdapter.register(MchKindItem.class, new MchKindDelegate(null));
        goodsAdapter.register(GoodsItem.class, goodsItemAdapter);
        goodsRecycler.setAdapter(goodsAdapter);
    }

    private void initKindList() {
        kindRecycler = findViewById(R.id.kindList);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        kindAdapter = new MchKindAdapter4(this);
        // selectKind returns false for the kind already selected, so tapping it again triggers no
        // new search.
        kindAdapter.setOnItemClickListener(item -> {
            if (selectKind(item)) {
                String text = searchBar.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    // clearing the text triggers a new search through the text watcher
                    searchBar.setText(null);
                } else {
                    // With empty text the search runs directly, now filtered by the new kind and
                    // its reset sub kind.
                    searchGoods(text);
                }
            }
        });
        kindRecycler.setAdapter(kindAdapter);
    }

    private void initSubKindList() {
        RecyclerView subKindRecycler = findViewById(R.id.subKindList);
        subKindRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // Spacing is given in dp and converted to pixels so it scales with screen density.
        SpaceItemDecoration spaceDecoration =
                new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F), 0, 0, 0);
        subKindRecycler.addItemDecoration(spaceDecoration);

        subKindAdapter = new ListDataAdapter();
        subKindAdapter.register(MchKindItem.MchSubKindItem.class, new MchSubKindDelegate(v -> {
            // The clicked view's tag is expected to hold its sub kind item.
            MchKindItem.MchSubKindItem item = (MchKindItem.MchSubKindItem) v.getTag();
            if (selectSubKind(item)) {
                String text = searchBar.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    searchBar.setText(null);
                } else {
                    searchGoods(text);
                }
            }
        }));
        subKindRecycler.setAdapter(subKindAdapter);
    }

    /**
     * Returns false and changes nothing for an already selected item; otherwise marks it across
     * the kind list, resets the sub kinds to their first entry and returns true so the caller
     * refreshes the goods.
     */
    private boolean selectKind(MchKindItem kindItem) {
        if (kindItem.isSelected()) {
            return false;
        }
        List<MchKindItem> dataList = kindAdapter.getData();
        updateKindSelection(dataList, kindItem);
        return true;
    }

    /**
     * Selects the first kind whose isAll is true; with no data or no such kind nothing changes,
     * and an already selected "all" kind is left as is.
     */
    private void selectAllKind() {
        MchKindItem allItem = null;
        List<MchKindItem> dataList = kindAdapter.getData();
        if (dataList != null) {
            for (MchKindItem item : dataList) {
                if (item.isAll()) {
                    allItem = item;
                    break;
                }
            }
        }
        if (allItem != null) {
            selectKind(allItem);
        }
    }

    /**
     * Changes only the sub kind inside selectedKind; the main kind selection stays.
     */
    private boolean selectSubKind(MchKindItem.MchSubKindItem subKindItem) {
        if (subKindItem.isSelected()) {
            return false;
        }
        updateSubKindSelection(selectedKind, subKindItem);
        return true;
    }

    private void loadData() {
        // The sync runs first so the local database that loadGoods queries holds current goods.
        fetchThenRun(() -> loadGoods(true));
    }

    /**
     * With silence true, as from loadData, no loading dialog is opened here; the success handler
     * dismisses one either way.
     */
    private void loadGoods(final boolean silence) {
        if (!silence) {
            showLoadingDialog();
        }

        String aid = activityBrief.getAid();
        Long subShopId = subShopInfo.mch_id;
        List<WhereCondition> defaultFilters = buildFilters(null, null);
        // Queries the shop's visible general goods keyed on MainKindMid, looks up and sorts the
        // kinds they belong to, trims each kind's sub kinds to those that have goods, then
        // preselects the first kind before the UI is filled.
        addDisposable(DaoHelper.getInstance().loadGoodsItemsByProperty(subShopId,
                GoodsItemDao.Properties.MainKindMid, defaultFilters.toArray(new WhereCondition[0]))
                .map(goodsList -> {
                    List<Long> mainMids = new ArrayList<>();
                    for (GoodsItem item : goodsList) {
                        // Goods without a main kind add nothing, so only kinds holding at least
                        // one goods item are looked up.
                        if (item.getMainKindMid() != null) {
                            mainMids.add(item.getMainKindMid());
                        }
                    }
                    return DaoHelper.getInstance().findMchKindItemsByMids(mainMids);
                })
                .map(SelectGoodsItemActivity::sortKinds)
                .map(dataList -> {
                    // keep only the sub kinds that have goods, with the "entire" item in front
                    for (MchKindItem kindItem : dataList) {
                        List<MchKindItem.MchSubKindItem> subList = new ArrayList<>();
                        if (kindItem.sub_kind != null && kindItem.sub_kind.size() > 0) {
                            for (MchKindItem.MchSubKindItem item : kindItem.sub_kind) {
                                List<WhereCondition> filters = buildFilters(kindItem, item);
                                // One count query runs per sub kind of each kind; a sub kind with
                                // zero goods is dropped. For example, sub kinds A with 3 goods and
                                // B with 0 leave [entire, A].
                                long count = DaoHelper.getInstance().countGoodsItems(subShopId, filters.toArray(new WhereCondition[0]));
                                if (count > 0) {
                                    subList.add(item);
                                }
                            }
                            subList.sort(new MchKindItem.MchSubKindComparator());
                        }
                        // Added even when a kind has no sub kinds, so every list has at least one
                        // entry and index 0 is the entire item that a kind change selects.
                        subList.add(0, MchKindItem.MchSubKindItem.getEntireItem());
                        kindItem.sub_kind = subList;
                    }
                    return dataList;
                })
                .map(SelectGoodsItemActivity::selectFirstKinds)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(kindList -> {
                            dismissLoadingDialog();
                            kindAdapter.setData(kindList);
                            kindAdapter.notifyDataSetChanged();
                            // selectFirstKinds marked the first kind, so this finds it, records
                            // its selected sub kind and shows its sub kinds; with an empty list
                            // both selections stay as they were.
                            for (MchKindItem item : kindList) {
                                if (item.isSelected()) {
                                    selectedKind = item;
                                    if (item.sub_kind != null) {
                                        for (MchKindItem.MchSubKindItem subItem : item.sub_kind) {
                                            if (subItem.isSelected()) {
                                                selectedSubKind = subItem;
                                                break;
                                            }
                                        }
                                    }
                                    subKindAdapter.refreshItem(item.sub_kind);
                                }
                            }
                            // Enables the search bar and searches whatever text it already holds,
                            // which fills the goods list for the first time.
                            searchBar.setEnabled(true);
                            String text = searchBar.getText().toString();
                            searchGoods(text);
                        },
                        throwable -> {
                            // On failure the kind and goods lists are left as they were and no
                            // search runs.
                            ToastUtils.showError(this, throwable);
                            dismissLoadingDialog();
                        }));
    }

    /**
     * With selSubItem null the first entry is selected and the rest cleared; a null kindItem gives
     * a null list and a null selection.
     */
    private void updateSubKindSelection(MchKindItem kindItem, MchKindItem.MchSubKindItem selSubItem) {
        MchKindItem.MchSubKindItem newSubItem = null;
        List<MchKindItem.MchSubKindItem> subKindList = kindItem != null ? kindItem.sub_kind : null;
        if (subKindList != null) {
            for (int i = 0; i < subKindList.size(); i++) {
                MchKindItem.MchSubKindItem subItem = subKindList.get(i);
                if (selSubItem == null && i == 0) {
                    subItem.selected = true;
                    newSubItem = subItem;
                    continue;
                }
                if (selSubItem == null) {
                    subItem.selected = false;
                    continue;
                }
                // An entry stays selected when its mid equals the chosen mid, or, when the chosen
                // item is an "all" item, when the names are equal; if several match, the last one
                // becomes selectedSubKind.
                if ((subItem.mid == null || !subItem.mid.equals(selSubItem.mid))
                        && (!selSubItem.name.equals(subItem.name)
                        || !selSubItem.isAll())) {
                    subItem.selected = false;
                    continue;
                }
                subItem.selected = true;
                newSubItem = subItem;
            }
        }

        setSubKinds(newSubItem, subKindList);
    }

    /**
     * Same matching rule as updateSubKindSelection applied to the kind list, then the new kind's
     * sub kinds are reset to entry 0. Example: choosing kind mid 5 in [All, 3, 5] clears All and
     * 3, selects 5, stores it in selectedKind and selects 5's first sub kind.
     */
    private void updateKindSelection(List<MchKindItem> dataList, MchKindItem kindItem) {
        MchKindItem newKindItem = null;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                MchKindItem item = dataList.get(i);
                if (kindItem == null && i == 0) {
                    item.selected = true;
                    newKindItem = item;
                    continue;
                }
                if (kindItem == null) {
                    item.selected = false;
                    continue;
                }
                if ((item.mid == null || !item.mid.equals(kindItem.mid)) &&
                        (!kindItem.name.equals(item.name) || !kindItem.isAll())) {
                    item.selected = false;
                    continue;
                }
                item.selected = true;
                newKindItem = item;
            }
        }
        setKinds(newKindItem, dataList);
        updateSubKindSelection(newKindItem, null);
    }

    /**
     * An empty list replaces null so the adapter always holds a list, and the whole row is
     * redrawn.
     */
    private void setKinds(MchKindItem lastSelectKind, List<MchKindItem> newKindList) {
        selectedKind = lastSelectKind;
        if (newKindList == null) {
            newKindList = new ArrayList<>();
        }
        kindAdapter.setData(newKindList);
        kindAdapter.notifyDataSetChanged();
    }

    private void setSubKinds(MchKindItem.MchSubKindItem newSubKind, List<MchKindItem.MchSubKindItem> newSubKindList) {
        selectedSubKind = newSubKind;
        subKindAdapter.setItems(newSubKindList);
    }

    /**
     * Always restricts to visible general goods; a kind or sub kind filter is added only when the
     * item and its mid are non-null. Example: kind mid 5 with a sub kind whose mid is null yields
     * MainKindMid = 5, Visible and AdMode.
     */
    private List<WhereCondition> buildFilters(MchKindItem kindItem, MchKindItem.MchSubKindItem subKindItem) {
        List<WhereCondition> defaultFilters = new ArrayList<>();
        if (kindItem != null && kindItem.getMid() != null) {
            defaultFilters.add(GoodsItemDao.Properties.MainKindMid.eq(kindItem.getMid()));
        }
        if (subKindItem != null && subKindItem.getMid() != null) {
            defaultFilters.add(GoodsItemDao.Properties.SubKindMid.eq(subKindItem.getMid()));
        }
        defaultFilters.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        defaultFilters.add(GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()));
        return defaultFilters;
    }

    // syncs the shop data first, then runs the given task even if the sync failed
    private void fetchThenRun(Runnable success) {
        String aid = activityBrief.getAid();
        Long subShopId = subShopInfo.mch_id;
        showLoadingDialog();
        // Progress updates are posted with runOnUiThread, where the loading dialog gives way to a
        // progress dialog showing p.
        SyncHelper.runSyncFlagsWithCallback(this,
                aid, subShopId, 31,
                p -> runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(p.intValue());
                }), (r, throwable) -> {
                    // A null result counts as failure just like a thrown error; in both cases only
                    // a toast is shown.
                    if (r == null || throwable != null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.fetch_goods_item_failed), throwable);
                    }
                    if (success != null) {
                        success.run();
                    }
                });
    }

    /**
     * Non-empty text drops both kind filters so the search spans every kind; empty text narrows
     * the list to the current kind and sub kind. Results are sorted with CountComparator before
     * display.
     */
    private void searchGoods(String text) {
        Long subShopId = subShopInfo.mch_id;
        boolean fuzzy = !TextUtils.isEmpty(text);
        MchKindItem filterKind = fuzzy ? null :selectedKind;
        MchKindItem.MchSubKindItem filterSubKind = fuzzy ? null : selectedSubKind;
        List<WhereCondition> defaultFilters = buildFilters(filterKind, filterSubKind);
        addDisposable(DaoHelper.getInstance().observeGoodsItemsByText(subShopId, text, defaultFilters.toArray(new WhereCondition[0]))
                .map(SelectGoodsItemActivity::sortByCount)
                .compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(dataList -> {
                    goodsAdapter.setItems(dataList);
                    goodsAdapter.setLoadMoreEnabled(true);
                }, throwable -> ToastUtils.showError(self(), throwable)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
            } break;
            // The control's tag is expected to hold the row's GoodsItem, whose type and item are
            // handed to the unit conversion screen.
            case R.id.tv_set_count_type: {
                GoodsItem item = (GoodsItem) v.getTag();
                UnitConversionGoodsListPP param = new UnitConversionGoodsListPP();
                param.type = item.getType();
                param.goodsItem = item;
                UnitConversionGoodsListActivity.start(this, param);
            } break;
        }
    }

    /**
     * Sorts in place and returns the same list so it can serve as a map step.
     */
    static List<MchKindItem> sortKinds(List<MchKindItem> list) throws Exception {
        list.sort(new MchKindItem.MchKindComparator());
        return list;
    }

    // selects the first kind and its "all" sub kind
    static List<MchKindItem> selectFirstKinds(List<MchKindItem> dataList) throws Exception {
        // Only index 0 is touched: it is marked selected, along with the first of its sub kinds
        // whose isAll is true. An empty list passes through with nothing selected.
        for (int i = 0; i < dataList.size(); i++) {
            MchKindItem item = dataList.get(i);
            if (i == 0) {
                item.selected = true;
                if (item.sub_kind != null) {
                    Iterator<MchKindItem.MchSubKindItem> iterator = item.sub_kind.iterator();

                    while (iterator.hasNext()) {
                        MchKindItem.MchSubKindItem subItem = iterator.next();
                        if (subItem.isAll()) {
                            subItem.selected = true;
                            break;
                        }
                    }
                }
            }
        }
        return dataList;
    }

    private boolean matchesFilter(GoodsItem goodsItem) {
        // True only when the goods item passes both the kind and the sub kind check against the
        // current selection.
        return matchesKind(goodsItem) && matchesSubKind(goodsItem);
    }

    /**
     * No kind or an "all" kind accepts every item; otherwise the item's main kind mid must equal
     * the selected kind's mid.
     */
    private boolean matchesKind(GoodsItem goodsItem) {
        if (selectedKind == null || selectedKind.isAll()) {
            return true;
        }
        return selectedKind != null && goodsItem != null
                && selectedKind.mid.equals(goodsItem.mainKindMid);
    }

    /**
     * No sub kind or an "all" sub kind accepts every item; otherwise the item's sub kind mid must
     * equal the selected one.
     */
    private boolean matchesSubKind(GoodsItem goodsItem) {
        if (selectedSubKind == null || selectedSubKind.isAll()) {
            return true;
        }
        return selectedSubKind != null && goodsItem != null
                && selectedSubKind.mid.equals(goodsItem.subKindMid);
    }

    /**
     * The raw list type lets it serve as a map step over the query result; sorts in place by
     * CountComparator.
     */
    static List sortByCount(List list) throws Exception {
        list.sort(new GoodsItem.CountComparator());
        return list;
    }
}
