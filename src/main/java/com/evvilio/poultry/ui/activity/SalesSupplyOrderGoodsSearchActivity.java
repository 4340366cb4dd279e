/*
 * Searches the shop's goods and lets the user add or edit sales-supply lines for them, then
 * returns the whole selection to the caller. onCreate indexes the incoming items by mid in
 * selectedItems. Each debounced keyword runs a local query, and rows for goods that already have
 * lines are the same objects as their map entries. Tapping a row or one of its entries opens
 * SalesSupplyOrderCreateItemActivity, and onActivityResult merges the returned line into the
 * matching row and the map. Leaving through back or the back button returns every value in
 * selectedItems.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.ui.adapter.SalesSupplyAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.SalesSupplyItem;
import com.evvilio.poultry.model.params.SalesSupplyListPP;
import com.evvilio.poultry.model.params.SalesSupplyPP;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 销售供货商品搜索
 */
public class SalesSupplyOrderGoodsSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Carries the items already selected and the pid that is set as remark on every line opened
     * from here.
     */
    private SalesSupplyListPP pageParam;

    private ActivityBrief memberCard;

    private SubShopInfo subShopInfo;

    /**
     * Request code 64 identifies this screen's result to the caller.
     */
    public static void start(BaseActivity context, SalesSupplyListPP param) {
        LocalIntent intent = new LocalIntent(context, SalesSupplyOrderGoodsSearchActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivityForResult(intent, 64);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_supply_gooods_search);

        pageParam = (SalesSupplyListPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        memberCard = PlatformPreference.INSTANCE.getMemberCard();

        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();


        // Keyed by mid, so if two incoming items share a goods, only the last one is kept.
        for(SalesSupplyItem data : pageParam.items) {
            selectedItems.put(data.goods.getMid(), data);
        }

        initSearch(null);
        initData();
    }

    private EditText searchBar;

    private ListDataAdapter goodsAdapter = null;

    /**
     * One entry per goods mid. Rebuilt rows replace the entries here, so edits made through the
     * list reach the returned selection.
     */
    private androidx.collection.ArrayMap<Integer, SalesSupplyItem> selectedItems = new androidx.collection.ArrayMap<>();

    /**
     * text is null when called from onCreate, so the box starts empty. Because of
     * skipInitialValue, no search runs until the user types, and the list is empty at first.
     */
    private void initSearch(EditText text) {
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // The keyboard is shown after a 200 ms delay.
        searchBar.postDelayed(() -> OrderDisplayHelper.showKeyboard(this, searchBar), 200L);
        // Keystrokes are debounced by 300 ms, and the search is started on the main thread with
        // the latest text.
        addDisposable(RxTextView.textChangeEvents(searchBar).skipInitialValue().debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        String keyword = event.text().toString();
                        searchGoods(keyword);
                    }
                }));
        // The search key searches at once, without waiting for the debounce; every editor action
        // is consumed.
        searchBar.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchGoods(view.getText().toString());
            }
            return true;
        });
        initList();
        if (text != null) {
            searchBar.setText(text.getText().toString());
        }
    }

    private void initList() {
        RecyclerView listView = findViewById(R.id.list_view_goods);
        LinearLayoutManager listViewLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(listViewLayoutManager);
        goodsAdapter = new ListDataAdapter();
        // Row clicks and entry clicks both go to onClick, which tells them apart by view id.
        SalesSupplyAdapter goodsItemAdapter = new SalesSupplyAdapter(this::onClick);
        goodsAdapter.register(SalesSupplyItem.class, goodsItemAdapter);
        listView.setAdapter(goodsAdapter);
    }

    private void setGoodsList(List<SalesSupplyItem> data) {
        goodsAdapter.setItems(data);
    }

    private Disposable searchDisposable;

    private void initData() {
    }

    /**
     * Queries the shop's visible general goods that match text, pairs them with the shop's kinds
     * to sort them, then wraps each goods in a new SalesSupplyItem. The previous search
     * subscription is removed before the new one starts.
     */
    private void searchGoods(String text) {
        Long mCh = subShopInfo.mch_id;
        removeDisposable(searchDisposable);
        searchDisposable = DaoHelper.getInstance()
                .fetchGoodsItemsByCondition(mCh, text, new WhereCondition[]{
                        GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()),
                        GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())})
                .zipWith(DaoHelper.getInstance().fetchMchKindItems(mCh), SalesSupplyOrderGoodsSearchActivity::sortByKind)
                .map(list -> {
                    List<SalesSupplyItem> carter = new ArrayList<>();
                    for(GoodsItem goods : list) {
                        // Goods that already have lines get those lines copied onto the new item
                        // with the fresh goods object, and the new item replaces the old one in
                        // selectedItems. Goods without lines are listed but not added to the map.
                        SalesSupplyItem salesSupplyItem = selectedItems.get(goods.getMid());
                        SalesSupplyItem newItem = new SalesSupplyItem(goods);
                        if(salesSupplyItem != null && !salesSupplyItem.isEmpty()) {

                            for(SalesSupplyItem.SalesSupplyData data : salesSupplyItem.getDataList()) {
                                data.goods = goods;
                                newItem.addData(data);
                            }
                            // 更新引用
                            selectedItems.put(goods.getMid(), newItem);
                        }
                        carter.add(newItem);
                    }
                    return carter;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<SalesSupplyItem>>) this::setGoodsList, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(SalesSupplyOrderGoodsSearchActivity.this, throwable);
                });
        addDisposable(searchDisposable);
    }

    /**
     * Sorts the list in place by kind order and returns that same list.
     */
    static List<GoodsItem> sortByKind(List<GoodsItem> goodsList, List kinds) throws Exception {
        goodsList.sort(new GoodsItem.GoodsKindComparator(kinds));
        return goodsList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the item editor (request code 34) are merged.
        if (resultCode == RESULT_OK && requestCode == 34) {
            // NOTE 列表数据与选中数据，为同一对象
            if(data == null) {
                return;
            }

            LocalIntent localIntent = new LocalIntent(data);
            SalesSupplyItem.SalesSupplyData modifyData = (SalesSupplyItem.SalesSupplyData) localIntent.getLocalForClass(SalesSupplyOrderCreateItemActivity.class, "key_sales_supply_data");
            if(modifyData == null || modifyData.goods == null) {
                return;
            }
            // The edited line is matched to a row by mid among the rows currently shown; if its
            // goods is no longer listed, the result is dropped.
            List<SalesSupplyItem> dataList = (List<SalesSupplyItem>) (List) goodsAdapter.getData();
            SalesSupplyItem modifyItem = null;
            for(SalesSupplyItem item : dataList) {
                if(modifyData.goods.getMid().equals(item.goods.getMid())) {
                    modifyItem = item;
                    break;
                }
            }
            if(modifyItem != null) {
                // An existing entry is replaced at its index and a new one is appended. The row is
                // then stored in selectedItems and redrawn.
                int index = modifyItem.indexOfData(modifyData);
                if(index >= 0) {
                    modifyItem.getDataList().set(index, modifyData);
                }
                else {
                    modifyItem.addData(modifyData);
                }
                selectedItems.put(modifyItem.goods.getMid(), modifyItem);
                goodsAdapter.refreshItem(modifyItem);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns every selected item, including ones the current search does not show.
        ArrayList<SalesSupplyItem> finalResultDataList = new ArrayList<>(selectedItems.values());
        setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_sales_supply_data_list", finalResultDataList));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.button_back) {
            //返回
            ArrayList<SalesSupplyItem> finalResultDataList = new ArrayList<>(selectedItems.values());
            Intent localIntent = new LocalIntent().putLocalForActivity(this, "key_sales_supply_data_list", finalResultDataList);
            setResult(RESULT_OK, localIntent);
            finish();
        } else if (viewId == R.id.item_layout) {
            // 选定
            String remark = pageParam.getPid();
            // For the goods row (item_layout) the tag is cast to SalesSupplyItem; for an entry's
            // label (tag) it is cast to SalesSupplyData.
            SalesSupplyItem item = (SalesSupplyItem) v.getTag();

            // A tapped row starts a fresh line. The unit saved for this pid and goods takes
            // priority; otherwise the unit is resolved from the goods' own unit for the member
            // card and pid.
            SalesSupplyItem.SalesSupplyData data = new SalesSupplyItem.SalesSupplyData();

            GoodsItem goods = item.goods;
            String unit = null;

            //优先取已选单位
            PidAndGidSomeThing info = DaoHelper.getInstance().findPidAndGidSomeThing(remark, goods.getMid());
            if (info != null && !TextUtils.isEmpty(info.quotationUnit)) {
                unit = info.quotationUnit;
            }
            String quotationUnit = TextUtils.isEmpty(unit) ? UnitUtils.resolvePrintUnit(memberCard, remark, goods.getUnit()) : unit;

            data.goods = goods;
            data.unitLabel = quotationUnit;

            SalesSupplyPP param = new SalesSupplyPP(this.memberCard, this.subShopInfo);
            param.data = data;
            param.remark = remark;

            SalesSupplyOrderCreateItemActivity.start(this, param);
        } else if (viewId == R.id.tag) {
            // 修改已选明细
            SalesSupplyItem.SalesSupplyData data = (SalesSupplyItem.SalesSupplyData) v.getTag();
            String remark = pageParam.getPid();

            // Passes the tapped entry, so the editor prefills from its current values and the
            // result replaces it by index in onActivityResult.
            SalesSupplyPP param = new SalesSupplyPP(this.memberCard, this.subShopInfo);
            param.data = data;
            param.remark = remark;

            SalesSupplyOrderCreateItemActivity.start(this, param);
        }
    }
}
