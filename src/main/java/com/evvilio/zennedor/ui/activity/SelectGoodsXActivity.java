/*
 * Lets the user choose goods of the current sub-merchant from the local database, browsing one
 * kind at a time or searching by keyword. onCreate reads the GoodsPageParam. loadKinds then syncs,
 * loads and sorts the kinds, restores any preselected goods into selectedGoodsMap and picks a
 * default kind through selectKind. Every kind query and search result is checked against
 * selectedGoodsMap to set row check marks before showGoods displays it, so selections survive
 * switching kinds and searching. When pageParam.flag is true only one good can stay selected and
 * the check-all box is hidden; otherwise check-all toggles every visible good.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsCheckAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.common.order.GoodsPageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Picks goods of the current sub-merchant from the local database, browsed by kind or by keyword
 * search. Confirming returns the selection under "key_goods_list". pageParam.flag decides
 * between one good and many.
 */
public class SelectGoodsXActivity extends BaseActivity implements View.OnClickListener,
        ValueCallback<GoodsItem>, CompoundButton.OnCheckedChangeListener {
    /**
     * Shown in place of the content when loading kinds fails; it carries the btn_reload id, which
     * onClick handles by calling loadKinds again.
     */
    private TextView errorView;
    private View contentView;

    private RecyclerView kindRecycler;
    /**
     * Kinds shown in the kind list; null until loadKinds succeeds, and selectKind and refreshKinds
     * skip their loops when it is null.
     */
    private List<MchKindItem> kindList;
    /**
     * Kinds passed in through pageParam.kinds; when non-empty they replace the kinds loaded from
     * the database.
     */
    private List<MchKindItem> presetKinds;
    private MchKindAdapter8 kindAdapter = null;

    private ListDataAdapter goodsAdapter = null;
    private RecyclerView goodsRecycler;

    private TextView confirmButton;
    private TextView countText;
    private EditText searchInput;
    private AppCompatCheckBox checkAllBox;

    /**
     * Subscription of the latest per-kind goods query, kept so the next kind switch can hand it to
     * removeDisposable first.
     */
    private Disposable goodsDisposable;

    /**
     * Current selection keyed by goods mid, shared by kind browsing, search and check-all; its
     * values become the confirmed result.
     */
    private ArrayMap<Integer, GoodsItem> selectedGoodsMap;
    // 默认加载的已选商品数据
    private List<GoodsItem> selectedGoods;

    /**
     * Launch parameters: flag selects single mode, count goes to the kind query, conditions narrow
     * every goods query, and kinds and goods preset the page.
     */
    private GoodsPageParam pageParam;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Kind chosen by the last selectKind call, or null when no kind qualified.
     */
    private MchKindItem selectedKind;

    /**
     * Entry point for a good whose checked state has changed; loadKinds also calls it for each
     * preselected good. The map is updated before the counter so the count includes this change.
     */
    @Override
    public void accept(GoodsItem item) {
        updateGoodsSelection(item);
        refreshSelectionState();
    }

    /**
     * Confirm stays disabled while nothing is selected, so btn_ok does not return an empty list.
     */
    private void refreshSelectionState() {
        countText.setText(String.valueOf(selectedGoodsMap.size()));
        confirmButton.setEnabled(selectedGoodsMap.size() > 0);
    }

    private void initRecyclerViews() {
        kindRecycler = findViewById(R.id.list_kind);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // Clicking a kind reruns selectKind over the whole kindList, clearing the previous
        // highlight and loading that kind's goods.
        kindAdapter.setOnItemClickListener(kind -> {
            selectKind(kindList, kind);
        });
        kindRecycler.setAdapter(kindAdapter);

        goodsRecycler = findViewById(R.id.list_goods);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        // GoodsItem rows are bound by GoodsCheckAdapter, which receives this activity.
        goodsAdapter.register(GoodsItem.class, new GoodsCheckAdapter(this));
        goodsRecycler.setAdapter(goodsAdapter);
    }

    private void initViews() {
        contentView = findViewById(R.id.layout_content);
        errorView = findViewById(R.id.btn_reload);
        confirmButton = findViewById(R.id.btn_ok);
        countText = findViewById(R.id.tv_selected_count);
        checkAllBox = findViewById(R.id.ckb_check_all);
        searchInput = findViewById(org.angmarch.views.R.id.search_bar);

        // Search while typing: skipInitialValue keeps setup from running a query, and debounce
        // waits for 300 ms without changes, so typing "abc" quickly runs one query, not three.
        Disposable searchDisp = RxTextView.textChangeEvents(searchInput)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        String text = event.text().toString();
                        filterGoods(text);
                    }
                });
        addDisposable(searchDisp);
        // The keyboard search action queries at once without waiting for the debounce; returning
        // true consumes every editor action, not only search.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterGoods(v.getText().toString());
            }
            return true;
        });

        initRecyclerViews();
    }

    private void loadKinds() {
        // The loading dialog covers the whole chain, and both the success and the error branch
        // dismiss it.
        showLoadingDialog();
        String activityId = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        // Local data is synced with flag value 6 first, then the kinds of this sub-merchant are
        // read from the database with pageParam.count, so the list reflects the sync.
        addDisposable(SyncHelper.syncByFlags(activityId, mchId, 6, null)
                .flatMap(aBoolean -> DaoHelper.getInstance().loadKindItems(mchId, pageParam.count, true))
                .map(mchKindItems -> {
                    // Preset kinds are used only when non-empty; a null or empty pageParam.kinds
                    // falls back to the database kinds. List.sort works in place, so a preset list
                    // from the caller is reordered too.
                    List<MchKindItem> displayKindList = this.presetKinds != null
                            && this.presetKinds.size() > 0 ? this.presetKinds : mchKindItems;
                    //按种类分组
                    displayKindList.sort(new MchKindItem.KindTypeSnComparator());
                    // 匹配显示选中的商品数据
                    if (selectedGoods != null && selectedGoods.size() > 0) {
                        // Preselected goods whose main kind is not among the displayed kinds are
                        // dropped, and the rest are marked checked. Example: kinds with mid 3 and
                        // 5 and preselected goods in kinds 3 and 8 leave only the kind-3 good.
                        List<GoodsItem> remainGoodsList = new ArrayList<>();
                        ArrayMap<Long, MchKindItem> displayKindMap = new ArrayMap<>();
                        for (MchKindItem kindItem : displayKindList) {
                            displayKindMap.put(kindItem.mid, kindItem);
                        }
                        for (GoodsItem goodsItem : selectedGoods) {
                            MchKindItem mainKind = displayKindMap.get(goodsItem.mainKindMid);
                            if (mainKind != null) {
                                goodsItem.setChecked(true);
                                remainGoodsList.add(goodsItem);
                            }
                        }
                        selectedGoods = remainGoodsList;
                    }
                    return displayKindList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    dismissLoadingDialog();
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);

                    // kindList must be set before selectKind runs, because selectKind picks the
                    // default kind from it.
                    kindList = list;
                    // Feeding the kept preselected goods through accept fills selectedGoodsMap
                    // before the first goods query, so those rows come up checked.
                    if (selectedGoods != null && selectedGoods.size() > 0) {
                        for (GoodsItem goodsItem : selectedGoods) {
                            accept(goodsItem);
                        }
                    }
                    // A null request makes selectKind pick the default kind.
                    selectKind(kindList, null);
                }, error -> {
                    ToastUtils.showError(this, error);
                    dismissLoadingDialog();
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * Keeps selectedGoodsMap in step with item.checked, keyed by item.mid. In single mode (flag
     * true), checking a good first unchecks, removes and redraws every other checked entry.
     * Example: with map {7: A}, checking B with mid 9 leaves A unchecked and the map {9: B}.
     * Unchecking removes the key in either mode.
     */
    private void updateGoodsSelection(GoodsItem item) {
        Integer key = item.mid;
        if (item.isChecked()) {
            if (pageParam.flag) {
                Set<Map.Entry<Integer, GoodsItem>> oldSet = selectedGoodsMap.entrySet();
                for (Map.Entry<Integer, GoodsItem> entry : oldSet) {
                    GoodsItem oldItem = entry.getValue();
                    if (oldItem.isChecked()) {
                        if (!oldItem.getMid().equals(item.getMid())) {
                            oldItem.checked = false;
                            selectedGoodsMap.remove(oldItem.getMid());
                            goodsAdapter.refreshItem(oldItem);
                        }
                    }
                }
                selectedGoodsMap.put(key, item);
            } else {
                selectedGoodsMap.put(key, item);
            }
        } else {
            selectedGoodsMap.remove(key);
        }
    }

    /**
     * Loads the goods of one kind from the local database and shows them with their selection
     * restored.
     */
    private void loadGoodsForKind(MchKindItem item) {
        // 加载当前子商户下该分类的商品
        Long subMchId = subShopInfo.mch_id;
        // The previous kind query is handed to removeDisposable before a new one starts, so
        // goodsDisposable holds only the latest query.
        removeDisposable(goodsDisposable);

        List<WhereCondition> whereConditions = new ArrayList<>();
        // Goods must belong to this kind by main kind mid, and pageParam.conditions are added to
        // the same condition list.
        whereConditions.add(GoodsItemDao.Properties.MainKindMid.eq(item.mid));
        if (pageParam.conditions != null) {
            whereConditions.addAll(pageParam.conditions);
        }
        // 数据来源：本地数据库
        goodsDisposable = DaoHelper.getInstance()
                .fetchGoodsItems(subMchId, null, whereConditions.toArray(new WhereCondition[0]))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .map(list -> {
                    //设置商品选中状态
                    for (GoodsItem goodsItem : list) {
                        // Check marks come from selectedGoodsMap, not from the database, so a good
                        // picked under another kind or in a search keeps its mark here.
                        GoodsItem selectedItem = selectedGoodsMap.get(goodsItem.mid);
                        goodsItem.checked = selectedItem != null && selectedItem.isChecked();
                    }
                    return list;
                })
                .subscribe(list -> showGoods(list)
                        , error -> ToastUtils.showError(this, error));
        addDisposable(goodsDisposable);
    }

    private void filterGoods(String keyword) {
        // An empty keyword ends searching and returns to the default kind, as if nothing had been
        // typed.
        if (TextUtils.isEmpty(keyword)) {
            selectKind(kindList, null);
            return;
        }
        // 按关键字查询当前子商户的商品
        List<WhereCondition> whereConditions = new ArrayList<>();
        // Matches the keyword anywhere in the name or the NameFirstLetter column, joined with OR;
        // the keyword "ab" becomes the pattern "%ab%" for both.
        WhereCondition condition = DaoHelper.getInstance().getGoodsItemDao().queryBuilder().or(
                GoodsItemDao.Properties.Name.like("%" + keyword + "%"),
                GoodsItemDao.Properties.NameFirstLetter.like("%" + keyword + "%"));
        whereConditions.add(condition);
        if (pageParam.conditions != null) {
            whereConditions.addAll(pageParam.conditions);
        }
        // 数据来源：本地数据库
        Long subMchId = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance()
                .fetchGoodsItems(subMchId, null,
                        whereConditions.toArray(new WhereCondition[0]))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .map(list -> {
                    //设置商品选中状态
                    for (GoodsItem goodsItem : list) {
                        // Check marks come from selectedGoodsMap, as in loadGoodsForKind.
                        GoodsItem selectedItem = selectedGoodsMap.get(goodsItem.mid);
                        goodsItem.checked = selectedItem != null && selectedItem.isChecked();
                    }
                    return list;
                })
                .subscribe(allGoods -> {
                    // Search results are not tied to a kind, so every highlighted kind is cleared;
                    // the kind list is redrawn only when at least one highlight changed.
                    if (kindList != null) {
                        //取消分类选择
                        boolean needRefresh = false;
                        for (MchKindItem kindItem : kindList) {
                            if (kindItem.selected) {
                                kindItem.selected = false;
                                needRefresh = true;
                            }
                        }
                        if (needRefresh) {
                            kindAdapter.notifyDataSetChanged();
                        }
                    }
                    showGoods(allGoods);
                }, error -> ToastUtils.showError(this, error)));
    }

    /**
     * Shows a goods list and syncs the check-all box with it; a null list leaves the screen as it
     * is. allChecked stays true only when every item is checked. An empty list also leaves it
     * true, but the box is then hidden.
     */
    private void showGoods(List<GoodsItem> allGoods) {
        if (allGoods != null) {
            boolean allChecked = true;
            for (GoodsItem item : allGoods) {
                if (!allChecked || !item.isChecked()) {
                    allChecked = false;
                    break;
                }
            }
            if (pageParam.flag) {
                checkAllBox.setVisibility(View.GONE);
            } else {
                // The listener is detached while the state is set; otherwise setChecked would run
                // onCheckedChanged and check or uncheck every visible good.
                checkAllBox.setOnCheckedChangeListener(null);
                checkAllBox.setChecked(allChecked);
                checkAllBox.setOnCheckedChangeListener(this);
                checkAllBox.setVisibility(allGoods.size() > 0 ? View.VISIBLE : View.GONE);
            }
            goodsAdapter.setItems((List<?>) allGoods);
            // The counter and the confirm button are refreshed after each list change.
            refreshSelectionState();
        }
    }

    /**
     * Check-all handler, registered only in the multi-select branch of showGoods. It applies the
     * box state to every GoodsItem in the adapter, updates selectedGoodsMap for each, then redraws
     * all rows once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        List<Object> data = goodsAdapter.getItems();
        for (Object obj : data) {
            if (obj instanceof GoodsItem) {
                GoodsItem goodsItem = (GoodsItem) obj;
                goodsItem.setChecked(isChecked);
                updateGoodsSelection(goodsItem);
            }
        }
        goodsAdapter.notifyDataSetChanged();
        refreshSelectionState();
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            // The selected values are copied into a new ArrayList and passed back under
            // key_goods_list through LocalIntent.
            case R.id.btn_ok: {
                // 传递源选中的对象到源页面并且关闭当前页面
                Intent intent = new LocalIntent().putLocalForActivity(this,
                        "key_goods_list", new ArrayList<>(selectedGoodsMap.values()));
                setResult(RESULT_OK, intent);

                finish();
                break;
            }
            // Retry after a failed kind load.
            case R.id.btn_reload:
                loadKinds();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_goods_xactivity_0205);

        // The page cannot work without a GoodsPageParam; when none is present, an error is shown
        // and setup stops before any view is bound.
        pageParam = (GoodsPageParam) new LocalIntent(getIntent())
                .getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        presetKinds = pageParam.kinds;
        selectedGoods = pageParam.goods;
        // Single mode keeps only the first preselected good, matching the one-selection rule in
        // updateGoodsSelection.
        if (pageParam.flag) {
            if (selectedGoods != null && selectedGoods.size() > 0) {
                selectedGoods = selectedGoods.subList(0, 1);
            }
        }
        // Must exist before initViews and loadKinds, whose callbacks read and write it.
        selectedGoodsMap = new ArrayMap<>();

        initViews();
        initData();
        loadKinds();
    }

    /**
     * Highlights one kind and loads its goods. With no requested kind, index 0 wins if it has a
     * mid or is named like R.string.is_first_0df7; otherwise index 1 wins if it has a mid.
     * Example: [A(mid null, other name), B(mid 5)] with a null request selects B. With a request,
     * index 0 can win when the requested kind has that name, and any item with the requested mid
     * wins too. When no kind wins, an empty goods list is shown.
     */
    private void selectKind(List<MchKindItem> list, MchKindItem selectedItem) {
        this.selectedKind = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MchKindItem item = list.get(i);
                boolean isFirst = i == 0
                        && (item.mid != null || item.name.equals(getString(R.string.is_first_0df7)))
                        && (selectedItem == null || selectedItem.name.equals(getString(R.string.is_first_0df7)));
                boolean isSecond = item.mid != null
                        && this.selectedKind == null && selectedItem == null && i == 1;
                if (isFirst) {
                    item.selected = true;
                    this.selectedKind = item;
                } else if (isSecond) {
                    item.selected = true;
                    this.selectedKind = item;
                } else if (selectedItem != null && item.mid != null && item.mid.equals(selectedItem.mid)) {
                    item.selected = true;
                    this.selectedKind = item;
                } else {
                    item.selected = false;
                }
            }
        }
        refreshKinds(list, true);
        if (selectedKind != null) {
            loadGoodsForKind(selectedKind);
        } else {
            showGoods(new ArrayList<>());
        }
    }

    /**
     * With reload the adapter data is replaced and redrawn; without it the list is appended with
     * addAll. selectKind, the only caller here, passes true.
     */
    private void refreshKinds(List<MchKindItem> list, boolean reload) {
        if (list != null) {
            if (reload) {
                kindAdapter.setData(list);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(list);
            }
        }
    }

    /**
     * Starts the page for a result with request code 4, passing the param through LocalIntent
     * under key_page_param.
     */
    public static void launch(Activity activity, GoodsPageParam param) {
        LocalIntent intent = new LocalIntent(activity, SelectGoodsXActivity.class);
        intent.putLocal("key_page_param", param);
        activity.startActivityForResult(intent, 4);
    }
}
