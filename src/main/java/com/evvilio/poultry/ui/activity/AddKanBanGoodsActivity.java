/*
 * A screen that loads goods from the local database for a list of ids passed in by start, lets the
 * user narrow them by keyword and by top-level kind, and multi-selects goods to send with a card
 * rename request. Data flows from loadGoods to filterGoods, which builds kindList and goodsList,
 * then to selectKind, which narrows goodsList to one kind and hands it to updateCheckAll for
 * display. Selections live in selectedGoods, keyed by goods mid, so they survive kind switches and
 * new searches. Confirming asks for approval, then renameCard sends the selected goods, saves them
 * locally, posts a bus event and closes.
 */
package com.evvilio.poultry.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.callback.ValueCallback;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsCheckAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.poultry.R;

import recycler.adapter.MultiTypeAdapter;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for back and confirm, as the ValueCallback that GoodsCheckAdapter
 * reports single-item checks to, and as the check-all box's listener.
 */
public class AddKanBanGoodsActivity extends BaseActivity implements View.OnClickListener,
        ValueCallback<GoodsItem>, CompoundButton.OnCheckedChangeListener {

    // UI
    private TextView hintView;
    /**
     * Its listener is only attached inside updateCheckAll, so the box does nothing until the first
     * kind selection has rendered.
     */
    private AppCompatCheckBox checkAllBox;
    private TextView confirmButton;
    private EditText searchBar;

    private View contentView;
    private RecyclerView goodsRecycler;
    private MchKindAdapter4 kindAdapter;

    // 数据
    private ArrayMap<Integer, GoodsItem> selectedGoods;
    /**
     * Holds the complete list loaded by filterGids, not a keyword result; every search filters
     * this list again from scratch.
     */
    private List<GoodsItem> filteredGoods;  // 过滤后的商品列表

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private ConsumptionDetail consumptionDetail;

    /**
     * Top-level kinds that own at least one goods item in the latest search result, rebuilt by
     * each filterGoods run.
     */
    private List<MchKindItem> kindList;
    /**
     * Keyword-filtered goods from the latest search; selectKind narrows it further to one kind.
     */
    private List<GoodsItem> goodsList;
    /**
     * The search pipeline currently running, kept so a newer search can drop it.
     */
    private Disposable goodsSubscription;

    private MchKindItem selectedKind;
    private MultiTypeAdapter goodsAdapter;
    /**
     * Ids of goods to show, passed through start and used as the database lookup keys.
     */
    private List<Integer> filterGids;

    /**
     * 更新确认按钮
     */
    private void updateConfirmButton() {
        // The count covers selections across all kinds and searches, not only the items currently
        // visible.
        confirmButton.setEnabled(selectedGoods.size() > 0);
    }

    /**
     * 构造卡商品参数
     */
    private CardUserParam buildCardUserParam() {
        CardUserParam param = new CardUserParam();

        // Goods are sent in the map's iteration order, not the order in which they were checked.
        List<GoodsItem> goodsItems = new ArrayList<>(selectedGoods.values());

        param.goods = new ArrayList<>();
        for (GoodsItem g : goodsItems) {
            CardGoods goods = new CardGoods();

            // Each selected goods item is sent as an add operation; pgid takes the goods mid.
            goods.op_type = BranchItem.OP_TYPE_ADD;
            goods.name = g.getName();
            goods.pgid = g.getMid();
            goods.unit = g.getUnit();

            param.goods.add(goods);
        }

        return param;
    }

    /**
     * Sends the selected goods as the card's goods, and on success stores them locally under
     * prize_id before reporting success.
     */
    private void renameCard(String prize_id, final View view) {
        // The button stays disabled until the request ends either way, so repeated taps cannot
        // send duplicate requests.
        view.setEnabled(false);
        showEmptyMessage(getString(R.string.hint_renaming_card));

        CardUserParam param = buildCardUserParam();

        // The response passes through the platform-code and scheduler composers before the map
        // step, so the local save runs only for responses that get that far; an exception thrown
        // while saving reaches the error handler below.
        addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), prize_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .map((BasePlatformResponse resp) -> {
                    // 改卡成功后，将商品保存到本地
                    List<CardGoods> savedGoods = new ArrayList<>();
                    List<CardGoods> goods = param.goods;
                    if (goods != null) {
                        for (CardGoods cardGoods : goods) {
                            // The same CardGoods objects that were sent are reused: the operation
                            // type is cleared and the card's prize id is attached so the stored
                            // rows belong to this card.
                            cardGoods.op_type = null;
                            cardGoods.prizeId = prize_id;
                            savedGoods.add(cardGoods);
                        }
                    }
                    DaoHelper.getInstance().saveCardGoods(savedGoods);
                    return resp;
                })
                .subscribe((BasePlatformResponse resp) -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.msg_card_rename_success);
                    // Other screens subscribed to this event id can refresh after the card
                    // changes; the activity then closes.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_DEL_SUPPLY_GOODS_SUCCESS);
                    finish();

                }, (Throwable throwable) -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.msg_card_rename_fail), throwable);
                }));
    }

    private void initRecyclerViews() {
        // 初始化一级分类
        final RecyclerView kindRecycler = findViewById(R.id.parent_kind_recycler);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        kindAdapter = new MchKindAdapter4(this);
        // A tapped kind is matched by mid against the current kindList, not against the adapter's
        // own data.
        kindAdapter.setOnItemClickListener((MchKindItem v) -> selectKind(kindList, v));
        kindRecycler.setAdapter(kindAdapter);

        // 商品列表
        goodsRecycler = findViewById(R.id.goods_recycler);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        goodsAdapter = new MultiTypeAdapter();
        // GoodsCheckAdapter receives this activity as its callback, so item checks arrive in
        // accept.
        goodsAdapter.register(GoodsItem.class, new GoodsCheckAdapter(this));
        goodsRecycler.setAdapter(goodsAdapter);
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText(R.string.kit_goods_supply_detail);

        contentView = findViewById(R.id.pull_refresh_layout);
        hintView = findViewById(R.id.hint);

        confirmButton = findViewById(R.id.confirm);
        checkAllBox = findViewById(R.id.checkbox);
        searchBar = findViewById(R.id.search_bar);

        // 监听文字改变
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        // skipInitialValue means no filtering happens for the text present at
                        // subscription; after that, filtering runs only once typing pauses for 300
                        // ms, without a loading dialog.
                        CharSequence keyword = textChangeEvent.text();
                        filterGoods(false, keyword.toString(), filteredGoods);
                    }
                }));

        // 监听搜索事件
        searchBar.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // The search key filters at once instead of waiting for the debounce; every editor
            // action is consumed by returning true.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterGoods(false, v.getText().toString(), filteredGoods);
            }
            return true;
        });

        initRecyclerViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kanban_goods_select_activity);
        // LocalIntent carries the objects that start placed under the same keys.
        final LocalIntent intent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        consumptionDetail = (ConsumptionDetail) intent.getLocal("key_consumption_detail");
        filterGids = (List<Integer>)intent.getLocal("key_filter_gid");

        // Must exist before any check callback or filter run can write to it; views are set up
        // before loading because loadGoods reads the search bar text.
        selectedGoods = new ArrayMap<>();

        initViews();
        initData();
        // The first load shows a loading dialog; filterGoods then shows its own while it runs.
        loadGoods(true);
    }

    private void loadGoods(final boolean showDialog) {
        if (showDialog) {
            showLoadingDialog();
        }

        Flowable<List<GoodsItem>> goodsItemFlowable = DaoHelper.getInstance().loadGoodsItemsByKeys(filterGids);
        Disposable disposable = goodsItemFlowable
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<GoodsItem> goodsItems) -> {
                    // Stored as the base list that all later keyword searches start from.
                    filteredGoods = goodsItems;

                    if (showDialog) {
                        dismissLoadingDialog();
                    }

                    // Applies whatever text is already in the search bar, so a keyword typed
                    // before loading finishes still takes effect.
                    filterGoods(true, searchBar.getText().toString(), filteredGoods);
                }, (Throwable throwable) -> {
                    ToastUtils.showError(this, throwable);
                    if (showDialog) {
                        dismissLoadingDialog();
                    }
                });

        addDisposable(disposable);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Check-all applies only to the goods shown for the current kind, marking each one and
        // adding it to or removing it from selectedGoods.
        final List<?> all = goodsAdapter.getItems();
        for (Object l : all) {
            if (l instanceof GoodsItem) {
                final GoodsItem item = (GoodsItem) l;
                item.setChecked(isChecked);
                toggleGoods(item);
            }
        }
        goodsAdapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    @Override
    public void accept(GoodsItem v) {
        // 多选模式，勾选或取消
        toggleGoods(v);
        // toggleGoods reads the item's current checked flag, so it records whatever state the
        // adapter has just set.
        updateConfirmButton();
    }

    @Override
    public void onClick(final View v) {
        final int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();

        } else if (vId == R.id.confirm) {
            String tag = ConfirmDialog.TAG;
            final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.hint_is_confirm_renaming));
            dialog.setResultCallback((boolean value) -> {
                if (value) {
                    // The confirm view is passed along so renameCard can disable it during the
                    // request.
                    renameCard(consumptionDetail.getPrizeId(), v);
                }
            });
            dialog.showInActivity(this);
        }
    }

    private void initData() {
    }

    /**
     * Objects travel in a LocalIntent rather than as serialized extras; onCreate reads them back
     * by the same keys.
     */
    public static void start(final BaseActivity activity, ConsumptionDetail consumption, List<Integer> filterGids) {
        final LocalIntent intent = new LocalIntent(activity, AddKanBanGoodsActivity.class);
        intent.putLocal("key_consumption_detail", consumption);
        intent.putLocal("key_filter_gid", filterGids);

        activity.startActivity(intent);
    }

    // 更新全选
    private void updateCheckAll(List<GoodsItem> items) {
        // The loop stops at the first unchecked item: for three items where the second is
        // unchecked, checkAll becomes false at the second item. An empty list leaves checkAll
        // true, but the box is then hidden.
        if (items != null) {
            boolean checkAll = true;
            for (GoodsItem item : items) {
                if (!checkAll || !item.isChecked()) {
                    checkAll = false;
                    break;
                }
            }
            // 更新
            checkAllBox.setOnCheckedChangeListener(null);
            // The listener is removed around setChecked so that updating the box does not fire
            // onCheckedChanged and check or uncheck every item.
            checkAllBox.setChecked(checkAll);
            checkAllBox.setOnCheckedChangeListener(this);
            // 是否显示
            checkAllBox.setVisibility(items.size() <= 0 ? View.GONE : View.VISIBLE);
            // 更新结果
            goodsAdapter.setItems(items);
            // The adapter is given the list before the button state is refreshed, so both reflect
            // the same items.
            updateConfirmButton();
        }
    }

    /**
     * With a null kind the first list entry is selected, provided its mid is not null; otherwise
     * the entry whose mid equals the given kind's mid is selected. If nothing matches, an empty
     * goods list is shown.
     */
    private void selectKind(List<MchKindItem> items, MchKindItem kind) {
        selectedKind = null;
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                final MchKindItem item = items.get(i);
                if (item.mid != null && kind == null && i == 0) {
                    // 默认选中第一个
                    item.selected = true;
                    selectedKind = item;

                } else if (kind != null && item.mid != null && item.mid.equals(kind.mid)) {
                    item.selected = true;
                    selectedKind = item;

                } else {
                    item.selected = false;
                }
            }
        }

        // Passing true replaces the kind adapter's data instead of appending to it.
        refreshKinds(items, true);

        if (selectedKind != null) {
            // 过滤商品集合
            final List<GoodsItem> goodsItems = new ArrayList<>();
            // Goods are matched to the kind through mainKindMid, and the checked state is restored
            // from selectedGoods by mid, so items chosen before a search or kind switch still
            // appear checked.
            for (GoodsItem goods : goodsList) {
                if (selectedKind.mid.equals(goods.mainKindMid)) { // 分类匹配
                    final GoodsItem item = selectedGoods.get(goods.mid);
                    if (item != null) {
                        goods.setChecked(item.isChecked());
                    }
                    // The kind's goods are then sorted with GoodsItem.CountComparator before
                    // display.
                    goodsItems.add(goods);
                }
            }

            // 排序
            Collections.sort(goodsItems, new GoodsItem.CountComparator());
            // 更新
            updateCheckAll(goodsItems);
        } else {
            updateCheckAll(new ArrayList<>());
        }
    }

    /**
     * A repeated put for the same mid replaces the stored item, and removing an unselected mid
     * changes nothing.
     */
    private void toggleGoods(GoodsItem goods) {
        final Integer key = goods.mid;
        final boolean checked = goods.isChecked();
        if (checked) {
            // The map key is the goods mid, the same key selectKind uses to restore checked
            // states.
            selectedGoods.put(key, goods);
        } else {
            selectedGoods.remove(key);
        }
    }

    private void filterGoods(boolean initial, String word, List<GoodsItem> goods) {
        if (initial) {
            showLoadingDialog();
        }

        memberCard.getAid();
        final Long mch_id = subShopInfo.mch_id;

        Flowable<List<MchKindItem>> kindsFlowable = DaoHelper.getInstance()
                .loadKindItemsByFlag(mch_id, MchKindItem.KindType.Default.getValue(), false);

        // The previous subscription is disposed before the field is replaced by the new search.
        removeDisposable(goodsSubscription);
        // An empty keyword keeps every item; otherwise an item is kept when the keyword occurs as
        // a case-sensitive substring of its count, name or nameFirstLetter. For example, "12"
        // keeps an item whose count is 120.
        goodsSubscription = Flowable.just(goods)
                .map((List<GoodsItem> list) -> { // 商品搜索过滤
                    final List<GoodsItem> filtered = new ArrayList<>();
                    for (GoodsItem goodsItem : list) {
                        if (TextUtils.isEmpty(word) ||
                                String.valueOf(goodsItem.getCountX()).contains(word) ||
                                goodsItem.name.contains(word) ||
                                goodsItem.nameFirstLetter.contains(word)) {
                            filtered.add(goodsItem);
                        }
                    }
                    return filtered;
                })
                .zipWith(kindsFlowable, (List<GoodsItem> list, List<MchKindItem> kinds) -> { // 综合过滤
                    // 获取第一级菜单
                    final ArrayMap<Long, MchKindItem> kindMap = new ArrayMap<>();
                    // The filtered list is zipped with the first kind list emitted. Kinds are
                    // indexed by mid, and only kinds referenced by a kept item's mainKindMid are
                    // collected once each.
                    for (MchKindItem mchKindItem : kinds) {
                        kindMap.put(mchKindItem.mid, mchKindItem);
                    }

                    final List<MchKindItem> topKinds = new ArrayList<>();
                    // 存在分类里？
                    for (GoodsItem goodsItem : list) {
                        final MchKindItem item = kindMap.get(goodsItem.mainKindMid);
                        if (item != null && !topKinds.contains(item)) {
                            topKinds.add(item);
                        }
                    }

                    // Kinds are ordered with MchKindItem.MchKindComparator before being published.
                    Collections.sort(topKinds, new MchKindItem.MchKindComparator());
                    // Written inside the zip function, so it is set before the subscriber below
                    // reads it.
                    kindList = topKinds;
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<GoodsItem> result) -> {
                    // 保存商品集合
                    goodsList = result;

                    // After the result is stored as goodsList, selectKind is called with a null
                    // kind, so every search result opens on the first kind rather than the one
                    // selected before.
                    if (initial) {
                        dismissLoadingDialog();
                    }

                    // 更新菜单
                    selectKind(kindList, null);

                }, (Throwable throwable) -> {
                    if (initial) {
                        dismissLoadingDialog();
                    }
                    ToastUtils.showError(this, throwable);
                });

        // Added to the activity's disposables so it is cleared along with the other subscriptions.
        addDisposable(goodsSubscription);
    }

    /**
     * A null list leaves the kind adapter unchanged.
     */
    private void refreshKinds(List<MchKindItem> items, boolean init) {
        if (items != null) {
            if (init) {
                // Replaces the data and redraws the whole list; the other branch appends with
                // addAll.
                kindAdapter.setData(items);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(items);
            }
        }
    }
}
