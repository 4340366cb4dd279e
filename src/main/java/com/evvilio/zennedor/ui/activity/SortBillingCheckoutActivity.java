/*
 * Checkout screen for a sort billing order. It reads a SortBillingParam handed over through
 * LocalIntent and shows the member name, the debt line, the delivery time and a note length
 * counter. After the user confirms a dialog, it turns the selected goods into a
 * DCreateOrderMchMixParam, posts it to the platform service, then marks the original order as
 * processed through a ContinuousInterface call, posts bus events and opens the screen named by
 * sortBillingParam.mClass. deliveryTimestamp is held in seconds and is shared by the default
 * computed in initViews, the time picker, the label renderer and the order builder. cardDetail
 * decides whether the confirm button is enabled.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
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

import app.ui.dialog.ConfirmDialog;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SortBillingCheckoutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which start() stores the SortBillingParam in the LocalIntent and onCreate reads it
     * back.
     */
    public static final String KEY_SORT_BILLING_PARAM = "key_sort_billing_param";

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ConsumptionDetail cardDetail;
    /**
     * Renders delivery times as month, day, hour and minute; updateDeliveryTime may put a today or
     * tomorrow tag in front of it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

    /**
     * Epoch seconds, not milliseconds: the picker multiplies it by 1000 and the default adds hours
     * as multiples of 3600. A value of 0 means not set, and initViews then fills in a default.
     */
    private long deliveryTimestamp = 0;
    private SortBillingParam sortBillingParam;

    private View contentLayout;
    private TextView confirmButton;
    private TextView usernameText, timeText, debtText, noteCountText;
    private TextView refreshButton;
    private EditText noteEdit;

    /**
     * The button is enabled only when a card is present and, in branch mode, a branch is chosen.
     * No card gives disabled; branch mode with branch id 0 gives disabled; branch mode off or a
     * non-zero branch id gives enabled. Because buildCreateOrderParam dereferences cardDetail,
     * this gate is what keeps a submit from starting without one.
     */
    private void updateConfirmButton() {
        boolean enable = false;
        if (cardDetail != null) {
            enable = true;
            if (cardDetail.getBranchModeX()) {
                if (cardDetail.getBranchIdX() == 0) {
                    enable = false;
                }
            }
        }
        confirmButton.setEnabled(enable);
    }

    /**
     * Reads memberCard and deliveryTimestamp, so onCreate must assign both before calling this.
     */
    private void initViews() {
        contentLayout = findViewById(R.id.content);
        refreshButton = findViewById(R.id.tv_fresh);
        confirmButton = findViewById(R.id.tv_confirm);
        usernameText = findViewById(R.id.tv_username);
        timeText = findViewById(R.id.tv_sbc_time);
        debtText = findViewById(R.id.tv_debt);

        noteCountText = findViewById(R.id.tv_note_count);
        // Until the first edit the counter shows this fixed string rather than a count.
        noteCountText.setText(R.string.price_with_last_calc);
        noteEdit = findViewById(R.id.et_note);
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the counter always shows the current note length, for
                // example "abc" gives 3.
                noteCountText.setText(getString(R.string.num_with_small_, String.valueOf(s.toString().length())));
            }
        });

        // Default delivery time when the caller passed none. bptm is used as an hour of the day.
        // If now falls inside the 00:00 to that hour window that DateUtils.isInClockTime checks,
        // delivery is today at that hour. Otherwise it is tomorrow at that hour. With bptm 8,
        // 06:30 gives today 08:00 and 10:00 gives tomorrow 08:00.
        if (deliveryTimestamp == 0) {
            long startTime = memberCard.getBptmX();
            boolean isToday = DateUtils.isInClockTime(new Date().getTime(),
                    new ClockTime(0, 0), new ClockTime((int) startTime, 0));
            if (isToday) {
                // Seconds arithmetic: the start of the day plus startTime * 3600, so 8 adds 28800
                // seconds.
                deliveryTimestamp = DateUtils.getTodayStartTime() + startTime * 3600;
            } else {
                deliveryTimestamp = DateUtils.getDayStartTime(1) + startTime * 3600;
            }
        }

        updateDeliveryTime();
    }

    /**
     * Called after every change of deliveryTimestamp so the label stays in step with the value
     * that will be submitted.
     */
    private void updateDeliveryTime() {
        String timeStr = DateUtils.format(dateFormat, deliveryTimestamp);
        // Today and tomorrow get a tag in front, separated by two spaces, and each uses its own
        // colour. Any other day shows only the formatted time.
        if (DateUtils.inToday(deliveryTimestamp)) {
            String tag = getString(R.string.en_today);
            SpannableStringBuilder builder = new SpannableStringBuilder(tag + "  " + timeStr);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAuxiliaryBrand));
            StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(SortBillingCheckoutActivity.this, 16));
            // The spans cover only the range [0, tag.length()), so the colour, bold and 16dp size
            // apply to the tag and the time after it keeps the view's own style.
            builder.setSpan(foregroundColorSpan, 0, tag.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(styleSpan, 0, tag.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan, 0, tag.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            timeText.setText(builder);
        } else if (DateUtils.inTomorrow(deliveryTimestamp)) {
            String tag = getString(R.string.en_tomorrow);
            SpannableStringBuilder builder = new SpannableStringBuilder(tag + "  " + timeStr);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorTextBusinessGreen2));
            StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(SortBillingCheckoutActivity.this, 16));
            builder.setSpan(foregroundColorSpan, 0, tag.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(styleSpan, 0, tag.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan, 0, tag.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            timeText.setText(builder);
        } else {
            timeText.setText(timeStr);
        }
    }

    /**
     * Fills the member area from the cached cardDetail and then re-evaluates the confirm button.
     * It makes no network call, so the refresh button only redraws the data the screen already
     * holds.
     */
    private void refreshCardInfo() {
        if (cardDetail != null) {
            usernameText.setText(cardDetail.getUsername());
            // The debt line appears only when the card has a prize id. Without one it is hidden.
            if (!TextUtils.isEmpty(cardDetail.getPrizeId())) {
                DecimalFormat df = new DecimalFormat("#,##0.00");
                df.setRoundingMode(RoundingMode.FLOOR);
                // money is negated for display when its integer part is non-zero. A value such as
                // -0.5 truncates to 0 and shows as 0.00. Since it is divided by 100 it is in
                // hundredths: -12345 becomes 12345 and is shown as "123.45" with FLOOR rounding
                // and grouping, e.g. 1234567 shows "12,345.67".
                double debtM = Math.abs((int) cardDetail.getMoney()) > 0 ? -cardDetail.getMoney() : 0.0;
                String debtStr = String.format("欠款 %s元 | %s", df.format(debtM / 100d), OrderDisplayHelper.describeSettlementDate(this, cardDetail));
                debtText.setText(debtStr);
                debtText.setVisibility(View.VISIBLE);
            } else {
                debtText.setVisibility(View.GONE);
            }
        } else {
            // With no card, a placeholder name is shown, the debt is hidden and the button is
            // disabled by updateConfirmButton.
            usernameText.setText(getString(R.string.unknow_member));
            debtText.setVisibility(View.GONE);
        }
        updateConfirmButton();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_time_section:
                Calendar cal = Calendar.getInstance();
                // Converts stored seconds to the milliseconds Calendar expects.
                cal.setTimeInMillis(deliveryTimestamp * 1000);
                // The picker opens at the current delivery time. Its result is stored straight
                // into deliveryTimestamp, so it must be in seconds like every other use of that
                // field.
                createTimePicker(cal, Calendar.getInstance(), null, new boolean[]{true, true, true, true, true, false}, selectTime -> {
                    deliveryTimestamp = selectTime;
                    updateDeliveryTime();
                }).show();
                break;
            case R.id.tv_fresh:
                refreshCardInfo();
                break;
            // Submits only after a positive answer in the dialog. The tapped view is passed on so
            // submitOrder can disable it while the request is pending.
            case R.id.tv_confirm:
                String tag = ConfirmDialog.TAG;
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.confirm_continue_sort_billing));
                confirmDialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            submitOrder(v);
                        }
                    }
                });
                confirmDialog.show(getSupportFragmentManager(), tag);
                break;
            default:
                break;
        }
    }

    /**
     * The order of steps matters: the preference values and the param fields must be read before
     * initViews, which uses memberCard and deliveryTimestamp. refreshCardInfo runs last, once the
     * views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_billing_checkout);
        LocalIntent intent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The cast assumes the intent came from start(). An intent without the key leaves
        // sortBillingParam null, and the next line then fails.
        sortBillingParam = (SortBillingParam) intent.getLocal(KEY_SORT_BILLING_PARAM);
        cardDetail = sortBillingParam.cardInfo;
        deliveryTimestamp = sortBillingParam.deliveryTime;

        initViews();
        initExtras();

        refreshCardInfo();
    }

    private void initExtras() {
    }

    /**
     * Passes the param as an object through LocalIntent rather than as a parcelled extra.
     */
    public static void start(Context context, SortBillingParam sortBillingParam) {
        LocalIntent intent = new LocalIntent(context, SortBillingCheckoutActivity.class);
        intent.putLocal(KEY_SORT_BILLING_PARAM, sortBillingParam);
        context.startActivity(intent);
    }

    /**
     * Carries no sort billing param. With CLEAR_TOP and SINGLE_TOP, an instance already at the top
     * of the task is reused through onNewIntent and keeps the param it was first started with.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, SortBillingCheckoutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Builds the create-order request from cardDetail, the stored preferences, deliveryTimestamp
     * and sortBillingParam. It needs a non-null cardDetail, which the confirm button gate ensures.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(ArrayList<InputDoubleGoodsItem> selectedGoods) {
        String userName = PlatformPreference.INSTANCE.getUserId();
        long timestamp = DateUtils.getCurrentTime();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0d;
        if (!TextUtils.isEmpty(cardDetail.getUid())) {
            param.note1 = cardDetail.getUid();
        }

        // note2 records who placed the order: the fixed "1001" for a shopkeeper, "name/employeeId"
        // for a clerk, and nothing for any other clerk type.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem employer = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = employer.name + "/" + employer.employeeId;
        }
        param.name = cardDetail.getUsername();
        param.branchId = cardDetail.getBranchIdX();

        // Falls back to the logged-in user id when the card has no uid, so uid is never left empty
        // by this method.
        if (!TextUtils.isEmpty(cardDetail.getUid())) {
            param.uid = cardDetail.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(cardDetail.getPrizeId())) {
            param.pid = cardDetail.getPrizeId();
        }
        param.aid = memberCard.getAid();
        // The time and sign are set first, and cid is then derived from the user id.
        param.calcTimeAndSign(this);
        param.cid = param.calCid(userName);
        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.customerInfo = new CustomerInfo();
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        // Used credit is in hundredths and is floored to two decimals: 9999 becomes "99.99", and
        // note1 then reads "99.99元".
        String currCredit = df.format(cardDetail.getCreditUsed() / 100D);
        // The contact fields are copied only for cards with a prize id. Nickname and the credit
        // and time notes are set in every case.
        if (!TextUtils.isEmpty(cardDetail.getPrizeId())) {
            param.customerInfo.uid = cardDetail.getUid();
            param.customerInfo.telephone1 = cardDetail.getMobile();
            param.customerInfo.address1 = cardDetail.remark;
            param.customerInfo.gzh_openid = cardDetail.mch_auth;
            param.customerInfo.sub_openid = cardDetail.mchName;
        }
        param.customerInfo.nickname = cardDetail.getUsername();
        param.customerInfo.note1 = currCredit + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());

        param.finishTime = timestamp;
        param.deliveryTime = new DeliveryTime();
        // The chosen delivery time, in seconds, goes into time2, while finishTime holds the moment
        // of submission.
        param.deliveryTime.time2 = deliveryTimestamp;
        param.tag = sortBillingParam.orderTag;
        param.sortedList = new ArrayList<>();
        // Each goods line gets orderTime = baseTime + offset, with offset counting up from 0.
        // Three lines get baseTime, baseTime+1 and baseTime+2, so their order stays distinct and
        // increasing.
        long baseTime = DateUtils.getCurrentNanoTime();
        // Copy mode rebuilds lines from the earlier sorted list where a match exists and keeps its
        // sortedMode. Otherwise every line is new and sortedMode is false.
        if (sortBillingParam.copyOriginalValue) {
            ArrayMap<String, GoodsSort> sourceMap = new ArrayMap<>();
            if (sortBillingParam.sortedList != null) {
                for (GoodsSort sourceItem : sortBillingParam.sortedList) {
                    // Indexed by orderNo. If two source items share an orderNo, the later one
                    // wins.
                    sourceMap.put(sourceItem.orderNo, sourceItem);
                }
            }
            param.sortedMode = sortBillingParam.sortedMode;
            if (selectedGoods != null) {
                int offset = 0;
                for (InputDoubleGoodsItem inputDoubleGoodsItem : selectedGoods) {
                    // Converts the entered amount into the integer form the unit needs. It becomes
                    // the ordered net while the actual net is handled separately.
                    int unitWeightInt = OrderDisplayHelper.toUnitWeightInt(inputDoubleGoodsItem.unit,
                            inputDoubleGoodsItem.getInputSimpleValue().doubleValue());
                    GoodsSort targetGoodsSort = new GoodsSort();
                    // A selected item is matched to the source by its sortedOrderNo. A hit keeps
                    // the source orderNo, prices, counts and amount. A miss builds a fresh line
                    // exactly as in non-copy mode.
                    GoodsSort sourceGoodsSort = sourceMap.get(inputDoubleGoodsItem.sortedOrderNo);
                    if (sourceGoodsSort != null) {
                        targetGoodsSort.name = sourceGoodsSort.name;
                        targetGoodsSort.setOrderNet(unitWeightInt);
                        targetGoodsSort.setActualNet(sourceGoodsSort.getActualNetX());
                        targetGoodsSort.setUprice(sourceGoodsSort.getUpriceX());
                        targetGoodsSort.unit = inputDoubleGoodsItem.unit;
                        targetGoodsSort.setNum(sourceGoodsSort.getNumX());
                        targetGoodsSort.specification = sourceGoodsSort.specification;
                        targetGoodsSort.hsCode = sourceGoodsSort.hsCode;
                        targetGoodsSort.setAmount(sourceGoodsSort.getAmountX());
                        targetGoodsSort.gid = inputDoubleGoodsItem.mid;
                        targetGoodsSort.exp = sourceGoodsSort.exp;

                        // note1 always carries the customer name from param, while note3 takes the
                        // item's own sorted note in both branches.
                        targetGoodsSort.note1 = param.name;
                        targetGoodsSort.note2 = sourceGoodsSort.note2;
                        targetGoodsSort.note3 = inputDoubleGoodsItem.getSortedNote();
                        targetGoodsSort.pid = sourceGoodsSort.pid;
                        targetGoodsSort.pidName = sourceGoodsSort.pidName;
                        targetGoodsSort.branchId = sourceGoodsSort.branchId;
                        targetGoodsSort.orderNo = sourceGoodsSort.orderNo;
                        targetGoodsSort.orderTime = baseTime + offset++;
                        targetGoodsSort.status = 0;
                        targetGoodsSort.printNum = 0;
                        targetGoodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
                        targetGoodsSort.opType = ClerkItem.OP_TYPE_ADD;
                    } else {
                        targetGoodsSort.name = inputDoubleGoodsItem.name;
                        targetGoodsSort.setOrderNet(unitWeightInt);
                        targetGoodsSort.setActualNet(0);
                        targetGoodsSort.setUprice(0);
                        targetGoodsSort.unit = inputDoubleGoodsItem.unit;
                        targetGoodsSort.setNum(inputDoubleGoodsItem.mainKindMid.intValue());
                        targetGoodsSort.specification = inputDoubleGoodsItem.specification;
                        targetGoodsSort.hsCode = inputDoubleGoodsItem.hsCode;
                        targetGoodsSort.setAmount(0);
                        targetGoodsSort.gid = inputDoubleGoodsItem.mid;

                        targetGoodsSort.note1 = param.name;
                        targetGoodsSort.note2 = cardDetail.cardLevel;
                        targetGoodsSort.note3 = inputDoubleGoodsItem.getSortedNote();
                        targetGoodsSort.pid = param.pid;
                        targetGoodsSort.pidName = param.name;
                        targetGoodsSort.branchId = param.branchId;
                        // A new line gets an order number from calcOrderNo, which is called after
                        // name, gid and the other fields above are set.
                        targetGoodsSort.orderNo = targetGoodsSort.calcOrderNo();
                        targetGoodsSort.orderTime = baseTime + offset++;
                        targetGoodsSort.status = 0;
                        targetGoodsSort.printNum = 0;
                        targetGoodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
                        targetGoodsSort.opType = ClerkItem.OP_TYPE_ADD;
                    }
                    param.sortedList.add(targetGoodsSort);
                }
            }
        } else {
            // Non-copy mode: every selected item becomes a fresh line with zero actual net, unit
            // price and amount. The ordered net and count come from the input.
            if (selectedGoods != null) {
                int offset = 0;
                for (InputDoubleGoodsItem inputDoubleGoodsItem : selectedGoods) {
                    int unitWeightInt = OrderDisplayHelper.toUnitWeightInt(inputDoubleGoodsItem.unit,
                            inputDoubleGoodsItem.getInputSimpleValue().doubleValue());
                    GoodsSort goodsSort = new GoodsSort();
                    goodsSort.name = inputDoubleGoodsItem.name;
                    goodsSort.setOrderNet(unitWeightInt);
                    goodsSort.setActualNet(0);
                    goodsSort.setUprice(0);
                    goodsSort.unit = inputDoubleGoodsItem.unit;
                    goodsSort.setNum(inputDoubleGoodsItem.mainKindMid.intValue());
                    goodsSort.specification = inputDoubleGoodsItem.specification;
                    goodsSort.hsCode = inputDoubleGoodsItem.hsCode;
                    goodsSort.setAmount(0);
                    goodsSort.gid = inputDoubleGoodsItem.mid;
                    goodsSort.note1 = param.name;
                    goodsSort.note2 = cardDetail.cardLevel;
                    goodsSort.note3 = inputDoubleGoodsItem.getSortedNote();
                    goodsSort.pid = param.pid;
                    goodsSort.pidName = param.name;
                    goodsSort.branchId = param.branchId;
                    goodsSort.orderNo = goodsSort.calcOrderNo();
                    goodsSort.orderTime = baseTime + offset++;
                    goodsSort.status = 0;
                    goodsSort.printNum = 0;
                    goodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
                    goodsSort.opType = ClerkItem.OP_TYPE_ADD;
                    param.sortedList.add(goodsSort);
                }
            }
            param.sortedMode = false;
        }
        param.printNum = 0;
        return param;
    }

    /**
     * Flow: build the request, show a waiting message, disable the tapped button, call
     * dCreateOrderMchMix on the IO scheduler helper, and handle the outcome in one of the two
     * consumers below.
     */
    private void submitOrder(final View confirmButton) {
        final DCreateOrderMchMixParam param = buildCreateOrderParam(sortBillingParam.goodsList);

        showEmptyMessage((CharSequence) getString(R.string.sort_billing_ing));
        // Disabling the tapped button stops a second tap from sending the same order again while
        // the request is pending. Both outcomes turn it back on.
        confirmButton.setEnabled(false);
        addDisposable(IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<CreateorderMinusResponse>() {
                    @Override
                    public void accept(CreateorderMinusResponse createorderMinusResponse) throws Exception {
                        List<ContinuousInterface> interfaceList = new ArrayList<>();
                        OrderRecord originOrder = sortBillingParam.orderRecord;
                        // 修改原订单状态
                        OrderStatusModifyParam orderStatusModifyParam = buildOrderStatusParam(param, createorderMinusResponse, originOrder);
                        OrderStatusModifyCIParam orderStatusModifyCIParam = new OrderStatusModifyCIParam(orderStatusModifyParam);
                        orderStatusModifyCIParam.aid = originOrder.aid;
                        orderStatusModifyCIParam.mchId = String.valueOf(originOrder.mchId);
                        // The status change of the original order is queued as a single continuous
                        // interface call and tagged with the original order's aid and mchId.
                        interfaceList.add(new ContinuousInterface(ContinuousInterface.InterfaceType.OrderStatusModify, orderStatusModifyCIParam, 3));
                        ContinuousInterface.doCI(interfaceList, (currentItem, throwable) -> {
                            // The order-created event is posted only when the status change for
                            // the original order finishes without an error.
                            if (currentItem.getType() == ContinuousInterface.InterfaceType.OrderStatusModify) {
                                if (throwable == null) {
                                    RxBus.getInstance().post(EventId.MSG_ID_NETWORK_ORDER_CREATE_SORT_ORDER_SUCCESS, (Object) null);
                                }
                            }
                        });

                        // These steps run right after doCI is called and do not depend on its
                        // callback: the user sees success and leaves for sortBillingParam.mClass
                        // once the order itself is created.
                        confirmButton.setEnabled(true);
                        dismissPauseDialog();
                        ToastUtils.show(getString(R.string.sort_billing_finish));
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);
                        startActivityByName(sortBillingParam.mClass);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the screen stays open with the button re-enabled, so the user
                        // can try again with the same inputs.
                        confirmButton.setEnabled(true);
                        dismissPauseDialog();
                        ToastUtils.showErrorWithTag(SortBillingCheckoutActivity.this, getString(R.string.sort_billing_fail), throwable);
                    }
                }));
    }

    /**
     * Marks the original order as processed and puts a link record to the new order at the front
     * of its itemSend list. Any earlier itemSend entries follow it in their original order.
     */
    private OrderStatusModifyParam buildOrderStatusParam(DCreateOrderMchMixParam param, CreateorderMinusResponse createorderMinusResponse, OrderRecord originOrder) {
        OrderStatusModifyParam orderStatusModifyParam = new OrderStatusModifyParam();
        orderStatusModifyParam.data = new ArrayList<>();
        OrderStatusModifyParam.OrderIdStatus orderIdStatus = new OrderStatusModifyParam.OrderIdStatus();
        orderIdStatus.status = CreateOrderMinusMchParam.ProcessedOrderStatus.AlreadyProcessed.getValue();
        orderIdStatus.order_id = originOrder.orderId;

        orderIdStatus.itemSend = new ArrayList<>();
        ItemSend itemSend = new ItemSend();
        itemSend.name = param.name;
        // The new order's oid is parsed as an int here, so it must be a decimal integer string or
        // parseInt throws inside the success consumer.
        itemSend.price = Integer.parseInt(createorderMinusResponse.oid);
        // The submission time from finishTime is narrowed to int.
        itemSend.count = param.finishTime.intValue();
        // The note carries the new order number and its serial, so the original order points to
        // the order created from it.
        itemSend.note = getString(R.string.order_no_with_serial, createorderMinusResponse.orderNo, String.valueOf(createorderMinusResponse.serial));
        orderIdStatus.itemSend.add(itemSend);
        if (originOrder.getItemSend() != null) {
            orderIdStatus.itemSend.addAll(originOrder.getItemSend());
        }
        orderStatusModifyParam.data.add(orderIdStatus);
        return orderStatusModifyParam;
    }
}
