/*
 * Shows one debt-forward order passed in through a LocalIntent and lets the user print, share,
 * edit, collect payment on, or invalidate it. onCreate reads the member card and sub-shop from
 * PlatformPreference and takes the OrderRecord. It builds the views, then calls bindOrderData,
 * which derives four cent amounts from the order's ItemSend entries and fills the labels, text and
 * button states. Four RxBus events lead to refreshOrder, which re-syncs, reloads the order from
 * DaoHelper and binds it again. Invalidation builds its request from the current order and the
 * amounts of the last bind, and success posts an event that triggers that refresh.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import android.animation.AnimatorListenerAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.GoodsAddMinusParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.util.DateUtils;

import app.order.print.PrintOrderHelper;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 欠款预结单 订单详情
 */
public class DebtForwardOrderDetaillActivity extends BaseActivity implements View.OnClickListener {

    /**
     * start stores the OrderRecord under this key with putLocal, and onCreate reads it back with
     * getLocal.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";

    private View headerView;
    private View topBar;
    private TextView headerNameTextView;
    private TextView orderNoTextView;
    private TextView orderFinishTimeTextView;
    private RecyclerView itemRecyclerView;
    private MultiTypeAdapter adapter;
    private TextView userNameTextView;
    private TextView totalItemCountTextView;
    private TextView totalAmtTextView;
    private TextView collectedAmtTextView;
    private TextView receivableAmtTextView;
    private TextView estimateDeliveryTimeTextView;
    private TextView collectedAmtBtn;
    private TextView editBtn;
    private TextView invalidBtn;


    /**
     * Set once in onCreate from PlatformPreference; refreshOrder uses its aid and buildPrintData
     * passes it on.
     */
    private ActivityBrief memberCard;
    /**
     * Its mch_id scopes the sync in refreshOrder and the print data in buildPrintData.
     */
    private SubShopInfo subShopInfo;
    /**
     * Replaced by refreshOrder when a reloaded record is found, so later clicks act on the latest
     * copy.
     */
    private OrderRecord orderRecord;

    // 总额，已付，欠款， 增值
    int mTotalAmount = 0;
    /**
     * All four are integer cents, shown after dividing by 100.0. bindOrderData assigns each only
     * when a matching ItemSend entry exists, so a missing entry keeps the value from the previous
     * bind.
     */
    int mCollectedAmount = 0;
    int mReceivableAmount = 0;
    int mValueAdded = 0;

