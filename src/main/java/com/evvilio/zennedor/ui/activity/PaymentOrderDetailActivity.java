/*
 * Shows one receipt or payment order record handed in by start(), lets the user print, share,
 * export, cancel or create it, and keeps the screen in step with sync events. onCreate loads the
 * member card, the sub-shop and the record, then runs initViews, bindOrderData and registerEvents
 * in that order, since binding needs the views and adapters that initViews creates. RxBus events
 * call refreshOrder, which syncs, re-reads the record from the local database and binds it again.
 * Both cancel flows sync the last 24 hours, re-validate the record and its linked orders in a map
 * step, build one status-modify request with buildStatusModifyParam, send it to the platform API
 * and close the screen on success.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.OrderRecordAdapter3;
import com.evvilio.common.model.enums.AccountPermission;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.util.DateUtils;

import androidx.collection.SimpleArrayMap;

import app.order.print.MchKindRepository;
import app.order.print.PrintOrderHelper;
import app.order.print.PermissionHelper;
import app.config.AppConstants;
import app.ui.dialog.ConfirmDialog;
import app.util.FileUtils;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaymentOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key under which start() stores the OrderRecord and from which onCreate reads it back.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";

    private View headerView;
    private TextView statusText;
    private RecyclerView labelRecyclerView;
    private RecyclerView recordRecyclerView;
    private ViewGroup infoContainer;
    private TextView orderNoText;
    private TextView finishTimeText;
    private TextView nameText;
    private TextView countText;
    private TextView totalAmountText;
    private TextView receivedAmountText;
    private TextView noteText;
    private TextView payTypeText;
    /**
     * Shown only while the bound record exists only locally; tapping it runs createOrder.
     */
    private TextView createOrderButton;
    /**
     * labelAdapter holds the IconAndTextLabel chips along the header; recordAdapter holds the
     * PaymentRecord.OrderList rows linked to this record.
     */
    private MultiTypeAdapter labelAdapter;
    private MultiTypeAdapter recordAdapter;

    /**
     * These three fields are filled in onCreate before any view work, and every builder, refresh
     * and cancel flow reads them; refreshOrder may replace orderRecord with a newer copy.
     */
    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;
    private OrderRecord orderRecord;

    /**
     * Packs the current orderRecord with the merchant id and the logged-in user id as a
     * PaymentOrder print module, for both printing and sharing; subShopInfo must already be
     * loaded.
     */
    private PmData.PmPaymentData buildPaymentData() {
        Long mchId = subShopInfo.mch_id;
        String operator = PlatformPreference.INSTANCE.getUserId();
        return new PmData.PmPaymentData(mchId, operator, PrintModule.ModuleType.PaymentOrder.getValue(), orderRecord, activityBrief);
    }

    /**
     * Same as buildPaymentData, but tagged with the ReceivePaymentOrder module type for receipt
     * orders.
     */
    private PmData.PmReceivePaymentData buildReceivePaymentData() {
        Long mchId = subShopInfo.mch_id;
        String operator = PlatformPreference.INSTANCE.getUserId();
        return new PmData.PmReceivePaymentData(mchId, operator, PrintModule.ModuleType.ReceivePaymentOrder.getValue(), orderRecord, activityBrief);
    }

    /**
     * 标签
     */
    private void initLabelList() {
        // Chips scroll horizontally in one row.
        labelRecyclerView = findViewById(R.id.rvLabels);
        labelRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        labelRecyclerView.setAdapter(labelAdapter);
    }

    /**
     * 订单集
     */
    private void initRecordList() {
        recordRecyclerView = findViewById(R.id.orderList);
        recordRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new MultiTypeAdapter();
        // Row clicks are routed to this activity's onClick, so a row view's id is matched against
        // the same switch as the header buttons.
        recordAdapter.register(PaymentRecord.OrderList.class, new OrderRecordAdapter3(this::onClick));
        recordRecyclerView.setAdapter(recordAdapter);
    }

    /**
     * Sets the title and builds the action entries from orderRecord.orderType, so orderRecord must
     * be set first. Types other than ReceiptOrder and PaymentOrder keep the layout's title and get
     * only the three common actions, with no cancel entry.
     */
    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
            titleView.setText(R.string.receive_payment_order);
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
            titleView.setText(R.string.upcoming_payment_normal);
        }
        headerView = findViewById(R.id.header);
        statusText = findViewById(R.id.orderStatus);

        infoContainer = findViewById(R.id.infoContainer);
        orderNoText = findViewById(R.id.orderNo);
        finishTimeText = findViewById(R.id.finishTime);
        nameText = findViewById(R.id.name);
        countText = findViewById(R.id.count);
        totalAmountText = findViewById(R.id.totalAmount);
        receivedAmountText = findViewById(R.id.receivedAmount);
        noteText = findViewById(R.id.note);
        payTypeText = findViewById(R.id.payType);
        createOrderButton = findViewById(R.id.createOrder);

        List<TextAndId> textAndIds = new ArrayList<>();
        textAndIds.add(new TextAndId(R.string.print_receipt, R.id.printReceipt));
        textAndIds.add(new TextAndId(R.string.share, R.id.share));
        textAndIds.add(new TextAndId(R.string.share_to_file, R.id.shareToFile));
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
            textAndIds.add(new TextAndId(R.string.cancel_receive_payment, R.id.cancelReceivePayment));
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
            textAndIds.add(new TextAndId(R.string.cancel_payment, R.id.cancelPayment));
        }

        // Each entry is inflated from R.layout.text_view, whose root is cast to TextView. The
        // entry is given the action's id so its clicks match the cases in onClick.
        for (TextAndId textAndId : textAndIds) {
            View view = LayoutInflater.from(this).inflate(R.layout.text_view, infoContainer, false);
            ((TextView) view).setText(textAndId.text);
            view.setId(textAndId.id);
            infoContainer.addView(view);
        }

        // The adapters are created here, and bindOrderData calls setItems on them, so this must
        // run before the first bind.
        initLabelList();
        initRecordList();
    }

    /**
     * Five subscriptions, each calling refreshOrder, all tied to ActivityEvent.DESTROY so they end
     * with the activity. MSG_ID_CREATE_ORDER_SUCCESS is also posted by this screen's own
     * createOrder, which makes it refresh itself after creating.
     */
    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refreshOrder();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refreshOrder();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refreshOrder();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_DEBT_FARWARD)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refreshOrder();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_ORDER_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refreshOrder();
                    }
                })
                .build();

    }

    /**
     * Runs the sync helper for this card and merchant with the argument 25 and shows its progress
     * in a dialog on the UI thread. On a true result it re-reads the record, placing the
     * by-orderId match first and then the matches on the same wxTransactionId, and binds the first
     * one found. A false or null result, an error, or an empty lookup leaves the screen as it was.
     */
    private void refreshOrder() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25,
                progress -> runOnUiThread(() -> showProgressDialog(progress.intValue())),
                (result, error) -> {
                    if (result != null && result) {
                        DaoHelper daoHelper = DaoHelper.getInstance();
                        OrderRecord localOrderRecord = daoHelper.getOrderRecordByOrderId(orderRecord.orderId);
                        List<OrderRecord> orderRecords = daoHelper.findOrdersByTransaction(aid, mchId, orderRecord.wxTransactionId);
                        List<OrderRecord> foundOrderRecord = new ArrayList<>();
                        if (localOrderRecord != null) {
                            foundOrderRecord.add(localOrderRecord);
                        }
                        foundOrderRecord.addAll(orderRecords);
                        if (foundOrderRecord.size() > 0) {
                            orderRecord = foundOrderRecord.get(0);
                            bindOrderData();
                        }
                    }
                });
    }

    /**
     * Sends the record as a mixed order. On success a local-only record takes the server's oid and
     * orderNo, and also its serial when one is returned (a null serial keeps the old one), and is
     * marked non-local. Either way the success event is posted, which this screen's own
     * subscription turns into a refresh. A null response only shows a failure toast.
     */
    private void createOrder() {
        String operator = PlatformPreference.INSTANCE.getUserId();
        addDisposable(MchKindRepository.createMixOrder(orderRecord.getCreateOrderMchMixParam(this, operator), (response, error) -> {
            if (response != null) {
                if (orderRecord.getLocalX()) {
                    orderRecord.orderId = response.oid;
                    orderRecord.orderNo = response.orderNo;
                    if (response.serial != null) {
                        orderRecord.serial = response.serial;
                    }
                    orderRecord.local = false;
                }
                RxBus.getInstance().postEmpty(EventId.MSG_ID_CREATE_ORDER_SUCCESS);
                ToastUtils.showResource(R.string.order_create_success);
            } else {
                ToastUtils.showResource(R.string.order_create_failed);
            }
        }));
    }

    /**
     * Rebuilds the whole screen from orderRecord, so it is safe to call again after a refresh.
     * Amounts are kept in cents and shown in yuan, with grouping and at most two decimals.
     */
    private void bindOrderData() {
        DecimalFormat amountFormat = new DecimalFormat("#,###.##");
        amountFormat.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat priceFormat = new DecimalFormat("####.##");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);

        List<IconAndTextLabel> labels = new ArrayList<>();
        List<PaymentRecord.OrderList> orderRecords = new ArrayList<>();
        // The first chip is always the alipay label in blue.
        labels.add(new IconAndTextLabel(R.drawable.drawable_ic_label_blue, getString(R.string.alipay)));

        int total = 0;
        int nonReceivedAmount = 0;
        int payType = 0;

        // The status chip is red only when its text matches NotWriteOff and blue otherwise. An
        // empty description adds no chip.
        String orderStatusText = CreateOrderMinusMchParam.WriteOffStatus.getDescribe(orderRecord.orderStatus);
        if (!TextUtils.isEmpty(orderStatusText)) {
            if (orderStatusText.equals(CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getDescribe())) {
                labels.add(new IconAndTextLabel(R.drawable.drawable_ic_label_red, orderStatusText));
            } else {
                labels.add(new IconAndTextLabel(R.drawable.drawable_ic_label_blue, orderStatusText));
            }

        }

        // total, nonReceivedAmount and payType are overwritten on each pass, so the values shown
        // come from the last payment record, while the order rows of all records are added up. For
        // example, records of 500 and 300 cents with one and two orders show 3.00 and a count of
        // 3.
        if (orderRecord.getPaymentRecord() != null) {
            for (PaymentRecord paymentRecord : orderRecord.getPaymentRecord()) {
                total = paymentRecord.getAmount();
                // A null unverified amount counts as 0.
                nonReceivedAmount = paymentRecord.getUnverifiedX() != null ? paymentRecord.getUnverifiedX() : 0;

                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                    // payType is read only for receipt and payment orders; other types keep 0.
                    payType = paymentRecord.getPaytype() != null ? paymentRecord.getPaytype().intValue() : 0;
                }

                List<PaymentRecord.OrderList> orders = paymentRecord.orderList;
                if (orders != null) {
                    orderRecords.addAll(orders);
                }
            }
        }

        // Cents become yuan before formatting, so 123456 becomes 1234.56 and shows as "1,234.56"
        // inside the money_format template.
        String totalAmount = getString(R.string.money_format, amountFormat.format(total / 100d));
        String notReceivedAmount = getString(R.string.money_format, amountFormat.format(nonReceivedAmount / 100d));
        // An unknown pay type shows as empty text.
        String payTypeString = CardAddMinusParam.PayType.getDescribe(payType);
        if (TextUtils.isEmpty(payTypeString)) {
            payTypeString = "";
        }

        // The count is the number of linked order rows across all payment records, not the number
        // of payment records.
        countText.setText(getString(R.string.order_count, String.valueOf(orderRecords.size())));
        orderNoText.setText(orderRecord.getOrderNo());

        // 收款单
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
            // Receipt orders label finishTime as the finish time and payment orders label it as
            // the order time, both as yyyy-MM-dd HH:mm. Other types leave the text untouched.
            finishTimeText.setText(getString(R.string.finish_time, DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), orderRecord.finishTime)));
            // 付款单
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
            finishTimeText.setText(getString(R.string.order_staff_order_time, DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), orderRecord.finishTime)));
        }

        labelAdapter.setItems(labels);
        nameText.setText(orderRecord.name);
        // The money colour covers the text from the first occurrence of the formatted amount to
        // the end of the string, so anything the template puts after the amount is coloured too.
        // Payment orders swap in their own template.
        String fullText = getString(R.string.total_amount, totalAmount); // 收款 message
        // 付款单特别处理
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
            fullText = getString(R.string.order_total_amount2, totalAmount);// 付款 message
        }
        SpannableString spannable = new SpannableString(fullText);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.money)), fullText.indexOf(totalAmount), spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        totalAmountText.setText(spannable);

        // Same colouring for the unverified amount, again with a separate template for payment
        // orders.
        String fullText2 = getString(R.string.not_received_amount, notReceivedAmount); // 收款 message
        // 付款单特别处理
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
            fullText2 = getString(R.string.not_received_amount2, notReceivedAmount);// 付款 message
        }
        SpannableString spannable2 = new SpannableString(fullText2);
        spannable2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.money)), fullText2.indexOf(notReceivedAmount), spannable2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        receivedAmountText.setText(spannable2);

        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
            payTypeText.setText(getString(R.string.pay_type__, payTypeString));
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
            payTypeText.setText(getString(R.string.order_payType, payTypeString));
        }

        if (!TextUtils.isEmpty(orderRecord.getNote())) {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(orderRecord.getNote());
        } else {
            noteText.setVisibility(View.GONE);
        }

        // Only records that still exist only locally offer order creation.
        createOrderButton.setVisibility(orderRecord.getLocalX() ? View.VISIBLE : View.GONE);

        recordAdapter.setItems(orderRecords);
    }

    /**
     * Any click made while infoContainer has a non-zero height first calls toggleViewVisibility on
     * it, before the id-specific action runs.
     */
    @Override
    public void onClick(View view) {
        if (infoContainer.getHeight() > 0) {
            toggleViewVisibility(infoContainer);
        }

        switch (view.getId()) {
            case R.id.infoButton:
                toggleViewVisibility(infoContainer);
                break;
            case R.id.back:
                finish();
                break;
            // Picks the print payload by order type; other order types print nothing.
            case R.id.printReceipt:
                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
                    addDisposable(PrintOrderHelper.printWithPaperFormat((FragmentActivity) this, (PmData) buildReceivePaymentData()));
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                    addDisposable(PrintOrderHelper.printWithPaperFormat((FragmentActivity) this, (PmData) buildPaymentData()));
                }
                break;
            case R.id.cancelPayment:
                // With no payment record the cancel is dropped silently, because both cancel flows
                // read the first payment record.
                if (orderRecord.getPaymentRecord() == null || orderRecord.getPaymentRecord().size() <= 0) {
                    break;
                }
                String cancelDialogTag = ConfirmDialog.TAG;
                ConfirmDialog cancelConfirm = ConfirmDialog.newInstance(getString(R.string.cancel_confirm));
                // The lambda reads the orderRecord field when the user confirms, so a refresh
                // while the dialog is open changes which record is cancelled.
                cancelConfirm.setResultCallback(agreed -> {
                    if (agreed) {
                        cancelPayment(orderRecord, view);
                    }
                });
                cancelConfirm.showInActivity(this);
                break;
            case R.id.cancelReceivePayment:
                // Cancelling a receipt order needs the CancelReceivePaymentOrder permission;
                // without it a toast is shown and nothing else runs. The cancelPayment case has no
                // such check here.
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.CancelReceivePaymentOrder.getValue())) {
                    ToastUtils.showResource(R.string.no_permission_4_your_operation);
                    return;
                }
                if (orderRecord.getPaymentRecord() == null || orderRecord.getPaymentRecord().size() <= 0) {
                    break;
                }
                String cancelReceiveDialogTag = ConfirmDialog.TAG;
                ConfirmDialog cancelReceiveConfirm = ConfirmDialog.newInstance(getString(R.string.cancel_confirm));
                cancelReceiveConfirm.setResultCallback(agreed -> {
                    if (agreed) {
                        cancelReceivePayment(orderRecord, view);
                    }
                });
                cancelReceiveConfirm.showInActivity(this);
                break;
            case R.id.createOrder:
                createOrder();
                break;
            // Shares the module payload that matches the order type; other order types share
            // nothing.
            case R.id.share:
                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
                    PmData.PmReceivePaymentData data = buildReceivePaymentData();
                    addDisposable(ShareHelper2.getInstance().shareData(this, data, view));
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                    PmData.PmPaymentData data = buildPaymentData();
                    addDisposable(ShareHelper2.getInstance().shareData(this, data, view));
                }
                break;
            case R.id.shareToFile:
                // The export runs only after storage permission is granted. APP_ROOT_DIR is made
                // sure to exist before the file is written there.
                PermissionHelper.requestStoragePermission(self(), () -> {
                    String targetDirection = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(targetDirection);

                    if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
                        PmData.PmReceivePaymentData data = buildReceivePaymentData();
                        addDisposable(ShareHelper2.getInstance().shareDataToFile(this, data, targetDirection, view));
                    } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                        PmData.PmPaymentData data = buildPaymentData();
                        addDisposable(ShareHelper2.getInstance().shareDataToFile(this, data, targetDirection, view));
                    }
                });
                break;
        }
    }

    /**
     * Preferences and the intent record are read before setContentView because initViews branches
     * on orderRecord.orderType. registerEvents comes last, so events are handled only once the
     * views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);
        setContentView(R.layout.activity_payment_order_detail);
        initViews();
        bindOrderData();
        registerEvents();
    }

    /**
     * Opens the detail screen for one record, stored under KEY_ORDER_RECORD, which onCreate reads
     * back.
     */
    public static void start(Context context, OrderRecord orderRecord) {
        LocalIntent intent = new LocalIntent(context, PaymentOrderDetailActivity.class);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        context.startActivity(intent);
    }

    /**
     * 撤销收款单
     */
    private void cancelReceivePayment(OrderRecord orderRecord, View view) {
        showBlankDialog();
        view.setEnabled(false);
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        addDisposable(SyncHelper.syncOrdersWithinHours(aid, mchId, 24, null)
                .map(response -> { // 收款单
                    // 重新查找,同步后再查找
                    OrderRecord localOrderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.getOrderId());
                    // If the record is gone after the sync there is nothing to cancel, and the
                    // IllegalException message becomes the toast.
                    if (localOrderRecord == null) {
                        throw new IllegalException(getString(R.string.no_related_order));
                    }

                    // 检查单据状态
                    if (localOrderRecord.getOrderStatus() != CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue() &&
                            localOrderRecord.getOrderStatus() != CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue() &&
                            localOrderRecord.getOrderStatus() != CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue()) {
                        throw new IllegalException(getString(R.string.failed_cancel_receive_payment_order_as_wx_order_status));
                    }

                    List<OrderRecord> orderRecords = new ArrayList<>();
                    // Only the first payment record is used, here and in buildStatusModifyParam.
                    PaymentRecord paymentRecord = localOrderRecord.getPaymentRecord().get(0);
                    List<PaymentRecord.OrderList> orders = paymentRecord.orderList;
                    if (orders != null && orders.size() > 0) {
                        for (PaymentRecord.OrderList recordOrderList : paymentRecord.orderList) {
                            // A linked order is looked up by its orderNo, and failing that by a
                            // transaction lookup that passes the same orderNo, taking the first
                            // hit. A single unresolved link aborts the whole cancel.
                            OrderRecord linkedRecord = DaoHelper.getInstance().getOrderRecordByOrderNo(recordOrderList.orderNo);
                            if (linkedRecord == null) {
                                List<OrderRecord> orderRecordList = DaoHelper.getInstance().findOrdersByTransaction(aid, mchId, recordOrderList.orderNo);
                                if (orderRecordList.size() > 0) {
                                    linkedRecord = orderRecordList.get(0);
                                }
                            }

                            if (linkedRecord == null) {
                                throw new IllegalException(getString(R.string.failed_cancel_receive_payment_order_as_related_order));
                            }

                            orderRecords.add(linkedRecord);
                        }
                    }

                    return buildStatusModifyParam(localOrderRecord, orderRecords);

                }).flatMap(paramWrap -> IApi.getPlatformService()
                        .cOrderStatusModify(IApi.getSharedToken(), aid, String.valueOf(mchId), paramWrap)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData()))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<BasePlatformResponse>) response -> {
                    // On success the dialog closes, a success toast is shown,
                    // MSG_ID_CANCEL_RECEIVE_PAYMENT_SUCCESS is posted and the screen finishes.
                    // This screen does not subscribe to that event itself.
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.revoke_order_success, getString(R.string.cancel_receive_payment)));
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_CANCEL_RECEIVE_PAYMENT_SUCCESS);
                    finish();
                }, error -> {
                    // On failure the view is enabled again so the user can retry. IllegalException
                    // messages are shown as they are, and any other error gets the generic
                    // cancel-error text plus a stack trace.
                    dismissPauseDialog();
                    view.setEnabled(true);
                    if (error instanceof IllegalException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.cancel_error, getString(R.string.cancel_receive_payment)), error);
                        error.printStackTrace();
                    }
                }));
    }

    /**
     * Opens the screen with CLEAR_TOP and SINGLE_TOP, so an instance already in the task is
     * brought forward instead of stacking a new one. No record is attached to this intent.
     */
    public static void launchSingleTop(Context context) {
        Intent intent = new Intent(context, PaymentOrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Builds one request that marks the receipt or payment order Invalid and, when it has linked
     * orders, resets each of them to UnReceivedPayment with recomputed settlement items. Throws
     * EmptyException when linked orders exist but the record has no profit-sharing data, and
     * IllegalException when a linked order has no matching income amount.
     */
    private OrderStatusModifyParam buildStatusModifyParam(OrderRecord localOrderRecord, List<OrderRecord> orderRecords) throws IllegalException, EmptyException {
        PaymentRecord paymentRecord = localOrderRecord.getPaymentRecord().get(0);
        int unverifiedAmount = paymentRecord.getUnverifiedX() != null ? paymentRecord.getUnverifiedX() : 0;
        int receivedAmount = paymentRecord.getAmount();

        OrderStatusModifyParam param = new OrderStatusModifyParam();
        param.data = new ArrayList<>();
        param.pidData = new ArrayList<>();

        // 收款单 pid
        if (!TextUtils.isEmpty(localOrderRecord.getPid())) {
            OrderStatusModifyParam.PidData pidData = new OrderStatusModifyParam.PidData();
            pidData.pid = localOrderRecord.getPid();
            pidData.money = -(double) (receivedAmount + unverifiedAmount);
            param.pidData.add(pidData);
        }
        // 作废收款单
        OrderStatusModifyParam.OrderIdStatus orderIdStatus = new OrderStatusModifyParam.OrderIdStatus();
        orderIdStatus.order_id = localOrderRecord.orderId;
        orderIdStatus.status = CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue();
        param.data.add(orderIdStatus);

        if (orderRecords != null && orderRecords.size() > 0) {

            List<ProfitsharingDataItem> accountData = localOrderRecord.getWxProfitsharingData();
            if (accountData == null || accountData.isEmpty()) {
                throw new EmptyException();
            }
            // Profit-sharing amounts are indexed twice, by account and by description, so a linked
            // order can be matched either by its orderNo or by its transaction id. A later item
            // with the same key replaces an earlier one.
            SimpleArrayMap accountMap = new androidx.collection.ArrayMap<>();
            SimpleArrayMap descriptionMap = new androidx.collection.ArrayMap<>();
            if (localOrderRecord.getWxProfitsharingData() != null) {
                for (ProfitsharingDataItem wxProfitsharingDataItem : localOrderRecord.getWxProfitsharingData()) {
                    if (!TextUtils.isEmpty(wxProfitsharingDataItem.account)) {
                        accountMap.put(wxProfitsharingDataItem.account, wxProfitsharingDataItem.amount);
                    }
                    if (!TextUtils.isEmpty(wxProfitsharingDataItem.description)) {
                        descriptionMap.put(wxProfitsharingDataItem.description, wxProfitsharingDataItem.amount);
                    }
                }
            }

            for (OrderRecord orderRecord : orderRecords) {

                // Settlement items are read by name, and a later item with the same name wins.
                // deposit goes into cost, creditUsed into benefit, benefit into statistics,
                // receivables into amount and received into received.
                int amount = 0, cost = 0, benefit = 0, statistics = 0, tBoxAmount = 0, received = 0, oldDebt = 0;
                if (orderRecord.getItemSend() != null) {
                    for (ItemSend itemSend : orderRecord.getItemSend()) {
                        if (ItemSend.deposit.equals(itemSend.name)) { // 押金
                            cost = itemSend.price;
                        } else if (ItemSend.creditUsed.equals(itemSend.name)) { // 余额
                            benefit = itemSend.price;
                        } else if (ItemSend.benefit.equals(itemSend.name)) { // 权益卡
                            statistics = itemSend.price;
                        } else if (ItemSend.receivables.equals(itemSend.name)) { // 应收
                            amount = itemSend.price;
                        } else if (ItemSend.tboxAmount.equals(itemSend.name)) { // 抵扣券
                            tBoxAmount = itemSend.price;
                        } else if (ItemSend.received.equals(itemSend.name)) { // 实收
                            received = itemSend.price;
                        } else if (ItemSend.debt.equals(itemSend.name)) { // 欠款
                            oldDebt = itemSend.price;
                        }
                    }
                }

                // The stored amounts are cast to Integer. The lookup tries the account map with
                // the orderNo first, then the description map with the wxTransactionId.
                Integer incomeAmount = (Integer) accountMap.get(orderRecord.getOrderNo());
                if (incomeAmount == null) { // 按照普通订单查找失败
                    incomeAmount = (Integer) descriptionMap.get(orderRecord.getWxTransactionId());
                }

                if (incomeAmount == null) {
                    throw new IllegalException("收款数据错误(wx_profitsharing_data无值)");
                }

                // fee is what was received minus what this receipt took. For example, received
                // 10000 with income 6000 gives fee 4000 and, with receivables 10000, debt 6000;
                // with creditUsed 500, debtTotal is 6500. When income equals received, fee is 0
                // and the full receivable becomes debt.
                int fee = received - incomeAmount;
                int debt = amount - fee - 0;
                int debtTotal = benefit + debt;

                OrderStatusModifyParam.OrderIdStatus so = new OrderStatusModifyParam.OrderIdStatus();
                so.order_id = orderRecord.orderId;
                so.status = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue(); // 待收款

                // Only a zero fee turns wxCouponUse off; otherwise the field keeps whatever
                // OrderStatusModifyParam gives it by default.
                if (fee == 0) {
                    so.wxCouponUse = false; // 是否可以使用微信优惠券
                }

                // 参与结算的数据指标
                so.itemSend = new ArrayList<>();
                ItemSend is_receivables = new ItemSend();
                is_receivables.name = ItemSend.receivables;
                is_receivables.price = amount;
                so.itemSend.add(is_receivables);

                ItemSend is_real = new ItemSend();
                is_real.name = ItemSend.received;
                is_real.price = fee;
                so.itemSend.add(is_real);

                ItemSend is_debt = new ItemSend();
                is_debt.name = ItemSend.debt;
                is_debt.price = debt;
                so.itemSend.add(is_debt);

                ItemSend is_deposit = new ItemSend();
                is_deposit.name = ItemSend.deposit;
                is_deposit.price = 0;
                so.itemSend.add(is_deposit);

                ItemSend is_benefit = new ItemSend();
                is_benefit.name = ItemSend.benefit;
                is_benefit.price = 0;
                so.itemSend.add(is_benefit);

                ItemSend is_creditUsed = new ItemSend();
                is_creditUsed.name = ItemSend.creditUsed;
                is_creditUsed.price = benefit;
                so.itemSend.add(is_creditUsed);

                ItemSend is_debtTotal = new ItemSend();
                is_debtTotal.name = ItemSend.debtTotal;
                is_debtTotal.price = debtTotal;
                so.itemSend.add(is_debtTotal);

                ItemSend is_tBoxAmount = new ItemSend();
                is_tBoxAmount.name = ItemSend.tboxAmount;
                is_tBoxAmount.price = 0;
                so.itemSend.add(is_tBoxAmount);

                param.data.add(so);

            }
        }
        return param;
    }

    /**
     * 撤销付款单
     */
    private void cancelPayment(OrderRecord orderRecord, View view) {
        showBlankDialog();
        view.setEnabled(false);
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        addDisposable(SyncHelper.syncOrdersWithinHours(aid, mchId, 24, null)
                .map(response -> { // 付款单
                    // 重新查找,同步后再查找
                    OrderRecord localOrderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.getOrderId());
                    // A record that is missing after the sync aborts the cancel with a message
                    // toast.
                    if (localOrderRecord == null) {
                        throw new IllegalException(getString(R.string.no_related_order));
                    }

                    // 检查单据状态
                    if (localOrderRecord.getOrderStatus() != CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue() &&
                            localOrderRecord.getOrderStatus() != CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue() &&
                            localOrderRecord.getOrderStatus() != CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue()) {
                        throw new IllegalException(getString(R.string.failed_cancel_receive_payment_order_as_wx_order_status));
                    }

                    List<OrderRecord> orderRecords = new ArrayList<>();
                    PaymentRecord paymentRecord = localOrderRecord.getPaymentRecord().get(0);
                    List<PaymentRecord.OrderList> orders = paymentRecord.orderList;
                    if (orders != null && orders.size() > 0) {
                        for (PaymentRecord.OrderList recordOrderList : paymentRecord.orderList) {
                            // Links are resolved by orderNo, then by the transaction lookup, and
                            // any unresolved link aborts the cancel.
                            OrderRecord linkedRecord = DaoHelper.getInstance().getOrderRecordByOrderNo(recordOrderList.orderNo);
                            if (linkedRecord == null) {
                                List<OrderRecord> orderRecordList = DaoHelper.getInstance().findOrdersByTransaction(aid, mchId, recordOrderList.orderNo);
                                if (orderRecordList.size() > 0) {
                                    linkedRecord = orderRecordList.get(0);
                                }
                            }

                            if (linkedRecord == null) {
                                throw new IllegalException(getString(R.string.failed_cancel_payment_order_as_related_order));
                            }

                            orderRecords.add(linkedRecord);
                        }
                    }

                    return buildStatusModifyParam(localOrderRecord, orderRecords);

                }).flatMap(paramWrap -> IApi.getPlatformService()
                        .cOrderStatusModify(IApi.getSharedToken(), aid, String.valueOf(mchId), paramWrap)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData()))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<BasePlatformResponse>) response -> {
                    // On success the dialog closes, a toast is shown, the payment-cancel event is
                    // posted and the screen finishes.
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.revoke_order_success, getString(R.string.cancel_payment)));
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_CANCEL_PAYMENT_SUCCESS);
                    finish();
                }, error -> {
                    // On failure the view is enabled again and the message is chosen the same way
                    // as in cancelReceivePayment.
                    dismissPauseDialog();
                    view.setEnabled(true);
                    if (error instanceof IllegalException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.cancel_error, getString(R.string.cancel_payment)), error);
                        error.printStackTrace();
                    }
                }));
    }
}
