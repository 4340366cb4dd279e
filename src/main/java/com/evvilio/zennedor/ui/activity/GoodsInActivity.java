/*
 * Builds a list of goods-in entries for the consumption detail passed to start, then hands them to
 * the checkout screen. After a sync, kinds are loaded from the local store and shown in three
 * linked lists: picking a kind selects its first sub kind, and picking a sub kind loads that sub
 * kind's goods. Entries live in goodsInMap, keyed by goods mid, and each map value is the same
 * object as the row shown for that goods. Results from the search page and the entry edit page,
 * and removals in the delete dialog, all change that map and then call refreshTotal. refreshTotal
 * flattens the map into the sorted dataList that drives the count and checkout.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.listener.GoodsInDataAdapter;
import app.common.listener.GoodsInItemAdapter;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;
import app.log.Logger;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.pp.FoodGoodsInGoodsSearchPP;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.common.order.GoodsInCreateItemPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PoultryGoodsInParam;
import com.evvilio.poultry.model.GoodsInItem;
import com.evvilio.poultry.ui.activity.GoodsInCheckoutActivity;
import com.evvilio.poultry.ui.activity.GoodsInCreateItemActivity;

import androidx.collection.ArrayMap;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class GoodsInActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView checkoutButton;
    private TextView countView;

    /**
     * Set in initKindView; its rows call selectKind against the whole kindList.
     */
    private MchKindAdapter8 kindAdapter = null;
    private MchSubKindAdapter2 subKindAdapter = null;
    /**
     * Set only when loadKinds succeeds and null before that, in which case selectKind shows empty
     * sub kind and goods lists.
     */
    private List<MchKindItem> kindList = null;

    private ListDataAdapter goodsAdapter = null;
    private ConsumptionDetail consumptionDetail;
    /**
     * The kind whose sub kinds are on screen, written only by showSubKinds; a sub kind click is
     * ignored while it is null.
     */
    private MchKindItem selectedKind = null;

    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;

    /**
     * Read from the start intent and only passed on to the checkout screen.
     */
    private Class<?> backClass;

    /**
     * Flattened, sorted snapshot of every entry in goodsInMap, replaced as a whole by each
     * refreshTotal call and null until the first one.
     */
    private List<GoodsInItem.GoodsInData> dataList = null;
    /**
     * Goods mid to GoodsInItem for every goods that has entries, including goods outside the
     * currently shown kind. Items are removed once their last entry is deleted.
     */
    private ArrayMap<Integer, GoodsInItem> goodsInMap = new ArrayMap<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 67: {
                    //从商品搜索页面回传值
                    if (intent == null) {
                        return;
                    }
                    LocalIntent localIntent = new LocalIntent(intent);
                    List<GoodsInItem> dataList = (List<GoodsInItem>) localIntent.getLocalForClass(FoodGoodsInGoodsSearchActivity.class, "key_goods_in_data_list");
                    // A null or empty list from the search page leaves the current entries as they
                    // are.
                    if (dataList != null && dataList.size() > 0) {
                        List<GoodsInItem> goodsInItems = dataList;
                        // The map is rebuilt from scratch, so a goods the search page no longer
                        // returns drops out of the totals.
                        goodsInMap.clear();
                        for (GoodsInItem item : goodsInItems) {
                            goodsInMap.put(item.goodsItem.getMid(), item);
                        }
                        // For each goods already shown, its entries are copied into the row's own
                        // object and that object replaces the returned one in the map, so row and
                        // map share one instance. Example: rows A and B with A and C returned
                        // gives a map of the row's A, holding A's returned entries, plus the
                        // returned C.
                        List<Object> items = goodsAdapter.getItems();
                        for (int i = 0; i < items.size(); i++) {
                            GoodsInItem one = (GoodsInItem) items.get(i);
                            GoodsInItem two = goodsInMap.get(one.goodsItem.getMid());
                            if (two != null) {
                                // Clearing before addAllData replaces the row's entries instead of
                                // appending, so returning from search twice does not duplicate
                                // them.
                                one.clear();
                                one.addAllData(two.getDataList());
                                goodsInMap.put(one.goodsItem.getMid(), one);
                            }
                        }
                        goodsAdapter.notifyDataSetChanged();
                        refreshTotal();
                    }
                }
                break;
                case 35: {
                    //从入库明细编辑页面回传值
                    if (intent == null) {

                        return;
                    }
                    LocalIntent localIntent = new LocalIntent(intent);
                    GoodsInItem.GoodsInData item = (GoodsInItem.GoodsInData) localIntent.getLocalForClass(GoodsInCreateItemActivity.class, "key_goods_in_data");
                    // An entry without a goods cannot be matched to a row and is dropped.
                    if (item == null || item.goodsItem == null) {
                        return;
                    }
                    GoodsInItem goodsInItem = null;
                    List<Object> items = goodsAdapter.getItems();
                    // Finds the shown row for the edited goods by mid; if that goods is not in the
                    // current list, the result is ignored.
                    for (int i = 0; i < items.size(); i++) {
                        GoodsInItem one = (GoodsInItem) items.get(i);
                        if (item.goodsItem.getMid().equals(one.goodsItem.getMid())) {
                            goodsInItem = one;
                            break;
                        }
                    }
                    if (goodsInItem != null) {
                        // When indexOfData finds the entry, it is overwritten at that index;
                        // otherwise it is a new entry and is appended.
                        int index = goodsInItem.indexOfData(item);
                        if (index >= 0) {
                            goodsInItem.getDataList().set(index, item);
                        } else {
                            goodsInItem.addData(item);
                        }
                        // Putting the item back makes a goods that just got its first entry count
                        // in refreshTotal.
                        goodsInMap.put(goodsInItem.goodsItem.getMid(), goodsInItem);
                        goodsAdapter.refreshItem(goodsInItem);
                        refreshTotal();
                    }
                }
                break;
            }

        }
    }

    /**
     * Skips empty items and counts entries, not goods: A with two entries and B with one gives a
     * count of 3. Checkout is enabled only when a consumption detail exists and at least one entry
     * is present.
     */
    private void refreshTotal() {
        // A new list is built on each call, so lists handed out earlier keep their old contents.
        List<GoodsInItem.GoodsInData> dataList = new ArrayList<>();
        for (GoodsInItem item : goodsInMap.values()) {
            if (!item.isEmpty()) {
                dataList.addAll(item.getDataList());
            }
        }
        Collections.sort(dataList, new GoodsInItem.GoodsInDataComparator());
        this.dataList = dataList;
        countView.setText(String.valueOf(this.dataList.size()));
        checkoutButton.setEnabled(consumptionDetail != null && dataList.size() > 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_in);
        LocalIntent intent = new LocalIntent(getIntent());
        // Both preference values must be read before initViews and reloadData, because the goods
        // adapter uses activityBrief and reload uses both.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // May be null; the manage button then only shows a hint and checkout stays disabled.
        consumptionDetail = (ConsumptionDetail) intent.getLocal("key_consumption_detail");
        backClass = (Class<?>) intent.getLocal("key_back_cls");
        initData();
        initViews();
        reloadData();
    }

    private void initData() {

    }

    protected void reloadData() {
        // Runs refreshTotal first so the count reads 0 and checkout is disabled while kinds load;
        // it needs the views that initViews found.
        refreshTotal();
        reload(true);
    }

    private void initViews() {

        titleView = findViewById(R.id.title);
        checkoutButton = findViewById(R.id.poultry_medicine_clear);
        countView = findViewById(R.id.poultry_medicine_count);

        // Goods rows send their clicks to the same onClick through the adapter built in
        // initGoodsView.
        setDebouncedClickById(R.id.poultry_medicine_manage, this::onClick);

        initKindView();
        initSubKindView();
        initGoodsView();
    }

    private void initKindView() {
        RecyclerView kindView = findViewById(R.id.poultry_medicine_main_list);
        kindView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        kindAdapter.setOnItemClickListener(mchKindItem -> selectKind(kindList, mchKindItem));
        kindView.setAdapter(kindAdapter);
    }

    private void initSubKindView() {
        RecyclerView subKindView = findViewById(R.id.poultry_medicine_sub_list);
        subKindView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        subKindAdapter = new MchSubKindAdapter2(this);
        // Sub kinds only make sense under a shown kind, so clicks arriving before one is shown are
        // dropped.
        subKindAdapter.setOnItemClickListener(mchSubKindItem -> {
            if (selectedKind != null) {
                selectSubKind(selectedKind, mchSubKindItem);
            }
        });
        subKindView.setAdapter(subKindAdapter);
    }

    private void initGoodsView() {
        RecyclerView goodsView = findViewById(R.id.poultry_medicine_item_list);
        goodsView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        // Uses activityBrief's mode, which is why the preferences are read before initViews.
        goodsAdapter.register(GoodsInItem.class, new GoodsInItemAdapter(activityBrief.getActivityMode(), this::onClick));
        goodsView.setAdapter(goodsAdapter);
    }

    /**
     * True when at least one entry exists, as counted by the last refreshTotal.
     */
    private boolean hasData() {
        return dataList != null && dataList.size() > 0;
    }

    private void confirmExit() {
        String title = getString(R.string.goods_out_exit_title_tip);
        String tag = ConfirmDialog.TAG;
        ConfirmDialog dialog = ConfirmDialog.newInstance(title);
        // Only a positive answer closes the screen; otherwise the entries are kept.
        dialog.setResultCallback(result -> {
            if (result) {
                finish();
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * The detail and the back class travel as local extras read back in onCreate; a null detail is
     * allowed there.
     */
    public static void start(Context context, ConsumptionDetail detail, Class<?> backCls) {
        LocalIntent intent = new LocalIntent(context, GoodsInActivity.class);
        intent.putLocal("key_consumption_detail", detail);
        intent.putLocal("key_back_cls", backCls);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poultry_medicine_back: {
                // Leaving with entries asks for confirmation; with none the screen closes at once.
                if (hasData()) {
                    confirmExit();
                } else {
                    finish();
                }
            }
            break;
            case R.id.poultry_medicine_manage: {
                // The search needs the detail's prize id, so it is refused without a detail.
                if (consumptionDetail == null) {
                    ToastUtils.showResource(R.string.consumption_detail_empty_hint);
                    return;
                }
                FoodGoodsInGoodsSearchPP app = new FoodGoodsInGoodsSearchPP();
                app.pid = consumptionDetail.getPrizeId();
                // Sends a copy of the map's values so the search page sees every goods that
                // already has entries; its result comes back to onActivityResult.
                app.billingList = new ArrayList<>(goodsInMap.values());
                FoodGoodsInGoodsSearchActivity.start(this, app);
            }
            break;
            case R.id.get_tag_05fc: { // the goods card that GoodsInItemAdapter tags
                GoodsInItem item = (GoodsInItem) v.getTag();
                // A goods card starts a new entry that carries only the goods. When the edit page
                // returns it, indexOfData does not find it among the item's entries, so it is
                // appended.
                GoodsInItem.GoodsInData data = new GoodsInItem.GoodsInData();
                data.goodsItem = item.goodsItem;
                GoodsInCreateItemPP pp = new GoodsInCreateItemPP();
                pp.goodsInData = data;
                pp.remark = consumptionDetail.getPrizeId();
                GoodsInCreateItemActivity.start(this, pp);
            }
            break;
            case R.id.tag: {
                // A tapped entry is passed as is for editing, so on return indexOfData can locate
                // it and the edited copy replaces it.
                GoodsInItem.GoodsInData item = (GoodsInItem.GoodsInData) v.getTag();
                GoodsInCreateItemPP pp = new GoodsInCreateItemPP();
                pp.goodsInData = item;
                pp.remark = consumptionDetail.getPrizeId();
                GoodsInCreateItemActivity.start(this, pp);
            }
            break;
            case R.id.poultry_medicine_clear: {
                PoultryGoodsInParam materialParam = new PoultryGoodsInParam();
                // Checkout receives the current sorted dataList and the GoodsInBilling type, the
                // same type queryGoods uses to list recently used goods.
                materialParam.cardInfo = consumptionDetail;
                materialParam.dataList = dataList;
                materialParam.commonType = CommonUsedGoodsItem.CommonType.GoodsInBilling.getValue();
                GoodsInCheckoutActivity.start(this, materialParam, backClass);
            }
            break;
            case R.id.poultry_medicine_select: {
                showDeleteDialog(dataList);
            }
            break;
        }
    }

    /**
     * Each tap removes the tapped entry from the dialog and from its GoodsInItem. An item left
     * empty is dropped from the map, its row is refreshed, and refreshTotal updates the count and
     * the checkout button.
     */
    private void showDeleteDialog(List<GoodsInItem.GoodsInData> dataList) {
        String title = getString(R.string.consumption_goods_data_megtype);
        String tag = SelectListDialog.TAG;
        SelectListDialog dialog = SelectListDialog.newInstance(title);
        dialog.initAdapter(GoodsInItem.GoodsInData.class, new GoodsInDataAdapter(v -> {
            GoodsInItem.GoodsInData data = (GoodsInItem.GoodsInData) v.getTag();
            dialog.getAdapter().removeItem(data);
            GoodsInItem item = goodsInMap.get(data.goodsItem.getMid());
            if (item != null) {
                item.removeData(data);
                if (item.isEmpty()) {
                    goodsInMap.remove(data.goodsItem.getMid());
                }
                goodsAdapter.refreshItem(item);
            }
            refreshTotal();
        }, 1), dataList);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Raw List types let this serve directly as an RxJava map function, whose apply may throw.
     * Each kind's sub kinds are replaced by the entire entry followed by its own sub kinds sorted
     * with the comparator. A kind without sub kinds therefore still has one, so selectSubKind
     * always has an index 0 to select.
     */
    static List prepareKinds(List objects) throws Exception {
        List<MchKindItem> list = objects;
        for (MchKindItem item : list) {
            List<MchKindItem.MchSubKindItem> subKindItems = new ArrayList<>();
            subKindItems.add(0, MchKindItem.MchSubKindItem.getEntireItem()); // the "entire" entry comes first.
            if (item.sub_kind != null && item.sub_kind.size() > 0) {
                item.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKindItems.addAll(item.sub_kind);
            }
            item.sub_kind = subKindItems;
        }
        return list;
    }

    /**
     * The kinds are loaded from the local store in the callback whatever the sync outcome, since
     * count and throwable are not checked.
     */
    private void reload(boolean showDialog) {
        String aid = activityBrief.getAid();
        Long mid = subShopInfo.mch_id;
        if (showDialog) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mid, 30, null, (count, throwable) -> {
            if (showDialog) {
                dismissLoadingDialog();
            }
            loadKinds();
        });
    }

    /**
     * Adds two kinds without a mid, common used at index 0 and recommended at index 1, so with no
     * selection common used is picked first. Errors are toasted and logged, and the lists keep
     * their previous contents.
     */
    private void loadKinds() {
        Long mid = subShopInfo.mch_id;
        addDisposable(
                DaoHelper.getInstance()
                        .loadKindItems(mid, MchKindItem.KindType.Default.getValue(), true)
                        .map(mchKindItems -> {
                            mchKindItems.add(0, MchKindItem.getCommonUsedItem());
                            mchKindItems.add(1, new MchKindItem(getString(R.string.common_recommended_name)));
                            return mchKindItems;
                        })
                        .map(GoodsInActivity::prepareKinds)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                mchKindItems -> {
                                    kindList = mchKindItems;
                                    selectKind(kindList, null);
                                },
                                throwable -> {
                                    ToastUtils.showError(GoodsInActivity.this, throwable);
                                    Logger.error(tag, "kindQuery", throwable);
                                })
        );
    }

    /**
     * With a null selection, only index 0 is selected and the rest are cleared. Otherwise a kind
     * matches by mid, or, for a selection with a null mid, by name when that name is the common
     * used or recommended string. Example: tapping recommended (null mid) matches index 1 by name.
     * When nothing matches, the sub kind and goods lists are emptied.
     */
    private void selectKind(List<MchKindItem> kindList, MchKindItem selectedItem) {
        MchKindItem toBeSet = null;
        if (kindList != null) {
            for (int i = 0; i < kindList.size(); ++i) {
                MchKindItem item = kindList.get(i);
                // without a selection the first kind is selected
                if (selectedItem != null || i != 0) {
                    if (selectedItem == null) {
                        item.selected = false;
                    } else if ((item.mid != null && item.mid.equals(selectedItem.mid))
                            || (selectedItem.name.equals(item.name) && selectedItem.mid == null && selectedItem.name.equals(getString(R.string.common_used_name)))
                            || (selectedItem.name.equals(item.name) && selectedItem.mid == null && selectedItem.name.equals(getString(R.string.common_recommended_name)))) {
                        item.selected = true;
                        toBeSet = item;
                    } else {
                        item.selected = false;
                    }
                } else {
                    item.selected = true;
                    toBeSet = item;
                }
            }
        }
        // The highlight is pushed to the adapter before the sub kinds and goods are reloaded.
        updateKindList(kindList);
        if (toBeSet != null) {
            selectSubKind(toBeSet, null);
        } else {
            showSubKinds(null, new ArrayList<>());
            updateGoodsList(new ArrayList<>());
        }
    }

    private void updateKindList(List<MchKindItem> kindList) {
        kindAdapter.setData(kindList);
        kindAdapter.notifyDataSetChanged();
    }

    /**
     * Same selection rule as selectKind: index 0 when nothing is given, otherwise a mid match, or
     * a name match on the all-category string for a selection whose mid is null.
     */
    private void selectSubKind(MchKindItem rootItem, MchKindItem.MchSubKindItem selectedItem) {
        List<MchKindItem.MchSubKindItem> subKindItems = rootItem.sub_kind;
        MchKindItem.MchSubKindItem toBeSet = null;
        if (subKindItems != null) {
            for (int i = 0; i < subKindItems.size(); ++i) {
                MchKindItem.MchSubKindItem subItem = subKindItems.get(i);
                // without a selection the first sub kind is selected
                if (selectedItem != null || i != 0) {
                    if (selectedItem == null) {
                        subItem.selected = false;
                    } else if ((subItem.mid != null && subItem.mid.equals(selectedItem.mid))
                            || (selectedItem.name.equals(subItem.name) && selectedItem.mid == null && selectedItem.name.equals(getString(R.string.common_all_category)))) {
                        subItem.selected = true;
                        toBeSet = subItem;
                    } else {
                        subItem.selected = false;
                    }
                } else {
                    subItem.selected = true;
                    toBeSet = subItem;
                }
            }
        }
        // Also records rootItem as selectedKind, so later sub kind clicks apply to this kind.
        showSubKinds(rootItem, subKindItems);
        if (toBeSet != null) {
            loadGoods(rootItem, toBeSet);
        } else {
            updateGoodsList(new ArrayList<>());
        }
    }

    /**
     * For the two kinds without a mid, subItem is not used; for an ordinary kind, goods are
     * filtered by main kind, sub kind and visibility.
     */
    private Flowable<List<GoodsItem>> queryGoods(MchKindItem rootItem, MchKindItem.MchSubKindItem subItem) {
        String aid = activityBrief.getAid();
        Long mid = subShopInfo.mch_id;

        // goods recently used for this consumption detail
        Flowable<List<GoodsItem>> commonUsedFlow = ApiCompose.create(() -> {
            // Ids keep the order of the stored records with duplicates removed; without a detail
            // the id list stays empty.
            List<Integer> goodsList = new ArrayList<>();
            if (consumptionDetail != null) {
                int billingType = CommonUsedGoodsItem.CommonType.GoodsInBilling.getValue().intValue();
                List<CommonUsedGoodsItem> commonUsedGoodsItems = DaoHelper.getInstance().listCommonUsedGoods(aid, mid, billingType, consumptionDetail.getPrizeId(), 300);
                for (CommonUsedGoodsItem goodsItem : commonUsedGoodsItems) {
                    if (!goodsList.contains(goodsItem.gid)) {
                        goodsList.add(goodsItem.gid);
                    }
                }
            }
            return DaoHelper.getInstance().findGoodsItemsByMids(goodsList,
                    new WhereCondition[]{GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
        });

        // visible goods of the mapped consumption detail, else of the detail itself
        Flowable<List<GoodsItem>> recommendedFlow = ApiCompose.create(() -> {
            List<GoodsItem> itemList = new ArrayList<>();
            List<CardGoods> mappingGoods = null;
            ConsumptionDetail cd = null;
            if (null != consumptionDetail) {
                // The detail is read again from the store by prize id rather than taken from the
                // intent object.
                cd = DaoHelper.getInstance().findConsumptionDetail(consumptionDetail.getPrizeId(), new WhereCondition[0]);
            }
            if (cd != null) {
                if (cd.getMappingX() != null && !TextUtils.isEmpty(cd.getMappingX().getPid())) {
                    ConsumptionDetail mappingCd = DaoHelper.getInstance().findConsumptionDetail(cd.getMappingX().getPid(), new WhereCondition[0]);
                    if (mappingCd != null) {
                        mappingGoods = mappingCd.getGoods();
                    }
                }
                // Falls back to the detail's own goods when the mapped detail is missing or has
                // none.
                if ((mappingGoods == null || mappingGoods.isEmpty()) && cd.getGoods() != null) {
                    mappingGoods = cd.getGoods();
                }
                if (mappingGoods != null) {
                    List<Integer> idList = new ArrayList<>();
                    for (CardGoods g : mappingGoods) {
                        // Keeps each distinct non-null pgid whose status equals the visible value;
                        // the goods lookup below filters on visibility again.
                        if (GoodsItem.Visibility.VISIBLE.getValue().equals(g.status) && g.getPgid() != null && !idList.contains(g.getPgid())) {
                            idList.add(g.getPgid());
                        }
                    }
                    itemList.addAll(DaoHelper.getInstance().findGoodsItemsByMids(idList,
                            new WhereCondition[]{GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())}));
                }
            }
            return itemList;
        });

        // Both flows are built before this check; the kind decides which one is returned.
        if (rootItem.isCommonUsedItem(this)) {
            return commonUsedFlow;
        }

        if (rootItem.isRecommendedItem(this)) {
            return recommendedFlow;
        }

        List<WhereCondition> filters = new ArrayList<>();
        filters.add(GoodsItemDao.Properties.MainKindMid.eq(rootItem.mid));
        // A null sub kind mid, as with the entire entry, leaves out the sub kind filter and so
        // lists the whole main kind.
        Long subKindMid = subItem.mid;
        if (subKindMid != null) {
            filters.add(GoodsItemDao.Properties.SubKindMid.eq(subKindMid));
        }
        filters.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        WhereCondition[] conditions = filters.toArray(new WhereCondition[0]);

        return DaoHelper.getInstance().fetchGoodsItems(mid, 1, conditions);
    }

    private void loadGoods(MchKindItem rootItem, MchKindItem.MchSubKindItem subItem) {
        addDisposable(
                queryGoods(rootItem, subItem)
                        .map(goodsItems -> {
                            List<GoodsInItem> objects = new ArrayList<>();
                            for (GoodsItem item : goodsItems) {
                                GoodsInItem oldItem = goodsInMap.get(item.getMid());
                                GoodsInItem newItem = new GoodsInItem(item);
                                // Goods without entries are shown but not added to the map, so
                                // they do not count in refreshTotal.
                                if (oldItem != null && !oldItem.isEmpty()) {
                                    for (GoodsInItem.GoodsInData data : oldItem.getDataList()) {
                                        data.goodsItem = item;
                                        newItem.addData(data);
                                    }
                                    goodsInMap.put(item.getMid(), newItem);
                                }
                                objects.add(newItem);
                            }
                            return objects;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                goodsInItems -> updateGoodsList(goodsInItems),
                                throwable -> ToastUtils.showError(GoodsInActivity.this, throwable))
        );

    }

    private void updateGoodsList(List<GoodsInItem> goodsItems) {
        goodsAdapter.setItems(goodsItems);
    }

    /**
     * Expects consumptionDetail to be set. Goods are limited to the detail's pgids with duplicates
     * removed: pgids 5, 5, 7 give an in-filter on 5 and 7. Kind filters are added only for
     * non-null mids.
     */
    private List<WhereCondition> buildFilters(MchKindItem rootItem, MchKindItem.MchSubKindItem subItem) {
        List<WhereCondition> conditions = new ArrayList<>();
        if (rootItem != null && rootItem.getMid() != null) {
            conditions.add(GoodsItemDao.Properties.MainKindMid.eq(rootItem.getMid()));
        }
        if (subItem != null && subItem.getMid() != null) {
            conditions.add(GoodsItemDao.Properties.SubKindMid.eq(subItem.getMid()));
        }

        List<CardGoods> cGoodsList = consumptionDetail.getGoods();
        List<Integer> gidList = new ArrayList<>();
        if (cGoodsList != null) {
            for (CardGoods g : cGoodsList) {
                if (!gidList.contains(g.pgid)) {
                    gidList.add(g.pgid);
                }
            }
        }

        conditions.add(GoodsItemDao.Properties.Mid.in(gidList));
        return conditions;
    }

    /**
     * A null rootItem clears selectedKind, which blocks sub kind clicks until a kind is shown
     * again.
     */
    private void showSubKinds(MchKindItem rootItem, List<MchKindItem.MchSubKindItem> subKinds) {
        selectedKind = rootItem;
        subKindAdapter.setData(subKinds);
        subKindAdapter.notifyDataSetChanged();
    }

}
