/*
 * Searches the local goods table as the user types and builds a selection of goods-in entries,
 * held as one GoodsInItem per goods mid. onCreate seeds the selection from the page param. Each
 * search result row takes over the selected entries of its goods. A tap opens the create-item
 * screen for a new or existing entry, and onActivityResult merges the entry it sends back into its
 * row and the selection. The protected hooks (layout, param reading, selected goods, search
 * conditions, result key, create-item fields) are what a subclass overrides to reuse this flow.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.order.GoodsInCreateItemPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.GoodsInItem;
import com.evvilio.poultry.model.params.GoodsInPP;

import app.common.listener.GoodsInItemAdapter;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 入库商品搜索: the selection comes in with the page param and goes back whole under
 * "key_billing_data_list" (request code 72). The food goods-in search is this screen over its own
 * page param.
 */
public class GoodsInGoodsSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by readPageParam. The default selectedGoods and fillCreateItem read it, so a subclass
     * that reads another param type must override those two hooks as well.
     */
    private GoodsInPP pageParam;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private EditText searchBar;
    private ListDataAdapter goodsAdapter;
    private Disposable searchDisposable;
    /**
     * Putting under an existing mid replaces the item, so the latest item for a goods wins; the
     * values of this map become the result list.
     */
    private final androidx.collection.ArrayMap<Integer, GoodsInItem> selectedItems = new androidx.collection.ArrayMap<>();

    public static void start(BaseActivity context, GoodsInPP param) {
        LocalIntent intent = new LocalIntent(context, GoodsInGoodsSearchActivity.class);
        intent.putLocal("key_page_param", param);
        // The caller receives the selection in its onActivityResult under request code 72.
        context.startActivityForResult(intent, 72);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        // On a missing param the error is shown and setup stops here, so no list, selection or
        // search is wired.
        if (!readPageParam(new LocalIntent(getIntent()).getLocal("key_page_param"))) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // With a null list the selection starts empty; two incoming items with the same mid keep
        // only the later one.
        if (selectedGoods() != null) {
            for (GoodsInItem item : selectedGoods()) {
                selectedItems.put(item.goodsItem.getMid(), item);
            }
        }

        RecyclerView listView = findViewById(R.id.recycler_goods);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        // This activity's onClick is the row listener; it tells goods rows from entry labels by
        // the type of the view tag.
        goodsAdapter.register(GoodsInItem.class, new GoodsInItemAdapter<GoodsInItem>(memberCard.getActivityMode(), this::onClick));
        listView.setAdapter(goodsAdapter);

        searchBar = findViewById(R.id.search_bar);
        // Opens the keyboard 200 ms after setup, posted through the search bar.
        searchBar.postDelayed(() -> OrderDisplayHelper.showKeyboard(this, searchBar), 200L);
        // Searches only after 300 ms without a change. skipInitialValue stops the starting text
        // from firing a search, so the list stays empty until the user types or presses search.
        addDisposable(RxTextView.textChangeEvents(searchBar).skipInitialValue().debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        searchGoods(event.text().toString());
                    }
                }));
        // The search action runs at once, without waiting for the debounce. Returning true
        // consumes every editor action, not only search.
        searchBar.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchGoods(view.getText().toString());
            }
            return true;
        });
    }

    protected int layoutId() {
        return R.layout.activity_goods_in_goods_search;
    }

    /** Takes the page param; false when there is none. */
    protected boolean readPageParam(Object param) {
        // Only null yields false; the param is cast without a type check.
        pageParam = (GoodsInPP) param;
        return pageParam != null;
    }

    protected List<GoodsInItem> selectedGoods() {
        return pageParam.goods;
    }

    protected WhereCondition[] searchConditions() {
        return new WhereCondition[]{GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue())};
    }

    protected String resultKey() {
        return "key_billing_data_list";
    }

    protected void fillCreateItem(GoodsInCreateItemPP pp) {
        // The create screen gets the detail's prize id as its remark (null when there is no
        // detail) and the page remark as its date text.
        pp.remark = pageParam.detail == null ? null : pageParam.detail.getPrizeId();
        pp.dateText = pageParam.remark;
    }

    private void searchGoods(String text) {
        Long mchId = subShopInfo.mch_id;
        // Removes the previous search's disposable before starting a new one, so each call
        // replaces the last search.
        removeDisposable(searchDisposable);
        // The goods matching the text and searchConditions are zipped with the merchant's kinds.
        // GoodsInSearchMerger combines the two into the goods list that is mapped to rows below.
        searchDisposable = DaoHelper.getInstance()
                .fetchGoodsItemsByCondition(mchId, text, searchConditions())
                .zipWith(DaoHelper.getInstance().fetchMchKindItems(mchId), (BiFunction<List<GoodsItem>, Object, List<GoodsItem>>) GoodsInSearchMerger.INSTANCE)
                .map(list -> {
                    // Chosen entries move onto the fresh item, which replaces the selection entry.
                    List<GoodsInItem> items = new ArrayList<>();
                    for (GoodsItem goods : list) {
                        // For example, if the selection holds mid 7 with two entries and the
                        // search returns mid 7, both entries are pointed at the freshly loaded
                        // GoodsItem and added to the new row. Goods not selected, or selected with
                        // an item for which isEmpty is true, get a fresh empty row, and the
                        // selection keeps what it had.
                        GoodsInItem exists = selectedItems.get(goods.getMid());
                        GoodsInItem newItem = new GoodsInItem(goods);
                        if (exists != null && !exists.isEmpty()) {
                            for (GoodsInItem.GoodsInData d : exists.getDataList()) {
                                d.goodsItem = goods;
                                newItem.addData(d);
                            }
                            selectedItems.put(goods.getMid(), newItem);
                        }
                        items.add(newItem);
                    }
                    return items;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> goodsAdapter.setItems(items), throwable -> ToastUtils.showError(this, throwable));
        addDisposable(searchDisposable);
    }

    /**
     * Sorts the goods list by kind order in place.
     */
    static void mergeSearchResults(List goodsList, List kinds) {
        goodsList.sort(new GoodsItem.GoodsKindComparator(kinds));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 35 that carries data is used; anything else leaves
        // the list and selection unchanged.
        if (resultCode != RESULT_OK || requestCode != 35 || data == null) {
            return;
        }
        GoodsInItem.GoodsInData goodsInData = (GoodsInItem.GoodsInData) new LocalIntent(data)
                .getLocalForClass(GoodsInCreateItemActivity.class, "key_goods_in_data");
        if (goodsInData == null || goodsInData.goodsItem == null) {
            return;
        }
        // Only a goods among the currently shown results is updated. An entry whose goods is not
        // listed is dropped without touching the selection.
        for (Object o : goodsAdapter.getItems()) {
            GoodsInItem model = (GoodsInItem) o;
            if (goodsInData.goodsItem.getMid().equals(model.goodsItem.getMid())) {
                // indexOfData tells an edit of an existing entry, replaced at its index, from a
                // new one, which is appended. The row then becomes the selection item for its mid,
                // so a goods first chosen here joins the selection.
                int i = model.indexOfData(goodsInData);
                if (i >= 0) {
                    model.getDataList().set(i, goodsInData);
                } else {
                    model.addData(goodsInData);
                }
                selectedItems.put(model.goodsItem.getMid(), model);
                goodsAdapter.refreshItem(model);
                break;
            }
        }
    }

    private void finishWithResult() {
        // The list includes items seeded from the param that were never shown. ArrayMap keeps keys
        // ordered by hash code, so Integer mids come out in ascending mid order, not in the order
        // they were chosen.
        ArrayList<GoodsInItem> result = new ArrayList<>(selectedItems.values());
        setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, resultKey(), result));
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back also returns the selection, so leaving the screen never discards the choices
        // made here.
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The back button is matched by id first. Other views are told apart by their tag type,
        // and a view with neither is ignored.
        if (v.getId() == R.id.btn_back) {
            finishWithResult();
        } else if (tag instanceof GoodsInItem) {
            // A goods row: a new, empty entry for that goods.
            GoodsInItem.GoodsInData item = new GoodsInItem.GoodsInData();
            // Only the goods is set on the new entry; openCreateItem adds the page's fields.
            item.goodsItem = ((GoodsInItem) tag).goodsItem;
            openCreateItem(item);
        } else if (tag instanceof GoodsInItem.GoodsInData) {
            // An entry label: edit that entry.
            openCreateItem((GoodsInItem.GoodsInData) tag);
        }
    }

    /**
     * The create screen's param carries the entry plus whatever fillCreateItem sets;
     * onActivityResult reads the entry that screen sends back.
     */
    private void openCreateItem(GoodsInItem.GoodsInData item) {
        GoodsInCreateItemPP pp = new GoodsInCreateItemPP();
        pp.goodsInData = item;
        fillCreateItem(pp);
        GoodsInCreateItemActivity.start(this, pp);
    }
}
