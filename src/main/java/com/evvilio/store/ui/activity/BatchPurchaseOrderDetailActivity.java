/*
 * Shows one order's details from the local database and lets the user act on it and on its goods
 * sorts. onCreate reads a PageParam, builds the views, subscribes to bus events, then calls
 * loadOrder. loadOrder rereads the OrderRecord off the main thread and calls bindOrderData.
 * bindOrderData fills the header and calls loadSortsAndRefresh, which builds the sort list and
 * print lines; sortGoodsBy then orders the list into the main adapter. The methods share
 * orderRecord, sortList, targetUnit and sortType. Bus events and finished server requests feed
 * back into loadOrder, either directly or through refreshOrderState, which syncs with the server
 * first.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.lorvinix.library.flowlayout.FlowItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PriceAdjustmentParam;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.SalesItem;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.pp.SortInputDP;
import com.evvilio.zennedor.ui.activity.CardInfoDetailActivity;
import com.evvilio.zennedor.ui.activity.ModifySortOrderInfoActivity;
import com.evvilio.zennedor.ui.activity.OrderOperationRecordActivity;
import com.evvilio.zennedor.ui.activity.QuickBillingReplaceSortActivity;
import com.evvilio.zennedor.ui.activity.ScanCodeReceivePaymentActivity;
import com.evvilio.zennedor.ui.activity.SortOperationRecordActivity;
import com.evvilio.zennedor.ui.activity.SortSearchActivity;
import com.evvilio.zennedor.ui.adapter.GoodsSortAdapter10;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.TextItemDelegate;
import com.evvilio.common.model.enums.CreaseAction;
import com.evvilio.common.model.enums.ModifyEnable;
import com.evvilio.common.model.enums.PieceMode;
import com.evvilio.common.order.ConsumptionOrderParam;
import com.evvilio.common.order.OrderTextBundle;
import com.evvilio.common.order.PageParam;
import com.evvilio.common.order.PrePurchaseParam;
import com.evvilio.common.order.SortIncreaseDecreaseDialogDP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PayWithAuthCodeParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsSummary;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;
import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.order.print.SortOrderUtil;
import app.config.AppConstants;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DamagedPoultryInputDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.PoultryDamagedInputDialog;
import app.ui.dialog.PriceAdjustDialog;
import app.ui.dialog.PriceAdjustmentDialog2;
import app.ui.dialog.SortIncreaseDecreaseDialog;
import app.ui.dialog.SortInputDialog;
import app.util.DensityUtils;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.RegexUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * One onClick handles the header, the action buttons and every row action from GoodsSortAdapter10,
 * switching on the view id. Row actions find their GoodsSort or SalesItem in the view's tag, and
 * most server calls receive the clicked view so it can be disabled while they run.
 */