    /**
     * Lets toggleHeader ignore clicks while a height animation is still running; the listener
     * below sets and clears it.
     */
    private boolean isAnimating = false; // 标记动画是否执行中
    private AnimatorListenerAdapter mAnimatorStateListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            isAnimating = false;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            isAnimating = true;
        }
    };


    /**
     * Builds the invalidation request: InvalidMode order type, unchangeable trade type, one
     * CancelOrder record and one stock-return entry per item note. It reads mReceivableAmount and
     * mValueAdded, so it depends on bindOrderData having filled them.
     */
    private EOrderModifyMchMixParam buildCancelParam() {
        String cid = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam req = new EOrderModifyMchMixParam();
        req.orderType = CreateOrderMinusMchParam.OrderType.InvalidMode.getValue();
        req.tradeType = OrderModifyMchParam.TradeType.UNCHANGEABLE.getValue();
        req.uid = orderRecord.uid;
        req.aid = orderRecord.aid;
        req.order_id = orderRecord.orderId;
        req.calcTimeAndSign(this);
        req.cid = req.calCid(cid);

        OrderRecordData recordData = new OrderRecordData();
        // Long.parseLong throws NumberFormatException if the stored user id is not a decimal
        // number.
        recordData.operator = Long.parseLong(cid);
        recordData.type = OrderModifyMchParam.RecordModifyType.CancelOrder.getValue();
        recordData.time = String.valueOf(DateUtils.getCurrentTime());
        recordData.op_type = OrderRecordData.OP_TYPE_ADD;
        recordData.list_modify = new ArrayList<>();
        recordData.price = orderRecord.getPrice();
        // The record carries the current debt and value-added amounts in cents. For example, debt
        // 5000 means 50.00 is being cancelled.
        recordData.amount = mReceivableAmount;
        recordData.tboxAmount = mValueAdded;
        recordData.note3 = orderRecord.note2;

        req.record_data = new ArrayList<>();
        req.record_data.add(recordData);

        // 总共的奖励积分点数
        req.pidReward = (float) -mValueAdded;
        // 商家库存 退还
        req.goodsStocked = new ArrayList<>();
        // Weighed goods return their net quantity. Every other type returns its count cast to int.
        for (ItemNote itemNote : orderRecord.getItemNote()) {
            GoodsAddMinusParam.MidNumParam midNumParam = new GoodsAddMinusParam.MidNumParam();
            midNumParam.mid = itemNote.gid;
            midNumParam.name = itemNote.name;
            midNumParam.amount = itemNote.price;
            if (GoodsItem.MeasurementType.Weighing.getValue().equals(itemNote.type)) {
                midNumParam.num = itemNote.net;
            } else {
                midNumParam.num = (int) itemNote.count;
            }
            req.goodsStocked.add(midNumParam);
        }

        return req;
    }

    /**
     * Lays the status labels out horizontally, each IconAndTextLabel drawn by
     * IconTextLabelAdapter; bindOrderData supplies the items.
     */
    private void initRecyclerView() {
        itemRecyclerView = findViewById(R.id.recycler_view);
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new MultiTypeAdapter();
        adapter.register(IconAndTextLabel.class, new com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter());
        itemRecyclerView.setAdapter(adapter);
    }

    /**
     * Must run before bindOrderData, which writes to all of these views and to the adapter.
     */
    private void initViews() {
        topBar = findViewById(R.id.ll_topbar);
        headerNameTextView = findViewById(R.id.tv_header_name);
        headerView = findViewById(R.id.ll_header);
        // list item
        orderNoTextView = findViewById(R.id.order_no_tv);
        orderFinishTimeTextView = findViewById(R.id.order_finish_time_tv);

        userNameTextView = findViewById(R.id.tv_username);
        totalItemCountTextView = findViewById(R.id.tv_total_item_count);
        totalAmtTextView = findViewById(R.id.tv_total_amt);
        collectedAmtTextView = findViewById(R.id.tv_collected_amt);
        receivableAmtTextView = findViewById(R.id.tv_receivable_amt);
        estimateDeliveryTimeTextView = findViewById(R.id.tv_estimate_delivery_time);

        // 操作按钮
        collectedAmtBtn = findViewById(R.id.collected_btn);
        editBtn = findViewById(R.id.edit_btn);
        invalidBtn = findViewById(R.id.invalid_btn);

        initRecyclerView();
    }

    /**
     * Invalidation, modification, payment received and debt edit each lead to refreshOrder. Each
     * subscription is bound to ActivityEvent.DESTROY so it ends with this activity.
     */
    private void registerRxEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS) // 订单操作成功
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refreshOrder();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS) // 订单操作成功
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refreshOrder();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS) // 收款成功
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refreshOrder();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_DEBT_FARWARD) // 编辑欠款
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refreshOrder();
                    }
                })
                .build();
    }

    /**
     * Animates the header height between 0 and the full oscillogram_height dimension, written into
     * result.element. Height is full height times the animated fraction. For example, element = 200px at
     * fraction 0.25 gives 50px.
     */
    private void toggleHeader() {
        if (isAnimating) {
            return;
        }
        kotlin.jvm.internal.Ref.FloatRef result = new kotlin.jvm.internal.Ref.FloatRef();
        result.element = getResources().getDimension(R.dimen.oscillogram_height);
        ValueAnimator valueAnimator;
        // A header at or above full height collapses (1 to 0); any smaller height expands from 0.
        // For example, at 120px of 200px it jumps to 0 and grows to 200px.
        if (headerView.getHeight() >= (int) result.element) {
            valueAnimator = ObjectAnimator.ofFloat(1F, 0F);
        } else {
            valueAnimator = ObjectAnimator.ofFloat(0F, 1F);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                layoutParams.height = (int) (result.element * value);
                headerView.setLayoutParams(layoutParams);
            }
        });
        // This is what sets and clears isAnimating, so the guard above depends on it.
        valueAnimator.addListener(mAnimatorStateListener);
        valueAnimator.start();
    }

    /**
     * Progress updates are posted to the UI thread before showing the dialog. On success the order
     * is re-read from DaoHelper by orderId. If no record is found, the current one stays bound.
     */
    private void refreshOrder() {
        // Syncs the consumption-order flag for this member card and shop. The first lambda
        // receives integer progress, the second the (Boolean, Throwable) outcome.
        SyncHelper.runSyncFlagsWithCallback(this, memberCard.getAid(), subShopInfo.mch_id, SyncHelper.FLAG_CONSUMPTION_ORDER_SORT, integer -> {
            runOnUiThread(() -> showProgressDialog(integer));
        }, (aBoolean, throwable) -> {
            // A null or false result leaves the screen as it is; the throwable is not inspected.
            if (aBoolean != null && aBoolean) {
                // 刷新后 重新绑定 列表的 Data
                OrderRecord orderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(this.orderRecord.orderId);
                if (orderRecord != null) {
                    this.orderRecord = orderRecord;
                    bindOrderData();
                }
            }
        });
    }

    /**
     * Copies ItemSend prices by name: receivables to total, received to collected, debt to
     * receivable, tboxAmount to value added. It then fills every view and sets the button states.
     * It runs on create and after each successful refresh.
     */
    private void bindOrderData() {
        if (orderRecord.getItemSend() != null) {
            for (ItemSend itemSend : orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(itemSend.name)) {
                    mTotalAmount = itemSend.price;
                } else if (ItemSend.received.equals(itemSend.name)) {
                    mCollectedAmount = itemSend.price;
                } else if (ItemSend.debt.equals(itemSend.name)) {
                    mReceivableAmount = itemSend.price;
                } else if (ItemSend.tboxAmount.equals(itemSend.name)) {
                    mValueAdded = itemSend.price;
                }
            }
        }

        // 保留两位小数,向下取整
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        // FLOOR with at most two decimals and grouping. For example, 123456 cents gives 1234.56,
        // shown as "1,234.56", and 5000 gives "50".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // 保留两位小数,有小数点时最多保留两位小数，无小数则不舍零
        DecimalFormat plainFormat = new DecimalFormat("####.##");
        plainFormat.setRoundingMode(RoundingMode.FLOOR);


        SimpleDateFormat normalDateForamt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        // 是否显示已付
        List<IconAndTextLabel> labels = new ArrayList<>();
        // Paid orders get the paid label and hide collection. Receivable-mode unpaid orders with 0
        // < |collected| < |total| are partial: for example, total 10000 and collected 3000. Other
        // unpaid orders are uncollected. Any other status adds no label and leaves the collect
        // button as it was.
        if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
            // 已付
            labels.add(new IconAndTextLabel(R.drawable.icon_imgtext_label_paid, getString(R.string.lab_paid)));
            collectedAmtBtn.setVisibility(View.GONE);
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                && orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()
                && (Math.abs(mCollectedAmount) > 0 && Math.abs(mCollectedAmount) < Math.abs(mTotalAmount))) {
            // 挂账 部分收款
            labels.add(new IconAndTextLabel(R.drawable.icon_imgtext_label_debt, getString(R.string.lab_debt_part_payment)));
            collectedAmtBtn.setVisibility(View.VISIBLE);
        } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
            // 挂账 未收款
            labels.add(new IconAndTextLabel(R.drawable.icon_imgtext_label_debt, getString(R.string.lab_debt_uncollected)));
            collectedAmtBtn.setVisibility(View.VISIBLE);
        }

        // Overrides the branch above, so an invalidated order never shows the collect button.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
            collectedAmtBtn.setVisibility(View.GONE);
        }

        // 商品 数量
        int itemCount = orderRecord.getItemNote() == null ? 0 : orderRecord.getItemNote().size();

        // Stays 0 when the order has no delivery time or no time1, and 0 is then passed to
        // DateUtils.format.
        long deliverTime = 0L;
        if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time1 != null) {
            deliverTime = orderRecord.getDeliveryTimeX().time1;
        }
        // 格式化 金额显示
        String totalAmtString = getString(R.string.unit_money, decimalFormat.format(mTotalAmount / 100.0));
        String collectedString = getString(R.string.unit_money, decimalFormat.format(mCollectedAmount / 100.0));
        String debtString = getString(R.string.unit_money, decimalFormat.format(mReceivableAmount / 100.0));

        orderNoTextView.setText(orderRecord.getOrderNo());
        orderFinishTimeTextView.setText(getString(R.string.placeholder_time_title,
                DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), orderRecord.finishTime)));

        adapter.setItems(labels);//支付状态
        userNameTextView.setText(orderRecord.name);
        totalItemCountTextView.setText(getString(R.string.lab_product_s_count, String.valueOf(itemCount)));

        String totalTipString = getString(R.string.lab_receivables_amt, totalAmtString);
        SpannableString spannableString1 = new SpannableString(totalTipString);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_61656a));
        // The colour span starts at the first occurrence of the formatted amount and runs to the
        // end of the text. indexOf therefore relies on the resource text containing the amount
        // exactly as formatted.
        spannableString1.setSpan(foregroundColorSpan1, totalTipString.indexOf(totalAmtString), spannableString1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        totalAmtTextView.setText(spannableString1);

        String collectedTipString = getString(R.string.lab_received_amt, collectedString);
        SpannableString spannableString2 = new SpannableString(collectedTipString);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_61656a));
        spannableString2.setSpan(foregroundColorSpan2, collectedTipString.indexOf(collectedString), spannableString2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        collectedAmtTextView.setText(spannableString2);

        String receivablesAmtTipString = getString(R.string.lab_debt_s_amt, debtString);
        SpannableString spannableString3 = new SpannableString(receivablesAmtTipString);
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_61656a));
        spannableString3.setSpan(foregroundColorSpan3, receivablesAmtTipString.indexOf(debtString), spannableString3.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        receivableAmtTextView.setText(spannableString3);
        estimateDeliveryTimeTextView.setText(getString(R.string.lab_estimate_delivery_time_s, DateUtils.format(normalDateForamt, deliverTime)));


        // 是否禁用  操作
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
            editBtn.setEnabled(false);
            invalidBtn.setEnabled(false);
        } else {
            editBtn.setEnabled(true);
            invalidBtn.setEnabled(true);
        }

    }

    @Override
    public void onClick(View view) {

        if (headerView.getHeight() > 0) {
            toggleHeader();
        }

        switch (view.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;

            case R.id.print_btn: {
                // 打印
                addDisposable(PrintOrderHelper.printWithPaperFormat(this, buildPrintData(orderRecord, PmData.DataPurpose.PRINT)));
            }
            break;
            case R.id.invalid_btn: {
                // Orders that used a WeChat coupon cannot be invalidated; edit below shows the
                // same message.
                if (orderRecord.wxCouponUse) {
                    ToastUtils.showResource(R.string.message_wx_offline_can_not_cancel);
                    return;
                }

                // 作废
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.message_invalid_order));
                // Passes the clicked view so cancelOrder can disable it while the request runs.
                confirmDialog.setResultCallback(isComfirm -> {
                    if (isComfirm) {
                        cancelOrder(orderRecord, view);
                    }
                });
                confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
            }
            break;
            case R.id.header_row:
                toggleHeader();
                break;
            case R.id.edit_btn: {
                if (orderRecord.wxCouponUse) {
                    ToastUtils.showResource(R.string.message_wx_offline_can_not_cancel);
                } else {
                    EditDebtForwardActivity.start(this, orderRecord);
                }
            }
            break;
            case R.id.collected_btn: // 收款
                ReceivePaymentActivity.start(this, orderRecord);
                break;

            case R.id.forward_btn: // 转发
                // Uses the same data builder as printing, with the IMAGE purpose, and hands the
                // clicked view to the share helper.
                PmData pmData = buildPrintData(orderRecord, PmData.DataPurpose.IMAGE);
                addDisposable(ShareHelper2.getInstance().shareData(this, pmData, view));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LocalIntent wraps the received intent so the object stored by start can be read back
        // with getLocal.
        Intent unparceledIntent = getIntent();
        LocalIntent intent = new LocalIntent(unparceledIntent);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Must be set before bindOrderData below, which dereferences it.
        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);

        setContentView(R.layout.activity_debt_forward_detaill);
        initViews();
        bindOrderData();

        // 注册监听
        registerRxEvents();
    }

    public static void start(Context context, OrderRecord orderRecord) {
        LocalIntent intent = new LocalIntent(context, DebtForwardOrderDetaillActivity.class);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        context.startActivity(intent);
    }

    /**
     * Brings an existing instance to the top, clearing activities above it, rather than stacking a
     * new one. This intent carries no order record.
     */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, DebtForwardOrderDetaillActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Wraps a clone of the order with the shop id, user id and the DebtForwardOrder module type,
     * so printing and sharing never modify the bound record.
     */
    private PmData buildPrintData(OrderRecord orderRecord, PmData.DataPurpose purpose) {
        Long mchId = subShopInfo.mch_id;
        String assistantId = PlatformPreference.INSTANCE.getUserId();
        int moduleId = PrintModule.ModuleType.DebtForwardOrder.getValue();
        OrderRecord pmOrder = orderRecord.clone();
        return new PmData.PmDebtForwardData(mchId, assistantId, moduleId, pmOrder, memberCard, purpose);
    }


    /**
     * Disables the source view and shows a blank dialog while the request runs; both outcomes
     * re-enable the view and dismiss the dialog. The request path uses the parameter's orderId,
     * while buildCancelParam reads the field, and the only caller passes the field. On success the
     * posted invalid-order event comes back to this activity's own subscription and refreshes the
     * order.
     */
    private void cancelOrder(OrderRecord orderRecord, View sourceView) {
        sourceView.setEnabled(false);

        showBlankDialog();
        EOrderModifyMchMixParam req = buildCancelParam();
        addDisposable(IApi.getPlatformService()
                .eOrderModifyMchMix(IApi.getSharedToken(), orderRecord.orderId, req)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse basePlatformResponse) throws Exception {
                        sourceView.setEnabled(true);
                        dismissPauseDialog();
                        ToastUtils.showResource(R.string.lab_invalid_order_success);
                        // 发送 作废成功消息
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_INVALID_ORDER_SUCCESS);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        sourceView.setEnabled(true);
                        dismissPauseDialog();
                        ToastUtils.showErrorWithTag(DebtForwardOrderDetaillActivity.this, DebtForwardOrderDetaillActivity.this.getString(R.string.message_invalid_order_fail), throwable);
                    }
                }));
    }
}
