/*
 * Lets the user pick goods for a card by category and submit them as one request. onCreate reads
 * the card wrapper, builds the kind and goods lists, and calls refreshAll. refreshAll syncs local
 * data and then loadKinds, which adds two pseudo-kinds ("common used", "recommended") in front and
 * selects the first. selectKind loads that kind's goods and wraps each in an AddGoodsItem,
 * reattaching data already picked for the same goods mid. Each pick is made in
 * PidGoodsOrderCreateItemActivity and merged back in onActivityResult. selectedMap, keyed by goods
 * mid, is the shared selection state; updateSelectedSummary flattens it into selectedList, which
 * drives the counter, the confirm button, the preview dialog and the cardRename submission.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.AddGoodsItem;

import app.log.Logger;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.MathUtils;
import app.util.ToastUtils;
import stock.ui.AddDataHolder;
import stock.ui.GoodsLabelHolder;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import androidx.collection.ArrayMap;

/**
 * 添加会员卡里的商品
 */

public class PidGoodsOrderAddGoodsActivity extends BaseActivity implements View.OnClickListener {


    private MchKindAdapter8 kindAdapter = null;

    /**
     * Null until loadKinds succeeds; after that, index 0 is the common-used pseudo-kind and index
     * 1 the recommended one.
     */
    private List<MchKindItem> kindList = null;
    private ListDataAdapter goodsAdapter = null;
    /**
     * Flattened, sorted copy of all AddData in selectedMap, rebuilt by updateSelectedSummary; null
     * before the first rebuild and after clearSelection.
     */
    private List<AddGoodsItem.AddData> selectedList = null;

    /**
     * Goods mid to row holding that goods' picked AddData. Entries are added only with data and
     * dropped when their row empties, so the selection survives switching kinds.
     */
    private ArrayMap<Integer, AddGoodsItem> selectedMap = new ArrayMap<Integer, AddGoodsItem>();

    private CardOrderParamWrapper pageParam;
    private ConsumptionDetail consumptionDetail;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private TextView headerView;
    private TextView confirmButton;
    private TextView countText;

    /**
     * Rebuilds the list from the map every time instead of patching it. Example: rows with 2 and 1
     * entries give a count of "3" and enable confirm; an empty map gives "0" and disables it.
     */
    private void updateSelectedSummary() {
        List<AddGoodsItem.AddData> selected = new ArrayList<>();
        AddGoodsItem[] values = selectedMap.values().toArray(new AddGoodsItem[0]);
        for (AddGoodsItem item : values) {
            if (!item.isEmpty()) {
                selected.addAll(item.getAddDataList());
            }
        }
        Collections.sort(selected, new AddGoodsItem.AddData.AddDataComparator());
        selectedList = selected;
        countText.setText(String.valueOf(selectedList.size()));
        confirmButton.setEnabled(selectedList.size() > 0);
    }