public class BatchPurchaseOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 排序方式
     */
    private String sortType;


    /**
     * Amounts are in cents and are divided by 100 when formatted. bindOrderData assigns a field
     * only when a matching ItemSend entry exists, so a field keeps its previous value, or 0 on the
     * first bind, when the entry is absent.
     */
    private int receivablePrice = 0; // 应收金额
    private int receivedPrice = 0; // 实收金额
    private int debtPrice = 0; // 应收欠款
    private int grossMarginPrice = 0; // 毛利金额

    /**
     * activityBrief and subShopInfo come from PlatformPreference once in onCreate. orderRecord
     * starts as the record passed in the PageParam and is replaced by the database copy each time
     * loadOrder finds one.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private OrderRecord orderRecord;
    private PageParam pageParam;

    private View titleBarView;
    private TextView titleText;
    /**
     * Bound to the title bar's right view. bindOrderData shows it only for an invalid batch
     * purchase order and hides the expand arrow in that case.
     */
    private TextView recoverOrderButton; // 恢复按钮
    private ImageView expandArrow; // 展开右下角可以编辑的按钮
    /**
     * A height greater than 0 is the test used in bindOrderData and onClick for "container is
     * open"; in those places toggleViewVisibility is called only when that test holds, so it
     * closes the container.
     */
    private LinearLayout buttonContainer; // 被展开/隐藏的按钮容器
    private TextView goodsListButton; // 商品列表按钮

    private RecyclerView goodsRecyclerView;

    // 以下为列表头部
    private TextView orderNoText;
    private TextView subAppIdText; // 下单账号，当sub_appid不为空的时候显示
    private TextView finishTimeText; // 完成时间
    private TextView nameText;
    private TextView deliveryTimeText; // 送货日期为今日或明日时显示
    private TextView goodsCountText;
    private ImageView searchImage;
    private ImageView sortImage;
    private TextView noteText; // 订单备注
    private TextView firstAmountText; // 应收
    private TextView receivedText; // 实收
    private TextView debtText; // 单据欠款
    private TextView deliveryDateText;
    private TextView cancelOrderButton; // 取消SortOrder
    private View operationRecordView; // 操作记录
    private TextView grossMarginText; // 毛利
    private TextView grossMarginRateText; // 毛利率

    private TextView summaryText;
    private RecyclerView labelRecyclerView;


    /**
     * Each value is set in loadSortsAndRefresh and replaced by the sorted result of sortGoodsBy.
     * Search, price adjustment, refreshButtons and buildPmData all read this current list rather
     * than orderRecord.getSortedList().
     */
    private List<GoodsSort> sortList; // 售货列表
    private GoodsSortAdapter10 goodsAdapter; // 售货列表adapter
    private MultiTypeAdapter labelAdapter; // 订单标签列表 adapter
    /**
     * stringAdapter shows the print-line strings in the header's remaining-label list. mainAdapter
     * holds the header view plus the GoodsSort rows.
     */
    private MultiTypeAdapter stringAdapter;
    private MultiTypeAdapter mainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The PageParam travels as a local object under "key_page_param", the same key start()
        // uses. When it is missing, setup stops before setContentView, so no view field is ever
        // assigned.
        LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (PageParam) localIntent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = pageParam.orderRecord;

        // Kind's describe string is the fallback when no sort order has been cached yet.
        sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());

        // Order matters here. initViews reads orderRecord.orderType to choose its buttons, and
        // loadOrder ends in bindOrderData, which writes to the header views. Both therefore need
        // the record set above and the views built before loadOrder runs as LocalTodo's callback.
        setContentView(R.layout.activity_batch_purchase_order_detail);
        initViews();
        registerEvents();
        LocalTodo.loadAndCheckout(this, () -> {
            loadOrder();
        });
    }

    /**
     * Only defers to the superclass. The new intent is not stored, so the current pageParam and
     * orderRecord stay in use.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    private void initViews() {
        titleBarView = findViewById(R.id.title_bar_layout);
        titleText = findViewById(R.id.title_text);
        recoverOrderButton = findViewById(R.id.right);
        expandArrow = findViewById(R.id.expand_button);
        buttonContainer = findViewById(R.id.button_container);
        goodsListButton = findViewById(R.id.goods_list_button);

        // The summary button opens the print-unit chooser, then prints through printOrder with the
        // chosen unit.
        setDebouncedClickById(R.id.summary, this::onClick);

        // 初始化其他按钮
        List<TextAndId> buttons = new ArrayList<>();
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
            buttons.add(new TextAndId(R.string.btn_add_order, R.id.batch_add_additional_goods));
            buttons.add(new TextAndId(R.string.modify_bill_info, R.id.order_info));
            buttons.add(new TextAndId(R.string.print_photo, R.id.share_order_as_image));
            buttons.add(new TextAndId(R.string.generate_excel, R.id.share_order_as_excel));
            buttons.add(new TextAndId(R.string.cancel_bill_order, R.id.cancel_order));
            buttons.add(new TextAndId(R.string.invalid_bill_order, R.id.invalid_order));
        }
        // Each button is inflated without being attached, given the id that onClick switches on,
        // and then added to the container. Buttons whose id matches one of the fields below are
        // kept so they can be enabled or disabled later.
        for (TextAndId button : buttons) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_text_button, buttonContainer, false);
            textView.setText(button.text);
            textView.setId(button.id);
            buttonContainer.addView(textView);
            if (R.id.add_additional_goods == button.id) {
                addGoodsButton = textView;
            } else if (R.id.batch_delete_goods == button.id) {
                deleteGoodsButton = textView;
            } else if (R.id.order_info == button.id) {
                editSortOrderButton = textView;
            } else if (R.id.invalid_order == button.id) {
                invalidOrderButton = textView;
            } else if (R.id.share_order_as_image == button.id) {
                printImageButton = textView;
            } else if (R.id.share_order_as_excel == button.id) {
                exportExcelButton = textView;
            } else if (R.id.cancel_order == button.id) {
                cancelOrderButton = textView;
            }
        }


        // 设置货物列表
        initGoodsList();

    }

    /**
     * Each of these stays null unless initViews created a button with the matching id, which is
     * why refreshButtons checks for null before touching them.
     */
    private TextView addGoodsButton;
    private TextView deleteGoodsButton; // 批量删除
    private TextView editSortOrderButton; // 修改订单
    private TextView invalidOrderButton; // 作废
    private TextView printImageButton; // 图片
    private TextView exportExcelButton; // 生成excel
    private TextView exportButton;


    /**
     * Wires the goods list. mainAdapter carries the header as a header view, and
     * GoodsSortAdapter10 renders each GoodsSort row and sends row clicks to this activity's
     * onClick. The swipe listener lets rows open their side menus.
     */
    private void initGoodsList() {
        goodsRecyclerView = findViewById(R.id.goods_list);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        mainAdapter = new MultiTypeAdapter();
        // 列表头部
        View contentView = LayoutInflater.from(this).inflate(R.layout.list_header_fenxiao_order_detail, goodsRecyclerView, false);
        mainAdapter.addHeaderView(contentView);

        goodsAdapter = new GoodsSortAdapter10(0, activityBrief, this::onClick);
        mainAdapter.register(GoodsSort.class, goodsAdapter);

        // 侧滑菜单
        goodsRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        goodsRecyclerView.setAdapter(mainAdapter);
        // Header fields can only be looked up after the header layout is inflated, so this call
        // comes last.
        initHeaderViews(contentView);
    }

    private void initHeaderViews(View header) {
        orderNoText = header.findViewById(R.id.order_no);
        subAppIdText = header.findViewById(R.id.sub_app_id);
        finishTimeText = header.findViewById(R.id.finish_time);
        nameText = header.findViewById(R.id.customer_name);
        View customerInfoView = header.findViewById(R.id.customer_info_layout);
        deliveryTimeText = header.findViewById(R.id.delivery_time);
        goodsCountText = header.findViewById(R.id.goods_count);
        searchImage = header.findViewById(R.id.search_image);
        sortImage = header.findViewById(R.id.sort_image);
        noteText = header.findViewById(R.id.order_note);
        firstAmountText = header.findViewById(R.id.first_amount);
        operationRecordView = header.findViewById(R.id.order_operation_record);
        grossMarginText = header.findViewById(R.id.gross_margin);
        grossMarginRateText = header.findViewById(R.id.gross_margin_rate);
        receivedText = header.findViewById(R.id.received_amount);
        debtText = header.findViewById(R.id.debt_amount);
        deliveryDateText = header.findViewById(R.id.delivery_date);
        // Customer info and operation record clicks reach the same onClick switch as the buttons.
        customerInfoView.setOnClickListener(this::onClick);
        operationRecordView.setOnClickListener(this::onClick);
        summaryText = header.findViewById(R.id.summary_text);
        labelRecyclerView = header.findViewById(R.id.order_label_list);
        // Status labels scroll horizontally in a single row, unlike the print-line list set up in
        // initLabelList.
        labelRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        labelRecyclerView.setAdapter(labelAdapter);
        initLabelList(header);
    }


    /**
     * The database read and the print-unit lookup run off the main thread; the subscriber then
     * runs on the main thread, assuming rxIoSchedulerHelper splits the threads that way. A null
     * record from the database keeps the current orderRecord. Many bus events call this for a
     * local-only reload.
     */
    private void loadOrder() {
        addDisposable(ApiCompose.create(() -> {
                    OrderRecord orderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(this.orderRecord.getOrderId());
                    String printUnit = UnitUtils.getPrintUnit(activityBrief, this.orderRecord.getPid());
                    // LocalPair carries both results across the thread switch. The casts below
                    // undo its untyped fields.
                    return new LocalPair<>(orderRecord, printUnit);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(pair -> {
                    if (pair.first != null) {
                        orderRecord = (OrderRecord) pair.first;
                    }
                    targetUnit = (String) pair.second;
                    // The adapter is given the print unit so rows can show quantities in it. The
                    // same value later goes to the edit dialog and to changePrice.
                    if (null != goodsAdapter) goodsAdapter.setCustomUnit(targetUnit);

                    bindOrderData();
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                }));
    }

    private String targetUnit;

    /**
     * Every subscription is tied to the DESTROY event, so it ends with the activity. Events that
     * may reflect server-side changes call refreshOrderState, which syncs and then reloads. Events
     * for local edits only call loadOrder.
     */
    private void registerEvents() {

        // 修改订单，强制同步单据
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext((event) -> {
                    refreshOrderState();
                }).build();
        // 作废成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext((event) -> {
                    // Only a true payload triggers a sync. invalidateOrder and recoverOrder in
                    // this class post false and then finish, so their own events do not start a
                    // refresh here.
                    Object o = event.getPayload();
                    if (o instanceof Boolean) {
                        Boolean isFinish = (Boolean) o;
                        if (isFinish) {
                            refreshOrderState();
                        }
                    }
                }).build();
        // 恢复成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECOVER_ORDER_SUCCESS)
                .setOnNext((event) -> {
                    Object o = event.getPayload();
                    if (o instanceof Boolean) {
                        Boolean isFinish = (Boolean) o;
                        if (isFinish) {
                            refreshOrderState();
                        }
                    }

                }).build();

        // 强制同步订单
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SORT_SYNC_SUCCESS)
                .setOnNext((event) -> {
                    refreshOrderState();
                }).build();


        // 收款成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS)
                .setOnNext((event) -> {
                    refreshOrderState();
                }).build();

        // 修改欠款成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_DEBT_FARWARD)
                .setOnNext((event) -> {
                    refreshOrderState();
                }).build();

        // 修改备注成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext((event) -> {
                    loadOrder();
                }).build();

        // 修改往期欠款成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_PREVIOUS_PERIOD_DEBT_MODIFY_SUCCESS)
                .setOnNext((event) -> {
                    loadOrder();
                }).build();

        // 补单成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADDITIONAL_ORDER_SUCCESS)
                .setOnNext((event) -> {
                    loadOrder();
                }).build();

        // 分类编辑成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS)
                .setOnNext((event) -> {
                    loadOrder();
                }).build();

        // 分类撤销成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CANCEL_SORT_SUCCESS)
                .setOnNext((event) -> {
                    loadOrder();
                }).build();

        // 分类恢复成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECOVER_SORT_SUCCESS)
                .setOnNext((event) -> {
                    loadOrder();
                }).build();

        // 订单状态修改成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ORDER_STATUS_MODIFY_SUCCESS)
                .setOnNext((event) -> {
                    loadOrder();
                }).build();

        // 分类调价成功
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS)
                .setOnNext((event) -> {
                    loadOrder();
                }).build();

        // 发生替换分类
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REPLACE_SORT_SUCCESS)
                .setOnNext((event) -> {
                    refreshOrderState();
                }).build();

        // 发生删除分类
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEL_SORT_SUCCESS)
                .setOnNext((event) -> {
                    loadOrder();
                }).build();

        // 批量添加商品完成
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SORT_ADD_GOODS_SUCCESS)
                .setOnNext((event) -> refreshOrderState()).build();

    }


    /**
     * Builds the sort list and the print lines on an IO thread. If the order has more than 2000
     * records, both lists stay empty; for example, a count of 2500 shows no rows and disables the
     * share buttons. Otherwise sortedList holds every sort, cancelled ones included, while print
     * lines come only from uncancelled sorts.
     */
    private void loadSortsAndRefresh() {
        showLoadingDialog();
        addDisposable(
                DaoHelper.getInstance().loadRecordCount(orderRecord.getOrderId())
                        .map(aLong -> {

                            List<GoodsSort> sortedList = new ArrayList<>();
                            List<String> printList = new ArrayList<>();
                            if (aLong <= 2000L) {
                                if (orderRecord.getSortedList() != null)
                                    sortedList.addAll(orderRecord.getSortedList());

                                // Print lines are built only when a merchant id exists and the
                                // activity is in poultry sort, store, supply HK or pork wholesale
                                // distribution mode. In every other case printList stays empty.
                                Long mchId = subShopInfo.mch_id;
                                if (activityBrief != null && mchId != null &&
                                        (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode()
                                                || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode())) {
                                    String printUnit = UnitUtils.getPrintUnit(activityBrief, orderRecord.getPid());
                                    List<GoodsSort> filteredSortedList = new ArrayList<>();
                                    for (GoodsSort gs : sortedList) {
                                        if (gs.getCancelStatusX()) {
                                            continue;
                                        }
                                        filteredSortedList.add(gs);
                                    }

                                    // Piece mode falls back to multi-piece when psfFree does not
                                    // set it. Single-piece mode with poultry sort, store or pork
                                    // wholesale gives one line per sort. Every other case,
                                    // including supply HK in single-piece mode, gives one
                                    // formatted label per merchant summary.
                                    int pieceMode = ActivityBrief.PsfFreeField.getPieceMode(activityBrief.getPsfFree(), PieceMode.MultiPieceMode.getValue());
                                    boolean isSinglePieceMode = PieceMode.SinglePieceMode.getValue().intValue() == pieceMode;
                                    if (isSinglePieceMode && (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode()
                                            || activityBrief.isPorkWholesaleDistributionMode())) {
                                        printList.addAll(SortOrderUtil.buildPrintLines(filteredSortedList, printUnit, activityBrief, mchId));
                                    } else {
                                        List<GoodsSummary> summaries = SortOrderUtil.buildSummaryByMch(filteredSortedList, mchId);
                                        for (GoodsSummary s : summaries) {
                                            printList.add(s.formatLabel(activityBrief.getActivityMode(), printUnit, " "));
                                        }
                                    }
                                }
                            }
                            // ComposeResult carries both lists to the subscriber; first is the
                            // sort list and second holds the print strings.
                            ComposeResult result = new ComposeResult();
                            result.first = sortedList;
                            result.second = printList;
                            return result;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(result -> {
                                    // sortList is first set to the unsorted list. sortGoodsBy then
                                    // sorts it asynchronously and publishes the result to
                                    // mainAdapter. refreshButtons does not wait for that, because
                                    // sorting keeps the size and the button state depends only on
                                    // the size.
                                    stringAdapter.setItems((List) result.second);
                                    sortList = (List) result.first;
                                    // 排序
                                    sortGoodsBy(sortType);
                                    refreshButtons();

                                    dismissLoadingDialog();
                                },
                                (ex) -> {
                                    ToastUtils.showError(this, ex);
                                    dismissLoadingDialog();
                                }));
    }

    /**
     * The share and export buttons are enabled only when at least one sort exists. Cancelled sorts
     * count, even though buildPmData leaves them out of the shared data.
     */
    private void refreshButtons() {
        if (printImageButton != null) {
            printImageButton.setEnabled(sortList != null && sortList.size() > 0);
        }
        if (exportExcelButton != null) {
            exportExcelButton.setEnabled(sortList != null && sortList.size() > 0);
        }
        if (exportButton != null) {
            exportButton.setEnabled(sortList != null && sortList.size() > 0);
        }
    }

    /**
     * Syncs the merchant's data with a window argument of 25 and shows each status message through
     * runOnUiThread, because the status callback is not assumed to arrive on the main thread. Only
     * a non-null true result reloads; null or false shows the sync error with the throwable.
     */
    private void refreshOrderState() {
        SyncHelper.runSyncFlagsWithCallback(this, activityBrief.getAid(), subShopInfo.mch_id, 25, status -> {
                    runOnUiThread(() -> showProgressDialog(status));
                },
                (success, throwable) -> {
                    if (success != null && success) {
                        loadOrder();
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.error_auto_sync_all), throwable);
                    }
                }
        );
    }


    /**
     * Rebinds the whole header from orderRecord: amounts, labels, counts, dates and margins, then
     * button visibility. It ends by rebuilding the sort list, so every reload refreshes the rows
     * as well.
     */
    private void bindOrderData() {

        // The title view is looked up with an id from the org.angmarch.views library resources on
        // every bind, separately from the titleText field set in initViews.
        TextView titleText = findViewById(org.angmarch.views.R.id.title);
        titleText.setText(R.string.order_detail_title);
        summaryText.setText(R.string.order_detail_resume);
        // Entries are matched by name against the ItemSend constants, so unknown names are
        // ignored. If two entries share a name, the last one wins.
        if (orderRecord.getItemSend() != null) {
            for (ItemSend itemSend : orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(itemSend.name)) {
                    receivablePrice = itemSend.price;
                } else if (ItemSend.received.equals(itemSend.name)) {
                    receivedPrice = itemSend.price;
                } else if (ItemSend.debt.equals(itemSend.name)) {
                    debtPrice = itemSend.price;
                } else if (ItemSend.grossMargin.equals(itemSend.name)) {
                    grossMarginPrice = itemSend.price;
                }

            }
        }

        // 初始化界面数据
        DecimalFormat df = new DecimalFormat("#,###.##");
        // FLOOR rounding with optional decimals. For example, 150 cents formats as "1.5", 100
        // cents as "1", and 123456 cents as "1,234.56".
        df.setRoundingMode(RoundingMode.FLOOR);

        // 订单标签
        List<IconAndTextLabel> tags = new ArrayList<>();
        // Batch purchase orders take their status label from SortOrderStatus, TakeEffect or
        // Invalid, plus a consumption label when wxCouponUse is set. Other types take their status
        // from orderType, always get the label_mock_wechat tag, and get a payment label from
        // orderStatus.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {

            if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()) {
                tags.add(new IconAndTextLabel(R.drawable.label_bg_green_small, getString(R.string.order_status_became_effective)));
            } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue()) {
                tags.add(new IconAndTextLabel(R.drawable.label_bg_red_small, getString(R.string.order_status_invalid)));
            }
            if (orderRecord.wxCouponUse) {
                tags.add(new IconAndTextLabel(R.drawable.label_bg_green_small, getString(R.string.erp_consumption)));
            }

        } else {
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
                tags.add(new IconAndTextLabel(R.drawable.label_bg_red_small, getString(R.string.order_status_invalid)));
            } else {
                tags.add(new IconAndTextLabel(R.drawable.label_bg_green_small, getString(R.string.order_status_became_effective)));
            }

            tags.add(new IconAndTextLabel(R.drawable.label_bg_green_small, getString(R.string.label_mock_wechat)));

            // 收款状态标签
            // 已收款
            // 部分收款
            // 未收款
            if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                tags.add(new IconAndTextLabel(R.drawable.label_bg_green_small, getString(R.string.received_money)));
            } else {
                // Partial collection needs receivable mode, unreceived status and 0 < |received| <
                // |receivable|. For example, 3000 received against 10000 receivable is partial,
                // while 0 received falls to the uncollected label.
                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                        && orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()
                        && Math.abs(receivedPrice) > 0 && Math.abs(receivedPrice) < Math.abs(receivablePrice)) {
                    tags.add(new IconAndTextLabel(R.drawable.label_bg_red_small, getString(R.string.partial_collection)));
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                    tags.add(new IconAndTextLabel(R.drawable.label_bg_red_small, getString(R.string.un_collection)));
                }
            }
        }


        // 统计商品种类数与条目数
        List<Integer> gids = new ArrayList<>();
        int goodsCount;
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
            List<GoodsSort> tempGoodsSortList = orderRecord.getSortedList();
            if (tempGoodsSortList != null) {
                for (GoodsSort goodsSort : tempGoodsSortList) {
                    if (!gids.contains(goodsSort.getGid())) {
                        gids.add(goodsSort.getGid());
                    }
                }
            }
            goodsCount = tempGoodsSortList != null ? tempGoodsSortList.size() : 0;
        } else {
            List<ItemNote> itemNoteList = orderRecord.getItemNote();
            if (itemNoteList != null) {
                for (ItemNote itemNote : itemNoteList) {
                    if (!gids.contains(itemNote.getGid())) {
                        gids.add(itemNote.getGid());
                    }
                }
            }
            goodsCount = itemNoteList != null ? itemNoteList.size() : 0;
        }
        int minGoodsCount = gids.size();
        if (!TextUtils.isEmpty(orderRecord.getNote())) {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(orderRecord.getNote());
        } else {
            noteText.setVisibility(View.GONE);
        }


        // Stays 0 when there is no delivery time or time1 is null, and that 0 is what gets
        // formatted into the delivery date text.
        long deliveryTime = 0;
        if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time1 != null) {
            deliveryTime = orderRecord.getDeliveryTimeX().time1.longValue();
        }

        // All three strings use the same template around the cents-to-yuan value, so each can be
        // highlighted by searching for it inside the sentence that contains it.
        String partialPayment = getString(R.string.zb_real_partial_receivable_value, df.format((double) receivablePrice / 100));
        

        String receivedPartialPayment = getString(R.string.zb_real_partial_receivable_value, df.format((double) receivedPrice / 100));



        String debtPartialPayment = getString(R.string.zb_real_partial_receivable_value, df.format((double) debtPrice / 100));

        // A non-empty gzh_appid on the customer info is shown in place of the order number.
        String orderNoText = orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid) ?
                orderRecord.getCustomerInfoX().gzh_appid : orderRecord.getOrderNo();
        this.orderNoText.setText(orderNoText);

        if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().sub_appid)) {
            subAppIdText.setVisibility(View.VISIBLE);
            subAppIdText.setText(orderRecord.getCustomerInfoX().sub_appid);
        } else {
            subAppIdText.setVisibility(View.GONE);
        }
        this.finishTimeText.setText(getString(R.string.finish_time_label, DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), orderRecord.finishTime)));

        // These checks use time2, while the delivery date text uses time1. Today is shown bold in
        // green at 16dp, tomorrow bold in the head_background color, and anything else clears the
        // text.
        if (orderRecord.getDeliveryTimeX() != null && DateUtils.inToday(orderRecord.getDeliveryTimeX().time2)) {
            String tempDate = getString(R.string.title_delivery_date_today);
            SpannableStringBuilder ssb = new SpannableStringBuilder(tempDate);
            ForegroundColorSpan colorSpanToday = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color_green));
            StyleSpan spanToday = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16));
            ssb.setSpan(colorSpanToday, 0, tempDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(spanToday, 0, tempDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(absoluteSizeSpan, 0, tempDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryTimeText.setText(ssb);
        } else if (orderRecord.getDeliveryTimeX() != null && DateUtils.inTomorrow(orderRecord.getDeliveryTimeX().time2)) {
            String tempDate = getString(R.string.title_delivery_date_tomorrow);
            SpannableStringBuilder ssb = new SpannableStringBuilder(tempDate);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.head_background));
            StyleSpan spanTomorrow = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16));
            ssb.setSpan(foregroundColorSpan, 0, tempDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(spanTomorrow, 0, tempDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(absoluteSizeSpan, 0, tempDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryTimeText.setText(ssb);
        } else {
            deliveryTimeText.setText(null);
        }

        labelAdapter.setItems(tags);
        nameText.setText(orderRecord.name);
        goodsCountText.setText(getString(R.string.mch_goods_kind_mark, minGoodsCount, goodsCount));
        // 如果是自定义下单模式则不传入
        if (orderRecord.orderType != CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
            String text1 = getString(R.string.tips_receivable_payment, partialPayment);
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                text1 = getString(R.string.zb_text_orderdial_orderbrief_finished_tip_ordertemplatemode, partialPayment);
            }
            OrderDisplayHelper.setHighlightedText(firstAmountText, text1, partialPayment, true, R.color.text_color_highlight);
        } else {
            firstAmountText.setText(null);
        }
        OrderDisplayHelper.setHighlightedText(receivedText, getString(R.string.tips_real_partial_receivable_value, receivedPartialPayment), receivedPartialPayment, true, R.color.text_color_highlight);
        OrderDisplayHelper.setHighlightedText(debtText, getString(R.string.tips_debt_partial_receivable, debtPartialPayment), debtPartialPayment, true, R.color.text_color_highlight);

        // Gross margin is shown only for orders that are not batch purchase. A non-negative margin
        // gets a "+" prefix and green text, a negative one red text. For example, 1250 cents shows
        // "+12.5" and -300 shows "-3". Only the number is colored, found with indexOf in the full
        // string.
        if (orderRecord.orderType != CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
            String temp = (grossMarginPrice >= 0 ? "+" : "") + df.format((double) grossMarginPrice / 100);
            String grossMargin = getString(R.string.title_gross_margin, temp);
            SpannableString spannableString = new SpannableString(grossMargin);
            ForegroundColorSpan colorSpanToday = new ForegroundColorSpan(ContextCompat.getColor(this,
                    // 毛利大于等于0，绿色，否则，红色
                    grossMarginPrice >= 0 ? R.color.text_color_green : R.color.repayment_of_arrears_text_color));
            int firstPosition = grossMargin.indexOf(temp);
            int length = firstPosition + temp.length();
            spannableString.setSpan(colorSpanToday, grossMargin.indexOf(temp), length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            grossMarginText.setText(spannableString);

            // 毛利百分比
            int price = (int) orderRecord.getPrice();
            int percentPrice = price == 0 ? 0 : (int) MathUtils.multiply2(MathUtils.divide2((double) grossMarginPrice, (double) price), 100.0);
            String percentTemp = (percentPrice >= 0 ? "+" : "") + percentPrice;
            String grossMarginPercent = getString(R.string.gross_margin_rate, percentTemp + "%");
            SpannableString spannableString1 = new SpannableString(grossMarginPercent);
            ForegroundColorSpan colorSpanToday1 = new ForegroundColorSpan(ContextCompat.getColor(this,
                    // 毛利大于等于0，绿色，否则，红色
                    grossMarginPrice >= 0 ? R.color.text_color_green : R.color.repayment_of_arrears_text_color));
            int firstPosition1 = grossMarginPercent.indexOf(percentTemp);
            int length1 = firstPosition1 + percentTemp.length();
            spannableString1.setSpan(colorSpanToday1, grossMarginPercent.indexOf(percentTemp), length1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            grossMarginRateText.setText(spannableString1);
        }
        this.deliveryDateText.setText(getString(R.string.title_delivery_date_when_received,
                DateUtils.format("yyyy-MM-dd", deliveryTime)));


        // For an invalid batch order the expand arrow becomes INVISIBLE, keeping its space, so
        // only the recover button is usable, and an open button container is closed. Cancel is
        // enabled only while wxCouponUse is set, and the goods list button shows only while it is
        // not.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
            if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue()) {
                // 作废订单，只能操作恢复按钮
                expandArrow.setVisibility(View.INVISIBLE);
                recoverOrderButton.setVisibility(View.VISIBLE);

                if (buttonContainer.getHeight() > 0) {
                    toggleViewVisibility(buttonContainer);
                }
            } else {
                expandArrow.setVisibility(View.VISIBLE);
                recoverOrderButton.setVisibility(View.INVISIBLE);
            }
            cancelOrderButton.setEnabled(orderRecord.wxCouponUse);
            goodsListButton.setText(R.string.goods_all_in_order);
            goodsListButton.setVisibility(orderRecord.wxCouponUse ? View.GONE : View.VISIBLE);
        }


        // These four views are hidden after every bind, whatever text was set on them above.
        this.deliveryDateText.setVisibility(View.GONE);
        this.debtText.setVisibility(View.GONE);
        this.receivedText.setVisibility(View.GONE);
        this.operationRecordView.setVisibility(View.GONE);

        // 加载订单下其分类信息
        loadSortsAndRefresh();
    }

    /**
     * Puts the PageParam under the key that onCreate reads back; a caller must pass a param that
     * holds an orderRecord.
     */
    public static void start(Context context, PageParam param) {
        LocalIntent localIntent = new LocalIntent(context, BatchPurchaseOrderDetailActivity.class);
        localIntent.putLocal("key_page_param", param);
        context.startActivity(localIntent);
    }


    @Override
    public void onClick(View v) {
        // Any click first closes an open button container, so a button tap also collapses the
        // menu.
        if (buttonContainer.getHeight() > 0) {
            toggleViewVisibility(buttonContainer);
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.summary:
                UnitUtils.selectPrintUnit(this, activityBrief, orderRecord.getPid(), this::printOrder);


                break;
            // The adapter puts the row's GoodsSort in the tag. Edits are refused when the wepay
            // setting maps to ModifyEnable.UnEnable. Otherwise the dialog's result is passed to
            // SortOrderUtil.updateSortActualNet together with the clicked view.
            case R.id.change_goods_number_decrease: {
                String aid = activityBrief.getAid();
                Object tag = v.getTag();
                if (tag instanceof GoodsSort) {
                    GoodsSort sort = (GoodsSort) tag;
                    if (ModifyEnable.getEnum(activityBrief.getWepay()) == ModifyEnable.UnEnable) {
                        ToastUtils.showResource(R.string.cannot_further_modify);
                        return;
                    }
                    final String fragmentTag = SortIncreaseDecreaseDialog.TAG;
                    SortIncreaseDecreaseDialogDP dp = new SortIncreaseDecreaseDialogDP(sort, CreaseAction.Decrease);
                    SortIncreaseDecreaseDialog dialog = SortIncreaseDecreaseDialog.newInstance(dp);
                    dialog.setCallback((orderIdStr, sid, list) -> SortOrderUtil.updateSortActualNet(this, aid, sort, orderIdStr, sid, list, v));
                    dialog.show(getFragmentManagerCompat(), fragmentTag);
                }
                break;
            }
            case R.id.change_goods_number_increase: {
                String aid = activityBrief.getAid();
                Object tag = v.getTag();
                if (tag instanceof GoodsSort) {
                    GoodsSort sort = (GoodsSort) tag;
                    if (ModifyEnable.getEnum(activityBrief.getWepay()) == ModifyEnable.UnEnable) {
                        ToastUtils.showResource(R.string.cannot_further_modify);
                        return;
                    }
                    final String fragmentTag = SortIncreaseDecreaseDialog.TAG;
                    SortIncreaseDecreaseDialogDP dp = new SortIncreaseDecreaseDialogDP(sort, CreaseAction.Increase);
                    SortIncreaseDecreaseDialog dialog = SortIncreaseDecreaseDialog.newInstance(dp);
                    dialog.setCallback((orderIdStr, sid, list) -> SortOrderUtil.updateSortActualNet(this, aid, sort, orderIdStr, sid, list, v));
                    dialog.show(getFragmentManagerCompat(), fragmentTag);
                }
                break;
            }
            // Refused for consumption orders and for orders of InvalidMode type. It first syncs
            // the last 24 hours, then looks in the freshly stored record for the item note with
            // the same mid, so the dialog edits current data. If none matches, the SalesItem's own
            // note is used.
            case R.id.add_item_note: {//编辑商品备注
                Object tag = v.getTag();
                if (orderRecord.getWxCouponUse()) {
                    ToastUtils.showResource(R.string.erp_consumption_toast_edit_info);
                    return;
                } else if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
                    ToastUtils.showResource(R.string.cannot_further_modify);
                    return;
                }
                if (tag instanceof SalesItem) {
                    SalesItem salesItem = (SalesItem) tag;
                    showEmptyMessage(getString(R.string.loading_data));

                    addDisposable(SyncHelper.syncOrdersWithinHours(
                                    activityBrief.getAid(),
                                    subShopInfo.mch_id,
                                    24,
                                    null
                            )
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(syncResult -> {
                                        dismissPauseDialog();

                                        ItemNote editItemNote = salesItem.itemNote;
                                        // 同步后从本地数据库获取最新的 OrderRecord
                                        OrderRecord oldOrderRecord = this.orderRecord; // 现在的单据
                                        OrderRecord recentOrderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(oldOrderRecord.orderId);
                                        if (recentOrderRecord != null) {
                                            List<ItemNote> itemNotes = recentOrderRecord.getItemNote();
                                            if (itemNotes != null) {
                                                for (ItemNote note : itemNotes) {
                                                    if (note.getMid().equals(editItemNote.getMid())) {
                                                        editItemNote = note;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        editItemNote(editItemNote, true, v);
                                    },
                                    throwable -> {
                                        ToastUtils.showErrorWithTag(this, getString(R.string.error_auto_sync_order_data), throwable);
                                        dismissPauseDialog();
                                    }));
                }
                break;
            }
            // The tag is cast without a type check, so this id must only be used on views whose
            // tag is a GoodsSort. Cancelling runs only after the user confirms.
            case R.id.order_cancellation_of_sorting: {//撤销分类(订单)
                GoodsSort goodsSort = (GoodsSort) v.getTag();
                String fragmentTag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.zb_text_goodslistview_rightmenu_cancelcategory_confirm));
                dialog.setResultCallback(confirm -> {
                    if (confirm) {
                        SortOrderUtil.cancelSort(this, activityBrief.getAid(), subShopInfo.mch_id, goodsSort, null, v);
                    }
                });
                dialog.show(getSupportFragmentManager(), fragmentTag);
                break;
            }
            case R.id.invalid_order: {//作废(订单)
                String fragmentTag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.zb_text_orderpayment_InvalidOrder_PopContent));
                dialog.setResultCallback(confirm -> {
                    if (confirm) {
                        invalidateOrder(orderRecord, v);
                    }
                });
                dialog.show(getSupportFragmentManager(), fragmentTag);
                break;
            }
            case R.id.cancel_order: // 取消SortOrder
            {
                String fragmentTag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.prompt_cancel_order));
                dialog.setResultCallback(confirm -> {
                    if (confirm) {
                        cancelOrder(orderRecord, v);
                    }
                });
                dialog.show(getSupportFragmentManager(), fragmentTag);
                break;
            }
            case R.id.right: // 恢复订单
            {
                // Recovery is offered only for batch purchase orders; any other type shows
                // type_error. The break inside the branch keeps that toast from showing after a
                // recovery dialog.
                if (this.orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                    String fragmentTag = ConfirmDialog.TAG;
                    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.prompt_recover_order));
                    dialog.setResultCallback(confirm -> {
                        if (confirm) {
                            recoverOrder(orderRecord, v);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), fragmentTag);
                    break;
                }
                ToastUtils.showResource(R.string.type_error);
                break;
            }
            case R.id.expand_button: {
                toggleViewVisibility(buttonContainer);
                break;
            }
            // Without consumption detail for the order's pid an error toast is shown. Users in the
            // billing role get no response and no toast.
            case R.id.customer_info_layout: {//开单人信息
                ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid());
                if (consumptionDetail == null) {
                    ToastUtils.show("开单人信息异常");
                    return;
                }
                if (PlatformPreference.INSTANCE.isBillingRole()) {
                    return;
                }
                CardInfoDetailActivity.start(this, consumptionDetail);
                break;
            }
            case R.id.order_operation_record: {//操作记录
                // Compare-add and compare-sub entries are dropped before the operation history is
                // shown; all other record types pass through.
                List<OrderRecordData> recordDataList = orderRecord.getRecordData();
                List<OrderRecordData> tempRecordDataList = new ArrayList<>();
                if (recordDataList != null) {
                    for (OrderRecordData recordData : recordDataList) {//过滤对比操作
                        if (recordData.type.intValue() != OrderModifyMchParam.RecordModifyType.CompareAddItem.getValue()
                                && recordData.type.intValue() != OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue()) {
                            tempRecordDataList.add(recordData);
                        }
                    }
                }
                OrderOperationRecordActivity.start(this, tempRecordDataList);
                break;
            }
            case R.id.sort_operation_record: {//操作记录（分类）
                Object tag = v.getTag();
                if (tag instanceof GoodsSort) {
                    SortOperationRecordActivity.start(this, ((GoodsSort) tag).getRecordList());
                }
                break;
            }
            // Adding goods needs the order's consumption detail and is refused for consumption
            // orders. The new screen receives both the detail and the current record.
            case R.id.batch_add_additional_goods: {//补单
                ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid());
                if (consumptionDetail == null) {
                    ToastUtils.show("开单人信息异常");
                    return;
                } else if (orderRecord.getWxCouponUse()) {
                    ToastUtils.show(getString(R.string.erp_consumption_toast_type_error));
                    return;
                }
                ConsumptionOrderParam param = new ConsumptionOrderParam(
                        consumptionDetail,
                        orderRecord
                );
                BatchPurchaseAdditionalOrderActivity.start(this, param);
                break;
            }
            case R.id.share_order_as_image: {//截图分享
                // The unit chosen in the picker becomes the print unit of the image data built by
                // buildPmData.
                UnitUtils.selectPrintUnit(this, activityBrief, orderRecord.getPid(),
                        which -> {
                            PmData.PmBatchPurchaseData data = buildPmData(which, PmData.DataPurpose.IMAGE);
                            addDisposable(ShareHelper2.getInstance().shareData(this, data, v));
                        });
                break;
            }
            case R.id.share_order_as_excel: {//生成excel
                UnitUtils.selectPrintUnit(this, activityBrief, orderRecord.getPid(),
                        which -> {
                            // The save directory is created only after storage permission is
                            // granted, then the Excel data is written into it.
                            PermissionHelper.requestStoragePermission(self(), () -> {
                                String saveDir = AppConstants.APP_ROOT_DIR;
                                FileUtils.ensureDirectory(saveDir);
                                PmData.PmBatchPurchaseData data = buildPmData(which, PmData.DataPurpose.EXCEL);
                                addDisposable(ShareHelper2.getInstance().shareDataToFile(this, data, saveDir, v));
                            });
                        });
                break;
            }
            case R.id.sort_information_editing: // 编辑分类
            {
                String aid = activityBrief.getAid();
                Object tag = v.getTag();
                if (tag instanceof GoodsSort) {
                    GoodsSort goodsSort = (GoodsSort) tag;
                    // Only sorts that are Unsorted or marked OutStockMark can be edited; replace
                    // and delete below use the same rule. The dialog gets targetUnit so it can
                    // show amounts in the print unit.
                    if (!(GoodsSort.SortStatus.Unsorted.getValue().equals(goodsSort.status)
                            || GoodsSort.SortStatus.OutStockMark.getValue().equals(goodsSort.status))) {
                        ToastUtils.showResource(R.string.cannot_further_modify);
                        return;
                    }
                    String fragmentTag = SortInputDialog.TAG;

                    SortInputDP dp = new SortInputDP();
                    dp.goodsSort = goodsSort;
                    dp.targetUnit = targetUnit;

                    SortInputDialog dialog = SortInputDialog.newInstance(dp);
                    dialog.setResultCallback((scene, amount, weight, unit, price, tareOptions, bagNumber) ->
                            SortOrderUtil.updateSortEdit(this, aid, goodsSort, scene, amount, weight, unit, price, tareOptions, bagNumber, v));

                    dialog.show(getSupportFragmentManager(), fragmentTag);
                }
                break;
            }
            case R.id.price_adjustment: {
                GoodsSort sort = (GoodsSort) v.getTag();
                // In poultry sort, store and pork wholesale modes, a sort sold by a number unit
                // gets the unit-aware editPrice dialog. Every other case uses changePrice.
                if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode()
                        || activityBrief.isPorkWholesaleDistributionMode()) {
                    if (GoodsItem.NumberUnit.isNumberUnit(sort.getUnit())) {
                        editPrice(sort, v);
                        break;
                    }
                }
                changePrice(sort, v);
                break;
            }
            case R.id.order_info: // 修改订单信息
            {
                ModifySortOrderInfoActivity.start(this, orderRecord);
                break;
            }
            case R.id.search_image: {
                // 跳转到搜索界面
                SortSearchActivity.start(this, orderRecord, sortList, true);
                break;
            }
            case R.id.sort_image: // 显示排序选项
            {
                showSortDialog();
                break;
            }
            case R.id.order_replacement: // 替换
            {
                GoodsSort goodsSort = (GoodsSort) v.getTag();
                if (!(GoodsSort.SortStatus.Unsorted.getValue().equals(goodsSort.status)
                        || GoodsSort.SortStatus.OutStockMark.getValue().equals(goodsSort.status))) {
                    ToastUtils.showResource(R.string.cannot_further_modify);
                    return;
                }
                QuickBillingReplaceSortActivity.launch(this, orderRecord, goodsSort);
                break;
            }
            case R.id.delete_goods: // 删除分类
            {
                GoodsSort goodsSort = (GoodsSort) v.getTag();
                if (!(GoodsSort.SortStatus.Unsorted.getValue().equals(goodsSort.status)
                        || GoodsSort.SortStatus.OutStockMark.getValue().equals(goodsSort.status))) {
                    // 非未分类、已缺货 不可删除
                    ToastUtils.showResource(R.string.cannot_further_modify);
                    return;
                }
                String fragmentTag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.delete_sort_tips));
                dialog.setResultCallback(confirm -> {
                    if (confirm) {
                        SortOrderUtil.deleteSort(this, orderRecord, goodsSort, v);
                    }
                });
                dialog.show(getSupportFragmentManager(), fragmentTag);
                break;
            }
            case R.id.goods_list_button: // 订单商品列表
                // Syncs the last 24 hours, then builds on the IO thread one purchase line per
                // group of uncancelled sorts and opens the goods-in-list screen. Validation
                // failures are thrown as IllegalException so the error handler can show their
                // message directly.
                showEmptyMessage(getString(R.string.loading_data));
                addDisposable(SyncHelper.syncOrdersWithinHours(activityBrief.getAid(), subShopInfo.mch_id, 24, null)
                        .map(syncResult -> {
                            // Falls back to the in-memory record when the database has no copy
                            // after the sync.
                            OrderRecord record = this.orderRecord;
                            OrderRecord recentRecord = DaoHelper.getInstance().getOrderRecordByOrderId(record.orderId);
                            if (recentRecord != null) {
                                record = recentRecord;
                            }
                            ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(record.getPid());
                            if (consumptionDetail == null) {
                                throw new IllegalException("开单人信息异常");
                            }
                            if (record.getWxCouponUse()) {
                                throw new IllegalException(getString(R.string.erp_consumption_toast_goods_in_list));
                            }
                            List<GoodsSort> sortedList = record.getSortedList();
                            List<GoodsSort> validSorts = new ArrayList<>();
                            if (sortedList != null) {
                                for (GoodsSort sort : sortedList) {
                                    if (sort.getCancelStatusX()) {
                                        continue;
                                    }
                                    validSorts.add(sort);
                                }
                            }
                            List<Integer> goodsIds = SortOrderUtil.collectGids(validSorts);
                            List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(goodsIds);
                            // Goods are keyed by mid so that each sort's gid can be looked up. A
                            // sort whose gid has no goods item stops the whole flow with an error.
                            SimpleArrayMap goodsMap = new androidx.collection.ArrayMap<>();
                            for (GoodsItem goodsItem : goodsItems) {
                                goodsMap.put(goodsItem.mid, goodsItem);
                            }
                            // 按商品、单价、单位合并
                            Map purchaseItemMap = new ArrayMap<>();
                            for (GoodsSort sort : validSorts) {
                                GoodsItem goodsItem = (GoodsItem) goodsMap.get(sort.getGid());
                                if (goodsItem == null) {
                                    throw new IllegalException("无法查询到对应商品信息");
                                }
                                String unit = sort.getCustomerUnit() != null ? sort.getCustomerUnit() : sort.getUnit();
                                LocalTreble key = new LocalTreble<>(sort.getGid(), sort.getUpriceX(), unit);
                                StorePrePurchaseItem purchaseItem = (StorePrePurchaseItem) purchaseItemMap.get(key);
                                Double totalPrice = null;
                                if (purchaseItem == null) {
                                    purchaseItem = new StorePrePurchaseItem();
                                    purchaseItem.goodsItem = goodsItem;
                                    // Number units are replaced by the default print unit, and the
                                    // unit price is converted from the sort's unit into that unit,
                                    // so each item carries its price and unit in the same unit. A
                                    // sort without uprice leaves unitPrice 0, and totalPrice
                                    // then stays null for the whole group.
                                    purchaseItem.unitName = GoodsItem.NumberUnit.isNumberUnit(sort.getUnit())
                                            ? UnitUtils.getBriefUnit(activityBrief) : sort.getUnit();
                                    purchaseItem.gid = goodsItem.getMid();
                                    purchaseItem.sorts = new ArrayList<>();
                                    purchaseItem.unitPrice = sort.getUprice() != null
                                            ? (int) UnitUtils.convertUnit(sort.getUnit(), purchaseItem.unitName,
                                            sort.getUprice().intValue()) : 0;
                                    purchaseItem.orderNet = 0;
                                    purchaseItem.num = 0;
                                    purchaseItem.actualNet = 0;
                                    purchaseItem.zhiNumber = 0;
                                    purchaseItem.purchasePrice = null;
                                    purchaseItemMap.put(key, purchaseItem);
                                }
                                purchaseItem.sorts.add(sort);
                                // The sums are kept as int. Each sort adds its order net, count,
                                // actual net and zhi number to its group's totals.
                                purchaseItem.orderNet = purchaseItem.orderNet.intValue() + sort.getOrderNetX();
                                purchaseItem.num = purchaseItem.num.intValue() + sort.getNumX();
                                purchaseItem.actualNet = purchaseItem.actualNet.intValue() + sort.getActualNetX();
                                purchaseItem.zhiNumber = purchaseItem.zhiNumber.intValue() + sort.getZhiNumber();
                                // totalPrice is recomputed from the running actualNet after each
                                // sort, so after the last sort of a group it reflects the whole
                                // group. When unitPrice is 0 it is set to null.
                                if (purchaseItem.unitPrice != 0) {
                                    Integer actualNet = purchaseItem.actualNet;
                                    if (actualNet != null) {
                                        totalPrice = MathUtils.multiply2(
                                                OrderDisplayHelper.roundWeight(purchaseItem.unitName, actualNet.intValue()),
                                                purchaseItem.unitPrice);
                                    }
                                }
                                purchaseItem.totalPrice = totalPrice;
                            }
                            // android.util.ArrayMap keeps entries in key-hash order, so the order
                            // of the items need not follow the order of the sorts.
                            ArrayList items = new ArrayList<>(purchaseItemMap.values());
                            PrePurchaseParam param = new PrePurchaseParam(consumptionDetail, record);
                            param.prePurchaseItems = items;
                            // Tells the opened screen which activity this data came from.
                            param.targetClass = BatchPurchaseOrderDetailActivity.class;
                            return param;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(param -> {
                            dismissPauseDialog();
                            BatchPurchaseGoodsInListActivity.start(this, param);
                        }, throwable -> {
                            dismissPauseDialog();
                            // IllegalException and EmptyException carry messages meant for the
                            // user and are shown as they are. Other errors get the sync-failure
                            // prefix and a stack trace.
                            if (!(throwable instanceof IllegalException) && !(throwable instanceof EmptyException)) {
                                ToastUtils.showErrorWithTag(this, getString(R.string.error_auto_sync_order_data), throwable);
                                throwable.printStackTrace();
                            } else {
                                ToastUtils.show(throwable.getMessage());
                            }
                        }));
                break;
            default:
                break;
        }
    }

    /**
     * 扫描付款码收款
     */
    private void scanToReceivePayment() {
        QrConfig scanConfig = new QrConfig.Builder()
                .setDesText(getString(R.string.scan_auth_code_tips))
                .setAblumImageRes(Integer.valueOf(R.mipmap.ic_launcher))
                .setShowDes(true).setShowLight(true).setShowTitle(true).setShowAlbum(true).setNeedCrop(true)
                .setCornerColor(Color.parseColor("#f57257"))
                .setLineColor(Color.parseColor("#f57257"))
                .setLineSpeed(3000).setScanType(1).setScanViewType(1).setCustombarcodeformat(13).setPlaySound(true)
                .setDingPath(R.raw.beep).setIsOnlyCenter(true)
                .setTitleText(getString(R.string.scan_auth_code_title))
                .setTitleBackgroudColor(-1)
                .setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .setShowZoom(false).setAutoZoom(false).setFingerZoom(true)
                .setScreenOrientation(1)
                .setOpenAlbumText("选择要识别的图片")
                .setLooperScan(false)
                .create();
        QrManager.getInstance().init(scanConfig).startScan(self(), result -> {
            OrderTextBundle orderTextBundle;
            if (RegexUtils.isEighteenDigitCode(result)) {
                // 微信
                orderTextBundle = new OrderTextBundle();
                orderTextBundle.order = orderRecord;
                orderTextBundle.name = PayWithAuthCodeParam.PayWay.Wepay.getValue();
                orderTextBundle.remark = result;
            } else if (RegexUtils.isSerialNumber(result)) {
                // 支付宝
                orderTextBundle = new OrderTextBundle();
                orderTextBundle.order = orderRecord;
                orderTextBundle.name = PayWithAuthCodeParam.PayWay.Alipay.getValue();
                orderTextBundle.remark = result;
            } else {
                orderTextBundle = null;
            }
            if (orderTextBundle != null) {
                ScanCodeReceivePaymentActivity.launch(this, orderTextBundle);
            } else {
                ToastUtils.showResource(R.string.result_scan_order_qr_match_failed);
            }
        });
    }

    /**
     * Offers the two OrderGoods sort orders with the current one marked. A choice is stored in
     * CachePreference, so it survives restarts, and the list is re-sorted right away.
     */
    private void showSortDialog() {
        final String fragmentTag = ListPickerDialog.TAG;
        String title = getString(R.string.zb_text_goodslistview_rightmenu_sort);
        List<BeautiTextItem> beautiTextItems = new ArrayList<>();
        beautiTextItems.add(new BeautiTextItem(SortType.OrderGoods.Kind.getDescribe(), SortType.OrderGoods.Kind.getDescribe().equals(sortType)));
        beautiTextItems.add(new BeautiTextItem(SortType.OrderGoods.Order.getDescribe(), SortType.OrderGoods.Order.getDescribe().equals(sortType)));

        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, new ArrayList<>(beautiTextItems), false);
        dialog.setSelectListener((position, item) -> {
            sortType = item.name;
            CachePreference.INSTANCE.setSalesOrderSortType(sortType);
            sortGoodsBy(sortType);
            return true;
        });
        dialog.show(getSupportFragmentManager(), fragmentTag);
    }


    /**
     * Sorting for the merchant happens off the main thread. The result replaces sortList and the
     * rows in mainAdapter, while the header view added to mainAdapter stays in place.
     */
    private void sortGoodsBy(String type) {
        addDisposable(SortType.sortedList(subShopInfo.mch_id, type, sortList)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsSorts -> {
                            this.sortList = goodsSorts;
                            mainAdapter.setItems(this.sortList);
                        },
                        throwable -> {
                            ToastUtils.showError(this, throwable);
                        })
        );
    }


    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, BatchPurchaseOrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * which is the print unit from the picker, passed through buildPmData with the PRINT purpose.
     */
    private void printOrder(int which) {
        PrintOrderHelper.printOrder(this, buildPmData(which, PmData.DataPurpose.PRINT));
    }

    /*标签列表*/
    private void initLabelList(View header) {
        // The decoration is added only when none is present, so calling this again does not stack
        // spacing. The list holds the print lines filled by loadSortsAndRefresh.
        RecyclerView rv = header.findViewById(R.id.remaining_label_list);
        rv.setVisibility(View.VISIBLE);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(
                    new FlowItemDecoration(
                            DensityUtils.dp2px(this, 18),
                            DensityUtils.dp2px(this, 18),
                            DensityUtils.dp2px(this, 2),
                            0,
                            DensityUtils.dp2px(this, 10),
                            DensityUtils.dp2px(this, 10)));
        }
        stringAdapter = new MultiTypeAdapter();
        stringAdapter.register(String.class, new TextItemDelegate());
        rv.setAdapter(stringAdapter);
    }


    /**
     * 取消SortOrder
     */
    private void cancelOrder(OrderRecord orderRecord, View v) {
        String aid = activityBrief.getAid();
        String mchId = String.valueOf(subShopInfo.mch_id);
        OrderStatusModifyParam param = new OrderStatusModifyParam();
        param.data = new ArrayList<>();
        OrderStatusModifyParam.OrderIdStatus orderIdStatus = new OrderStatusModifyParam.OrderIdStatus();
        orderIdStatus.order_id = orderRecord.orderId;
        orderIdStatus.wxCouponUse = false;
        param.data.add(orderIdStatus);

        showBlankDialog();
        // The view stays disabled until either callback runs, which blocks repeated taps while the
        // request is in flight.
        v.setEnabled(false);
        addDisposable(IApi.getPlatformService().cOrderStatusModify(IApi.getSharedToken(),
                        aid, mchId, param
                )
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.sucessfull_cancel_sort_order);
                    // 触发订单更新列表
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);

                },
                        throwable -> {
                            v.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.showErrorWithTag(this, getString(R.string.error_cancel_sort_order), throwable);
                        }));

    }

    /**
     * 编辑价格
     */
    private void editPrice(GoodsSort sort, View v) {
        // The customer unit is preferred over the sort's unit. The chosen price and unit are
        // applied to every sort in sortList with the same oid and gid as the tapped one.
        // Objects.equals treats two null oids as equal.
        addDisposable(ApiCompose
                .create(() -> TextUtils.isEmpty(sort.customerUnit) ? sort.getUnit() : sort.customerUnit)
                .map(unit -> {
                    PriceAdjustmentParam param = new PriceAdjustmentParam();
                    param.title = sort.getName();
                    param.unit = unit;
                    param.unitPrice = sort.getUpriceX();
                    param.goodsSort = sort;
                    param.settingQuotationUnitVisible = true;
                    return param;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(priceAdjustmentParam -> {
                    // 进行调价
                    String fragmentTag = PriceAdjustDialog.TAG;
                    PriceAdjustDialog dialog = PriceAdjustDialog.newInstance(priceAdjustmentParam);
                    dialog.setPriceCallback((price, unit) -> {
                        List<GoodsSort> editSort = new ArrayList<>();
                        if (this.sortList != null) {
                            for (GoodsSort sortsByOrder : this.sortList) {
                                if (Objects.equals(sortsByOrder.oid, sort.oid)) {
                                    if (sortsByOrder.getGid() != null && sortsByOrder.getGid().equals(sort.getGid())) {
                                        editSort.add(sortsByOrder);
                                    }
                                }
                            }
                        }
                        SortOrderUtil.adjustSortPrice(this, editSort, price.intValue(), unit, null, v);
                    });
                    dialog.show(getSupportFragmentManager(), fragmentTag);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                }));
    }

    /**
     * Marks the order invalid on the server. The param's time, signature and cid are computed
     * before sending. On success the new status, t and auth are copied into the record passed in
     * and saved, so the local copy matches the server. The screen is then rebound, the event is
     * posted with false, and the activity finishes.
     */
    private void invalidateOrder(OrderRecord orderRecord, View v) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        v.setEnabled(false);
        showBlankDialog();

        final EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);

        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(),
                        orderRecord.orderId,
                        param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .map(response -> {
                    // 回写本地订单状态
                    orderRecord.orderStatus = param.orderStatus;
                    orderRecord.t = param.t;
                    orderRecord.auth = param.auth;
                    DaoHelper.getInstance().saveOrderRecord(orderRecord);
                    return response;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.prompt_invalid_order_success);
                    bindOrderData();
                    RxBus.getInstance().post(EventId.MSG_ID_INVALID_ORDER_SUCCESS, false);
                    finish();
                }, throwable -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.prompt_invalid_order_failed), throwable);
                }));
    }

    /**
     * 调整单价
     */
    private void changePrice(GoodsSort sort, View v) {
        String aid = activityBrief.getAid();
        addDisposable(ApiCompose
                .create(() -> TextUtils.isEmpty(sort.customerUnit) ? sort.getUnit() : sort.customerUnit)
                .map(unit -> {
                    int uprice = sort.getUpriceX();
                    if (!TextUtils.isEmpty(targetUnit) && GoodsItem.NumberUnit.isUnitTypeTheSame(unit, targetUnit)) {
                        uprice = (int) UnitUtils.convertUnit(unit, targetUnit, uprice);
                        unit = targetUnit;
                    }
                    PriceAdjustmentParam param = new PriceAdjustmentParam();
                    param.title = sort.getName();
                    param.unit = unit;
                    param.unitPrice = uprice;
                    return param;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(priceAdjustmentParam -> {
                            String fragmentTag = SortInputDialog.TAG;
                            PriceAdjustmentDialog2 dialog = PriceAdjustmentDialog2.newInstance(priceAdjustmentParam);
                            dialog.setResultConsumer(price -> {
                                List<GoodsSort> editSort = new ArrayList<>();
                                if (this.sortList != null) {
                                    for (GoodsSort sortsByOrder : this.sortList) {
                                        if (Objects.equals(sortsByOrder.oid, sort.oid)) {
                                            if (sortsByOrder.getGid() != null && sortsByOrder.getGid().equals(sort.getGid())) {
                                                editSort.add(sortsByOrder);
                                            }
                                        }
                                    }
                                }
                                SortOrderUtil.adjustSortPriceSimple(this, aid, editSort, price.intValue(), null, v);
                            });
                            dialog.show(getSupportFragmentManager(), fragmentTag);
                        },
                        throwable -> {
                            ToastUtils.showError(this, throwable);
                        }));
    }

    /**
     * 编辑订单商品备注
     */
    private void editItemNote(ItemNote itemNote, boolean fromGoodsSort, View v) {
        activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        Integer itemNoteNumber = itemNote.getZhiNumber();
        String requester = getSimpleClassName();
        if (itemNoteNumber.intValue() > 0) {
            String fragmentTag = DamagedPoultryInputDialog.TAG;
            PoultryDamagedInputDialog dialog = PoultryDamagedInputDialog.newInstance(itemNote, itemNoteNumber, fromGoodsSort);
            dialog.setResultCallback((actualNetWeight, damageNumber, damageWeight, remark, updatePrice, detail) ->
                    SortOrderUtil.modifyOrderAndCheckout(this,
                            activityBrief,
                            mchId,
                            orderRecord,
                            itemNote,
                            actualNetWeight,
                            itemNoteNumber,
                            damageNumber,
                            damageWeight,
                            remark,
                            fromGoodsSort,
                            updatePrice.booleanValue(),
                            detail,
                            requester, v));
            dialog.show(getSupportFragmentManager(), fragmentTag);
        } else {
            String fragmentTag = DamagedPoultryInputDialog.TAG;
            DamagedPoultryInputDialog dialog = DamagedPoultryInputDialog.newInstance(itemNote, fromGoodsSort);
            dialog.setCallback((actualNetWeight, damageNumber, remark, updatePrice, detail) ->
                    SortOrderUtil.modifyOrderAndCheckout(this,
                            activityBrief,
                            mchId,
                            orderRecord,
                            itemNote,
                            actualNetWeight,
                            null,
                            damageNumber,
                            null,
                            remark,
                            fromGoodsSort,
                            updatePrice.booleanValue(),
                            detail,
                            requester, v));
            dialog.show(getSupportFragmentManager(), fragmentTag);
        }
    }


    /**
     * Printing, image and Excel data are built from a clone of the order whose sortedList field is
     * replaced by the current sortList minus cancelled sorts. The output follows the order shown
     * on screen, and the shown orderRecord's own sortedList field is not reassigned.
     */
    private PmData.PmBatchPurchaseData buildPmData(int printUnit, PmData.DataPurpose purpose) {
        Long mchId = subShopInfo.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.BatchPurchaseOrder.getValue();
        OrderRecord clone = this.orderRecord.clone();
        clone.sortedList = new ArrayList<>();
        if (sortList != null) {
            for (GoodsSort gs : sortList) {
                if (gs.getCancelStatusX()) {
                    continue;
                }
                clone.sortedList.add(gs);
            }
        }
        return new PmData.PmBatchPurchaseData(mchId, uid, moduleType, clone, activityBrief, printUnit, purpose);
    }

    /**
     * 恢复订单，相当于重新上单
     *
     * @param orderRecord
     * @param requester
     */
    private void recoverOrder(OrderRecord orderRecord, View requester) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        requester.setEnabled(false);
        final EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);
        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(),
                        orderRecord.orderId,
                        param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .map(response -> {
                    // 回写本地订单状态
                    orderRecord.orderStatus = param.orderStatus;
                    orderRecord.t = param.t;
                    orderRecord.auth = param.auth;
                    DaoHelper.getInstance().saveOrderRecord(orderRecord);
                    return response;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                    requester.setEnabled(true);
                    ToastUtils.showResource(R.string.prompt_recover_order_success);
                    bindOrderData();
                    RxBus.getInstance().post(EventId.MSG_ID_RECOVER_ORDER_SUCCESS, false);
                    finish();
                }, throwable -> {
                    requester.setEnabled(true);
                    ToastUtils.showErrorWithTag(this, getString(R.string.prompt_recover_order_failed), throwable);
                }));
    }

}
