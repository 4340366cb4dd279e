/*
 * Runs the checkout screen for a goods-in order of poultry items, which start() opens by passing a
 * PoultryGoodsInParam and a return class through a LocalIntent. onCreate reads the member card and
 * sub-shop, binds the views, then loadInitialData reads the auto in-stock flag and a default
 * warehouse card on the IO scheduler before fillViews sums the item prices into the amount field.
 * amountInFen is the shared total: applyAmount and the fill-remain click write it, and
 * buildOrderParam reads it. On checkout, submitCheckout builds the order (plus an in-stock order
 * when the switch is on and a warehouse card is chosen), stores them as LocalActions with
 * common-used goods records, then hands off to LocalTodo.loadAndCheckout.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.poultry.R;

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
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PoultryGoodsInParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsInItem;

import androidx.core.util.Pair;

import app.common.ComposeResult;
import app.order.print.SortOrderUtil;
import app.order.print.ConsumptionKeyBuilder;
import app.common.DecimalInputFilter;
import app.ui.dialog.SelectListDialog;
import app.util.callback.ValueConsumer;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.IdUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Acts as its own click listener for the checkout, back, time, warehouse-pick and fill-remain
 * views, and as the listener for the auto in-stock switch.
 */
public class HairyBirdGoodsInCheckoutActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    /**
     * Display pattern with Chinese year, month and day markers, precise to the minute, used for
     * the start and end time labels.
     */
    private static final String TIME_FORMAT = "yyyy年MM月dd日 HH:mm";

    /**
     * Taken from goodsInParam.cardInfo in onCreate and read without null checks by fillViews,
     * buildOrderParam and submitCheckout, so the passed param must carry a card.
     */
    private ConsumptionDetail customerDetail;
    Class<?> backClass;

    private TextView usernameView;
    private TextView prizeView;
    private Button checkoutButton;
    private View headerView;
    private TextView footerTextView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView operatorView;
    private View warehouseSwitchArea;
    private SwitchButton warehouseSwitch;
    private View warehousePickArea;
    private TextView memberNameView;
    private EditText amountEdit;
    private TextView remarkCountView;
    private EditText noteEdit;

    /**
     * Order total in hundredths (fen), set only after rounding through roundAndFormatPrice, except
     * in the fill-remain click; the checkout button is enabled only while it is above 0.
     */
    private int amountInFen = 0;
    /**
     * Start and end are kept in seconds: the picker handlers multiply them by 1000 before
     * setTimeInMillis, and a value of 0 makes the picker open at the current time.
     */
    private long startTime = 0;
    private long endTime = 0;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Warehouse card that receives the in-stock order; while it is null the in-stock order is
     * skipped and the switch cannot be turned on.
     */
    private ConsumptionDetail selectedDetail;
    private PoultryGoodsInParam goodsInParam;

    /**
     * Sums totalPrice over all items, counting null as 0, so items of 1200, null and 800 give
     * 2000. Both times are reset to now on every call.
     */
    private void fillViews() {
        String operator = PlatformPreference.INSTANCE.getUserId();

        int totalAmount = 0;
        if (goodsInParam.dataList != null) {
            for (GoodsInItem.GoodsInData item : goodsInParam.dataList) {
                totalAmount += (item.totalPrice != null ? item.totalPrice : 0);
            }
        }

        startTime = DateUtils.getCurrentTime();
        endTime = DateUtils.getCurrentTime();
        usernameView.setText(customerDetail.getUsername());
        // The prize line shows only when the customer card has a prize id; otherwise the view is
        // removed from layout.
        if (!TextUtils.isEmpty(customerDetail.getPrizeId())) {
            String prize = OrderDisplayHelper.describeSettlementDate(this, customerDetail);
            prizeView.setText(prize);
            prizeView.setVisibility(View.VISIBLE);
        } else {
            prizeView.setVisibility(View.GONE);
        }
        operatorView.setText(operator);
        startTimeView.setText(DateUtils.format(TIME_FORMAT, startTime));
        endTimeView.setText(DateUtils.format(TIME_FORMAT, endTime));

        // The sum is already in cents; updateText is true so the edit box shows the rounded value
        // instead of staying empty.
        applyAmount(totalAmount, true);
    }

    /**
     * The database lookups run inside the callable on the IO scheduler. The auto in-stock flag and
     * the default warehouse card travel back in a ComposeResult, in first and second.
     */
    private void loadInitialData() {
        addDisposable(
                ApiCompose.<ComposeResult>create(() -> {
                    String aid = memberCard.getAid();
                    boolean isHairyBirdStore = memberCard.isPoultrySortMode() || memberCard.isStoreMode();

                    boolean autoInStock = false;
                    ConsumptionDetail defaultDetail = null;
                    // Only poultry sort and store modes read stored settings; in any other mode
                    // the result is false and null.
                    if (isHairyBirdStore) {
                        AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                        autoInStock = AidSomeThing.getAutoInStock(aidSomeThing, false);
                        String pid = AidSomeThing.getHairyBirdWarehousePid(aidSomeThing);
                        if (!TextUtils.isEmpty(pid)) {
                            ConsumptionDetail tempDetail = DaoHelper.getInstance().findConsumptionDetail(pid, new WhereCondition[0]);
                            // A stored warehouse pid is used only if its card exists and has the
                            // hairy-bird warehouse level; otherwise no default card is chosen.
                            if (tempDetail != null && CardUserParam.WarehouseCardLevel.HairyBirdWarehouse.getValue().equals(tempDetail.getCardLevel())) {
                                defaultDetail = tempDetail;
                            }
                        }
                    }

                    ComposeResult composeResult = new ComposeResult();
                    composeResult.first = autoInStock;
                    composeResult.second = defaultDetail;
                    return composeResult;
                })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(composeResult -> {
                            // This mode check is wider than the one in the callable. For supply-HK
                            // and pork-wholesale modes the callable returned false and null, so
                            // the switch is set off and selectedDetail becomes null.
                            if (memberCard.isPoultrySortMode()
                                    || memberCard.isSupplyHkMode()
                                    || memberCard.isStoreMode()
                                    || memberCard.isPorkWholesaleDistributionMode()) {
                                boolean autoInStock = (boolean) composeResult.first;
                                this.selectedDetail = (ConsumptionDetail) composeResult.second;
                                setSwitchCheckedSilently(warehouseSwitch, autoInStock, this);
                                if (selectedDetail != null) {
                                    memberNameView.setText(selectedDetail.getUsername());
                                }
                            }
                            // fillViews runs only on success. After an error only a toast appears,
                            // and amountInFen stays 0.
                            fillViews();
                        }, throwable -> {
                            ToastUtils.showError(self(), throwable);
                        }));
    }

    /**
     * Binds all views. It needs memberCard to be loaded first, which onCreate does before calling
     * it, because the warehouse areas depend on the card mode.
     */
    private void initViews() {
        usernameView = findViewById(R.id.tvUserName);
        prizeView = findViewById(R.id.tvPrize);
        checkoutButton = findViewById(R.id.btnCheckout);

        headerView = findViewById(R.id.headerLay);
        footerTextView = findViewById(R.id.tvHeader);

        startTimeView = findViewById(R.id.tvStartTime);
        endTimeView = findViewById(R.id.tvEndTime);
        operatorView = findViewById(R.id.tvUsername);

        warehouseSwitchArea = findViewById(R.id.warehouse_switch_area);
        warehouseSwitch = findViewById(R.id.cartLocationSwitch);
        warehousePickArea = findViewById(R.id.warehouse_cardInfo_identity_ly);
        memberNameView = findViewById(R.id.tv_member_name);
        // The warehouse switch and picker show only in poultry sort or store mode. onClick reads
        // the switch only while its area is visible.
        if (memberCard.isPoultrySortMode() || memberCard.isStoreMode()) {
            warehouseSwitchArea.setVisibility(View.VISIBLE);
            warehousePickArea.setVisibility(View.VISIBLE);
        } else {
            warehouseSwitchArea.setVisibility(View.GONE);
            warehousePickArea.setVisibility(View.GONE);
        }

        amountEdit = findViewById(R.id.edtTxtEnterAmount);
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(1.0E8d, true, 2)});
        amountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Unparsable text counts as 0. The yuan value is converted to fen, so "12.34"
                // becomes 1234.0. updateText is false because setting the text here would fire
                // this watcher again.
                double parseAmount = ParseUtil.parseDoubleOrZero(amountEdit.getText().toString());
                applyAmount(MathUtils.multiply2(parseAmount, 100.0), false);
            }
        });
        remarkCountView = findViewById(R.id.tvTextEnterRemarkCount);
        remarkCountView.setText(R.string.toto_check_item_count);
        noteEdit = findViewById(R.id.edtTxtEnterRemark);
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current remark length in characters through the formatted count
                // string.
                remarkCountView.setText(getString(R.string.toto_check_text_count, String.valueOf(editable.toString().length())));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCheckout:
                // A hidden switch area means no in-stock order, whatever state the switch holds.
                submitCheckout(warehouseSwitchArea.getVisibility() == View.VISIBLE
                        ? warehouseSwitch.isChecked()
                        : false, goodsInParam, view);
                break;
            case R.id.fab1:
                finish();
                break;
            case R.id.layStartTick: {
                Calendar startCalendar = Calendar.getInstance();
                if (startTime > 0) {
                    // startTime is in seconds, so it is scaled to milliseconds for the Calendar
                    // the picker opens on.
                    startCalendar.setTimeInMillis(startTime * 1000);
                }
                createTimePicker(
                        startCalendar,
                        null,
                        null,
                        new boolean[]{true, true, true, true, true, false},
                        date -> {
                            startTime = date;
                            startTimeView.setText(DateUtils.format(TIME_FORMAT, startTime));
                        }).show();
                break;
            }
            case R.id.layEndTick: {
                Calendar endCalendar = Calendar.getInstance();
                if (endTime > 0) {
                    // endTime is scaled from seconds in the same way as the start time above.
                    endCalendar.setTimeInMillis(endTime * 1000);
                }
                createTimePicker(
                        endCalendar,
                        null,
                        null,
                        new boolean[]{true, true, true, true, true, false},
                        date -> {
                            endTime = date;
                            endTimeView.setText(DateUtils.format(TIME_FORMAT, endTime));
                        }).show();
                break;
            }
            // Shows a waiting dialog while it loads this shop's cards that are not frozen, have
            // mch mode 3 and have the hairy-bird warehouse level. The chosen card becomes
            // selectedDetail, and its prize id is stored against the account's aid as the
            // warehouse pid.
            case R.id.warehouse_cardInfo_identity_ly:
                showBlankDialog();
                List<WhereCondition> conditions = new ArrayList<>();
                conditions.add(ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()));
                conditions.add(ConsumptionDetailDao.Properties.MchMode.eq(3));
                conditions.add(ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.HairyBirdWarehouse.getValue()));
                addDisposable(
                        DaoHelper.getInstance().observeConsumptionDetailsByConditions(subShopInfo.mch_id, conditions.toArray(new WhereCondition[0]))
                                .compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe(consumptionDetails -> {
                                    // The waiting dialog is dismissed on both the result and the
                                    // error path, before the picker or the error toast appears.
                                    dismissPauseDialog();
                                    showCardPicker(getString(R.string.warehouse_card_buy), consumptionDetails, consumptionDetail -> {
                                        selectedDetail = consumptionDetail;
                                        memberNameView.setText(selectedDetail.getUsername());
                                        ConsumptionKeyBuilder.setHairyBirdWarehousePid(memberCard.getAid(), selectedDetail.getPrizeId());
                                    });
                                }, throwable -> {
                                    dismissPauseDialog();
                                    ToastUtils.showError(this, throwable);
                                }));
                break;
            case R.id.tvFillRemain: {
                // intValue drops the decimals before the conversion to fen, so 12.75 gives 1200.
                // The formatted text written back fires the amount watcher, which runs applyAmount
                // again on the rounded value. Unparsable input leaves everything unchanged.
                Double enteredAmount = ParseUtil.parseDoubleOrNull(amountEdit.getText().toString());
                if (enteredAmount != null) {
                    amountInFen = enteredAmount.intValue() * 100;
                    Pair priceResult = ConsumptionKeyBuilder.roundAndFormatPrice(memberCard, MathUtils.divide2(amountInFen, 100.0));
                    amountEdit.setText((CharSequence) priceResult.second);
                    checkoutButton.setEnabled(amountInFen > 0);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hairybird_food_summary);

        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // These keys must match the ones start() uses with putLocal.
        goodsInParam = (PoultryGoodsInParam) intent.getLocal("key_param");
        backClass = (Class<?>) intent.getLocal("key_back_cls");
        customerDetail = goodsInParam.cardInfo;

        initViews();
        initExtras();
        loadInitialData();
    }

    private void initExtras() {
    }

    // 已收款金额，固定为 0
    private int getPaidAmount() {
        // Because this is 0, debt in buildOrderParam always equals amountInFen and the received
        // line is 0.
        return 0;
    }

    /**
     * Puts the param and the return class into a LocalIntent under the keys that onCreate reads
     * back.
     */
    public static void start(Context context, PoultryGoodsInParam poultryGoodsInParam, Class<?> backCls) {
        LocalIntent intent = new LocalIntent(context, HairyBirdGoodsInCheckoutActivity.class);
        intent.putLocal("key_param", poultryGoodsInParam);
        intent.putLocal("key_back_cls", backCls);
        context.startActivity(intent);
    }

    /**
     * Opens a list dialog of the given cards. Only clicks on the R.id.body view select an entry;
     * that view's tag holds the ConsumptionDetail. The callback may be null, and the dialog closes
     * after a selection.
     */
    private void showCardPicker(String title, List<ConsumptionDetail> data, final ValueConsumer<ConsumptionDetail> select) {
        final String tag = SelectListDialog.TAG;
        Class cls = ConsumptionDetail.class;
        final SelectListDialog dialog = SelectListDialog.newInstance(title);
        dialog.initAdapter(cls, new ConsumptionDetailAdapter8(view -> {
            int id = view.getId();
            if (id == R.id.body) {
                ConsumptionDetail taskItem = (ConsumptionDetail) view.getTag();
                if (select != null) {
                    select.accept(taskItem);
                }
                dialog.dismiss();
            }
        }), data);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Builds the goods-in order from amountInFen, the remark, the customer card and each goods
     * item. Amounts are in fen. creditUsed is the customer card's money cast to int, and it is set
     * only when the card has a uid.
     */
    private DCreateOrderMchMixParam buildOrderParam(PoultryGoodsInParam poultryGoodsInParam) {
        String operator = PlatformPreference.INSTANCE.getUserId();
        DCreateOrderMchMixParam param;
        String orderRemark = noteEdit.getText().toString();
        int debt = amountInFen - getPaidAmount();
        int creditUsed = 0;
        String identity = PlatformPreference.INSTANCE.getClerkType();

        param = new DCreateOrderMchMixParam();
        param.price = (double) amountInFen;
        param.note = orderRemark;
        if (!TextUtils.isEmpty(customerDetail.getUid())) {
            param.note1 = customerDetail.getUid();
        }

        if (!TextUtils.isEmpty(customerDetail.getUid())) {
            creditUsed = (int) customerDetail.getMoney();
        }
        // note2 records who placed the order: "1001" for a shopkeeper, name/employeeId for a
        // clerk. It stays unset for any other clerk type.
        if (identity.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (identity.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = accountItem.name + "/" + accountItem.employeeId;
        }

        param.name = customerDetail.getUsername();
        // When the customer has no uid, the operator's own user id is used.
        if (!TextUtils.isEmpty(customerDetail.getUid())) {
            param.uid = customerDetail.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(customerDetail.getPrizeId())) {
            param.pid = customerDetail.getPrizeId();
        }
        param.aid = memberCard.getAid();
        param.calcTimeAndSign(this);
        param.cid = param.calCid(operator);

        // The pay type is always WEPAY, whatever happens to the amount.
        param.paytype = CardAddMinusParam.PayType.WEPAY.getValue();
        param.itemNote = new ArrayList<>();
        // Each item's sort value is this base plus its index, so the values keep list order: base
        // 1000 gives 1000, 1001, 1002.
        long sort = System.currentTimeMillis();
        for (int i = 0; poultryGoodsInParam.dataList != null && i < poultryGoodsInParam.dataList.size(); i++) {
            GoodsInItem.GoodsInData goodsInData = poultryGoodsInParam.dataList.get(i);
            GoodsItem goodsItem = goodsInData.goodsItem;

            // A null total quantity gives a net of 0.
            int net = goodsInData.totalQuantity != null ? goodsInData.totalQuantity : 0;
            ItemNote itemNote = new ItemNote();
            itemNote.name = goodsInData.getGoodsName();
            itemNote.type = goodsItem.type;
            int zhi = 0;
            // Count is set only for whole-zhi or hairy-bird goods that have a zhi quantity. The
            // same value becomes the crate price below; otherwise it stays 0.
            if ((goodsItem.isEntireZhi() || goodsItem.isHairyBird()) && goodsInData.zhiQuantity != null) {
                itemNote.count = goodsInData.zhiQuantity;
                zhi = goodsInData.zhiQuantity;
            }
            // Wastage comes from the reserved quantity, and only for hairy-bird goods.
            if (goodsItem.isHairyBird()) {
                if (goodsInData.reservedQuantity != null) {
                    itemNote.wastage = goodsInData.reservedQuantity;
                }
            }
            // A missing jian quantity defaults to 1, not 0.
            int jian = goodsInData.jianQuantity != null ? goodsInData.jianQuantity : 1;
            itemNote.net = net;
            itemNote.price = goodsInData.totalPrice != null ? goodsInData.totalPrice : 0.0;
            itemNote.uprice = goodsInData.reserveAmount != null ? goodsInData.reserveAmount : 0.0;
            itemNote.tboxPrice = goodsInData.discountAmount != null ? goodsInData.discountAmount : 0;
            itemNote.gid = goodsItem.getMid();
            itemNote.tboxNote = goodsInData.code;
            itemNote.unit = goodsItem.unit;
            itemNote.note = goodsInData.description;
            itemNote.sort = i + sort;
            // Each item gets a single crate entry with a time-based name, number |jian|, weight 0
            // and price |zhi|. For example, jian -3 and zhi 5 give number 3 and price 5.
            List<CrateOption> tBoxListBeans = new ArrayList<>();
            CrateOption tBoxListBean = new CrateOption();
            tBoxListBean.name = IdUtils.generateTimeId();
            tBoxListBean.number = Math.abs(jian);
            tBoxListBean.weight = 0;
            tBoxListBean.price = Math.abs(zhi);
            tBoxListBeans.add(tBoxListBean);
            itemNote.tboxList = tBoxListBeans;

            param.itemNote.add(itemNote);
        }
        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue();
        // Since nothing is paid here, the status is received-payment only when the amount is 0.
        // Any positive amount is unreceived.
        if (debt == 0) {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        param.tag = CreateOrderMinusMchParam.HairyBirdTradeType.HairyBirdGoodsInOrder.getValue();
        param.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();
        // The summary lines are deposit 0, receivables floor(price), debt, received, benefit 0,
        // creditUsed, debtTotal = creditUsed + debt, crate amount 0 and return 0. An amount of
        // 5000 and money of 2000 give receivables 5000, debt 5000 and debtTotal 7000.
        param.itemSend = new ArrayList<>();
        ItemSend itemSend = new ItemSend();
        itemSend.name = ItemSend.deposit;
        itemSend.price = 0;
        param.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.receivables;
        itemSend.price = (int) Math.floor(param.price);
        param.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.debt;
        itemSend.price = debt;
        param.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.received;
        itemSend.price = getPaidAmount();
        param.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.benefit;
        itemSend.price = 0;
        param.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.creditUsed;
        itemSend.price = creditUsed;
        param.itemSend.add(itemSend);

        itemSend = new ItemSend();
        itemSend.name = ItemSend.debtTotal;
        itemSend.price = creditUsed + debt;
        param.itemSend.add(itemSend);
        itemSend = new ItemSend();
        itemSend.name = ItemSend.tboxAmount;
        itemSend.price = 0;
        param.itemSend.add(itemSend);
        itemSend = new ItemSend();
        itemSend.name = ItemSend.returnText;
        itemSend.price = 0;
        param.itemSend.add(itemSend);
        // pidMoney is the negated debt, so a debt of 5000 gives -5000.
        param.pidMoney = (float) -debt;
        param.pidReward = 0f;
        param.customerInfo = new CustomerInfo();

        // FLOOR rounding never rounds the shown credit up. For example, 12345 fen is written as
        // "123.45", and 5 as "0.05".
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String creditUsedStr = decimalFormat.format(customerDetail.getCreditUsed() / 100.0);
        // Telephone, address and uid are copied only for a customer with a prize id. Nickname and
        // the notes are always set.
        if (!TextUtils.isEmpty(customerDetail.getPrizeId())) {
            param.customerInfo.uid = customerDetail.getUid();
            param.customerInfo.telephone1 = customerDetail.getMobile();
            param.customerInfo.address1 = customerDetail.remark;
        }
        param.customerInfo.nickname = customerDetail.getUsername();
        param.customerInfo.note1 = creditUsedStr + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());

        // This local startTime shadows the field. The delivery time pairs the next payment time
        // derived from endTime with the start time the user picked.
        long startTime = OrderDisplayHelper.nextPaymentTime(customerDetail, endTime);
        param.deliveryTime = new DeliveryTime(startTime, this.startTime);

        param.finishTime = endTime;

        return param;
    }

    /**
     * The whole chain runs on the IO scheduler. It builds and saves the order goods, adds an
     * in-stock order only when inStock is true and a warehouse card is selected, saves all orders
     * as LocalActions, then records common-used goods. After success it hands off to LocalTodo;
     * after a failure the clicked view is enabled again and the error is shown.
     */
    private void submitCheckout(boolean inStock, PoultryGoodsInParam param, View clickView) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        final String cid = PlatformPreference.INSTANCE.getUserId();

        String tag = getString(R.string.toto_check_summary);
        showEmptyMessage(tag);
        addDisposable(ApiCompose.<List<DCreateOrderMchMixCIParam>>create(() -> {
            List<DCreateOrderMchMixCIParam> createList = new ArrayList<>();

            DCreateOrderMchMixParam goodsOutParam = buildOrderParam(param);
            DCreateOrderMchMixCIParam dCreateOrderMchMixCIParam = new DCreateOrderMchMixCIParam(goodsOutParam);

            createList.add(dCreateOrderMchMixCIParam);
            OrderDisplayHelper.saveMinusOrderGoods(goodsOutParam);
            if (inStock && selectedDetail != null) {
                // The in-stock order uses selectedDetail as the target warehouse card and the
                // order's own card and item list as its source.
                DCreateOrderMchMixParam inStockInOrderCommitParam =
                        SortOrderUtil.buildInStockOrder(this, aid, mchId, CreateOrderMinusMchParam.OrderType.HairyBirdInStockOrder.getValue(), InStockType.PurchaseInStock.getValue(),
                                selectedDetail, param.cardInfo, param.dataList);
                createList.add(new DCreateOrderMchMixCIParam(inStockInOrderCommitParam));
            }
            return createList;
        }).map(createList -> {
            String message = getSimpleClassName();
            // Actions are tagged with this activity's simple class name and the operator's user
            // id.
            List<LocalAction> actionList = LocalAction.getActionList(message, cid, (List) createList);
            DaoHelper.getInstance().saveLocalActions(actionList);
            return actionList;
        }).map(localActions -> {
            long currentTimeMillis = System.currentTimeMillis();
            List<CommonUsedGoodsItem> commonUsedGoods = new ArrayList<>();
            List<Integer> addedIds = new ArrayList<>();
            int idx = 0;
            // Each goods id is recorded once. idx grows only for added entries, so gids 7, 7, 9
            // give two records with times t and t+1.
            for (GoodsInItem.GoodsInData value : param.dataList) {
                Integer gid = value.goodsItem.getMid();
                if (addedIds.contains(gid)) {
                    continue;
                }

                CommonUsedGoodsItem commonItem = new CommonUsedGoodsItem();
                commonItem.aid = memberCard.getAid();
                commonItem.mchId = subShopInfo.mch_id;
                commonItem.gid = value.goodsItem.getMid();
                commonItem.type = CommonUsedGoodsItem.CommonType.HairyBirdGoodsIn.getValue();
                commonItem.pid = customerDetail.getPrizeId();
                commonItem.time = idx + currentTimeMillis;
                commonUsedGoods.add(commonItem);
                addedIds.add(gid);
                idx++;
            }
            DaoHelper.getInstance().saveCommonUsedGoodsItems(commonUsedGoods);
            return localActions;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(localActions -> {
                    dismissPauseDialog();
                    // Control passes to LocalTodo with the same summary tag shown in the waiting
                    // message, and a HairyBirdGoodsInCheckoutAction bound to this activity.
                    LocalTodo.loadAndCheckout(self(), tag, new HairyBirdGoodsInCheckoutAction(this));
                }, throwable -> {
                    clickView.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showError(this, throwable);
                }));
    }

    private void applyAmount(double priceInCents, boolean updateText) {
        // Converts cents to yuan and rounds by the member card's rules; first holds the numeric
        // yuan value and second the display text. If the rounded value is 1234.5, amountInFen
        // becomes 123450. Text is written only when asked, so calls from the watcher do not loop.
        Pair valueArray = ConsumptionKeyBuilder.roundAndFormatPrice(memberCard, MathUtils.divide2(priceInCents, 100.0));
        amountInFen = (int) MathUtils.multiply2((double) valueArray.first, 100.0);
        if (updateText) {
            amountEdit.setText((CharSequence) valueArray.second);
        }
        checkoutButton.setEnabled(amountInFen > 0);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        String aid = memberCard.getAid();
        int id = view.getId();
        if (id == R.id.cartLocationSwitch) {
            // 开启自动入库但未设置仓库时，恢复开关并提示
            if (isChecked && selectedDetail == null) {
                view.post(() -> view.setChecked(!isChecked));
                ToastUtils.showResource(R.string.outstock_warehouse_card_notset);
            } else {
                ConsumptionKeyBuilder.setAutoInStock(aid, isChecked);
            }
        }
    }
}
