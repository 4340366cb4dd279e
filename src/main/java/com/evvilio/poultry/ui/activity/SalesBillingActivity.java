/*
 * Runs the weight-billing order screen: the user picks a card, browses goods by main kind and sub
 * kind, enters billing entries for goods through an edit dialog, and then checks out, parks the
 * order as a pending order, or restores a parked one. Entered data lives in supplyItemMap, keyed
 * by goods mid. refreshSummary flattens the non-empty items into supplyDataList, which drives the
 * item count, the checkout button, pending saves and checkout. Kind selection runs selectMainKind,
 * then selectSubKind, then loadSupplyGoods, which rebuilds the visible goods rows and reattaches
 * entered data from the map. onCreate must set memberCard, subShopInfo and billingSetting before
 * initViews and initData run, and initData loads the preset card and kinds only after a data sync
 * finishes.
 */
package com.evvilio.poultry.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.TitleBarActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ScaleManager;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.zennedor.model.SalesOrderCheckoutParam;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.zennedor.model.pp.SalesBillingInputDP;
import com.evvilio.zennedor.ui.activity.CreateCardActivity;
import com.evvilio.zennedor.ui.activity.SelectClientXActivity;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.zennedor.ui.adapter.SalesSupplyAdapter;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.order.CreateCardPP;
import com.evvilio.common.scale.model.ScaleReadValue;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.poultry.model.SalesSupplyItem;
import com.evvilio.poultry.model.params.SalesBillingPendingOrderListPP;
import com.evvilio.poultry.model.params.SalesBillingSettingPP;
import com.evvilio.poultry.model.params.SalesSupplyListPP;

import app.order.print.CheckoutPrinter;
import app.order.print.WeighingEquipmentHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.EditSalesItemDialog;
import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.DensityUtils;
import app.util.NumberFormatUtils;
import app.common.listener.SalesSupplyDataAdapter;

import app.common.ComposeResult;
import app.log.Logger;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 集中计费_开单
 */
