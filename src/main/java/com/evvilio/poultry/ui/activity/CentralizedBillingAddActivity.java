/*
 * Collects billing entries for one customer and returns them to the calling screen. After a sync,
 * kinds load from the local database with two synthetic kinds in front. Picking a kind and a
 * subkind queries goods and shows each one as a row. Tapping a row opens an item editor, and its
 * result is merged back into that row. Entries live in billingItemMap, keyed by goods mid, and
 * updateSummary rebuilds the flat, time-sorted billingDataList from it after each change; submit
 * wraps that list with the customer's prize id and branch as the activity result.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.zennedor.ui.adapter.BatchBillingAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.common.order.PageParam2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.pork.ui.activity.PorkBatchBillingCreateItemActivity;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.poultry.model.params.BatchBillingPP;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.MathUtils;
import app.util.ToastUtils;
import app.common.listener.BillingDataAdapter;

import app.log.Logger;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Needs a PageParam2 in the launch intent. activityBrief and subShopInfo are read from
 * PlatformPreference in onCreate, and the loading and click paths assume both are present.
 */
public class CentralizedBillingAddActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * The selected customer. While null, createBilling and row taps show a tip instead, submit
     * stays disabled, and the common-used and recommended sources yield no goods.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Kind whose subkinds are on screen; only showSubKinds sets it, and subkind clicks do nothing
     * while it is null.
     */
    private MchKindItem selectedKind;

    /**
     * Launch parameter; its label is copied into each new entry's uuid and into the submitted
     * result's extraInfo.
     */
    private PageParam2 pageParam;

    /*** 产品种类 ***/
    private MchKindAdapter8 kindAdapter = null;
    private MchSubKindAdapter2 subKindAdapter = null;
    /**
     * Kinds after prepareKinds, with the common-used item at index 0 and the recommended item at
     * index 1; null until loadKinds delivers.
     */
    private List<MchKindItem> kindList = null;

    /*** 开单列表 ***/
    private ListDataAdapter billingAdapter = null;

    private TextView submitView;

    /*** 客户/车辆名称 ***/
    private TextView usernameView;
    private TextView billingCountView;
    /**
     * Derived from billingItemMap by updateSummary, so change the map and call that method instead
     * of editing this list; null after resetBilling until updateSummary runs.
     */
    private List<BatchBillingItemX.BillingDataX> billingDataList = null;
    /**
     * Goods mid to the row item that holds that goods' billing entries. loadGoodsForSubKind and
     * request 79 store the same objects the list shows, so an edit to a row also changes what
     * updateSummary collects.
     */
    private androidx.collection.ArrayMap<Integer, BatchBillingItemX> billingItemMap = new androidx.collection.ArrayMap<>();

    /**
     * Shows the customer name, recomputes the count and submit state, then syncs and reloads kinds
     * behind a loading dialog.
     */
    protected void refreshView() {
        if (null != consumptionDetail) {
            usernameView.setText(consumptionDetail.getUsername());
        }
        updateSummary();

        // 加载产品种类
        loadData(true);
    }

    /**
     * Rebuilds the merged list on every call rather than patching it, so any change to
     * billingItemMap only needs this one call afterwards.
     */
    private void updateSummary() {
        ArrayList<BatchBillingItemX.BillingDataX> mergeList = new ArrayList<>();
        for (BatchBillingItemX billingItem : billingItemMap.values()) {
            if (!billingItem.isBillingListEmpty()) {
                mergeList.addAll(billingItem.getBillingList());
            }
        }

        // Orders entries from all goods by BillingDataX's TimeComparator, so entries of different
        // goods interleave by time instead of grouping by goods.
        mergeList.sort(new BatchBillingItemX.BillingDataX.TimeComparator());
        this.billingDataList = mergeList;

        billingCountView.setText(String.valueOf(billingDataList.size()));
        // Submit needs both a customer and at least one entry; for example, three entries with no
        // customer still leave it disabled.
        submitView.setEnabled(consumptionDetail != null && billingDataList.size() > 0);
    }

    /**
     * Also covers the null list left by resetBilling, so closing then finishes without asking.
     */
    private boolean hasBillingData() {
        return null != billingDataList && billingDataList.size() > 0;
    }

    private void initBillingList() {
        RecyclerView dataView = findViewById(R.id.billingList);
        dataView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        billingAdapter = new ListDataAdapter();
        // Rows send their clicks to onClick, which reads the BatchBillingItemX or BillingDataX
        // from the clicked view's tag.
        billingAdapter.register(BatchBillingItemX.class, new BatchBillingAdapter(this::onClick));
        dataView.setAdapter(billingAdapter);
    }

    private void initKindList() {
        RecyclerView kindView = findViewById(R.id.kindList);
        kindView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // 适配器
        kindAdapter = new MchKindAdapter8(this);
        // A kind tap re-runs selection over the whole list, so only one kind stays marked and its
        // first subkind is loaded.
        kindAdapter.setOnItemClickListener(kind -> selectKind(kindList, kind));
        kindView.setAdapter(kindAdapter);
    }

    private void initSubKindList() {
        RecyclerView subKindView = findViewById(R.id.subKindList);
        subKindView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // 适配器
        subKindAdapter = new MchSubKindAdapter2(this);
        // Reads selectedKind when the tap happens, because the subkind list always belongs to the
        // kind last shown.
        subKindAdapter.setOnItemClickListener(subKind -> {
            MchKindItem kind = selectedKind;
            if (null != kind) {
                selectSubKind(kind, subKind);
            }
        });
        subKindView.setAdapter(subKindAdapter);
    }

    private void initViews() {
        submitView = findViewById(R.id.submit);
        usernameView = findViewById(R.id.customerName);
        billingCountView = findViewById(R.id.billingCount);

        // Debounced so a quick double tap cannot open the search screen or return the result
        // twice.
        setDebouncedClickById(R.id.createBilling, this::onClick);
        setDebouncedClickById(R.id.submit, this::onClick);

        initKindList();
        initSubKindList();
        initBillingList();
    }

    /**
     * The dialog flag only controls the loading dialog; kinds are reloaded either way.
     */
    private void loadData(boolean dialog) {
        String source_aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;

        if (dialog) showLoadingDialog();
        // loadKinds runs in the callback whatever the success value, so a failed sync still shows
        // the kinds already stored locally.
        SyncHelper.runSyncFlagsWithCallback(this, source_aid, mch_id, 6,
                null, (success, error) -> {
                    if (dialog)  dismissLoadingDialog();
                    loadKinds();
                });
    }

    private void loadKinds() {
        Long sourceMch = subShopInfo.mch_id;
        // Reads default-type kinds for this sub-shop, then inserts the two synthetic kinds before
        // prepareKinds, so they also get the entire-kind subkind.
        Flowable<List> source = DaoHelper.getInstance().loadKindItemsByFlag(sourceMch, MchKindItem.KindType.Default.getValue(), true)
                .map(list -> {
                    // 增加[个人常用][商品推荐]
                    list.add(0, MchKindItem.getCommonUsedItem());
                    // Index 1 comes right after the common-used item at 0; selectKind matches both
                    // by name because their mid is null.
                    list.add(1, new MchKindItem(getString(R.string.product_recommend)));
                    return list;
                })
                // prepare kinds
                .map(CentralizedBillingAddActivity::prepareKinds);
        addDisposable(source.compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    this.kindList = list;
                    // A null selection marks index 0, the common-used kind, so that kind's goods
                    // are shown first.
                    selectKind(kindList, null);
                }, error -> {
                    ToastUtils.showError(this, error);

                    // On failure kindList keeps its previous value and the screen is not
                    // reselected.
                    Logger.error(tag, "kindQuery", error);
                }));
    }

    /**
     * Drops every entry and the customer, then reselects the first kind and recomputes, which
     * leaves submit disabled.
     */
    private void resetBilling() {
        for (BatchBillingItemX billingItem : billingItemMap.values()) {
            if (!billingItem.isBillingListEmpty()) {
                // Clears the items themselves as well as the map, because the rows on screen may
                // hold the same objects.
                billingItem.clear();
            }
        }
        billingItemMap.clear();
        billingDataList = null;
        consumptionDetail = null;

        usernameView.setText(null);
        selectKind(kindList, null);
        updateSummary();
    }

    private void confirmExit() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_norecord_exit));
        dialog.setResultCallback(confirm -> {
            if (confirm) finish();
        });
        dialog.showInActivity(this);
    }

    /**
     * Gives each kind a subkind list that starts with the entire-kind item and continues with its
     * own subkinds in comparator order; a kind with null or empty sub_kind ends up with just the
     * entire-kind item. It mutates the items and returns the same list.
     */
    static List prepareKinds(List list) throws Exception {
        for (MchKindItem kindItem : (List<MchKindItem>) list) {
            // 增加[整个品种]
            List<MchKindItem.MchSubKindItem> subKinds = new ArrayList<>();
            subKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            if (null != kindItem.sub_kind && kindItem.sub_kind.size() > 0) {
                // Sorts the kind's original list in place before copying it behind the entire-kind
                // item.
                kindItem.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKinds.addAll(kindItem.sub_kind);
            }
            kindItem.sub_kind = subKinds;
        }
        return list;
    }

    public static void start(BaseActivity activity, PageParam2 pageParam) {
        LocalIntent intent = new LocalIntent(activity, CentralizedBillingAddActivity.class);
        intent.putLocal("key_page_param", pageParam);
        // Opened for a result with request code 50; on submit the caller receives a PidAdd under
        // key_pid_add.
        activity.startActivityForResult(intent, 50);
    }

    /**
     * Marks one subkind as selected and loads its goods. A null selection marks index 0, which
     * prepareKinds made the entire-kind item. Otherwise the match is by equal non-null mid, or by
     * name when the chosen item has no mid and its name is the kind_sub_choose string. If nothing
     * matches, the subkinds are shown unmarked and the goods list is emptied.
     */
    private void selectSubKind(MchKindItem kind, MchKindItem.MchSubKindItem selectedSubKind) {
        List<MchKindItem.MchSubKindItem> subKinds = kind.sub_kind;
        MchKindItem.MchSubKindItem activeSubKind = null;

        if (subKinds != null) {
            for (int i = 0; i < subKinds.size(); ++i) {
                MchKindItem.MchSubKindItem subKind = subKinds.get(i);

                // Only the case with no selection at index 0 reaches the else branch; with no
                // selection, every later index is cleared.
                if (selectedSubKind != null || i != 0) {
                    if (selectedSubKind == null) {
                        subKind.selected = false;
                    } else if (subKind.mid != null && subKind.mid.equals(selectedSubKind.mid)
                            || selectedSubKind.name.equals(subKind.name) && selectedSubKind.mid == null
                            && selectedSubKind.name.equals(getString(R.string.kind_sub_choose))) {
                        subKind.selected = true;
                        activeSubKind = subKind;
                    } else {
                        subKind.selected = false;
                    }
                } else {
                    subKind.selected = true;
                    activeSubKind = subKind;
                }
            }
        }

        // Shown before the query so the subkind column updates at once while goods load.
        showSubKinds(kind, subKinds);
        if (null != activeSubKind) {
            loadGoodsForSubKind(kind, activeSubKind);
        } else {
            showBillingItems(new ArrayList<>());
        }
    }

    /**
     * Turns each loaded goods into a fresh row item that keeps any entries already recorded for
     * it, then replaces the goods list shown.
     */
    private void loadGoodsForSubKind(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
        addDisposable(createGoodsSource(kind, subKind).map(goodsList -> {
            List<BatchBillingItemX> itemList = new ArrayList<>();
            for (SupplyGoodsItem supplyGoods : goodsList) {
                GoodsItem item = supplyGoods.goodsItem;
                BatchBillingItemX exist = billingItemMap.get(item.getMid());

                BatchBillingItemX billingItem = new BatchBillingItemX(item);
                billingItem.cardGoods = supplyGoods.cardGoods;

                // Entries recorded earlier for this goods move to the new row and point at the
                // freshly loaded GoodsItem, and the map entry is replaced, so the row and the
                // summary share one object.
                if (null != exist && !exist.isBillingListEmpty()) {
                    // rebind to map
                    for (BatchBillingItemX.BillingDataX billingData : exist.getBillingList()) {
                        billingData.goodsItem = item;
                        billingItem.addBillingData(billingData);
                    }
                    billingItemMap.put(item.getMid(), billingItem);
                }

                itemList.add(billingItem);
            }
            return itemList;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(itemList -> showBillingItems(itemList), error -> {
            ToastUtils.showError(this, error);
        }));
    }

    /**
     * Each tap removes one entry from the dialog and from its goods' row. A goods left with no
     * entries is dropped from billingItemMap, and the count is recomputed after each removal.
     */
    private void showDeleteDialog(List<BatchBillingItemX.BillingDataX> dataList) {
        SelectListDialog dialog = SelectListDialog.newInstance(getString(R.string.delete_list_title));
        dialog.initAdapter(BatchBillingItemX.BillingDataX.class, new BillingDataAdapter(v -> {
            BatchBillingItemX.BillingDataX billingData = (BatchBillingItemX.BillingDataX)v.getTag();
            dialog.getAdapter().removeItem(billingData);

            // The entry's goods mid is the key into billingItemMap; an entry whose goods is not in
            // the map only disappears from the dialog.
            BatchBillingItemX billingItem = billingItemMap.get(billingData.goodsItem.getMid());
            if (null != billingItem) {
                billingItem.removeBillingData(billingData);

                if (billingItem.isBillingListEmpty()) {
                    // Keeps the rule that the map holds only goods that still have entries.
                    billingItemMap.remove(billingData.goodsItem.getMid());
                }
                billingAdapter.refreshItem(billingItem);
            }
            updateSummary();
        }, 1), dataList);
        dialog.show(getSupportFragmentManager(), SelectListDialog.TAG);
    }

    private void showBillingItems(List<BatchBillingItemX> billingItemList) {
        billingAdapter.setItems(billingItemList);
    }

    private void showKinds(List<MchKindItem> kindItems) {
        kindAdapter.setData(kindItems);
        kindAdapter.notifyDataSetChanged();
    }

    /**
     * Same selection rule as selectSubKind, applied to kinds. For example, with [common-used,
     * recommended, kind mid 5] and a selection of mid 5, only index 2 is marked and its first
     * subkind is loaded. With no selection, index 0 is marked.
     */
    private void selectKind(List<MchKindItem> list, MchKindItem selectedKind) {
        MchKindItem activeKind = null;

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MchKindItem kind = list.get(i);

                // The name checks let the two synthetic kinds, whose mid is null, match by their
                // label.
                if (selectedKind != null || i != 0) {
                    if (selectedKind == null) {
                        kind.selected = false;
                    } else if (kind.mid != null && kind.mid.equals(selectedKind.mid)
                            || (selectedKind.name.equals(kind.name) && selectedKind.mid == null
                            && selectedKind.name.equals(getString(R.string.kind_common_used_key)))
                            || (selectedKind.name.equals(kind.name) && selectedKind.mid == null
                            && selectedKind.name.equals(getString(R.string.product_recommend)))) {
                        kind.selected = true;
                        activeKind = kind;
                    } else {
                        kind.selected = false;
                    }
                } else {
                    kind.selected = true;
                    activeKind = kind;
                }
            }

        }

        showKinds(list);

        if (null != activeKind) {
            // A null subkind makes selectSubKind choose its entry at index 0.
            selectSubKind(activeKind, null);
        } else {
            // A null or unmatched list clears both the subkind column and the goods rows, and also
            // sets selectedKind to null.
            showSubKinds(null, new ArrayList<>());
            showBillingItems(new ArrayList<>());
        }
    }

    /**
     * Builds both synthetic sources, then returns one of them or a database query by kind and
     * subkind mid. Only the recommended source attaches CardGoods, and row taps use CardGoods to
     * prefill a new entry.
     */
    private Flowable<List<SupplyGoodsItem>> createGoodsSource(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
        String source_aid = activityBrief.getAid();
        Long source_mch = subShopInfo.mch_id;

        Flowable<List<SupplyGoodsItem>> commonUsedSource = ApiCompose.create(() -> {
            // 个人常用
            List<Integer> gids = new ArrayList<>();
            // With no customer the id list stays empty.
            if (null != consumptionDetail) {
                for (CommonUsedGoodsItem commonItem : DaoHelper.getInstance().listCommonUsedGoods(source_aid, source_mch, CommonUsedGoodsItem.CommonType.Normal.getValue(), consumptionDetail.getPrizeId(), 300)) {
                    // Keeps the first occurrence of each goods id and drops repeats.
                    if (!gids.contains(commonItem.gid)) {
                        gids.add(commonItem.gid);
                    }
                }
            }

            // Only visible goods are kept, and these rows carry no CardGoods.
            List<SupplyGoodsItem> ret = DaoHelper.getInstance().findGoodsItemsByMids(gids,
                            new WhereCondition[]{GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())})
                    .stream()
                    .map(g -> new SupplyGoodsItem(g, null))
                    .collect(Collectors.toList());
            return ret;
        });

        Flowable<List<SupplyGoodsItem>> recommendedSource = ApiCompose.create(() -> {
            // 商品推荐
            List<SupplyGoodsItem> ret = new ArrayList<>();
            ConsumptionDetail detail = this.consumptionDetail;
            if (null != detail) {
                ConsumptionDetail mappedDetail;
                List<CardGoods> goods;
                // Prefers the goods list of the consumption detail that this customer's mapping
                // pid points to, if it is found locally.
                if (detail.getMappingX() != null && !TextUtils.isEmpty(consumptionDetail.getMappingX().getPid())
                        && (mappedDetail = DaoHelper.getInstance().findConsumptionDetail(consumptionDetail.getMappingX().getPid(), new WhereCondition[0])) != null) {
                    goods = mappedDetail.getGoods();
                } else {
                    goods = null;
                }
                // Falls back to the customer's own goods when the mapped detail is missing or
                // lists no goods.
                if ((goods == null || goods.isEmpty()) && consumptionDetail.getGoods() != null) {
                    goods = consumptionDetail.getGoods();
                }
                if (goods != null) {
                    List<Integer> pgids = new ArrayList<>();
                    for (CardGoods cardGoods : goods) {
                        // Collects each distinct pgid of a visible card goods for a single lookup.
                        if (GoodsItem.Visibility.VISIBLE.getValue().equals(cardGoods.status) && cardGoods.getPgid() != null
                                && !pgids.contains(cardGoods.getPgid())) {
                            pgids.add(cardGoods.getPgid());
                        }
                    }
                    List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByMids(pgids,
                            new WhereCondition[]{GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
                    androidx.collection.SimpleArrayMap<Integer, GoodsItem> goodsMap = new androidx.collection.ArrayMap<>();
                    for (GoodsItem goodsItem : goodsItems) {
                        goodsMap.put(goodsItem.getMid(), goodsItem);
                    }
                    // Walks the card goods in their own order, so rows follow the card, and a pgid
                    // that appears twice gives two rows, each with its own CardGoods. Card goods
                    // whose goods was not found or is not visible are skipped.
                    for (CardGoods cardGoods : goods) {
                        GoodsItem goodsItem = goodsMap.get(cardGoods.getPgid());
                        if (goodsItem != null) {
                            ret.add(new SupplyGoodsItem(goodsItem, cardGoods));
                        }
                    }
                }
            }
            return ret;
        });

        // The synthetic kinds are checked first, so their subkind choice has no effect on what
        // loads.
        if (kind.isCommonUsedItem(this)) {
            return commonUsedSource;
        }
        if (kind.isRecommendedItem(this)) {
            return recommendedSource;
        }

        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(GoodsItemDao.Properties.MainKindMid.eq(kind.mid));
        Long subKindMid = subKind.mid;
        // A subkind without a mid adds no subkind filter, so the whole kind is listed.
        if (subKindMid != null) {
            conditions.add(GoodsItemDao.Properties.SubKindMid.eq(subKindMid));
        }
        conditions.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        return DaoHelper.getInstance().loadGoodsItemsWhere(source_mch, 1, conditions.toArray(new WhereCondition[0]))
                .map(goodsList -> goodsList.stream()
                        .map(g -> new SupplyGoodsItem(g, null))
                        .collect(Collectors.toList()));
    }

    private void showSubKinds(MchKindItem kind, List<MchKindItem.MchSubKindItem> subKinds) {
        // Keeps selectedKind matched to the subkinds on screen; the subkind click handler depends
        // on this.
        selectedKind = kind;
        subKindAdapter.setData(subKinds);
        subKindAdapter.notifyDataSetChanged();
    }

    private void initialize() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_billing_add);

        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (PageParam2) intent.getLocal("key_page_param");
        // Returns before the views are set up, so nothing else in the activity may run on this
        // path.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.consumptionDetail = pageParam.detail;

        initialize();
        initViews();
        refreshView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                // Asks before leaving only when there are unsaved entries.
                if (hasBillingData()) {
                    confirmExit();
                } else {
                    finish();
                }
                break;
            case R.id.createBilling:
                if (null == consumptionDetail) {
                    ToastUtils.showResource(R.string.tip_customer_required);
                    return;
                }

                BatchBillingPP searchParam = new BatchBillingPP();
                searchParam.detail = consumptionDetail;
                // Passes a copy of the map's values, so the search screen's list is separate from
                // the map; its result comes back as request 79.
                searchParam.items = new ArrayList<>(billingItemMap.values());
                RequestGBSearchActivity.start(this, searchParam);
                break;
            case R.id.setting_action:
                // The delete dialog lists the current merged entries, in time order.
                showDeleteDialog(billingDataList);
                break;
            case R.id.submit:
                // Reached only while submit is enabled, which guarantees a customer and at least
                // one entry.
                String pid = consumptionDetail.getPrizeId();
                Long branch = consumptionDetail.getBranchIdX();
                CentralizedBilling.PidAdd pidAdd = new CentralizedBilling.PidAdd(pid, branch, billingDataList);
                pidAdd.extraInfo = pageParam.getLabel();

                setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_pid_add",  pidAdd));
                finish();
                break;
            case R.id.layout_main_order_record:
                if (null == consumptionDetail) {
                    ToastUtils.showResource(R.string.tip_customer_required);
                    return;
                }

                // Tapping a goods row starts a new entry for that goods and opens the item editor
                // with it.
                BatchBillingItemX batchBillingItem = (BatchBillingItemX) view.getTag();
                String first_pid = consumptionDetail.getPrizeId();
                Long branch_id = consumptionDetail.getBranchIdX();
                BatchBillingItemX.BillingDataX newBillingData = BatchBillingItemX.BillingDataX.getInstance(activityBrief, first_pid, branch_id, batchBillingItem.goodsItem);
                // The page label goes into uuid on each new entry.
                newBillingData.uuid = pageParam.label;

                if (null != batchBillingItem.cardGoods) {
                    // For entire-zhi goods, the card unit sets the starting input mode: zhi unit
                    // means entry by zhi, piece unit means entry by piece, and any number unit
                    // means entry by weight.
                    if (batchBillingItem.goodsItem.isEntireZhi()) {
                        if (GoodsItem.WeightUnit.ZHI.getValue().equals(batchBillingItem.cardGoods.getUnit())) {
                            newBillingData.initEnterByZhi = true;
                        } else if (GoodsItem.WeightUnit.JIAN.getValue().equals(batchBillingItem.cardGoods.getUnit())) {
                            newBillingData.initEnterByPiece = true;
                        } else if (GoodsItem.NumberUnit.isNumberUnit(batchBillingItem.cardGoods.getUnit())) {
                            newBillingData.initEnterByWeight = true;
                        }
                    }
                    // Give-away and standard-weight flags are decoded from the card goods' wTime
                    // field.
                    newBillingData.initGiveAway = CardGoods.WTimeField.isGiveAway(batchBillingItem.cardGoods.getWTime());
                    newBillingData.initStandardWeightMode = CardGoods.WTimeField.isStandardWeight(batchBillingItem.cardGoods.getWTime());
                    newBillingData.goodsName = batchBillingItem.cardGoods.getName();
                    newBillingData.hsCode = batchBillingItem.cardGoods.getHsCode();
                    newBillingData.specification = batchBillingItem.cardGoods.getSpecification();
                    // A quoted price is set only when the card has an introduce text, which
                    // becomes the quotation unit; the stored price is divided by 100, so 1250
                    // becomes 12.5.
                    if (!TextUtils.isEmpty(batchBillingItem.cardGoods.getIntroduce())) {
                        newBillingData.quotationUnit = batchBillingItem.cardGoods.getIntroduce();
                        if (null != batchBillingItem.cardGoods.getUprice()) {
                            newBillingData.quotation = MathUtils.divide2(batchBillingItem.cardGoods.getUpriceX().doubleValue(), 100d);
                        }
                    }
                    newBillingData.note = batchBillingItem.cardGoods.getNote();
                }

                // Food, delivery and pork wholesale distribution modes use the pork editor; every
                // other mode uses the standard editor. onActivityResult reads from whichever
                // editor is picked by the same test.
                if (activityBrief.isFoodMode()
                        || activityBrief.isDeliveryMode()
                        || activityBrief.isPorkWholesaleDistributionMode()) {
                    PorkBatchBillingCreateItemActivity.start(this, newBillingData, first_pid);
                } else {
                    BatchBillingCreateItemActivity.startWithBillingData(this, newBillingData, first_pid);
                }
                break;
            case R.id.tag:
                String pid3 = consumptionDetail.getPrizeId();
                // Editing an entry sends the existing BillingDataX object, which onActivityResult
                // matches back by position in its row.
                BatchBillingItemX.BillingDataX billingData = (BatchBillingItemX.BillingDataX)view.getTag();

                if (activityBrief.isFoodMode()
                        || activityBrief.isDeliveryMode()
                        || activityBrief.isPorkWholesaleDistributionMode()) {
                    PorkBatchBillingCreateItemActivity.start(this, billingData, pid3);
                } else {
                    BatchBillingCreateItemActivity.startWithBillingData(this, billingData, pid3);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, so cancelling an editor or the search screen
        // changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 24:
                    if (null == data) return;
                    LocalIntent resultIntent = new LocalIntent(data);
                    BatchBillingItemX.BillingDataX newBillingData = null;
                    if (activityBrief.isFoodMode()
                       || activityBrief.isDeliveryMode()
                       || activityBrief.isPorkWholesaleDistributionMode()) {
                        newBillingData = (BatchBillingItemX.BillingDataX) resultIntent.getLocalForClass(PorkBatchBillingCreateItemActivity.class, "key_billing_data");
                    } else {
                        newBillingData = (BatchBillingItemX.BillingDataX) resultIntent.getLocalForClass(BatchBillingCreateItemActivity.class, "key_billing_data");
                    }

                    // An entry without goods cannot be placed in a row, so it is discarded.
                    if (null == newBillingData || null == newBillingData.goodsItem) return;

                    List<BatchBillingItemX> existBillingList = (List<BatchBillingItemX>) (List) billingAdapter.getItems();
                    BatchBillingItemX exist = null;
                    // Finds the row by goods mid among the rows on screen; if that goods is not
                    // shown, the result is not stored.
                    for (BatchBillingItemX existItem : existBillingList) {
                        if (newBillingData.goodsItem.getMid().equals(existItem.goodsItem.getMid())) {
                            exist = existItem;
                            break;
                        }
                    }

                    if (null != exist) {
                        // An entry already in the row is replaced in place, and a new one is
                        // appended; how indexOf matches is decided by BatchBillingItemX.
                        int index = exist.indexOf(newBillingData);
                        if (index >= 0) {
                            exist.getBillingList().set(index, newBillingData);
                        } else {
                            exist.addBillingData(newBillingData);
                        }

                        // Puts the row item into the map, or replaces it, so updateSummary counts
                        // its entries.
                        billingItemMap.put(exist.goodsItem.getMid(), exist);
                        billingAdapter.refreshItem(exist);
                        updateSummary();
                    }
                    break;
                case 79:
                    if (null == data) return;
                    LocalIntent resultIntent2 = new LocalIntent(data);
                    List<BatchBillingItemX> resultList = (List<BatchBillingItemX>) resultIntent2.getLocalForClass(RequestGBSearchActivity.class, "key_billing_data_list");
                    // An empty result leaves the current map and rows unchanged.
                    if (null == resultList || resultList.size() <= 0) return;

                    // The returned list becomes the full set of goods with entries, replacing what
                    // was there.
                    billingItemMap.clear();
                    for (BatchBillingItemX itemX : resultList) {
                        billingItemMap.put(itemX.goodsItem.getMid(), itemX);
                    }

                    List<Object> uiList = billingAdapter.getItems();
                    // Rows on screen are swapped for the returned objects with the same goods mid,
                    // so later edits change the same instances the map holds.
                    for (int i = 0; i < uiList.size(); ++i) {
                        BatchBillingItemX srcItem = (BatchBillingItemX)uiList.get(i);
                        BatchBillingItemX newItem = billingItemMap.get(srcItem.goodsItem.getMid());
                        if (newItem != null) {
                            uiList.set(i, newItem);
                        }
                    }
                    // Redraws all rows, because any of them may have been replaced.
                    billingAdapter.refresh();

                    updateSummary();
                    break;
            }
        }
    }
}
