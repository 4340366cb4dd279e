/*
 * Screen for picking goods, grouped by kind, with the picks handed back to the caller. onCreate
 * reads a GoodsSelectParam and starts loadKinds, which syncs, loads and sorts kinds and pre-checks
 * preset goods. selectKind then decides which kind to show and calls loadGoodsOfKind, while the
 * debounced search box calls searchGoods instead. Both queries restore check marks from
 * selectedGoods, the one map of picks shared by every view. Row toggles, select-all and results
 * from other screens all update that map, and confirm returns its values.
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
import com.evvilio.common.order.GoodsSelectParam;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class SelectGoodsActivity extends BaseActivity implements View.OnClickListener, ValueCallback<GoodsItem>, CompoundButton.OnCheckedChangeListener {
    public static final String KEY_GOODS_LIST = "key_goods_list";
    private View contentView;
    private Disposable goodsDisposable;
    private GoodsSelectParam pageParam;
    private SubShopInfo subShopInfo;
    private AppCompatCheckBox selectAllCheckBox;
    private TextView selectedCountView;
    private TextView confirmButton;
    /**
     * Picks keyed by goods mid, kept across kind switches and searches so check marks survive
     * reloads; a second pick with the same mid replaces the first.
     */
    private ArrayMap<Integer, GoodsItem> selectedGoods;
    private RecyclerView kindRecycler;
    private List<MchKindItem> kindList;
    private MchKindItem selectedKind;
    private MchKindAdapter8 kindAdapter = null;
    private RecyclerView goodsRecycler;
    private ListDataAdapter goodsAdapter = null;
    private TextView errorView;
    private ActivityBrief activityBrief;
    private List<MchKindItem> presetKinds;
    private List<GoodsItem> presetGoods;
    private EditText searchBar;

    private void updateSelectedCount() {
        this.selectedCountView.setText(String.valueOf(this.selectedGoods.size()));
        this.confirmButton.setEnabled(this.selectedGoods.size() > 0);
    }

    /**
     * Maps the page's kind type to a goods ad mode: null stays null, the Default kind type gives
     * GeneralGoods, and any other value gives MaterialGoods.
     */
    private Integer getAdModeValue() {
        if (getKindType() == null) {
            return null;
        }
        if (getKindType().intValue() == MchKindItem.KindType.Default.getValue()) {
            return GoodsItem.AdModeType.GeneralGoods.getValue();
        }
        return GoodsItem.AdModeType.MaterialGoods.getValue();
    }

    private Integer getKindType() {
        // The kind type is read from the page parameter's count field; start() fills it with the
        // Default kind type.
        return this.pageParam.count;
    }

    private void initRecyclerView() {
        this.kindRecycler = findViewById(R.id.kind_recycler);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        this.kindRecycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.kindAdapter = new MchKindAdapter8(this);
        this.kindAdapter.setOnItemClickListener(item -> {
            // Tapping a kind runs the same selection logic as the initial load, with the tapped
            // item as the explicit choice.
            selectKind(this.kindList, item);
        });
        this.kindRecycler.setAdapter(this.kindAdapter);
        this.goodsRecycler = findViewById(R.id.goods_recycler);
        this.goodsRecycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.goodsAdapter = new ListDataAdapter();
        this.goodsAdapter.register(GoodsItem.class, new GoodsCheckAdapter(this));
        this.goodsRecycler.setAdapter(this.goodsAdapter);
    }

    private void initViews() {
        this.contentView = findViewById(R.id.content_view);
        this.errorView = findViewById(R.id.empty_text);
        this.confirmButton = findViewById(R.id.goon_text);
        this.selectedCountView = findViewById(R.id.selected_count);
        this.selectAllCheckBox = findViewById(R.id.select_all_checkbox);
        // The search box id comes from the org.angmarch.views library's resources, not this app's
        // R.
        this.searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Search as the user types, debounced by 300 ms
        addDisposable(RxTextView.textChangeEvents(this.searchBar).skipInitialValue().debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
            @Override
            public void onNext(TextViewTextChangeEvent event) {
                SelectGoodsActivity.this.searchGoods(event.text().toString());
            }
        }));
        // Returns true for every editor action, so the activity consumes them all, but only the
        // search action triggers a query.
        this.searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchGoods(v.getText().toString());
            }
            return true;
        });
        initRecyclerView();
    }

    private void loadKinds() {
        // Called from onCreate and again when the error view is tapped, so it rebuilds all kind
        // and preset state each time.
        showLoadingDialog();
        String aid = this.activityBrief.getAid();
        final Long mch_id = this.subShopInfo.mch_id;
        // Kinds are read from the local database only after the sync for this activity and
        // merchant finishes, so the list reflects the synced data.
        addDisposable(SyncHelper.syncByFlags(aid, mch_id, 6, null).flatMap(syncResult -> {
            return DaoHelper.getInstance().loadKindItems(mch_id, getKindType(), true);
        }).map(sourceKindList -> {
            List<MchKindItem> kindList = sourceKindList;
            List<MchKindItem> presetKinds = this.presetKinds;
            if (presetKinds != null && presetKinds.size() > 0) {
                // A non-empty preset kind list replaces the database result entirely.
                kindList = this.presetKinds;
            }
            List<GoodsItem> goodsList = this.presetGoods;
            if (goodsList != null && goodsList.size() > 0) {
                // Keep only preset goods whose main kind is in the kind list
                List<GoodsItem> targetGoodsList = new ArrayList<>();
                ArrayMap<Long, MchKindItem> kindMap = new ArrayMap<>();
                for (MchKindItem mchKindItem : kindList) {
                    kindMap.put(mchKindItem.mid, mchKindItem);
                }
                for (GoodsItem goodsItem : this.presetGoods) {
                    if (kindMap.get(goodsItem.mainKindMid) != null) {
                        goodsItem.setChecked(true);
                        targetGoodsList.add(goodsItem);
                    }
                }
                // The presetGoods field is overwritten with the filtered, checked list, so a
                // reload filters the already filtered list again.
                this.presetGoods = targetGoodsList;
            }
            // Sorting happens after the preset swap, so preset kinds are reordered in place as
            // well.
            kindList.sort(new MchKindItem.KindTypeSnComparator());
            return kindList;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(kindList -> {
            dismissLoadingDialog();
            this.contentView.setVisibility(View.VISIBLE);
            this.errorView.setVisibility(View.GONE);
            this.kindList = kindList;
            List<GoodsItem> goodsList = this.presetGoods;
            if (goodsList != null && goodsList.size() > 0) {
                for (GoodsItem goodsItem : this.presetGoods) {
                    // Each preset good goes through accept so it lands in selectedGoods and the
                    // counter updates before the first goods list is shown.
                    accept(goodsItem);
                }
            }
            // A null choice makes selectKind fall back to its default entry.
            selectKind(this.kindList, null);
        }, throwable -> {
            ToastUtils.showError(this, throwable);
            dismissLoadingDialog();
            // On failure the content is hidden and the error view is shown; tapping it calls
            // loadKinds again.
            this.contentView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.VISIBLE);
        }));
    }

    private void loadGoodsOfKind(MchKindItem kindItem) {
        Long mch_id = this.subShopInfo.mch_id;
        // The previous kind query is disposed first, so a slow earlier query cannot overwrite the
        // goods of the kind now selected.
        removeDisposable(this.goodsDisposable);
        Integer adMode = getAdModeValue();
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(GoodsItemDao.Properties.MainKindMid.eq(kindItem.mid));
        if (adMode != null && adMode.equals(GoodsItem.AdModeType.GeneralGoods.getValue())) {
            // For general goods the query also requires the visible flag, and
            // removeHiddenGeneralGoods filters the same rule again on the result.
            conditions.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        }
        if (this.pageParam.conditions != null) {
            // Extra conditions from the page parameter are ANDed with the kind filter.
            conditions.addAll(this.pageParam.conditions);
        }
        this.goodsDisposable = DaoHelper.getInstance().fetchGoodsItems(mch_id, adMode, conditions.toArray(new WhereCondition[0])).compose(ApiCompose.rxIoSchedulerHelper()).map(SelectGoodsActivity::removeHiddenGeneralGoods).map(goodsItemList -> {
            for (GoodsItem goodsItem : goodsItemList) {
                GoodsItem selected = this.selectedGoods.get(goodsItem.mid);
                // Check state comes only from selectedGoods, so goods freshly read from the
                // database show as picked only if already in the map.
                goodsItem.checked = selected != null && selected.isChecked();
            }
            return goodsItemList;
        }).subscribe(goodsItems -> {
            showGoods(goodsItems);
        }, throwable -> {
            ToastUtils.showError(this, throwable);
        });
        addDisposable(this.goodsDisposable);
    }

    // Drops general goods that are not visible
    static List<GoodsItem> removeHiddenGeneralGoods(List<GoodsItem> goodsList) throws Exception {
        goodsList.removeIf(item -> GoodsItem.AdModeType.GeneralGoods.getValue()
                .equals(item.getAdMode()) && !GoodsItem.Visibility.VISIBLE.getValue().equals(item.getVisibleX()));
        return goodsList;
    }

    // Drops general goods that are not visible
    static List<GoodsItem> removeHiddenSearchResults(List<GoodsItem> goodsList) throws Exception {
        goodsList.removeIf(item -> GoodsItem.AdModeType.GeneralGoods.getValue()
                .equals(item.getAdMode()) && !GoodsItem.Visibility.VISIBLE.getValue().equals(item.getVisibleX()));
        return goodsList;
    }

    /**
     * A null list is ignored and leaves the screen as it was.
     */
    private void showGoods(List<GoodsItem> goodsItems) {
        if (goodsItems != null) {
            boolean isAllChecked = true;
            Iterator<GoodsItem> it = goodsItems.iterator();
            // The loop stops at the first unchecked item. An empty list leaves isAllChecked true,
            // but the checkbox is then hidden.
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                GoodsItem goodsItem = it.next();
                if (isAllChecked && goodsItem.isChecked()) {
                    isAllChecked = true;
                } else {
                    isAllChecked = false;
                    break;
                }
            }
            // The listener is detached while the checkbox state is set, so onCheckedChanged does
            // not fire and bulk-change every shown item.
            this.selectAllCheckBox.setOnCheckedChangeListener(null);
            this.selectAllCheckBox.setChecked(isAllChecked);
            this.selectAllCheckBox.setOnCheckedChangeListener(this);
            this.selectAllCheckBox.setVisibility(goodsItems.size() > 0 ? View.VISIBLE : View.GONE);
            this.goodsAdapter.setItems(goodsItems);
            updateSelectedCount();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handled results replace selectedGoods wholesale with the map returned by the other
        // screen, then reload the current kind so check marks follow the new map.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != 3004) {
                if (requestCode == 3005 && data != null) {
                    // Request 3005 reads the map stored under QuotationCheckoutActivity's key;
                    // 3004 below reads QuotationSearchGoodsActivity's.
                    this.selectedGoods = (ArrayMap) new LocalIntent(data).getLocalForClass(QuotationCheckoutActivity.class, "key_goods_item");
                    if (this.selectedKind != null) {
                        loadGoodsOfKind(this.selectedKind);
                        return;
                    }
                    return;
                }
                return;
            } else if (data != null) {
                this.selectedGoods = (ArrayMap) new LocalIntent(data).getLocalForClass(QuotationSearchGoodsActivity.class, "key_goods_item");
                if (this.selectedKind != null) {
                    loadGoodsOfKind(this.selectedKind);
                    return;
                }
                return;
            } else {
                return;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Select-all acts only on the goods now shown, the current kind or search result, and adds
        // or removes each one from selectedGoods; picks in other kinds stay as they are.
        for (Object o : this.goodsAdapter.getItems()) {
            if (o instanceof GoodsItem) {
                GoodsItem goodsItem = (GoodsItem) o;
                goodsItem.setChecked(isChecked);
                updateGoodsSelection(goodsItem);
            }
        }
        this.goodsAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_image) {
            finish();
        } else if (id == R.id.empty_text) {
            loadKinds();
        } else if (id == R.id.goon_text) {
            // The result is a new list copied from the map's values, so later map changes do not
            // touch what was returned.
            setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, KEY_GOODS_LIST, new ArrayList(this.selectedGoods.values())));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods);
        // The page parameter is required; without it the error is shown and no views or loading
        // are set up.
        this.pageParam = (GoodsSelectParam) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (this.pageParam == null) {
            showNullParamError();
            return;
        }
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        GoodsSelectParam goodsSelectParam = this.pageParam;
        this.presetKinds = goodsSelectParam.kinds;
        this.presetGoods = goodsSelectParam.goods;
        // Presets and the empty selection map must exist before loadKinds runs, because its
        // callbacks read them.
        this.selectedGoods = new ArrayMap<>();
        initViews();
        initEmpty();
        loadKinds();
    }

    private void initEmpty() {
    }

    private void searchGoods(String keyword) {
        // Clearing the search box goes back to the default kind and its goods.
        if (TextUtils.isEmpty(keyword)) {
            selectKind(this.kindList, null);
            return;
        }
        Integer adMode = getAdModeValue();
        List<WhereCondition> conditions = new ArrayList<>();
        // The keyword matches anywhere in the name or in the name's first-letter field, because %
        // wraps both sides of each LIKE pattern.
        conditions.add(DaoHelper.getInstance().getGoodsItemDao().queryBuilder().or(GoodsItemDao.Properties.Name.like("%" + keyword + "%"), GoodsItemDao.Properties.NameFirstLetter.like("%" + keyword + "%")));
        if (adMode != null && adMode.equals(GoodsItem.AdModeType.GeneralGoods.getValue())) {
            conditions.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        }
        if (this.pageParam.conditions != null) {
            conditions.addAll(this.pageParam.conditions);
        }
        Long mch_id = this.subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance().fetchGoodsItems(mch_id, adMode, conditions.toArray(new WhereCondition[0])).compose(ApiCompose.rxIoSchedulerHelper()).map(SelectGoodsActivity::removeHiddenSearchResults).map(goodsItemList -> {
            for (GoodsItem goodsItem : goodsItemList) {
                GoodsItem selected = this.selectedGoods.get(goodsItem.mid);
                goodsItem.checked = selected != null && selected.isChecked();
            }
            return goodsItemList;
        }).subscribe(goodsItems -> {
            // Search results belong to no kind, so clear the kind selection
            boolean hasSelected;
            List<MchKindItem> list = this.kindList;
            if (list != null) {
                hasSelected = false;
                for (MchKindItem mchKindItem : list) {
                    if (mchKindItem.selected) {
                        // Only kinds marked selected are reset, and the kind list is redrawn only
                        // if at least one changed.
                        mchKindItem.selected = false;
                        hasSelected = true;
                    }
                }
                if (hasSelected) {
                    this.kindAdapter.notifyDataSetChanged();
                }
            }
            showGoods(goodsItems);
        }, throwable -> {
            ToastUtils.showError(this, throwable);
        }));
    }

    public static void start(Activity context, List<MchKindItem> presetKinds, List<GoodsItem> presetGoods) {
        // Uses the Default kind type, so getAdModeValue gives GeneralGoods for this entry point.
        startWithParam(context, new GoodsSelectParam(presetKinds, presetGoods, Integer.valueOf(MchKindItem.KindType.Default.getValue())));
    }

    public static void startWithParam(Activity context, GoodsSelectParam pageParam) {
        LocalIntent intent = new LocalIntent(context, SelectGoodsActivity.class);
        intent.putLocal("key_page_param", pageParam);
        // The result comes back to the caller under request code 4, with the picks stored under
        // KEY_GOODS_LIST.
        context.startActivityForResult(intent, 4);
    }

    @Override
    public void accept(GoodsItem goods) {
        updateGoodsSelection(goods);
        updateSelectedCount();
    }

    private void updateGoodsSelection(GoodsItem goods) {
        Integer goodsId = goods.mid;
        // A checked item is stored under its mid and an unchecked one is removed; removing a mid
        // that is not in the map changes nothing.
        if (goods.isChecked()) {
            this.selectedGoods.put(goodsId, goods);
        } else {
            this.selectedGoods.remove(goodsId);
        }
    }

    // Marks the chosen kind as selected; without a choice, the "all goods" entry or the second entry is selected
    private void selectKind(List<MchKindItem> kinds, MchKindItem selected) {
        // selectedKind is cleared first; each branch that marks an entry also sets it, and the
        // rest unmark their entry.
        this.selectedKind = null;
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); i++) {
                MchKindItem current = kinds.get(i);
                // Trace: [All goods (null mid), Drinks (mid 5)] with no choice selects index 0.
                // [Hot (mid 3), Drinks] with no choice also selects index 0, because any first
                // entry whose mid is set qualifies. [Misc (null mid), Drinks] fails here at index
                // 0, and the next check picks Drinks at index 1. With an explicit choice, the
                // entry whose non-null mid equals the choice's mid is selected.
                if ((current.mid == null && !current.name.equals(getString(R.string.title_all_goods))) || ((selected != null && !selected.name.equals(getString(R.string.title_all_goods))) || i != 0)) {
                    if (current.mid == null || this.selectedKind != null || selected != null || i != 1) {
                        if (selected == null || current.mid == null || !current.mid.equals(selected.mid)) {
                            current.selected = false;
                        } else {
                            current.selected = true;
                            this.selectedKind = current;
                        }
                    } else {
                        current.selected = true;
                        this.selectedKind = current;
                    }
                } else {
                    current.selected = true;
                    this.selectedKind = current;
                }
            }
        }
        showKinds(kinds, true);
        if (this.selectedKind != null) {
            loadGoodsOfKind(this.selectedKind);
        } else {
            // With no kind selected, an empty list is shown, which hides the select-all checkbox.
            showGoods(new ArrayList());
        }
    }

    private void showKinds(List<MchKindItem> kinds, boolean isRefresh) {
        if (kinds != null) {
            // A refresh replaces the adapter data; otherwise kinds are appended. This file always
            // passes true.
            if (isRefresh) {
                this.kindAdapter.setData(kinds);
                this.kindAdapter.notifyDataSetChanged();
                return;
            }
            this.kindAdapter.addAll(kinds);
        }
    }
}
