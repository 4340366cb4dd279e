/*
 * Shows one purchase order from the local database and runs the actions a clerk can take on it.
 * onCreate reads the OrderRecord handed over through start and builds the views. bindOrderData
 * then fills the header and the item list, and it runs again whenever the order is re-read. The
 * edit, delete and invalidate actions send an order-modify request to the platform, and creating
 * an order sends a create request. The edit and create paths post MSG_ID_MODIFY_ORDER_SUCCESS, and
 * this activity listens for it to sync and re-read the order. The delete path asks for an order
 * sync tagged with MSG_ID_EDIT_ITEM_NOTE_SUCCESS, the event whose handler re-reads the order
 * without a sync. Forward, print and Excel export each ask for a print unit first and then build
 * the order data through PrintOrderHelper.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.model.PurchaseFormItem;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.model.ciparam.OrderStatusModifyCIParam;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.PrePurchaseFormAdapter2;
import com.evvilio.zennedor.ui.adapter.StringAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.Mapping;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.config.AppConstants;
import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.ui.dialog.ConfirmDialog;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import app.common.ComposeResult;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * The single OnClickListener for the toolbar, the action menu, the phone row and the item rows,
 * which all route through the id switch in onClick.
 */
public class PurchaseOrderDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Key under which start stores the OrderRecord in a LocalIntent; onCreate reads it back with
     * the same key.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";

    private RecyclerView labelRecyclerView;
    private MultiTypeAdapter labelAdapter;
    private TextView orderNoText;
    private TextView orderTimeText;
    private TextView clientNameText;
    private TextView phoneText;
    private TextView noteText;
    private TextView totalMoneyText;
    private TextView countText;

    private RecyclerView itemRecyclerView;
    private ListDataAdapter itemAdapter;
    private ViewGroup actionContainer;
    private TextView viewDetailButton;
    private View contentContainer;
    private TextView titleText;

    private ImageView moreButton;
    private TextView createOrderButton;
    private View telephoneLayout;
    /**
     * The order being shown. reloadOrder and refreshOrderAfterSync replace it with a fresh copy
     * from the database, and every action reads the current copy.
     */
    private OrderRecord orderRecord;
    /**
     * Read once in onCreate. Its aid keys the sync calls and becomes note1 of a newly created
     * order.
     */
    private ActivityBrief memberCard;
    /**
     * Read once in onCreate. Its mch_id is passed to the sync calls, and it goes with memberCard
     * into the print data.
     */
    private SubShopInfo subShopInfo;

    /**
     * Builds a BillingRecord from this order and opens GoodsInListActivity with it and the order's
     * ConsumptionDetail. The lookup runs off the main thread, and any error is shown as a toast.
     */
    private void toBilling() {
        // Item notes with a null gid are skipped, so they add no id to the goods query.
        ArrayList<Integer> gids = new ArrayList<>();
        if(orderRecord.getItemNote() != null) {
            for(ItemNote i : orderRecord.getItemNote()) {
                if(i.gid != null) {
                    gids.add(i.gid);
                }
            }
        }
        // The two lookups each subscribe on the io scheduler. zip pairs the first result of each
        // before the billing record is built.
        Flowable<List<GoodsItem>> goodsQuery = DaoHelper.getInstance().loadGoodsItemsByIds(gids);

        Flowable<ConsumptionDetail> consumptionDetailFlowable = DaoHelper.getInstance().fetchConsumptionDetail(orderRecord.pid);

        Flowable<ComposeResult> flowable = Flowable.zip(goodsQuery.subscribeOn(io.reactivex.schedulers.Schedulers.io()), consumptionDetailFlowable.subscribeOn(io.reactivex.schedulers.Schedulers.io()), (goodsItems, consumptionDetail) -> {
            // Goods are keyed by mid, and each item note looks its goods up by gid. A note with no
            // match keeps a normal price of 0.
            ArrayMap<Object, GoodsItem> goodsItemsMap = new ArrayMap<>();
            for(GoodsItem item : goodsItems) {
                goodsItemsMap.put(item.mid, item);
            }
            ComposeResult result = new ComposeResult();
            BillingRecord billingRecord = new BillingRecord();
            // The billing record starts with addableGoods set to false.
            billingRecord.addableGoods = false;
            billingRecord.clientName = consumptionDetail.getUsername();

            // With no item notes, billingGoodRecord stays unset rather than becoming an empty
            // list.
            if(orderRecord.getItemNote() != null) {
                billingRecord.billingGoodRecord = new ArrayList<>();
                for(ItemNote itemNote : orderRecord.getItemNote()) {
                    BillingRecord.BillingGoodRecord billingGoodRecord = new BillingRecord.BillingGoodRecord();

                    GoodsItem item = goodsItemsMap.get(itemNote.gid);
                    billingGoodRecord.goodsName = itemNote.name;
                    billingGoodRecord.measurementType = itemNote.type;
                    billingGoodRecord.unit = itemNote.unit;

                    // The net weight is truncated to an int, then rounded down for the unit,
                    // before it is scaled.
                    double x = OrderDisplayHelper.roundWeightDown(billingGoodRecord.unit, itemNote.getNetX().intValue());

                    // The rounded amount is stored times 1000 and truncated; for example, x = 2.5
                    // gives 2500.
                    billingGoodRecord.purchaseAmount = (int) (x * 1000.0);
                    int normalPrice = 0;
                    if(item != null) {
                        double price = 0;
                        // A null purchase price counts as 0 before it is formatted for the goods
                        // unit.
                        if(item.getPPrice() != null) {
                            price = item.getPPrice();
                        }

                        String formattedPrice = OrderDisplayHelper.formatAmount(item.unit, price);
                        if(!TextUtils.isEmpty(formattedPrice)) {
                            // The formatted price string is parsed and scaled by 100; for example,
                            // "12.34" gives 1234. An empty string leaves the price at 0.
                            normalPrice = (int)MathUtils.multiply2(Double.parseDouble(formattedPrice), 100);
                        }
                    }
                    billingGoodRecord.normalPrice = normalPrice;
                    // The line total is the stored normal price times getPurchaseAmountSimple(),
                    // cast to long.
                    billingGoodRecord.sumMoney = (long)MathUtils.multiply2(billingGoodRecord.normalPrice, billingGoodRecord.getPurchaseAmountSimple());
                    billingGoodRecord.hs_code = itemNote.hs_code;
                    billingGoodRecord.specification = itemNote.specification;
                    billingGoodRecord.gid = itemNote.gid;
                    billingGoodRecord.note = itemNote.note;

                    billingRecord.billingGoodRecord.add(billingGoodRecord);
                }
            }
            // The status change goes with the billing record. It marks this order as
            // ReceivedPayment with wxCouponUse set.
            OrderStatusModifyParam param = new OrderStatusModifyParam();
            param.data = new ArrayList<>();
            OrderStatusModifyParam.OrderIdStatus orderIdStatus = new OrderStatusModifyParam.OrderIdStatus();
            orderIdStatus.order_id = orderRecord.orderId;
            orderIdStatus.wxCouponUse = true;
            orderIdStatus.status = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
            if(!param.data.contains(orderIdStatus)) {
                param.data.add(orderIdStatus);
            }
            billingRecord.modifyParam = param;
            // ComposeResult carries two untyped slots. The subscriber casts first back to
            // ConsumptionDetail and second back to BillingRecord, so the two must stay in this
            // order.
            result.first = consumptionDetail;
            result.second = billingRecord;
            return result;
        });

        addDisposable(flowable.compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<ComposeResult>) consumptionDetailBillingRecordComposeResult -> {
                    GoodsInListActivity.start(PurchaseOrderDetailActivity.this, (ConsumptionDetail) consumptionDetailBillingRecordComposeResult.first, (BillingRecord) consumptionDetailBillingRecordComposeResult.second);
                }, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(this, throwable);
                })
        );

    }

    /**
     * Sets up the item list with the order header as its first row, so the header scrolls together
     * with the items. It finishes by binding the header's views.
     */
    private void initItemList() {
        itemRecyclerView = findViewById(R.id.recycler);
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new ListDataAdapter();

        // The header is inflated against the RecyclerView without being attached, and the adapter
        // then adds it as its header.
        View itemHeaderView = LayoutInflater.from(this).inflate(R.layout.order_detail_item_header_layout_lib, itemRecyclerView, false);
        itemAdapter.addHeaderView(itemHeaderView);

        // The String row is the "order amount" label that bindOrderData puts before the items.
        // Each PrePurchaseFormItem row sends its clicks to onClick.
        itemAdapter.replaceExistingItem(String.class, new StringAdapter2());
        itemAdapter.replaceExistingItem(PrePurchaseFormItem.class, new PrePurchaseFormAdapter2(this::onClick, 1));
        // Enables swiping on rows. modifyItemNote closes any swiped row once an edit succeeds.
        itemRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        itemRecyclerView.setAdapter(itemAdapter);

        // Must run before bindOrderData, which writes into these header views.
        bindViews(itemHeaderView);
    }

    /**
     * Finds the screen views and fills the action menu with five text buttons. Each button's view
     * id is what the onClick switch matches against.
     */
    private void initViews() {
        // The title view id comes from the org.angmarch.views R class, not from the app's own R.
        TextView title_text = findViewById(org.angmarch.views.R.id.title);
        title_text.setText(R.string.order_detail);

        contentContainer = findViewById(R.id.nested_scroll_container);

        titleText = findViewById(R.id.title_text);

        viewDetailButton = findViewById(R.id.button_view_detail);

        moreButton = findViewById(R.id.btn_more);
        actionContainer = findViewById(R.id.container_action);

        List<TextAndId> textAndIds = new ArrayList<>();
        textAndIds.add(new TextAndId(R.string.purchase, R.id.text_create_purchase_order));
        textAndIds.add(new TextAndId(R.string.forward, R.id.text_forward));
        textAndIds.add(new TextAndId(R.string.save_excel_table, R.id.text_export_to_excel));
        textAndIds.add(new TextAndId(R.string.print, R.id.text_print));
        textAndIds.add(new TextAndId(R.string.str_delete_order, R.id.text_invalid_order));

        // Each action is inflated as a separate view and given the id from its TextAndId pair, so
        // this list and the onClick cases must use the same ids.
        for(TextAndId textAndId : textAndIds) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_text_action, actionContainer, false);
            textView.setText(textAndId.text);
            textView.setId(textAndId.id);
            // The purchase button is kept so bindOrderData can enable it only when the order has a
            // pid.
            if(R.id.text_create_purchase_order == textAndId.id) {
                createOrderButton = textView;
            }
            actionContainer.addView(textView);
        }

        // Must run last, because initItemList also binds the header fields that bindOrderData
        // fills.
        initItemList();
    }

    /**
     * Re-reads the order from the local database by orderId and rebinds it, without a server sync.
     * If the record is no longer found, the screen keeps its old contents.
     */
    private void reloadOrder() {
        OrderRecord record = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.orderId);
        if(record != null) {
            orderRecord = record;

            bindOrderData();
        }
    }
    /**
     * Both subscriptions are tied to the DESTROY event, so they stop when this activity is
     * destroyed.
     */
    private void registerRxBus() {
        // MSG_ID_MODIFY_ORDER_SUCCESS is posted by modifyItemNote and by createOrder's status
        // update, and it leads to a full sync followed by a re-read.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> o) throws Exception {
                refreshOrderAfterSync();
            }
        }).build();
        // MSG_ID_EDIT_ITEM_NOTE_SUCCESS is the event id deleteItem gives to its order sync, and it
        // leads only to a local re-read.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS).setOnNext(o -> {
            reloadOrder();
        }).build();

    }

    /**
     * Runs a sync for this member card's aid and the shop's mch_id with flag value 25. Each
     * progress step is shown in the progress dialog on the UI thread.
     */
    private void refreshOrderAfterSync() {
        SyncHelper.runSyncFlagsWithCallback(this, memberCard.getAid(), subShopInfo.mch_id, 25, syncFlag -> runOnUiThread(() -> showProgressDialog(syncFlag.intValue())), (integer, throwable) -> {
            // Only a non-null true result re-reads the order. A false or failed sync leaves the
            // screen unchanged.
            if(integer != null && integer) {
                OrderRecord record = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.orderId);
                if(record != null) {
                    orderRecord = record;
                    bindOrderData();
                }
            }
        });
    }

    /**
     * Fills the header, the label chips and the item list from orderRecord. It is safe to call
     * again, because the labels and the item list are rebuilt from scratch on each call.
     */
    private void bindOrderData() {
        //label
        List<IconAndTextLabel> labels = new ArrayList<>();
        // The Valid and Invalid chips exclude each other, and any other status gets no status
        // chip.
        if(orderRecord.orderStatus == CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.icon_status_up, getString(R.string.normal)));
        } else if(orderRecord.orderStatus == CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.icon_status_down, getString(R.string.invalid)));
        }
        if(orderRecord.wxCouponUse) {
            labels.add(new IconAndTextLabel(R.drawable.icon_status_up, getString(R.string.wx_coupon_used)));
        }
        // The "sent" chip appears once createOrder's status update has set this order's tag to
        // Sent and the order has been re-read.
        if(orderRecord.tag == CreateOrderMinusMchParam.SendTagStatus.Sent.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.icon_status_up, getString(R.string.sent)));
        }
        double total = 0;
        // Goods are counted by distinct gid, and items by note count. For example, notes with gids
        // 5, 5 and 7 give goodsCount 2 and itemCount 3.
        List<Object> gids = new ArrayList<>();
        List<ItemNote> itemNotes = orderRecord.getItemNote();
        if(itemNotes != null) {
            for(ItemNote i : itemNotes) {
                if(!gids.contains(i.getGid())) {
                    gids.add(i.getGid());
                }
                // The order total is the sum of each note's priceX, added with MathUtils.add2.
                total = MathUtils.add2(total, i.getPriceX().doubleValue());
            }
        }
        // A null item-note list counts as zero items.
        int itemCount = itemNotes == null ? 0 : itemNotes.size();
        int goodsCount = gids.size();

        //订单号
        orderNoText.setText(orderRecord.getOrderNo());
        //创建时间
        String orderTime = getString(R.string.order_time_x, DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), orderRecord.finishTime));
        // The finish time is shown in the yyyy-MM-dd HH:mm pattern.
        orderTimeText.setText(orderTime);
        labelAdapter.setItems(labels);

        // 客户昵称
        clientNameText.setText(orderRecord.name);
        noteText.setText(orderRecord.getNote());
        // The phone row is shown only when customer info has a non-empty telephone1; otherwise it
        // is hidden, so tapping it can't dial a blank number.
        if(orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().telephone1)){
            phoneText.setText(orderRecord.getCustomerInfoX().telephone1);
            telephoneLayout.setVisibility(View.VISIBLE);
        } else {
            telephoneLayout.setVisibility(View.GONE);
        }
        //商品类别
        List<String> countTexts = new ArrayList<>();
        countTexts.add(getString(R.string.order_total_count_x, goodsCount, itemCount));
        // The "sorted" tag is added only for purchase-order types with sorted mode on.
        if(orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
            if(orderRecord.getSortedModeX()) {
                countTexts.add(getString(R.string.sorted));
            }
        }
        countText.setText(StringUtils.joinList(countTexts, " "));

        //订单金额
        totalMoneyText.setText(getString(R.string.order_total_price_x, getString(R.string.order_total_price_round, NumberFormatUtils.formatPercent(total))));

        //Items
        List<Object> items = new ArrayList<>();
        // The label string is the first list element, and StringAdapter2 renders it ahead of the
        // item rows.
        String orderAmountLabel = getString(R.string.order_amount);
        items.add(orderAmountLabel);
        if(orderRecord.getItemNote() != null) {
            for(ItemNote itemNote : orderRecord.getItemNote()) {
                PrePurchaseFormItem item = new PrePurchaseFormItem();
                item.goodsName = itemNote.getName();

                // The introduce text is used as the display unit when it is set. localUnit always
                // keeps the note's own unit.
                String unit = itemNote.introduce;
                item.unit = unit;
                item.localUnit = itemNote.unit;

                if(TextUtils.isEmpty(unit)) {
                    item.unit = itemNote.unit;
                }

                // Items counted in JIAN use the note's count, truncated to an int, and the box
                // price. All other units use net, and uprice truncated by intValue.
                if (GoodsItem.WeightUnit.JIAN.getValue().equals(item.unit)) {
                    int count = (int)itemNote.count;
                    item.orderAmount = count;

                    item.unitPrice = itemNote.tboxPrice;
                } else {
                    item.orderAmount = itemNote.net;

                    Double uprice = itemNote.uprice;

                    // A null uprice leaves unitPrice at its default value.
                    if(uprice != null) {
                        item.unitPrice = uprice.intValue();
                    }
                }

                item.price = itemNote.price;
                item.orderAmountText = itemNote.note;
                item.itemNote = itemNote;
                item.sortList = new ArrayList<>();
                // Each item collects the sort rows with its gid, and billingOrderNet sums their
                // order net. For example, rows of 300 and 200 give 500.
                if(orderRecord.getSortedList() != null) {
                    for(GoodsSort sort : orderRecord.getSortedList()) {
                        if(sort.gid != null && sort.gid.equals(itemNote.gid)) {
                            item.sortList.add(sort);
                            item.billingOrderNet += sort.getOrderNetX();
                        }
                    }
                }
                items.add(item);
            }
        }
        itemAdapter.refreshItem(items);

        // Creating an order needs a pid, because createOrderFromDetail looks up the consumption
        // detail by it.
        createOrderButton.setEnabled(!TextUtils.isEmpty(orderRecord.getPid()));

        viewDetailButton.setText(R.string.copy_order);
        viewDetailButton.setVisibility(View.GONE);
    }

    /**
     * Binds the header's label list, shown horizontally, and its text fields. Both initItemList
     * and bindOrderData depend on these references.
     */
    private void bindViews(View headerView) {
        labelRecyclerView = headerView.findViewById(R.id.label_recycler);
        labelRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        labelRecyclerView.setAdapter(labelAdapter);

        orderNoText = headerView.findViewById(R.id.text_order_no);
        orderTimeText = headerView.findViewById(R.id.text_order_time);
        clientNameText = headerView.findViewById(R.id.text_client_name);
        telephoneLayout = (View)headerView.findViewById(R.id.layout_telephone);
        phoneText = (TextView)headerView.findViewById(R.id.text_telephone);
        noteText = headerView.findViewById(R.id.text_client_note);
        totalMoneyText = headerView.findViewById(R.id.text_total_price);
        countText = headerView.findViewById(R.id.text_goods_count);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The user still places the call,
     * so no call permission is needed.
     */
    public void dialPhone(final String telNo) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + telNo);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A non-zero height means the action menu is laid out. It is toggled before the click is
        // handled, so using an action also folds the menu.
        if(actionContainer.getHeight() > 0) {
            toggleViewVisibility(actionContainer);
        }
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_telephone:
                //打电话
                dialPhone(phoneText.getText().toString());
                break;
            case R.id.body:
                //进入单据
                PurchaseFormItem item = (PrePurchaseFormItem) v.getTag();
                // The item's sort rows are sorted in place by status and card level before the
                // detail screen opens.
                final List<GoodsSort> sortedList = item.sortList;
                if(sortedList != null) {
                    Collections.sort(sortedList, new GoodsSort.StatusAndCardLevelComparator());
                }
                PrePurchaseFormDetailActivity.start(this, item);
                break;
            case R.id.button_edit:
                // The tag on the edit and delete buttons is the row's PrePurchaseFormItem.
                PrePurchaseFormItem editItem = (PrePurchaseFormItem) v.getTag();
                EditPurchaseFormItemActivity.start(this, orderRecord, editItem, false);
                break;
            case R.id.button_delete:
                // The delete request is sent without a confirmation dialog.
                PrePurchaseFormItem itemToDelete = (PrePurchaseFormItem) v.getTag();
                deleteItem(orderRecord, itemToDelete, v);
                break;
            case R.id.text_forward:
                final PmData.DataPurpose purpose = PmData.DataPurpose.IMAGE;
                final View anchorView = v;

                // Forward, print and export all ask for a print unit first. The chosen index then
                // selects how the order data is built.
                UnitUtils.selectPrintUnit(PurchaseOrderDetailActivity.this, memberCard, orderRecord.getPid(), idx -> {
                    Flowable<PmData> pmFlow = PrintOrderHelper.createPurchaseData(PurchaseOrderDetailActivity.this, memberCard, subShopInfo, orderRecord, idx.intValue(), purpose);

                    addDisposable(ShareHelper2.getInstance().shareDataAsync(this, pmFlow, anchorView, null));
                });

                break;
            case R.id.text_print:
                //打印
                final PmData.DataPurpose printPurpose = PmData.DataPurpose.PRINT;
                UnitUtils.selectPrintUnit(PurchaseOrderDetailActivity.this, memberCard, orderRecord.getPid(), idx -> {
                    Flowable<PmData> pmFlow = PrintOrderHelper.createPurchaseData(PurchaseOrderDetailActivity.this, memberCard, subShopInfo, orderRecord, idx.intValue(), printPurpose);

                    // The paper format comes from the cached paper width. If none matches, a toast
                    // is shown and nothing is printed.
                    PaperFormat paperFormat = PaperFormat.getPaperFormat(CachePreference.INSTANCE.getPrintPaperWidth());
                    if(paperFormat == null) {
                        ToastUtils.showResource(R.string.preference_print_paper_format_not_set);
                        return;
                    }

                    addDisposable(PrintOrderHelper.printObservable(this, pmFlow, paperFormat, null));
                });
                break;
            case R.id.text_export_to_excel:
                //保存为表格
                PermissionHelper.requestStoragePermission(self(), () -> {
                    PmData.DataPurpose excelPurpose = PmData.DataPurpose.EXCEL;
                    String rootDir = AppConstants.APP_ROOT_DIR;
                    final String path = rootDir;
                    // The root directory is created before the export is written there.
                    FileUtils.ensureDirectory(rootDir);
                    final View finalV = v;
                    UnitUtils.selectPrintUnit(PurchaseOrderDetailActivity.this, memberCard, orderRecord.getPid(), idx -> {
                        Flowable<PmData> pmFlow = PrintOrderHelper.createPurchaseData(PurchaseOrderDetailActivity.this, memberCard, subShopInfo, orderRecord, idx.intValue(), excelPurpose);
                        addDisposable(ShareHelper2.getInstance().shareDataToFileAsync(this, pmFlow, path, finalV, null));
                    });
                });

                break;
            case R.id.text_create_purchase_order:
                createOrderFromDetail(v);

                break;
            case R.id.text_invalid_order:
                // An order with a used coupon cannot be invalidated. Any other order must be
                // confirmed in a dialog first.
                if (orderRecord.wxCouponUse) {
                    // 本订单包含已使用的代金券，不能删除
                    ToastUtils.showResource(R.string.prompt_order_has_wx_coupon);
                } else {
                    final String tag = ConfirmDialog.TAG;
                    String content = getString(R.string.str_confirm_delete_order);
                    ConfirmDialog dialog = ConfirmDialog.newInstance(content);
                    // Only a positive confirmation invalidates the order. Cancelling does nothing.
                    dialog.setResultCallback((ConfirmDialog.ConfirmCallback) confirmed -> {
                        if (confirmed) {
                            invalidateOrder(orderRecord, v);
                        }
                    });
                    dialog.showInActivity(PurchaseOrderDetailActivity.this);
                }
                break;
            case R.id.button_view_detail:
                // 计量
                toBilling();

                break;
            case R.id.btn_more:
                // Opens or folds the action menu.
                toggleViewVisibility(actionContainer);
                break;
            default:break;
        }
    }

    /**
     * Reads the shared member card and shop info, then the order passed in by start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);
        // With no order, the error is shown and the method returns before setContentView, so no
        // views or RxBus subscriptions are set up.
        if(orderRecord == null) {
            showNullParamError();
            return;
        }
        setContentView(R.layout.activity_purchase_order_details);

        // initViews must run before bindOrderData, which writes to the header fields and to
        // createOrderButton.
        initViews();

        bindOrderData();

        // The subscriptions are registered after the first bind, and later events trigger each
        // re-bind.
        registerRxBus();
    }

    /**
     * The only launcher shown that passes an order. The record travels in the LocalIntent under
     * KEY_ORDER_RECORD.
     */
    public static void start(Context context, OrderRecord orderRecord) {
        LocalIntent localIntent = new LocalIntent(context, PurchaseOrderDetailActivity.class);
        localIntent.putLocal(KEY_ORDER_RECORD, orderRecord);
        context.startActivity(localIntent);
    }

    /**
     * Checks that the order's pid has a consumption detail whose mapping has uid, pid, pid_name,
     * aid and mch_id all set. Only after the user confirms does it create a new order.
     */
    private void createOrderFromDetail(View v) {
        // The detail is looked up by pid with no extra where-conditions.
        ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);
        if(consumptionDetail == null) {
            ToastUtils.showResource(R.string.pre_purchase_create_order_from_detail_failed);
            return;
        }
        // Any missing mapping field stops the flow with an invalid-parameter toast before the
        // dialog is shown.
        if(consumptionDetail.getMappingX() == null || TextUtils.isEmpty(consumptionDetail.getMappingX().uid) || TextUtils.isEmpty(consumptionDetail.getMappingX().pid) || TextUtils.isEmpty(consumptionDetail.getMappingX().pid_name) || TextUtils.isEmpty(consumptionDetail.getMappingX().aid) ||consumptionDetail.getMappingX().mch_id == null) {
            ToastUtils.showResource(R.string.pre_purchase_create_order_from_detail_invalid_parameter);
            return;
        }

        final String tag = ConfirmDialog.TAG;
        String msg = getString(R.string.pre_purchase_confirm_create_order);
        ConfirmDialog dialog = ConfirmDialog.newInstance(msg);
        dialog.setResultCallback((ConfirmDialog.ConfirmCallback) confirmed -> {
            if (confirmed) {
                createOrder(orderRecord, consumptionDetail.getMappingX(), v);
            }
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance in the task to the front and clears
     * the activities above it. This intent carries no order record.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, PurchaseOrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Asks the platform to set the order's status to Invalid. On success, it saves the change
     * locally, broadcasts it and closes the screen.
     */
    private void invalidateOrder(OrderRecord order, View v) {
        final String clerkId = PlatformPreference.INSTANCE.getUserId();
        // The action view is disabled until the request ends, and both the success and error paths
        // re-enable it.
        v.setEnabled(false);
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue();
        param.uid = order.uid;
        param.aid = order.aid;
        param.order_id = order.orderId;
        // calcTimeAndSign fills the param's time and auth. Those same values are copied onto the
        // local record once the request succeeds.
        param.calcTimeAndSign(this);
        param.cid = param.calCid(clerkId);
        // handlePlatformCodeIgnoreData is composed before the map, so the local record is changed
        // only when the request succeeds.
        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), order.orderId, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData()).map(response -> {
                    // keep the local order record in step with the server
                    order.orderStatus = param.orderStatus;
                    order.t = param.t;
                    order.auth = param.auth;
                    // The order object is changed and saved in place before the subscriber runs.
                    DaoHelper.getInstance().saveOrderRecord(order);
                    return response;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((BasePlatformResponse dBaseResponse) -> {
                            v.setEnabled(true);
                            ToastUtils.showResource(R.string.invalid_order_success);
                            // Other screens learn of the invalidation through
                            // MSG_ID_INVALID_ORDER_SUCCESS, posted with the value false.
                            RxBus.getInstance()
                                    .post(EventId.MSG_ID_INVALID_ORDER_SUCCESS, Boolean.valueOf(false));
                            finish();
                        },
                        throwable -> {
                            // On failure the local record is left unchanged.
                            v.setEnabled(true);
                            ToastUtils.showErrorWithTag(this, getString(R.string.invalid_order_fail), throwable);
                        }));

    }

    /**
     * Builds an edit request that carries every item note in the adapter, with the note whose mid
     * matches item replaced by a clone holding the new net and note.
     */
    private EOrderModifyMchMixParam buildEditParam(OrderRecord orderRecord, PurchaseFormItem item, Integer net, String note) {
        String clerkId = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(clerkId);
        param.itemNote = new ArrayList<>();
        // Only PurchaseFormItem rows contribute notes, so the String label row is skipped.
        for(Object o : itemAdapter.getItems()) {
            if(o instanceof PurchaseFormItem) {
                PurchaseFormItem i = (PurchaseFormItem) o;
                ItemNote itemNote = i.itemNote;
                if(itemNote.mid.equals(item.itemNote.mid)) {
                    // The cloned note is what gets sent, so the adapter's own note keeps its old
                    // values until the server accepts the change.
                    itemNote = itemNote.clone();
                    itemNote.net = net;
                    itemNote.note = note;
                }
                param.itemNote.add(itemNote);
            }
        }
        return param;
    }

    /**
     * Builds a delete request that carries a single item note holding only the target mid and the
     * delete op type, not the whole item list.
     */
    private EOrderModifyMchMixParam buildDeleteParam(OrderRecord orderRecord, PrePurchaseFormItem item) {
        String clerkId = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(clerkId);
        param.itemNote = new ArrayList<>();
        ItemNote itemNote = new ItemNote();
        itemNote.mid = item.itemNote.mid;
        itemNote.opType = GoodsItem.OP_TYPE_DEL;
        param.itemNote.add(itemNote);
        return param;
    }

    /**
     * Sends an item edit to the platform. It updates the row and the saved note only after the
     * server accepts the change.
     */
    private void modifyItemNote(OrderRecord orderRecord, PrePurchaseFormItem item, Integer net, String note, View v) {
        EOrderModifyMchMixParam param = buildEditParam(orderRecord, item, net, note);
        showEmptyMessage((CharSequence) getString(R.string.saving));
        v.setEnabled(false);
        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData()).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((BasePlatformResponse dBaseResponse) -> {
                            v.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.show(getString(R.string.edit_order_success));

                            // The new values are written to the row and to its note only in the
                            // success path, matching the clone sent by buildEditParam.
                            item.orderAmount = net;
                            item.orderAmountText = note;
                            item.itemNote.net = net;
                            item.itemNote.note = note;

                            // Closes any swiped row before the refresh, so the edited row is
                            // redrawn closed.
                            SwipeItemLayout.closeAllItems(itemRecyclerView);

                            itemAdapter.refreshItem(item);
                            DaoHelper.getInstance().saveItemNote(item.itemNote);
                            // This event also reaches this activity's own subscriber, which runs
                            // refreshOrderAfterSync.
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);
                        },
                        throwable -> {
                            v.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.showErrorWithTag(this, getString(R.string.edit_order_fail), throwable);
                        }));
    }

    /**
     * Sends an item delete to the platform. Instead of removing the row locally, it requests an
     * order sync tagged with the event that makes this screen re-read the order.
     */
    private void deleteItem(OrderRecord orderRecord, PrePurchaseFormItem item, View v) {
        // The aid and mch_id are read before the request, for use in the sync after it succeeds.
        final String aid = memberCard.getAid();
        final Long mch_id = subShopInfo.mch_id;
        EOrderModifyMchMixParam param = buildDeleteParam(orderRecord, item);
        showEmptyMessage((CharSequence) getString(R.string.order_data_deleting));
        v.setEnabled(false);
        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData()).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((BasePlatformResponse dBaseResponse) -> {
                            v.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.show(getString(R.string.order_data_delete_success));
                            // The sync result callback is empty. The row goes away only when the
                            // MSG_ID_EDIT_ITEM_NOTE_SUCCESS event leads reloadOrder to re-read the
                            // order.
                            new MessageSyncInterface(MessageSyncInterface.InterfaceType.SyncOrderData, new MSIParam(aid, mch_id), EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS).doSync(goodsInListInvoicingBaseResponse ->{});
                        },
                        throwable -> {
                            v.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.showErrorWithTag(this, getString(R.string.order_data_delete_failed), throwable);
                        }));
    }

    /**
     * Builds a new untreated inner-system order for the mapped customer, using this order's item
     * notes and sorted mode.
     */
    private DCreateOrderMchMixParam buildCreateParam(OrderRecord orderRecord, Mapping mapping) {
        String clerkId = PlatformPreference.INSTANCE.getUserId();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();

        // The new order's price is sent as 0.0.
        param.price = 0.0;
        // note1 records the member card's aid, and note2 records the current clerk id.
        param.note1 = memberCard.getAid();
        param.note2 = clerkId;
        param.name = mapping.getPid_name();
        param.uid = mapping.getUid();
        param.pid = mapping.getPid();
        param.branchId = mapping.getBranch_id();
        param.aid = mapping.getAid();
        param.calcTimeAndSign(this);
        param.cid = param.calCid(clerkId);
        param.mchId = mapping.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue();

        param.orderStatus = CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue();

        param.customerInfo = new CustomerInfo();
        param.customerInfo.uid = mapping.uid;
        param.customerInfo.nickname = mapping.getPid_name();

        // The new order's finish time is the current time, not the source order's time.
        param.finishTime = DateUtils.getCurrentTime();
        param.sortedMode = orderRecord.sortedMode;
        param.printNum = 0;

        // The item-note list is passed by reference from the source order.
        param.itemNote = orderRecord.getItemNote();

        // In sorted mode, a null source sort list still sends an empty list.
        if(param.sortedMode) {
            param.sortedList = new ArrayList<>();
            if(orderRecord.getSortedList() != null) {
                for(GoodsSort sort : orderRecord.getSortedList()) {
                    // Each sort row is cloned, so resetting it to Unsorted with the add op type
                    // leaves the source order's rows unchanged.
                    GoodsSort unsortedCopy = sort.clone();
                    unsortedCopy.status = GoodsSort.SortStatus.Unsorted.getValue();
                    unsortedCopy.opType = ClerkItem.OP_TYPE_ADD;

                    param.sortedList.add(unsortedCopy);
                }
            }

        }

        return param;
    }

    /**
     * Creates the new order. On success, it sends a status update that marks the source order as
     * Sent.
     */
    private void createOrder(OrderRecord orderRecord, Mapping mapping, View v) {
        // The button is disabled until the request ends, and both outcomes re-enable it.
        v.setEnabled(false);
        DCreateOrderMchMixParam param = buildCreateParam(orderRecord, mapping);
        addDisposable(IApi.getPlatformService().cCreateOrderMch(IApi.getSharedToken(), param).compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((CreateorderMinusResponse createorderMinusResponse) -> {
                            //更新派单状态
                            List<ContinuousInterface> ciList = new ArrayList<>();
                            OrderStatusModifyParam modifyParam = new OrderStatusModifyParam();
                            modifyParam.data = new ArrayList<>();
                            OrderStatusModifyParam.OrderIdStatus idStatus = new OrderStatusModifyParam.OrderIdStatus();
                            // The status update sets only the source order's tag to Sent.
                            idStatus.tag = CreateOrderMinusMchParam.SendTagStatus.Sent.getValue();
                            idStatus.order_id = orderRecord.orderId;
                            modifyParam.data.add(idStatus);
                            OrderStatusModifyCIParam ciParam = new OrderStatusModifyCIParam(modifyParam);
                            ciParam.aid = orderRecord.aid;
                            ciParam.mchId = String.valueOf(orderRecord.mchId);
                            // The status update runs through ContinuousInterface with the value 3.
                            ContinuousInterface ci = new ContinuousInterface(ContinuousInterface.InterfaceType.OrderStatusModify, ciParam, 3);
                            ciList.add(ci);
                            // MSG_ID_MODIFY_ORDER_SUCCESS is posted only when the status update
                            // finishes without error, and it makes this screen sync and rebind.
                            ContinuousInterface.doCI(ciList, (finishedCi, throwable) -> {
                                if(finishedCi.getType() == ContinuousInterface.InterfaceType.OrderStatusModify && throwable == null) {
                                    RxBus.getInstance().post(EventId.MSG_ID_MODIFY_ORDER_SUCCESS, (Object) null);
                                }
                            });

                        // The success toast and the re-enabled button do not wait for the status
                        // update to finish.
                        v.setEnabled(true);
                        ToastUtils.show(getString(R.string.create_order_success, getString(R.string.purchase)));
                        },
                        throwable -> {
                            // If creation fails, no status update is sent and the source order is
                            // left as it was.
                            v.setEnabled(true);
                            ToastUtils.showErrorWithTag(this, getString(R.string.create_order_get_failed, getString(R.string.purchase)), throwable);

                        }));

    }
}
