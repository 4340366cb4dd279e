/*
 * Shows one goods-in return order and lets the user print, share, export or void it. onCreate
 * takes the OrderRecord passed through start, builds the views and tag buttons, then bindOrderData
 * derives the amounts from the record's itemSend entries and fills the labels, totals and a sorted
 * item list. Print, share and file export clone the record, swap in the item notes in on-screen
 * order and hand them to the print or share helpers. Voiding asks for confirmation, sends the
 * request built by buildModifyParam and posts an event. The activity's RxBus subscriptions catch
 * that event, plus the payment and edit events, and call reloadOrder, which syncs, rereads the
 * record and binds again.
 */
package com.evvilio.zennedor.ui.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.evvilio.zennedor.model.SalesItem;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.SimpleItemAdapter;
import com.evvilio.network.api.ApiCompose;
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

import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.ui.dialog.ConfirmDialog;
import app.util.OrderDisplayHelper;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.config.AppConstants;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Detail screen for a return order. Its state is the current orderRecord plus four amounts cached
 * from it; every refresh rebinds all views from that record.
 */
public class GoodsInReturnOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which start stores the OrderRecord and onCreate reads it back through LocalIntent.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";

    private View headerView;
    private TextView headerText;
    private ImageView statusIcon;
    private ViewGroup tagContainer;
    private TextView orderNoText;
    private TextView finishTimeText;
    private TextView nameText;
    private TextView countText;
    private TextView receivableText;
    private TextView receivedText;
    private TextView debtText;
    private TextView deliveryTimeText;
    private TextView payButton;
    private RecyclerView labelRecycler;
    private MultiTypeAdapter labelAdapter;
    private RecyclerView itemRecycler;
    private MultiTypeAdapter itemAdapter;
    /**
     * Inflated tag button for voiding, kept so bindOrderData can enable or disable it on each
     * bind.
     */
    private TextView modifyButton;

    /**
     * Order being shown. It is replaced only by reloadOrder, and only when the database still
     * holds a record with the same orderId.
     */
    private OrderRecord orderRecord;
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;

    /**
     * 应收金额
     */
    int receivableAmount = 0;
    /**
     * 实收金额
     */
    int receivedAmount = 0;
    /**
     * 欠款
     */
    int debtAmount = 0;
    /**
     * 现存箱数
     */
    int tboxAmount = 0;

    /**
     * Builds the request body that voids this order. It reads debtAmount and tboxAmount, so
     * bindOrderData must have run first. One OrderRecordData entry of type CancelOrder records who
     * voided the order and when, and carries the debt and box counts. pidMoney takes the debt as
     * is, and pidReward takes the negated box count. goodsStocked gets one entry per item note
     * with a negative quantity, so the stock change runs the opposite way. Long.parseLong throws
     * NumberFormatException if the stored user id is not numeric.
     */
    private EOrderModifyMchMixParam buildModifyParam() {
        String uid = PlatformPreference.INSTANCE.getUserId();
        // 进货退货与无效订单
        EOrderModifyMchMixParam pagerParam = new EOrderModifyMchMixParam();
        pagerParam.tradeType = OrderModifyMchParam.TradeType.UNCHANGEABLE.getValue();
        pagerParam.orderType = CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue();

        pagerParam.uid = orderRecord.uid;
        pagerParam.aid = orderRecord.aid;
        pagerParam.order_id = orderRecord.orderId;

        // The sign and time are computed before cid, because both come from this param object.
        pagerParam.calcTimeAndSign(this);
        pagerParam.cid = pagerParam.calCid(uid);

        OrderRecordData recordData = new OrderRecordData();
        // 操作人
        recordData.operator = Long.parseLong(uid);
        // 类型：作废订单
        recordData.type = OrderModifyMchParam.RecordModifyType.CancelOrder.getValue();
        // 修改时间
        recordData.time = String.valueOf(DateUtils.getCurrentTime());
        // 修改操作类型
        recordData.op_type = OrderRecordData.OP_TYPE_ADD;
        recordData.list_modify = new ArrayList<>();
        recordData.price = orderRecord.getPrice();
        recordData.amount = debtAmount;// 欠款金额
        recordData.tboxAmount = tboxAmount;// 欠箱数
        recordData.note3 = orderRecord.note2;
        pagerParam.record_data = new ArrayList<>();
        pagerParam.record_data.add(recordData);

        pagerParam.pidMoney = (float) debtAmount;
        pagerParam.pidReward = (float) -tboxAmount;   // 欠箱数量发生变化
        pagerParam.goodsStocked = new ArrayList<>();
        for (ItemNote itemNote : orderRecord.getItemNote()) {
            GoodsAddMinusParam.MidNumParam midNumParam = new GoodsAddMinusParam.MidNumParam();
            midNumParam.mid = itemNote.gid;
            midNumParam.amount = itemNote.price;
            midNumParam.name = itemNote.name;

            // 计重商品取净重，其它取数量，库存按负数回退
            if (GoodsItem.MeasurementType.Weighing.getValue().equals(itemNote.type)) {
                // A weighed item with a net of 1500 gives num -1500. The fractional part of net is
                // dropped by intValue.
                midNumParam.num = -itemNote.net.intValue();
            } else {
                // A counted item with count 3 gives num -3. The cast truncates any fraction.
                midNumParam.num = -(int) itemNote.count;
            }

            pagerParam.goodsStocked.add(midNumParam);
        }

        return pagerParam;
    }

    /**
     * 收集列表中商品的 ItemNote
     */
    private List<ItemNote> collectItemNotes() {
        List<ItemNote> itemNotes = new ArrayList<>();
        List<Object> items = this.itemAdapter.getItems();
        if (items != null) {
            for (Object o : items) {
                if (o instanceof SalesItem) {
                    SalesItem item = (SalesItem) o;
                    itemNotes.add(item.itemNote);
                }
            }
        }
        return itemNotes;
    }

    private void initLabelRecycler() {
        labelRecycler = findViewById(R.id.labels);
        // The status labels scroll horizontally in one row.
        labelRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());

        labelRecycler.setAdapter(labelAdapter);
    }

    private void initItemRecycler() {
        itemRecycler = findViewById(R.id.recycler);
        itemRecycler.setLayoutManager(new LinearLayoutManager(this));

        itemAdapter = new MultiTypeAdapter();
        itemAdapter.register(SalesItem.class, new SimpleItemAdapter());

        itemRecycler.setAdapter(itemAdapter);
    }

    /**
     * Looks up the views, inflates the four tag buttons and sets up both lists. This must run
     * before bindOrderData, which writes to these fields.
     */
    private void initViews() {
        headerView = findViewById(R.id.header);
        headerText = findViewById(R.id.text);

        statusIcon = findViewById(R.id.status);
        tagContainer = findViewById(R.id.tags);

        orderNoText = findViewById(R.id.order_no);
        finishTimeText = findViewById(R.id.finish_time);
        nameText = findViewById(R.id.name);
        countText = findViewById(R.id.count);
        receivableText = findViewById(R.id.receivable);
        receivedText = findViewById(R.id.received);
        debtText = findViewById(R.id.debt);
        deliveryTimeText = findViewById(R.id.delivery_time);
        payButton = findViewById(R.id.complete_payment);

        // Only the print view gets a debounced listener here. Its clicks go through the same
        // onClick switch.
        setDebouncedClickById(R.id.print, this::onClick);

        List<TextAndId> tags = new ArrayList<>();
        tags.add(new TextAndId(R.string.share_bill, R.id.share_ticket));
        tags.add(new TextAndId(R.string.send_to_wx, R.id.send_to_wx));
        tags.add(new TextAndId(R.string.send_via_friends, R.id.send_via_friends));
        tags.add(new TextAndId(R.string.order_invalidation, R.id.order_invalidation_processing));

        for (TextAndId tag : tags) {
            TextView t = (TextView) LayoutInflater.from(this).inflate(R.layout.item_text, tagContainer, false);
            t.setText(tag.text);
            // Each inflated button takes the id from its TextAndId, and that id is what the
            // onClick switch matches on.
            t.setId(tag.id);

            tagContainer.addView(t);

            // 保留作废按钮的引用，刷新订单时更新其可用状态
            if (R.id.order_invalidation_processing == tag.id) {
                modifyButton = t;
            }
        }

        initLabelRecycler();

        initItemRecycler();
    }

    /**
     * Makes four subscriptions, for order modify, order void, payment and debt edit. Each one
     * calls reloadOrder, and all of them end when the activity reaches DESTROY. invalidateOrder
     * posts the void event, so this screen also refreshes itself after its own void.
     */
    private void registerRxBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)// 在activity的指定声明周期时，切断订阅关系
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {

                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        // 刷新订单
                        reloadOrder();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)// 在activity的指定声明周期时，切断订阅关系
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {

                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        // 刷新订单
                        reloadOrder();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)// 在activity的指定声明周期时，切断订阅关系
                .setEventId(EventId.MSG_ID_PAYMENT_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {

                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        // 刷新订单
                        reloadOrder();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)// 在activity的指定声明周期时，切断订阅关系
                .setEventId(EventId.MSG_ID_EDIT_DEBT_FARWARD)
                .setOnNext(new Consumer<RxEvent<?>>() {

                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        // 刷新订单
                        reloadOrder();
                    }
                })
                .build();
    }

    /**
     * 重新加载单订单详细信息
     */
    private void reloadOrder() {
        // Runs the consumption-order sync for the member's aid and the shop's mch_id. Progress
        // updates are posted to the UI thread for the progress dialog. When bindSuccess is null or
        // false, or the order is no longer in the database, the old record stays on screen
        // unchanged.
        SyncHelper.runSyncFlagsWithCallback(this, memberCard.getAid(), subShopInfo.mch_id, SyncHelper.FLAG_CONSUMPTION_ORDER_SORT
                , progress -> runOnUiThread(() -> showProgressDialog(progress))
                , (bindSuccess, bindError) -> {
                    if (bindSuccess != null && bindSuccess) {
                        OrderRecord r = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.orderId);
                        if (r != null) {
                            orderRecord = r;
                            bindOrderData();
                        }
                    }
                });
    }

    /**
     * Rebuilds every view from orderRecord: the amount fields, status labels, item rows, totals,
     * dates and the void button state. The cached amounts are overwritten only by matching
     * itemSend entries. A missing entry keeps the value from the previous bind, or 0 on the first
     * bind.
     */
    private void bindOrderData() {
        // 先把各种金额存起来
        if (orderRecord.getItemSend() != null) {
            for (ItemSend send : orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(send.name)) {
                    receivableAmount = send.price;
                } else if (ItemSend.received.equals(send.name)) {
                    receivedAmount = send.price;
                } else if (ItemSend.debt.equals(send.name)) {
                    debtAmount = send.price;
                } else if (ItemSend.tboxAmount.equals(send.name)) {
                    tboxAmount = send.price;
                }
            }
        }

        // Amounts are stored in cents and rounded down when shown. For example, 123456 displays as
        // 1,234.56 and 12345 displays as 123.45. numberFormat uses the same rounding but no
        // thousands grouping.
        DecimalFormat moneyFormat = new DecimalFormat("#,###.##");
        moneyFormat.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat numberFormat = new DecimalFormat("####.##");
        numberFormat.setRoundingMode(RoundingMode.FLOOR);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        // 订单状态展示
        List<IconAndTextLabel> labels = new ArrayList<>();
        // 每类订单都有订单状态
        List items = new ArrayList<>();
        // These two labels are always shown. The status branch below may add a third one.
        labels.add(new IconAndTextLabel(R.drawable.ic_check_circles, getString(R.string.isReturnGoodsOrders)));
        labels.add(new IconAndTextLabel(R.drawable.ic_check_circles, getString(R.string.order_finish)));

        // A paid status wins over the other cases. Partial payment needs receivable mode, an
        // unpaid status and 0 < |received| < |receivable|. For example, receivable 1000 and
        // received 400 count as partial. Received 0 falls through to the plain unpaid label. The
        // comparison uses absolute values, so negative amounts work the same way.
        if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.ic_check_circles, getString(R.string.payment)));
            payButton.setVisibility(View.GONE);
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                && orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()
                && Math.abs(receivedAmount) > 0 && Math.abs(receivedAmount) < Math.abs(receivableAmount)) {
            // 如果是挂帐模式  && 实收金额不为0，但是小于应收金额，才是部分收款
            labels.add(new IconAndTextLabel(R.drawable.ic_receivables_order, getString(R.string.partial_payment)));
            payButton.setVisibility(View.VISIBLE);
        } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.ic_receivables_order, getString(R.string.unpaid)));
            payButton.setVisibility(View.VISIBLE);
        }

        // 进货退货订单应该没有结账按钮
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
            // This runs after the status branch, so for this order type it overrides any VISIBLE
            // setting made above.
            payButton.setVisibility(View.GONE);
            statusIcon.setVisibility(View.INVISIBLE);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
        }

        // The item count comes from the raw note list. A null list counts as 0.
        int salesCount = orderRecord.getItemNote() == null ? 0 : orderRecord.getItemNote().size();

        if (orderRecord.getItemNote() != null) {
            for (ItemNote itemNote : orderRecord.getItemNote()) {
                SalesItem item = new SalesItem();

                item.name = itemNote.name;
                item.itemNote = itemNote;

                // Unit price in cents, shown divided by 100.
                String priceText = getString(R.string.amount_display, numberFormat.format(itemNote.getUpriceX().doubleValue() / 100F));
                String numberStr = " x ";

                // Every row uses net as its weight, whatever the item type. The text reads as
                // "price x weight unit = total".
                double weight = OrderDisplayHelper.roundWeightDown(itemNote.unit, itemNote.net.intValue());
                String weightText = numberFormat.format(weight);
                String unitText = itemNote.unit + " = ";// 重量显示通过计量单位来判断

                // The total is unit price times the rounded weight, divided by 100. For example,
                // 250 cents at weight 2 gives 5.
                String totalText = getString(R.string.amount_display, numberFormat.format(itemNote.getUpriceX().doubleValue() * weight / 100F));

                SpannableString tempPriceNumberAmount = new SpannableString(priceText + numberStr + weightText + unitText + totalText);
                // The first span colours only the weight text. Its offsets are the lengths of the
                // text before and after the weight.
                tempPriceNumberAmount.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), (priceText + numberStr).length(), (priceText + numberStr + weightText).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second span colours from the end of the unit text to the end of the string,
                // which covers the total.
                tempPriceNumberAmount.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), (priceText + numberStr + weightText + unitText).length(), tempPriceNumberAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                item.priceNumberAmount = tempPriceNumberAmount;

                // The returned-box text is set only when the note has a box note and the member
                // card has turnover boxes set to OPEN. Otherwise it stays unset.
                if (!TextUtils.isEmpty(itemNote.tboxNote)
                        && ActivityBrief.TurnoverBoxMode.OPEN.getValue().equals(memberCard.getCwf())) {
                    item.returnBoxNumber = getString(R.string.number_of_return_bottles, itemNote.tboxNote);
                }

                item.note = itemNote.note;

                item.sort = itemNote.getSortX();

                items.add(item);
            }
        }

        // A missing delivery time, or a missing time1, becomes 0 and is still formatted as a date.
        long deliveryTime = (orderRecord.getDeliveryTimeX() == null || orderRecord.getDeliveryTimeX().time1 == null) ?
                0 : orderRecord.getDeliveryTimeX().time1;//配送时间

        String receivableStr = getString(R.string.amount_display, moneyFormat.format(receivableAmount / 100.0));  // 应收
        String receivedStr = getString(R.string.amount_display, moneyFormat.format(receivedAmount / 100.0));  // 实收
        String debtStr = getString(R.string.amount_display, moneyFormat.format(debtAmount / 100.0));  // 欠款信息

        // 展示数据
        orderNoText.setText(orderRecord.getOrderNo());  //订单号
        finishTimeText.setText(getString(R.string.finish_time_display, DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), orderRecord.finishTime)));  // 完成时间
        labelAdapter.setItems(labels);
        nameText.setText(orderRecord.name);
        countText.setText(getString(R.string.suffix_count_display, String.valueOf(salesCount)));

        String receivableDisplay = getString(R.string.receivables_display, receivableStr);
        SpannableString receivableSpannableString = new SpannableString(receivableDisplay);
        // Colours from where the amount text starts in the formatted string through to its end.
        // SPAN_EXCLUSIVE_INCLUSIVE extends the span over any text appended at the end.
        receivableSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)),
                receivableDisplay.indexOf(receivableStr),
                receivableSpannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        receivableText.setText(receivableSpannableString);

        String receivedDisplay = getString(R.string.received_display, receivedStr);
        SpannableString spannableString = new SpannableString(receivedDisplay);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)),
                receivedDisplay.indexOf(receivedStr),
                spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        receivedText.setText(spannableString);

        String debtDisplay = getString(R.string.amount_display_letter, debtStr);
        SpannableString debtSpannableString = new SpannableString(debtDisplay);
        debtSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)),
                debtDisplay.indexOf(debtStr),
                debtSpannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        debtText.setText(debtSpannableString);
        deliveryTimeText.setText(getString(R.string.delivery_time_display, DateUtils.format(dateFormat, deliveryTime)));

        // Sorting here also sets the order that collectItemNotes later returns for print and
        // share.
        Collections.sort(items, new SalesItem.SortComparator());
        itemAdapter.setItems(items);

        // Only a voided return order (the type buildModifyParam sends) disables the void button.
        // Every other type re-enables it on each bind.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
            modifyButton.setEnabled(false);
        } else {
            modifyButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {

        // A nonzero height means the tag panel has been laid out. In that case any click toggles
        // the panel before the chosen action runs.
        if (tagContainer.getHeight() > 0) {
            toggleViewVisibility(tagContainer);
        }

        switch (v.getId()) {
            case R.id.head_back:
                onBackPressed();
                break;
            case R.id.print:
                // 打印 进货单
                Long mchId = subShopInfo.mch_id;
                String uid = PlatformPreference.INSTANCE.getUserId();
                int type = PrintModule.ModuleType.GoodsInReturnOrder.getValue();

                // The clone gets the notes in on-screen order, and orderRecord itself is not
                // reassigned.
                OrderRecord pmOrderRecord = orderRecord.clone();
                pmOrderRecord.itemNote = collectItemNotes();

                PmData pm = new PmData.PmGoodsInReturnData(mchId, uid, type, pmOrderRecord, memberCard);
                addDisposable(PrintOrderHelper.printWithPaperFormat(this, pm));
                break;
            case R.id.send_via_friends:
                // An order that used a WeChat coupon cannot be sent this way. The method returns
                // early after the hint, which skips the break.
                if (orderRecord.wxCouponUse) {
                    ToastUtils.showResource(R.string.wechat_coupon_hint);
                    return;
                }
                // Otherwise only a fixed message is shown; nothing is sent.
                ToastUtils.show("\u6682\u672a\u5b9e\u73b0");
                break;
            // Builds the same print data as the print case, then passes it with the clicked view
            // to ShareHelper2.shareData.
            case R.id.share_ticket: {
                // 分享单据
                Long shareMchId = subShopInfo.mch_id;
                String shareUid = PlatformPreference.INSTANCE.getUserId();
                int shareType = PrintModule.ModuleType.GoodsInReturnOrder.getValue();

                OrderRecord shareOrderRecord = orderRecord.clone();
                shareOrderRecord.itemNote = collectItemNotes();

                PmData.PmGoodsInReturnData sharePm = new PmData.PmGoodsInReturnData(shareMchId, shareUid, shareType, shareOrderRecord, memberCard);
                addDisposable(ShareHelper2.getInstance().shareData(this, sharePm, v));
            }

            break;
            case R.id.send_to_wx:
                // 转发
                PermissionHelper.requestStoragePermission(self(), () -> {
                    String baseDir = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(baseDir);

                    Long mchIdx = subShopInfo.mch_id;
                    String uidx = PlatformPreference.INSTANCE.getUserId();
                    int typex = PrintModule.ModuleType.GoodsInReturnOrder.getValue();

                    OrderRecord orderRecordx = orderRecord.clone();
                    orderRecordx.itemNote = collectItemNotes();

                    PmData.PmGoodsInReturnData pmx = new PmData.PmGoodsInReturnData(mchIdx, uidx, typex, orderRecordx, memberCard);

                    addDisposable(ShareHelper2.getInstance().shareDataToFile(GoodsInReturnOrderDetailActivity.this, pmx, baseDir, v));
                });
                break;
            case R.id.order_invalidation_processing:
                // 订单作废
                if (orderRecord.wxCouponUse) {
                    ToastUtils.showResource(R.string.wechat_coupon_hint);
                    return;
                }
                String tag = ConfirmDialog.TAG;
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.dialog_to_invalidate_order));
                confirmDialog.setResultCallback(yes -> {
                    if (yes) {
                        // The clicked view is passed on so it stays disabled while the request is
                        // in flight.
                        invalidateOrder(orderRecord, v);
                    }
                });
                confirmDialog.show(getSupportFragmentManager(), tag);
                break;
            case R.id.status:
                toggleViewVisibility(tagContainer);
                break;
            case R.id.complete_payment:
                // 完成支付
                PaymentActivity.start(this, orderRecord);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fields are read before setContentView and bindOrderData. bindOrderData dereferences
        // orderRecord and memberCard, and reloadOrder uses subShopInfo.
        LocalIntent intent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);

        setContentView(R.layout.a_goods_in_return_order_detail);
        initViews();
        bindOrderData();

        // Subscriptions are registered after the first bind, so any refresh they trigger finds
        // views that are already set up.
        registerRxBus();
    }

    /**
     * Stores the record in a LocalIntent under KEY_ORDER_RECORD; onCreate reads it back from
     * there.
     */
    public static void start(Context context, OrderRecord orderRecord) {
        LocalIntent intent = new LocalIntent(context, GoodsInReturnOrderDetailActivity.class);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        context.startActivity(intent);
    }

    /**
     * 以 CLEAR_TOP | SINGLE_TOP 方式启动，复用已有的页面
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, GoodsInReturnOrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 订单作废操作
     */
    private void invalidateOrder(OrderRecord orderRecord, View view) {
        view.setEnabled(false);
        showBlankDialog();
        EOrderModifyMchMixParam invalidateOrderParam = buildModifyParam();
        addDisposable(IApi.getPlatformService()
                .eOrderModifyMchMix(IApi.getSharedToken(), orderRecord.orderId, invalidateOrderParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(getResponse -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.operation_success);

                    //重新刷新订单，和订单列表
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_INVALID_ORDER_SUCCESS);
                }, throwable -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(GoodsInReturnOrderDetailActivity.this, getString(R.string.operation_failure), throwable);
                }));
    }
}
