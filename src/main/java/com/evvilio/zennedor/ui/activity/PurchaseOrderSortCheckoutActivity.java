/*
 * Confirms a sorting order built from earlier sort-billing input, showing the customer, their
 * debt, a delivery time and a remark counter before submitting. start() passes a SortBillingParam
 * through LocalIntent, and onCreate reads the customer, delivery time and goods from it before
 * setting up views. Confirming the place-order dialog runs placeOrder. It builds a
 * DCreateOrderMchMixParam carrying one GoodsSort per sort entry or goods item and sends it. It
 * then queues a status change marking the source OrderRecord processed, saves goods matches, posts
 * RxBus events and opens the activity named by the param. deliveryTime, in seconds, is shared by
 * the picker, the display and the request.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ui.dialog.ConfirmDialog;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.zennedor.model.SortBillingParam;
import com.evvilio.zennedor.model.ciparam.OrderStatusModifyCIParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ClockTime;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 分拣挂单页面
 */
public class PurchaseOrderSortCheckoutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which start() stores the SortBillingParam as a LocalIntent local object rather
     * than a plain extra.
     */
    public static final String KEY_SORT_BILLING_PARAM = "key_sort_billing_param";
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Selected customer taken from the SortBillingParam; null means no customer and keeps ordering
     * disabled.
     */
    private ConsumptionDetail cardInfo;
    private View selectUserView;
    private EditText remarkEdit;
    private TextView chooseMemberView;
    private TextView placeOrderView;
    private TextView userNameView;
    private TextView amountView;
    private TextView deliveryTimeView;
    private TextView wordLimitView;
    private SortBillingParam sortBillingParam;

    /**
     * Formats deliveryTime as month, day, hour and minute; showDeliveryTime adds a today or
     * tomorrow label in front.
     */
    private SimpleDateFormat deliveryTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    /**
     * Delivery time in seconds: initView adds hours times 3600, and onClick multiplies by 1000 for
     * Calendar. A value of 0 means not set yet.
     */
    private long deliveryTime = 0;

    private void updatePlaceOrderEnabled() {
        // Ordering needs a customer and, in branch mode, also a non-zero branch id. For example,
        // branch mode with branch id 0 keeps the button disabled, while non-branch mode accepts
        // any branch id.
        boolean isUserInfoValidate = cardInfo != null && (!cardInfo.getBranchModeX() || cardInfo.getBranchIdX() != 0L);
        placeOrderView.setEnabled(isUserInfoValidate);
    }

    private void initView() {

        selectUserView = findViewById(R.id.ll_select_user);

        chooseMemberView = findViewById(R.id.tv_choose_member);
        placeOrderView = findViewById(R.id.tv_place_order);

        userNameView = findViewById(R.id.tv_user_name);
        deliveryTimeView = findViewById(R.id.tv_get_goods_time);
        amountView = findViewById(R.id.tv_amount);

        wordLimitView = findViewById(R.id.tv_word_limit);
        wordLimitView.setText(R.string.order_remark_limit_0);

        remarkEdit = findViewById(R.id.et_remark);
        remarkEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current remark length after each edit.
                wordLimitView.setText(getString(R.string.order_remark_limit, String.valueOf(s.toString().length())));
            }
        });

        // Default applied only when the SortBillingParam carried no time. If now falls between
        // 00:00 and the bptm hour, delivery is today at that hour, otherwise tomorrow: with bptm
        // 8, 06:30 gives today 08:00 and 10:00 gives tomorrow 08:00.
        if (deliveryTime == 0) {
            long deliverHour = memberCard.getBptmX(); //送货时间, 单位:小时
            if (DateUtils.isInClockTime(new Date().getTime(), new ClockTime(0, 0), new ClockTime((int) deliverHour, 0))) {
                deliveryTime = DateUtils.getTodayStartTime() + deliverHour * 3600L;
            } else {
                deliveryTime = DateUtils.getDayStartTime(1) + deliverHour * 3600L;
            }
        }
        showDeliveryTime();

    }

    private void showDeliveryTime() {
        String deliverTime = DateUtils.format(deliveryTimeFormat, deliveryTime);
        // Times today or tomorrow get a label in front, styled green or red, bold and 16dp; times
        // on other days show the plain formatted text.
        if (DateUtils.inToday(deliveryTime)) {
            String today = getString(R.string.today);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(today + "  " + deliverTime);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_green));
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16f));
            // Spans cover only 0 to the label length, so the time text keeps the view's own style.
            stringBuilder.setSpan(colorSpan, 0, today.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(bold, 0, today.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(textSize, 0, today.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryTimeView.setText(stringBuilder);

        } else if (DateUtils.inTomorrow(deliveryTime)) {
            String tomorrow = getString(R.string.tomorrow);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tomorrow + "  " + deliverTime);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_red));
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16f));
            stringBuilder.setSpan(colorSpan, 0, tomorrow.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(bold, 0, tomorrow.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(textSize, 0, tomorrow.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryTimeView.setText(stringBuilder);
        } else {
            deliveryTimeView.setText(deliverTime);
        }

    }

    private void showMemberInfo() {
        if (cardInfo != null) {
            userNameView.setText(cardInfo.getUsername());
            // Debt and settlement text appear only for customers with a prize id; others hide the
            // amount line.
            if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
                DecimalFormat df2 = new DecimalFormat("#,##0.00");
                df2.setRoundingMode(RoundingMode.FLOOR);
                // money is in cents and shown negated, floored and grouped: -1234567 gives "欠款
                // 12,345.67元". When its integer part is 0, e.g. -0.5, it shows 0.00.
                String owe = "欠款 " + df2.format((Math.abs((int) cardInfo.getMoney()) > 0 ? -cardInfo.getMoney() : 0.0) / 100.0) + "元";
                String amount = OrderDisplayHelper.describeSettlementDate(this, cardInfo);
                String total = owe + " | " + amount;
                amountView.setText(total);
                amountView.setVisibility(View.VISIBLE);
            } else {
                amountView.setVisibility(View.GONE);
            }

        } else {
            userNameView.setText(getString(R.string.not_choose_member));
            amountView.setVisibility(View.GONE);
        }
        // Called at the end of every refresh, so the place-order button follows the current
        // customer.
        updatePlaceOrderEnabled();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_choose_member:
                // Re-renders the current cardInfo only; nothing here picks a different customer.
                showMemberInfo();
                break;

            case R.id.tv_place_order: {
                String confirmTag = ConfirmDialog.TAG;
                // The order is placed only after the user confirms; the clicked view is passed on
                // so it can be disabled during the request.
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.retake_handle_order));
                dialog.setResultCallback(confirmed -> {
                    if (confirmed) {
                        placeOrder(v);
                    }
                });
                dialog.show(getSupportFragmentManager(), confirmTag);
                break;
            }

            case R.id.adjust_delivery_time: {
                Calendar currentTime = Calendar.getInstance();
                // Converts seconds to milliseconds for the Calendar that seeds the picker.
                currentTime.setTimeInMillis(deliveryTime * 1000);
                createTimePicker(currentTime, Calendar.getInstance(), null, new boolean[]{true, true, true, true, true, false}, date -> {
                    // The picker's result goes straight into deliveryTime and is redisplayed with
                    // the today or tomorrow label.
                    deliveryTime = date;
                    showDeliveryTime();
                }).show();
                break;
            }

            default:
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_order_sort_checkout);
        // Wraps the launching intent so the local SortBillingParam object can be read back.
        LocalIntent intent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Requires launch through start(). Customer and delivery time are copied before initView,
        // which computes a default only when deliveryTime is 0.
        sortBillingParam = (SortBillingParam) intent.getLocal(KEY_SORT_BILLING_PARAM);
        cardInfo = sortBillingParam.cardInfo;
        deliveryTime = sortBillingParam.deliveryTime;

        initView();
        initData();
        // Runs after initView because it writes into the views found there and sets the
        // place-order button state.
        showMemberInfo();

    }

    private void initData() {
    }

    public static void start(Context context, SortBillingParam param) {
        LocalIntent intent = new LocalIntent(context, PurchaseOrderSortCheckoutActivity.class);
        // Stores the param under KEY_SORT_BILLING_PARAM for onCreate to read back.
        intent.putLocal(KEY_SORT_BILLING_PARAM, param);
        context.startActivity(intent);
    }

    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, PurchaseOrderSortCheckoutActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought to the front
        // and the activities above it are finished. That instance receives the intent through
        // onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    /**
     * Builds the create request from the customer, the clerk and shop identity, customer info, the
     * delivery time and a list of GoodsSort entries; the total price stays 0.0.
     */
    private DCreateOrderMchMixParam buildCreateParam(ArrayList<InputDoubleGoodsItem> sortedGoodsList) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        long currentTimeMillis = DateUtils.getCurrentTime();
        String type = PlatformPreference.INSTANCE.getClerkType(); // 当前店员类型

        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();

        param.price = 0.0;//合计总额

        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            param.note1 = cardInfo.getUid();
        }
        // Shopkeepers get a fixed note2 value and clerks get "name/employeeId" from the login
        // item; other clerk types leave note2 unset.
        if (type.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (type.equals("clerk")) {
            AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = item.name + "/" + item.employeeId;
        }
        param.name = cardInfo.getUsername();
        param.branchId = cardInfo.getBranchIdX();

        // Falls back to the logged-in user's id when the customer has no uid.
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            param.uid = cardInfo.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }

        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            param.pid = cardInfo.getPrizeId();
        }

        param.aid = memberCard.getAid();
        param.calcTimeAndSign(this);
        // cid is derived by calCid from the logged-in user id.
        param.cid = param.calCid(userId);
        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();

        param.customerInfo  = new CustomerInfo();

        //金额, (精确到小数点后两位 )
        DecimalFormat df2 = new DecimalFormat("###0.00");
        df2.setRoundingMode(RoundingMode.FLOOR);
        // Credit used is in cents, floored to two decimals without grouping: 123456 becomes
        // "1234.56" and is stored as "1234.56元".
        String ownTotalStr = df2.format(cardInfo.getCreditUsed() / 100.0);
        // Contact fields are copied only for customers with a prize id; the nickname and note
        // fields below are filled for every customer.
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            param.customerInfo.uid = cardInfo.getUid();
            param.customerInfo.telephone1 = cardInfo.getMobile();
            param.customerInfo.address1 = cardInfo.remark;
            param.customerInfo.gzh_openid = cardInfo.mch_auth;
            param.customerInfo.sub_openid = cardInfo.mchName;
        }
        param.customerInfo.nickname = cardInfo.getUsername();
        param.customerInfo.note1    = ownTotalStr + "元";
        // Timestamp of building the request, formatted down to seconds.
        param.customerInfo.note2    = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());

        param.finishTime = currentTimeMillis;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = deliveryTime;

        param.tag = sortBillingParam.orderTag;


        //分拣子流程使用的字段
        GoodsSort goodsSort;
        // Each GoodsSort gets orderTime equal to this nano-time base plus a running index. For
        // example, base N gives N, N+1 and N+2 for three entries, so the entries of one order have
        // distinct, increasing times.
        long orderTime = DateUtils.getCurrentNanoTime();

        int index = 0;
        param.sortedMode = sortBillingParam.sortedMode;
        param.sortedList = new ArrayList<>();

        // Sorted mode emits one GoodsSort per entry of each item's sortList, copying its order
        // net, note3, pidName and orderNo; items with a null sortList contribute nothing.
        // Otherwise there is one GoodsSort per goods item, with its own orderNo from calcOrderNo.
        if (param.sortedMode) {
            if (sortedGoodsList != null) {
                for (InputDoubleGoodsItem item : sortedGoodsList) {
                    if (item.sortList == null) {
                        continue;
                    }
                    for (GoodsSort sort : item.sortList) {
                        goodsSort = new GoodsSort();
                        goodsSort.name = item.name;
                        // The order weight comes from the sort entry; actual weight, unit price
                        // and amount start at 0, and the status starts as Unsorted.
                        goodsSort.setOrderNet(sort.getOrderNetX());
                        goodsSort.setActualNet(0);
                        goodsSort.setUprice(0);
                        goodsSort.unit = item.unit;
                        goodsSort.setNum(item.mainKindMid.intValue());
                        goodsSort.specification = item.specification;
                        goodsSort.hsCode = item.hsCode;

                        goodsSort.setAmount(0);
                        goodsSort.gid = item.mid;
                        goodsSort.note1 = param.name;
                        goodsSort.note2 = cardInfo.cardLevel;
                        goodsSort.note3 = sort.note3;

                        goodsSort.pid = param.pid;
                        goodsSort.pidName = sort.pidName;
                        goodsSort.branchId = param.branchId;

                        goodsSort.orderNo = sort.orderNo;
                        goodsSort.orderTime = orderTime + index;
                        goodsSort.status    = GoodsSort.SortStatus.Unsorted.getValue();
                        goodsSort.printNum  = item.type; //设置类别，存在printNum里

                        //设置一些云端共同的字段值
                        goodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
                        goodsSort.opType = ClerkItem.OP_TYPE_ADD; //设定操作类型
                        param.sortedList.add(goodsSort);
                        index++;
                    }
                }
            }
        } else {
            if (sortedGoodsList != null) {
                for (InputDoubleGoodsItem item : sortedGoodsList) {
                    //称重量转换为标准量
                    int sortedStandard = OrderDisplayHelper.toUnitWeightInt(item.unit, item.getInputSimpleValue().doubleValue());

                    goodsSort = new GoodsSort();
                    goodsSort.name = item.name;
                    goodsSort.setOrderNet(sortedStandard);
                    goodsSort.setActualNet(0);
                    goodsSort.setUprice(0);
                    goodsSort.unit = item.unit;
                    goodsSort.setNum(item.mainKindMid.intValue());
                    goodsSort.specification = item.specification;
                    goodsSort.hsCode = item.hsCode;

                    goodsSort.setAmount(0);
                    goodsSort.gid = item.mid;
                    goodsSort.note1 = param.name;
                    goodsSort.note2 = cardInfo.cardLevel;
                    goodsSort.note3 = item.getSortedNote();

                    goodsSort.pid = param.pid;
                    // In this mode pidName takes the customer name instead of a per-entry value.
                    goodsSort.pidName = param.name;
                    goodsSort.branchId = param.branchId;

                    goodsSort.orderNo = goodsSort.calcOrderNo();
                    goodsSort.orderTime = orderTime + index;
                    goodsSort.status = GoodsSort.SortStatus.Unsorted.getValue();
                    goodsSort.printNum = item.type; //设置类别，存在printNum里

                    //设置一些云端共同的字段值
                    goodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
                    goodsSort.opType = ClerkItem.OP_TYPE_ADD; //设定操作类型
                    param.sortedList.add(goodsSort);
                    index++;
                }
            }
        }

        return param;
    }

    private void placeOrder(View tv) {
        // A null goodsList yields an empty sortedList, and the request is still sent.
        DCreateOrderMchMixParam param = buildCreateParam(sortBillingParam.goodsList);
        showEmptyMessage((CharSequence) getString(R.string.common_loading_message));
        // Stays disabled until the success or error handler re-enables it, keeping further taps
        // from submitting again while the request runs.
        tv.setEnabled(false);
        addDisposable(
                IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                response -> {
                                    List<ContinuousInterface> list = new ArrayList<>();
                                    // The source record the sort order was made from; the status
                                    // change is keyed by its aid, mchId and orderId.
                                    OrderRecord orderRecord = sortBillingParam.orderRecord;
                                    OrderStatusModifyParam statusParam = buildStatusParam(param, response, orderRecord);

                                    OrderStatusModifyCIParam statusCIParam = new OrderStatusModifyCIParam(statusParam);
                                    statusCIParam.aid = orderRecord.aid;
                                    statusCIParam.mchId = String.valueOf(orderRecord.mchId);

                                    // Wraps the status change as a single ContinuousInterface
                                    // step, with 3 passed as given.
                                    ContinuousInterface statusCI = new ContinuousInterface(
                                            ContinuousInterface.InterfaceType.OrderStatusModify,
                                            statusCIParam,
                                            3);

                                    list.add(statusCI);
                                    ContinuousInterface.doCI(
                                            list,
                                            (continuousInterface, throwable) -> {
                                                // The sort-order-created event is posted only when
                                                // the status-change step reports no error.
                                                if (continuousInterface.getType() == ContinuousInterface.InterfaceType.OrderStatusModify
                                                        && throwable == null) {
                                                    //发送事件,通知分拣新生成分拣单
                                                    RxBus.getInstance().post(EventId.MSG_ID_NETWORK_ORDER_CREATE_SORT_ORDER_SUCCESS, (Object) null);
                                                }
                                            }
                                    );

                                    // Goods matches are saved only when the param carries a list
                                    // of them.
                                    if (sortBillingParam.matchList != null) {
                                        DaoHelper.getInstance().saveInputGoodsMatches(sortBillingParam.matchList);
                                    }
                                    tv.setEnabled(true);
                                    dismissPauseDialog();
                                    ToastUtils.show(getString(R.string.order_create_success));
                                    // After the success toast, this bus event and navigation to
                                    // the class named in the param follow.
                                    RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);

                                    startActivityByName(sortBillingParam.mClass);
                                },
                                throwable -> {
                                    // On failure the button and dialog are restored, and nothing
                                    // is saved or posted.
                                    tv.setEnabled(true);
                                    dismissPauseDialog();
                                    ToastUtils.showErrorWithTag(this, getString(R.string.order_create_error), throwable);
                                }
                        )
        );
    }

    /**
     * Builds one status change marking orderRecord as processed. The first itemSend entry
     * describes the new order, and the record's existing entries follow it.
     */
    private OrderStatusModifyParam buildStatusParam(
            DCreateOrderMchMixParam param,
            CreateorderMinusResponse response,
            OrderRecord orderRecord) {
        OrderStatusModifyParam statusParam = new OrderStatusModifyParam();
        statusParam.data = new ArrayList<>();

        OrderStatusModifyParam.OrderIdStatus params = new OrderStatusModifyParam.OrderIdStatus();

        params.status = CreateOrderMinusMchParam.ProcessedOrderStatus.AlreadyProcessed.getValue();
        params.order_id = orderRecord.orderId;
        params.itemSend = new ArrayList<>();
        ItemSend itemSend = new ItemSend();
        itemSend.name = param.name;
        // price carries the new order's oid parsed as an int, count carries finishTime as an int,
        // and note embeds the new order number and serial.
        itemSend.price = Integer.parseInt(response.oid);
        itemSend.count = param.finishTime.intValue();
        itemSend.note = getString(R.string.order_minus_note, response.orderNo, String.valueOf(response.serial));
        params.itemSend.add(itemSend);
        // Existing entries are appended after the new one, so the new order always comes first.
        if (orderRecord.getItemSend() != null) {
            params.itemSend.addAll(orderRecord.getItemSend());
        }

        statusParam.data.add(params);

        return statusParam;
    }

}
