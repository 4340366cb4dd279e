/*
 * Lets a user add goods lines to an existing sales order and submit them as an order change.
 * onCreate takes the order from the PageParam. refreshData then runs SyncHelper, after which
 * loadKinds fills the kind list and selects its first entry; choosing a kind and a sub-kind loads
 * the matching goods into the main list. Tapping a goods row or an existing line opens
 * SalesSupplyOrderCreateItemActivity, and the edited line comes back through onActivityResult,
 * which merges it into selectedItems and calls refreshSummary. Submitting turns the flattened
 * lines into an EOrderModifyMchMixParam whose totals add the new amounts onto the order's existing
 * figures, sends it, stores price items locally, posts a bus event and closes.
 */
package com.evvilio.poultry.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.zennedor.ui.adapter.SalesSupplyAdapter;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.SalesSupplyItem;
import com.evvilio.poultry.model.SalesSupplyItem.SalesSupplyData;
import com.evvilio.poultry.model.params.SalesSupplyListPP;
import com.evvilio.poultry.model.params.SalesSupplyPP;

import app.common.listener.SalesSupplyDataAdapter;
import app.log.Logger;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.IdUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.MathUtils;
import app.util.UnitUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implements the click listener so a single onClick handles the toolbar buttons and the row
 * callbacks handed to the adapters.
 */
