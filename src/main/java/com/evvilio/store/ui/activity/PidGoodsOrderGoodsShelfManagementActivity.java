/*
 * Shows the goods of one card-order detail, grouped under merchant kinds, and lets the user switch
 * each good between shown and hidden. onCreate takes the page parameter from the intent and reads
 * the member card and sub-shop from preferences. It then runs a sync, and the sync callback always
 * goes on to refreshGoods, then loadGoods, then filterGoods, then selectKind. loadGoods pairs
 * stored card goods with their goods records, and filterGoods groups them into one flat list of
 * kind headers and rows. A switch tap sends the opposite status to the server and updates the row
 * only on success.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.common.order.CardOrderParamWrapper;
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
import com.evvilio.store.R;

import app.util.ToastUtils;
import stock.ui.SupplyGoodsSwitchAdapter;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class PidGoodsOrderGoodsShelfManagementActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Holds the latest filter run so that filterGoods can drop the previous subscription before it
     * starts a new one.
     */
    private Disposable filterDisposable;
    private Disposable subscription;

    private View emptyView;
    private TextView retryView;;

    private RecyclerView kindRecycler;
    private MchKindAdapter4 kindAdapter = null;
    private RecyclerView goodsRecycler;
    /**
     * Holds a mixed list in which MchKindItem headers are followed by their SupplyGoodsItem rows.
     */
    private ListDataAdapter goodsAdapter = null;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private CardOrderParamWrapper pageParam;
    private ConsumptionDetail consumptionDetail;

    /**
     * The unfiltered result of the last loadGoods run, passed whole to filterGoods.
     */
    private List<SupplyGoodsItem> allGoods;
    /**
     * Kinds that at least one shown good belongs to, sorted, written by the grouping step of
     * filterGoods and read by selectKind when the kind strip is clicked.
     */
    private List<MchKindItem> mchKindList;
    private MchKindItem selectedKind;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pid_goods_order_goods_shelf_management_a_00fc);

        // The key must match the one used in start, otherwise pageParam is null.
        LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (CardOrderParamWrapper) localIntent.getLocal("key_page_param");
        // Without the parameter the method returns before any view or load is set up, so nothing
        // below runs.
        if (null == pageParam) {
            showNullParamError();
            return;
        }
        // These two values are dereferenced later without null checks in verifySyncStock,
        // loadGoods and filterGoods.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Only the prize id of this detail is used later; loadGoods rereads the stored detail by
        // that id.
        consumptionDetail = pageParam.detail;

        // Views must exist before loadData, because the sync callback ends by filling the
        // adapters.
        initViews();
        loadData();
        initExtras();
    }

    private void initExtras() {}

    /**
     * Loading always goes through a sync first; the goods are read only from the callback.
     */
    protected void loadData() {
        verifySyncStock();
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_panel_id);
        retryView = findViewById(R.id.retry_id);
        initRecyclerViews();
    }

    private void initRecyclerViews() {
        kindRecycler = findViewById(R.id.mch_kind_recycler_id);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        kindAdapter = new MchKindAdapter4(this);
        // A kind click reselects within the current mchKindList, which marks that kind and scrolls
        // the goods list to its header.
        kindAdapter.setOnItemClickListener( item -> selectKind(mchKindList, item));
        kindRecycler.setAdapter(kindAdapter);

        goodsRecycler = findViewById(R.id.goods_recycler_id);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        // Kind headers sit in the goods list itself, so selectKind can find one with indexOf and
        // scroll to it.
        goodsAdapter.register(MchKindItem.class, new MchKindDelegate(null));
        // Touches on the switch in each goods row are routed to onTouch.
        goodsAdapter.register(SupplyGoodsItem.class, new SupplyGoodsSwitchAdapter(this::onTouch));
        goodsRecycler.setAdapter(goodsAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_id: finish(); break;
            default: break;
        }
    }

    /**
     * Returning true consumes every touch on the switch, so the SwitchButton never flips by
     * itself. Its look changes only when the row is redrawn after the server accepts the change.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.switch_show: {
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    // Expects the row's SupplyGoodsItem as the switch's tag.
                    SupplyGoodsItem supplyGoodsItem = (SupplyGoodsItem) v.getTag();
                    CardGoods cardGoods = supplyGoodsItem.cardGoods;
                    // Picks the opposite state: a VISIBLE status becomes INVISIBLE, and any other
                    // status value becomes VISIBLE.
                    GoodsItem.Visibility targetStatus = GoodsItem.Visibility.VISIBLE.getValue().equals(cardGoods.getStatus()) ? GoodsItem.Visibility.INVISIBLE : GoodsItem.Visibility.VISIBLE;
                    updateGoodsStatus(supplyGoodsItem,
                            targetStatus.getValue(),
                            (SwitchButton) v);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a one-element goods list holding an updated clone through cardRename, keyed by the
     * clone's prize id. The shown cardGoods changes only after success.
     */
    private void updateGoodsStatus(SupplyGoodsItem supplyGoodsItem, int targetStatus, SwitchButton switchButton) {
        CardGoods cardGoods = supplyGoodsItem.cardGoods;
        CardUserParam cardUserParam = new CardUserParam();
        cardUserParam.goods = new ArrayList<>();
        // The clone carries the new status, so a failed request leaves the original row data as it
        // was.
        CardGoods updateG = cardGoods.clone();
        updateG.op_type = BranchItem.OP_TYPE_UPDATE;
        updateG.status = targetStatus;
        cardUserParam.goods.add(updateG);
        // Blocks repeated taps while the request is in flight; both callbacks enable the switch
        // again.
        switchButton.setEnabled(false);
        // The database save sits in a map after the platform-code check, so it runs only for a
        // response that passes that check.
        addDisposable(
                IApi.getPlatformService()
                        .cardRename(IApi.getSharedToken(), updateG.getPrizeId(), cardUserParam)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .map(response -> {
                            // keep the local copy in step with the server
                            DaoHelper.getInstance().saveCardGoods(updateG);
                            return response;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(new Consumer<BasePlatformResponse>() {
                            @Override
                            public void accept(BasePlatformResponse response) throws Exception {
                                switchButton.setEnabled(true);
                                // The toast text depends on the direction of the change, shown or
                                // hidden.
                                if (targetStatus == GoodsItem.Visibility.VISIBLE.getValue()) {
                                    ToastUtils.showResource(R.string.show_resource_0fb6);
                                } else {
                                    ToastUtils.showResource(R.string.show_resource_1225);
                                }
                                // The in-memory status is set only here, and the row is then
                                // redrawn so the switch shows the new state. A bus event carries
                                // the changed item to any listener.
                                cardGoods.status = targetStatus;
                                goodsAdapter.refreshItem(supplyGoodsItem);
                                RxBus.getInstance().post(EventId.MSG_ID_PID_GOODS_ORDER_GOODS_SHELF_STATUS_CHANGED, supplyGoodsItem);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // On failure the status is left alone, so after the switch is
                                // enabled again it still shows the old state.
                                switchButton.setEnabled(true);
                                if (targetStatus == GoodsItem.Visibility.VISIBLE.getValue()) {
                                    ToastUtils.showErrorWithTag(PidGoodsOrderGoodsShelfManagementActivity.this, getString(R.string.show_error_with_tag_0fb5), e);
                                } else {
                                    ToastUtils.showErrorWithTag(PidGoodsOrderGoodsShelfManagementActivity.this, getString(R.string.show_error_with_tag_1224), e);
                                }
                            }
                        })
        );
    }

    /**
     * Both the result flag and the error of the sync are ignored, so the goods are loaded from
     * local data even after a failed sync.
     */
    private void verifySyncStock() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId,
                7,
                null,
                (b, e) -> {
                    dismissLoadingDialog();
                    // refreshGoods(true) opens a loading dialog of its own after this one is
                    // dismissed.
                    refreshGoods(true);
                });
    }

    /**
     * Builds the rows off the database in a callable. It collects the distinct goods ids of the
     * stored detail and fetches those goods in one query. Each card good is then paired with its
     * goods record by id.
     */
    private void loadGoods(boolean loading) {
        activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (loading) showLoadingDialog();
        addDisposable(
                ApiCompose.create(() -> {
                    List<SupplyGoodsItem> ret = new ArrayList<>();
                    // A detail not found in the database yields an empty list, which still flows
                    // through filterGoods and clears the adapters.
                    ConsumptionDetail detail = DaoHelper.getInstance().findConsumptionDetail(consumptionDetail.getPrizeId());
                    if (null != detail) {
                        List<CardGoods> cardGoodsList = detail.getGoods();
                        if (null != cardGoodsList) {
                            List<Integer> goodIds = new ArrayList<>();
                            for (CardGoods g : cardGoodsList) {
                                // Null ids are skipped and repeats are added once. For example,
                                // ids [5, 5, 8] become [5, 8] for the query.
                                if (null != g.getPgid() && !goodIds.contains(g.getPgid())) {
                                    goodIds.add(g.getPgid());
                                }
                            }
                            List<GoodsItem> gs = DaoHelper.getInstance().getGoodsItemsByMid(goodIds);
                            ArrayMap<Integer, GoodsItem> mapG = new ArrayMap<>();
                            for (GoodsItem g : gs) {
                                mapG.put(g.getMid(), g);
                            }
                            // Keeps the order of the card goods, and drops any card good that has
                            // no goods record. If only 5 exists in [5, 5, 8], two rows for 5 are
                            // built.
                            for (CardGoods g : cardGoodsList) {
                                GoodsItem gi = mapG.get(g.getPgid());
                                if (null != gi) {
                                    ret.add(new SupplyGoodsItem(gi, g));
                                }
                            }
                        }
                    }
                    return ret;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(new Consumer<List<SupplyGoodsItem>>() {
                            @Override
                            public void accept(List<SupplyGoodsItem> goodsItems) throws Exception {
                                allGoods = goodsItems;
                                if (loading) dismissLoadingDialog();
                                // An empty result only adds a toast; the list still passes through
                                // filterGoods.
                                if (goodsItems.isEmpty()) {
                                    ToastUtils.showResource(R.string.show_resource_0b51);
                                }
                                String name = null;
                                // A null key disables the text filter, so every item is grouped.
                                filterGoods(true, name, allGoods);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                ToastUtils.showError(PidGoodsOrderGoodsShelfManagementActivity.this, e);
                                if (loading) dismissLoadingDialog();
                            }
                        })
        );
    }

    /**
     * Filters by key, then zips the result with the merchant's stored kinds to build the flat
     * header-and-rows list. The result goes to the goods adapter, and the first kind is then
     * selected.
     */
    private void filterGoods(boolean loading, String key, List<SupplyGoodsItem> givenItems) {
        if (loading) showLoadingDialog();
        activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        Flowable<List<MchKindItem>> listFlowable = DaoHelper.getInstance()
                .loadKindItemsByFlag(mch_id, MchKindItem.KindType.Default.getValue(), false);
        // Dropping the previous run keeps an older, slower filter from overwriting a newer result.
        removeDisposable(filterDisposable);
        filterDisposable = Flowable.just(givenItems)
                .map(new Function<List<SupplyGoodsItem>, List<SupplyGoodsItem>>() {
                    @Override
                    public List<SupplyGoodsItem> apply(List<SupplyGoodsItem> supplyGoodsItems) throws Exception {
                        List<SupplyGoodsItem> filterItems = new ArrayList<>();
                        for (SupplyGoodsItem wrapperItem : supplyGoodsItems) {
                            GoodsItem goodsItem = wrapperItem.goodsItem;
                            boolean inc = true;
                            // A non-empty key keeps an item when it appears in its count, its name
                            // or its nameFirstLetter; the match is case-sensitive. For example,
                            // key "3" keeps a good whose count is 13.
                            if (!TextUtils.isEmpty(key)) {
                                String p = String.valueOf(goodsItem.getCountX());
                                if (p.contains(key)
                                        || goodsItem.name.contains(key)
                                        || goodsItem.nameFirstLetter.contains(key)) {
                                    // include
                                } else {
                                    inc = false;
                                }
                            }
                            if (inc) filterItems.add(wrapperItem);
                        }
                        return filterItems;
                    }
                })
                .zipWith(listFlowable, new BiFunction<List<SupplyGoodsItem>, List<MchKindItem>, List<Object>>() {
                    // groups the goods under their main kind; goods without a known kind go last
                    @Override
                    public List<Object> apply(List<SupplyGoodsItem> supplyGoodsItems, List<MchKindItem> mchKindItems) throws Exception {
                        // Only kinds that some filtered good points to by mainKindMid reach the
                        // output, and each kind appears once.
                        ArrayMap<Long, MchKindItem> kindMap = new ArrayMap<>();
                        ArrayMap<MchKindItem, List<SupplyGoodsItem>> listArrayMap = new ArrayMap<>();
                        for (MchKindItem mchKindItem : mchKindItems) {
                            kindMap.put(mchKindItem.mid, mchKindItem);
                        }
                        List<MchKindItem> extraItems = new ArrayList<>();
                        List<SupplyGoodsItem> dirtyItems = null;
                        for (SupplyGoodsItem supplyGoodsItem : supplyGoodsItems) {
                            // A good whose main kind is not among the loaded kinds goes to
                            // dirtyItems instead of a group.
                            MchKindItem extraItem = kindMap.get(supplyGoodsItem.goodsItem.mainKindMid);
                            if (null != extraItem) {
                                if (!extraItems.contains(extraItem)) {
                                    extraItems.add(extraItem);
                                }
                                List<SupplyGoodsItem> sublist = listArrayMap.get(extraItem);
                                if (null == sublist) {
                                    sublist = new ArrayList<>();
                                    listArrayMap.put(extraItem, sublist);
                                }
                                sublist.add(supplyGoodsItem);
                            } else {
                                if (null == dirtyItems) {
                                    dirtyItems = new ArrayList<>();
                                }
                                dirtyItems.add(supplyGoodsItem);
                            }
                        }
                        // Kinds are sorted with MchKindComparator, and the goods within each group
                        // and the ungrouped goods with CountComparator.
                        extraItems.sort(new MchKindItem.MchKindComparator());
                        // Each kind header is followed by its goods, and ungrouped goods come
                        // last. For example, A with g1 and g2, B with g3, and an ungrouped g4 give
                        // [A, g1, g2, B, g3, g4].
                        List<Object> rets = new ArrayList<>();
                        for (MchKindItem mchKindItem : extraItems) {
                            List<SupplyGoodsItem> gItems = listArrayMap.get(mchKindItem);
                            if (null != gItems) {
                                gItems.sort(new SupplyGoodsItem.CountComparator());
                            }
                            rets.add(mchKindItem);
                            if (null != gItems) {
                                rets.addAll(gItems);
                            }
                        }
                        if (null != dirtyItems && dirtyItems.size() > 0) {
                            dirtyItems.sort(new SupplyGoodsItem.CountComparator());
                            rets.addAll(dirtyItems);
                        }
                        // Set before the subscriber runs, so selectKind in the subscriber sees the
                        // kinds of this run.
                        mchKindList = extraItems;
                        return rets;
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> goodsItems) throws Exception {
                        if (loading) dismissLoadingDialog();
                        goodsAdapter.refreshItem(goodsItems);
                        goodsAdapter.setLoaded(true);
                        // A null kind selects the first kind in the strip.
                        selectKind(mchKindList, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (loading) dismissLoadingDialog();
                        ToastUtils.showError(PidGoodsOrderGoodsShelfManagementActivity.this, throwable);
                    }
                });
        addDisposable(filterDisposable);
    }

    /**
     * Clears selectedKind first and then marks at most one item per pass. A null mchKindItem
     * selects index 0, provided its mid is set. Otherwise the item with an equal mid is selected.
     * Every other kind is unmarked. Without a match nothing is selected and no scroll happens.
     */
    private void selectKind(List<MchKindItem> kindItems, MchKindItem mchKindItem) {
        selectedKind = null;
        if (null != kindItems) {
            for (int i = 0; i < kindItems.size(); i++) {
                MchKindItem item = kindItems.get(i);
                if (null != item.mid && null == mchKindItem && 0 == i) {
                    item.selected = true;
                    selectedKind = item;
                } else if (null != mchKindItem && null != item.mid && item.mid.equals(mchKindItem.mid)) {
                    item.selected = true;
                    selectedKind = item;
                } else {
                    item.selected = false;
                }
            }
        }
        // The strip is always rebuilt so that the changed selected flags are drawn.
        submitKinds(kindItems, true);
        if (null != selectedKind) {
            // Looks up the header inside the goods list; a kind missing there gives -1 and the
            // list does not scroll.
            int index = goodsAdapter.getItems().indexOf(selectedKind);
            if (index != -1) {
                goodsRecycler.scrollToPosition(index);
            }
        }
    }

    /**
     * Replaces the strip's data when reset is true and appends otherwise; a null list leaves the
     * strip untouched.
     */
    private void submitKinds(List<MchKindItem> kindItems, boolean reset) {
        if (null != kindItems) {
            if (reset) {
                kindAdapter.setData(kindItems);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(kindItems);
            }
        }
    }

    private void refreshGoods(boolean loading) {
        loadGoods(loading);
    }

    /**
     * Passes the parameter under the key that onCreate reads back.
     */
    public static void start(Context context, CardOrderParamWrapper params) {
        LocalIntent intent = new LocalIntent(context, PidGoodsOrderGoodsShelfManagementActivity.class);
        intent.putLocal("key_page_param", params);
        context.startActivity(intent);
    }

}
