/*
 * Confirms the voiding of one sales order and queues the void as local actions. The page gets a
 * PageParam through LocalIntent, then loadOrderDetail reads the ordering customer on an IO thread.
 * In the poultry-sort, supply, store and pork-wholesale modes it also reads the saved
 * auto-in-stock flag and warehouse customer. Accepting the confirm dialog runs invalidateOrder,
 * which syncs, re-reads the order, and builds a modify request through buildModifyParam plus an
 * optional return-to-stock order. It saves these as LocalAction rows and then finishes. The fields
 * selectedCustomer and orderCustomer and the in-stock switch carry state from loading and picking
 * through to confirming.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.GoodsAddMinusParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsItemWrapper;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.util.callback.ValueConsumer;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SalesOrderInvalidConfirmActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private PageParam pageParam;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private OrderRecord orderRecord;
    private TextView nameText;
    private TextView debtText;
    private TextView priceText;
    private View contentView;
    private TextView errorView;
    private View inStockLayout;
    private SwitchButton inStockSwitch;
    private View customerLayout;
    private TextView customerNameText;
    /**
     * Warehouse customer that returned stock goes to. It is filled from the stored warehouse pid
     * on load or from the picker. While it is null, onCheckedChanged refuses to turn the in-stock
     * switch on.
     */
    private ConsumptionDetail selectedCustomer;
    private Button confirmButton;
    /**
     * Customer who placed the order. It is set only when loadOrderDetail succeeds and is used both
     * for the debt line and as the buyer in the return-to-stock order.
     */
    private ConsumptionDetail orderCustomer;

    /**
     * The PageParam travels under "key_page_param", and onCreate reads it back with that same key.
     */
    public static void launch(Context context, PageParam pageParam) {
        final LocalIntent localIntent = new LocalIntent(context, SalesOrderInvalidConfirmActivity.class);
        localIntent.putLocal("key_page_param", pageParam);
        context.startActivity(localIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_invalid_confirm);

        final LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (PageParam) localIntent.getLocal("key_page_param");
        // Without a PageParam there is no order to void, so the page stops after showing the error
        // and never builds its views or loads data.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = pageParam.orderRecord;

        initViews();
        initData();

        LocalTodo.loadAndCheckout(this, this::loadOrderDetail);
    }

    /**
     * Runs the database reads off the main thread and hands back one ComposeResult. Success
     * reveals the content and binds it; any failure, including a missing customer, shows a toast
     * and swaps in the error view. Tapping that error view calls this method again.
     */
    private void loadOrderDetail() {
        addDisposable(ApiCompose.create(() -> {
            final String aid = activityBrief.getAid();
            boolean autoInStock = false;
            ConsumptionDetail warehouseCustomer = null;

            // This mode test appears three times (here, in the success handler and in initViews).
            // The three copies must agree, or the switch could be shown without its stored state
            // being loaded.
            if (activityBrief.isPoultrySortMode() || activityBrief.isSupplyHkMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
                final AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                // false is passed as the default argument, so an unset record leaves auto-in-stock
                // off.
                autoInStock = AidSomeThing.getAutoInStock(aidSomeThing, false);

                final String prizeId = AidSomeThing.getWarehousePid(aidSomeThing);
                // An empty stored pid leaves warehouseCustomer null, which later keeps the
                // return-to-stock order from being built.
                if (!TextUtils.isEmpty(prizeId)) {
                    warehouseCustomer = DaoHelper.getInstance().findConsumptionDetail(prizeId);
                }
            }

            final String customerId = orderRecord.pid;
            final ConsumptionDetail customer = DaoHelper.getInstance().findConsumptionDetail(customerId);
            // The order's pid must match a local customer. Otherwise EmptyException sends the
            // stream to the error branch and the page shows the error view.
            if (customer == null) {
                throw new EmptyException("该订单未查询到对应的下单客户信息");
            }

            ComposeResult<Boolean, ConsumptionDetail> result = new ComposeResult<>();
            result.first = autoInStock;
            result.second = warehouseCustomer;
            result.third = customer;
            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
            contentView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);

            if (activityBrief.isPoultrySortMode() || activityBrief.isSupplyHkMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
                final boolean autoInStock = result.first;
                selectedCustomer = result.second;
                // The stored flag is applied without the customer check in onCheckedChanged. That
                // check only runs on later user toggles.
                setSwitchCheckedSilently(inStockSwitch, autoInStock, this);

                if (selectedCustomer != null) {
                    customerNameText.setText(selectedCustomer.getUsername());
                }
            }

            orderCustomer = (ConsumptionDetail) result.third;

            bindOrderInfo();
        }, error -> {
            ToastUtils.showError(self(), error);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }));
    }

    /**
     * Fills the name, debt and price rows. The debt row is hidden when no order customer was
     * loaded.
     */
    private void bindOrderInfo() {
        nameText.setText(orderRecord.name);

        if (orderCustomer != null) {
            final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            // The money value is negated to show as debt, and the int cast makes any value whose
            // magnitude is under 1 count as zero. For example, money -12345 gives debtAmount
            // 12345, which becomes 123.45 after dividing by 100 with FLOOR rounding.
            double debtAmount = Math.abs((int)orderCustomer.getMoney()) > 0 ? -orderCustomer.getMoney() : 0.0;
            String debtHint = "欠款 " + decimalFormat.format(debtAmount * 1.0 / 100) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, orderCustomer);
            debtText.setText(debtHint);
            debtText.setVisibility(View.VISIBLE);
        } else {
            debtText.setVisibility(View.GONE);
        }

        priceText.setText(NumberFormatUtils.formatPercent(orderRecord.getPrice()) + "元");
    }

    private void initData() {

    }

    /**
     * The visibility set at the end of this method is also what the confirm handler checks to
     * decide whether auto-in-stock applies.
     */
    private void initViews() {
        nameText = findViewById(R.id.nameText);
        debtText = findViewById(R.id.debtText);
        contentView = findViewById(R.id.layoutRoot);
        errorView = findViewById(R.id.ivError);

        priceText = findViewById(R.id.priceText);

        inStockLayout = findViewById(R.id.inStockLayout);

        inStockSwitch = findViewById(R.id.inStockSwitch);

        customerLayout = findViewById(R.id.customerLayout);
        customerNameText = findViewById(R.id.customerNameText);

        confirmButton = findViewById(R.id.btnConfirm);
        // The confirm button goes through the debounced click path, so a quick double tap cannot
        // open two confirm dialogs.
        setDebouncedClickById(R.id.btnConfirm, this::onClick);

        if (activityBrief.isPoultrySortMode() || activityBrief.isSupplyHkMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
            inStockLayout.setVisibility(View.VISIBLE);
            customerLayout.setVisibility(View.VISIBLE);
        } else {
            inStockLayout.setVisibility(View.GONE);
            customerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The error view doubles as a retry control.
        if (id == R.id.ivError) {
            loadOrderDetail();
        } else if (id == R.id.btnConfirm) {
            final String tag = ConfirmDialog.TAG;
            final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.msg_invalid_confirm));

            confirmDialog.setResultCallback(confirmed -> {
                if (confirmed) {
                    final Long mch_id = subShopInfo.mch_id;
                    // Outside the four modes the layout is gone, so the switch state is ignored
                    // and no return-to-stock order is built.
                    boolean autoInStock = inStockLayout.getVisibility() == View.VISIBLE 
                                          && inStockSwitch.isChecked();
                    invalidateOrder(this, activityBrief, mch_id, orderRecord, autoInStock, selectedCustomer, orderCustomer, v);
                }
            });

            confirmDialog.show(getSupportFragmentManager(), tag);
        } else if (id == R.id.customerLayout) {
            showBlankDialog();
            // Shows a blocking dialog while the query loads the shop's customers. The query
            // excludes frozen cards and keeps only those whose MchMode equals 3. The blocking
            // dialog is dismissed on both success and error.
            addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByConditions(
                    subShopInfo.mch_id, ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()),
                    ConsumptionDetailDao.Properties.MchMode.eq(3)).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(customers -> {
                        dismissPauseDialog();
                        showCustomerPicker(getString(R.string.title_select_customer), customers, customer -> {
                                selectedCustomer = customer;
                                customerNameText.setText(selectedCustomer.getUsername());
                                final String aid = activityBrief.getAid();
                                final String prizeId = selectedCustomer.getPrizeId();
                                // The choice is stored through ConsumptionKeyBuilder under the
                                // current aid as well as kept in selectedCustomer.
                                ConsumptionKeyBuilder.setWarehousePid(aid, prizeId);
                        });
                    }, error -> {
                        dismissPauseDialog();
                        ToastUtils.showError(this, error);
                    }
            ));
        } else if (id == R.id.btnBack) {
            finish();
        }
    }

    /**
     * Only taps on an item's tvName view count as a choice; the customer comes from that view's
     * tag. The callback is optional, and the dialog closes after a choice either way.
     */
    private void showCustomerPicker(String title, List<ConsumptionDetail> customers, ValueConsumer<ConsumptionDetail> callback) {
        final String tag = SelectListDialog.TAG;
        final Class<ConsumptionDetail> clazz = ConsumptionDetail.class;
        final SelectListDialog selectListDialog = SelectListDialog.newInstance(title);
        final ConsumptionDetailAdapter8 adapter = new ConsumptionDetailAdapter8(itemView -> {
            final int viewId = itemView.getId();
            if (viewId == R.id.tvName) {
                final ConsumptionDetail customer = (ConsumptionDetail) itemView.getTag();
                if (callback != null) {
                    callback.accept(customer);
                }
                selectListDialog.dismiss();
            }
        });
        selectListDialog.initAdapter(clazz, adapter, customers);
        selectListDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Turns a locally stored order into the void request. The four amounts come from the order's
     * itemSend entries, matched by name; if a name appears twice, the later entry wins. Amounts
     * with no matching entry stay 0. The result carries a single CancelOrder record, the customer
     * money and reward adjustments, and one stock line per item note.
     */
    private EOrderModifyMchMixParam buildModifyParam(OrderRecord order) {
        int receivablesAmount = 0;
        int receivedAmount = 0;
        int debtAmount = 0;
        int tboxAmount = 0;
        List<ItemSend> itemSend = order.getItemSend();
        if (itemSend != null) {
            for (ItemSend send : order.getItemSend()) {
                if (ItemSend.receivables.equals(send.name)) {
                    receivablesAmount = send.price;
                } else if (ItemSend.received.equals(send.name)) {
                    receivedAmount = send.price;
                } else if (ItemSend.debt.equals(send.name)) {
                    debtAmount = send.price;
                } else if (ItemSend.tboxAmount.equals(send.name)) {
                    tboxAmount = send.price;
                }
            }
        }

        final String userId = PlatformPreference.INSTANCE.getUserId();

        EOrderModifyMchMixParam modifyParam = new EOrderModifyMchMixParam();
        modifyParam.orderType = CreateOrderMinusMchParam.OrderType.InvalidMode.getValue();
        modifyParam.tradeType = OrderModifyMchParam.TradeType.UNCHANGEABLE.getValue();
        modifyParam.uid = order.uid;
        modifyParam.aid = order.aid;
        modifyParam.order_id = order.orderId;
        modifyParam.calcTimeAndSign(this);
        modifyParam.cid = modifyParam.calCid(userId);

        OrderRecordData recordData = new OrderRecordData();
        // The user id must be numeric. Otherwise parseLong throws, and because this runs inside
        // invalidateOrder's stream, that error lands in its generic error toast.
        recordData.operator = Long.parseLong(userId);
        recordData.type = OrderModifyMchParam.RecordModifyType.CancelOrder.getValue();
        recordData.time = String.valueOf(DateUtils.getCurrentTime());
        recordData.op_type = OrderRecordData.OP_TYPE_ADD;
        recordData.list_modify = new ArrayList<>();
        recordData.price = order.getPrice();
        recordData.amount = debtAmount;
        recordData.tboxAmount = tboxAmount;


        final String clerkType = PlatformPreference.INSTANCE.getClerkType();
        AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        // Only the "shopkeeper" and "clerk" types fill note1 and note2. A clerk with no login
        // item, or any other type, leaves them unset.
        if (clerkType.equals("shopkeeper")) {
            recordData.note1 = this.getString(R.string.titular);
            recordData.note2 = PlatformPreference.INSTANCE.getUserId();
        } else if (clerkType.equals("clerk")) {
            if (accountLoginItem != null) {
                recordData.note1 = accountLoginItem.name;
                recordData.note2 = accountLoginItem.employeeId;
            }
        }
        recordData.note3 = order.note2;
        modifyParam.record_data = new ArrayList<>();
        modifyParam.record_data.add(recordData);

        // For example, debt 5000 and tboxAmount 200 give pidMoney 5000.0 and pidReward -200.0.
        modifyParam.pidMoney = (float) debtAmount;
        modifyParam.pidReward = (float) -tboxAmount;

        modifyParam.goodsStocked = new ArrayList<>();
        // Weighed goods report their net weight as num, and all other goods report their count
        // truncated to an int.
        for (ItemNote note : order.getItemNote()) {
            GoodsAddMinusParam.MidNumParam midNumParam = new GoodsAddMinusParam.MidNumParam();
            midNumParam.mid = note.gid;
            midNumParam.name = note.name;
            midNumParam.amount = note.price;
            // 称重商品 净重，计件 量
            if (GoodsItem.MeasurementType.Weighing.getValue().equals(note.type)) {
                midNumParam.num = note.net;
            } else {
                midNumParam.num = (int) note.count;
            }
            modifyParam.goodsStocked.add(midNumParam);
        }

        return modifyParam;
    }


    /**
     * Voids the order in three mapped steps on the IO scheduler: sync and re-validate, build the
     * request list, and persist it as LocalActions. The button stays disabled and a processing
     * message stays up until the stream ends, and both are restored on success and on failure.
     */
    public void invalidateOrder(BaseActivity activity, ActivityBrief activityBrief, Long mchId, OrderRecord orderRecord,
                                boolean autoInStock, ConsumptionDetail warehouse, ConsumptionDetail orderCustomerDetail, View confirmButton) {
        final String aid = activityBrief.getAid();
        final String clerk_id = PlatformPreference.INSTANCE.getUserId();
        confirmButton.setEnabled(false);

        final String processName = activity.getString(R.string.text_processing);
        activity.showEmptyMessage(processName);

        // The sync runs first so the checks below see the latest local copy of the order rather
        // than the one passed in through PageParam.
        activity.addDisposable(SyncHelper.syncByFlags(aid, mchId, 26, null).map(ack -> {
            final OrderRecord simpleOrderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.getOrderId());
            if (simpleOrderRecord == null) {
                throw new IllegalException("未在本地查找到该订单");
            }

            // Rejecting an order that is already voided stops the same order from being voided
            // twice.
            if (simpleOrderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
                throw new IllegalException("该订单已被作废");
            }

            return simpleOrderRecord;
        }).map(simpleOrderRecord-> {
            // The list is raw because it mixes the modify request with the optional in-stock
            // order; the modify request always goes first.
            final List ciActionList = new ArrayList<>();
            final EOrderModifyMchMixParam eModifyParam = buildModifyParam(simpleOrderRecord);
            final EOrderModifyMchMixCIParam modifyMchMixCIParam = new EOrderModifyMchMixCIParam(eModifyParam, eModifyParam.order_id);
            ciActionList.add(modifyMchMixCIParam);

            // The return-to-stock order needs both the switch and a warehouse customer. If either
            // is missing, only the void is queued.
            if (autoInStock && warehouse != null) {
                int orderType = CreateOrderMinusMchParam.OrderType.InStockOrder.getValue();
                int orderAction = InStockType.SalesReturnInStock.getValue();
                final List<GoodsItemWrapper> itemWrappers = new ArrayList<>();

                final List<ItemNote> itemNoteList = simpleOrderRecord.getItemNote();
                if (itemNoteList != null) {
                    final List<Integer> noteGidList = SortOrderUtil.collectNoteGids(itemNoteList);
                    final List<GoodsItem> goodsList = DaoHelper.getInstance().getGoodsItemsByMid(noteGidList);

                    // Indexes the looked-up goods by mid so that each note can find its goods in
                    // the loop below.
                    final ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                    for (GoodsItem goods : goodsList) {
                        goodsMap.put(goods.mid, goods);
                    }

                    for (int i = 0; i < itemNoteList.size(); i++) {
                        final ItemNote itemNote = itemNoteList.get(i);
                        final GoodsItem goodsItem = goodsMap.get(itemNote.gid);
                        // If any note's goods are missing locally, the whole void is aborted,
                        // because no LocalAction has been saved by this point.
                        if (goodsItem == null) {
                            throw new IllegalException("退货过程中本地未查询到对应商品数据");
                        }

                        final GoodsItemWrapper wrapper = new GoodsItemWrapper(goodsItem);
                        wrapper.sortIndex = itemNote.getNetX();
                        if (goodsItem.isEntireZhi() || goodsItem.isHairyBird()) {
                            wrapper.sortDepth = itemNote.getZhiNumber();
                        }
                        // The box count is raised to at least 1, so a note with 0 boxes still
                        // yields sortLevel 1.
                        wrapper.sortLevel = Math.max(1, itemNote.getBoxNumber());
                        wrapper.remark = goodsItem.unit;
                        itemWrappers.add(wrapper);
                    }
                }
                final DCreateOrderMchMixParam param = SortOrderUtil.buildInStockOrderFromPoultry(this,
                        aid, mchId, orderType, orderAction, warehouse, orderCustomerDetail, itemWrappers);
                final DCreateOrderMchMixCIParam ci = new DCreateOrderMchMixCIParam(param);
                ciActionList.add(ci);
            }
            return ciActionList;
        }).map(ciList-> {
            final List<LocalAction> actions = LocalAction.getActionList(getSimpleClassName(), clerk_id, ciList);
            DaoHelper.getInstance().saveLocalActions(actions);
            return actions;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(actions-> {
            confirmButton.setEnabled(true);
            activity.dismissPauseDialog();
            LocalTodo.loadAndCheckout(activity, processName, this::finish);
        }, throwable-> {
            confirmButton.setEnabled(true);
            activity.dismissPauseDialog();
            // IllegalException and EmptyException carry a readable message that is shown as it is.
            // Anything else gets the generic network error text.
            if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                ToastUtils.show(throwable.getMessage());
            } else {
                ToastUtils.showErrorWithTag(this, getString(R.string.error_network_error), throwable);
            }
        }));
    }

    /**
     * Turning the switch on without a warehouse customer is undone and the user is told to pick a
     * customer. Any other change is stored under the current aid.
     */
    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        final String aid = activityBrief.getAid();
        int id = view.getId();
        if (id == R.id.inStockSwitch) {
            if (isChecked && (selectedCustomer == null)) {
                // The reset is posted so it runs after this callback returns instead of
                // re-entering the switch while its listener is still running.
                view.post(() -> view.setChecked(!isChecked));
                ToastUtils.showResource(R.string.tip_select_customer);
            } else {
                ConsumptionKeyBuilder.setAutoInStock(aid, isChecked);
            }
        }
    }
}
