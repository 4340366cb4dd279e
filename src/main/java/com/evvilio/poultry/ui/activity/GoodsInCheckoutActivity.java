/*
 * Shows the checkout screen for a goods-in order, handles its discounted amount, time range,
 * remark and warehouse choice, and submits it as locally queued orders. onCreate reads the
 * PoultryGoodsInParam passed by start(), builds the views, then loads the saved auto-in-stock flag
 * and default warehouse on a background thread; refreshView fills the screen only after that load
 * succeeds. The amount is held in cents in the amount field, kept in step with the amount box
 * through updateAmount. On confirm, submitOrder builds the goods-in order with buildOrderParam
 * and, if auto in-stock is on, one in-stock order per warehouse. It saves them as local actions,
 * records the goods as commonly used, and hands off to LocalTodo.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.ArrayMap;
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
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ComDetail;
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
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.GoodsInItem;
import com.evvilio.poultry.model.GoodsItemWrapper;

import androidx.core.util.Pair;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.common.DecimalInputFilter;
import app.ui.dialog.SelectListDialog;
import app.util.callback.ValueConsumer;
import app.util.IdUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 收货-订单详情和结算页
 */
public class GoodsInCheckoutActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private TextView usernameText;

    // 会员卡权益
    private TextView prizeText;

    private Button confirmButton;

    private View headerView;

    private TextView bottomHintText;

    private TextView startTimeText;

    private TextView endTimeText;

    private TextView userIdText;

    private View switchLayout;

    private SwitchButton autoInStockSwitch;

    private View warehouseLayout;

    // 当前选择的仓库
    private TextView detailUserText;

    private EditText amountEdit;

    private TextView remarkCountText;

    private EditText remarkEdit;

    /**
     * Final order amount in cents after the discount; buildOrderParam reads it and the confirm
     * button is enabled only while it is above zero.
     */
    private int amount = 0;
    /**
     * Start and end times are kept in seconds, as the time picker code multiplies them by 1000 for
     * Calendar; refreshView resets both to the current time.
     */
    private long startTime = 0;
    private long endTime = 0;

    /**
     * Set once in onCreate from the intent; onCreate reads its cardInfo right away, so start()
     * must be given a param with a non-null cardInfo.
     */
    private PoultryGoodsInParam goodsInParam;
    private ConsumptionDetail cardInfo;

    Class<?> backClass;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo; // 当前分店

    // 当前选择的仓库
    private ConsumptionDetail selectedDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_in_checkout);
        // The two values read from this intent are the ones start() puts under "key_param" and
        // "key_back_cls".
        LocalIntent intent = new LocalIntent(getIntent());

        // Member card and branch shop are read before initViews, because initViews checks the
        // card's mode to decide which layouts to show.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        goodsInParam = (PoultryGoodsInParam) intent.getLocal("key_param");
        backClass = (Class<?>) intent.getLocal("key_back_cls");
        cardInfo = goodsInParam.cardInfo;

        // Views are bound before loadDefaultWarehouse, whose result callback writes to the switch
        // and to the warehouse and amount views.
        initViews();
        initData();
        loadDefaultWarehouse();
    }

    /**
     * Runs the lookup inside ApiCompose.create on the IO scheduler and passes the result to the
     * subscriber as a ComposeResult. first holds the auto-in-stock flag and second holds the
     * chosen warehouse or null. Both stay false and null unless the card is in poultry-sort,
     * store, delivery or aquatic-distribution mode.
     */
    private void loadDefaultWarehouse(){
        addDisposable(ApiCompose.create(() -> {
            String aid = activityBrief.getAid();
            boolean autoInStock = false;

            ConsumptionDetail defaultWarehouse = null;

            if(activityBrief.isPoultrySortMode() ||
                    activityBrief.isStoreMode() ||
                    activityBrief.isDeliveryMode() ||
                    activityBrief.isAquaticProductDistributionMode()){
                AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                // Reads the saved auto-in-stock flag for this aid, passing true as the second
                // argument.
                autoInStock = AidSomeThing.getAutoInStock(aidSomeThing,true);
                String defaultWarehousePid = AidSomeThing.getWarehousePid(aidSomeThing);
                // Once a warehouse pid is saved, the default warehouse is no longer used; it is
                // used only when the saved pid is empty.
                if(!TextUtils.isEmpty(defaultWarehousePid)){
                    ConsumptionDetail warehouseDetail = DaoHelper.getInstance().findConsumptionDetail(defaultWarehousePid, new WhereCondition[0]);
                    if(warehouseDetail != null){
                        // 以上模式下，保存的仓库须为成品仓库
                        if((activityBrief.isPoultrySortMode() ||
                                activityBrief.isSupplyHkMode() ||
                                activityBrief.isStoreMode() ||
                                activityBrief.isDeliveryMode() ||
                                activityBrief.isAquaticProductDistributionMode()
                        ) && !CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue().equals(warehouseDetail.getCardLevel())){
                            // 非成品仓库，不作为默认仓库
                        }else{
                            defaultWarehouse = warehouseDetail;
                        }
                    }
                }else{
                    // 否则，使用默认仓库
                    defaultWarehouse = ConsumptionDetail.getGoodsDefaultWarehouse();
                }
            }
            ComposeResult result = new ComposeResult();
            result.first = autoInStock;
            result.second = defaultWarehouse;
            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(composeResult -> {
            // This mode list adds supply-HK and pork-wholesale modes to the ones checked in the
            // background lookup. For those two modes the lookup returns false and null, so the
            // switch is turned off and no warehouse is selected.
            if(activityBrief.isPoultrySortMode() ||
                    activityBrief.isSupplyHkMode() ||
                    activityBrief.isStoreMode() ||
                    activityBrief.isDeliveryMode() ||
                    activityBrief.isAquaticProductDistributionMode() ||
                    activityBrief.isPorkWholesaleDistributionMode()
            ){
                boolean autoInStock = (boolean)composeResult.first;
                selectedDetail = (ConsumptionDetail) composeResult.second;

                // 根据是否自动入库标记进行默认选择
                setSwitchCheckedSilently(autoInStockSwitch,autoInStock,this);
                if(selectedDetail != null)detailUserText.setText(selectedDetail.getUsername());
            }

            // Runs only when the lookup succeeds; on error the screen keeps its empty views and
            // shows only the error toast.
            refreshView();
        }, (Consumer<Throwable>) throwable -> {
            ToastUtils.showError(self(), throwable);
        }));
    }

    /**
     * Sums totalPrice over the goods lines, counting null as 0, and passes the result to
     * updateAmount with initPage set so the discounted value is written into the amount box. For
     * example, lines priced 1000 and 2345 give 3345 cents.
     */
    private void refreshView() {
        String userId;

        // This value is displayed in the shop field, and buildOrderParam and submitOrder read the
        // same preference again.
        userId = PlatformPreference.INSTANCE.getUserId();
        int goodsAmount = 0;
        List<GoodsInItem.GoodsInData> goodsItemDataList = goodsInParam.dataList;
        if(goodsItemDataList != null){
            for(GoodsInItem.GoodsInData data : goodsItemDataList){
                goodsAmount += data.totalPrice == null ? 0 : data.totalPrice;
            }
        }

        // first, set initial values
        startTime = DateUtils.getCurrentTime();
        endTime = DateUtils.getCurrentTime();

        // finally, update views
        usernameText.setText(cardInfo.getUsername());

        // Member-card details appear only when the card has a prize id; otherwise that row is
        // hidden.
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            String memberCardInfo = OrderDisplayHelper.describeSettlementDate(this, cardInfo);
            prizeText.setText(memberCardInfo);
            prizeText.setVisibility(View.VISIBLE);
        } else {
            prizeText.setVisibility(View.GONE);
        }

        userIdText.setText(userId);
        startTimeText.setText(DateUtils.format("yyyy年MM月dd日 HH:mm", startTime));
        endTimeText.setText(DateUtils.format("yyyy年MM月dd日 HH:mm", endTime));
        // Writing into amountEdit here also fires its text watcher, which recomputes amount from
        // the text just shown.
        updateAmount(goodsAmount, true);
    }

    private void initData() {

    }

    /**
     * Binds the views, shows the auto-in-stock switch and the warehouse row only in the four card
     * modes that also drive the warehouse lookup, and attaches the amount and remark watchers.
     */
    private void initViews() {
        usernameText = findViewById(R.id.tv_name);
        prizeText = findViewById(R.id.tv_member_info);
        confirmButton = findViewById(R.id.btn_confirm);
        headerView = findViewById(R.id.header);
        bottomHintText = findViewById(R.id.tv_bottom_hint);
        startTimeText = findViewById(R.id.tv_time_start);
        endTimeText = findViewById(R.id.tv_time_end);
        userIdText = findViewById(R.id.tv_shop);
        switchLayout = findViewById(R.id.layout_switch);
        autoInStockSwitch = findViewById(R.id.switch_auto_in_stock);
        warehouseLayout = findViewById(R.id.layout_warehouse);
        detailUserText = findViewById(R.id.tv_card_user);

        if(activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() ||
                activityBrief.isDeliveryMode() || activityBrief.isAquaticProductDistributionMode()){
            switchLayout.setVisibility(View.VISIBLE);
            warehouseLayout.setVisibility(View.VISIBLE);
        }else{
            switchLayout.setVisibility(View.GONE);
            warehouseLayout.setVisibility(View.GONE);
        }

        amountEdit = findViewById(R.id.et_amount);
        amountEdit.setFilters(new InputFilter[]{
                new DecimalInputFilter(1e8,true,2)
        });
        // Each edit turns the typed yuan value into cents and recomputes amount. initPage is
        // passed as false so the box is not written back, which would fire this watcher again.
        // Text that does not parse counts as 0, which disables confirm.
        amountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = amountEdit.getText().toString();
                double amount = ParseUtil.parseDoubleOrZero(text);

                // 更新优惠后的金额
                updateAmount(MathUtils.multiply2(amount, 100.0),false);
            }
        });

        remarkCountText = findViewById(R.id.tv_remark_count);
        remarkCountText.setText(R.string.remark);

        remarkEdit = findViewById(R.id.et_remark);
        remarkEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current remark length through the remark_input_count string.
                remarkCountText.setText(getString(R.string.remark_input_count, String.valueOf(s.toString().length())));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_time_start: {
                Calendar calendar = Calendar.getInstance();
                // startTime is in seconds, so it is scaled to milliseconds for Calendar; 0 leaves
                // the picker at the current time.
                if (startTime > 0) calendar.setTimeInMillis(startTime * 1000);
                // The boolean array is passed to createTimePicker along with the calendar. The
                // picked date is stored as the new start time as it comes back.
                createTimePicker(calendar, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    startTime = date;
                    startTimeText.setText(DateUtils.format("yyyy年MM月dd日 HH:mm", startTime));
                }).show();
                break;
            }
            case R.id.layout_time_end: {
                Calendar calendar = Calendar.getInstance();
                if (endTime > 0) calendar.setTimeInMillis(endTime * 1000);
                createTimePicker(calendar, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    endTime = date;
                    endTimeText.setText(DateUtils.format("yyyy年MM月dd日 HH:mm", endTime));
                }).show();
                break;
            }
            // Shows a blocking dialog, queries non-frozen warehouse cards of this branch, puts the
            // default warehouse first, and opens a picker. Both the success and error paths
            // dismiss the dialog.
            case R.id.layout_warehouse:{
                showBlankDialog();

                List<WhereCondition>conditions = new ArrayList<>();
                conditions.add(ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()));
                // Only non-frozen cards with MchMode 3 are offered. The listed modes further
                // restrict the choice to finished-product warehouses.
                conditions.add(ConsumptionDetailDao.Properties.MchMode.eq(3));

                if(activityBrief.isPoultrySortMode() || activityBrief.isSupplyHkMode() || activityBrief.isStoreMode() ||
                        activityBrief.isDeliveryMode() || activityBrief.isAquaticProductDistributionMode()){
                    conditions.add(ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue()));
                }

                // 添加默认仓库
                addDisposable(DaoHelper.getInstance().fetchConsumptionDetails(subShopInfo.mch_id,conditions.toArray(new WhereCondition[0])).map(GoodsInCheckoutActivity::prependDefaultWarehouse)
                        .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(consumptionDetails -> {
                    dismissPauseDialog();
                    showCardPicker(getString(R.string.card_user_choose), consumptionDetails, cardUser -> {
                        selectedDetail = cardUser;
                        detailUserText.setText(selectedDetail.getUsername());

                        // 更新默认仓库
                        ConsumptionKeyBuilder.setWarehousePid(activityBrief.getAid(),selectedDetail.getPrizeId());
                    });
                }, (Consumer<Throwable>) throwable -> {
                    dismissPauseDialog();
                    ToastUtils.showError(this, throwable);
                }));
                break;
            }
            case R.id.btn_confirm:
                // The auto-in-stock flag counts only when the switch row is shown; in other modes
                // the order is always submitted without in-stock orders.
                submitOrder(switchLayout.getVisibility() == View.VISIBLE ? autoInStockSwitch.isChecked() : false,goodsInParam,view);
                break;
            case R.id.btn_preset:{
                // Text that does not parse gives null and the button does nothing.
                Double amount = ParseUtil.parseDoubleOrNull(amountEdit.getText().toString());
                if(amount != null){
                    // Converts yuan to cents and truncates to int; for example 12.34 becomes 1234.
                    this.amount = (int) MathUtils.multiply2(amount, 100.0);

                    // 更新优惠后的金额
                    Pair<Double, String> pair = ConsumptionKeyBuilder.calcDiscountedAmount(activityBrief,cardInfo.getPrizeId(), MathUtils.divide2(this.amount,100.0));
                    // Shows the discounted text in the box, which fires the amount watcher. The
                    // watcher then recomputes amount from that text, replacing the value set just
                    // above.
                    amountEdit.setText(pair.second);

                    confirmButton.setEnabled(this.amount > 0);
                }
                break;
            }
        }
    }

    // 在仓库列表首位加入默认仓库
    static List<ConsumptionDetail> prependDefaultWarehouse(List<ConsumptionDetail> list) throws Exception {
        // Inserts into and returns the same list, so the list from fetchConsumptionDetails must
        // accept add(0, ...).
        list.add(0, ConsumptionDetail.getGoodsDefaultWarehouse());
        return list;
    }

    /**
     * Opens a SelectListDialog over the given details. A click on a row body reads the row's
     * ConsumptionDetail from the view tag, passes it to the consumer if there is one, and closes
     * the dialog.
     */
    private void showCardPicker(String title, List<ConsumptionDetail> list, ValueConsumer<ConsumptionDetail> consumer) {
        SelectListDialog dialog = SelectListDialog.newInstance(title);
        dialog.initAdapter(ConsumptionDetail.class, new ConsumptionDetailAdapter8(v -> {
            int id = v.getId();
            if(id == R.id.body){
                ConsumptionDetail cardUser = (ConsumptionDetail) v.getTag();
                if(consumer != null)consumer.accept(cardUser);
                dialog.dismiss();
            }
        }), list);
        dialog.show(getSupportFragmentManager(), SelectListDialog.TAG);
    }

    // 已收金额
    private int getReceivedAmount(){
        // Always 0, so buildOrderParam's debt equals the full amount.
        return 0;
    }

    // 构建订单参数
    private DCreateOrderMchMixParam buildOrderParam(PoultryGoodsInParam param) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        String goodsInName; // 客户名称
        String remark = remarkEdit.getText().toString(); // 备注
        int amount = this.amount;
        int creditUsed;
        int debt = amount - getReceivedAmount(); // 欠款
        int debtTotal; // 欠款总计

        String clerkType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam params = new DCreateOrderMchMixParam();
        params.price = (double) amount;
        params.note = remark;

        // 客户UID
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            params.note1 = cardInfo.getUid();
        }

        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            // Card money counts as credit used only when the card has a uid; otherwise it is 0 and
            // debtTotal equals debt.
            creditUsed = (int)cardInfo.getMoney();
        } else {
            creditUsed = 0;
        }

        // 操作人员角色
        if (clerkType.equals("shopkeeper")) {
            params.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            params.note2 = accountItem.name + "/" + accountItem.employeeId;
        }

        goodsInName = cardInfo.getUsername();

        params.name = goodsInName;

        // 客户UID
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            params.uid = cardInfo.getUid();
        } else {
            // Without a card uid, the operator's own user id is used as the order uid.
            params.uid = PlatformPreference.INSTANCE.getUserId();
        }

        // 会员卡ID(pid)
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            params.pid = cardInfo.getPrizeId();
        }

        // 聚合ID
        params.aid = activityBrief.getAid();
        // The time and signature are computed before cid and the transaction id, which are both
        // derived from userId.
        params.calcTimeAndSign(this);
        params.cid = params.calCid(userId);
        params.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(userId);
        params.paytype = CardAddMinusParam.PayType.WEPAY.getValue();
        params.itemNote = new ArrayList<>();

        long currentTimeMillis = System.currentTimeMillis();

        if(param.dataList != null){
            for(int i = 0;i < param.dataList.size(); i++){
                GoodsInItem.GoodsInData data = param.dataList.get(i);
                GoodsItem goodsItem = data.goodsItem;

                int totalQuantity = data.totalQuantity == null ? 0 : data.totalQuantity;

                ItemNote note = new ItemNote();
                note.name = data.getGoodsName();
                note.type = goodsItem.type;
                int pType = 0;

                // The whole-piece count is taken only for whole and hairy-bird goods that have
                // zhiQuantity; pType stays 0 for other lines and becomes the crate option price
                // below.
                if(goodsItem.isEntireZhi() || goodsItem.isHairyBird()){
                    if(data.zhiQuantity != null){
                        pType = data.zhiQuantity;
                        note.count = pType;
                    }
                }

                if(goodsItem.isHairyBird()){
                    if(data.reservedQuantity != null)note.wastage = data.reservedQuantity;
                }
                // A missing jianQuantity counts as 1, so each line gets at least one crate.
                int jian = data.jianQuantity == null ? 1 : data.jianQuantity;
                note.net = totalQuantity;
                note.price = data.totalPrice == null ? 0.0 : data.totalPrice;
                note.uprice = data.reserveAmount == null ? 0.0 : data.reserveAmount;
                note.tboxPrice = data.discountAmount == null ? 0 : data.discountAmount;
                note.gid = goodsItem.getMid();
                note.tboxNote = data.code;
                note.unit = goodsItem.unit;
                note.note = data.description;
                // The base time plus the line index gives each line a sort value that keeps the
                // list order.
                note.sort = (currentTimeMillis+(long)i);

                List<CrateOption> crateOptions = new ArrayList<>();
                CrateOption option = new CrateOption();
                option.name = IdUtils.generateTimeId();
                option.number = Math.abs(jian);
                option.weight = 0;
                option.price = Math.abs(pType);
                crateOptions.add(option);
                note.tboxList = crateOptions;

                params.itemNote.add(note);
            }
        }

        params.mchId = subShopInfo.mch_id; // 商家ID
        params.orderType = CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue();
        // debt is amount minus the received amount, which is 0, so only a zero amount gives
        // ReceivedPayment.
        if (debt == 0) {
            params.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            params.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        params.tag = CreateOrderMinusMchParam.HairyBirdTradeType.NormalGoodsInOrder.getValue();

        params.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();
        params.itemSend = new ArrayList<>();
        ItemSend depositItem = new ItemSend(); // 订金
        depositItem.name = ItemSend.deposit;
        depositItem.price = 0;
        params.itemSend.add(depositItem);

        ItemSend receivables = new ItemSend(); // 应收
        receivables.name = ItemSend.receivables;
        // Floors price, which is the int amount in cents, so receivables equals amount.
        receivables.price = (int) Math.floor(params.price);
        params.itemSend.add(receivables);

        ItemSend debtItem = new ItemSend(); // 欠款 = 应收 - 已收
        debtItem.name = ItemSend.debt;
        debtItem.price = debt;
        params.itemSend.add(debtItem);

        ItemSend receivedItem = new ItemSend(); // 已收
        receivedItem.name = ItemSend.received;
        receivedItem.price = getReceivedAmount();
        params.itemSend.add(receivedItem);

        ItemSend feeItem = new ItemSend();
        feeItem.name = ItemSend.benefit;
        feeItem.price = 0;
        params.itemSend.add(feeItem);

        ItemSend creditNumberUsedItem = new ItemSend();
        creditNumberUsedItem.name = ItemSend.creditUsed;
        creditNumberUsedItem.price = creditUsed;
        params.itemSend.add(creditNumberUsedItem);

        ItemSend debtTotalItem = new ItemSend(); // 欠款总额
        debtTotalItem.name = ItemSend.debtTotal;
        // Total debt is the card's credit used plus this order's debt, for example 500 + 12345 =
        // 12845.
        debtTotal = creditUsed + debt;
        debtTotalItem.price = debtTotal;
        params.itemSend.add(debtTotalItem);

        ItemSend tboxAmountItem = new ItemSend();
        tboxAmountItem.name = ItemSend.tboxAmount;
        tboxAmountItem.price = 0;
        params.itemSend.add(tboxAmountItem);

        ItemSend returnItem = new ItemSend();
        returnItem.name = ItemSend.returnText;
        returnItem.price = 0;
        params.itemSend.add(returnItem);

        // 当前账单欠款和奖励积分
        params.pidMoney = (float) -debt; // 当前订单欠款
        params.pidReward = 0f; // 当前账单赠送积分

        params.customerInfo = new CustomerInfo();
        // The FLOOR mode truncates rather than rounds, so a creditUsed of 1234 cents shows as
        // 12.34.
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);

        double tempCardRemain = cardInfo.getCreditUsed() / 100.0;
        String tempCardRemainString = df.format(tempCardRemain);

        // Phone, address and uid are copied only for cards with a prize id; the nickname and the
        // two notes are always set.
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            params.customerInfo.uid = cardInfo.getUid();
            params.customerInfo.telephone1 = cardInfo.getMobile();
            params.customerInfo.address1 = cardInfo.remark;
        }

        params.customerInfo.nickname = cardInfo.getUsername();
        params.customerInfo.note1 = tempCardRemainString + "元";
        params.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());

        // The delivery time pairs the payment time derived from the card and endTime with
        // startTime; finishTime is endTime.
        params.deliveryTime = new DeliveryTime(OrderDisplayHelper.nextPaymentTime(cardInfo, endTime), startTime);
        params.finishTime = endTime;

        return params;
    }

    /**
     * On the IO scheduler it builds the goods-in order, saves its goods, and, when auto in-stock
     * is on and a warehouse is chosen, adds in-stock orders. It turns all orders into local
     * actions, saves them, and records the goods as common. An IllegalException thrown during
     * building stops the whole chain before anything is saved as a local action. The error path
     * then re-enables the confirm button and shows the message.
     */
    private void submitOrder(boolean autoInStockOrder, PoultryGoodsInParam param, View view) {
        String aid = activityBrief.getAid();

        // 当前门店
        Long mch_id = subShopInfo.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();

        String message = getString(R.string.tittle_confirming);
        showEmptyMessage(message);

        addDisposable(ApiCompose.create(() -> {
            List<DCreateOrderMchMixCIParam> orderList = new ArrayList<>();
            // 当前订单参数
            DCreateOrderMchMixParam localOrder = buildOrderParam(param);
            // 当前订单参数加入
            orderList.add(new DCreateOrderMchMixCIParam(localOrder));

            OrderDisplayHelper.saveMinusOrderGoods(localOrder);

            // 自动入库：为每个仓库生成入库单
            if(autoInStockOrder && selectedDetail != null) {
                int inStockType = CreateOrderMinusMchParam.OrderType.InStockOrder.getValue();
                int value = InStockType.PurchaseInStock.getValue();
                ConsumptionDetail supplier = param.cardInfo;
                // step 1: arrange the goods by warehouse
                ArrayMap<String, GoodsItemWrapper.GoodsItemSummary> innerSummaryMap = new ArrayMap<>();
                // Keys are kept in a separate list so that step 2 creates orders in a fixed order:
                // by first appearance of the origin place among the goods, or the single warehouse
                // pid.
                List<String>innerSummaryKeys = new ArrayList<>();

                // 默认仓库
                if(TextUtils.isEmpty(selectedDetail.getPrizeId())){
                    // 收货单中所有商品列表
                    List<GoodsItem>innerGoodsList = new ArrayList<>();
                    if(param.dataList != null){
                        for(int i = 0;i < param.dataList.size();i++){
                            GoodsInItem.GoodsInData data = param.dataList.get(i);
                            innerGoodsList.add(data.goodsItem);
                        }
                    }
                    // 商品ID -> 商品
                    ArrayMap<Integer, GoodsItem> innerGoodsMap = new ArrayMap<>();
                    for (GoodsItem innerGoods : innerGoodsList) {
                        innerGoodsMap.put(innerGoods.getMid(), innerGoods);
                    }
                    // 商品的原产地集合
                    innerSummaryKeys = innerGoodsList.stream().map(GoodsItem::getComDetailX).filter(Objects::nonNull).map(ComDetail::getOriginplace).filter(originplace -> !TextUtils.isEmpty(originplace)).distinct().collect(Collectors.toList());
                    // 原产地对应的仓库
                    List<ConsumptionDetail>innerSupplierList = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(innerSummaryKeys);
                    ArrayMap<String,ConsumptionDetail>innerSupplierMap = new ArrayMap<>();
                    for(ConsumptionDetail data : innerSupplierList){
                        innerSupplierMap.put(data.getPrizeId(),data);
                    }

                    if(param.dataList != null){
                        for(int i = 0;i < param.dataList.size(); i++){
                            GoodsInItem.GoodsInData data = param.dataList.get(i);
                            GoodsItem goodsItem = data.goodsItem;
                            int total = data.totalQuantity == null ? 0 : data.totalQuantity;
                            GoodsItemWrapper wrapper = new GoodsItemWrapper(goodsItem);
                            wrapper.sortIndex = total;
                            if(goodsItem.isEntireZhi() || goodsItem.isHairyBird()){
                                wrapper.sortDepth = data.zhiQuantity == null ? 0 : data.zhiQuantity;
                            }
                            wrapper.sortLevel = data.jianQuantity == null ? 1 : data.jianQuantity;
                            wrapper.quantity = data.getTotalPrice();
                            wrapper.label = data.getCode();
                            wrapper.remark = goodsItem.unit;

                            String originplace = goodsItem == null ||goodsItem.getComDetailX() == null ? null : goodsItem.getComDetailX().getOriginplace();

                            // A goods item whose origin place is missing or has no effective
                            // warehouse throws. So every key collected above ends up with a
                            // summary before step 2 runs.
                            ConsumptionDetail consumptionDetail = innerSupplierMap.get(originplace);

                            if(consumptionDetail != null && CardUserParam.CardStatus.EFFECTIVE.getValue().equals(consumptionDetail.getCardStatus())){
                                GoodsItemWrapper.GoodsItemSummary summary = innerSummaryMap.get(originplace);
                                if(summary == null){
                                    summary = new GoodsItemWrapper.GoodsItemSummary();
                                    // Each summary holds the in-stock order type and the purchase
                                    // in-stock type. The warehouse is start and the goods-in
                                    // supplier card is end, as passed to SortOrderUtil in step 2.
                                    summary.startCount = inStockType;
                                    summary.endCount = value;
                                    summary.start = consumptionDetail;
                                    summary.end = supplier;
                                    summary.entries = new ArrayList<>();
                                    innerSummaryMap.put(originplace,summary);
                                }
                                summary.entries.add(wrapper);
                            }else{
                                // 仓库不存在或非有效状态 - 提交失败
                                throw new IllegalException(getString(R.string.goods_in_submit_error_summary,goodsItem.getName()));
                            }
                        }
                    }
                }else{
                    // 仓库必须是有效状态
                    if(CardUserParam.CardStatus.EFFECTIVE.getValue().equals(selectedDetail.getCardStatus())){
                        String supplierPrizeId = selectedDetail.getPrizeId();
                        innerSummaryKeys.add(supplierPrizeId);

                        GoodsItemWrapper.GoodsItemSummary summary = innerSummaryMap.get(supplierPrizeId);
                        if(summary == null){
                            summary = new GoodsItemWrapper.GoodsItemSummary();
                            summary.startCount = inStockType;
                            summary.endCount = value;
                            summary.start = selectedDetail;
                            summary.end = supplier;
                            summary.entries = new ArrayList<>();
                            innerSummaryMap.put(supplierPrizeId,summary);
                        }
                        if(param.dataList != null){
                            for(int i = 0;i < param.dataList.size(); i++){
                                GoodsInItem.GoodsInData data = param.dataList.get(i);
                                GoodsItem goodsItem = data.goodsItem;
                                int total = data.totalQuantity == null ? 0 : data.totalQuantity;
                                GoodsItemWrapper wrapper = new GoodsItemWrapper(goodsItem);
                                wrapper.sortIndex = total;
                                if(goodsItem.isEntireZhi() || goodsItem.isHairyBird()){
                                    wrapper.sortDepth = data.zhiQuantity == null ? 0 : data.zhiQuantity;
                                }
                                wrapper.sortLevel = data.jianQuantity == null ? 1 : data.jianQuantity;
                                wrapper.quantity = data.getTotalPrice();
                                wrapper.label = data.getCode();
                                wrapper.remark = goodsItem.unit;
                                summary.entries.add(wrapper);
                            }
                        }
                    }else{
                        // 仓库非有效状态 - 提交失败
                        throw new IllegalException(getString(R.string.goods_in_submit_error));
                    }
                }

                // step 2: create in-stock order for each warehouse
                for(String key : innerSummaryKeys){
                    GoodsItemWrapper.GoodsItemSummary summary = innerSummaryMap.get(key);
                    DCreateOrderMchMixParam inStockOrderParam = SortOrderUtil.buildInStockOrderFromPoultry(
                            this,
                            aid,
                            mch_id,
                            summary.startCount,
                            summary.endCount,
                            summary.start,
                            summary.end,
                            summary.entries
                    );
                    orderList.add(new DCreateOrderMchMixCIParam(inStockOrderParam));
                }
            }

            return orderList;

        }).map(new Function<List<DCreateOrderMchMixCIParam>, List<LocalAction>>() {
            @Override
            public List<LocalAction> apply(List<DCreateOrderMchMixCIParam> dCreateOrderMchMixCIParam) throws Exception {
                // 本地事务管理
                List<LocalAction> actionList = LocalAction.getActionList(getSimpleClassName(), userId, (List) dCreateOrderMchMixCIParam);
                DaoHelper.getInstance().saveLocalActions(actionList);
                return actionList;
            }
        }).map(list -> {
            long currentTime = System.currentTimeMillis();

            // 常用商品
            List<CommonUsedGoodsItem> itemList = new ArrayList<>();
            List<Integer> goodsIdList = new ArrayList<>();

            int sort = 0;

            // This loop assumes dataList is not null, unlike the loops in buildOrderParam.
            for (GoodsInItem.GoodsInData data : param.dataList) {
                // 商品ID
                Integer gid = data.goodsItem.getMid();

                // Goods repeated across lines are recorded once. Each new gid gets the time plus a
                // counter, so later goods sort after earlier ones.
                if (!goodsIdList.contains(gid)) {
                    CommonUsedGoodsItem commonUsedGoodsItem = new CommonUsedGoodsItem();

                    // 聚合ID
                    commonUsedGoodsItem.aid = activityBrief.getAid();

                    // 门店ID
                    commonUsedGoodsItem.mchId = subShopInfo.mch_id;

                    // 商品ID
                    commonUsedGoodsItem.gid = data.goodsItem.getMid();

                    commonUsedGoodsItem.type = param.commonType;

                    // 客户ID
                    commonUsedGoodsItem.pid = cardInfo.getPrizeId();
                    commonUsedGoodsItem.time = currentTime + (long) sort;

                    itemList.add(commonUsedGoodsItem);

                    // 存储已加入的
                    goodsIdList.add(gid);

                    // 排序标记
                    sort += 1;
                }
            }
            DaoHelper.getInstance().saveCommonUsedGoodsItems(itemList);

            return list;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(dCreateOrderMchMixCIParam -> {
            dismissPauseDialog();
            // Hands the saved actions to LocalTodo with a GoodsInCheckoutAction for this activity,
            // reusing the confirming message.
            LocalTodo.loadAndCheckout(this.self(), message, new GoodsInCheckoutAction(this));
        }, (Consumer<Throwable>) throwable -> {
            // 解锁确认按钮
            view.setEnabled(true);
            dismissPauseDialog();
            // Validation errors show only their message; other errors go through showError.
            if(throwable instanceof IllegalException || throwable instanceof EmptyException){
                ToastUtils.show(throwable.getMessage());
            }else{
                ToastUtils.showError(this, throwable);
            }
        }));
    }

    /**
     * 修改金额：根据当前设置计算最终优惠后的金额
     * @param orgAmount 金额（分）
     * @param initPage 是否回写金额输入框
     */
    private void updateAmount(double orgAmount, boolean initPage) {
        Pair<Double,String>resultPair = ConsumptionKeyBuilder.calcDiscountedAmount(activityBrief,cardInfo.getPrizeId(), MathUtils.divide2(orgAmount,100.0));
        int discountResult = (int) MathUtils.multiply2(resultPair.first,100.0);
        amount = discountResult;
        if(initPage)amountEdit.setText(resultPair.second);
        confirmButton.setEnabled(amount > 0);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        String aid = this.activityBrief.getAid();

        if(view.getId() == R.id.switch_auto_in_stock){
            // Turning the switch on with no warehouse selected is undone, and the undo is posted
            // so it runs after the current toggle has finished. Only an accepted change is saved
            // as the aid's auto-in-stock flag.
            if(isChecked && selectedDetail == null){
                view.post(() -> view.setChecked(!isChecked));
                ToastUtils.showResource(R.string.warehouse_choose);
            }else{
                ConsumptionKeyBuilder.setAutoInStock(aid,isChecked);
            }
        }
    }

    /**
     * Both values pass through LocalIntent's putLocal under the keys that onCreate reads back.
     */
    public static void start(Context context, PoultryGoodsInParam param, Class<?> backClass) {
        LocalIntent intent = new LocalIntent(context, GoodsInCheckoutActivity.class);
        intent.putLocal("key_param", param);
        intent.putLocal("key_back_cls", backClass);
        context.startActivity(intent);
    }
}
