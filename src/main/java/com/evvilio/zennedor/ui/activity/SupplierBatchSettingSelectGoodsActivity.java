/*
 * Lets the user pick goods from a list passed in through the launching intent and shows them
 * grouped under kind headers, with a horizontal kind strip above. onCreate reads the list, and
 * initViews wires the search box and builds both adapters through initLists. loadAllGoods then
 * runs the first filterGoods pass. Each filterGoods pass joins the matching goods with the shop's
 * kinds into one flat list of headers and goods, and stores the kinds it used in selectedKinds.
 * Its subscriber then calls selectKind to highlight a kind and refreshSelection to rebuild
 * selectedGoods, which the select button hands on to the supplier screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedMchKindItem;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.GoodsCheckAdapter;
import com.evvilio.zennedor.ui.adapter.CheckedKindAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.MchKindRepository;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SupplierBatchSettingSelectGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Written by start and read back in onCreate; the supplier screen uses the same string for its
     * own extra.
     */
    public static final String KEY_GOODS_LIST = "key_goods_list";

    /**
     * Rebuilt from scratch by refreshSelection each time a checkbox changes or the list is
     * reloaded, and passed as-is to the supplier screen.
     */
    private List<GoodsItem> selectedGoods = new ArrayList<>();

    private TextView selectButton;
    private RecyclerView goodsRecyclerView;

    private EditText searchBar;

    /**
     * The latest filter subscription, kept so the next filterGoods call can hand it to
     * removeDisposable before starting another run.
     */
    private Disposable searchDisposable;

    /**
     * Holds a mixed list: CheckedMchKindItem headers, each followed by its GoodsItem rows, then
     * ungrouped goods at the end with no header.
     */
    private ListDataAdapter groupAdapter;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private RecyclerView kindRecyclerView;

    private MchKindAdapter4 kindAdapter = null;
    /**
     * The full list from the intent; every filter pass starts from it and never replaces it, so
     * clearing the query brings all goods back.
     */
    private List<GoodsItem> goodsList;

    /**
     * Only GoodsItem entries are counted and headers are skipped, so the button is enabled exactly
     * when at least one goods row is checked.
     */
    private void refreshSelection() {
        selectedGoods.clear();
        final List<Object> data = groupAdapter.getItems();
        for(Object obj : data) {
            if (obj instanceof GoodsItem) {
                GoodsItem item = (GoodsItem) obj;
                if (item.isChecked()){
                    selectedGoods.add(item);
                }
            }
        }
        selectButton.setEnabled(selectedGoods.size() > 0);
    }

    private void initLists() {

        /******* 类目列表与监听 ********/
        kindRecyclerView = findViewById(R.id.kind_list);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        kindAdapter = new MchKindAdapter4(this);
        // Passes selectedKinds, the kind list stored by the last filter pass, so selectKind can
        // move the highlight and resubmit that same list to the strip.
        kindAdapter.setOnItemClickListener(item -> selectKind(selectedKinds, item));
        kindRecyclerView.setAdapter(kindAdapter);

        /******* 商品列表与选择后的效果 ********/
        goodsRecyclerView = findViewById(R.id.goods_list);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        groupAdapter = new ListDataAdapter();

        /** 给分组添加给个适配器   */
        groupAdapter.register(CheckedMchKindItem.class,
                new CheckedKindAdapter((buttonView, isChecked) -> {
                    // 在这里，实现checkbox关联的相应的item也选择
                    CheckedMchKindItem groupedItemWrapper = (CheckedMchKindItem) buttonView.getTag();
                    // Checking a header applies the same state to every goods row whose
                    // mainKindMid equals the header's mid. Ungrouped goods with a null mainKindMid
                    // are never changed. The do-while(false) lets each guard break straight to the
                    // next item.
                    groupedItemWrapper.setChecked(isChecked);
                    final List<Object> data = groupAdapter.getItems();
                    for (Object item : data) {
                        do {
                            if (!(item instanceof GoodsItem)) {
                                break;
                            }
                            final GoodsItem goodsItem = (GoodsItem) item;
                            if (goodsItem == null) {
                                break;
                            }
                            // Example: with a header for mid 5 checked, rows with mainKindMid 5
                            // become checked, while rows with 6 or null keep their state.
                            final Long mainKindMid = goodsItem.mainKindMid;
                            if (mainKindMid == null) {
                                break;
                            }
                            if (mainKindMid.equals(groupedItemWrapper.mid)) {
                                goodsItem.setChecked(isChecked);
                            }
                        }
                        while (false);
                    }
                    // The whole list is redrawn because the changed rows can sit anywhere below
                    // the header; refreshSelection then updates selectedGoods and the button.
                    groupAdapter.notifyDataSetChanged();
                    refreshSelection();
                } ));

        // Toggling one goods row only recomputes the selection; the header's checked state is not
        // recalculated until the next filter pass.
        groupAdapter.register(GoodsItem.class, new GoodsCheckAdapter(item -> refreshSelection() ));

        goodsRecyclerView.setAdapter(groupAdapter);
    }

    private void initViews() {
        selectButton = findViewById(R.id.btn_select_goods);
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // skipInitialValue stops a filter run on setup, since loadAllGoods already does the first
        // pass. With the 300 ms debounce, typing "ab" quickly causes one run with "ab".
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                        final String query = String.valueOf(textViewTextChangeEvent.text().toString());
                        filterGoods(false, query, goodsList);
                    }
                }));
        // Returns true for every editor action, so all of them are consumed, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterGoods(false, v.getText().toString(), goodsList);
            }
            return true;
        });

        initLists();
    }

    /**
     * The only caller that passes forceRefresh true, so only this first load shows the loading
     * dialog.
     */
    protected void loadAllGoods() {
        filterGoods(true, searchBar.getText().toString(), goodsList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_select_goods:
                SupplierBatchSettingSelectSupplierActivity.start(this, selectedGoods);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_batch_setting_select_goods);
        final LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Unchecked cast of whatever start stored under KEY_GOODS_LIST.
        goodsList = (List<GoodsItem>) localIntent.getLocal(KEY_GOODS_LIST);
        initViews();
        loadAllGoods();
        initData();
    }

    public static void start(Context context, List<GoodsItem> goodsList) {
        final LocalIntent localIntent = new LocalIntent(context, SupplierBatchSettingSelectGoodsActivity.class);
        localIntent.putLocal(KEY_GOODS_LIST, goodsList);
        context.startActivity(localIntent);
    }

    private void initData() {

    }

    /**
     * Filters goodsList by query, groups the matches by main kind, and pushes the result into
     * groupAdapter. forceRefresh only controls the loading dialog. Check flags live on the
     * GoodsItem objects themselves, so they survive from one search to the next.
     */
    private void filterGoods(boolean forceRefresh, String query, List<GoodsItem> goodsList) {
        if (forceRefresh) {
            showLoadingDialog();
        }

        // The shop's default-type kinds plus one extra "other" kind with mid 0 and sn 1000, added
        // to the end of the list the repository returns.
        final Flowable<List<MchKindItem>> listFlowable = MchKindRepository.getMchKindsByType(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), false)
                .map(kinds -> {
                    final MchKindItem otherKind = new MchKindItem(0L, getString(R.string.other_kind));
                    otherKind.sn = 1000L;
                    kinds.add(otherKind);
                    return kinds;
                });

        // Drops the previous run's subscription before this one is created.
        removeDisposable(searchDisposable);
        searchDisposable = Flowable.just(goodsList)
                .map(items -> {
                    // An empty query skips filtering and passes the same list instance on.
                    if (TextUtils.isEmpty(query)) {
                        return items;
                    }
                    final List<GoodsItem> result = new ArrayList<>();
                    for (GoodsItem item : items) {
                        // Case-sensitive substring match on the count, name or first-letter field.
                        // For example, query "12" keeps an item with count 312 or a name
                        // containing "12".
                        if (String.valueOf(item.getCountX()).contains(query) ||
                                item.name.contains(query) ||
                                item.nameFirstLetter.contains(query)) {
                            result.add(item);
                        }
                    }
                    return result;
                })
                .zipWith(listFlowable, (List<GoodsItem> items, List<MchKindItem> kinds) -> {
                    final ArrayMap<Long, MchKindItem> kindsMap = new ArrayMap<>();
                    final ArrayMap<MchKindItem, List<GoodsItem>> goodsGroupedByKindsMap = new ArrayMap<>();

                    // 将每个kind映射成kind，方便之后的查找
                    for (MchKindItem kind : kinds) {
                        // Lookup by mid; if two kinds share a mid, the later one wins.
                        kindsMap.put(kind.mid, kind);
                    }

                    final List<MchKindItem> availableKinds = new ArrayList<>();
                    List<GoodsItem> otherGoods = null;
                    // 特殊处理未分类的商品
                    for (GoodsItem item:
                            items) {
                        // Goods whose mainKindMid is null or not a known kind go into otherGoods,
                        // which is added after all grouped kinds without a header.
                        final MchKindItem kind = kindsMap.get(item.mainKindMid);
                        if (kind != null) {
                            // Only kinds that have at least one matching goods item are listed, so
                            // empty kinds vanish from both the strip and the goods list while
                            // searching.
                            if (!availableKinds.contains(kind)) {
                                availableKinds.add(kind);
                            }
                            List<GoodsItem> currentKindGoods = goodsGroupedByKindsMap.get(kind);
                            if (currentKindGoods == null) {
                                currentKindGoods = new ArrayList<>();
                                goodsGroupedByKindsMap.put(kind, currentKindGoods);
                            }
                            currentKindGoods.add(item);
                        }
                        else {
                            if (otherGoods == null) {
                                otherGoods = new ArrayList<>();
                            }
                            otherGoods.add(item);
                        }
                    }

                    // 对类别按顺序进行
                    Collections.sort(availableKinds, new MchKindItem.MchKindComparator());

                    List<Object> result = new ArrayList<>();

                    for (MchKindItem kind : availableKinds) {
                        final List<GoodsItem> currentKindGoods = goodsGroupedByKindsMap.get(kind);
                        // 每个类别的商品按顺序排列
                        if (currentKindGoods != null) {
                            Collections.sort(currentKindGoods, new GoodsItem.CountComparator());
                        }

                        // A header starts checked only if every goods item under it is checked.
                        // For example, 3 items with 2 checked gives an unchecked header.
                        boolean checkProperty = true;
                        if (currentKindGoods != null) {
                            for (GoodsItem goodsItem : currentKindGoods) {
                                if (!checkProperty || !goodsItem.isChecked()) {
                                    checkProperty = false;
                                }
                            }
                        }
                        final CheckedMchKindItem checkedMchKindItem = new CheckedMchKindItem(kind);
                        checkedMchKindItem.setChecked(checkProperty);
                        result.add(checkedMchKindItem);

                        if (currentKindGoods != null) {
                            result.addAll(currentKindGoods);
                        }
                    }

                    // 对未分类的商品进行排序
                    if (otherGoods != null && otherGoods.size() > 0) {
                        Collections.sort(otherGoods, new GoodsItem.CountComparator());
                        result.addAll(otherGoods);
                    }

                    // Set inside the zip function, before the subscriber runs, so the selectKind
                    // call there sees this run's kinds.
                    selectedKinds = availableKinds;
                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<Object>>) data -> {
                    if (forceRefresh) {
                        dismissLoadingDialog();
                    }
                    // Replaces all rows; the checked flags shown come from the GoodsItem objects.
                    groupAdapter.setItems(data);
                    groupAdapter.setNoMoreData(true);
                    // A null newKind makes selectKind highlight the first kind in the sorted list.
                    selectKind(selectedKinds, null);
                    refreshSelection();
                }, (Consumer<Throwable>) throwable -> {
                    if (forceRefresh) {
                        dismissLoadingDialog();
                    }
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(searchDisposable);
    }

    /**
     * Sets the selected flag on each kind: the one whose mid equals newKind's mid, or index 0 when
     * newKind is null, and every other kind false. A kind with a null mid is never selected. For
     * example, with kinds [A mid 5, B mid 7] and newKind B, A becomes false and B true. The list
     * is then resubmitted, and the goods list scrolls to the first MchKindItem row with the
     * selected mid.
     */
    private void selectKind(List<MchKindItem> kinds, MchKindItem newKind) {
        MchKindItem selectedKind = null;
        //switch selected
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); i++) {
                MchKindItem item = kinds.get(i);
                if (item.mid == null) {
                    item.selected = false;
                    continue;
                }
                if (newKind == null) {
                    if (i == 0) {
                        item.selected = true;
                        selectedKind = item;
                    } else {
                        item.selected = false;
                    }
                } else if (item.mid == null || !item.mid.equals(newKind.mid)) {
                    item.selected = false;
                } else {
                    item.selected = true;
                    selectedKind = item;
                }
            }
        }
        submitKinds(kinds, true);
        if (selectedKind != null) {
            final List<Object> data = groupAdapter.getItems();
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    final Object item = data.get(i);
                    if (item instanceof MchKindItem) {
                        if (selectedKind.mid != null && selectedKind.mid.equals(((MchKindItem) item).mid)) {
                            goodsRecyclerView.scrollToPosition(i);
                            break;
                        }
                    }
                }
            }
        }
    }
    private List<MchKindItem> selectedKinds = null;
    /**
     * A null list is ignored. first true replaces the strip's data and redraws it, while false
     * appends; only true is passed here.
     */
    private void submitKinds(List<MchKindItem> kinds, boolean first) {
        if (kinds != null) {
            if (first) {
                kindAdapter.setData(kinds);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(kinds);
            }
        }
    }

}
