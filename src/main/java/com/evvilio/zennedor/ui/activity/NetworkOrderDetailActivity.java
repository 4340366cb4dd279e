/*
 * Shows the details of one online order held as an OrderRecord, using a header row placed inside a
 * RecyclerView and list rows of either sorted goods or sent items and notes, chosen by order type.
 * onCreate reads the record from the launching intent and the saved member card and shop, binds
 * the views, fills them in bindOrderInfo and subscribes to three bus events that each resync local
 * data and rebind from the database. Taps go through onClick, which opens other screens. For an
 * untreated priced mini-program order, it creates a sort order on the server and then marks this
 * order processed, which posts one of the events that reloads it.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CenterTitle;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.model.PurchaseFormItem;
import com.evvilio.zennedor.model.SortBillingParam;
import com.evvilio.zennedor.model.ciparam.OrderStatusModifyCIParam;
import com.evvilio.zennedor.ui.adapter.CenterTitleAdapter;
import com.evvilio.zennedor.ui.adapter.GoodsSortAdapter8;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.ItemNoteAdapter7;
import com.evvilio.zennedor.ui.adapter.ItemSendAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.ui.dialog.ConfirmDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

public class NetworkOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which launch stores the OrderRecord in a LocalIntent and onCreate reads it back;
     * both sides must use this same constant.
     */
    public static final String ORDER_RECORD_KEY = "key_order_record";
    private TextView titleText;
    /**
     * Starts the screen without putting an order record in the intent, unlike launch. With
     * CLEAR_TOP and SINGLE_TOP, an instance already in the task has the activities above it
     * cleared and is reused instead of being stacked again.
     */
    public static void launchNewTask(Context context) {
        Intent intent = new Intent(context, NetworkOrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record must be read before setContentView and bindViews, because initItemList builds
        // the sort adapter from orderRecord.orderType and orderStatus.
        LocalIntent localIntent = new LocalIntent(getIntent());
        // The member card and sub shop are cached here because reloadOrder and loadSortedItems
        // read their aid and mch_id later.
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.orderRecord = (OrderRecord) localIntent.getLocal(ORDER_RECORD_KEY);

        setContentView(R.layout.activity_network_order_detail);
        // bindViews must run before bindOrderInfo, which writes into the header views that
        // bindItemViews looks up.
        bindViews();
        bindOrderInfo();
        registerEventListeners();
    }

    /**
     * Horizontal list of status badges inside the list header, filled in bindOrderInfo.
     */
    private RecyclerView labelList;
    private MultiTypeAdapter labelAdapter;


    private TextView orderNoText;
    private TextView finishTimeText;
    private TextView nameText;
    private TextView phoneText;
    private TextView quantityText;
    private TextView priceText;
    private TextView paidPriceText;

    private TextView typeHintText;
    private TextView modeText;
    private View noteLayout;
    private TextView noteText;
    private View headerView;


    /**
     * Only the toolbar title and the untreated hint come from the activity layout. The other order
     * fields live in the inflated list header and are bound through initItemList and
     * bindItemViews.
     */
    private void bindViews() {
        headerView = findViewById(R.id.header_layout);

        titleText = findViewById(R.id.toolbar_title);
        untreatedHintText = findViewById(R.id.untreated_hint);

        initItemList();
    }


    private RecyclerView itemList;
    private MultiTypeAdapter itemAdapter;
    /**
     * The note and sort adapters are kept as fields so the load methods can later set their
     * offset, and the sort adapter's type and status, before replacing the list items.
     */
    private ItemNoteAdapter7 noteAdapter;
    private GoodsSortAdapter8 sortAdapter;


    private void initItemList() {
        itemList = findViewById(R.id.item_list);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new MultiTypeAdapter();

        // The header is inflated against itemList without attaching it, then handed to the adapter
        // so it scrolls with the rows.
        View itemHeader = LayoutInflater.from(this).inflate(R.layout.item_network_order_header, itemList, false);
        itemAdapter.addHeaderView(itemHeader);
        // MultiTypeAdapter picks a row adapter by the item's class, so every object put into the
        // list must be one of the four registered types.
        itemAdapter.register(CenterTitle.class, new CenterTitleAdapter(this::onClick));

        noteAdapter = new ItemNoteAdapter7<>(this::onClick);
        // Created with the status and type as they were at creation time. loadSortedItems
        // refreshes both after a reload.
        sortAdapter = new GoodsSortAdapter8<>(orderRecord.orderType, orderRecord.orderStatus);

        itemAdapter.register(ItemNote.class, noteAdapter);
        itemAdapter.register(GoodsSort.class, sortAdapter);
        itemAdapter.register(ItemSend.class, new ItemSendAdapter(null));

        itemAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                // Only sent-item rows react to taps. Their price field holds the id of the sort
                // order created by createSortOrder, because buildStatusModifyParam stores the
                // parsed oid there, so it is used as an order id to find that order locally.
                if (holder.item != null && holder.item instanceof ItemSend) {
                    ItemSend data = (ItemSend) holder.item;
                    OrderRecord orderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(String.valueOf(data.price));
                    // A sent item whose order is no longer in the local database shows a toast
                    // instead of opening the sales detail.
                    if (orderRecord == null) {
                        ToastUtils.show("\u8be5\u8ba2\u5355\u5df2\u5220\u9664\u6216\u4e0d\u5b58\u5728");
                        return;
                    }
                    SalesOrderDetailActivity.launch(NetworkOrderDetailActivity.this, orderRecord);
                }
            }

        });
        itemList.setAdapter(itemAdapter);
        // Header views can only be looked up once the header view exists, so binding happens at
        // the end of list setup.
        bindItemViews(itemHeader);
    }

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * All three events lead to the same reload. Each subscription is tied to
     * ActivityEvent.DESTROY, so none outlives the screen. The third event is posted by
     * createSortOrder itself once the status change succeeds.
     */
    private void registerEventListeners() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(m -> reloadOrder())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SORT_SYNC_SUCCESS)
                .setOnNext(m -> reloadOrder())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_NETWORK_ORDER_CREATE_SORT_ORDER_SUCCESS)
                .setOnNext(m -> reloadOrder())
                .build();
    }

    /**
     * Runs a sync for the current account and shop, then re-reads this order by its orderId from
     * the local database and rebinds everything.
     */
    private void reloadOrder() {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        showLoadingDialog();
        // While the sync reports progress, the indeterminate loading dialog is replaced by a
        // progress dialog on the UI thread.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 24,
                p -> runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(p);
                }), (result, error) -> {
                    dismissLoadingDialog();
                    // A null or false result counts as failure and shows the refresh error with
                    // the returned error.
                    if (result != null && result) {
                        OrderRecord orderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(this.orderRecord.orderId);
                        // If the order is missing after the sync, the old record and the current
                        // display are kept.
                        if (orderRecord != null) {
                            this.orderRecord = orderRecord;
                            bindOrderInfo();
                        }
                    } else {
                        ToastUtils.showErrorWithTag(self(), getString(R.string.msg_error_refresh_data_failed), error);
                    }
                });
    }

    /**
     * Builds the rows for in-system orders off the main thread: an optional send title plus sent
     * items, then a note title plus notes. It then replaces the adapter's items in the subscriber.
     */
    private void loadSendAndNoteItems() {
        addDisposable(ApiCompose.create(() -> {
            List<Object> items = new ArrayList<>();
            // The send section appears only when there is at least one sent item. Sorting reorders
            // the record's own list in place.
            if (orderRecord.getItemSend() != null && orderRecord.getItemSend().size() > 0) {
                items.add(new CenterTitle(getString(R.string.send_goods)));

                Collections.sort(orderRecord.getItemSend(), new ItemSend.SortComparator()); //  订单条目排序
                items.addAll(orderRecord.getItemSend());
            }
            List<ItemNote> itemNotes = orderRecord.getItemNote();
            // A non-null but empty note list still adds the note title with no notes under it.
            if (itemNotes != null) {
                Collections.sort(itemNotes, new ItemNote.MidComparator());
                items.add(new CenterTitle(getString(R.string.s_order_note), false, false));
                // The offset is the number of rows before the first note. For example, a send
                // title, two sent items and the note title give 4.
                noteAdapter.setOffset(items.size()); // 要设置一下位置偏移
                items.addAll(itemNotes);
            }
            return items;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    itemAdapter.setItems(items);
                }, err -> ToastUtils.showError(self(), err)));
    }

    /**
     * Same pattern as loadSendAndNoteItems, but the second section is the sorted goods list, used
     * for mini-program and outsourcing orders.
     */
    private void loadSortedItems() {
        Long mchId = subShopInfo.mch_id;
        String aid = memberCard.getAid();
        addDisposable(ApiCompose.create(() -> {
            List<Object> items = new ArrayList<>();
            if (orderRecord.getItemSend() != null && orderRecord.getItemSend().size() > 0) {
                items.add(new CenterTitle(getString(R.string.send_goods)));

                Collections.sort(orderRecord.getItemSend(), new ItemSend.SortComparator()); //  订单条目排序
                items.addAll(orderRecord.getItemSend());
            }
            List<GoodsSort> sortList = orderRecord.getSortedList();
            if (sortList != null) {
                // The comparator is built from the list it sorts, and the list is sorted in place
                // on the record.
                Collections.sort(sortList, GoodsSort.getOrderComparator(sortList));

                // The section title depends on order type. Any other type gets no title, so the
                // sort rows then start right after the sent items.
                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()) {
                    items.add(new CenterTitle(getString(R.string.s_order_note), true, false));
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {
                    items.add(new CenterTitle(getString(R.string.title_deliver_goods)));
                }
                sortAdapter.setOffset(items.size()); // 要设置一下位置偏移
                // Type and status are set again here because the record may have been replaced by
                // reloadOrder since the adapter was created.
                sortAdapter.setOrderType(orderRecord.getOrderType());
                sortAdapter.setProcessStatus(orderRecord.getOrderStatus());
                items.addAll(sortList);
            }
            return items;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    itemAdapter.setItems(items);
                }, err -> ToastUtils.showError(self(), err)));
    }

    /**
     * Current order being shown. reloadOrder replaces it with a fresh copy from the database.
     */
    private OrderRecord orderRecord;
    private TextView untreatedHintText;

    /**
     * Fills the header from orderRecord and then picks which list loader to run. It runs once on
     * create and again after every successful reload.
     */
    private void bindOrderInfo() {
        // FLOOR rounding with at most two decimals. For example, 1234.567 is shown as 1,234.56,
        // never rounded up.
        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);

        List<IconAndTextLabel> labels = new ArrayList<>();

        // Only the untreated and processed statuses get a badge. Any other status shows an empty
        // badge list.
        if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.bg_with_font_and_color, getString(R.string.s_to_be_processed)));
        } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.AlreadyProcessed.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.bg_with_font_and_color_gray, getString(R.string.s_processed)));
        }

        // The shown count is the number of notes, except for mini-program and outsourcing orders,
        // where it is the number of sorted entries. A null list counts as 0.
        int recordCount = 0;
        if (orderRecord.getItemNote() == null) {
            recordCount = 0;
        } else {
            recordCount = orderRecord.getItemNote().size();
        }
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue())) {
            if (orderRecord.getSortedList() == null) {
                recordCount = 0;
            } else {
                recordCount = orderRecord.getSortedList().size();
            }
        }

        orderNoText.setText(orderRecord.getOrderNo());
        finishTimeText.setText(getString(R.string.full_time_text,
                DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), orderRecord.finishTime)));
        labelAdapter.setItems(labels);
        nameText.setText(orderRecord.name);
        quantityText.setText(getString(R.string.s_product_count, String.valueOf(recordCount)));
        // Prices are shown only for priced mini-program orders. Every other type hides both price
        // lines.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()) { // 小程序计价

            int totalFee = 0;
            int payTotal = 0;
            if (orderRecord.getSortedList() != null) {
                for (GoodsSort sort : orderRecord.getSortedList()) {
                    int upriceX = sort.getUpriceX();
                    double orderNetX = OrderDisplayHelper.roundWeightDown(sort.unit, sort.getOrderNetX());
                    // Compound assignment to an int truncates the running sum, not each product.
                    // For example, two entries of 250 × 1.23 give (int)307.5 = 307, then (int)(307
                    // + 307.5) = 614.
                    totalFee += upriceX * orderNetX;
                    double actualNetX = OrderDisplayHelper.roundWeightDown(sort.unit, sort.getActualNetX());
                    payTotal += upriceX * actualNetX;
                }
            }

            priceText.setVisibility(View.VISIBLE);
            // The sums are in hundredths, so 614 is formatted as 6.14 before being put into the
            // price strings.
            String realFeeStr = getString(R.string.lucky_quantity, format.format(totalFee / 100.0));
            String content = getString(R.string.price_text, realFeeStr);
            SpannableString spannableString = new SpannableString(content);
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorMainRed));
            // Red colouring starts where the formatted amount appears in the full text and runs to
            // its end.
            int startIndex = content.indexOf(realFeeStr);
            spannableString.setSpan(span, startIndex, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            priceText.setText(spannableString);

            // The paid amount uses actual net weight and is shown only once the order is
            // processed.
            if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.AlreadyProcessed.getValue()) {
                paidPriceText.setVisibility(View.VISIBLE);
                String totalT = getString(R.string.lucky_quantity, format.format(payTotal / 100.0));
                String payText = getString(R.string.pay_text, totalT);
                SpannableString paidSpannable = new SpannableString(payText);
                ForegroundColorSpan paidSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorMainRed));
                int paidStartIndex = payText.indexOf(totalT);
                paidSpannable.setSpan(paidSpan, paidStartIndex, paidSpannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                paidPriceText.setText(paidSpannable);
            } else {
                paidPriceText.setVisibility(View.GONE);
            }

        } else {
            priceText.setVisibility(View.GONE);
            paidPriceText.setVisibility(View.GONE);
        }

        // Without customer info, the phone text is left as it was and is not cleared.
        if (orderRecord.getCustomerInfoX() != null) {
            phoneText.setText(orderRecord.getCustomerInfoX().telephone1);
        }
        // Type and mode texts are set only for the listed order types. Other types keep whatever
        // text the view already had.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()) {
            typeHintText.setText(R.string.s_mini_pro);
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue() ||
                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {
            typeHintText.setText(R.string.s_keys);
        }

        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()) {
            modeText.setText(R.string.s_by_quantity);
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {
            modeText.setText(R.string.s_by_station);
        }

        // INVISIBLE rather than GONE keeps the mode text's space in the layout when sorted mode is
        // off.
        modeText.setVisibility(orderRecord.getSortedModeX() ? View.VISIBLE : View.INVISIBLE);

        if (TextUtils.isEmpty(orderRecord.getNote())) {
            noteLayout.setVisibility(View.GONE);
        } else {
            noteLayout.setVisibility(View.VISIBLE);
            noteText.setText(orderRecord.getNote());
        }

        // Statuses other than untreated or processed leave the hint's visibility unchanged.
        if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue()) {
            untreatedHintText.setVisibility(View.VISIBLE);
        } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.AlreadyProcessed.getValue()) {
            untreatedHintText.setVisibility(View.GONE);
        }

        // Order types outside these four leave the list rows as they were.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue() ||
                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()) {
            loadSortedItems(); // 网店订单，都是以分拣列表展示
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()) {
            loadSendAndNoteItems(); // 展示订单条目列表
        }
    }

    /**
     * The record is handed over through LocalIntent instead of as an extra, and onCreate reads it
     * with the same key.
     */
    public static void launch(Context context, OrderRecord orderRecord) {
        LocalIntent localIntent = new LocalIntent(context, NetworkOrderDetailActivity.class);
        localIntent.putLocal(ORDER_RECORD_KEY, orderRecord);
        context.startActivity(localIntent);
    }

    /**
     * Creates a new sort order on the server from this order's sorted list, then marks this order
     * processed. It needs the opener's consumption detail, found by the order's pid, and a
     * non-empty username on it.
     */
    private void createSortOrder(OrderRecord orderRecord, View clickedView) {

        ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);
        // Without a local consumption detail for the pid, nothing is created and an error toast is
        // shown.
        if (consumptionDetail == null) {
            ToastUtils.show("\u5f00\u5355\u4eba\u4fe1\u606f\u5f02\u5e38");
            return;
        }
        // With an empty username, this call only offers to complete the customer info. No order is
        // created, so the user has to tap the hint again afterwards.
        if (TextUtils.isEmpty(consumptionDetail.getUsername())) { // 开单人昵称为空，需要完善信息

            final String tag = ConfirmDialog.TAG;
            ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.s_complete_customer_info));
            dialog.setResultCallback(result -> {
                if (result) {
                    // The detail is prefilled with the order's name, and with the customer's phone
                    // only if no mobile is set, before the edit screen opens.
                    consumptionDetail.username = orderRecord.name;
                    if (TextUtils.isEmpty(consumptionDetail.mobile)) {
                        consumptionDetail.mobile = orderRecord.getCustomerInfoX() != null ? orderRecord.getCustomerInfoX().telephone1 : null;
                    }
                    MemberCardUserInfoActivity.start(this, consumptionDetail);
                }
            });
            dialog.show(getSupportFragmentManager(), tag);
            return;
        }



        DCreateOrderMchMixParam param = buildCreateOrderParam(orderRecord, consumptionDetail.getUsername(), consumptionDetail.getMobile());

        showEmptyMessage((CharSequence) getString(R.string.creating_orders));
        // The tapped view stays disabled until the request ends, which blocks repeated taps from
        // sending duplicate create requests.
        clickedView.setEnabled(false);
        addDisposable(IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    clickedView.setEnabled(true);

                    // After the sort order exists, the status change is queued through
                    // ContinuousInterface with the value 3 rather than called directly.
                    List<ContinuousInterface> params = new ArrayList<>();

                    // The status change marks this order processed and adds a sent item pointing
                    // at the new sort order, using the request parameters and the response ids.
                    OrderStatusModifyParam statusModifyParam = buildStatusModifyParam(param, response, orderRecord);
                    OrderStatusModifyCIParam orderStatusModifyCIParam = new OrderStatusModifyCIParam(statusModifyParam);
                    orderStatusModifyCIParam.aid = orderRecord.aid;
                    orderStatusModifyCIParam.mchId = String.valueOf(orderRecord.mchId);
                    params.add(new ContinuousInterface(ContinuousInterface.InterfaceType.OrderStatusModify, orderStatusModifyCIParam, 3));


                    ContinuousInterface.doCI(params, (interfaceParam, error) -> {
                        // Only a successful status change posts the event that makes this screen
                        // reload itself. Other results post nothing.
                        if (interfaceParam.getType() == ContinuousInterface.InterfaceType.OrderStatusModify && error == null) {
                            RxBus.getInstance().post(EventId.MSG_ID_NETWORK_ORDER_CREATE_SORT_ORDER_SUCCESS, (Object) null);
                        }

                    });



                    clickedView.setEnabled(true);

                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.order_created_success));

                    // The success toast and the billing event are issued as soon as the order
                    // exists, without waiting for the status change.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);

                }, err -> {

                    // On failure the view is re-enabled, and the error is shown with the failure
                    // text.
                    clickedView.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.failed_to_create_order), err);

                }));


    }

    /**
     * Builds the request for a new sort order that is already in force and has zero price. It
     * copies ids and notes from the source order and uses the opener's name and mobile as the
     * customer.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(OrderRecord orderRecord, String userName, String mobile) {

        // 步骤一，新建订单
        String cid = PlatformPreference.INSTANCE.getUserId();
        long currentTime = DateUtils.getCurrentTime();

        // note2 records who opened the order. Shopkeepers get a fixed code, clerks get
        // "name/employeeId", and other clerk types leave it unset.
        String type = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0d;
        param.note1 = orderRecord.note1;

        if (type.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (type.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = accountItem.name + "/" + accountItem.employeeId;
        }
        param.note = orderRecord.note;
        param.name = userName; // 使用开单人昵称
        param.branchId = orderRecord.branchId;
        param.uid = orderRecord.getUid();
        param.pid = orderRecord.getPid();
        param.aid = orderRecord.getAid();
        // Time and sign are computed before cid is derived from the stored user id, and both
        // happen before the sorted entries copy common fields from param.
        param.calcTimeAndSign(this);
        param.cid = param.calCid(cid);
        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.customerInfo = orderRecord.getCustomerInfoX();
        // The customer info returned by the record gets the opener's nickname and phone written
        // into it before it is sent.
        if (param.customerInfo != null) {
            param.customerInfo.nickname = userName;
            param.customerInfo.telephone1 = mobile;
        }

        param.finishTime = currentTime;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime = orderRecord.getDeliveryTimeX();

        // The sort order reuses the record's own sorted list. Each entry is stamped with the
        // opener's name as pidName and note1, and with fields copied from the finished param.
        param.sortedList = orderRecord.getSortedList();
        if (param.sortedList != null) {
            for (GoodsSort goodsSort : param.sortedList) {
                goodsSort.pidName = goodsSort.note1 = param.name;
                goodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
            }
        }

        // Sorted mode off and zero print count are fixed for orders created here.
        param.sortedMode = false;
        param.printNum = 0;

        return param;
    }

    /**
     * Builds a status change for exactly one order, the source order. It is set to processed, and
     * its sent items are the new order's entry followed by any existing ones.
     */
    private OrderStatusModifyParam buildStatusModifyParam(DCreateOrderMchMixParam param, CreateorderMinusResponse response, OrderRecord orderRecord) {
        OrderStatusModifyParam orderStatusModifyParam = new OrderStatusModifyParam();
        orderStatusModifyParam.data = new ArrayList<>();
        OrderStatusModifyParam.OrderIdStatus status = new OrderStatusModifyParam.OrderIdStatus();
        status.status = CreateOrderMinusMchParam.ProcessedOrderStatus.AlreadyProcessed.getValue(); // 设置为已处理
        status.order_id = orderRecord.orderId;

        status.itemSend = new ArrayList<>();
        ItemSend itemSend = new ItemSend();
        itemSend.name = param.name;
        // The new order's numeric id goes into price, so response.oid must be a decimal integer.
        // The list click handler later reads it back as an order id.
        itemSend.price = Integer.parseInt(response.oid);
        // count carries the creation time taken from param.finishTime, narrowed to int.
        itemSend.count = param.finishTime.intValue();
        // The note shows the new order's number and serial through a formatted string resource.
        itemSend.note = getString(R.string.new_sort_order_text, response.orderNo, String.valueOf(response.serial));
        status.itemSend.add(itemSend);
        if (orderRecord.getItemSend() != null) {
            status.itemSend.addAll(orderRecord.getItemSend());
        }

        orderStatusModifyParam.data.add(status);

        return orderStatusModifyParam;
    }

    /**
     * Handles the toolbar, header and row buttons. Row adapters and the card info view are given
     * this method as their click handler.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.phone: {
                // Dialling happens only when customer info exists and has a non-empty telephone1.
                if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().telephone1)) {
                    dialPhone(orderRecord.getCustomerInfoX().telephone1);
                }
                break;
            }
            case R.id.sort_search: {
                NetworkSortSearchActivity.launch(this, orderRecord, orderRecord.getSortedList());
                break;
            }
            // Works only in sorted mode. It groups the sorted entries by gid, then opens the
            // pre-purchase form for the tapped row's goods.
            case R.id.go_prepurchase_page: {
                if (orderRecord.getSortedModeX()) {
                    ArrayMap<Integer, List<GoodsSort>> arrayMap = new ArrayMap<>();
                    if (orderRecord.getSortedList() != null) {
                        for (GoodsSort sort : orderRecord.getSortedList()) {
                            List<GoodsSort> asaList = arrayMap.get(sort.gid);
                            if (asaList == null) {
                                asaList = new ArrayList<>();
                                arrayMap.put(sort.gid, asaList);
                            }
                            asaList.add(sort);
                        }
                    }

                    // The tapped view's tag is expected to be the row's ItemNote, and its gid
                    // chooses which group is used.
                    ItemNote itemNote = (ItemNote) view.getTag();
                    PurchaseFormItem formItem = new PrePurchaseFormItem();
                    formItem.unit = itemNote.unit;
                    formItem.sortList = arrayMap.get(itemNote.gid);

                    int total = 0;
                    if (formItem.sortList != null) {
                        Collections.sort(formItem.sortList, GoodsSort.getOrderComparator(formItem.sortList));
                        for (GoodsSort sort : formItem.sortList) {
                            // The int total truncates as the running sum grows. For example, nets
                            // of 2.5 and 3.0 give (int)2.5 = 2, then (int)(2 + 3.0) = 5.
                            total += sort.getOrderNetX();
                        }
                    }
                    formItem.billingOrderNet = total;
                    PrePurchaseFormDetailActivity.start(this, formItem);
                }
                break;
            }
            case R.id.message_card_info: {

                // A missing consumption detail shows an error. Billing-role users get no card
                // detail screen.
                ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(this.orderRecord.getPid(), new WhereCondition[0]);
                if (consumptionDetail == null) {
                    ToastUtils.show("\u5f00\u5355\u4eba\u4fe1\u606f\u5f02\u5e38");
                    return;
                }

                if (PlatformPreference.INSTANCE.isBillingRole()) {
                    return;
                }
                CardInfoDetailActivity.start(this, consumptionDetail);
                break;
            }
            case R.id.untreated_hint: {
                // The hint acts only while the order is untreated. Priced mini-program orders ask
                // for confirmation and then create a sort order. All other types go to sort
                // billing.
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue()) { // 未处理
                    if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()) { // 小程序计价订单
                        final String tag = ConfirmDialog.TAG;
                        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.s_sort_order_confirm_hint));
                        dialog.setResultCallback(result -> {
                            if (result) {
                                createSortOrder(orderRecord, view);
                            }
                        });
                        dialog.show(getSupportFragmentManager(), tag);
                        break;
                    }
                    openSortBilling();
                    break;
                }
            }
        }
    }

    /**
     * 对于一般情况的分拣按品种开单，以及小程序计价订单以外的情况
     */
    private void openSortBilling() {
        // In-system orders open the purchase sort page. Every other type is passed to the sort
        // billing list with options copied from this order.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()) {
            PurchaseOrderSortListActivity.openSortPage(this, orderRecord);
        } else {
            SortBillingParam param = new SortBillingParam(getClassName());
            // The delivery time is passed only when both the delivery time object and its time2
            // value exist.
            if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                param.deliveryTime = orderRecord.getDeliveryTimeX().time2;
            }
            param.reverse = true;
            param.sortedListConvertGoods = true;
            param.addGoods = true;

            // Copying original values is turned on only for outsourcing orders in sorted mode.
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue() && orderRecord.getSortedModeX()) { // 外包按站点、按品种入库
                param.copyOriginalValue = true;
            }
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {
                param.orderTag = CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue();
            }
            param.orderPid = orderRecord.pid;
            param.orderBranchId = orderRecord.branchId;

            // 要传递分拣列表
            param.orderRecord = orderRecord;
            param.sortedList = orderRecord.getSortedList();          //传递的分拣列表，以订单计价为数据源

            param.sortedMode = orderRecord.getSortedModeX();
            SortBillingListActivity.start(this, param);
        }
    }

    /**
     * ACTION_DIAL opens the dialler with the number filled in but does not place the call.
     */
    public void dialPhone(String telephone) {
        Intent tel = new Intent(Intent.ACTION_DIAL);
        tel.setData(Uri.parse("tel:" + telephone));
        startActivity(tel);
    }

    private void bindItemViews(View itemHeader) {
        labelList = itemHeader.findViewById(R.id.label_list);
        // Labels are laid out in one horizontal row inside the header.
        labelList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        labelList.setAdapter(labelAdapter);

        orderNoText = itemHeader.findViewById(R.id.order_no);
        finishTimeText = itemHeader.findViewById(R.id.finish_time);
        View cardInfoView = itemHeader.findViewById(R.id.message_card_info);
        nameText = itemHeader.findViewById(R.id.name);
        phoneText = itemHeader.findViewById(R.id.phone_number);
        typeHintText = itemHeader.findViewById(R.id.type_hint);
        modeText = itemHeader.findViewById(R.id.mode);
        quantityText = itemHeader.findViewById(R.id.quantity);
        priceText = itemHeader.findViewById(R.id.price);
        paidPriceText = itemHeader.findViewById(R.id.paid_price);
        noteLayout = itemHeader.findViewById(R.id.note_layout);
        noteText = itemHeader.findViewById(R.id.note);

        // The card info view lives in the header rather than the activity layout, so its click
        // listener is attached here and routed to onClick.
        cardInfoView.setOnClickListener(this::onClick);
    }

}
