/*
 * Lets the user pick goods for a quotation: it syncs data, loads merchant kinds from the local
 * database with one synthetic kind prepended, and shows the goods of the selected kind with
 * checkboxes. The checked goods live in selectedGoodsMap, keyed by goods mid. That map is seeded
 * from the checkout parameter and from goods in historical orders, updated by row toggles and
 * select-all, replaced when the search or checkout screens return, and handed to checkout. Kinds
 * must be loaded before goods, since selectKind and the recommended sort read mchKindItems. Loaded
 * goods have their price cleared and then restored from the map, so only goods already in the map
 * keep a price.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.QuotationCheckoutParam;
import com.evvilio.zennedor.ui.adapter.GoodsCheckAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class QuotationSelectGoodsActivity extends BaseActivity implements View.OnClickListener,
        ValueCallback<GoodsItem>, CompoundButton.OnCheckedChangeListener {

    /**
     * Key under which start stores the QuotationCheckoutParam in the LocalIntent; onCreate reads
     * it back, and if it is absent the screen shows an error and builds no views.
     */
    public static final String KEY_CHECKOUT_PARAM = "key_checkout_param";

    private View emptyView;
    private TextView retryView;
    private TextView checkoutButton;
    private RecyclerView kindRecyclerView;
    private RecyclerView goodsRecyclerView;
    private List<MchKindItem> mchKindItems;
    private AppCompatCheckBox selectAllCheckBox;
    private TextView selectedCountText;
    /**
     * The current goods-loading subscription, kept on its own so that selecting another kind can
     * drop it before the next load starts.
     */
    private Disposable loadDisposable;

    /**
     * Selected goods keyed by goods mid, so selecting the same goods twice keeps one entry. When
     * the checkout parameter carries a map, this is that same object; results from search or
     * checkout replace it wholesale.
     */
    private ArrayMap<Integer, GoodsItem> selectedGoodsMap;

    private MchKindAdapter8 kindAdapter = null;
    private MultiTypeAdapter goodsAdapter = null;

    /**
     * The kind whose goods are shown; it stays null only when the kind list is null or empty, and
     * then the goods list is cleared instead of loaded.
     */
    private MchKindItem selectedKind;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private QuotationCheckoutParam checkoutParam;


    /**
     * The count is the map size across all kinds, not just the visible one; checkout is enabled
     * only while it is above zero.
     */
    private void updateSelectedCount() {
        selectedCountText.setText(String.valueOf(selectedGoodsMap.size()));
        checkoutButton.setEnabled(selectedGoodsMap.size() > 0);
    }

    private void initRecyclerViews() {
        kindRecyclerView = findViewById(R.id.ry_goods_type);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // A click reruns selection over the whole kind list, so the previously highlighted kind
        // gets unmarked.
        kindAdapter.setOnItemClickListener(mchKindItem -> {
            selectKind(mchKindItems, mchKindItem);
        });
        kindRecyclerView.setAdapter(kindAdapter);

        goodsRecyclerView = findViewById(R.id.ry_goods_info);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new MultiTypeAdapter();
        // GoodsCheckAdapter gets this activity as its ValueCallback, so toggling a row reaches
        // accept.
        goodsAdapter.register(GoodsItem.class, new GoodsCheckAdapter(this));
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    private void initViews() {
        emptyView = findViewById(R.id.view_empty_view);
        retryView = findViewById(R.id.retry_button);
        checkoutButton = findViewById(R.id.btn_checkout);
        selectedCountText = findViewById(R.id.selectCountText);
        selectAllCheckBox = findViewById(R.id.cbAll);
        initRecyclerViews();
    }

    /**
     * Syncs with flags 6 for the account aid and merchant id, then reads the default-type kinds
     * locally, seeds the selection from history, prepends the synthetic kind and selects the first
     * kind. On failure the retry button is shown, and clicking it calls this method again.
     */
    private void loadKinds() {
        showLoadingDialog();
        String aid = memberCard.getAid();
        Long mid = subShopInfo.mch_id;
        addDisposable(SyncHelper.syncByFlags(aid, mid, 6,
                null)
                .flatMap(result -> {
                    return DaoHelper.getInstance().loadKindItems(mid,
                            MchKindItem.KindType.Default.getValue(), true);
                })
                .map(list -> {
                    //首次查询商品, 预置历史商品
                    if (selectedGoodsMap.isEmpty() && checkoutParam.historicalOrder != null && checkoutParam.historicalOrder.size() > 0) {
                        // This runs only while the map is empty, so a passed-in selection or a
                        // retry keeps its entries. Goods ids are gathered without duplicates
                        // across all item notes; e.g. two orders that both list gid 7 yield the
                        // single id 7. The matching goods are stored as checked with no price.
                        List<Integer> mids = new ArrayList<>();
                        for (OrderRecord orderRecord : checkoutParam.historicalOrder) {
                            if (orderRecord.getItemNote() != null) {
                                for (ItemNote itemNote : orderRecord.getItemNote()) {
                                    if (!mids.contains(itemNote.gid))
                                        mids.add(itemNote.gid);
                                }
                            }
                        }
                        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(mids);
                        if (goodsItems.size() > 0) {
                            for (GoodsItem goodsItem : goodsItems) {
                                goodsItem.price = null;
                                goodsItem.setChecked(true);
                                selectedGoodsMap.put(goodsItem.getMid(), goodsItem);
                            }
                        }
                    }
                    return list;
                })
                //在分类列表最前面加入常购品或今日推荐
                .map(list -> {
                    // In these four modes the prepended kind is the common-used kind. Otherwise it
                    // is a kind with no mid named todayRecommd, which selectKind and
                    // createGoodsSource recognise by that name.
                    if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode() || memberCard.isPorkWholesaleDistributionMode()) {
                        MchKindItem mchKindItem = MchKindItem.getCommonUsedItem();
                        list.add(0, mchKindItem);
                    } else {
                        MchKindItem mchKindItem = new MchKindItem(getString(R.string.todayRecommd));
                        list.add(0, mchKindItem);
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(kinds -> {
                    dismissLoadingDialog();
                    emptyView.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);

                    //获取商品种类
                    this.mchKindItems = kinds;
                    // A null selection picks index 0, which is the prepended synthetic kind.
                    selectKind(this.mchKindItems, null);
                }, e -> {
                    ToastUtils.showError(this, e);
                    dismissLoadingDialog();
                    emptyView.setVisibility(View.GONE);
                    retryView.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * Each price is cleared first, and then the price and checked flag are copied from any map
     * entry with the same mid. For example, goods 12 selected earlier at some price shows that
     * price checked again, while unselected goods show no price. The result replaces the adapter
     * items through updateSelectAllState.
     */
    private void loadGoodsOfKind(MchKindItem kindItem) {
        // Disposing the earlier load stops a late response for a previous kind from overwriting
        // the list.
        removeDisposable(loadDisposable);
        loadDisposable = createGoodsSource(kindItem).compose(ApiCompose.rxIoSchedulerHelper())
                .map(goods -> {
                    //清空商品价格
                    for (GoodsItem goodsItem : goods) {
                        goodsItem.price = null;
                    }
                    return goods;
                })
                .map(goods -> {
                    for (GoodsItem goodsItem : goods) {
                        GoodsItem checked = selectedGoodsMap.get(goodsItem.mid);
                        if (checked != null) {
                            goodsItem.price = checked.price;
                            goodsItem.setChecked(checked.isChecked());
                        }
                    }
                    return goods;
                })
                .subscribe(goodsItems -> {
                    updateSelectAllState(goodsItems);
                }, e -> {
                    ToastUtils.showError(this, e);
                });
        addDisposable(loadDisposable);
    }

    /**
     * Marks the kinds that match selected and unmarks the rest; selectedKind ends as the last
     * match. A match means an equal non-null mid, or, for the two synthetic kinds with a null mid,
     * the same name when that name is todayRecommd or the common-used name.
     */
    private void selectKind(List<MchKindItem> kinds, MchKindItem selected) {
        selectedKind = null;
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); i++) {
                MchKindItem mchKindItem = kinds.get(i);
                // With selected null, every kind after the first reaches the else branch, fails
                // each test and is unmarked.
                if (selected == null && i == 0) {
                    //select to first
                    mchKindItem.selected = true;
                    selectedKind = mchKindItem;
                } else {
                    if (selected != null && mchKindItem.mid != null && mchKindItem.mid.equals(selected.mid)) {
                        mchKindItem.selected = true;
                        selectedKind = mchKindItem;
                    } else if (selected != null && selected.name.equals(mchKindItem.name) && selected.mid == null && selected.name.equals(getString(R.string.todayRecommd))) {
                        mchKindItem.selected = true;
                        selectedKind = mchKindItem;
                    } else if (selected != null && selected.name.equals(mchKindItem.name) && selected.mid == null && selected.name.equals(getString(R.string.select_goods_type_chang_gou_pin))) {
                        mchKindItem.selected = true;
                        selectedKind = mchKindItem;
                    } else {
                        mchKindItem.selected = false;
                    }
                }
            }
        }
        showKinds(kinds, true);
        if (selectedKind != null) {
            loadGoodsOfKind(selectedKind);
        } else {
            updateSelectAllState(new ArrayList<>());
        }
    }

    /**
     * Stores the row's own item object, so later changes to it, such as a price, are visible
     * through the map.
     */
    private void updateSelectedGoods(GoodsItem goodsItem) {
        Integer mid = goodsItem.mid;
        if (goodsItem.isChecked()) {
            selectedGoodsMap.put(mid, goodsItem);
        } else {
            selectedGoodsMap.remove(mid);
        }
    }

    /**
     * allChecked stays true only when every item is checked. An empty list also counts as all
     * checked, but the checkbox is then hidden.
     */
    private void updateSelectAllState(List<GoodsItem> goodsItems) {
        if (goodsItems != null) {
            boolean allChecked = true;
            for (GoodsItem goodsItem : goodsItems) {
                if (allChecked && goodsItem.isChecked()) {
                    continue;
                }
                allChecked = false;
            }
            // The listener is detached so that setting the state here does not fire
            // onCheckedChanged, which would check or uncheck every visible goods.
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(allChecked);
            selectAllCheckBox.setOnCheckedChangeListener(this);
            selectAllCheckBox.setVisibility(goodsItems.size() > 0 ? View.VISIBLE : View.GONE);

            goodsAdapter.setItems(goodsItems);
            updateSelectedCount();
        }
    }

    private void showKinds(List<MchKindItem> kindItems, boolean isRefresh) {
        if (kindItems != null) {
            if (isRefresh) {
                kindAdapter.setData(kindItems);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(kindItems);
            }
        }
    }

    /**
     * Row toggle callback from GoodsCheckAdapter: adds or removes the map entry, then refreshes
     * the count.
     */
    @Override
    public void accept(GoodsItem goodsItem) {
        updateSelectedGoods(goodsItem);
        updateSelectedCount();
    }

    /**
     * Search and checkout each return their edited selection map under key_goods_item. It replaces
     * the local map, and the current kind reloads so checkboxes and prices reflect it; a missing
     * intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == QuotationSearchGoodsActivity.REQUEST_CODE) {
                if (data == null) return;
                LocalIntent localIntent = new LocalIntent(data);
                selectedGoodsMap = (ArrayMap<Integer, GoodsItem>) localIntent.getLocalForClass(QuotationSearchGoodsActivity.class,
                        "key_goods_item");
                if (selectedKind != null) {
                    loadGoodsOfKind(selectedKind);
                }
            } else if (requestCode == QuotationCheckoutActivity.REQUEST_CODE) {
                if (data == null) return;
                LocalIntent localIntent = new LocalIntent(data);
                selectedGoodsMap = (ArrayMap<Integer, GoodsItem>) localIntent.getLocalForClass(QuotationCheckoutActivity.class,
                        "key_goods_item");
                if (selectedKind != null) {
                    loadGoodsOfKind(selectedKind);
                }
            }
        }
    }

    /**
     * Applies the new state to each goods now in the adapter, which holds only the visible kind,
     * and adds or removes each from the map. Goods of other kinds keep their state.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        for (Object item : goodsAdapter.getItems()) {
            if (item instanceof GoodsItem) {
                GoodsItem goodsItem = (GoodsItem) item;
                goodsItem.setChecked(b);
                updateSelectedGoods(goodsItem);
            }
        }
        goodsAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_bar:
                QuotationSearchGoodsActivity.start(this, selectedGoodsMap, null);
                break;
            case R.id.retry_button:
                loadKinds();
                break;
            case R.id.btn_checkout:
                // The map goes to checkout by reference inside the parameter, so both screens
                // share the same selection.
                checkoutParam.goodsMap = selectedGoodsMap;
                QuotationCheckoutActivity.start(self(), checkoutParam);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_select_goods);
        LocalIntent intent = new LocalIntent(getIntent());
        initData();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        checkoutParam = (QuotationCheckoutParam) intent.getLocal(KEY_CHECKOUT_PARAM);

        if (checkoutParam == null) {
            showNullParamError();
            return;
        }

        // A parameter without a map gets a new empty one; views are built and loading begins only
        // after this point.
        selectedGoodsMap = checkoutParam.goodsMap;
        if (selectedGoodsMap == null) {
            selectedGoodsMap = new ArrayMap<>();
        }
        initViews();
        loadKinds();
    }

    /**
     * Builds three sources and returns the one that fits the kind. The common-used kind gets the
     * visible goods from up to 300 common-used records for the card's prize id. The todayRecommd
     * sentinel gets loadGoodsItemsWhere results sorted against the kind order in mchKindItems. Any
     * other kind gets the visible goods whose main kind mid equals its mid.
     */
    private Flowable<List<GoodsItem>> createGoodsSource(MchKindItem mchKindItem) {
        String aid = memberCard.getAid();
        Long mid = subShopInfo.mch_id;
        ConsumptionDetail consumptionDetail = checkoutParam.cardInfo;
        //常购品
        Flowable<List<GoodsItem>> commonUsedGoods = ApiCompose.create(() -> {
            int limit = 300;
            List<Integer> mids = new ArrayList<>();
            // Without a card or prize id the id list stays empty, so the lookup runs with no ids.
            if (consumptionDetail != null && consumptionDetail.getPrizeId() != null) {
                List<CommonUsedGoodsItem> commonUsedGoodsItems = DaoHelper.getInstance().listCommonUsedGoods(aid, mid,
                        CommonUsedGoodsItem.CommonType.Normal.getValue(), consumptionDetail.getPrizeId(), limit);
                for (CommonUsedGoodsItem commonUsedGoodsItem : commonUsedGoodsItems) {
                    if (!mids.contains(commonUsedGoodsItem.gid))
                        mids.add(commonUsedGoodsItem.gid);
                }

            }
            return DaoHelper.getInstance().findGoodsItemsByMids(mids, new WhereCondition[]{
                    GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())
            });
        });
        //推荐商品
        Flowable<List<GoodsItem>> recommending = DaoHelper.getInstance()
                .loadGoodsItemsWhere(mid, 1, new WhereCondition[]{})
                .map(goodsItems -> {
                    Collections.sort(goodsItems, new GoodsItem.GoodsKindComparator(mchKindItems));
                    return goodsItems;
                });

        //分类商品
        Flowable<List<GoodsItem>> goodsByKindMid = DaoHelper.getInstance().fetchGoodsItems(mid,
                1,
                new WhereCondition[]{
                        GoodsItemDao.Properties.MainKindMid.eq(mchKindItem.mid),
                        GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())
                });

        if (mchKindItem.isCommonUsedItem(this)) {
            return commonUsedGoods;
        } else if (mchKindItem.mid == null && mchKindItem.name.equals(getString(R.string.todayRecommd))) {
            // the sentinel loadKinds puts first, named todayRecommd
            return recommending;
        } else {
            return goodsByKindMid;
        }
    }

    public static void start(BaseActivity context, QuotationCheckoutParam checkoutParam) {
        LocalIntent intent = new LocalIntent(context, QuotationSelectGoodsActivity.class);
        intent.putLocal(KEY_CHECKOUT_PARAM, checkoutParam);
        context.startActivity(intent);
    }

    private void initData() {

    }
}
