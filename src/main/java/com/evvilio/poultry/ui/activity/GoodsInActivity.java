/*
 * Shows a goods-in screen where the user picks a main kind, then a sub kind, and sees matching
 * goods from the local database, adding or editing per-goods entries through a separate create
 * screen. The shared state is itemMap, keyed by goods mid, which holds the GoodsInItem of each
 * goods that has entries. refreshSummary flattens and sorts those entries into selectedData, which
 * drives the count label, the checkout button, the delete dialog and the checkout payload.
 * onCreate reads the page parameter and builds views, then initData loads the print unit and runs
 * a sync whose callback loads kinds; choosing a kind selects a sub kind, which runs a goods query.
 * Results from the search and create screens are merged back into itemMap and the list adapter.
 */
package com.evvilio.poultry.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.common.order.GoodsInCreateItemPP;
import com.evvilio.common.order.GoodsInPageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.ApiComposeSingle;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PoultryGoodsInParam;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.GoodsInItem;
import com.evvilio.poultry.model.params.GoodsInPP;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.common.listener.GoodsInDataAdapter;
import app.common.listener.GoodsInItemAdapter;

import app.log.Logger;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class GoodsInActivity extends BaseActivity implements View.OnClickListener {
    private MchKindAdapter8 kindAdapter = null;
    private MchSubKindAdapter2 subKindAdapter = null;
    /**
     * Holds the goods rows; onActivityResult casts every item it returns to GoodsInItem, so only
     * that row type may be placed in it.
     */
    private ListDataAdapter multiAdapter = null;
    private GoodsInItemAdapter<GoodsInItem> goodsItemAdapter = null;
    private TextView countView;
    private TextView checkoutButton;

    private GoodsInPageParam pageParam;
    /**
     * Passed unchanged to GoodsInCheckoutActivity.start when checking out.
     */
    private Class<?> checkoutClass;
    /**
     * When null, the checkout button stays disabled and the common-used goods lookup collects no
     * ids.
     */
    private ConsumptionDetail consumption;
    private ActivityBrief memberActivity;
    private SubShopInfo subShopInfo;
    /**
     * Filled asynchronously by loadSerialNo and null until then. It is handed to the row adapter
     * as the unit, to the search screen as remark and to the create screen as dateText.
     */
    private String serialNo;

    private List<MchKindItem> kindList = null;
    /**
     * Set only through showSubKinds; while null, sub-kind clicks are ignored.
     */
    private MchKindItem selectedKind = null;

    /**
     * Replaced with a fresh list on each refreshSummary, so it spans entries from every kind, not
     * just the visible rows.
     */
    private List<GoodsInItem.GoodsInData> selectedData = null;
    /**
     * Goods mid to row. loadGoods and the result merges repoint entries at the row instance shown
     * in the adapter, so edits to a row are seen through the map. The delete dialog drops a goods
     * once its last entry is removed.
     */
    private androidx.collection.ArrayMap<Integer, GoodsInItem> itemMap = new androidx.collection.ArrayMap<>();
    private TextView titleView;

    /**
     * Rebuilds the summary from itemMap. Example: two goods holding 2 and 1 entries give a count
     * text of "3".
     */
    private void refreshSummary() {
        List<GoodsInItem.GoodsInData> dataList = new ArrayList<>();
        for (GoodsInItem item : itemMap.values()) {
            if (!item.isEmpty()) {
                dataList.addAll(item.getDataList());
            }
        }

        // Sorting gives the delete dialog and the checkout payload a fixed order, independent of
        // the map's iteration order.
        Collections.sort(dataList, new GoodsInItem.GoodsInDataComparator());
        selectedData = dataList;

        countView.setText(String.valueOf(selectedData.size()));

        // Checkout needs both a consumption detail and at least one entry.
        checkoutButton.setEnabled(consumption != null && hasSelectedData());
    }

    /**
     * Null-safe so it can be called before the first refreshSummary has assigned the list.
     */
    private boolean hasSelectedData() {
        return selectedData != null && selectedData.size() > 0;
    }

    private void initGoodsRecycler() {
        RecyclerView mGoodsRecycler = findViewById(R.id.recycler_goods);
        mGoodsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        multiAdapter = new ListDataAdapter();
        // Reads the activity mode from memberActivity, so this must run after onCreate has loaded
        // it. Row clicks are routed into this activity's onClick.
        goodsItemAdapter = new GoodsInItemAdapter<>(memberActivity.getActivityMode(), this::onClick);
        // Registers the goods row adapter as the view type for GoodsInItem rows in the multi-type
        // adapter.
        multiAdapter.replaceExistingItem(GoodsInItem.class, goodsItemAdapter);
        mGoodsRecycler.setAdapter(multiAdapter);
    }

    private void initKindRecycler() {
        RecyclerView mKindRecycler = findViewById(R.id.recycler_kind);
        mKindRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // A kind click reruns selection against the full kind list, which in turn selects that
        // kind's first sub kind.
        kindAdapter.setOnItemClickListener(item -> selectKind(kindList, item));
        mKindRecycler.setAdapter(kindAdapter);
    }

    private void initSubKindRecycler() {
        RecyclerView mSubRecycler = findViewById(R.id.recycler_sub_kind);
        mSubRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        subKindAdapter = new MchSubKindAdapter2(this);
        // Clicks do nothing until a kind has been shown, because the parent kind is needed to
        // resolve the selection.
        subKindAdapter.setOnItemClickListener(item -> {
            if (selectedKind != null) {
                selectSubKind(selectedKind, item);
            }
        });
        mSubRecycler.setAdapter(subKindAdapter);
    }

    private void initPlaceholder() {
    }

    /**
     * The recyclers are built last, after the plain views, and the goods recycler depends on
     * memberActivity already being set.
     */
    private void initViews() {
        titleView = findViewById(R.id.title);
        titleView.setText(R.string.title_goods_in);
        checkoutButton = findViewById(R.id.btn_checkout);
        countView = findViewById(R.id.tv_count);
        initKindRecycler();
        initSubKindRecycler();
        initGoodsRecycler();
    }

    /**
     * Loads this shop's kinds off the main thread. The common-used kind is prepended first, so the
     * later step also gives it an entire sub kind.
     */
    private void loadKinds() {
        Long mch_id = subShopInfo.mch_id;

        // 查询种类信息
        addDisposable(DaoHelper.getInstance().loadKindItemsSingle(mch_id, true)
                .map(GoodsInActivity::addCommonUsedKind)
                .map(GoodsInActivity::addEntireSubKinds)
                .compose(ApiComposeSingle.rxIoSchedulerHelper())
                .subscribe(kinds -> {
                    kindList = kinds;

                    // Passing null selects index 0, which after the map steps is the prepended
                    // common-used kind, and that cascades into loading its goods.
                    selectKind(kindList, null);
                }, error -> {
                    ToastUtils.showError(this, error);
                    Logger.error(tag, "kindQuery", error);
                }));
    }

    /**
     * Computes the print unit from the member activity and the prize id of the consumption detail
     * in the background; any failure is only shown as a toast.
     */
    private void loadSerialNo() {
        addDisposable(ApiCompose.create(() -> UnitUtils.getPrintUnit(memberActivity, consumption.getPrizeId()))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(imeiStr -> {
                    this.serialNo = imeiStr;
                    // The adapter exists once initViews has run; the check avoids a null
                    // dereference if the result arrives without it.
                    if (goodsItemAdapter != null) {
                        goodsItemAdapter.setUnit(this.serialNo);
                    }
                }, e -> {
                    ToastUtils.showError(this, e);
                }));
    }

    private void confirmExit() {
        String dialogTag = ConfirmDialog.TAG;
        final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.text_exit_confirm));
        // The activity finishes only on a positive answer; cancelling leaves all entries in place.
        dialog.setResultCallback((ConfirmDialog.ConfirmCallback) confirmed -> {
            if (confirmed) {
                finish();
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * The parameter travels in a LocalIntent under "key_page_param", the same key onCreate reads
     * back, so the two must stay in step.
     */
    public static void start(Activity context, GoodsInPageParam pageParam) {
        LocalIntent intent = new LocalIntent(context, GoodsInActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    /**
     * Syncs the member activity and shop data, then loads kinds.
     */
    private void loadAll(boolean isNeedProgress) {
        String aid = memberActivity.getAid();
        Long mch_id = subShopInfo.mch_id;

        if (isNeedProgress) {
            showLoadingDialog();
        }

        // The callback loads kinds whether or not the sync succeeded, so the screen falls back to
        // whatever is already in the local database.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 6, null, (isSuccess, error) -> {
            // The dialog is dismissed here rather than after the kind query, so kinds may still be
            // loading once it disappears.
            if (isNeedProgress) {
                dismissLoadingDialog();
            }

            // 加载品类
            loadKinds();
        });
    }

    /**
     * Each tap in the dialog removes one entry from the dialog list and from its owning row.
     */
    private void showDeleteDialog(List<GoodsInItem.GoodsInData> itemList) {
        String title = getString(R.string.text_delete_confirm);
        final SelectListDialog dialog = SelectListDialog.newInstance(title);
        GoodsInDataAdapter adapter = new GoodsInDataAdapter(v -> {
            GoodsInItem.GoodsInData goodsInData = (GoodsInItem.GoodsInData) v.getTag();
            dialog.getAdapter().removeItem(goodsInData);

            GoodsInItem goodsItem = itemMap.get(goodsInData.goodsItem.getMid());
            if (goodsItem != null) {
                goodsItem.removeData(goodsInData);
                // An emptied goods is dropped from itemMap so that later summaries and loadGoods
                // no longer carry it.
                if (goodsItem.isEmpty()) {
                    itemMap.remove(goodsInData.goodsItem.getMid());
                }
                multiAdapter.refreshItem(goodsItem);
            }

            // Recomputes the count and the checkout state after every single removal.
            refreshSummary();
        }, 1, serialNo);

        dialog.initAdapter(GoodsInItem.GoodsInData.class, adapter, itemList);
        dialog.show(getSupportFragmentManager(), SelectListDialog.TAG);
    }

    private void showGoods(List<GoodsInItem> goodsItems) {
        multiAdapter.setItems(goodsItems);
    }

    private void showKinds(List<MchKindItem> kinds) {
        kindAdapter.setData(kinds);
        kindAdapter.notifyDataSetChanged();
    }

    /**
     * loadSerialNo and loadAll run concurrently. The first refreshSummary shows a count of 0 and
     * leaves checkout disabled until entries exist.
     */
    protected void initData() {
        loadSerialNo();

        refreshSummary();

        // 同步数据后加载品类
        loadAll(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; any other result code leaves the state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            GoodsInItem.GoodsInData goodsInData;
            switch (requestCode) {
                // Result from the search screen, read under a key tied to
                // GoodsInGoodsSearchActivity.
                case 72: {
                    if (data == null) {
                        return;
                    }
                    LocalIntent result = new LocalIntent(data);
                    List<GoodsInItem> items = (List<GoodsInItem>) result.getLocalForClass(GoodsInGoodsSearchActivity.class, "key_billing_data_list");
                    // A missing or empty list returns early, so the current selections are kept
                    // rather than cleared.
                    if (items == null || items.size() <= 0) {
                        return;
                    }

                    // The returned list becomes the whole selection and replaces the earlier map
                    // contents.
                    itemMap.clear();
                    for (GoodsInItem item : items) {
                        itemMap.put(item.goodsItem.getMid(), item);
                    }

                    // 合并搜索页返回的数据
                    List<Object> goodsModelList = multiAdapter.getItems();
                    // For each visible row, copies the returned entries into that row object and
                    // repoints the map at it. Example: returned mid 5 with 2 entries while mid 5
                    // is shown, so the row is cleared, gains both entries, and itemMap[5] becomes
                    // the row.
                    for (int i = 0; i < goodsModelList.size(); i++) {
                        GoodsInItem model = (GoodsInItem) goodsModelList.get(i);

                        GoodsInItem item = itemMap.get(model.goodsItem.getMid());
                        if (item != null) {
                            model.clear();
                            model.addAllData(item.getDataList());
                            itemMap.put(model.goodsItem.getMid(), model);
                        }
                    }

                    multiAdapter.notifyDataChanged();

                    refreshSummary();
                    break;
                }

                // Result from the create screen, carrying one entry bound to a goods.
                case 35: {
                    if (data == null) {
                        return;
                    }
                    LocalIntent addResult = new LocalIntent(data);
                    goodsInData = (GoodsInItem.GoodsInData) addResult.getLocalForClass(GoodsInCreateItemActivity.class, "key_goods_in_data");
                    if (goodsInData == null || goodsInData.goodsItem == null) {
                        return;
                    }

                    GoodsInItem newItem = null;
                    List<GoodsInItem> goodsModelList = (List<GoodsInItem>) (List) multiAdapter.getItems();
                    // Finds the visible row for the entry's goods. If that goods is not in the
                    // current list, the result is not applied.
                    for (GoodsInItem model : goodsModelList) {
                        if (goodsInData.goodsItem.getMid().equals(model.goodsItem.getMid())) {
                            newItem = model;
                            break;
                        }
                    }

                    if (newItem != null) {
                        // An entry already in the row replaces its old slot, as after an edit;
                        // otherwise it is appended as a new entry.
                        final int i = newItem.indexOfData(goodsInData);
                        if (i >= 0) {
                            newItem.getDataList().set(i, goodsInData);
                        } else {
                            newItem.addData(goodsInData);
                        }

                        itemMap.put(newItem.goodsItem.getMid(), newItem);
                        multiAdapter.refreshItem(newItem);
                        refreshSummary();
                    }

                    break;
                }
            }
        }
    }

    /**
     * Handles both the layout buttons and the adapter's row views, whose tags carry the model
     * tapped.
     */
    @Override
    public void onClick(View v) {
        GoodsInItem.GoodsInData item;
        GoodsInItem goodsModel;
        GoodsInPP goodsInPP;
        GoodsInCreateItemPP addPP;
        GoodsInCreateItemPP updPP;
        PoultryGoodsInParam billingData;
        switch (v.getId()) {
            case R.id.btn_back:
                // Asks for confirmation only when there are entries that would be lost.
                if (hasSelectedData()) {
                    confirmExit();
                } else {
                    finish();
                }
                break;

            case R.id.btn_search:
                goodsInPP = new GoodsInPP();
                goodsInPP.detail = consumption;
                goodsInPP.remark = serialNo;
                goodsInPP.goods = new ArrayList<>();
                for (GoodsInItem model : itemMap.values()) {
                    // Clones are sent, so edits on the search screen do not touch itemMap until
                    // they come back through the search-result branch.
                    goodsInPP.goods.add(model.clone());
                }
                GoodsInGoodsSearchActivity.start(this, goodsInPP);
                break;

            case R.id.btn_checkout:
                // 结算
                billingData = new PoultryGoodsInParam();
                billingData.cardInfo = consumption;
                // The summary list is passed as is, so it reflects the entries as of the last
                // refreshSummary.
                billingData.dataList = selectedData;
                billingData.commonType = CommonUsedGoodsItem.CommonType.GoodsInBilling.getValue();

                GoodsInCheckoutActivity.start(this, billingData, checkoutClass);
                break;

            case R.id.tv_delete:
                // 删除
                showDeleteDialog(selectedData);
                break;

            case R.id.get_tag_05fc: // the goods card that GoodsInItemAdapter tags
                goodsModel = (GoodsInItem) v.getTag();
                // Starts a new blank entry bound to the tapped goods; its result is appended in
                // the create-screen branch.
                item = new GoodsInItem.GoodsInData();
                item.goodsItem = goodsModel.goodsItem;
                addPP = new GoodsInCreateItemPP();
                addPP.goodsInData = item;
                addPP.remark = consumption.getPrizeId();
                addPP.dateText = serialNo;
                GoodsInCreateItemActivity.start(this, addPP);
                break;

            case R.id.tag:
                // Opens an existing entry for editing; its result replaces the matching slot in
                // the create-screen branch.
                item = (GoodsInItem.GoodsInData) v.getTag();
                updPP = new GoodsInCreateItemPP();
                updPP.goodsInData = item;
                updPP.remark = consumption.getPrizeId();
                updPP.dateText = serialNo;
                GoodsInCreateItemActivity.start(this, updPP);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_in);
        pageParam = (GoodsInPageParam) new LocalIntent(getIntent()).getLocal("key_page_param");
        // Without the page parameter no views or data are set up; the method only shows the error
        // and returns.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        // Preferences are read before initViews because the goods adapter needs the member
        // activity.
        memberActivity = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumption = pageParam.detail;
        checkoutClass = pageParam.type;
        initPlaceholder();
        initViews();
        initData();
    }

    /**
     * Marks exactly one sub kind as selected and loads its goods. A null selection picks index 0,
     * which addEntireSubKinds makes the entire item.
     */
    private void selectSubKind(MchKindItem kind, MchKindItem.MchSubKindItem selects) {
        List<MchKindItem.MchSubKindItem> subKinds = kind.sub_kind;

        MchKindItem.MchSubKindItem selectedItem = null;
        if (subKinds != null) {
            for (int i = 0; i < subKinds.size(); i++) {
                MchKindItem.MchSubKindItem subKind = subKinds.get(i);

                if (selects == null && i == 0) {
                    subKind.selected = true;
                    selectedItem = subKind;
                } else if (selects == null) {
                    subKind.selected = false;
                } else if ((subKind.mid != null && subKind.mid.equals(selects.mid))
                        ||
                        (selects.name.equals(subKind.name) && selects.mid == null && selects.name.equals(getString(R.string.text_all)))) {
                    subKind.selected = true;
                    selectedItem = subKind;
                } else {
                    subKind.selected = false;
                }
            }
        }

        showSubKinds(kind, subKinds);

        // With no match, or no sub kinds at all, the goods list is cleared instead of queried.
        if (selectedItem != null) {
            loadGoods(kind, selectedItem);
        } else {
            showGoods(new ArrayList<>());
        }
    }

    /**
     * Rebuilds the goods rows from the query and carries over any entries already held in itemMap.
     */
    private void loadGoods(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
        Flowable<List<GoodsItem>> query = buildGoodsQuery(kind, subKind);
        Flowable<List<GoodsInItem>> flowable = query.compose(ApiCompose.rxIoSchedulerHelper())
                .map(goodsList -> {
                    List<GoodsInItem> goodsModelList = new ArrayList<>();
                    for (GoodsItem goods : goodsList) {
                        GoodsInItem exists = itemMap.get(goods.getMid());
                        GoodsInItem newItem = new GoodsInItem(goods);
                        // Example: itemMap holds mid 7 with 2 entries and the query returns goods
                        // 7. Both entries are moved onto the new row and repointed at the freshly
                        // loaded goods, and itemMap[7] becomes that row.
                        if (exists != null && !exists.isEmpty()) {
                            for (GoodsInItem.GoodsInData d : exists.getDataList()) {
                                d.goodsItem = goods;
                                newItem.addData(d);
                            }

                            itemMap.put(goods.getMid(), newItem);
                        }

                        goodsModelList.add(newItem);
                    }
                    return goodsModelList;
                });
        addDisposable(flowable
                .subscribe(goodsList -> {
                    showGoods(goodsList);
                }, error -> {
                    ToastUtils.showError(this, error);
                }));
    }

    private void showSubKinds(MchKindItem kind, List<MchKindItem.MchSubKindItem> subKinds) {
        // Records the parent kind so that later sub-kind clicks can resolve against it; a null
        // kind disables those clicks.
        selectedKind = kind;
        subKindAdapter.setData(subKinds);
        subKindAdapter.notifyDataSetChanged();
    }

    /**
     * Mutates the list in place, putting the common-used kind at index 0 ahead of the loaded
     * kinds.
     */
    static List addCommonUsedKind(List list) throws Exception {
        MchKindItem common = MchKindItem.getCommonUsedItem();
        list.add(0, common);
        return list;
    }

    /**
     * Gives every kind a new sub-kind list with the entire item first, followed by the kind's own
     * sub kinds after sorting. A kind with null or no sub kinds ends up with only the entire item.
     */
    static List addEntireSubKinds(List list) throws Exception {
        for (MchKindItem kind : (List<MchKindItem>) list) {
            // 添加全部选项
            List<MchKindItem.MchSubKindItem> subKindItems = new ArrayList<>();
            MchKindItem.MchSubKindItem subKindItem = MchKindItem.MchSubKindItem.getEntireItem();
            subKindItems.add(0, subKindItem);

            if (kind.sub_kind != null && kind.sub_kind.size() > 0) {
                Collections.sort(kind.sub_kind, new MchKindItem.MchSubKindComparator());
                subKindItems.addAll(kind.sub_kind);
            }

            kind.sub_kind = subKindItems;
        }

        return list;
    }

    /**
     * Marks exactly one kind as selected and cascades to its sub kinds. A null selection picks
     * index 0.
     */
    private void selectKind(List<MchKindItem> kinds, MchKindItem selects) {
        MchKindItem selectedItem = null;
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); i++) {
                MchKindItem kind = kinds.get(i);

                if (selects == null && i == 0) {
                    kind.selected = true;
                    selectedItem = kind;
                } else if (selects == null) {
                    kind.selected = false;
                } else if ((kind.mid != null && kind.mid.equals(selects.mid))
                        ||
                        (selects.name.equals(kind.name) && selects.mid == null && selects.name.equals(getString(R.string.op_all)))
                        ||
                        (selects.name.equals(kind.name) && selects.mid == null && selects.name.equals(getString(R.string.text_common_used)))) {
                    kind.selected = true;
                    selectedItem = kind;
                } else {
                    kind.selected = false;
                }
            }
        }

        showKinds(kinds);

        if (selectedItem != null) {
            selectSubKind(selectedItem, null);
        } else {
            showSubKinds(null, new ArrayList<>());
            showGoods(new ArrayList<>());
        }
    }

    /**
     * Builds the goods query for the selected kind and sub kind.
     */
    private Flowable<List<GoodsItem>> buildGoodsQuery(MchKindItem kind, MchKindItem.MchSubKindItem selects) {
        String aid = memberActivity.getAid();
        Long mch_id = subShopInfo.mch_id;
        // Collects up to 300 common-used goods records for this member activity, shop and prize
        // id, removing duplicate ids, and loads those goods.
        final Flowable<List<GoodsItem>> query = ApiCompose.create(() -> {
            List<Integer> gids = new ArrayList<>();
            if (consumption != null) {
                // 获取常用商品
                List<CommonUsedGoodsItem> commonUsedGoods = DaoHelper.getInstance().listCommonUsedGoods(aid, mch_id, CommonUsedGoodsItem.CommonType.GoodsInBilling.getValue(), consumption.getPrizeId(), 300);

                for (CommonUsedGoodsItem item : commonUsedGoods) {
                    if (!gids.contains(item.gid)) {
                        gids.add(item.gid);
                    }
                }
            }

            return DaoHelper.getInstance().findGoodsItemsByMids(gids,
                    GoodsItemDao.Properties.Type.notIn(GoodsItem.MeasurementType.HairyBird.getValue(), GoodsItem.MeasurementType.Pig.getValue())
            );
        });

        // The common-used kind uses the id-based query; every other kind filters by kind columns
        // instead.
        if (kind.isCommonUsedItem(this)) {
            return query;
        } else {
            List<WhereCondition> wheres = new ArrayList<>();
            wheres.add(GoodsItemDao.Properties.MainKindMid.eq(kind.mid));

            // A sub kind without a mid, such as the entire item matched by name, adds no sub-kind
            // filter, so all goods of the main kind are listed.
            if (selects.mid != null) {
                wheres.add(GoodsItemDao.Properties.SubKindMid.eq(selects.mid));
            }

            wheres.add(GoodsItemDao.Properties.Type.notIn(GoodsItem.MeasurementType.HairyBird.getValue(), GoodsItem.MeasurementType.Pig.getValue()));

            WhereCondition[] wheres2 = wheres.toArray(new WhereCondition[wheres.size()]);
            return DaoHelper.getInstance().loadGoodsItemsWhere(mch_id, null, wheres2);
        }
    }
}