public class PoultrySalesOrderAddGoodsActivity extends BaseActivity
		implements View.OnClickListener{

    /**
     * Shop context read from PlatformPreference in onCreate; its mch_id scopes the kind, goods and
     * sync queries.
     */
    private SubShopInfo                     subShopInfo;
    /**
     * Member card from PlatformPreference; it supplies the aid for sync, common-goods lookups and
     * price items, and is passed to the line editor.
     */
    private ActivityBrief                   memberCard;
    private MchKindAdapter8          kindAdapter                 = null;
    private MchSubKindAdapter2       subKindAdapter              = null;
    /**
     * Kinds as shown, with the common-used and recommended entries inserted at the front by
     * loadKinds; selectKind rewrites the selected flags on these objects.
     */
    private List<MchKindItem>               kindList                = null;
    /**
     * Kind whose sub-kinds are currently listed; set by showSubKinds and null until then, so
     * sub-kind taps are ignored while it is null.
     */
    private MchKindItem                     currentKind;
    /**
     * Despite its name, this adapter shows the goods of the chosen kind and sub-kind, each wrapped
     * as a SalesSupplyItem that may already carry added lines.
     */
    private ListDataAdapter                 selectedAdapter         = null;
    /**
     * Flat, sorted list of every line from every non-empty item. Only refreshSummary rebuilds it,
     * and it is passed as is to submit and to the selected-goods dialog.
     */
    private List<SalesSupplyData>           selectedData            = null;
    /**
     * Items that hold added lines, keyed by goods mid. addSupplyItems, the search result path and
     * request 34 store the same instances that the adapter shows, so row edits and the summary
     * stay in step.
     */
    private androidx.collection.ArrayMap<Integer, SalesSupplyItem> selectedItems       = new androidx.collection.ArrayMap<>();
    /**
     * Order being modified; its price and its itemSend totals are the base that buildModifyParam
     * adds to.
     */
    private OrderRecord                     orderRecord;
    private TextView titleView,submitButton,goodsCountView;
    private PageParam pageParam;
    /**
     * Pid of the order; it keys consumption details, common goods and quotation units, and is
     * passed as the remark to the line editor.
     */
    private String pid;

    /**
     * Rebuilds selectedData from selectedItems, updates the count and enables submit only when
     * there is at least one line and the order price plus the lines' amounts is not zero. For
     * example, an order priced 0 with one line of amount 0 leaves submit disabled, while the same
     * line on an order priced 500 enables it.
     */
    private void refreshSummary(){
        List<SalesSupplyData> dataList = selectedItems.values()
                .stream()
                .filter(item -> !item.isEmpty())
                .flatMap(item -> item.getDataList().stream())
                .collect(Collectors.toList());
        // Sorting gives a fixed line order for the dialog and for itemNote, instead of the map's
        // iteration order.
        dataList.sort(new SalesSupplyItem.SupplyDataKeyComparator());
        selectedData = dataList;
        goodsCountView.setText(String.valueOf(selectedData.size()));

        // 计算总价格
        int totalPrice = 0;
        for (SalesSupplyItem.SalesSupplyData dataItem : selectedData){
            totalPrice += dataItem.amount;
        }

        // 设置提交按钮状态
        boolean hasData = !selectedData.isEmpty();
        boolean priceNotZero = orderRecord.getPrice() + totalPrice != 0.0;
        submitButton.setEnabled(hasData && priceNotZero);
    }

    /**
     * The back button uses this to decide whether leaving needs confirmation; it returns false
     * before refreshSummary first runs, because selectedData starts null.
     */
    private boolean hasSelectedData() {
        return (selectedData != null && selectedData.size() > 0);
    }

    private void initSelectedList(){
        RecyclerView selectView = findViewById(R.id.v_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        selectView.setLayoutManager(layoutManager);
        selectedAdapter = new ListDataAdapter();
        // Row clicks go to this activity's onClick, which tells a goods row (item_layout) from an
        // existing line (tag) by the view id.
        selectedAdapter.register(SalesSupplyItem.class, new SalesSupplyAdapter(this::onClick));
        selectView.setAdapter(selectedAdapter);
    }

    private void initKindList(){
        RecyclerView kindView = findViewById(R.id.v_kind_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        kindView.setLayoutManager(layoutManager);
        kindAdapter = new MchKindAdapter8(this);
        // Tapping a kind reruns selectKind over the whole list, so every selected flag is reset
        // and the goods list reloads.
        kindAdapter.setOnItemClickListener( item -> {
            selectKind(kindList, item);
        });
        kindView.setAdapter(kindAdapter);
    }

    private void initSubKindList(){
        RecyclerView subKindView = findViewById(R.id.v_sub_kind_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        subKindView.setLayoutManager(layoutManager);
        subKindAdapter = new MchSubKindAdapter2(this);
        // Sub-kind taps are honoured only once a kind has been shown, since currentKind is the
        // kind the visible sub-kinds belong to.
        subKindAdapter.setOnItemClickListener(p -> {
            if (currentKind != null) {
                selectSubKind(currentKind, p);
            }
        });
        subKindView.setAdapter(subKindAdapter);
    }
    /**
     * Must run before refreshData, because refreshSummary writes to goodsCountView and
     * submitButton, and the load path uses the three adapters created here.
     */
    private void initViews(){
        titleView = findViewById(R.id.title);
        submitButton = findViewById(R.id.v_submit);
        goodsCountView = findViewById(R.id.v_count);
        setDebouncedClickById(R.id.v_search, this::onClick);

        initKindList();

        initSubKindList();

        initSelectedList();
    }

    /**
     * Reads the default-type kinds for this shop, prepends the two virtual kinds, adds the entire
     * sub-kind to every kind and then selects with a null item, which picks index 0, the
     * common-used entry, and loads its goods.
     */
    private void loadKinds(){
        Long mchId = subShopInfo.mch_id;
        Flowable<List<MchKindItem>> mchKindListFlowable = DaoHelper.getInstance().loadKindItemsByFlag(mchId,
                MchKindItem.KindType.Default.getValue(),
                true);
        addDisposable(mchKindListFlowable
                .map(list-> {
                    // The positions matter: a null selection picks index 0, so common-used goods
                    // show first. The recommended entry is later recognised by its name with a
                    // null mid.
                    list.add(0, MchKindItem.getCommonUsedItem());
                    list.add(1, new MchKindItem(getString(R.string.recommended_goods)));
                    return list;
                })
                .map(PoultrySalesOrderAddGoodsActivity::addEntireSubKinds)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<MchKindItem>>) lista -> {
                    kindList = lista;
                    selectKind(kindList, null);
                }, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(this, throwable);
                    Logger.error(tag, "kindQuery", throwable);
                }));
    }

    /**
     * Reached only from the back button when lines exist; confirming finishes without submitting,
     * so the added lines are discarded.
     */
    private void showExitDialog(){
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.tips_exit_edit_content));
        dialog.setResultCallback(isOk -> {
            if (isOk) {
                finish();
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * Passes the PageParam under key_page_param, the key onCreate reads back; the param must carry
     * the orderRecord to modify.
     */
    public static void start(BaseActivity activity, PageParam pageParam) {
        LocalIntent intent = new LocalIntent(activity, PoultrySalesOrderAddGoodsActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivity(intent);
    }

    /**
     * Runs SyncHelper for this member and shop before reading kinds from the local database. The
     * callback loads kinds whether or not the sync succeeded, so after a failure the stored data
     * is still shown.
     */
    private void loadOrderData(boolean showDialog){
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showDialog) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 6, null,
                (success, throwable) -> {
                    if (showDialog) {
                        dismissLoadingDialog();
                    }
                    loadKinds();
                });
    }

    /**
     * 修改订单
     */
    private void submitOrder(List<SalesSupplyData> dataList){
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        showEmptyMessage((CharSequence) getString(R.string.match_data));

        // Builds the modify param from the current lines and sends it with the shared token and
        // the order id. Only after the platform code check passes are the order goods price items
        // saved locally.
        addDisposable(ApiCompose.create(()-> buildModifyParam(orderRecord, dataList)) //修改订单
                .flatMap(param -> IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param) //修改订单
                        .compose(ApiCompose.handlePlatformCodeIgnoreData()) //修改订单
                        .map(response ->{
                            // Price items come from the itemNote list that was sent, so the local
                            // record matches exactly what was submitted; they are keyed by aid,
                            // shop id and the order pid.
                            List<OrderGoodsPriceItem> orderGoodsPriceItems = OrderDisplayHelper.buildOrderGoodsPriceItems(aid, String.valueOf(mchId),
                                    param.itemNote,orderRecord.getPid());
                            DaoHelper.getInstance().saveOrderGoodsPriceItems(orderGoodsPriceItems); //保存订单商品记录
                            return response;
                        })) //修改订单
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<BasePlatformResponse>)responseList ->{
                    dismissPauseDialog();
                    // Posts MSG_ID_MODIFY_ORDER_SUCCESS so bus listeners can refresh the order,
                    // then closes the screen.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);
                    finish();
                }, (Consumer<Throwable>) throwable -> {
                    // On failure the activity stays open with its lines intact, so the user can
                    // submit again.
                    ToastUtils.showError(this, throwable);
                    dismissPauseDialog();
                }));
    }

    // 每个大类的子类前加上“全部”，其余子类排序
    static List<MchKindItem> addEntireSubKinds(List<MchKindItem> list) throws Exception {
        // Gives each kind a new list that starts with the entire item, followed by its own
        // sub-kinds sorted with MchSubKindComparator; a kind with null or empty sub_kind gets only
        // the entire item. The kinds are changed in place and the same list is returned, which
        // lets loadKinds use this as a map step.
        for (MchKindItem item : list) {
            List<MchKindItem.MchSubKindItem> subKinds = new ArrayList<>();
            subKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            List<MchKindItem.MchSubKindItem> subKind = item.sub_kind;
            if (subKind != null && subKind.size() > 0) {
                // The kind's original list is sorted in place before it is copied.
                item.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKinds.addAll(item.sub_kind);
            }
            item.sub_kind = subKinds;
        }
        return list;
    }

    /**
     * Called once from onCreate. The summary runs first, which sets selectedData to an empty list
     * and disables submit; the sync and kind load follow.
     */
    protected void refreshData() {
        refreshSummary();
        loadOrderData(true);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled search or a cancelled item editor leaves
        // the current selections as they are.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Request 64 carries the full item list from SalesSupplyOrderGoodsSearchActivity,
                // which was started with clones of selectedItems.
                case 64: {
                    if (data == null)
                        return;

                    LocalIntent localIntent = new LocalIntent(data);
                    List<SalesSupplyItem> dataList = (List<SalesSupplyItem>) localIntent.getLocalForClass(SalesSupplyOrderGoodsSearchActivity.class, "key_sales_supply_data_list");
                    // A missing or empty list changes nothing, so this path can never clear every
                    // selection.
                    if (dataList != null && dataList.size() > 0) {
                        // The returned items replace the map wholesale, keyed by goods mid; if two
                        // items share a mid, the later one wins.
                        selectedItems.clear();
                        dataList.forEach(item -> {
                            selectedItems.put(item.goods.getMid(), item);
                        });

                        // Shown rows are separate objects from the returned clones, so each shown
                        // row whose mid was returned gets the returned lines copied in and is put
                        // back into the map. This keeps the map and the adapter on the same
                        // instance, which request 34 and the dialog depend on. Goods returned but
                        // not shown in the current kind stay in the map as the returned objects.
                        List<SalesSupplyItem> items = (List<SalesSupplyItem>) (List) selectedAdapter.getItems();
                        for (int i = 0; i < items.size(); i++) {
                            SalesSupplyItem item = items.get(i);
                            SalesSupplyItem tempItem = selectedItems.get(item.goods.getMid());
                            if (tempItem != null) {
                                item.clear();
                                item.addAllData(tempItem.getDataList());
                                selectedItems.put(item.goods.getMid(), item);
                            }
                        }

                        selectedAdapter.notifyDataSetChanged();
                        refreshSummary();
                    }

                    break;
                }

                // Request 34 carries one line, new or edited, from
                // SalesSupplyOrderCreateItemActivity.
                case 34: {
                    if (data == null)
                        return;

                    LocalIntent localIntent = new LocalIntent(data);
                    SalesSupplyData detailData = (SalesSupplyData) localIntent.getLocalForClass(SalesSupplyOrderCreateItemActivity.class, "key_sales_supply_data");
                    if (detailData == null || detailData.goods == null) {
                        return;
                    }

                    // The line is attached to the shown row with the same goods mid; if that goods
                    // is not in the current list, the result is dropped and the summary is not
                    // rebuilt.
                    SalesSupplyItem updateItem = null;
                    List<SalesSupplyItem> items = (List<SalesSupplyItem>) (List) selectedAdapter.getItems();
                    for (SalesSupplyItem item : items) {
                        if (detailData.goods.getMid().equals(item.goods.getMid())) {
                            updateItem = item;
                            break;
                        }
                    }

                    if (updateItem == null) {
                        break;
                    }

                    // indexOfData decides between edit and add: a match replaces the line in
                    // place, and otherwise the line is appended.
                    int index = updateItem.indexOfData(detailData);
                    if (index >= 0) {
                        updateItem.getDataList().set(index, detailData);
                    } else {
                        updateItem.addData(detailData);
                    }

                    // This put matters for a goods's first line, because rows enter selectedItems
                    // only once they have data.
                    selectedItems.put(updateItem.goods.getMid(), updateItem);
                    selectedAdapter.refreshItem(updateItem);

                    refreshSummary();
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_task_view: {
                // Back asks for confirmation only when at least one line exists; otherwise the
                // screen closes at once.
                if (hasSelectedData()) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            }

            case R.id.v_search: {
                // The search screen gets clones, so its edits do not touch the rows here until
                // they return through request 64.
                SalesSupplyListPP pp = new SalesSupplyListPP();
                pp.pid = pid;
                pp.items = new ArrayList<>();
                selectedItems.values().forEach( item -> {
                    pp.items.add(item.clone());
                });

                SalesSupplyOrderGoodsSearchActivity.start(this, pp);
                break;
            }

            case R.id.v_grids: {
                // The dialog receives selectedData itself; removals there update selectedItems and
                // rebuild the summary.
                showSelectedGoodsDialog(selectedData);
                break;
            }

            case R.id.v_submit:
                // The enable rule in refreshSummary means this runs only with at least one line
                // and a non-zero resulting price.
                submitOrder(selectedData);
                break;

            // A goods row starts a new line. The unit is chosen in this order: the card goods
            // unit, for entire-zhi goods whose card unit is ZHI, JIAN or a number unit; then the
            // quotation unit stored for this pid and goods; then resolvePrintUnit on the goods's
            // own unit.
            case R.id.item_layout:
                SalesSupplyItem item = (SalesSupplyItem) v.getTag();
                SalesSupplyData detailData = new SalesSupplyData();
                GoodsItem goods = item.goods;
                String unit = null;
                if (goods.isEntireZhi()) {
                    if (item.cardGoods != null) {
                        if (GoodsItem.WeightUnit.ZHI.getValue().equals(item.cardGoods.getUnit())) {
                            unit = item.cardGoods.getUnit();
                        } else if (GoodsItem.WeightUnit.JIAN.getValue().equals(item.cardGoods.getUnit())) {
                            unit = item.cardGoods.getUnit();
                        } else if (GoodsItem.NumberUnit.isNumberUnit(item.cardGoods.getUnit())) {
                            unit = item.cardGoods.getUnit();
                        }
                    }
                }

                if (unit == null) {
                    // Reached when the goods is not entire-zhi, has no card goods, or has a card
                    // unit of none of the three accepted kinds.
                    PidAndGidSomeThing gidOptionItem = DaoHelper.getInstance().findPidAndGidSomeThing(pid, goods.getMid());
                    if (gidOptionItem != null && !TextUtils.isEmpty(gidOptionItem.quotationUnit)) {
                        unit = gidOptionItem.quotationUnit;
                    }
                }

                // A blank quotation unit was skipped above, so it also falls through to this last
                // step.
                if (TextUtils.isEmpty(unit)) {
                    unit = UnitUtils.resolvePrintUnit(memberCard, pid, goods.getUnit());
                }

                detailData.goods = goods;
                detailData.unitLabel = unit;

                // The editor gets a line with only goods and unit set, the pid as remark and
                // checked set to true; its result returns as request 34.
                SalesSupplyPP pp = new SalesSupplyPP(memberCard, subShopInfo);
                pp.data = detailData;
                pp.remark = pid;
                pp.checked = true;

                SalesSupplyOrderCreateItemActivity.start(this, pp);
                break;

            // An existing line reopens the editor with that same object, so indexOfData can match
            // the returned line and replace it.
            case R.id.tag:
                SalesSupplyData detailData2 = (SalesSupplyData) v.getTag();

                SalesSupplyPP pp2 = new SalesSupplyPP(memberCard, subShopInfo);
                pp2.data = detailData2;
                pp2.remark = pid;
                pp2.checked = true;

                SalesSupplyOrderCreateItemActivity.start(this, pp2);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poultry_sales_order_add_goods_activity);
        LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (PageParam)localIntent.getLocal("key_page_param");

        // Without a PageParam there is no order to modify, so an error is shown and all setup,
        // including views and loads, is skipped.
        if (pageParam == null){
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The PageParam must carry an orderRecord, because pid and every later query and total
        // come from it.
        orderRecord = pageParam.orderRecord;
        pid = orderRecord.getPid();

        // Views are set up before refreshData, since refreshSummary and the kind loads write into
        // them.
        initData();
        initViews();
        refreshData();
    }

    private void initData(){
    }
    /**
     * Shows the selected lines in a SelectListDialog. Removing an entry deletes the line from the
     * dialog and from its owning SalesSupplyItem, drops that item from selectedItems once it has
     * no lines, then refreshes its row and the summary.
     */
    private void showSelectedGoodsDialog(List<SalesSupplyData> dataList) {
        Class<?> cls = SalesSupplyData.class;
        SelectListDialog dialog = SelectListDialog.newInstance(getString(R.string.text_selected_goods));
        SalesSupplyDataAdapter adapter = new SalesSupplyDataAdapter(view -> {
            SalesSupplyItem.SalesSupplyData supply = (SalesSupplyItem.SalesSupplyData) view.getTag();
            dialog.getAdapter().removeItem(supply);
            // The owning item is found by goods mid; if the map has none for it, only the dialog
            // and the summary change.
            SalesSupplyItem supplyItem = selectedItems.get(supply.goods.getMid());
            if (supplyItem != null) {
                supplyItem.removeData(supply);
                if (supplyItem.isEmpty()) {
                    selectedItems.remove(supply.goods.getMid());
                }

                selectedAdapter.refreshItem(supplyItem);
            }
            refreshSummary();
        }, 1);

        dialog.initAdapter((Class) cls, adapter, dataList);
        dialog.show(getSupportFragmentManager(), SelectListDialog.TAG);
    }

    /**
     * Wraps each loaded goods in a new SalesSupplyItem with its card goods. Lines already added
     * for that goods move onto the new wrapper, with each line's goods reset to the freshly loaded
     * object, and the wrapper replaces the old map entry, so selections survive switching
     * categories.
     */
    private void addSupplyItems(MchKindItem mainItem, MchKindItem.MchSubKindItem subItem) {
        addDisposable(loadSupplyGoods(mainItem, subItem)
                .map(orderGoodsList -> {
                    List<SalesSupplyItem> supplyList = new ArrayList<>();
                    for (SupplyGoodsItem orderGoods : orderGoodsList) {
                        GoodsItem goods = orderGoods.goodsItem;
                        SalesSupplyItem supplyItem = selectedItems.get(goods.getMid());
                        SalesSupplyItem newItem = new SalesSupplyItem(goods);
                        newItem.cardGoods = orderGoods.cardGoods;
                        // Goods never selected are not added to the map; they enter it only once
                        // they get a line.
                        if (supplyItem != null && !supplyItem.isEmpty()) {
                            for (SalesSupplyData supply : supplyItem.getDataList()) {
                                supply.goods = goods;
                                newItem.addData(supply);
                            }
                            selectedItems.put(goods.getMid(), newItem);
                        }

                        supplyList.add(newItem);
                    }
                    return supplyList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<SalesSupplyItem>>) supplyItemList -> {
                    showSupplyItems(supplyItemList);
                }, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(this, throwable);
                }));
    }

    /**
     * Marks each matching sub-kind selected and clears the rest, shows the list and loads goods
     * for the last match. A null subItem picks index 0, the entire item put first by
     * addEntireSubKinds. A given subItem matches by equal mid, or, for the all entry with a null
     * mid, by equal name.
     */
    private void selectSubKind(MchKindItem mainItem, MchKindItem.MchSubKindItem subItem) {
        MchKindItem.MchSubKindItem selectedItem = null;
        List<MchKindItem.MchSubKindItem> subData = mainItem.sub_kind;
        if (subData != null) {
            for (int i = 0; i < subData.size(); i++) {
                MchKindItem.MchSubKindItem temp = subData.get(i);
                // The condition holds for every index when subItem is given, and for all but index
                // 0 when it is null, so the else branch selects only index 0 in the null case.
                if (subItem != null || (subItem == null && i != 0)) {
                    if (subItem != null) {
                        if (!(temp.mid != null && temp.mid.equals(subItem.mid)) &&
                                !(subItem.name.equals(temp.name) && subItem.mid == null && subItem.name.equals(getString(R.string.all)))) {
                            temp.selected = false;
                            continue;
                        }
                    } else {
                        temp.selected = false;
                        continue;
                    }
                    temp.selected = true;
                } else {
                    temp.selected = true;
                }

                selectedItem = temp;
            }
        }

        showSubKinds(mainItem, subData);
        // With no match, for example a null or empty sub-kind list, the goods list is cleared
        // instead of loaded.
        if (selectedItem != null) {
            addSupplyItems(mainItem, selectedItem);
        } else {
            showSupplyItems(new ArrayList<>());
        }
    }

    /**
     * Uses the same selection rule as selectSubKind for top-level kinds. A null item picks index
     * 0; otherwise a kind matches by mid, or, for the common-used and recommended entries with a
     * null mid, by name. The last match is opened with its first sub-kind.
     */
    private void selectKind(List<MchKindItem> gradeList, MchKindItem item) {
        MchKindItem selectedItem = null;
        if (gradeList != null) {
            for (int i = 0; i < gradeList.size(); i++) {
                MchKindItem temp = gradeList.get(i);
                if (item != null || (item == null && i != 0)) {
                    if (item != null) {
                        if (!(temp.mid != null && temp.mid.equals(item.mid)) &&
                                !(item.name.equals(temp.name) && item.mid == null &&
                                        item.name.equals(getString(R.string.common_used_goods))) &&
                                !(item.name.equals(temp.name) && item.mid == null && item.name.equals(getString(R.string.recommended_goods)))) {
                            temp.selected = false;
                            continue;
                        }
                    } else {
                        temp.selected = false;
                        continue;
                    }
                    temp.selected = true;
                } else {
                    temp.selected = true;
                }

                selectedItem = temp;
            }
        }
        updateKindList(gradeList);
        // With no match, the sub-kind and goods lists are emptied and currentKind becomes null.
        if (selectedItem != null) {
            selectSubKind(selectedItem, null);
        } else {
            showSubKinds(null, new ArrayList<>());
            showSupplyItems(new ArrayList<>());
        }
    }

    /**
     * Picks the goods source for a kind. The common-used entry reads this pid's normal common
     * goods, the recommended entry reads the card goods of the pid's consumption detail, and any
     * other kind queries visible goods by main kind and, when set, sub-kind.
     */
    private Flowable<List<SupplyGoodsItem>> loadSupplyGoods(MchKindItem mainItem, MchKindItem.MchSubKindItem subItem) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        //常用商品
        Flowable<List<SupplyGoodsItem>> commonQuery = ApiCompose.create(() -> {
            // Each gid is kept once, in first-seen order, and only goods whose Visible property
            // equals VISIBLE are loaded, each with a null card goods.
            List<Integer> gidList = new ArrayList<>();
            List<CommonUsedGoodsItem> itemList = DaoHelper.getInstance()
                    .listCommonUsedGoods(aid, mchId, CommonUsedGoodsItem.CommonType.Normal.getValue().intValue(),
                            pid, 300);
            for (CommonUsedGoodsItem item : itemList) {
                if (!gidList.contains(item.gid)) {
                    gidList.add(item.gid);
                }
            }
            List<GoodsItem> goodsList = DaoHelper.getInstance()
                    .findGoodsItemsByMids(gidList, new WhereCondition[]{GoodsItemDao.Properties.Visible
                            .eq(GoodsItem.Visibility.VISIBLE.getValue())});
            return goodsList.stream()
                    .map(g -> new SupplyGoodsItem(g, null))
                    .collect(Collectors.toList());
        });

        Flowable<List<SupplyGoodsItem>> specialQuery = ApiCompose.create(() -> {
            List<SupplyGoodsItem> specialList = new ArrayList<>();

            ConsumptionDetail detail = DaoHelper.getInstance().findConsumptionDetail(pid, new WhereCondition[0]);
            if (detail != null) {
                List<CardGoods> cardGoodsList = null;
                // 有映射时先取映射消费明细的商品
                if (detail.getMappingX() != null &&
                        !TextUtils.isEmpty(detail.getMappingX().getPid())) {
                    ConsumptionDetail mappingDetail = DaoHelper.getInstance().findConsumptionDetail(detail.getMappingX().getPid(), new WhereCondition[0]);
                    if (mappingDetail != null) {
                        cardGoodsList = mappingDetail.getGoods();
                    }
                }

                if ((cardGoodsList == null || cardGoodsList.isEmpty()) && detail.getGoods() != null) {
                    cardGoodsList = detail.getGoods();
                }

                if (cardGoodsList != null) {
                    List<Integer> pgidList = new ArrayList<>();
                    for (CardGoods g : cardGoodsList) {
                        // Only card goods with VISIBLE status and a non-null pgid give ids, each
                        // once, and the goods loaded for them must also be visible.
                        if (GoodsItem.Visibility.VISIBLE.getValue().equals(g.status) &&
                                g.getPgid() != null && !pgidList.contains(g.getPgid())) {
                            pgidList.add(g.getPgid());
                        }
                    }

                    List<GoodsItem> goodsList = DaoHelper.getInstance().findGoodsItemsByMids(pgidList,
                            new WhereCondition[]{GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
                    androidx.collection.SimpleArrayMap<Integer, GoodsItem> goodsMap = new androidx.collection.ArrayMap<>();
                    for (GoodsItem g : goodsList) {
                        goodsMap.put(g.getMid(),g);
                    }

                    // Items follow the card goods order. Every card goods whose pgid matches a
                    // loaded goods becomes an item, so two card goods with the same pgid give two
                    // rows.
                    for (CardGoods g : cardGoodsList) {
                        GoodsItem goods = goodsMap.get(g.getPgid());
                        if (goods != null) {
                            SupplyGoodsItem item = new SupplyGoodsItem(goods, g);
                            specialList.add(item);
                        }
                    }
                }
            }

            return specialList;
        });

        if (mainItem.isCommonUsedItem(this)) {
            return commonQuery;
        } else if (mainItem.isRecommendedItem(this)) {
            return specialQuery;
        } else {
            List<WhereCondition> conditionList = new ArrayList<>();
            conditionList.add(GoodsItemDao.Properties.MainKindMid.eq(mainItem.mid));
            // When the sub-kind has no mid, no sub-kind filter is added and all visible goods of
            // the main kind are returned.
            if (subItem.mid != null) {
                conditionList.add(GoodsItemDao.Properties.SubKindMid.eq(subItem.mid));
            }

            conditionList.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
            return DaoHelper.getInstance().loadGoodsItemsWhere(mchId, 1,
                    conditionList.toArray(new WhereCondition[]{}))
                    .map(goodsList -> goodsList.stream()
                            .map(g -> new SupplyGoodsItem(g, null))
                            .collect(Collectors.toList()));
        }
    }

    /**
     * Also stores mainItem as currentKind, so later sub-kind taps apply to this kind; a null
     * mainItem makes them ignored.
     */
    private void showSubKinds(MchKindItem mainItem, List<MchKindItem.MchSubKindItem> subData) {
        currentKind = mainItem;
        subKindAdapter.setData(subData);
        subKindAdapter.notifyDataSetChanged();
    }

    private void showSupplyItems(List<SalesSupplyItem> supplyList) {
        selectedAdapter.refreshItem(supplyList);
    }

    private void updateKindList(List<MchKindItem> gradeList) {
        kindAdapter.setData(gradeList);
        kindAdapter.notifyDataSetChanged();
    }

    // 根据新加的商品生成改单参数，并累加到应收、欠款等金额上
    private EOrderModifyMchMixParam buildModifyParam(OrderRecord record, List<SalesSupplyData> dataList) {
        // Each line becomes an ItemNote marked as an add and a matching ModifyItem for the change
        // record. Their prices sum into addedPrice, which raises the order price, receivables and
        // debt, while the other itemSend totals are carried over unchanged.
        String userId = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        if (dataList != null) {
            param.itemNote = new ArrayList<>();
            for (SalesSupplyData data : dataList) {
                GoodsItem goods = data.goods;
                String unit = data.getUnitLabel();
                Integer tboxRate = data.pieces;
                // Missing pieces, weight and bundleCount values fall back to 0, so the arithmetic
                // below never unboxes a null.
                Integer tbox = tboxRate != null ? tboxRate.intValue() : 0;
                double unitPrice = data.position;
                double basePrice = MathUtils.divide2(unitPrice, MathUtils.divide2(tbox.intValue(), 100.0) + 1.0);
                Integer weightValue = data.weight;
                double weight;
                if (weightValue != null) {
                    weight = weightValue.intValue();
                } else {
                    weight = 0.0;
                }
                Integer numberValue = data.bundleCount;
                int number;
                if (numberValue != null) {
                    number = numberValue;
                } else {
                    number = 0;
                }
                // Weight first goes through roundWeightDown with the line's unit, and the product
                // is truncated to an int by the cast, not rounded.
                int tboxPrice = (int) MathUtils.multiplyThree(OrderDisplayHelper.roundWeightDown(unit, weight), basePrice,
                        MathUtils.divide2(tbox.intValue(), 100.0));
                ItemNote note = new ItemNote();
                note.name = goods.getName();
                note.type = goods.getType();
                note.tbox = tbox;
                note.tboxPrice = tboxPrice;
                note.hs_code = data.extra;
                note.specification = data.note;
                note.unit = unit;
                // A line with a positive number keeps count at 0 and carries the number in num;
                // otherwise count holds the weight. net always takes the weight truncated to an
                // int.
                note.count = number > 0 ? 0.0 : weight;
                note.net = (int) weight;
                note.num = number;
                note.wastage = 0;
                // price is the line's amount, the same value refreshSummary totals.
                note.price = (double) data.amount;
                note.uprice = unitPrice;
                note.introduceNum = null;
                note.gid = goods.getMid();
                note.note = data.note;
                note.sort = System.currentTimeMillis();
                // A crate option is added only when zhiCount or jianCount is set. Its price comes
                // from zhiCount only for entire-zhi goods, its number from jianCount, and each
                // option gets a new time-based name.
                if (data.zhiCount != null || data.jianCount != null) {
                    CrateOption option = new CrateOption();
                    option.name = IdUtils.generateTimeId();
                    if (goods.isEntireZhi()) {
                        Integer cratePrice = data.zhiCount;
                        if (cratePrice != null) {
                            option.price = cratePrice;
                        }
                    }
                    Integer crateNumber = data.jianCount;
                    if (crateNumber != null) {
                        option.number = crateNumber;
                    }
                    note.tboxList = new ArrayList<>();
                    note.tboxList.add(option);
                }
                note.opType = GoodsItem.OP_TYPE_ADD;
                param.itemNote.add(note);
            }
        }
        int debt = 0;
        List<OrderModifyMchParam.ModifyItem> modifyItems = new ArrayList<>();
        List<ItemNote> itemNote = param.itemNote;
        int discountTotal = 0;
        if (itemNote != null) {
            for (ItemNote note : itemNote) {
                OrderModifyMchParam.ModifyItem item = new OrderModifyMchParam.ModifyItem();
                item.name = note.name;
                item.p_discount = note.p_discount;
                item.tbox = note.tbox;
                item.specification = note.specification;
                item.hsCode = note.hs_code;
                // uprice is truncated to an int here, while the ItemNote keeps it as a double.
                item.uprice = note.uprice.intValue();
                item.unit = note.unit;
                item.gid = note.gid;
                item.price = note.price;
                item.net = note.net;
                item.type = OrderModifyMchParam.ItemModifyType.AddGoods.getValue();
                modifyItems.add(item);
                // discountTotal sums each note's m_discount, counting null as 0, and is later
                // added to grossMargin.
                Double mDiscount = note.m_discount;
                discountTotal += mDiscount != null ? mDiscount.intValue() : 0;
            }
        }
        int addedPrice = 0;
        // The running sum is cast to int after each addition, so fractions are dropped step by
        // step: prices 12.7 and 3.6 give 12 and then 15, not 16.
        for (OrderModifyMchParam.ModifyItem item : modifyItems) {
            Double price = item.price;
            addedPrice = (int) (addedPrice + (price != null ? price.doubleValue() : 0.0));
        }
        param.uid = record.uid;
        param.aid = record.aid;
        param.order_id = record.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);
        // Uses the orderRecord field rather than the record argument; submitOrder passes
        // orderRecord, so both are the same object there.
        param.price = orderRecord.getPrice() + addedPrice;
        // pidMoney is set to the negated added price only when something was added; with an
        // addedPrice of 0 it keeps its default.
        if (addedPrice != 0) {
            param.pidMoney = (float) -addedPrice;
        }
        int received = 0;
        int deposit = 0;
        int benefit = 0;
        int creditUsed = 0;
        int tboxAmount = 0;
        int grossMargin = 0;
        int receivables = 0;
        // Existing totals are looked up by name, and any name missing from the order counts as 0.
        // Names not listed here are not carried into the new itemSend list, and debtTotal is
        // recomputed rather than read.
        if (record.getItemSend() != null) {
            for (ItemSend send : record.getItemSend()) {
                if (ItemSend.receivables.equals(send.name)) {
                    receivables = send.price;
                } else if (ItemSend.debt.equals(send.name)) {
                    debt = send.price;
                } else if (ItemSend.received.equals(send.name)) {
                    received = send.price;
                } else if (ItemSend.deposit.equals(send.name)) {
                    deposit = send.price;
                } else if (ItemSend.benefit.equals(send.name)) {
                    benefit = send.price;
                } else if (ItemSend.creditUsed.equals(send.name)) {
                    creditUsed = send.price;
                } else if (ItemSend.tboxAmount.equals(send.name)) {
                    tboxAmount = send.price;
                } else if (ItemSend.grossMargin.equals(send.name)) {
                    grossMargin = send.price;
                }
            }
        }
        // Example: receivables 5000, debt 2000, creditUsed 300 and addedPrice 1500 give
        // receivables 6500, debt 3500 and debtTotal 3800. received, deposit, benefit and
        // tboxAmount go back unchanged, and grossMargin gains discountTotal.
        int newReceivables = receivables + addedPrice;
        int newDebt = addedPrice + debt;
        param.itemSend = new ArrayList<>();
        param.itemSend.add(new ItemSend(ItemSend.receivables, newReceivables));
        param.itemSend.add(new ItemSend(ItemSend.debt, newDebt));
        param.itemSend.add(new ItemSend(ItemSend.received, received));
        param.itemSend.add(new ItemSend(ItemSend.deposit, deposit));
        param.itemSend.add(new ItemSend(ItemSend.benefit, benefit));
        param.itemSend.add(new ItemSend(ItemSend.creditUsed, creditUsed));
        param.itemSend.add(new ItemSend(ItemSend.debtTotal, creditUsed + newDebt));
        param.itemSend.add(new ItemSend(ItemSend.tboxAmount, tboxAmount));
        param.itemSend.add(new ItemSend(ItemSend.grossMargin, grossMargin + discountTotal));
        param.record_data = new ArrayList<>();
        OrderRecordData recordData = new OrderRecordData();
        // Long.parseLong throws NumberFormatException if the stored user id is not a decimal
        // number, which fails the whole build.
        recordData.operator = Long.parseLong(userId);
        recordData.type = OrderModifyMchParam.RecordModifyType.ModifyOrder.getValue();
        recordData.time = String.valueOf(DateUtils.getCurrentTime());
        recordData.op_type = OrderRecordData.OP_TYPE_ADD;
        // Both deltas equal addedPrice: amount is the new debt minus the old debt, and amount1 is
        // the new order price minus the old one, cast to int.
        recordData.amount = newDebt - debt;
        recordData.amount1 = (int) (param.price - orderRecord.getPrice());
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        // A shopkeeper is recorded with a fixed string resource and the user id, and a clerk with
        // a login item is recorded with that account's name and employee id. Any other case leaves
        // note1 and note2 unset.
        if (clerkType.equals("shopkeeper")) {
            recordData.note1 = getString(R.string.order_record_data_note1_009e);
            recordData.note2 = PlatformPreference.INSTANCE.getUserId();
        } else if (clerkType.equals("clerk") && accountLoginItem != null) {
            recordData.note1 = accountLoginItem.name;
            recordData.note2 = accountLoginItem.employeeId;
        }
        recordData.list_modify = modifyItems;
        param.record_data.add(recordData);
        return param;
    }
}
