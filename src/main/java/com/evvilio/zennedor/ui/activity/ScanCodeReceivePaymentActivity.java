/*
 * Charges a scanned payment code for one order and records the outcome as local order actions.
 * onCreate reads the order from the launch bundle and copies its itemSend amounts into fields. It
 * then sends a pay-by-auth-code request while a 60-second countdown runs. A waiting answer or I/O
 * error leads to queryPayResult, which asks about the same payId and falls back to a timeout view
 * with refresh and return buttons. On success, an order-modify request and a receipt-order request
 * are built from the stored amounts, saved as ordered LocalAction rows and run through LocalTodo;
 * then a bus event is posted and CheckoutResultActivity opens, as it also does with failure
 * content.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.common.model.enums.PayChannel;
import com.evvilio.common.order.OrderTextBundle;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PayWithAuthCodeParam;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.param.SelectPayResultByPayIdParam;
import com.evvilio.network.param.TextAndColorId;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.response.data.SelectPayResultByPayIdResult;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import app.order.print.ApiRequestHelper;
import app.util.DensityUtils;
import app.util.IdUtils;
import app.util.ToastUtils;
import app.log.Logger;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class ScanCodeReceivePaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once from preferences in onCreate; the card's aid and the shop's mch_id go into both
     * payment requests.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * The order being paid. Its itemSend list is read here into the amount fields and again in
     * buildPaymentRecord, where the debt entries are summed.
     */
    private OrderRecord orderRecord;
    private OrderTextBundle pageParam;
    /**
     * Set to SCAN in onCreate; its value becomes the note on every payment list entry.
     */
    private PayChannel payChannel;
    /**
     * Filled from the order's itemSend entries by loadItemSendAmounts. A missing entry leaves 0
     * and a repeated one leaves the last price. debtAmount is the amount charged;
     * receivablesAmount, receivedAmount and creditUsedAmount feed the order-modify totals.
     */
    private int benefitAmount = 0;
    private int depositAmount = 0;
    private int debtAmount = 0;
    private int receivablesAmount = 0;
    private int receivedAmount = 0;
    private int receivedNowAmount = 0;
    private int creditUsedAmount = 0;
    private int tboxAmount = 0;

    private ImageView statusImage;
    private ViewGroup textContainer;
    private ViewGroup buttonContainer;
    /**
     * Holds the latest countdown so showTimeoutView can stop it; each startCountdown replaces it.
     */
    private Disposable countdownDisposable;

    public static void launch(Context context, OrderTextBundle pageParam) {
        LocalIntent intent = new LocalIntent(context, ScanCodeReceivePaymentActivity.class);
        // Stored under the same key that onCreate reads back.
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scan_code_checkout_res);
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (OrderTextBundle) intent.getLocal("key_page_param");
        // Without the bundle there is no order to charge, so the screen stops after the error and
        // no request is sent.
        if (null == pageParam) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        orderRecord = pageParam.order;
        payChannel = PayChannel.SCAN;

        // Views must be bound before loadItemSendAmounts, because it ends in requestMicroPay,
        // which writes to the status image and text container straight away.
        bindViews();
        loadItemSendAmounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The fields must be filled before the payment starts, since createPayWithAuthCodeParam reads
     * debtAmount.
     */
    private void loadItemSendAmounts() {
        if (null != orderRecord.getItemSend()) {
            for(ItemSend send : orderRecord.getItemSend()) {
                if (ItemSend.deposit.equals(send.name)) {
                    depositAmount = send.price;
                } else if (ItemSend.debt.equals(send.name)) {
                    debtAmount = send.price;
                } else if (ItemSend.receivables.equals(send.name)) {
                    receivablesAmount = send.price;
                } else if (ItemSend.received.equals(send.name)) {
                    receivedAmount = send.price;
                } else if (ItemSend.receivedNow.equals(send.name)) {
                    receivedNowAmount = send.price;
                } else if (ItemSend.benefit.equals(send.name)) {
                    benefitAmount = send.price;
                } else if (ItemSend.creditUsed.equals(send.name)) {
                    creditUsedAmount = send.price;
                } else if (ItemSend.tboxAmount.equals(send.name)) {
                    tboxAmount = send.price;
                }
            }
        }
        requestMicroPay();
    }

    private void bindViews() {
        statusImage = findViewById(R.id.status_img);
        textContainer = findViewById(R.id.text_container);
        buttonContainer = findViewById(R.id.button_container);
    }

    private PayWithAuthCodeParam createPayWithAuthCodeParam() {
        PayWithAuthCodeParam request = new PayWithAuthCodeParam();
        request.token = PlatformPreference.INSTANCE.getToken();
        request.payWay = pageParam.name;
        // payId and authCode both take the page's remark. createSelectPayResultParam sends the
        // same payId, so a later query looks up this same payment.
        request.payId = pageParam.remark;
        // The charge is the order's debt entry as stored, e.g. a debt entry of 7000 charges 7000
        // whatever the other entries say.
        request.toPayMoney = debtAmount;
        request.oidList = orderRecord.getOrderId();
        request.authCode = pageParam.remark;
        request.aid = memberCard.getAid();
        request.mchId = String.valueOf(subShopInfo.mch_id);
        request.uid = ApiRequestHelper.getClerkAccount();
        return request;
    }

    private SelectPayResultByPayIdParam createSelectPayResultParam() {
        SelectPayResultByPayIdParam request = new SelectPayResultByPayIdParam();
        request.token = PlatformPreference.INSTANCE.getToken();
        // Must match the payId used in createPayWithAuthCodeParam, or the query would look up a
        // different payment.
        request.payId = pageParam.remark;
        request.aid = memberCard.getAid();
        request.mchId = String.valueOf(subShopInfo.mch_id);
        request.uid = ApiRequestHelper.getClerkAccount();
        return request;
    }

    private void requestMicroPay() {
        // Started before the request so the spinner and seconds show while waiting for the answer.
        startCountdown();
        PayWithAuthCodeParam request = createPayWithAuthCodeParam();
        addDisposable(IApi.getAiService()
                .payWithAuthCode(request)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    // Not yet confirmed. Querying without restarting the countdown lets the
                    // running one keep counting.
                    if ("WAITING".equals(response.getResultCode())) {
                        queryPayResult(false);
                    } else if ("SUCCESS".equals(response.getResultCode())) {
                        // The response's payWay string is mapped to a PayWithAuthCodeParam.PayWay
                        // and then to a CardAddMinusParam pay type. If that type or the amount is
                        // null, handlePaySuccess shows success without creating orders.
                        Integer payType = CardAddMinusParam.PayType.getValue(PayWithAuthCodeParam.PayWay.getEnum(response.getPayWay()));
                        handlePaySuccess(response.getToPayMoney(), payType);
                    } else {
                        showFailedResult(response.getResultMessage());
                    }
                }, error -> {
                    Logger.error(tag, "microPay error = ", error);
                    // After an I/O error the charge may still have gone through, so the result is
                    // queried instead of reporting failure. Any other error is shown as a failed
                    // payment.
                    if (error instanceof IOException) {
                        queryPayResult(false);
                    } else {
                        showFailedResult(null);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // These ids are the ones showTimeoutView gives its buttons.
        switch (v.getId()) {
            case R.id.btn_refresh: {
                // true restarts the countdown and the collecting view before the new query.
                queryPayResult(true);
                break;
            }
            case R.id.btn_return_to_main: {
                // 返回首页
                returnToMain();
                break;
            }
        }
    }

    private void returnToMain() {
        MainActivity.restartTask(this);
    }

    /**
     * Resets the screen to the collecting state, then shows seconds from 60 down to 0.
     * intervalRange emits 0 to 60 (61 values), the first at once and then one per second, and each
     * elapsed value e shows 60 - e. Reaching 0 changes nothing by itself; the screen leaves this
     * state only through the payment or query callbacks.
     */
    private synchronized void startCountdown() {
        showCollectingState();
        final int TOTAL_SECONDS = 60;
        countdownDisposable = Flowable
                .intervalRange(0L, TOTAL_SECONDS + 1, 0L, 1L, TimeUnit.SECONDS)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long elapsed) throws Exception {
                        showCountdownTick(TOTAL_SECONDS - elapsed);
                    }
                })
                .doOnComplete(() -> {

                })
                .subscribe(elapsed -> {

                }, throwable -> {

                });
        addDisposable(countdownDisposable);
    }

    private void showButtons(List<CheckoutResultParam.ButtonText> buttons) {
        // Cleared first, so each call replaces the buttons. null leaves none, which is how the
        // collecting state hides them.
        buttonContainer.removeAllViews();
        if (null != buttons) {
            for (int i = 0; i < buttons.size(); i++) {
                CheckoutResultParam.ButtonText buttonItem = buttons.get(i);
                Button button = (Button) LayoutInflater.from(this).inflate(R.layout.layout_rounded_round_btn_profile, buttonContainer, false);
                button.setText(buttonItem.text);
                // The id comes from the ButtonText, and it is what onClick switches on.
                button.setId(buttonItem.id);
                button.setTextColor(getResources().getColor(buttonItem.colorId));
                button.setBackgroundResource(buttonItem.drawableId);
                buttonContainer.addView(button);
            }
        }
    }

    private void showTextLines(List<TextAndColorId> textLines) {
        // Cleared first, so each call replaces all lines; each line gets a 5dp top margin.
        textContainer.removeAllViews();
        if (null != textLines) {
            for (int i = 0; i < textLines.size(); i++) {
                TextAndColorId textItem = textLines.get(i);
                TextView textView = new TextView(this);
                textView.setText(textItem.text);
                textView.setTextColor(getResources().getColor(textItem.colorId));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DensityUtils.dp2px(this, 5.0F);
                textView.setLayoutParams(layoutParams);
                textContainer.addView(textView);
            }
        }
    }

    /**
     * Keeps the three-line layout of showCollectingState with the seconds in the third line, e.g.
     * elapsed 15 shows "45s".
     */
    private void showCountdownTick(long seconds) {
        List<TextAndColorId> textLines = new ArrayList<>();
        textLines.add(new TextAndColorId("收款中...", R.color.colorBlack));
        textLines.add(new TextAndColorId("", R.color.colorBlack));
        textLines.add(new TextAndColorId(String.valueOf(seconds) + "s", R.color.colorBlack));
        showTextLines(textLines);
    }

    private void showSuccessResult(boolean isCreateOrderSuccess) {
        // Hands off to CheckoutResultActivity. The flag selects the hint text for whether the
        // orders were created and checked out.
        CheckoutResultParam resultParam = new CheckoutResultParam((String) null);
        resultParam.title = getString(R.string.pay);
        resultParam.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;

        resultParam.hintList = resultParam.getScanCodeReceivePaymentSuccessHintList(isCreateOrderSuccess);
        resultParam.buttonList = resultParam.getScanCodeReceivePaymentSuccessButtonList(this);

        CheckoutResultActivity.start(this, resultParam);
    }

    private void showTimeoutView() {
        // The countdown stops here, so its ticks do not write over the timeout text.
        removeDisposable(countdownDisposable);
        // Static icon, two text lines and refresh/return buttons, so the clerk can query again or
        // leave.
        List<TextAndColorId> textLines = new ArrayList<>();
        textLines.add(new TextAndColorId("系统超时", R.color.colorBlack));
        textLines.add(new TextAndColorId("请重新查询收款结果!", R.color.colorBlack));
        List<CheckoutResultParam.ButtonText> buttons = new ArrayList<>();
        buttons.add(new CheckoutResultParam.ButtonText(getString(R.string.refresh),
                R.id.btn_refresh,
                R.color.appThemeColorWhite,
                R.drawable.shape_scan_checkout_cancel_btn_bg));
        buttons.add(new CheckoutResultParam.ButtonText(getString(R.string.return_to_main_page),
                R.id.btn_return_to_main,
                R.color.colorBlue,
                R.drawable.shape_scan_checkout_cancel_btn_bg));
        setStatusIcon(R.drawable.set_status_icon_01fa, false);
        showTextLines(textLines);
        showButtons(buttons);
    }

    private void showCollectingState() {
        List<TextAndColorId> textLines = new ArrayList<>();
        textLines.add(new TextAndColorId("收款中...", R.color.colorBlack));
        textLines.add(new TextAndColorId("", R.color.colorBlack));
        textLines.add(new TextAndColorId("", R.color.colorBlack));
        // The rotating icon signals a payment in progress until a result or the timeout view
        // replaces it.
        setStatusIcon(R.drawable.shape_scan_payment_collecting_circle_bg, true);
        showTextLines(textLines);
        showButtons(null);
    }

    private void showFailedResult(String errorMessage) {
        CheckoutResultParam resultParam = new CheckoutResultParam((String) null);
        resultParam.title = getString(R.string.txt_payment_failed);
        resultParam.statusId = R.drawable.shape_common_fail_circle_bg;
        resultParam.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;

        resultParam.hintList = resultParam.getScanCodeReceivePaymentFailedHintList(null);
        resultParam.buttonList = resultParam.getScanCodeReceivePaymentFailedButtonList(this);

        // Tells the result screen to go to SalesOrderDetailActivity with the rescan flag set when
        // the redo action is taken.
        resultParam.reDoCls = SalesOrderDetailActivity.class;
        resultParam.reDoParam = new ArrayMap<>();
        resultParam.reDoParam.put("key_rescan_code_receive_payment", true);
        CheckoutResultActivity.start(this, resultParam);
    }

    /**
     * With needRotate the image spins around its centre every 2 s, repeating forever. Otherwise
     * any running spin is cleared so static icons stay still.
     */
    private void setStatusIcon(@DrawableRes int id, boolean needRotate) {
        statusImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, id));

        if (needRotate) {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
            // -1 is Animation.START_ON_FIRST_FRAME, so the spin begins when the view is next
            // drawn.
            rotateAnimation.setStartTime(-1);
            statusImage.startAnimation(rotateAnimation);
        } else {
            statusImage.clearAnimation();
        }
    }

    /**
     * Asks for the result of the payId charged earlier. WAITING answers are retried, and an answer
     * that stays unresolved ends in the timeout view rather than a failure.
     */
    private void queryPayResult(boolean needShowCountdown) {
        if (needShowCountdown) {
            startCountdown();
        }

        SelectPayResultByPayIdParam request = createSelectPayResultParam();
        addDisposable(IApi.getAiService()
                .selectPayResultByPayId(request)
                .map(ScanCodeReceivePaymentActivity::throwIfWaiting)
                .retryWhen(new RetryWhenHandler(2))
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    // A WAITING code that gets through still counts as unresolved, so the clerk is
                    // offered a refresh instead of a failure.
                    if ("WAITING".equals(response.getResultCode())) {
                        showTimeoutView();
                    } else if ("SUCCESS".equals(response.getResultCode())) {
                        Integer payType = CardAddMinusParam.PayType.getValue(PayWithAuthCodeParam.PayWay.getEnum(response.getPayWay()));
                        handlePaySuccess(response.getToPayMoney(), payType);
                    } else {
                        showFailedResult(response.getResultMessage());
                    }
                }, error -> {
                    Logger.error(tag, "queryReceivePaymentResult error = ", error);
                    // Network trouble leaves the outcome open, so the timeout view lets the clerk
                    // query again.
                    if (error instanceof IOException) {
                        showTimeoutView();
                    } else {
                        showFailedResult(null);
                    }
                }));
    }

    // A result that is still waiting is raised as an I/O error so the retry handler queries again.
    static BasePlatformResponse<SelectPayResultByPayIdResult> throwIfWaiting(
            BasePlatformResponse<SelectPayResultByPayIdResult> response) throws Exception {
        // A response without data passes through unchanged, to be judged by the later steps.
        SelectPayResultByPayIdResult data = response.data;
        if (data != null && "WAITING".equals(data.getResultCode())) {
            throw new IOException("waiting occur");
        }
        return response;
    }

    /**
     * openTotal is the charged amount from the response and orderType the mapped pay type. If
     * either is null, no orders are created and the success screen is told so.
     */
    private void handlePaySuccess(Long openTotal, Integer orderType) {
        if (null == openTotal || null == orderType) {
            showSuccessResult(false);
            return;
        }
        // The whole charge counts as paid, with 0 for receivablesNowAmount and no payment detail,
        // so buildPaymentRecord writes one payment entry. The bus event carries orderRecord and is
        // posted before the success screen opens.
        createAndSyncOrders("单据生成中", openTotal.intValue(), 0, orderType.intValue(), null, success -> {
            RxBus.getInstance().post(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS, orderRecord);
            showSuccessResult(success.booleanValue());
        });
    }

    /**
     * Builds the order-modify and receipt-order params, turns them into LocalAction rows, saves
     * them, then has LocalTodo.loadAndCheckoutQuiet run them with the callback. The modify param
     * is built first, at index 0, because the receipt param reads its received total. Each row's
     * serial is its index in the list.
     */
    private void createAndSyncOrders(String message, int paidAmount, int receivablesNowAmount, int payType, List<LocalPair<Integer, Integer>> paymentDetail, Consumer<Boolean> checkoutCallback) {
        // The message stays on screen while the params are built and saved.
        showEmptyMessage((CharSequence) message);
        addDisposable(ApiCompose.create(() -> {
                    List<Object> dynamicApiList = new ArrayList<>();
                    EOrderModifyMchMixParam eOrderModifyParam = buildEOrderModifyParam(paidAmount, receivablesNowAmount, payType);
                    dynamicApiList.add(eOrderModifyParam);
                    String clerkAccountId = PlatformPreference.INSTANCE.getUserId();
                    DCreateOrderMchMixParam dCreateOrderParam = buildCreateOrderParam(paidAmount, receivablesNowAmount,
                            payType, DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid()), eOrderModifyParam, paymentDetail, clerkAccountId);
                    dynamicApiList.add(dCreateOrderParam);
                    return dynamicApiList;
                }).map(dynamicApiList -> {
                    String pageSimpleClassName = ScanCodeReceivePaymentActivity.this.getSimpleClassName();
                    String clerkAccountId = PlatformPreference.INSTANCE.getUserId();
                    List<LocalAction> localActionList = new ArrayList<>();
                    for (int index = 0; index < dynamicApiList.size(); index++) {
                        Object dynamicApi = dynamicApiList.get(index);
                        // Each param is wrapped in its CI form, stored as JSON and tagged with
                        // interface type, page name, user, nano time and list index.
                        if (dynamicApi instanceof DCreateOrderMchMixParam) {
                            DCreateOrderMchMixCIParam dCreateOrderCIParam = new DCreateOrderMchMixCIParam((DCreateOrderMchMixParam) dynamicApi);
                            LocalAction localAction = new LocalAction();
                            localAction.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
                            localAction.paramJsonData = JsonUtil.parseObject2Str(dCreateOrderCIParam);
                            localAction.fromPageName = pageSimpleClassName;
                            localAction.uid = clerkAccountId;
                            localAction.time = DateUtils.getCurrentNanoTime();
                            localAction.serial = index;
                            localActionList.add(localAction);
                        } else if (dynamicApi instanceof EOrderModifyMchMixParam) {
                            EOrderModifyMchMixParam eOrderModifyParam = (EOrderModifyMchMixParam) dynamicApi;
                            EOrderModifyMchMixCIParam eOrderModifyCIParam = new EOrderModifyMchMixCIParam(eOrderModifyParam);
                            // The modify row also carries the order id, copied from order_id.
                            eOrderModifyCIParam.orderId = eOrderModifyParam.order_id;
                            LocalAction localAction = new LocalAction();
                            localAction.interfaceType = ContinuousInterface.InterfaceType.EOrderModifyMchMix.getName();
                            localAction.paramJsonData = JsonUtil.parseObject2Str(eOrderModifyCIParam);
                            localAction.fromPageName = pageSimpleClassName;
                            localAction.uid = clerkAccountId;
                            localAction.time = DateUtils.getCurrentNanoTime();
                            localAction.serial = index;
                            localActionList.add(localAction);
                        }
                    }
                    // All rows are saved in one call before the subscriber starts the checkout
                    // that runs them.
                    DaoHelper.getInstance().saveLocalActions(localActionList);
                    return true;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(aBoolean -> {
                    LocalTodo.loadAndCheckoutQuiet(this, message, checkoutCallback);
                }, throwable -> {
                    dismissPauseDialog();
                    ToastUtils.showError(this, throwable);
                }));
    }

    /**
     * Example with receivables 10000, received 3000 and 5000 paid now: the new received total is
     * 8000 and the debt is 10000 - 8000 - 0 = 2000, so the order stays unpaid. Paying 7000 gives
     * debt 0 and the paid status.
     */
    private EOrderModifyMchMixParam buildEOrderModifyParam(int paidAmount, int receivablesNowAmount, int payType) {
        int wxReceivedAmount = paidAmount + receivablesNowAmount;
        int wxReceivablesAmount = receivablesAmount;
        int wxReceivedTotalAmount = receivedAmount + paidAmount;
        int wxDebtAmount = ((wxReceivablesAmount - wxReceivedTotalAmount) - receivablesNowAmount);
        // Overpaying would make the debt negative, e.g. paying 9000 gives -2000, so it is floored
        // at 0 and the order counts as fully paid.
        if (wxDebtAmount < 0) {
            wxDebtAmount = 0;
        }
        int wxCreditUsedAmount = creditUsedAmount;
        String uid = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam eOrderModifyParam = new EOrderModifyMchMixParam();
        eOrderModifyParam.uid = orderRecord.uid;
        eOrderModifyParam.aid = orderRecord.aid;
        eOrderModifyParam.order_id = orderRecord.orderId;
        eOrderModifyParam.calcTimeAndSign(this);
        eOrderModifyParam.cid = eOrderModifyParam.calCid(uid);
        eOrderModifyParam.paytype = payType;
        if (0 == wxDebtAmount) {
            eOrderModifyParam.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            eOrderModifyParam.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        eOrderModifyParam.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        // Eight entries replace the order's amounts: deposit and tbox are zeroed, benefit carries
        // receivablesNowAmount, and debtTotal is credit used plus debt, e.g. 500 + 2000 = 2500.
        eOrderModifyParam.itemSend = new ArrayList<>();
        ItemSend itemSend = new ItemSend();
        itemSend.name = ItemSend.receivables;
        itemSend.price = wxReceivablesAmount;
        eOrderModifyParam.itemSend.add(itemSend);

        ItemSend itemSend2 = new ItemSend();
        itemSend2.name = ItemSend.debt;
        itemSend2.price = wxDebtAmount;
        eOrderModifyParam.itemSend.add(itemSend2);

        ItemSend itemSend3 = new ItemSend();
        itemSend3.name = ItemSend.received;
        itemSend3.price = wxReceivedTotalAmount;
        eOrderModifyParam.itemSend.add(itemSend3);

        ItemSend itemSend4 = new ItemSend();
        itemSend4.name = ItemSend.deposit;
        itemSend4.price = 0;
        eOrderModifyParam.itemSend.add(itemSend4);

        ItemSend itemSend5 = new ItemSend();
        itemSend5.name = ItemSend.benefit;
        itemSend5.price = receivablesNowAmount;
        eOrderModifyParam.itemSend.add(itemSend5);

        ItemSend itemSend6 = new ItemSend();
        itemSend6.name = ItemSend.creditUsed;
        itemSend6.price = wxCreditUsedAmount;
        eOrderModifyParam.itemSend.add(itemSend6);

        ItemSend itemSend7 = new ItemSend();
        itemSend7.name = ItemSend.debtTotal;
        itemSend7.price = wxCreditUsedAmount + wxDebtAmount;
        eOrderModifyParam.itemSend.add(itemSend7);

        ItemSend itemSend9 = new ItemSend();
        itemSend9.name = ItemSend.tboxAmount;
        itemSend9.price = 0;
        eOrderModifyParam.itemSend.add(itemSend9);
        eOrderModifyParam.wxCouponUse = true;

        // A manual write-off records no money moved; otherwise pidMoney is the paid amount plus
        // receivablesNowAmount.
        if (payType == CardAddMinusParam.PayType.MANUAL_WRITE_OFF.getValue().intValue()) {
            eOrderModifyParam.pidMoney = 0.0F;
        } else {
            eOrderModifyParam.pidMoney = (float) wxReceivedAmount;
        }
        eOrderModifyParam.pidReward = 0.0F;
        return eOrderModifyParam;
    }

    private DCreateOrderMchMixParam buildCreateOrderParam(int paidAmount, int receivablesNowAmount, int payType,
                                                          ConsumptionDetail cardDetailRecord, EOrderModifyMchMixParam eOrderModifyParam,
                                                          List<LocalPair<Integer, Integer>> paymentDetail, String flowNo) {
        // The clerk type picks the receiver name and note2: the user id and "1001" for a
        // shopkeeper, or the login account's name and employee id for a clerk. Other types leave
        // both null.
        String clerkIdentity = PlatformPreference.INSTANCE.getClerkType();
        String orderReceiverName = null;
        if (clerkIdentity.equals("shopkeeper")) {
            orderReceiverName = PlatformPreference.INSTANCE.getUserId();
        } else if (clerkIdentity.equals("clerk")) {
            AccountItem loginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (null != loginItem) {
                orderReceiverName = loginItem.name;
            }
        }
        int wxRoyalty = 0;
        // wxRoyalty ends as the modify param's received total, the last such entry if several.
        if (null != eOrderModifyParam && null != eOrderModifyParam.itemSend) {
            for(ItemSend send : eOrderModifyParam.itemSend) {
                if (ItemSend.received.equals(send.name)) {
                    wxRoyalty = send.price;
                }
            }
        }
        DCreateOrderMchMixParam dCreateOrderParam = new DCreateOrderMchMixParam();
        dCreateOrderParam.price = 0.00;
        dCreateOrderParam.note1 = orderRecord.note1;
        if (clerkIdentity.equals("shopkeeper")) {
            dCreateOrderParam.note2 = "1001";
        } else if (clerkIdentity.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            dCreateOrderParam.note2 = accountItem.name + "/" + accountItem.employeeId;
        }
        dCreateOrderParam.name = orderRecord.name;
        dCreateOrderParam.uid = orderRecord.uid;
        dCreateOrderParam.pid = orderRecord.pid;
        dCreateOrderParam.aid = orderRecord.getAid();
        dCreateOrderParam.calcTimeAndSign(this);
        // Both cid and the transaction id below come from flowNo, which is the user id passed in
        // by createAndSyncOrders.
        dCreateOrderParam.cid = dCreateOrderParam.calCid(flowNo);

        dCreateOrderParam.paymentRecord = new ArrayList<>();
        PaymentRecord paymentRecord = this.buildPaymentRecord(paidAmount, receivablesNowAmount, eOrderModifyParam,
                payType, flowNo, paymentDetail);
        dCreateOrderParam.paymentRecord.add(paymentRecord);

        dCreateOrderParam.mchId = subShopInfo.mch_id;
        dCreateOrderParam.orderType = CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue();
        // Status from the payment record: verified equal to amount (including both 0) is written
        // off, verified 0 is not written off, anything between is partial. E.g. amount 5000 and
        // verified 2000 is partial.
        if (paymentRecord.amount - paymentRecord.verified.intValue() == 0) {
            dCreateOrderParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();
        } else if (paymentRecord.amount - paymentRecord.verified.intValue() == paymentRecord.amount) {
            dCreateOrderParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();
        } else {
            dCreateOrderParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();
        }
        dCreateOrderParam.paytype = payType;
        dCreateOrderParam.tag = CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue();
        dCreateOrderParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(flowNo);
        ProfitsharingDataItem profitsharingDataItem = new ProfitsharingDataItem();
        profitsharingDataItem.account = orderRecord.getOrderNo();
        profitsharingDataItem.description = orderRecord.getWxTransactionId();
        // The new received total minus the old one, which is the amount paid now: 8000 - 3000 =
        // 5000.
        profitsharingDataItem.amount = wxRoyalty - receivedAmount;
        dCreateOrderParam.wxProfitsharingData = new ArrayList<>();
        dCreateOrderParam.wxProfitsharingData.add(profitsharingDataItem);
        dCreateOrderParam.customerInfo = orderRecord.getCustomerInfoX();
        // The consumption detail is looked up by the order's pid. When one is found, its mch_auth
        // and mchName overwrite the two openid fields.
        if (null != cardDetailRecord) {
            CustomerInfo customerInfo = dCreateOrderParam.customerInfo;
            customerInfo.gzh_openid = cardDetailRecord.mch_auth;
            customerInfo.sub_openid = cardDetailRecord.mchName;
        }
        // An empty receiver name is stored as null rather than as an empty string.
        dCreateOrderParam.customerInfo.minipro_openid = !TextUtils.isEmpty(orderReceiverName) ? orderReceiverName : null;
        // note2 holds the creation time in a Chinese date format, and finishTime the same current
        // time.
        dCreateOrderParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        dCreateOrderParam.finishTime = DateUtils.getCurrentTime();
        dCreateOrderParam.wxCouponUse = true;
        return dCreateOrderParam;
    }

    /**
     * Builds the one payment record for the receipt order: how much was paid, how much of it
     * settles the order's debt, and the order it applies to.
     */
    private PaymentRecord buildPaymentRecord(int receiptNowAmount, int receivablesNowAmount,
                                             final EOrderModifyMchMixParam eOrderModifyParam, int payType,
                                             String flowNo, List<LocalPair<Integer, Integer>> paymentDetail) {
        int wxRoyaltyTotalAmount = 0;
        int wxReceivablesAmount = 0;
        if (null != orderRecord.getItemSend()) {
            // Debt entries add up, so repeated debt entries are summed; for receivables the last
            // entry wins.
            for(ItemSend send : orderRecord.getItemSend()) {
                if (ItemSend.debt.equals(send.name)) {
                    wxRoyaltyTotalAmount += send.price;
                } else if (ItemSend.receivables.equals(send.name)) {
                    wxReceivablesAmount = send.price;
                }
            }
        }

        int wxReceivedAmount = 0;
        if (null != eOrderModifyParam && null != eOrderModifyParam.itemSend) {
            for (ItemSend send : eOrderModifyParam.itemSend) {
                if (ItemSend.received.equals(send.name)) {
                    wxReceivedAmount = send.price;
                }
            }
        }
        PaymentRecord paymentRecord = new PaymentRecord();
        paymentRecord.paymentList = new ArrayList<>();
        // Each pair holds (amount, pay type). Callers in this file pass null, so the else branch
        // writes a single entry for the whole receipt.
        if (null != paymentDetail && paymentDetail.size() > 0) {
            for (LocalPair<Integer, Integer> pair : paymentDetail) {
                PaymentRecord.PaymentList paymentItem = new PaymentRecord.PaymentList();
                paymentItem.amount = pair.first.intValue();
                paymentItem.paytype = pair.second;
                paymentItem.note = payChannel.getValue();
                paymentRecord.paymentList.add(paymentItem);
            }
        } else {
            PaymentRecord.PaymentList paymentItem = new PaymentRecord.PaymentList();
            paymentItem.amount = receiptNowAmount;
            paymentItem.paytype = payType;
            paymentItem.note = payChannel.getValue();
            paymentRecord.paymentList.add(paymentItem);
        }
        // The payment account id is derived from flowNo.
        paymentRecord.payacccount = IdUtils.generateFormattedId(flowNo, 3);
        paymentRecord.paytype = (long) payType;
        paymentRecord.debtTotal = wxRoyaltyTotalAmount;
        int allPaymentTotalAmount = paymentRecord.sumAmountInPaymentList();
        // A manual write-off moves no money, so amount is 0 and the whole sum counts as verified.
        // Otherwise verified is capped by magnitude at the debt: debt 2000 and paid 5000 gives
        // 2000, paid 1500 gives 1500.
        if (payType == CardAddMinusParam.PayType.MANUAL_WRITE_OFF.getValue().intValue()) {
            paymentRecord.amount = 0;
            paymentRecord.verified = allPaymentTotalAmount;
        } else {
            paymentRecord.amount = allPaymentTotalAmount;
            if (Math.abs(paymentRecord.amount) <= Math.abs(paymentRecord.debtTotal.intValue())) {
                paymentRecord.verified = paymentRecord.amount;
            } else {
                paymentRecord.verified = paymentRecord.debtTotal;
            }
        }
        // Holds receivablesNowAmount, which is 0 on the scan path.
        paymentRecord.unverified = receivablesNowAmount;
        String note = null;
        paymentRecord.note =
                TextUtils.isEmpty(note) ? null : note;
        paymentRecord.orderList = new ArrayList<>();
        PaymentRecord.OrderList orderItem = new PaymentRecord.OrderList();
        orderItem.orderNo = orderRecord.orderNo;
        orderItem.orderId = orderRecord.orderId;
        // The order item's verified amount is the smaller of the new received total and the
        // order's debt, e.g. received 8000 and debt 7000 give 7000; its amount is the order's
        // receivables.
        orderItem.verified = wxReceivedAmount > wxRoyaltyTotalAmount ? wxRoyaltyTotalAmount : wxReceivedAmount;
        orderItem.amount = wxReceivablesAmount;
        orderItem.time = orderRecord.finishTime;
        paymentRecord.orderList.add(orderItem);
        return paymentRecord;
    }

    /**
     * Back presses do nothing, so this screen is left only through the timeout buttons or the
     * result screen it opens.
     */
    @Override
    public void onBackPressed() {

    }
}