public class SalesBillingActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * @return 返回具体的计费页面名
     */
    private String getPageName() {
        // Page name used to look up the PageSomeThing settings and passed to the edit dialog and
        // the billing-setting screen.
        return PageName.WeightBilling.name();
    }

    /**
     * 加载业务设置数据
     */
    private PageSomeThing loadPageSomeThing() {
        // Reads the page settings for the current account aid and this page name; memberCard must
        // already be set, so this only works after onCreate has filled it.
        return DaoHelper.getInstance().findPageSomeThing(memberCard.getAid(), getPageName());
    }

    /**
     * 计费单据暂存的类型
     */
    private int getPendingType() {
        // Type written into every saved PendingOrder and also used when deleting on checkout and
        // when listing pending orders, so saves, deletes and the list all refer to the same kind
        // of order.
        return PendingOrder.PendingType.WeightBilling.getValue();
    }


    private View deliveryTimeView;

    private TextView customerNameView;
    private TextView arrearsView;
    private TextView checkoutButton;
    private TextView itemCountView;

    /**
     * The adapters are created in initViews; every method that fills them must run after that.
     */
    private MchKindAdapter8 mainKindAdapter = null;
    private MchSubKindAdapter2 subKindAdapter = null;
    private ListDataAdapter supplyAdapter = null;

    private TextView billingTimeView;

    private View placeholderView;
    private View footerView;

    /**
     * memberCard and subShopInfo come from PlatformPreference in onCreate, and most methods
     * dereference them without null checks.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Currently chosen card. Null means no card is chosen, which blocks checkout, goods search,
     * item entry and pending saves.
     */
    private ConsumptionDetail cardDetail;

    private String weightUnit;
    /**
     * UUID of the pending order this screen is editing, or null for a fresh order;
     * savePendingOrder reuses it as the order uuid instead of generating a new token.
     */
    private String transactionId;

    /**
     * Flattened, sorted copy of all entered entries, rebuilt by refreshSummary; it is null right
     * after switchCard or resetBilling until refreshSummary runs again.
     */
    private List<SalesSupplyItem.SalesSupplyData> supplyDataList = null;
    private CentralizedBilling.BillingSetting billingSetting;

    private MchKindItem selectedMainKind;
    /**
     * Kinds as loaded by loadKinds: the common-used kind sits at index 0, and each kind's sub_kind
     * list starts with the Entire item.
     */
    private List<MchKindItem> mainKindList = null;

    /**
     * Entered data per goods, keyed by goods mid; entries are often the same instances as the
     * visible rows in supplyAdapter, so changing one changes the other.
     */
    private androidx.collection.ArrayMap<Integer, SalesSupplyItem> supplyItemMap = new androidx.collection.ArrayMap<>();

    public static void start(Context context) {
        Intent intent = new LocalIntent(context, SalesBillingActivity.class);
        context.startActivity(intent);
    }


    /**
     * 刷新计费设置并更新显示
     */
    public void applyBillingSetting() {
        // Recomputes the billing window from the card's psf, bptm and recharge flags, for example
        // after a new base time is picked, then redraws the time text and the totals.
        billingSetting.refreshWindow(memberCard.getPsfFree(), memberCard.getBptmX(), memberCard.getIsRechargeYhX());
        refreshBillingTime();
        refreshSummary();
    }

    /**
     * 加载页面预设的会员
     */
    private void loadCardDetail() {
        // Runs the lookup off the main thread and returns the page settings and the preset card
        // together as a ComposeResult pair.
        this.addDisposable(
                ApiCompose.create(() -> {
                    PageSomeThing thing = loadPageSomeThing();
                    ConsumptionDetail detail = null;

                    // 会员预设
                    String pid = PageSomeThing.getBillingSettingDefaultPid(thing, null);
                    // When the page settings name no default pid, or that pid has no stored
                    // detail, detail stays null and no card is preset.
                    if(!TextUtils.isEmpty(pid)) {
                        ConsumptionDetail preset = DaoHelper.getInstance().findConsumptionDetail(pid);
                        if(preset != null) {
                            detail = preset;
                        }
                    }

                    ComposeResult result = new ComposeResult();
                    result.first = thing;
                    result.second = detail;
                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        (result) -> {
                            PageSomeThing thing = (PageSomeThing) result.first;
                            ConsumptionDetail detail = (ConsumptionDetail) result.second;
                            // The preset is applied only if no card was chosen while the load ran,
                            // so a selection the user made in the meantime is kept.
                            if(this.cardDetail == null && detail != null) {
                                this.cardDetail = detail;
                                refreshCardInfo();
                                refreshSummary();
                            }
                        },
                        (e) -> {
                            ToastUtils.showError(self(), e);
                        }
                )
        );
    }

    /**
     * Derives supplyDataList from supplyItemMap and updates the count label and the checkout
     * button; call it after any change to the map or to cardDetail.
     */
    private void refreshSummary() {
        // 合并已经录入的数据列表
        ArrayList<SalesSupplyItem.SalesSupplyData> dataList = new ArrayList<>();
        for(SalesSupplyItem supplyItem : supplyItemMap.values()) {
            if(!supplyItem.isEmpty()) {
                dataList.addAll(supplyItem.getDataList());
            }
        }
        // 重排数据
        dataList.sort(new SalesSupplyItem.SupplyDataKeyComparator());
        this.supplyDataList = dataList;

        itemCountView.setText(String.valueOf(supplyDataList.size()));

        // 计算总价
        int totalPrice = 0;
        for(SalesSupplyItem.SalesSupplyData supplyData : supplyDataList) {
            totalPrice += supplyData.amount;
        }

        // 有会员且有金额时才可结算
        checkoutButton.setEnabled(cardDetail != null && !supplyDataList.isEmpty() && totalPrice > 0);
    }

    /**
     * 初始化商品分类列表
     */
    private void initMainKindList() {
        RecyclerView recyclerView = findViewById(R.id.type_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mainKindAdapter = new MchKindAdapter8(this);
        mainKindAdapter.setOnItemClickListener((dp) -> {
            // The clicked kind is matched against the current mainKindList, so the click always
            // reflects the latest loaded list.
            List<MchKindItem> mainKindItems = this.mainKindList;
            this.selectMainKind(mainKindItems, dp);
        });
        recyclerView.setAdapter(mainKindAdapter);
    }

    /**
     * 初始化商品子分类列表
     */
    private void initSubKindList() {
        RecyclerView recyclerView = findViewById(R.id.subtype_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        subKindAdapter = new MchSubKindAdapter2(this);
        subKindAdapter.setOnItemClickListener((dp) -> {
            // selectedMainKind is null after selectMainKind has cleared the lists, so sub-kind
            // clicks are ignored until a main kind is shown again.
            if(this.selectedMainKind != null) {
                this.selectSubKind(this.selectedMainKind, dp);
            }
        });
        recyclerView.setAdapter(subKindAdapter);
    }

    /**
     * 初始化供货明细
     */
    private void initSupplyList() {
        RecyclerView recyclerView = findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        supplyAdapter = new ListDataAdapter();
        // Clicks from rows go to onClick, where the view id and the view tag decide the action.
        supplyAdapter.register(SalesSupplyItem.class, new SalesSupplyAdapter(this::onClick));
        recyclerView.setAdapter(supplyAdapter);
    }

    private void setMainKinds(List<MchKindItem> list) {
        mainKindAdapter.setData(list);
        mainKindAdapter.notifyDataSetChanged();
    }

    private void showSubKinds(MchKindItem mk, List<MchKindItem.MchSubKindItem> list) {
        // Records which main kind the shown sub kinds belong to; sub-kind clicks are resolved
        // against it.
        this.selectedMainKind = mk;
        subKindAdapter.setData(list);
        subKindAdapter.notifyDataSetChanged();
    }

    private void showSupplyItems(List<SalesSupplyItem> list){
        supplyAdapter.setItems(list);
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.customerNameView = findViewById(R.id.customer_name);
        this.arrearsView = findViewById(R.id.arrears);
        this.checkoutButton = findViewById(R.id.btn_checkout);
        this.itemCountView = findViewById(R.id.item_count);
        this.deliveryTimeView = findViewById(R.id.delivery_time_bar);
        this.billingTimeView = findViewById(R.id.billing_time);

        // 事件绑定
        setDebouncedClickById(R.id.btn_supply_search, this::onClick);
        setDebouncedClickById(R.id.btn_checkout, this::onClick);

        // 如果设定隐藏配送时间设置，则隐藏
        if(ActivityBrief.PsfFreeField.IsDeliveryTimeSettingBarHide(memberCard.getPsfFree())) {
            this.deliveryTimeView.setVisibility(View.GONE);
        }else {
            this.deliveryTimeView.setVisibility(View.VISIBLE);
        }

        // 加载分类
        this.initMainKindList();

        // 加载子分类
        this.initSubKindList();

        // 加载供货明细
        this.initSupplyList();
    }

    @Override
    protected void subscribeEvents() {
        super.subscribeEvents();

        // Listens until DESTROY for a pending order chosen on another screen and loads it in place
        // of the current order.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SWITCH_PENDING_ORDER)
                .setOnNext((e) -> {
                    Object payload = e.getPayload();
                    if(payload instanceof PendingOrder) {
                        restorePendingOrder((PendingOrder) payload);
                    }
                })
                .build();
    }

    /**
     * 获得暂存功能判定
     * @return true: 可能进行暂存业务; false: 不进行暂存业务
     */
    private boolean isAutoPendingEnabled() {
        // Defaults to true when the page settings do not say otherwise; onCreate-time settings
        // decide whether switching card parks the current order.
        return PageSomeThing.isAutoPendingOrder(loadPageSomeThing(), true);
    }

    private void refreshBillingTime() {
        CharSequence displayTime = billingSetting.buildDisplayText(this);
        billingTimeView.setText(displayTime);
    }

    /**
     * Shows the card name, or a please-select hint when there is no card; the arrears line appears
     * only for cards with a non-empty prize id.
     */
    private void refreshCardInfo() {
        if(cardDetail != null) {
            customerNameView.setText(cardDetail.getUsername());

            // 显示欠款或提示
            if(!TextUtils.isEmpty(cardDetail.getPrizeId())) {
                DecimalFormat cf = new DecimalFormat("#,##0.00");
                cf.setRoundingMode(RoundingMode.FLOOR);
                // The money value is negated and shown in yuan with FLOOR rounding. For example,
                // money -12345 gives 12345 / 100.0 = 123.45 and shows 欠款 123.45元; a value whose
                // integer part is 0 shows 0.00.
                String arrearsMsg = "欠款 " + cf.format((Math.abs((int) cardDetail.getMoney()) > 0 ? -cardDetail.getMoney() : 0.0) / 100.0) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, cardDetail);
                arrearsView.setText(arrearsMsg);
                arrearsView.setVisibility(View.VISIBLE);
            }else {
                arrearsView.setVisibility(View.GONE);
            }
        }else {
            customerNameView.setText(self().getString(R.string.hint_please_select));
            arrearsView.setVisibility(View.GONE);
        }
    }

    /**
     * 在分类列表前添加常用分类
     */
    static List<MchKindItem> addCommonUsedKind(List<MchKindItem> list) throws Exception {
        // Mutates and returns the given list. The common-used entry becomes index 0, which
        // selectMainKind picks by default.
        list.add(0, MchKindItem.getCommonUsedItem());
        return list;
    }

    /**
     * 为每个分类的子分类排序，并在首位添加"全部"子分类
     */
    static List<MchKindItem> addEntireSubKinds(List<MchKindItem> list) throws Exception {
        // Each kind gets a new list with the Entire item at index 0, followed by its own sub kinds
        // sorted by MchSubKindComparator; a kind with a null or empty sub_kind ends up with only
        // Entire.
        for(MchKindItem item : list) {
            List<MchKindItem.MchSubKindItem> subKinds = new ArrayList<>();
            subKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            if(item.sub_kind != null && item.sub_kind.size() > 0) {
                item.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKinds.addAll(item.sub_kind);
            }
            item.sub_kind = subKinds;
        }
        return list;
    }

    private void loadKinds() {
        Long mchId = subShopInfo.mch_id;
        this.addDisposable(
                DaoHelper.getInstance()
                .loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), true)
                .map(SalesBillingActivity::addCommonUsedKind)  // 添加常用分类
                .map(SalesBillingActivity::addEntireSubKinds)  // 添加"全部"子分类
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        (list) -> {
                            this.mainKindList = list;
                            // Passing null selects the first kind, the common-used one, and that
                            // cascades into sub-kind and goods loading.
                            this.selectMainKind(list, null);
                        },
                        (e) -> {
                            ToastUtils.showError(this, e);
                            Logger.error(tag, "kindQuery", e);
                        }
                )
        );
    }

    /**
     * 更新 取得/添加 明细数据
     */
    private void updateSupplyData(SalesSupplyItem.SalesSupplyData dp){
        if(dp == null || dp.goods == null) {
            return;
        }

        // 找到 SalesSupplyItem
        SalesSupplyItem supplyItem = null;
        // The search runs over the visible rows, not supplyItemMap, so an entry for goods whose
        // row is not shown right now is dropped with no effect.
        for(SalesSupplyItem item : (List<SalesSupplyItem>) (List) supplyAdapter.getItems()) {
            if(dp.goods.getMid().equals(item.goods.getMid())) {
                supplyItem = item;
                break;
            }
        }

        if(supplyItem != null) {
            // 如果已经录入同 id 的数据，则替换数据项，否则添加之。
            int index = supplyItem.indexOfData(dp);
            if(index >= 0) {
                supplyItem.getDataList().set(index, dp);
            }else {
                supplyItem.addData(dp);
            }
            // Putting the row itself into the map keeps the map entry and the visible row the same
            // instance.
            supplyItemMap.put(supplyItem.goods.getMid(), supplyItem);

            // 刷新
            this.supplyAdapter.refreshItem(supplyItem);
            this.refreshSummary();
        }
    }

    /**
     * 打开结算页面
     */
    private void openBillingPreview() {
        // Hands over the current state as is; supplyDataList reflects the last refreshSummary
        // call.
        CheckoutPrinter.checkout(
            this,
            memberCard,
            subShopInfo,
            cardDetail,
            supplyDataList,
            transactionId,
            billingSetting
        );
    }

    /**
     * Single dispatcher for every click on the page, including row clicks from SalesSupplyAdapter;
     * the branch is chosen by view id.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.add) {
            // 添加会员
            CreateCardPP pp = new CreateCardPP(true, true);
            CreateCardActivity.start(self(), pp);

        }else if (id == R.id.item_count_layout) {
            // 显示已录入的计费列表
            this.showSupplyDialog(this.supplyDataList);

        }else if (id == R.id.home_checkout_save) {
            // 保存并返回
            savePendingOrder(true);
            // finish runs even when nothing was saved, for example with no card or no entries.
            finish();

        }else if (id == R.id.delivery_time_bar) {
            // 集中计费时间
            if(billingSetting.billingType == CentralizedBilling.BillingType.Scheduled.getValue()) {
                Calendar setCal = null;
                if(billingSetting.baseTime != null) {
                    setCal = Calendar.getInstance();
                    setCal.setTimeInMillis(billingSetting.baseTime * 1000L);
                }

                // The scheduled case enables the first three of six picker fields and changes
                // baseTime, which also moves the billing window, so it calls applyBillingSetting;
                // the other case enables five fields and only changes endTime, so only the time
                // text is redrawn.
                createTimePicker(setCal, Calendar.getInstance(), null, new boolean[]{true, true, true, false, false, false}, (timestamp) -> {
                    billingSetting.baseTime = timestamp;
                    applyBillingSetting();
                }).show();
            }else {
                Calendar setCal = null;
                if(billingSetting.endTime != null) {
                    setCal = Calendar.getInstance();
                    setCal.setTimeInMillis(billingSetting.endTime * 1000L);
                }

                createTimePicker(setCal, Calendar.getInstance(), null, new boolean[]{true, true, true, true, true, false}, (timestamp) -> {
                    billingSetting.endTime = timestamp;
                    refreshBillingTime();
                }).show();
            }
        }else if (id == R.id.pending_save) {
            // 暂存当前单据（有提示），成功后清空页面
            if(savePendingOrder(false)) {
                // The page is cleared only after a successful save, so a failed save leaves the
                // entered data in place.
                resetBilling();
            }

        }else if (id == R.id.billing_preview) {
            // 打开结算预览
            openBillingPreview();

        }else if (id == R.id.billing_setting) {
            // 计费设置
            SalesBillingSettingPP pp = new SalesBillingSettingPP(cardDetail, getPageName());
            SalesBillingSettingActivity.start(this, pp);

        }else if (id == R.id.btn_checkout) {
            // 提交
            final String token = this.transactionId;
            // Any pending copy of this order is deleted and transactionId cleared before checkout
            // starts, so the order is not left parked; the same token still goes to checkout as
            // wxTransactionId.
            if(token != null){
                // 删除已暂存项
                DaoHelper.getInstance().deletePendingOrder(this.getPendingType(), token);
                this.transactionId = null;
            }
            final SalesOrderCheckoutParam param = new SalesOrderCheckoutParam();
            param.wxTransactionId = token;
            param.cardInfo = this.cardDetail;
            param.dataList = this.supplyDataList;
            // The billing time sent is the setting's timeType, and the delivery time is its
            // endTime in seconds.
            param.billingTime = this.billingSetting.timeType;
            param.deliveryTime = this.billingSetting.endTime;
            param.backCls = SalesBillingActivity.class.getName();  // 返回页面名
            SalesBillingCheckoutActivity.start(this, param);

        }else if (id == R.id.scale_zero) {
            // 零点归位
            WeighingEquipmentHelper.startZeroing(true, true, (sm) -> {
                // The zeroing result replaces scaleModel; peeling below does the same.
                this.scaleModel = sm;
            });

        }else if (id == R.id.choose) {
            // 选择顾客
            int orderType = CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue();
            SelectClientXActivity.startWithOrderType(this, null, false, true, getSimpleClassName(), orderType);

        }else if (id == R.id.pending_order) {    // 暂存订单
            // 暂存当前单据并打开暂存列表
            if(savePendingOrder(true)) {
                resetBilling();
            }
            SalesBillingPendingOrderListActivity.start(this, new SalesBillingPendingOrderListPP(this.getPendingType(), this.billingSetting));
        }else if (id == R.id.scale_peel) {      // 去皮
            // 启动电子称去皮
            WeighingEquipmentHelper.startPeeling(true, true, (sm) -> {
                this.scaleModel = sm;
            });

        }else if (id == R.id.btn_supply_search) {
            // 搜索商品
            if(this.cardDetail == null) {
                ToastUtils.showResource(R.string.hint_please_select_card);
                return;
            }
            SalesSupplyListPP pp = new SalesSupplyListPP();
            pp.detail = this.cardDetail;
            pp.pid = pp.detail.getPrizeId();
            // The search gets a new list of the current map items, so it does not share the map's
            // collection.
            pp.items = new ArrayList<>(supplyItemMap.values());
            SalesBillingGoodsSearchActivity.start(this, pp);

        }else if (id == R.id.tag) {
            // 添加/修改商品计费数量
            SalesSupplyItem.SalesSupplyData supplyData = (SalesSupplyItem.SalesSupplyData) v.getTag();
            EditSalesItemDialog dialog = EditSalesItemDialog.newInstance(new SalesBillingInputDP(this.getPageName(), supplyData));
            dialog.setConfirmListener((dp) -> {
                updateSupplyData(dp);
            });
            dialog.showInActivity(this);
        }else if (id == R.id.item_layout) {
            // 计费状态添加或修改单据项 (the goods row of SalesSupplyAdapter)
            if(this.cardDetail == null) {
                ToastUtils.showResource(R.string.hint_please_select_card);
                return;
            }
            showLoadingDialog();
            this.addDisposable(
                    ApiCompose.create(() -> {
                        // The entry is built off the main thread from the row's goods and the
                        // card's pid and branch, and the loading dialog is dismissed on both
                        // success and error.
                        SalesSupplyItem item = (SalesSupplyItem) v.getTag();
                        String pid = this.cardDetail.getPrizeId();
                        Long branchId = this.cardDetail.getBranchIdX();
                        GoodsItem good = item.goods;
                        return SalesSupplyItem.SalesSupplyData.create(this.memberCard, pid, branchId, good);
                    })
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(
                                    (supplyData) -> {
                                        dismissLoadingDialog();
                                        EditSalesItemDialog dialog = EditSalesItemDialog.newInstance(new SalesBillingInputDP(this.getPageName(), supplyData));
                                        dialog.setConfirmListener((dp) -> {
                                            this.updateSupplyData(dp);
                                        });
                                        dialog.showInActivity(this);
                                    },
                                    (e) -> {
                                        ToastUtils.showError(this, e);
                                        dismissLoadingDialog();
                                    }
                            )
            );
        }
    }


    /**
     * 显示已录入的明细列表，可逐条删除
     */
    private void showSupplyDialog(List<SalesSupplyItem.SalesSupplyData> dataList) {
        final SelectListDialog dialog = SelectListDialog.newInstance(getString(R.string.title_billing_list));
        SalesSupplyDataAdapter adapter = new SalesSupplyDataAdapter(v -> {
            // 清除本条录入数据
            SalesSupplyItem.SalesSupplyData data = (SalesSupplyItem.SalesSupplyData) v.getTag();

            // 动态移除对话框内的数据项
            dialog.getAdapter().removeItem(data);

            // 更新页面内的供货项
            SalesSupplyItem supplyItem = supplyItemMap.get(data.goods.getMid());
            // When the goods has no map entry, only the dialog and totals change; an emptied item
            // leaves the map, so refreshSummary and pending saves stop seeing it.
            if(supplyItem != null) {
                supplyItem.removeData(data);
                if(supplyItem.isEmpty()) {
                    supplyItemMap.remove(data.goods.getMid());
                }
                supplyAdapter.refreshItem(supplyItem);
            }

            this.refreshSummary();

        }, 1);
        dialog.initAdapter(SalesSupplyItem.SalesSupplyData.class, adapter, dataList);
        dialog.showInActivity(this);
    }

    private Flowable<List<SupplyGoodsItem>> queryGoodsForKind(MchKindItem mk, MchKindItem.MchSubKindItem sk) {
        // aid and mchId are captured up front for the deferred queries.
        final String aid = this.memberCard.getAid();
        final Long mchId = this.subShopInfo.mch_id;

        // 处理常用分类
        Flowable<List<SupplyGoodsItem>> commonKindList = ApiCompose.create(() -> {
                    // 获取本机常用商品列表
                    List gids = new ArrayList<>();
                    // 添加常用商品到临时列表
                    if(cardDetail != null) {
                        // Common-used goods are read only when a card is chosen, and with no card
                        // gids stays empty. Repeated gids are skipped, so the first-seen order is
                        // kept.
                        List<CommonUsedGoodsItem> commonUsedGoodsItems = DaoHelper.getInstance().listCommonUsedGoods(aid, mchId, CommonUsedGoodsItem.CommonType.Normal.getValue(), cardDetail.getPrizeId(), 300);
                        for (CommonUsedGoodsItem cuGoods : commonUsedGoodsItems) {
                            if (!gids.contains(cuGoods.gid)) {
                                gids.add(cuGoods.gid);
                            }
                        }
                    }

                    // 根据id查询商品
                    List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByMids(gids, GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
                    // Only visible goods are returned, and each is wrapped with a null cardGoods.
                    return goodsItems.stream().map((gi) -> new SupplyGoodsItem(gi, null)).collect(Collectors.toList());
                });

        // 判断是否常用分类
        if(mk.isCommonUsedItem(this)) {
            return commonKindList;
        }

        List<WhereCondition> whereConditions = new ArrayList<>();
        whereConditions.add(GoodsItemDao.Properties.MainKindMid.eq(mk.mid));
        // The Entire sub kind has a null mid, so no sub-kind filter is added and every visible
        // goods of the main kind is listed.
        if(sk.mid != null) {
            whereConditions.add(GoodsItemDao.Properties.SubKindMid.eq(sk.mid));
        }
        whereConditions.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        Flowable<List<GoodsItem>> kindGoodsItems = DaoHelper.getInstance()
                .fetchGoodsItems(mchId, 1, whereConditions.toArray(new WhereCondition[0]));
        return kindGoodsItems.map((list) -> list.stream().map((gi) -> new SupplyGoodsItem(gi, null)).collect(Collectors.toList()));
    }

    private void loadSupplyGoods(MchKindItem mk, MchKindItem.MchSubKindItem sk) {
        this.addDisposable(
                this.queryGoodsForKind(mk, sk)
                        .map((list) -> {
                            List<SalesSupplyItem> itemList = new ArrayList<>();
                            for(SupplyGoodsItem item : list) {
                                GoodsItem gi = item.goodsItem;
                                // Every goods gets a fresh row; data already entered for that mid
                                // is moved into it.
                                SalesSupplyItem oldItem = this.supplyItemMap.get(gi.getMid());
                                SalesSupplyItem newItem = new SalesSupplyItem(gi);

                                // 恢复已录入的数据，同时更新商品对象
                                newItem.cardGoods = item.cardGoods;
                                if(oldItem != null && !oldItem.isEmpty()) {
                                    for(SalesSupplyItem.SalesSupplyData data : oldItem.getDataList()) {
                                        // Entries are rebound to the freshly loaded goods object
                                        // and its mid, so entries and the visible row refer to the
                                        // same GoodsItem.
                                        data.goods = gi;
                                        data.mid = gi.getMid();
                                        newItem.addData(data);
                                    }
                                    // The new row replaces the map entry, so later edits through
                                    // updateSupplyData and deletions from the dialog act on the
                                    // shown row.
                                    this.supplyItemMap.put(gi.getMid(), newItem);
                                }
                                itemList.add(newItem);
                            }
                            return itemList;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                (list) -> {
                                    this.showSupplyItems(list);
                                },
                                (e) -> {
                                    ToastUtils.showError(this, e);
                                }
                        )
        );
    }

    /**
     * 同步资料及更新页面
     * @param showDialog    是否显示遮蔽对话框
     * @param callback      同步完成后要执行的回调函数
     */
    private void fetchSyncData(boolean showDialog, Action callback){
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        if (showDialog) {
            showLoadingDialog();
        }

        // The callback runs whatever the sync outcome; ok and e are not checked, so loading
        // continues after a failed sync.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 31, null, (ok, e) -> {
            if (showDialog) {
                dismissLoadingDialog();
            }
            if (callback != null) {
                callback.run();
            }
        });
    }

    private void selectSubKind(MchKindItem mk, MchKindItem.MchSubKindItem sk) {
        // 选择子分类
        MchKindItem.MchSubKindItem selectedItem = null;
        if(mk.sub_kind != null) {
            for(int i = 0; i < mk.sub_kind.size(); ++i) {
                MchKindItem.MchSubKindItem item = mk.sub_kind.get(i);
                // With no requested sub kind, index 0, the Entire item, is selected and every
                // other item is deselected.
                if(sk == null && i == 0) {                 // 默认全部
                    item.selected = true;
                    selectedItem = item;
                }else if(sk == null) {                      // 默认不选
                    item.selected = false;

                }else if((item.mid != null && item.mid.equals(sk.mid))
                        || (sk.name.equals(item.name)
                        && sk.mid == null
                        && sk.name.equals(this.getString(R.string.name_entire))
                )) {
                    item.selected = true;
                    selectedItem = item;
                }else {
                    item.selected = false;
                }
            }
        }
        showSubKinds(mk, mk.sub_kind);

        // 刷新子分类下的供货品
        if(selectedItem != null) {
            loadSupplyGoods(mk, selectedItem);
        }else {
            showSupplyItems(new ArrayList<>());
        }
    }

    /**
     * {@link #savePendingOrder} 的处理反向，从暂存订单列表中选中单据。验证单据有效后，加载数据并返回
     * @param item 暂存单据
     */
    private void restorePendingOrder(PendingOrder item) {
        // 检测现有会员
        ConsumptionDetail detail = ConsumptionKeyBuilder.findConsumptionDetail(this.subShopInfo.mch_id, item.pid, item.branchId, (String) null);
        // A card-bound order whose card no longer resolves is refused; an order with an empty pid
        // passes this check with detail null.
        if(!TextUtils.isEmpty(item.pid) && detail == null) {
            ToastUtils.show(self().getString(R.string.msg_order_has_invalid_content, item.pidName));
            return;
        }
        // 检测单据是否存在
        if(TextUtils.isEmpty(item.uuid)) {
            ToastUtils.show(self().getString(R.string.msg_load_pending_order_failure, "缺失uuid"));
            return;
        }

        // The current order is parked silently before the restored uuid is adopted, so it is saved
        // under its own token and not the restored one.
        savePendingOrder(true);

        // 标记当前单据uuid
        this.transactionId = item.uuid;
        this.cardDetail = detail;

        // 填入会员单据
        refreshCardInfo();

        // 填入单据内数据
        this.addDisposable(
                ApiCompose.create(() -> {
                    List<SalesSupplyItem.SalesSupplyData> datas = new SalesSupplyItem.SalesSupplyData.SupplyDataListConverter().convertToEntityProperty(item.data);
                    // Goods are fetched by the stored mids, and entries whose goods is no longer
                    // found are dropped from the restored order.
                    List mids = (List) datas.stream().filter((it) -> it.mid != null).map((it) -> it.mid).collect(Collectors.toList());

                    // 按商品id建立映射
                    List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(mids);
                    androidx.collection.ArrayMap goodsItemMap = new androidx.collection.ArrayMap<>();
                    if(goodsItems != null) {
                        for (GoodsItem goodsItem : goodsItems) {
                            goodsItemMap.put(goodsItem.getMid(), goodsItem);
                        }
                    }
                    return datas.stream().filter((it) -> {
                        it.goods = (GoodsItem) goodsItemMap.get(it.mid);
                        return it.goods != null;
                    }).collect(Collectors.toList());
                })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                (list) -> {
                                    setSupplyData(list);
                                },
                                (e) -> {
                                    ToastUtils.showError(self(), e);
                                }
                        )
        );
    }

    /**
     * 通过数据列表设置页面数据项
     */
    private void setSupplyData(List<SalesSupplyItem.SalesSupplyData> list) {
        // The map is rebuilt from scratch, with one item per mid and each entry added to its
        // goods' item.
        supplyItemMap.clear();

        // 按照供应品项分组数据列表
        for (SalesSupplyItem.SalesSupplyData supplyData : list) {
            SalesSupplyItem supplyItem = this.supplyItemMap.get(supplyData.mid);
            if(supplyItem == null) {
                supplyItem = new SalesSupplyItem(supplyData.goods);
                this.supplyItemMap.put(supplyData.mid, supplyItem);
            }
            
            supplyItem.addData(supplyData);
        }

        // 重新生成记录项
        this.refreshSummary();

        // 重设选定状态
        this.selectMainKind(this.mainKindList, null);
    }

    /**
     * Replaces the card and starts an empty order under the given uuid, keeping the loaded kinds.
     */
    private void switchCard(ConsumptionDetail detail, String uuid) {
        // 清空所有供应单据项
        for(SalesSupplyItem supplyItem : supplyItemMap.values()) {
            if(!supplyItem.isEmpty()) {
                // Items are cleared, not just dropped from the map, because visible rows can be
                // the same instances.
                supplyItem.clear();
            }
        }
        supplyItemMap.clear();

        // 标记当前单据uuid
        this.transactionId = uuid;
        this.supplyDataList = null;
        this.cardDetail = detail;

        // 刷新会员信息
        refreshCardInfo();

        // 重设选定状态
        this.selectMainKind(this.mainKindList, null);

        // 刷新合计显示
        this.refreshSummary();
    }

    /**
     * 恢复为空单据
     * @param autoPending   是否显示提示
     */
    private void resetBillingSettings(boolean autoPending) {
        // Resets billingSetting and redraws the time and totals; with autoPending true, a rollback
        // toast naming the pending list is shown.
        billingSetting.reset();

        refreshBillingTime();
        refreshSummary();

        if(autoPending) {
            ToastUtils.show(getString(R.string.success_bill_rollback, getString(R.string.title_pending_orders)));
        }
    }

    /**
     * 暂存单据
     * @param autoPending  true: 自动暂存，不提示; false: 失败时提示
     * @return  true: 成功暂存单据; false: 未有单据可暂存
     */
    private boolean savePendingOrder(boolean autoPending) {
        // 检测单据完整性
        if(this.cardDetail == null) {
            // With autoPending true, the no-card and no-data checks fail silently; otherwise they
            // show a hint.
            if(!autoPending) {
                ToastUtils.showResource(R.string.hint_please_select_card);
            }
            return false;
        }

        // 检测单据是否存在
        if(this.supplyDataList == null || this.supplyDataList.isEmpty()) {
            if(!autoPending) {
                ToastUtils.showResource(R.string.msg_currently_no_bills_to_save);
            }
            return false;
        }

        // 移除不可保存的商品数据
        List<SalesSupplyItem.SalesSupplyData> savedDataList = this.supplyDataList.stream().map((it) -> {
            // Entries are cloned and their goods cleared, so only mids are serialized and the
            // on-screen entries keep their goods.
            SalesSupplyItem.SalesSupplyData data = it.clone();
            data.goods = null;
            return data;
        }).collect(Collectors.toList());

        // This check shows its toast even in auto mode, and nothing is saved if any entry lacks a
        // mid.
        if(savedDataList.stream().anyMatch((it) -> it.mid == null)) {
            ToastUtils.showResource(R.string.msg_invalid_supply_item);
            return false;
        }

        // An order being edited keeps its uuid; a fresh order gets a new token derived from the
        // user id.
        final String token = this.transactionId != null ? this.transactionId : CreateOrderMinusMchParam.calcWxTransactionId(PlatformPreference.INSTANCE.getUserId());

        PendingOrder order = new PendingOrder();
        order.pid = this.cardDetail.getPrizeId();
        order.pidName = this.cardDetail.getUsername();
        order.branchId = this.cardDetail.getBranchId();
        order.type = this.getPendingType();
        // The order time is taken from the token, in seconds, and multiplied by 1000 to store
        // milliseconds.
        order.time = CreateOrderMinusMchParam.extractTimestampForWxTransactionId(token) * 1000L;
        order.uuid = token;
        order.data = new SalesSupplyItem.SalesSupplyData.SupplyDataListConverter().convertToDatabaseValue(savedDataList);

        DaoHelper.getInstance().savePendingOrder(order);
        return true;
    }

    /**
     * 清空当前单据并重新载入默认会员
     */
    private void resetBilling() {
        // 清空所有供应单据项
        for(SalesSupplyItem supplyItem : supplyItemMap.values()) {
            if(!supplyItem.isEmpty()) {
                supplyItem.clear();
            }
        }
        supplyItemMap.clear();

        // 恢复单据
        this.transactionId = null;
        this.supplyDataList = null;
        // Clearing the card disables checkout; loadCardDetail below may preset a default card
        // again.
        this.cardDetail = null;

        // 刷新并重新加载数据
        this.refreshCardInfo();
        this.selectMainKind(this.mainKindList, null);
        this.refreshSummary();

        // 重新载入会员
        this.loadCardDetail();
    }

    private void selectMainKind(List<MchKindItem> list, MchKindItem mk) {
        // 选择分类
        MchKindItem selectedKind = null;
        if(list != null) {
            for(int i = 0; i < list.size(); ++i) {
                MchKindItem item = list.get(i);
                // With no requested kind, index 0, the common-used kind, is selected.
                if(mk == null && i == 0) {                  // 默认第一项
                    item.selected = true;
                    selectedKind = item;

                }else if(mk == null) {                       // 默认不选
                    item.selected = false;

                }else if((item.mid != null && item.mid.equals(mk.mid))
                || (mk.name.equals(item.name)
                && mk.mid == null
                && mk.name.equals(this.getString(R.string.title_general_category)))
                || (mk.name.equals(item.name)
                && mk.mid == null
                && mk.name.equals(this.getString(R.string.name_commonly_used_categories)))
                ) {
                    item.selected = true;
                    selectedKind = item;
                }else {
                    item.selected = false;
                }
            }
        }
        setMainKinds(list);

        // 刷新子分类下的供货品
        if(selectedKind != null) {
            // 刷新子分类视图
            this.selectSubKind(selectedKind, null);
        }else {
            // 清空供货品
            showSubKinds(null, new ArrayList<>());
            showSupplyItems(new ArrayList<>());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_billing);

        final LocalIntent intent = new LocalIntent(this.getIntent());

        // memberCard and subShopInfo must be read before initViews, which checks the card's psf
        // flags, and before initData.
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // 初始化单据默认计费方式
        int billingType = ActivityBrief.PsfFreeField.getDefaultBillingType(this.memberCard.getPsfFree(), CentralizedBilling.BillingType.AddNew.getValue());
        // 根据单据计费方式创建计费设置项
        this.billingSetting = CentralizedBilling.BillingSetting
                .fromPreferences(this.memberCard.getPsfFree(), this.memberCard.getBptmX(), this.memberCard.getIsRechargeYhX(), billingType);

        // 设置重量单位
        this.weightUnit = UnitUtils.getBriefUnit(this.memberCard);

        // Events are subscribed first, then views are bound, and then data is loaded, which needs
        // the bound views.
        this.subscribeEvents();

        this.initViews();

        this.initData();
    }

    private void startScalePolling(){
        // The flag keeps a second call from starting another polling subscription.
        if (flag){
            return;
        }
        flag = true;

        // 启动秤检测状态
        WeighingEquipmentHelper.updateScaleState(this);

        this.addDisposable(
                Flowable.interval(0L, 300L, TimeUnit.MILLISECONDS)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                (i) -> {
                                    ScaleReadValue scaleReadValue = ScaleManager.getInstance().getScaleInfo();
                                    int count = ScaleManager.getInstance().getCount() ;
                                    String strWeight = "--";
                                    // A reading counts only if it has a weight and is at most 2000
                                    // ms old; otherwise the weight shows as --.
                                    if (scaleReadValue != null && (scaleReadValue.timestamp + 2000L) >= System.currentTimeMillis() && scaleReadValue.getWeight() != null) {
                                        // 正常重量提示，主要提示重量
                                        Integer wn = scaleReadValue.getWeight();
                                        // 重量为0时禁用去皮和置零按钮
                                        if(wn == 0){
                                            subTitleView.setEnabled(false);
                                            actionView.setEnabled(false);
                                        }else{
                                            subTitleView.setEnabled(true);
                                            actionView.setEnabled(true);
                                        }

                                        // The shown weight is the reading minus count; for
                                        // example, a reading of 5000 with count 1200 is formatted
                                        // from 3800.
                                        String strW = NumberFormatUtils.formatWeight(wn - count, weightUnit);
                                        strWeight = strW + " " + weightUnit ;
                                        // 检测秤复归
                                        if(scaleReadValue.isStable() && wn <= 300 && count > 300){
                                            ScaleManager.getInstance().setCount(0);
                                        }
                                    } else {
                                        // 读数无效，连续失败达到等待次数后重新检测秤状态
                                        counter++;
                                        if (counter == WeighingEquipmentHelper.getEquipmentWaitSeconds()) {
                                            counter = 0;
                                            WeighingEquipmentHelper.updateScaleState(this);
                                        }
                                        // 没有取到数据，禁掉取皮和置零按钮
                                        subTitleView.setEnabled(false);
                                        actionView.setEnabled(false);
                                    }

                                    // 高亮显示重量数字
                                    OrderDisplayHelper.setHighlightedText(
                                            this.titleView,
                                            strWeight,
                                            "\\d+(?:\\.\\d+)?",
                                            DensityUtils.dp2px(this, 21.0F),
                                            R.color.ConsoleLogInfoText);
                                },
                                (e) -> {
                                    Logger.error(tag, "readScale error", e);
                                }
                        )
        );
    }


    protected void initData() {
        refreshCardInfo();
        refreshBillingTime();
        startScalePolling();
        refreshSummary();

        // Sync runs first, so the preset card and kinds are read from the synced local data.
        fetchSyncData(true, () -> {
            // 加载会员及分类
            this.loadCardDetail();
            this.loadKinds();
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent syncs and then clears the page back to an empty order with the preset card.
        fetchSyncData(true, () -> {
            // 重置单据
            resetBilling();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if(data == null) {
            return;
        }

        // Request code 1 carries the chosen card under key_card; request code 64 carries the
        // goods-search item list.
        if (requestCode == 1) {
            // 返回选择会员
            ConsumptionDetail item = data.getParcelableExtra("key_card");
            if(item != null) {
                onCardSelected(item);
            }
        }else if (requestCode == 64) {
            // 返回商品搜索结果
            LocalIntent intent = new LocalIntent(data);
            List<SalesSupplyItem> itemList = (List<SalesSupplyItem>) intent.getLocalForClass(SalesBillingGoodsSearchActivity.class, "key_sales_supply_data_list");
            if(itemList != null && itemList.size() > 0) {
                // 处理回传的数据列表
                this.supplyItemMap.clear();
                for(SalesSupplyItem item : itemList) {
                    this.supplyItemMap.put(item.goods.getMid(), item);
                }

                // 重新载入本页的商品数据项
                List<SalesSupplyItem> currList = (List<SalesSupplyItem>) (List) this.supplyAdapter.getItems();
                for(int i = 0; i < currList.size(); ++i) {
                    SalesSupplyItem currItem = currList.get(i);
                    SalesSupplyItem datedItem = this.supplyItemMap.get(currItem.goods.getMid());
                    // Visible rows are refilled from the matching returned items and take their
                    // place in the map, so the map and the displayed rows share instances.
                    if(datedItem != null) {
                        currItem.clear();
                        currItem.addAllData(datedItem.getDataList());
                        this.supplyItemMap.put(currItem.goods.getMid(), currItem);
                    }
                }

                // The adapter is notified once after every visible row has been refilled.
                this.supplyAdapter.notifyDataChanged();

                // 刷新合计
                this.refreshSummary();
            }
        }
    }

    private void onCardSelected(ConsumptionDetail detail) {
        // With auto-pending on, the current order is parked and an empty one starts for the new
        // card; otherwise the entered data is kept under the new card.
        if(isAutoPendingEnabled()) {
            // 重启单据操作
            savePendingOrder(true);
            this.switchCard(detail, null);
        }else {
            this.cardDetail = detail;

            // 刷新会员信息
            refreshCardInfo();

            // 重设选定状态
            this.selectMainKind(this.mainKindList, null);

            // 刷新合计显示
            this.refreshSummary();
        }
    }
}