    /**
     * Null-safe, because selectedList stays null until the first summary is built.
     */
    private boolean hasSelectedData() {
        return selectedList != null && selectedList.size() > 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // Leaving with unsent picks needs confirmation; with nothing picked, the screen
                // closes at once.
                if (hasSelectedData()) {
                    confirmLeave();
                } else {
                    finish();
                }
                break;
            case R.id.show_select_list_btn:
                showItemDialog(selectedList);
                break;
            case R.id.itemRoot:
                // 打开字段详情页面
                if (consumptionDetail == null) {
                    ToastUtils.showResource(R.string.tip_no_card_selected);
                    return;
                }
                // This button's view tag is expected to hold the row's AddGoodsItem, while a label (tag)
                // carries an AddData.
                AddGoodsItem aItem = (AddGoodsItem) view.getTag();
                // A tap on a row always starts a fresh entry for that goods; onActivityResult
                // appends it unless indexOfData finds a match.
                AddGoodsItem.AddData addOp = AddGoodsItem.AddData.ofName(consumptionDetail.getPrizeId(), aItem.goodsItem);
                PidGoodsOrderCreateItemActivity.start(this, addOp);
                break;
            case R.id.right_button_txt:
                // Submission waits for confirmation, and the clicked button is passed on so
                // renameCard can disable it during the request.
                ConfirmDialog dlg = ConfirmDialog.newInstance(getString(R.string.tip_is_generate_card));
                dlg.setResultCallback((ok) -> {
                    if (ok) {
                        renameCard(consumptionDetail, selectedList, view);
                    }
                });
                dlg.showInActivity(this);
                break;
            case R.id.tag:
                consumptionDetail.getPrizeId();
                // A tap on an existing label reopens that same AddData for editing, so the result
                // can replace it in its row.
                PidGoodsOrderCreateItemActivity.start(this, (AddGoodsItem.AddData) view.getTag());
                break;

            default:
                break;
        }
    }

    private void confirmLeave() {
        ConfirmDialog dlg = ConfirmDialog.newInstance(getString(R.string.tip_is_leave_add_card_page));
        dlg.setResultCallback((ok) -> {
            if (ok) {
                finish();
            }
        });
        dlg.showInActivity(this);
    }

    /**
     * Uses the same "key_page_param" key that onCreate reads.
     */
    public static void start(Context context, CardOrderParamWrapper param) {
        LocalIntent intent = new LocalIntent(context, PidGoodsOrderAddGoodsActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivity(intent);
    }

    //////////////////////////////////////////////////////////////
    // 各控件的初始化
    //////////////////////////////////////////////////////////////


    private void initViews() {
        headerView = findViewById(org.angmarch.views.R.id.title);
        confirmButton = findViewById(R.id.right_button_txt);
        countText = findViewById(R.id.counter_text);
        // Both adapters must exist before refreshAll, because the kind and goods loads write into
        // them.
        initKindList();
        initGoodsRecycler();
    }

    private void initKindList() {
        RecyclerView recyclerView = findViewById(R.id.kind_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // A tap reselects within the current kindList, which loadKinds replaces on each reload.
        kindAdapter.setOnItemClickListener(item -> selectKind(kindList, item));
        recyclerView.setAdapter(kindAdapter);
    }


    /**
     * Loads the shop's kinds, then inserts the two pseudo-kinds at positions 0 and 1. The default
     * selection of index 0 therefore opens the common-used goods first.
     */
    private void loadKinds() {
        Long mid = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance()
                .loadKindItems(mid, MchKindItem.KindType.Default.getValue(), true)
                .map((items) -> {
                    items.add(0, MchKindItem.getCommonUsedItem());
                    items.add(1, new MchKindItem(getString(R.string.text_recommend_kind_name)));
                    return items;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((items) -> {
                            kindList = items;
                            selectKind(kindList, null);
                        }
                        , (err) -> {
                            ToastUtils.showError(this, err);
                            Logger.error(tag, "kindQuery", err);
                        }));
    }

    /**
     * 清空所有已选数据并重新选中第一个分类
     */
    private void clearSelection() {
        // Each row's data is cleared before the map is cleared, so rows still held by the goods
        // adapter lose their picks too, not just the map.
        for (AddGoodsItem item : selectedMap.values()) {
            if (!item.isEmpty()) {
                item.clear();
            }
        }
        selectedMap.clear();
        selectedList = null;
        selectKind(kindList, null);
        updateSelectedSummary();
    }

    private void setKindItems(List<MchKindItem> items) {
        kindAdapter.setData(items);
        kindAdapter.notifyDataSetChanged();
    }

    /**
     * Marks at most the matching kinds as selected, then loads the goods of the last match. A null
     * selection picks index 0. A real kind matches by equal non-null mid. The two pseudo-kinds
     * have no mid, so they match by their localized name. If nothing matches, or the list is null,
     * the goods list is emptied.
     */
    private void selectKind(List<MchKindItem> items, MchKindItem selected) {
        int selectedIndex = -1;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MchKindItem value = items.get(i);
                if (selected == null && i == 0) {
                    selectedIndex = i;
                    value.selected = true;
                } else if (selected != null) {
                    // Example: clicking the kind with mid 12 selects the row with mid 12. Clicking
                    // "recommended" (mid null) selects the row whose name equals that string.
                    if ((value.mid != null && value.mid.equals(selected.mid))
                            || (selected.name.equals(value.name)
                            && selected.mid == null && selected.name.equals(getString(R.string.text_common_used_kind_name)))
                            || (selected.name.equals(value.name)
                            && selected.mid == null && selected.name.equals(getString(R.string.text_recommend_kind_name)))) {
                        selectedIndex = i;
                        value.selected = true;
                    } else {
                        value.selected = false;
                    }
                } else {
                    value.selected = false;
                }
            }
        }

        // The adapter is updated even when no row matched, so old highlight flags are always
        // cleared on screen.
        setKindItems(items);

        if (selectedIndex != -1) {
            MchKindItem getItem = items.get(selectedIndex);
            loadGoodsOfKind(getItem);
        } else {
            setSelectedItems(new ArrayList<>());
        }
    }

    /**
     * All three sources are built on every call; the kind type decides which one is returned.
     */
    private Flowable<List<GoodsItem>> buildGoodsSource(MchKindItem item) {
        String aid = activityBrief.getAid();
        Long mid = subShopInfo.mch_id;
        //常用商品
        final Flowable<List<GoodsItem>> commonUsed = ApiCompose.<List<GoodsItem>>create(() -> {
            List<Integer> gids = new ArrayList<>();
            if (consumptionDetail != null) {
                // Up to 300 common-used records for this prize; duplicate gids are dropped in
                // first-seen order. With no card, the list stays empty.
                List<CommonUsedGoodsItem> commons = DaoHelper.getInstance().listCommonUsedGoods(aid, mid, CommonUsedGoodsItem.CommonType.Normal.getValue(), consumptionDetail.getPrizeId(), 300);
                for (CommonUsedGoodsItem item1 : commons) {
                    if (!gids.contains(item1.gid)) {
                        gids.add(item1.gid);
                    }
                }
            }
            return DaoHelper.getInstance()
                    .findGoodsItemsByMids(gids, new WhereCondition[]{GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
        });
        //门店推荐  restriction==1
        Integer restriction = 1;
        final Flowable<List<GoodsItem>> recommend = DaoHelper.getInstance()
                .loadGoodsItemsWhere(mid, restriction,
                        new WhereCondition[]{GoodsItemDao.Properties.Restriction.eq(restriction)})
                .map((items1) -> {
                    // Sorts by the current kindList order, so kindList must be loaded before this
                    // runs.
                    Collections.sort(items1, new GoodsItem.GoodsKindComparator(kindList));
                    return items1;
                });
        //当前分类
        final Flowable<List<GoodsItem>> allKind = DaoHelper.getInstance().fetchGoodsItems(mid, restriction,
                        new WhereCondition[]{GoodsItemDao.Properties.MainKindMid.eq(item.mid), GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
        if (item.isCommonUsedItem(this)) {
            return commonUsed;
        } else if (item.isRecommendedItem(this)) {
            return recommend;
        } else {
            return allKind;
        }
    }

    /**
     * Builds a fresh AddGoodsItem for each goods item. If the map already holds picks for that
     * mid, they are moved onto the new row and pointed at the newly loaded goods object, and the
     * map entry is replaced. Example: mid 7 with 2 saved entries comes back as a new row holding
     * both.
     */
    private void loadGoodsOfKind(MchKindItem item) {
        addDisposable(buildGoodsSource(item)
                .map((items) -> {
                    List<AddGoodsItem> addItems = new ArrayList<>();
                    for (GoodsItem goods : items) {
                        AddGoodsItem addItem = selectedMap.get(goods.getMid());
                        AddGoodsItem addItem1 = new AddGoodsItem(goods);
                        if (addItem != null && !addItem.isEmpty()) {
                            for (AddGoodsItem.AddData data : addItem.getAddDataList()) {
                                data.goodsItem = goods;
                                addItem1.addData(data);
                            }
                            selectedMap.put(goods.getMid(), addItem1);
                        }
                        addItems.add(addItem1);
                    }
                    return addItems;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((data) -> {
                    setSelectedItems(data);
                }, (err) -> {
                    ToastUtils.showError(this, err);
                }));
    }

    private void initGoodsRecycler() {
        RecyclerView recyclerView = findViewById(R.id.goods_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        // Row clicks are routed to onClick, which handles the itemRoot and tag ids.
        goodsAdapter.register(AddGoodsItem.class, new GoodsLabelHolder(this::onClick));
        recyclerView.setAdapter(goodsAdapter);
    }

    private void setSelectedItems(List<AddGoodsItem> items) {
        goodsAdapter.setItems(items);
    }


    /////////////////////////////////////////////
    // 更新数据接口
    /////////////////////////////////////////////

    protected void refreshAll() {
        // The summary is built first, so selectedList is non-null before any kind is loaded.
        updateSelectedSummary();
        refreshData(true);
    }

    /**
     * 同步本地数据后重新加载分类
     */
    private void refreshData(boolean refresh) {
        String tag = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (refresh) {
            showLoadingDialog();
        }
        // Whatever the sync result or exception, the callback reloads kinds; the loading dialog is
        // shown and dismissed only when refresh is true.
        SyncHelper.runSyncFlagsWithCallback(this, tag, mch_id,
                6,
                null, (result, exception) -> {
                    if (refresh) dismissLoadingDialog();
                    loadKinds();
                });
    }

    /**
     * Turns each AddData into one CardGoods marked OP_TYPE_ADD and visible; a null list gives an
     * empty goods list.
     */
    private CardUserParam buildCardUserParam(List<AddGoodsItem.AddData> dataList) {
        // 构建参数
        CardUserParam param = new CardUserParam();
        param.goods = new ArrayList<>();
        if (dataList != null) {
            for (AddGoodsItem.AddData data : dataList) {
                GoodsItem goodsItem = data.goodsItem;
                CardGoods saleCommodity = new CardGoods();
                saleCommodity.op_type = BranchItem.OP_TYPE_ADD;
                saleCommodity.name = data.getName();
                saleCommodity.pgid = goodsItem.getMid(); //商品
                saleCommodity.agentNo = data.getAgentNo();//货号
                saleCommodity.hsCode = data.getHsCode();//条码
                saleCommodity.specification = data.getSpecification(); //规格
                saleCommodity.unit = data.getUnit(); //单位
                saleCommodity.note = data.getNote();

                saleCommodity.status = GoodsItem.Visibility.VISIBLE.getValue(); //状态
                if (data.getUprice() != null) {
                    // The price is multiplied by 100 and rounded half-up to zero decimals. For
                    // example, 12.34 gives 1234. With no price, uprice is left unset.
                    saleCommodity.uprice = MathUtils.roundHalfUp(MathUtils.multiply2(data.getUprice(), 100D), 0); //价格
                }

                saleCommodity.introduce = data.getIntroduce();
                //附加标志
                List<CardGoods.WTimeField> wTimeFields = new ArrayList<>();
                //赠品
                if (data.giveAway != null && data.giveAway) {
                    wTimeFields.add(CardGoods.WTimeField.IsGiveAway);
                }
                //标准重量
                if (data.standardWeight != null && data.standardWeight) {
                    wTimeFields.add(CardGoods.WTimeField.IsStandardWeight);
                }
                saleCommodity.wTime = CardGoods.WTimeField.getData(wTimeFields);
                param.goods.add(saleCommodity);
            }
        }
        return param;
    }


    /**
     * Previews the current picks. Removing one updates the dialog, the owning row and the map,
     * then rebuilds the summary so the counter and confirm button stay in step.
     */
    private void showItemDialog(List<AddGoodsItem.AddData> data) {
        String title = getString(R.string.title_dialog_goods_preview);
        String tag = SelectListDialog.TAG;
        SelectListDialog detail = SelectListDialog.newInstance(title);
        detail.initAdapter(AddGoodsItem.AddData.class,
                new AddDataHolder(view -> {
                    AddGoodsItem.AddData tag1 = (AddGoodsItem.AddData) view.getTag();
                    detail.getAdapter().removeItem(tag1);
                    AddGoodsItem goodsItem = selectedMap.get(tag1.goodsItem.getMid());
                    if (goodsItem != null) {
                        goodsItem.removeData(tag1);
                        if (goodsItem.isEmpty()) {
                            // Dropping emptied rows keeps the rule that every map entry holds at
                            // least one pick.
                            selectedMap.remove(tag1.goodsItem.getMid());
                        }
                        goodsAdapter.refreshItem(goodsItem);
                    }
                    updateSelectedSummary();
                },1), data);

        detail.show(getSupportFragmentManager(), tag);
    }

    /**
     * 提交已选商品
     */
    private void renameCard(ConsumptionDetail card, List<AddGoodsItem.AddData> dataList, View view) {
        // The button stays disabled until either callback re-enables it, which blocks a second
        // submit during the request.
        view.setEnabled(false);
        this.showEmptyMessage((CharSequence) getString(R.string.title_submit_params));
        CardUserParam param = buildCardUserParam(dataList);
        // Sends all picks for this card's prize id in one request, using the shared token.
        addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), card.getPrizeId(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    view.setEnabled(true);
                    this.dismissPauseDialog();
                    ToastUtils.showResource(R.string.tip_card_rename_success);
                    String aId = activityBrief.getAid();
                    Long mch_id = subShopInfo.mch_id;
                    // 执行商品添加成功的回调
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_PID_GOODS_ORDER_ADD_GOODS_SUCCESS);
                    finish();
                }, (ex) -> {
                    view.setEnabled(true);
                    this.dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.text_submit_order_failed), ex);
                }));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag_pid_goods_add_activity);
        // Reads the same key that start writes.
        pageParam = (CardOrderParamWrapper) new LocalIntent(getIntent()).getLocal("key_page_param");
        // 如果没有大卡的参数,就不初始化了
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = pageParam.detail;
        this.initViews();
        this.initExtra();
        // Runs last because it needs the views, the brief and the shop info set above.
        this.refreshAll();
    }

    private void initExtra() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only results with request code 55 and RESULT_OK are merged; any other result is
            // ignored.
            if (requestCode == 55) {
                if (data == null) {
                    return;
                }
                // 刷新数据
                LocalIntent intent = new LocalIntent(data);
                // The edited entry is read under the editor class plus "key_billing_data"; a
                // missing entry or goods item is dropped.
                AddGoodsItem.AddData addData = (AddGoodsItem.AddData) intent.getLocalForClass(PidGoodsOrderCreateItemActivity.class, "key_billing_data");
                if (addData == null || addData.goodsItem == null) {
                    return;
                }
                AddGoodsItem parentItem = null;
                // 用mid查找
                for (AddGoodsItem d : (List<AddGoodsItem>) (List) goodsAdapter.getItems()) {
                    if (addData.goodsItem.getMid().equals(d.goodsItem.getMid())) {
                        parentItem = d;
                        break;
                    }
                }
                if (parentItem != null) {
                    // When indexOfData finds the entry it is replaced in place, as after a label
                    // edit; otherwise it is appended, as after a row tap.
                    int dataPosition = parentItem.indexOfData(addData);
                    // 如果存在.就替换
                    if (dataPosition >= 0) {
                        parentItem.getAddDataList().set(dataPosition, addData);
                    } else {
                        parentItem.addData(addData);
                    }
                    // Putting the row into the map records it even on its first pick, keyed by the
                    // same mid loadGoodsOfKind uses.
                    selectedMap.put(parentItem.goodsItem.getMid(), parentItem);
                    goodsAdapter.refreshItem(parentItem);
                    // 更新已选数量
                    updateSelectedSummary();
                }
            }
        }
    }
}
