/*
 * Searches the local goods database as the user types and lists the matches. Text changes are
 * debounced by 300 ms, and an IME search action searches at once. Each search replaces the
 * previous query, fills each item's warehouse card info from consumption details keyed by origin
 * place, sorts by the merchant's goods kinds, and shows the result. Tapping an item opens the
 * detail screen chosen by its ad mode and the activity mode.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsListAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.ui.activity.PoultryGoodsDetailActivity;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class GoodsSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchEditText;
    private Disposable searchDisposable;
    private GoodsListAdapter2 goodsAdapter;
    private RecyclerView resultList;
    private SubShopInfo subShopInfo;
    /**
     * Taken from the start intent, defaulting to general goods; every query filters on it.
     */
    private int adMode;
    private ActivityBrief activityBrief;

    public static void start(Context context, int adMode) {
        Intent intent = new Intent(context, GoodsSearchActivity.class);
        intent.putExtra("key_ad_mode", adMode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);
        Intent intent = getIntent();
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        adMode = intent.getIntExtra("key_ad_mode", GoodsItem.AdModeType.GeneralGoods.getValue());
        // Passing null leaves the box empty, so nothing is searched until the user types.
        setupSearchBar(null);
        initEmptyState();
    }

    private void setupSearchBar(EditText source) {
        searchEditText = findViewById(R.id.search_bar);
        // The keyboard is opened through a post on the search box, 200 ms later.
        searchEditText.postDelayed(() -> {
            OrderDisplayHelper.showKeyboard(this, searchEditText);
        }, 200);
        // skipInitialValue ignores the text present at subscription, and debounce waits for 300 ms
        // without changes, so typing "abc" quickly triggers one search for "abc".
        addDisposable(RxTextView.textChangeEvents(searchEditText).skipInitialValue().debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String keyword = textChangeEvent.text().toString();
                        searchGoods(keyword);
                    }
                })
        );
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchGoods(v.getText().toString());
            }
            // Returning true consumes every editor action, including ones that are not search.
            return true;
        });
        initResultList();
        // Copying text from a source box fires the change stream, so that text is searched after
        // the debounce.
        if (source != null) {
            searchEditText.setText(source.getText().toString());
        }
    }

    private void initResultList() {
        this.resultList = findViewById(R.id.goods_list);
        this.resultList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new GoodsListAdapter2(this, false, activityBrief.getActivityMode());
        goodsAdapter.setShowDeltaCount(false);
        // General goods open PoultryGoodsDetailActivity when isPoultrySortMode, isStoreMode,
        // isSupplyHkMode or isPorkWholesaleDistributionMode holds, and GoodsDetailActivity
        // otherwise. Material goods open MaterialGoodsDetailActivity, and any other ad mode does
        // nothing.
        goodsAdapter.setOnItemClickListener(data -> {
            if (GoodsItem.AdModeType.GeneralGoods.getValue().equals(data.getAdMode())) {
                if (activityBrief.isPoultrySortMode()
                        || activityBrief.isStoreMode()
                        || activityBrief.isSupplyHkMode()
                        || activityBrief.isPorkWholesaleDistributionMode()) {
                    PoultryGoodsDetailActivity.start(this, null, null, data);
                } else {
                    GoodsDetailActivity.start(this, null, null, data);
                }
            } else if (GoodsItem.AdModeType.MaterialGoods.getValue().equals(data.getAdMode())) {
                MaterialGoodsDetailActivity.start(this, null, null, data);
            }
        });
        this.resultList.setAdapter(goodsAdapter);
    }

    /**
     * Looks up consumption details for all distinct, non-empty origin places in one DAO call and
     * maps them by prize id. Each item then gets, as warehouse card info, the detail whose prize
     * id equals its origin place; an item whose origin place matches no prize id gets null.
     */
    static List<GoodsItem> fillWarehouseCardInfo(List<GoodsItem> list) throws Exception {
        List<String> originPlaces = list.stream().map(GoodsItem::getComDetailX).filter(Objects::nonNull)
                .map(ComDetail::getOriginplace).filter(s -> !TextUtils.isEmpty(s)).distinct()
                .collect(Collectors.toList());
        List<ConsumptionDetail> details = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(originPlaces);
        ArrayMap<Object, ConsumptionDetail> detailMap = new ArrayMap<>();
        for (ConsumptionDetail detail : details) {
            detailMap.put(detail.getPrizeId(), detail);
        }
        for (GoodsItem item : list) {
            item.setWarehouseCardInfo(detailMap.get(item != null && item.getComDetailX() != null
                    ? item.getComDetailX().getOriginplace() : null));
        }
        return list;
    }

    /**
     * Sorts in place with a GoodsKindComparator built from the merchant's kind list and returns
     * that same list; as the zip function, it runs once both the goods query and the kinds query
     * have emitted.
     */
    static List<GoodsItem> sortByGoodsKind(List<GoodsItem> list, List kindList) throws Exception {
        list.sort(new GoodsItem.GoodsKindComparator(kindList));
        return list;
    }

    private void searchGoods(String keyword) {
        final Long mchId = subShopInfo.mch_id;
        // Disposing the previous search keeps its result from reaching updateList, so an older,
        // slower query cannot overwrite a newer one.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        searchDisposable = DaoHelper.getInstance().fetchGoodsItemsByCondition(
                        mchId,
                        keyword,
                        GoodsItemDao.Properties.AdMode.eq(adMode))
                .map(GoodsSearchActivity::fillWarehouseCardInfo)
                .zipWith(
                        DaoHelper.getInstance().fetchMchKindItems(mchId),
                        GoodsSearchActivity::sortByGoodsKind
                )
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(data -> {
                    updateList(data, true);
                }, error -> {
                    ToastUtils.showError(this, error);
                });
        // Each search is also added to the activity's disposables.
        addDisposable(searchDisposable);
    }

    /**
     * With scrollToTop, a list equal to the current one (by List.equals) is left alone; otherwise
     * the data is replaced and the whole adapter is notified. Without it, the items are appended.
     * A null list changes nothing.
     */
    private void updateList(List<GoodsItem> data, boolean scrollToTop) {
        if (data != null) {
            if (scrollToTop) {
                List<GoodsItem> existedData = goodsAdapter.getData();
                if (existedData.equals(data)) {
                    return;
                }
                goodsAdapter.setData(data);
                goodsAdapter.notifyDataSetChanged();
            } else {
                goodsAdapter.addAll(data);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initEmptyState() {

    }
}
