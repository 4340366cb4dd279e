/*
 * Shows a list of goods, grouped under their kind headers, so that their purchase prices can be
 * edited in bulk and sent to the server in one request. onCreate reads the goods list and the
 * bound sub-shop, then loadUpdateItems wraps each good in a GoodsInPriceUpdateItem that holds its
 * formatted price text and that price scaled by 100 as an int. loadList filters those items by the
 * search keyword, groups them with the shop's kinds, and fills both lists. Price edits come back
 * through onActivityResult, which sets the item's changed flag and the save button state. Saving
 * sends only changed items; on success they are cloned with the new price, saved locally,
 * broadcast on RxBus, and the page closes.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsInPriceUpdateItem;
import com.evvilio.zennedor.ui.adapter.GoodsInPriceAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.ParseUtil;
import app.util.MathUtils;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.order.print.MchKindRepository;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 货品数据更新页面。比如批量更新商品的进货价。
 */
public class GoodsInPriceUpdateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which start stores the goods list in the LocalIntent and onCreate reads it back.
     */
    public static final String KEY_DATA_LIST = "key_data_list";
    /**
     * 分类选择列表
     */
    private RecyclerView kindRecyclerView;
    /**
     * 产品列表
     */
    private RecyclerView goodsRecyclerView;
    /**
     * 保存
     */
    private TextView saveView;
    private EditText searchEditText;
    /**
     * One wrapper per entry of goodsItems, in the same order. It is the master list that every
     * search filters from and that save scans for changed entries.
     */
    private List<GoodsInPriceUpdateItem> updateItems;
    /**
     * Goods passed in by start; loadUpdateItems reads it only once, when the page is created.
     */
    private List<GoodsItem> goodsItems;
    /**
     * Price cell last tapped in the goods list. Its tag is the row's GoodsInPriceUpdateItem, which
     * onActivityResult writes the returned price into.
     */
    private TextView clickedPriceView;
    /**
     * Formats prices returned from the calculator with at most two decimals, rounding down (set in
     * onCreate), e.g. 3.456 becomes "3.45".
     */
    private DecimalFormat priceFormat;



    /**
     * 当前开通的会员卡
     */
    private ActivityBrief memberCard;
    /**
     * 当前绑定的子店铺
     */
    private SubShopInfo subShopInfo;

    /**
     * 标题区域
     */
    private View topLayout;
    private TextView titleView;
    /**
     * Only the kinds that have at least one good in the current filtered list, sorted; set by
     * loadList and used by the kind bar and selectKind.
     */
    private List<MchKindItem> kindItems;
    /**
     * Current list load, kept so a newer search can cancel one still in flight before its result
     * replaces the list.
     */
    private Disposable loadDisposable;
    private MchKindAdapter4 kindAdapter = null;
    private ListDataAdapter goodsAdapter = null;

    /**
     * Enables save when at least one item is marked changed; a null or empty list leaves it
     * disabled.
     */
    private void updateSaveEnabled() {
        boolean changed = false;
        List<GoodsInPriceUpdateItem> goodsInPriceUpdateItems = updateItems;
        if (goodsInPriceUpdateItems != null) {
            for (GoodsInPriceUpdateItem goodsInPriceUpdateItem : goodsInPriceUpdateItems) {
                if (goodsInPriceUpdateItem.changed) {
                    changed = true;
                }
            }
        }
        saveView.setEnabled(changed);
    }

    /**
     * Builds the wrappers from goodsItems. A null purchase price counts as 0. The stored int is
     * parsed from the formatted text rather than from the raw double, so both fields agree, e.g.
     * text "12.34" gives 1234 after the truncating cast.
     */
    private void loadUpdateItems() {
        List<GoodsInPriceUpdateItem> goodsInCalcItems = new ArrayList<>();
        for (GoodsItem goodsItem : goodsItems) {
            GoodsInPriceUpdateItem goodsInCalcItem = new GoodsInPriceUpdateItem(goodsItem);
            double goodsInPrice = 0;
            if (goodsItem.getPPrice() != null) {
                goodsInPrice = goodsItem.getPPrice();
            }
            String goodsInPriceText = OrderDisplayHelper.formatAmount(goodsItem.unit, goodsInPrice);
            // 进货价按分保存
            int goodsInPriceScale = 0;
            if (!TextUtils.isEmpty(goodsInPriceText)) {
                goodsInPriceScale = (int) MathUtils.multiply2(ParseUtil.parseDoubleOrZero(goodsInPriceText), 100);
            }
            goodsInCalcItem.goodsInPrice = goodsInPriceScale;
            goodsInCalcItem.goodsInPriceText = goodsInPriceText;
            goodsInCalcItems.add(goodsInCalcItem);
        }
        updateItems = goodsInCalcItems;
        // First load shows the loading dialog and keeps whatever keyword is already in the search
        // box.
        loadList(true, searchEditText.getText().toString(), updateItems);
    }

    private void initViews() {
        topLayout = findViewById(R.id.layout_top);
        titleView = findViewById(R.id.tv_title);
        saveView = findViewById(R.id.tv_save);
        searchEditText = findViewById(org.angmarch.views.R.id.search_bar);

        // Search runs 300 ms after typing stops. skipInitialValue stops the box's starting text
        // from starting a second load on top of the one loadData runs.
        addDisposable(RxTextView.textChangeEvents(searchEditText).skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent onTextViewTextChangeEvent) {
                        String keyword = onTextViewTextChangeEvent.text().toString();
                        loadList(false, keyword, updateItems);
                    }
                }));
        // The keyboard search action filters at once without waiting for the debounce. Returning
        // true consumes every editor action, not only search.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString();
                loadList(false, keyword, updateItems);
            }
            return true;
        });

        initRecyclerViews();
    }

    /**
     * The kind bar scrolls horizontally and jumps the goods list to the tapped kind. The goods
     * list mixes MchKindItem headers and GoodsInPriceUpdateItem rows, each drawn by the delegate
     * registered for its class. Row taps go to onClick and inline edits to onItemChanged.
     */
    private void initRecyclerViews() {
        kindRecyclerView = findViewById(R.id.recyclerview_category);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        kindAdapter = new MchKindAdapter4(this);
        kindAdapter.setOnItemClickListener(item -> {
            selectKind(kindItems, item);
        });
        kindRecyclerView.setAdapter(kindAdapter);

        goodsRecyclerView = findViewById(R.id.recyclerview_shop_detail);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        goodsAdapter.register(MchKindItem.class, new MchKindDelegate(null));
        goodsAdapter.register(GoodsInPriceUpdateItem.class, new GoodsInPriceAdapter<>(this::onClick, this::onItemChanged));
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    private void initEvents() {
    }

    /**
     * Rebuilds the wrappers from the passed-in goods and starts the first list load.
     */
    protected void loadData() {
        loadUpdateItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 9 is the only one handled. The price is read from extras scoped to
            // GoodsInPriceCalcActivity, and nothing happens unless a price cell was tapped earlier
            // and still carries its item as tag.
            if (requestCode == 9) {
                if (data == null) return;
                Double goodsInPrice = (Double) new LocalIntent(data).getLocalForClass(GoodsInPriceCalcActivity.class, "key_goods_in_price");
                if (goodsInPrice != null) {
                    if (clickedPriceView != null) {
                        GoodsInPriceUpdateItem tag = (GoodsInPriceUpdateItem) clickedPriceView.getTag();
                        if (tag != null) {
                            // Keeps the int (scaled by 100) and the text in step, e.g. 3.456 gives
                            // "3.45" and, after the cast, 345. onItemChanged then compares this
                            // text with the original to set the changed flag.
                            tag.goodsInPrice = (int) MathUtils.multiply2(goodsInPrice, 100);
                            tag.goodsInPriceText = priceFormat.format(goodsInPrice);
                            goodsAdapter.refreshItem(tag);
                            this.onItemChanged(tag);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            // Remembers the tapped cell so onActivityResult knows which row to update, then opens
            // the calculator for that good.
            case R.id.tv_item_edit_goods_price_calc: {
                clickedPriceView = (TextView) view;
                GoodsInPriceUpdateItem tag = (GoodsInPriceUpdateItem) view.getTag();
                GoodsItem goodsItem = tag.goodsItem;
                GoodsInPriceCalcActivity.start(this, goodsItem, true);
                break;
            }
            // Collects only items flagged changed. The scaled int is divided back by 100 and
            // passed through roundWeightUp for the good's unit before being cast to int. sources
            // links each UI item to the request entry built from it, so the success handler can
            // apply the sent values to the right rows.
            case R.id.tv_save: {
                MchCreateParam mchCreateParam = new MchCreateParam();
                mchCreateParam.mch_goods = new ArrayList<>();
                ArrayMap<GoodsInPriceUpdateItem, GoodsItem> sources = new ArrayMap<>();
                List<GoodsInPriceUpdateItem> goodsInPriceUpdateItems = updateItems;
                if (goodsInPriceUpdateItems != null) {
                    for (GoodsInPriceUpdateItem updateItem : goodsInPriceUpdateItems) {
                        if (updateItem.changed) {
                            GoodsItem goodsItem = createUpdateGoodsItem(
                                    (int) OrderDisplayHelper.roundWeightUp(updateItem.goodsItem.unit, MathUtils.divide2(updateItem.goodsInPrice, 100)),
                                    updateItem.goodsItem.mid,
                                    GoodsItem.OP_TYPE_UPDATE
                            );
                            mchCreateParam.mch_goods.add(goodsItem);
                            sources.put(updateItem, goodsItem);
                        }
                    }
                }
                submitUpdate(subShopInfo, mchCreateParam, sources);
                break;
            }
        }

    }

    /**
     * The order matters: subShopInfo and priceFormat must be set, and initViews must create the
     * views and adapters, before loadData, because loading reads the search box, the shop id, and
     * the adapters.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_in_price_update);
        LocalIntent intent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        goodsItems = (List<GoodsItem>) intent.getLocal(KEY_DATA_LIST);
        priceFormat = new DecimalFormat("####.##");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);

        initViews();

        loadData();

        initEvents();
    }

    /**
     * Passes the goods list as a local object under KEY_DATA_LIST; onCreate casts it back to
     * List<GoodsItem>.
     */
    public static void start(Context context, List<GoodsItem> goodsItems) {
        LocalIntent intent = new LocalIntent(context, GoodsInPriceUpdateActivity.class);
        intent.putLocal(KEY_DATA_LIST, goodsItems);
        context.startActivity(intent);
    }

    /**
     * Builds a request entry holding only the good id, the operation type, the new price as a
     * double, and the current time in whole seconds since the epoch.
     */
    private GoodsItem createUpdateGoodsItem(Integer price, Integer mid, int opType) {
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.mid = mid;
        goodsItem.op_type = opType;
        goodsItem.pPrice = (double) price;
        goodsItem.expireTime = String.valueOf(System.currentTimeMillis() / 1000);
        return goodsItem;
    }

    /**
     * Sends the batch update with the shared token for the sub-shop's mch_id, ignoring any
     * response data.
     */
    private void submitUpdate(SubShopInfo subShopInfo, MchCreateParam mchCreateParam, final ArrayMap<GoodsInPriceUpdateItem, GoodsItem> sources) {
        showLoadingDialog();
        addDisposable(IApi.getPlatformService()
                .cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, mchCreateParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(platformResponse -> {
                    ToastUtils.showResource(R.string.update_success);
                    // Each good is cloned, and only the clone gets the sent price and timestamp
                    // before it replaces the item's good, so the list passed in by the caller
                    // keeps its old values. Clearing changed also resets the save state for each
                    // row.
                    List<GoodsItem> updatedGoodsItems = new ArrayList<>();
                    Set<Map.Entry<GoodsInPriceUpdateItem, GoodsItem>> entries = sources.entrySet();
                    for (Map.Entry<GoodsInPriceUpdateItem, GoodsItem> entry : entries) {
                        GoodsInPriceUpdateItem key = entry.getKey();
                        GoodsItem value = entry.getValue();
                        GoodsItem clone = key.goodsItem.clone();
                        clone.pPrice = value.pPrice;
                        clone.expireTime = value.expireTime;
                        key.goodsItem = clone;
                        key.changed = false;
                        updatedGoodsItems.add(key.goodsItem);
                        this.goodsAdapter.refreshItem(key);
                    }
                    // Persists the updated clones and notifies listeners on RxBus before closing;
                    // the toast shows how many goods were sent.
                    DaoHelper.getInstance().saveGoodsItemsWithDetails(updatedGoodsItems);
                    dismissLoadingDialog();
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_GOODS_PRICE);
                    ToastUtils.show(getString(R.string.smart_scan_found_goods_count, updatedGoodsItems.size()));
                    finish();
                }, error -> {
                    // On failure the items keep their changed flags, so the user can save again.
                    dismissLoadingDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.failed), error);
                })
        );
    }

    /**
     * With a null target, only the first kind is selected, and only if its mid is non-null; every
     * other kind is cleared. With a target, each kind whose mid equals the target's is selected.
     * The last selected kind is the one the goods list scrolls to. Its header is found with
     * indexOf, which works because kindItems are the same objects placed in the list as headers.
     * E.g. [A(mid 5), B] with no target selects A and scrolls to A's header.
     */
    private void selectKind(List<MchKindItem> mchKindItems, MchKindItem targetKindItem) {
        MchKindItem choosedKindItem = null;
        if (mchKindItems != null) {
            for (int i = 0; i < mchKindItems.size(); i++) {
                MchKindItem item = mchKindItems.get(i);
                // 未指定分类时默认选中第一个分类
                if (item.mid == null || targetKindItem != null || i != 0) {
                    if (targetKindItem == null) {
                        item.selected = false;
                        continue;
                    }
                    if (item.mid == null || !item.mid.equals(targetKindItem.mid)) {
                        item.selected = false;
                        continue;
                    }
                    item.selected = true;
                } else {
                    item.selected = true;
                }
                choosedKindItem = item;
            }
        }
        setKindItems(mchKindItems, true);
        if (choosedKindItem != null) {
            int index = goodsAdapter.getItems().indexOf(choosedKindItem);
            if (index != -1) {
                goodsRecyclerView.scrollToPosition(index);
            }
        }
    }

    private void loadList(boolean showDialog, final String keyword, List<GoodsInPriceUpdateItem> goodsUpdateItems) {
        if (showDialog) showLoadingDialog();
        // Adds a synthetic "other" kind with mid 0 and sn 1000 to the shop's default kinds, so
        // goods whose main kind matches 0 get a header of their own.
        Flowable<List<MchKindItem>> mchKindsObservable = MchKindRepository.getMchKindsByType(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), false)
                .map(mchKindItems -> {
                    MchKindItem otherKindItem = new MchKindItem(0L, getString(R.string.mch_kind_other));
                    otherKindItem.sn = 1000L;
                    mchKindItems.add(otherKindItem);
                    return mchKindItems;
                });

        // Cancels the previous load so an older, slower search cannot overwrite a newer result.
        removeDisposable(loadDisposable);
        loadDisposable = Flowable.just(goodsUpdateItems)
                .map(goodsInPriceUpdateItems -> {
                    // An empty keyword keeps the whole list. Otherwise the match is a
                    // case-sensitive substring test on the name or nameFirstLetter, e.g. "ab"
                    // matches "cabbage".
                    if (TextUtils.isEmpty(keyword)) return goodsInPriceUpdateItems;
                    List<GoodsInPriceUpdateItem> searchItems = new ArrayList<>();
                    for (GoodsInPriceUpdateItem updateItem : goodsInPriceUpdateItems) {
                        GoodsItem item = updateItem.goodsItem;
                        if (item.name.contains(keyword) ||
                                item.nameFirstLetter.contains(keyword)) {
                            searchItems.add(updateItem);
                        }
                    }
                    return searchItems;
                }).zipWith(
                        mchKindsObservable, (goodsItems, mchKindItems) -> {
                            // 按分类分组，无分类的商品排在最后
                            ArrayMap<Long, MchKindItem> kindMap = new ArrayMap<>();
                            ArrayMap<MchKindItem, List<GoodsInPriceUpdateItem>> updateItemMap = new ArrayMap<>();
                            // Kinds are collected only when a filtered item refers to them, then
                            // sorted with MchKindComparator. Each header is followed by its items
                            // sorted with CountComparator. Items with no known kind go last,
                            // sorted the same way, with no header.
                            for (MchKindItem kindItem : mchKindItems) {
                                kindMap.put(kindItem.mid, kindItem);
                            }
                            List<MchKindItem> choosedKindItems = new ArrayList<>();
                            List<GoodsInPriceUpdateItem> unKindItems = null;
                            for (GoodsInPriceUpdateItem item : goodsItems) {
                                MchKindItem kindItem = kindMap.get(item.goodsItem.mainKindMid);
                                if (kindItem != null) {
                                    if (!choosedKindItems.contains(kindItem)) {
                                        choosedKindItems.add(kindItem);
                                    }
                                    List<GoodsInPriceUpdateItem> items = updateItemMap.get(kindItem);
                                    if (items == null) {
                                        items = new ArrayList<>();
                                        updateItemMap.put(kindItem, items);
                                    }
                                    items.add(item);
                                } else {
                                    if (unKindItems == null) {
                                        unKindItems = new ArrayList<>();
                                    }
                                    unKindItems.add(item);
                                }
                            }
                            Collections.sort(choosedKindItems, new MchKindItem.MchKindComparator());
                            List<Object> displayObjects = new ArrayList<>();
                            for (MchKindItem kindItem : choosedKindItems) {
                                List<GoodsInPriceUpdateItem> updateItems = updateItemMap.get(kindItem);
                                if (updateItems != null) {
                                    Collections.sort(updateItems, new GoodsInPriceUpdateItem.CountComparator());
                                }
                                displayObjects.add(kindItem);
                                if (updateItems != null) displayObjects.addAll(updateItems);
                            }
                            if (unKindItems != null && unKindItems.size() > 0) {
                                Collections.sort(unKindItems, new GoodsInPriceUpdateItem.CountComparator());
                                displayObjects.addAll(unKindItems);
                            }
                            // Kind bar entries are exactly the headers in the list, so a kind with
                            // no matching goods drops out of the bar during a search.
                            kindItems = choosedKindItems;
                            return displayObjects;
                        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(objects -> {
                    if (showDialog) dismissLoadingDialog();
                    goodsAdapter.setItems(objects);
                    goodsAdapter.setLoaded(true);
                    // After each load the first kind is selected and the list scrolls to its
                    // header.
                    selectKind(kindItems, null);
                }, throwable -> {
                    if (showDialog) dismissLoadingDialog();
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(loadDisposable);
    }

    /**
     * Replaces the kind bar's data when doSelected is true and appends otherwise; this page always
     * passes true, so the bar is rebuilt on each call.
     */
    private void setKindItems(List<MchKindItem> mchKindItems, boolean doSelected) {
        if (mchKindItems != null) {
            if (doSelected) {
                kindAdapter.setData(mchKindItems);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(mchKindItems);
            }
        }
    }

    /**
     * Called by the row adapter after an inline edit and by onActivityResult. The item's flag must
     * be recomputed before the save button is refreshed.
     */
    public void onItemChanged(GoodsInPriceUpdateItem goodsInPriceUpdateItem) {
        checkChanged(goodsInPriceUpdateItem);
        updateSaveEnabled();
    }

    /**
     * Compares text, not numbers: the original price is formatted again for its unit and checked
     * against the item's current text, so entering the original value again clears the flag.
     */
    private void checkChanged(GoodsInPriceUpdateItem goodsInPriceUpdateItem) {
        GoodsItem goodsItem = goodsInPriceUpdateItem.goodsItem;
        double goodsInPrice = 0;
        if (goodsItem.getPPrice() != null) {
            goodsInPrice = goodsItem.getPPrice();
        }
        String goodsInPriceText = OrderDisplayHelper.formatAmount(goodsItem.unit, goodsInPrice);
        goodsInPriceUpdateItem.changed = !goodsInPriceText.equals(goodsInPriceUpdateItem.goodsInPriceText);
    }
}
