/*
 * Collects hairy bird goods-in entries for an optional consumption detail before checkout.
 * onCreate reads that detail and a back class from LocalIntent and builds the kind and goods
 * lists, then refreshAll runs a sync and loads the Material kinds with a common-used kind placed
 * first. Choosing a kind loads HairyBird goods, either from common-used history or by main kind.
 * Entries created or edited in GoodsInCreateItemActivity come back through onActivityResult and
 * are kept in goodsInMap by goods mid. refreshGoodsInList flattens that map into goodsInList,
 * which drives the count, the checkout button, the review dialog and the checkout parameters.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.poultry.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.common.order.GoodsInCreateItemPP;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PoultryGoodsInParam;
import com.evvilio.poultry.model.GoodsInItem;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;
import app.common.listener.GoodsInDataAdapter;
import app.common.listener.GoodsInItemAdapter;
import app.log.Logger;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class HairyBirdGoodsInActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private MchKindAdapter8 kindAdapter = null;
    private List<MchKindItem> kinds = null;

    private ListDataAdapter goodsAdapter = null;
    /**
     * Flattened, sorted copy of every entry in goodsInMap; rebuilt by refreshGoodsInList and never
     * edited directly.
     */
    private List<GoodsInItem.GoodsInData> goodsInList = null;

    /**
     * Goods mid to its GoodsInItem and entries; survives kind switches, so entries stay when a
     * different kind is shown and are put back on the rows when the goods are reloaded.
     */
    private androidx.collection.ArrayMap<Integer, GoodsInItem> goodsInMap = new androidx.collection.ArrayMap<>();

    /**
     * May be null; then the common-used goods list comes out empty and checkout stays disabled.
     */
    private ConsumptionDetail consumptionDetail;

    /**
     * Not used here; only passed on to the checkout screen.
     */
    private Class<?> backClass;

    private TextView titleView;
    private TextView checkoutButton;
    private TextView countView;

    /**
     * Items without entries are skipped; for example two goods holding 2 and 1 entries give a
     * count of 3. Checkout is enabled only when there is a consumption detail and at least one
     * entry.
     */
    private void refreshGoodsInList() {
        List<GoodsInItem.GoodsInData> dataList = new ArrayList<>();
        for (GoodsInItem goodsInItem : goodsInMap.values()) {
            if (!goodsInItem.isEmpty()) {
                dataList.addAll(goodsInItem.getDataList());
            }
        }
        Collections.sort(dataList, new GoodsInItem.GoodsInDataComparator());
        goodsInList = dataList;
        countView.setText(String.valueOf(goodsInList.size()));

        checkoutButton.setEnabled(consumptionDetail != null && goodsInList.size() > 0);
    }

    private boolean hasGoods() {
        return goodsInList != null && goodsInList.size() > 0;
    }

    /**
     * Attaches the click listener to the kindAdapter field rather than to the parameter, so it
     * relies on initKindRecycler assigning that field before calling.
     */
    private void initRecyclerView(int id, MchKindAdapter8 mchKindAdapter) {
        RecyclerView recyclerView = findViewById(id);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mchKindAdapter);

        MchKindAdapter8 adapter = kindAdapter;
        adapter.setOnItemClickListener(this::onKindClick);
        kindAdapter = adapter;
    }

    private void initRecyclerView(int id, ListDataAdapter listDataAdapter) {
        RecyclerView recyclerView = findViewById(id);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(listDataAdapter);
    }

    private void initGoodsRecycler() {
        goodsAdapter = new ListDataAdapter();
        // Rows follow the member card's activity mode, and their clicks go to onClick.
        GoodsInItemAdapter itemAdapter = new GoodsInItemAdapter(activityBrief.getActivityMode(), this::onClick);
        goodsAdapter.replaceExistingItem(GoodsInItem.class, itemAdapter);
        initRecyclerView(R.id.top_goods_recycler_0414, goodsAdapter);
    }

    private void initKindRecycler() {
        kindAdapter = new MchKindAdapter8(this);
        initRecyclerView(R.id.kind_recycler_view_061c, kindAdapter);
    }

    private void initNothing() {

    }

    private void initViews() {
        titleView = findViewById(org.angmarch.views.R.id.title);
        titleView.setText(R.string.title_view_text_074e);

        checkoutButton = findViewById(R.id.checkout_button_0723);
        countView = findViewById(R.id.count_view_01a0);

        initKindRecycler();
        initGoodsRecycler();
    }

    /**
     * Material kinds for the current shop; addCommonItem puts the common-used kind first, and
     * selectKind with no choice then selects the first kind and loads its goods.
     */
    private void loadKinds() {
        Long mchnt_id = subShopInfo.mch_id;
        Disposable disposable = DaoHelper.getInstance()
                .loadKindItems(mchnt_id, MchKindItem.KindType.Material.getValue(), true)
                .map(HairyBirdGoodsInActivity::addCommonItem)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(kindItems -> {
                    kinds = kindItems;
                    selectKind(kinds, null);
                }, error -> {
                    ToastUtils.showError(this, error);
                    Logger.error(tag, "kindQuery", error);
                });
        addDisposable(disposable);
    }

    /**
     * The common-used query is built in every case but only returned for the common-used kind. It
     * reads up to 300 HairyBirdGoodsIn records for the consumption detail's prize id and removes
     * duplicate gids in first-seen order. It then loads the HairyBird goods for those ids. Any
     * other kind fetches the HairyBird goods whose main kind is that kind's mid.
     */
    private Flowable<List<GoodsItem>> buildGoodsQuery(MchKindItem kindItem) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        Flowable<List<GoodsItem>> query;
        query = ApiCompose.create(() -> {
            List<Integer> gidList = new ArrayList<>();
            if (consumptionDetail != null) {
                List<CommonUsedGoodsItem> goodsItemList = DaoHelper.getInstance()
                        .listCommonUsedGoods(aid, mch_id, CommonUsedGoodsItem.CommonType.HairyBirdGoodsIn.getValue().intValue(),
                                consumptionDetail.getPrizeId(), 300);
                for (CommonUsedGoodsItem goodsItem : goodsItemList) {
                    if (!gidList.contains(goodsItem.gid)) {
                        gidList.add(goodsItem.gid);
                    }
                }
            }
            return DaoHelper.getInstance().findGoodsItemsByMids(gidList,
                    new WhereCondition[]{GoodsItemDao.Properties.Type.eq(GoodsItem.MeasurementType.HairyBird.getValue())});
        });
        if (kindItem.isCommonUsedItem(this)) {
            return query;
        }
        return DaoHelper.getInstance()
                .fetchGoodsItems(mch_id, (Integer) null,
                        new WhereCondition[]{GoodsItemDao.Properties.Type.eq(GoodsItem.MeasurementType.HairyBird.getValue()),
                        GoodsItemDao.Properties.MainKindMid.eq(kindItem.mid)});
    }

    private void loadGoods(MchKindItem item) {
        Disposable disposable = buildGoodsQuery(item)
                .map(goodsItems -> {
                    List<GoodsInItem> goodsInItems = new ArrayList<>();
                    for (GoodsItem goodsItem : goodsItems) {
                        // Every goods gets a fresh GoodsInItem; existing entries are moved onto it
                        // with their goodsItem replaced by the freshly loaded one, and the map is
                        // updated so the map and the rows share the same objects. Goods without
                        // entries are not added to the map.
                        GoodsInItem existItem = goodsInMap.get(goodsItem.getMid());
                        GoodsInItem newItem = new GoodsInItem(goodsItem);
                        if (existItem != null && !existItem.isEmpty()) {
                            for (GoodsInItem.GoodsInData inData : existItem.getDataList()) {
                                inData.goodsItem = goodsItem;
                                newItem.addData(inData);
                            }
                            goodsInMap.put(goodsItem.getMid(), newItem);
                        }
                        goodsInItems.add(newItem);
                    }
                    return goodsInItems;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsInItems -> setGoods(goodsInItems),
                        error -> ToastUtils.showError(this, error));
        addDisposable(disposable);
    }

    /**
     * Sync flags 6 for this member card and shop; the callback reloads the kinds whether or not
     * the sync reported an error.
     */
    private void refreshData(boolean needProgress) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (needProgress) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id,
                6,
                null, (syncFlags, error) -> {
                    if (needProgress) {
                        dismissLoadingDialog();
                    }
                    loadKinds();
                });
    }

    private void setGoods(List<GoodsInItem> goodsInItems) {
        goodsAdapter.refreshItem(goodsInItems);
    }

    private void setKinds(List<MchKindItem> kinds) {
        kindAdapter.setData(kinds);
        kindAdapter.notifyDataSetChanged();
    }

    /**
     * With no choice, only the first kind is selected. With a choice, kinds match by mid, or for
     * the common-used kind also by name when the mid differs or is null. Each matched kind
     * overwrites the one to load, so the last match wins. For [common, A, B], clicking B selects
     * only B and loads its goods. With no match or no kinds, the goods list is emptied.
     */
    private void selectKind(List<MchKindItem> kinds, MchKindItem selectedItem) {
        MchKindItem seletedItem = null;
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); i++) {
                MchKindItem kindItem = kinds.get(i);
                if (selectedItem != null || i != 0) {
                    if (selectedItem == null) {
                        kindItem.selected = false;
                        continue;
                    } else {
                        if (kindItem.mid == null || !kindItem.mid.equals(selectedItem.mid)) {
                            if (selectedItem.name.equals(kindItem.name) &&
                                    selectedItem.isCommonUsedItem(this)) {
                                kindItem.selected = true;
                            } else {
                                kindItem.selected = false;
                                continue;
                            }
                        } else {
                            kindItem.selected = true;
                        }
                    }
                } else {
                    kindItem.selected = true;
                }
                seletedItem = kindItem;
            }
        }
        setKinds(kinds);
        if (seletedItem != null) {
            loadGoods(seletedItem);
        } else {
            setGoods(new ArrayList<>());
        }
    }

    /**
     * Recomputes the entry list and counts first, then syncs with a loading dialog, which in turn
     * reloads the kinds and goods.
     */
    protected void refreshAll() {
        refreshGoodsInList();
        refreshData(true);
    }

    private void showGoodsDialog(List<GoodsInItem.GoodsInData> goodsList) {
        String title = getString(R.string.title_077d);
        SelectListDialog listDialog = SelectListDialog.newInstance(title);
        listDialog.initAdapter(GoodsInItem.GoodsInData.class,
                new GoodsInDataAdapter(
                        v -> {
                            GoodsInItem.GoodsInData goodsInData = (GoodsInItem.GoodsInData) v.getTag();
                            listDialog.getAdapter().removeItem(goodsInData);
                            GoodsInItem goodsInItem = goodsInMap.get(goodsInData.goodsItem.getMid());
                            if (goodsInItem != null) {
                                goodsInItem.removeData(goodsInData);
                                if (goodsInItem.isEmpty()) {
                                    goodsInMap.remove(goodsInData.goodsItem.getMid());
                                }
                                goodsAdapter.refreshItem(goodsInItem);
                            }
                            refreshGoodsInList();
                        }, 1),
                goodsList);
        listDialog.show(getSupportFragmentManager(), SelectListDialog.TAG);
    }

    private void showExitDialog() {
        String dialogTag = ConfirmDialog.TAG;
        String title = getString(R.string.title_10e8);
        ConfirmDialog.ConfirmCallback callback = confirmed -> {
            if (confirmed) {
                finish();
            }
        };
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(title);
        confirmDialog.setResultCallback(callback);
        confirmDialog.showInActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that report RESULT_OK, with request code 35 and carrying an entry that has
        // goods, are applied.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 35) {
                if (data == null) {
                    return;
                }
                LocalIntent intent = new LocalIntent(data);
                GoodsInItem.GoodsInData returnData = (GoodsInItem.GoodsInData) intent.getLocalForClass(
                        GoodsInCreateItemActivity.class, "key_goods_in_data");
                if (returnData == null || returnData.goodsItem == null) {
                    return;
                }
                GoodsInItem foundItem = null;
                // The rows are all GoodsInItem, as loadGoods builds them. A returned entry whose
                // goods is not in the kind shown at that moment is dropped.
                List<GoodsInItem> list = (List<GoodsInItem>) (List) goodsAdapter.getItems();
                for (GoodsInItem displayItem : list) {
                    if (returnData.goodsItem.getMid().equals(displayItem.goodsItem.getMid())) {
                        foundItem = displayItem;
                        break;
                    }
                }
                if (foundItem != null) {
                    // An entry already held by the item is replaced at its index, and a new one is
                    // appended.
                    int index = foundItem.indexOfData(returnData);
                    if (index >= 0) {
                        foundItem.getDataList().set(index, returnData);
                    } else {
                        foundItem.addData(returnData);
                    }
                    goodsInMap.put(foundItem.goodsItem.getMid(), foundItem);
                    goodsAdapter.refreshItem(foundItem);

                    refreshGoodsInList();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_010c:
                // Leaving with unsaved entries first asks for confirmation.
                if (hasGoods()) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;

            case R.id.show_goods_dialog_019f:
                showGoodsDialog(goodsInList);
                break;

            case R.id.get_tag_05fc: {
                GoodsInItem item = (GoodsInItem) view.getTag();
                // Starts a blank entry for the tapped goods; it only reaches the list when the
                // create screen returns it.
                GoodsInItem.GoodsInData goodsInData = new GoodsInItem.GoodsInData();
                goodsInData.goodsItem = item.goodsItem;
                GoodsInCreateItemPP addPP = new GoodsInCreateItemPP();
                addPP.goodsInData = goodsInData;
                GoodsInCreateItemActivity.start(this, addPP);
            }
            break;

            case R.id.get_tag_061e: {
                // Edits an entry already listed, taken from the view tag.
                GoodsInItem.GoodsInData goodsInData = (GoodsInItem.GoodsInData) view.getTag();
                GoodsInCreateItemPP updPP = new GoodsInCreateItemPP();
                updPP.goodsInData = goodsInData;
                GoodsInCreateItemActivity.start(this, updPP);
            }
            break;

            case R.id.checkout_button_0723: {
                // Checkout receives the consumption detail and the current flattened entry list,
                // along with the back class.
                PoultryGoodsInParam param = new PoultryGoodsInParam();
                param.cardInfo = consumptionDetail;
                param.dataList = goodsInList;
                HairyBirdGoodsInCheckoutActivity.start(this, param, backClass);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hairy_bird_goods_in_activity_0186);
        LocalIntent intent = new LocalIntent(getIntent());

        // These must be read before initViews, because the goods binder needs the member card's
        // activity mode and refreshAll needs the shop's mch_id.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = (ConsumptionDetail) intent.getLocal("key_consumption_detail");
        backClass = (Class<?>) intent.getLocal("key_back_cls");

        initNothing();
        initViews();
        refreshAll();
    }

    private void onKindClick(MchKindItem item) {
        List<MchKindItem> kindItems = kinds;
        selectKind(kindItems, item);
    }

    /**
     * Inserts the common-used kind at index 0 of the given list in place and returns that same
     * list.
     */
    static List<MchKindItem> addCommonItem(List<MchKindItem> kindItems) throws Exception {
        kindItems.add(0, MchKindItem.getCommonUsedItem());
        return kindItems;
    }

    /**
     * The detail and the back class travel as local extras under the keys that onCreate reads back
     * with getLocal.
     */
    public static void start(Context context, ConsumptionDetail detail, Class<?> backClass) {
        LocalIntent intent = new LocalIntent(context, HairyBirdGoodsInActivity.class);
        intent.putLocal("key_consumption_detail", detail);
        intent.putLocal("key_back_cls", backClass);
        context.startActivity(intent);
    }
}
