/*
 * Checkout screen for a goods-in order built from pre-purchase items passed in through the
 * launching intent. onCreate reads that parameter, binds the views, then loadWarehouseState reads
 * the auto-in-stock flag and a stored finished-product warehouse card on the IO scheduler; only
 * after that succeeds does refreshView fill the customer, times and total. The total is kept in
 * cents in amountCents, which setAmount keeps in step with the amount box and which decides
 * whether the confirm button is enabled. On checkout the order parameter is built and queued as
 * local actions, along with a status record for any linked order. The goods are then saved as
 * commonly used, and LocalTodo takes over the sync.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.OrderStatusModifyCIParam;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.common.order.PrePurchaseParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import androidx.core.util.Pair;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.SelectListDialog;
import app.util.callback.ValueConsumer;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.IdUtils;
import app.util.UnitUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.common.DecimalInputFilter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class BatchPurchaseGoodsInCheckoutActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    /**
     * Order total in cents after rounding by roundAndFormatPrice; buildOrderParam uses it as the
     * order price, and confirm is enabled only while it is above zero.
     */
    private int amountCents = 0;


    /**
     * initViews hides these rows and loadWarehouseState shows them only in the card modes it
     * checks; checkout reads the credit switch only while creditRow is visible.
     */
    private View creditRow;
    private SwitchButton payOnCreditSwitch;
    private View memberRow;
    private TextView memberNameView;
    private Button confirmButton;


    private TextView customerNameView;
    private TextView prizeView;
    private TextView userIdView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView amountLabelView;
    private EditText amountInput;
    private EditText remarkInput;
    private TextView remarkCountView;
    private View timeRow;

    /**
     * Set from the intent under "key_page_param"; when it is absent onCreate returns before any
     * view or other field is set.
     */
    private PrePurchaseParam pageParam;
    private ActivityBrief memberCard;
    /**
     * Receiving warehouse card, taken either from the stored warehouse pid or from the picker; the
     * credit switch cannot stay on while this is null.
     */
    private ConsumptionDetail selectedMember;
    private ConsumptionDetail customer;
    private SubShopInfo subShopInfo;

    /**
     * Times in seconds, because the pickers multiply them by 1000 for Calendar; 0 means unset, and
     * the picker then opens at the current time.
     */
    private long startTime = 0;
    private long endTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_in_checkout);

        LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (PrePurchaseParam) localIntent.getLocal("key_page_param");
        // Nothing after this runs for a missing parameter, so no view is bound and no load starts.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        customer = pageParam.consumption;
        // initViews must come first, because the loadWarehouseState callback and refreshView write
        // to the view fields; initDefaults does nothing.
        initViews();
        initDefaults();
        loadWarehouseState();
    }

    /**
     * Sums item amounts as cents and pushes them through setAmount; for example, items of 1250 and
     * 800 give totalPrice 2050, which is shown as the rounded price text.
     */
    private void refreshView() {
        String userId = PlatformPreference.INSTANCE.getUserId();
        int totalPrice = 0;
        if (pageParam.prePurchaseItems != null) {
            for (StorePrePurchaseItem item : pageParam.prePurchaseItems) {
                totalPrice += item.getAmount();
            }
        }

        // Each call resets both times to the current time, overwriting earlier picker choices.
        startTime = DateUtils.getCurrentTime();
        endTime = DateUtils.getCurrentTime();
        customerNameView.setText(customer.getUsername());
        // The settlement-date label appears only for customers with a prize id and is hidden
        // otherwise.
        if (!TextUtils.isEmpty(customer.getPrizeId())) {
            String date = OrderDisplayHelper.describeSettlementDate(this, customer);
            prizeView.setText(date);
            prizeView.setVisibility(View.VISIBLE);
        } else {
            prizeView.setVisibility(View.GONE);
        }
        userIdView.setText(userId);

        startTimeView.setText(DateUtils.format("yyyy年MM月dd日 HH:mm", startTime));
        endTimeView.setText(DateUtils.format("yyyy年MM月dd日 HH:mm", endTime));

        // Passing true writes the formatted text into amountInput, which fires its watcher and
        // calls setAmount again with false, so the chain stops after one round.
        setAmount(totalPrice, true);
    }

    /**
     * The background step returns a ComposeResult whose first value is the auto-in-stock Boolean
     * and whose second is the warehouse card or null.
     */
    private void loadWarehouseState() {
        addDisposable(ApiCompose.create(() -> {
            String aid = memberCard.getAid();
            boolean autoInStock = false;
            ConsumptionDetail warehouseMember = null;
            // Only poultry-sort and store modes read the stored settings; any other mode yields
            // false and null.
            if (memberCard.isPoultrySortMode() || memberCard.isStoreMode()) {
                AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                autoInStock = AidSomeThing.getAutoInStock(aidSomeThing, false);
                String warehousePid = AidSomeThing.getWarehousePid(aidSomeThing);
                if (!TextUtils.isEmpty(warehousePid)) {
                    ConsumptionDetail item = DaoHelper.getInstance().findConsumptionDetail(warehousePid, new WhereCondition[0]);
                    // Inside this branch the account is in poultry-sort or store mode, so the
                    // first alternative is always false and the stored card is kept only when its
                    // card level equals the finished-product warehouse level.
                    if (item != null
                            && (!memberCard.isPoultrySortMode() && !memberCard.isSupplyHkMode() && !memberCard.isStoreMode()
                            || CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue().equals(item.getCardLevel()))) {
                        warehouseMember = item;
                    }
                }
            }
            ComposeResult result = new ComposeResult();
            result.first = autoInStock;
            result.second = warehouseMember;
            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
            // This check is wider than the background one; supply-HK and pork wholesale
            // distribution accounts that are in neither poultry-sort nor store mode see the rows
            // with the switch off and no member name.
            if (memberCard.isPoultrySortMode() || memberCard.isSupplyHkMode() || memberCard.isStoreMode() || memberCard.isPorkWholesaleDistributionMode()) {
                boolean autoInStock = (boolean) result.first;
                selectedMember = (ConsumptionDetail) result.second;

                creditRow.setVisibility(View.VISIBLE);
                memberRow.setVisibility(View.VISIBLE);
                setSwitchCheckedSilently(payOnCreditSwitch, autoInStock, this);
                if (selectedMember != null) {
                    memberNameView.setText(selectedMember.getUsername());
                }
            }
            // refreshView runs only on success; on error the amount and times stay unset.
            refreshView();
        }, error -> {
            ToastUtils.showError(self(), error);
        }));
    }

    private void initViews() {
        customerNameView = findViewById(R.id.contactTextView);
        prizeView = findViewById(R.id.label);
        confirmButton = findViewById(R.id.checkout);
        timeRow = findViewById(R.id.dateLayout);
        amountLabelView = findViewById(R.id.totalMoney);
        startTimeView = findViewById(R.id.startTime);
        endTimeView = findViewById(R.id.endTime);
        userIdView = findViewById(R.id.address);

        creditRow = findViewById(R.id.creditLayout);
        payOnCreditSwitch = findViewById(R.id.payOnCreditSwitch);
        memberRow = findViewById(R.id.receiveMemberLayout);
        memberNameView = findViewById(R.id.receiveMemberTextView);
        creditRow.setVisibility(View.GONE);
        memberRow.setVisibility(View.GONE);


        amountInput = findViewById(R.id.amountInput);
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(100000000, true, 2)});
        amountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Empty or unparsable text counts as 0, which disables confirm; "12.5" becomes
                // 1250.0 cents and is passed with updateInput false so the box is not rewritten
                // while typing.
                double amount = ParseUtil.parseDoubleOrZero(amountInput.getText().toString());
                double cents = MathUtils.multiply2(amount, 100.0);
                setAmount(cents, false);
            }
        });

        remarkCountView = findViewById(R.id.remarkCountTextView);
        remarkCountView.setText(R.string.string_not_limit);
        remarkInput = findViewById(R.id.remarkInput);
        remarkInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Until the first edit the counter shows the no-limit text; after that it shows
                // the current character count.
                remarkCountView.setText(getString(R.string.string_remark_hint,
                        String.valueOf(editable.toString().length())));
            }
        });
    }

    private void initDefaults() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backImageView:
                finish();
                break;
            case R.id.receiveMemberLayout:
                // The loading dialog stays up until the query returns; both the success and error
                // paths dismiss it.
                showBlankDialog();
                List<WhereCondition> conditions = new ArrayList<>();
                // Offered cards must not be frozen and must have MchMode 3; in poultry-sort,
                // supply-HK and store modes they must also be at the finished-product warehouse
                // level.
                conditions.add(ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()));
                conditions.add(ConsumptionDetailDao.Properties.MchMode.eq(3));
                if (memberCard.isPoultrySortMode() || memberCard.isSupplyHkMode() || memberCard.isStoreMode()) {
                    conditions.add(ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue()));
                }
                addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByConditions(subShopInfo.mch_id, conditions.toArray(new WhereCondition[0])).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(list -> {
                    dismissPauseDialog();
                    showMemberPicker(getString(R.string.string_please_select_receive_member_card), list, member -> {
                        selectedMember = member;
                        memberNameView.setText(selectedMember.getUsername());
                        // Stores the picked card's prize id as the warehouse pid for this account
                        // aid.
                        ConsumptionKeyBuilder.setWarehousePid(memberCard.getAid(), selectedMember.getPrizeId());
                    });
                }, error -> {
                    dismissPauseDialog();
                    ToastUtils.showError(this, error);
                }));
                break;
            case R.id.endTimeLayout:
                Calendar calendarX = Calendar.getInstance();
                // startTime and endTime are in seconds, so they are scaled to milliseconds for the
                // Calendar.
                if (endTime > 0) {
                    calendarX.setTimeInMillis(endTime * 1000);
                }
                createTimePicker(calendarX, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        date -> {
                            endTime = date;
                            endTimeView.setText(DateUtils.format("yyyy年MM月dd日 HH:mm", endTime));
                        }).show();
                break;
            case R.id.startTimeLayout:
                Calendar calendar = Calendar.getInstance();
                if (startTime > 0) {
                    calendar.setTimeInMillis(startTime * 1000);
                }
                createTimePicker(calendar, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        date -> {
                            startTime = date;
                            startTimeView.setText(DateUtils.format("yyyy年MM月dd日 HH:mm", startTime));
                        }).show();
                break;
            case R.id.checkout:
                boolean payOnCredit = false;
                // A hidden credit row always means payOnCredit is false, whatever the switch
                // state.
                if (creditRow.getVisibility() == View.VISIBLE) {
                    payOnCredit = payOnCreditSwitch.isChecked();
                }
                // Disabling the button blocks a second submit; submitOrder enables it again only
                // on error.
                v.setEnabled(false);
                submitOrder(payOnCredit, pageParam, v);
                break;
            case R.id.changeAmountTextView:
                // 取整数元后换算为分
                Double price = ParseUtil.parseDoubleOrNull(amountInput.getText().toString());
                if (price != null) {
                    amountCents = price.intValue() * 100;
                    Pair pair = ConsumptionKeyBuilder.roundAndFormatPrice(memberCard, MathUtils
                            .divide2(amountCents, 100.0));
                    amountInput.setText((CharSequence) pair.second);
                    confirmButton.setEnabled(amountCents > 0);
                }
                break;
        }
    }

    /**
     * Only a click on the row's body view picks an item; that row's tagged detail goes to the
     * consumer and the dialog closes, while clicks on other views are ignored.
     */
    private void showMemberPicker(String hintText, List<ConsumptionDetail> consumptionDetails, ValueConsumer<ConsumptionDetail> valueConsumer) {
        String tag = SelectListDialog.TAG;
        Class<ConsumptionDetail> clazz = ConsumptionDetail.class;
        SelectListDialog dialog = SelectListDialog.newInstance(hintText);
        dialog.initAdapter(clazz, new ConsumptionDetailAdapter8(v -> {
            int id = v.getId();
            if (id == R.id.body) {
                ConsumptionDetail consumptionDetail = (ConsumptionDetail) v.getTag();
                if (valueConsumer != null) {
                    valueConsumer.accept(consumptionDetail);
                }
                dialog.dismiss();
            }
        }), consumptionDetails);
        dialog.show(getSupportFragmentManager(), tag);
    }

    private DCreateOrderMchMixParam buildOrderParam(PrePurchaseParam pageParam) {

        String userId = PlatformPreference.INSTANCE.getUserId();
        String note = remarkInput.getText().toString();
        // All money values here are integer cents; with getPaidAmount at 0 the unpaid part equals
        // the whole total, for example 2050.
        int finalPrice = amountCents;
        int unReceivedPaymentF = finalPrice - getPaidAmount();
        int myMoney = 0;

        String clerkType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = (double) finalPrice;
        param.note = note;

        if (!TextUtils.isEmpty(customer.getUid())) {
            param.note1 = customer.getUid();
        }
        if (!TextUtils.isEmpty(customer.getUid())) {
            // The customer's money is counted only when a uid is present, cast to int, and is 0
            // otherwise.
            myMoney = (int) customer.getMoney();
        }

        // Shopkeepers get a fixed marker and clerks get name/employeeId; any other clerk type
        // leaves note2 unset.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = item.name + "/" + item.employeeId;
        }
        //设置name
        param.name = customer.getUsername();

        //设置uid和pid
        if (!TextUtils.isEmpty(customer.getUid())) {
            // A customer without a uid falls back to the logged-in user id.
            param.uid = customer.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }

        if (!TextUtils.isEmpty(customer.getPrizeId())) {
            param.pid = customer.getPrizeId();
        }

        param.aid = memberCard.getAid();
        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);
        //微支付
        param.paytype = CardAddMinusParam.PayType.WEPAY.getValue();

        //设置itemnote
        param.itemNote = new ArrayList<>();
        // Each item's sort is this millisecond stamp plus its index, so the third item gets
        // itemTime + 2 and list order is kept.
        long itemTime = System.currentTimeMillis();
        if (pageParam.prePurchaseItems != null) {
            for (int i = 0; i < pageParam.prePurchaseItems.size(); i++) {
                StorePrePurchaseItem item = pageParam.prePurchaseItems.get(i);
                GoodsItem goodsItem = item.goodsItem;
                // net is always the box amount; count and tboxCount take the zhi amount only for
                // entire-zhi goods that have one, otherwise count is unset and tboxCount is 0.
                int count = item.getBoxAmount();
                int tboxCount = 0;

                ItemNote itemNote = new ItemNote();
                itemNote.name = goodsItem.getName();
                itemNote.type = goodsItem.type;

                // 全质模式的数量
                if (goodsItem.isEntireZhi() && item.getZhiAmount() != null) {
                    itemNote.count = item.getZhiAmount();
                    tboxCount = item.getZhiAmount();
                }
                itemNote.net = count;   //数量
                itemNote.price = item.getAmount();  //总价
                itemNote.uprice = UnitUtils.convertUnit(item.getUnitName(), goodsItem.unit, item.getMinCount());  //单价
                itemNote.tboxPrice = 0;
                itemNote.gid = goodsItem.getMid();
                itemNote.unit = goodsItem.unit;

                String label = item.getLabel();
                itemNote.note = label;
                itemNote.sort = i + itemTime;

                List<CrateOption> crateOptions = new ArrayList<>();
                // Each item gets exactly one crate option with number 1 and weight 0, priced at
                // tboxCount.
                CrateOption crateOption = new CrateOption();
                crateOption.name = IdUtils.generateTimeId();
                crateOption.number = Math.abs(1);
                crateOption.weight = 0;
                crateOption.price = Math.abs(tboxCount);
                crateOptions.add(crateOption);
                itemNote.tboxList = crateOptions;

                param.itemNote.add(itemNote);
            }
        }
        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue();
        //按是否欠款设置订单状态
        if (unReceivedPaymentF == 0) {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        param.tag = CreateOrderMinusMchParam.HairyBirdTradeType.NormalGoodsInOrder.getValue();
        param.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();  //未打印

        //设置itemsend
        param.itemSend = new ArrayList<>();
        // Nine summary entries are added in a fixed order: deposit, receivables, debt, received,
        // benefit, credit used, debt total, crate amount and return text.
        ItemSend deposit = new ItemSend();//押金
        deposit.name = ItemSend.deposit;
        deposit.price = 0;
        param.itemSend.add(deposit);

        ItemSend receivables = new ItemSend();//应收金额
        receivables.name = ItemSend.receivables;
        // price holds a whole number of cents, so the floor returns the same value, for example
        // 2050.
        receivables.price = (int) Math.floor(param.price);
        param.itemSend.add(receivables);

        ItemSend debt = new ItemSend();//欠款
        debt.name = ItemSend.debt;
        debt.price = unReceivedPaymentF;
        param.itemSend.add(debt);

        ItemSend received = new ItemSend();
        received.name = ItemSend.received;//已收款
        received.price = getPaidAmount();
        param.itemSend.add(received);

        ItemSend benefit = new ItemSend();
        benefit.name = ItemSend.benefit;//给予优惠
        benefit.price = 0;
        param.itemSend.add(benefit);

        ItemSend creditUsed = new ItemSend();
        creditUsed.name = ItemSend.creditUsed;//当前信用额度
        creditUsed.price = myMoney;
        param.itemSend.add(creditUsed);

        ItemSend debtTotal = new ItemSend();
        debtTotal.name = ItemSend.debtTotal;//欠款总额
        // Existing money plus the new debt; 5000 and 2050 give 7050.
        debtTotal.price = myMoney + unReceivedPaymentF;
        param.itemSend.add(debtTotal);

        ItemSend tboxAmount = new ItemSend();
        tboxAmount.name = ItemSend.tboxAmount;
        tboxAmount.price = 0;
        param.itemSend.add(tboxAmount);

        ItemSend returnText = new ItemSend();
        returnText.name = ItemSend.returnText;
        returnText.price = 0;
        param.itemSend.add(returnText);

        // Stored as negative unpaid cents, so 2050 unpaid becomes -2050.
        param.pidMoney = (float) -unReceivedPaymentF;
        param.pidReward = 0f;
        param.customerInfo = new CustomerInfo();

        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        // Credit cents are floored to two decimals, so 12345 becomes "123.45" and note1 reads
        // "123.45元".
        String credit = df.format(customer.getCreditUsed() / 100.0);
        // uid, phone and address are filled only for customers with a prize id; nickname is always
        // set.
        if (!TextUtils.isEmpty(customer.getPrizeId())) {
            param.customerInfo.uid = customer.getUid();
            param.customerInfo.telephone1 = customer.getMobile();
            param.customerInfo.address1 = customer.remark;
        }
        param.customerInfo.nickname = customer.getUsername();
        param.customerInfo.note1 = credit + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());

        // The delivery time is built from the next payment time worked out from endTime, together
        // with startTime; finishTime is endTime itself.
        param.deliveryTime = new DeliveryTime(OrderDisplayHelper.nextPaymentTime(customer, endTime), startTime);
        param.finishTime = endTime;
        return param;
    }

    private void submitOrder(boolean autoInStock, PrePurchaseParam prePurchaseParam, View v) {
        String aid = memberCard.getAid();
        Long mid = subShopInfo.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();

        String title = getString(R.string.upload_order);
        showEmptyMessage(title);
        // Builds the parameter list on the IO scheduler, persists it as local actions, and records
        // commonly used goods before the UI step.
        addDisposable(ApiCompose.create(() -> {
            List params = new ArrayList<>();
            DCreateOrderMchMixParam orderParam = buildOrderParam(prePurchaseParam);
            params.add(new DCreateOrderMchMixCIParam(orderParam));

            OrderDisplayHelper.saveMinusOrderGoods((CreateOrderMinusMchParam) orderParam);

            // 为关联订单追加入库记录
            if (prePurchaseParam.order != null) {
                OrderStatusModifyParam param = new OrderStatusModifyParam();
                param.data = new ArrayList<>();

                String orderId = prePurchaseParam.order.getOrderId();
                OrderStatusModifyParam.OrderIdStatus orderStatus = new OrderStatusModifyParam.OrderIdStatus();
                orderStatus.order_id = orderId;
                orderStatus.wxCouponUse = true;

                OrderRecordData recordData = new OrderRecordData();
                // The user id must be numeric; otherwise parseLong throws and the error handler
                // re-enables the button.
                recordData.operator = Long.parseLong(uid);
                recordData.type = OrderModifyMchParam.RecordModifyType.GoodsInInfo.getValue();
                recordData.time = String.valueOf(DateUtils.getCurrentTime());
                recordData.address = prePurchaseParam.order.wxTransactionId;
                recordData.op_type = OrderRecordData.OP_TYPE_ADD;

                orderStatus.recordData = new ArrayList<>();
                orderStatus.recordData.add(recordData);

                param.data.add(orderStatus);

                params.add(new OrderStatusModifyCIParam(param, aid, String.valueOf(mid)));
            }

            return params;
        }).map(params -> {
            // The local actions are saved here, before the commonly used goods are written.
            List<LocalAction> actions = LocalAction.getActionList(getSimpleClassName(), uid, params);
            DaoHelper.getInstance().saveLocalActions(actions);
            return actions;
        }).map(actions -> {
            // Goods are deduplicated by mid, and times increase by one per new item; mids 7, 9, 7
            // give two records at now and now + 1.
            long now = System.currentTimeMillis();
            List<CommonUsedGoodsItem> items = new ArrayList<>();
            List<Integer> ids = new ArrayList<>();
            int index = 0;
            for (StorePrePurchaseItem item : prePurchaseParam.prePurchaseItems) {
                Integer mid1 = item.goodsItem.getMid();
                if (!ids.contains(mid1)) {
                    CommonUsedGoodsItem commonUsedItem = new CommonUsedGoodsItem();
                    commonUsedItem.aid = memberCard.getAid();
                    commonUsedItem.mchId = subShopInfo.mch_id;
                    commonUsedItem.gid = item.goodsItem.getMid();
                    commonUsedItem.type = CommonUsedGoodsItem.CommonType.GoodsInBilling.getValue();
                    commonUsedItem.pid = customer.getPrizeId();
                    commonUsedItem.time = now + index;
                    items.add(commonUsedItem);
                    ids.add(mid1);
                    index++;
                }
            }
            DaoHelper.getInstance().saveCommonUsedGoodsItems(items);
            return actions;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(actions -> {
            dismissPauseDialog();
            // On success the button stays disabled and LocalTodo runs the sync action under the
            // same title.
            LocalTodo.loadAndCheckout(self(), title, new BatchPurchaseGoodsInSyncAction(this, aid, mid, prePurchaseParam));

        }, error -> {
            v.setEnabled(true);
            dismissPauseDialog();
            ToastUtils.showError(this, error);
        }));

    }


    /**
     * Always 0, so received is 0 and the whole amount counts as debt.
     */
    private int getPaidAmount() {
        return 0;
    }


    /**
     * amount is in cents; it is converted to yuan for roundAndFormatPrice, whose first value is
     * the rounded Double and whose second is the display text; a first value of 12.5 gives
     * amountCents 1250.
     */
    private void setAmount(double amount, boolean updateInput) {
        Pair pair = ConsumptionKeyBuilder.roundAndFormatPrice(memberCard, MathUtils.divide2(amount,
                100.0));
        amountCents = (int) MathUtils.multiply2(((Double) pair.first).doubleValue(), 100.0);
        if (updateInput) {
            amountInput.setText((CharSequence) pair.second);
        }
        confirmButton.setEnabled(amountCents > 0);
    }


    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        final String aid = memberCard.getAid();
        if (view.getId() == R.id.payOnCreditSwitch) {
            if (isChecked && selectedMember == null) {
                // Turning the switch on with no member selected is undone on the next frame; that
                // reset calls back with false, which takes the else branch and stores false.
                view.post(() -> view.setChecked(!isChecked));
                ToastUtils.showResource(R.string.string_select_receive_member_first);
            } else {
                // Saves the auto-in-stock choice for this account aid.
                ConsumptionKeyBuilder.setAutoInStock(aid, isChecked);
            }
        }
    }

    /**
     * Stores the parameter under the same key that onCreate reads.
     */
    public static void start(Context activity, PrePurchaseParam prePurchaseParam) {
        LocalIntent i = new LocalIntent(activity, BatchPurchaseGoodsInCheckoutActivity.class);
        i.putLocal("key_page_param", prePurchaseParam);
        activity.startActivity(i);
    }
}
