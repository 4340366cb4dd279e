/*
 * Lets the user search goods and pick them for a sales supply order. It receives a
 * SalesSupplyListPP whose already chosen items seed selectedItems, keyed by goods mid. Typing,
 * debounced by 300 ms, or the keyboard search action queries the local database for the merchant's
 * visible general goods. The results are sorted by the merchant's kinds, merged with any earlier
 * picks and shown in the list. Tapping a row starts a new data entry, and tapping a tag edits an
 * existing one, both in SalesSupplyOrderCreateItemActivity. The edited entry comes back through
 * onActivityResult and is merged into its row and selectedItems. Leaving by back or the back icon
 * returns every selected item as RESULT_OK.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.SalesSupplyAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.model.SalesSupplyItem;
import com.evvilio.poultry.model.params.SalesSupplyListPP;
import com.evvilio.poultry.model.params.SalesSupplyPP;
import com.evvilio.poultry.ui.activity.SalesSupplyOrderCreateItemActivity;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class ManualGenSalesOrderAddGoodsGoodsSearchActivity extends BaseActivity implements View.OnClickListener {

    private ListDataAdapter adapter = null;
    private SalesSupplyListPP pageParam;
    /**
     * Holds every picked goods item by mid, including picks not in the current search results. The
     * whole map is returned when the screen closes.
     */
    private androidx.collection.ArrayMap<Integer, SalesSupplyItem> selectedItems = new androidx.collection.ArrayMap<>();
    private EditText searchBar;
    /**
     * The latest search query, disposed before a new search starts.
     */
    private Disposable searchDisposable;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_supply_add_goods_activity);

        pageParam = (SalesSupplyListPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        // Without a page param the screen shows an error and skips setup, so no search view, list
        // or picks exist.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        PlatformPreference sp = PlatformPreference.INSTANCE;
        memberCard = sp.getMemberCard();
        subShopInfo = sp.getSubShopInfo();

        // 添加已选择的
        for (SalesSupplyItem item : pageParam.items) {
            selectedItems.put(item.goods.getMid(), item);
        }

        // Passing null means no search text is copied in, so the list stays empty until the user
        // types or searches.
        setupSearch(null);

        initNothing();
    }

    public static void start(BaseActivity from, SalesSupplyListPP pageParam) {

        LocalIntent intent = new LocalIntent(from, ManualGenSalesOrderAddGoodsGoodsSearchActivity.class);
        intent.putLocal("key_page_param", pageParam);
        from.startActivityForResult(intent, 64);
    }

    private void setupSearch(EditText search) {
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);

        // The 200 ms delay gives the view time to be laid out before the keyboard is requested.
        searchBar.postDelayed(() -> OrderDisplayHelper.showKeyboard(ManualGenSalesOrderAddGoodsGoodsSearchActivity.this, searchBar), 200);

        // 监听输入框文本变化
        addDisposable(
                RxTextView.textChangeEvents(searchBar)
                        .skipInitialValue()
                        .debounce(300, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {

                            @Override
                            public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                                String trim = textViewTextChangeEvent.text().toString();
                                searchGoods(trim);
                            }
                        })
        );

        // 点击搜索按钮
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            // The listener returns true for every editor action, so all actions are consumed, but
            // only the search action runs a query.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchGoods(v.getText().toString());
            }
            return true;
        });

        // The adapter is created here, before any search result can reach refreshList.
        initRecyclerView();

        if (search != null) {
            String text = search.getText().toString();
            searchBar.setText(text);
        }
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.goods_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new ListDataAdapter();
        adapter.register(SalesSupplyItem.class, new SalesSupplyAdapter(this::onClick));
        recyclerView.setAdapter(adapter);
    }

    private void refreshList(List<SalesSupplyItem> items) {
        // The adapter receives its own copy of the result list.
        adapter.refreshItem(new ArrayList<>(items));
    }

    private void searchGoods(String text) {

        Long mchId = subShopInfo.mch_id;
        // Disposing the previous query keeps a slower earlier search from replacing the results of
        // a newer one.
        removeDisposable(searchDisposable);

        // 查询结果按商户的商品分类排序后转为列表项
        searchDisposable = DaoHelper.getInstance().fetchGoodsItemsByCondition(
                mchId,
                text,
                new WhereCondition[]{
                        GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()),
                        GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())
                })
                .zipWith(DaoHelper.getInstance().fetchMchKindItems(mchId), ManualGenSalesOrderAddGoodsGoodsSearchActivity::sortByKinds)
                .map(goodsItems -> {
                    List<SalesSupplyItem> result = new ArrayList<>();
                    for (GoodsItem item : goodsItems) {

                        // 包含原来的数据
                        SalesSupplyItem oldItem = selectedItems.get(item.getMid());
                        SalesSupplyItem model = new SalesSupplyItem(item);
                        if (oldItem != null && !oldItem.isEmpty()) {

                            // 新的数据
                            for (SalesSupplyItem.SalesSupplyData data : oldItem.getDataList()) {
                                // 用查询到的商品覆盖原先的
                                data.goods = item;
                                model.addData(data);
                            }
                            selectedItems.put(item.getMid(), model);
                        }
                        result.add(model);
                    }
                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(this::refreshList, error -> ToastUtils.showError(ManualGenSalesOrderAddGoodsGoodsSearchActivity.this, error));

        addDisposable(searchDisposable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 34 are handled; every other result is ignored.
        if (resultCode != Activity.RESULT_OK || requestCode != 34) {
            return;
        }
        if (data == null) {
            return;
        }
        SalesSupplyItem.SalesSupplyData cloneData = (SalesSupplyItem.SalesSupplyData) new LocalIntent(data).getLocalForClass(SalesSupplyOrderCreateItemActivity.class, "key_sales_supply_data");
        if (cloneData == null || cloneData.goods == null) {
            return;
        }

        // The parent is looked up in the rows currently shown. If the search changed and the goods
        // is no longer listed, the returned entry is dropped.
        List<SalesSupplyItem> items = (List<SalesSupplyItem>) (List) adapter.getItems();
        SalesSupplyItem parent = null;
        // 找到模型并替换
        for (SalesSupplyItem item : items) {
            if (cloneData.goods.getMid().equals(item.goods.getMid())) {
                parent = item;
                break;
            }
        }

        if (parent != null) {
            // An existing entry found by indexOfData is replaced in place; otherwise the entry is
            // appended as a new one.
            int index = parent.indexOfData(cloneData);
            if (index >= 0) {
                parent.getDataList().set(index, cloneData);

            } else {
                parent.addData(cloneData);
            }

            // Recording the parent keeps the pick when the search later changes, and only that row
            // is redrawn.
            selectedItems.put(parent.goods.getMid(), parent);
            adapter.refreshItem(parent);
        }
    }

    @Override
    public void onBackPressed() {

        // Pressing back also returns the picks as RESULT_OK, the same result as the back icon.
        ArrayList<SalesSupplyItem> list = new ArrayList<>(selectedItems.values());
        setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_sales_supply_data_list", list));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {

            ArrayList<SalesSupplyItem> data = new ArrayList<>(selectedItems.values());
            setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_sales_supply_data_list", data));
            finish();

        } else if (id == R.id.item_layout) {
            // The page's pid acts as the print unit. It is passed with the goods unit to resolve
            // the new entry's unit label and is also sent as the remark.
            String printUnit = pageParam.getPid();
            // Here the tag holds a SalesSupplyItem and a fresh data entry is started. For
            // a label (tag) the tag holds an existing SalesSupplyData that is edited instead.
            SalesSupplyItem supplyItem = (SalesSupplyItem) v.getTag();
            SalesSupplyItem.SalesSupplyData supplyData = new SalesSupplyItem.SalesSupplyData();
            GoodsItem goods = supplyItem.goods;

            String goodsUnit = goods.getUnit();
            String unit = UnitUtils.resolvePrintUnit(memberCard, printUnit, goodsUnit);
            supplyData.goods = goods;
            supplyData.unitLabel = unit;

            SalesSupplyPP pp = new SalesSupplyPP(memberCard, subShopInfo);
            pp.data = supplyData;
            pp.remark = printUnit;
            pp.enabled = pageParam.enabled;
            SalesSupplyOrderCreateItemActivity.start(this, pp);

        } else if (id == R.id.tag) {

            // An existing entry is edited with its unit label left as it is; only the page
            // settings are attached.
            SalesSupplyItem.SalesSupplyData supplyData = (SalesSupplyItem.SalesSupplyData) v.getTag();
            String printUnit = pageParam.getPid();
            SalesSupplyPP pp = new SalesSupplyPP(memberCard, subShopInfo);
            pp.data = supplyData;
            pp.remark = printUnit;
            pp.enabled = pageParam.enabled;
            SalesSupplyOrderCreateItemActivity.start(this, pp);
        }
    }

    /**
     * Sorts the list in place with the kind comparator and returns the same list, so it can serve
     * as the zipWith combiner.
     */
    static List<GoodsItem> sortByKinds(List<GoodsItem> goodsItems, List kinds) throws Exception {
        goodsItems.sort(new GoodsItem.GoodsKindComparator(kinds));
        return goodsItems;
    }

    private void initNothing() {
    }
}
