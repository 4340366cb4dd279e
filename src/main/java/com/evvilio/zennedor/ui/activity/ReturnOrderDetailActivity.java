/*
 * Shows one order's details and lets the user print, share, export or invalidate it. The order
 * record is taken from the launching intent when present; otherwise the orders of the last 24
 * hours are synced and the record is read back from the local store by order id. bindOrder then
 * fills a list header (number, finish time, name, counts, coloured price, status label) and the
 * sorted item notes below it. Print, share and export build a payload from a clone of the record
 * plus the notes currently in the adapter. Invalidating sends the new status to the platform,
 * saves it locally, posts a bus event and closes the screen. A payment-success bus event re-syncs
 * and rebinds.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.ItemNoteAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.util.DateUtils;

import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.config.AppConstants;
import app.ui.dialog.ConfirmDialog;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 退单详情
 */

public class ReturnOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key for the in-process extra that start() writes with putLocal and onCreate reads back with
     * getLocal.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";
    private ActivityBrief activity;
    private SubShopInfo subShopInfo;
    private OrderRecord orderRecord;
    private String orderId;
    private TextView errorView;
    private View contentView;
    private ImageView printButton;
    private RecyclerView labelList;
    private MultiTypeAdapter labelAdapter;
    private TextView orderNoText;
    private TextView finishTimeText;
    private TextView nameText;
    private TextView itemCountText;
    private TextView priceText;
    private RecyclerView noteList;
    private MultiTypeAdapter noteAdapter;

    private ImageView toggleTagsButton;
    private ViewGroup tagContainer;
    private TextView refundButton;

    /**
     * Resolves the record to show, then binds it on success or shows the error view on failure.
     * Print and tag toggling stay disabled until a record is known, so onClick never reads a null
     * orderRecord through them.
     */
    private void loadOrder() {
        showLoadingDialog();
        String aid = this.activity.getAid();
        Long mchId = this.subShopInfo.mch_id;
        errorView.setVisibility(View.GONE);
        printButton.setEnabled(orderRecord != null);
        toggleTagsButton.setEnabled(orderRecord != null);
        // The map ignores the sync result and always looks the record up by orderId. In RxJava 2 a
        // null returned from map is signalled as an error, so a missing record ends in the error
        // branch.
        Flowable<OrderRecord> flowable = SyncHelper.syncOrdersWithinHours(aid, mchId, 24, null)
            .map(new Function<Boolean, OrderRecord>() {
                @Override
                public OrderRecord apply(Boolean success) throws Exception {
                    return DaoHelper.getInstance().getOrderRecordByOrderId(orderId);
                }
            });
        // A record handed in by start() replaces the sync chain, so the sync pipeline is only
        // subscribed when no record was passed.
        if (orderRecord != null) {
            flowable = Flowable.just(orderRecord);
        }
        addDisposable(flowable.compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(new Consumer<OrderRecord>() {
                @Override
                public void accept(OrderRecord orderRecord) {
                    dismissLoadingDialog();
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    // The field is written before bindOrder because bindOrder reads only the
                    // field, not the callback argument.
                    ReturnOrderDetailActivity.this.orderRecord = orderRecord;
                    printButton.setEnabled(ReturnOrderDetailActivity.this.orderRecord != null);
                    toggleTagsButton.setEnabled(ReturnOrderDetailActivity.this.orderRecord != null);
                    bindOrder();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    ToastUtils.showError(ReturnOrderDetailActivity.this, e);
                    dismissLoadingDialog();
                    // Content is hidden and the error view shown; the errorView case in onClick
                    // calls loadOrder again as a retry.
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            })
        );
    }

    /**
     * Must run after setContentView and before loadOrder, because bindOrder uses refundButton and
     * both adapters created here.
     */
    private void initViews() {
        contentView = findViewById(R.id.contentView);
        errorView = findViewById(R.id.errorView);
        printButton = findViewById(R.id.iv_print);
        toggleTagsButton = findViewById(R.id.iv_toggle_tags);
        tagContainer = findViewById(R.id.ll_tag);
        List<TextAndId> items = new ArrayList<>();
        items.add(new TextAndId(R.string.return_order_menu_share, R.id.menu_share));
        items.add(new TextAndId(R.string.return_order_menu_print, R.id.menu_print));
        items.add(new TextAndId(R.string.return_order_menu_refunded, R.id.menu_refunded));
        for (TextAndId item : items) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.list_item_tag, tagContainer, false);
            textView.setText(item.text);
            // Each tag takes the menu id as its view id, so onClick's switch can tell share,
            // export and invalidate apart.
            textView.setId(item.id);
            tagContainer.addView(textView);
            // refundButton is kept so bindOrder can enable or disable invalidation by order
            // status.
            if (R.id.menu_refunded == item.id) {
                refundButton = textView;
            }
        }
        initNoteList();
    }

    /**
     * Listens for payment-success events until the activity is destroyed and refreshes the shown
     * order each time.
     */
    private void registerRxBus() {
        RxBus.with(this)
            .setActivityEvent(ActivityEvent.DESTROY)
            .setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS)
            .setOnNext(new Consumer<RxEvent<?>>() {
                @Override
                public void accept(RxEvent<?> baseEvent) throws Exception {
                    refreshOrderOnEvent();
                }
            })
            .build();
    }

    /**
     * Runs the flag sync, posting each progress update to the UI thread. It relies on orderRecord
     * already being set, because the reload looks up orderRecord.orderId. The screen is rebound
     * only when the sync reports success and the record is still in the local store; otherwise the
     * current display is kept.
     */
    private void refreshOrderOnEvent() {
        SyncHelper.runSyncFlagsWithCallback(this, this.activity.getAid(), this.subShopInfo.mch_id, 25,
            flags -> runOnUiThread(() -> showProgressDialog(flags)),
            (success, throwable) -> {
                if (success != null && success) {
                    OrderRecord newOrderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.orderId);
                    if (newOrderRecord != null) {
                        orderRecord = newOrderRecord;
                        bindOrder();
                    }
                }
            }
        );
    }

    /**
     * Copies the record into the header views and the note list. It may run again after
     * refreshOrderOnEvent, so every view is set anew rather than appended to.
     */
    private void bindOrder() {
        if (orderRecord.getItemSend() != null) {
            // If several entries are named receivables, the last one wins; with none,
            // receivableAmount keeps its previous value (0 initially).
            for (ItemSend itemSend : orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(itemSend.name)) {
                    receivableAmount = itemSend.price;
                }
            }
        }
        // Price is held in hundredths and is floored, not rounded. For example 123456 becomes
        // 1234.56 and shows as "1,234.56", and 100 shows as "1".
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat df1 = new DecimalFormat("####.##");
        df1.setRoundingMode(RoundingMode.FLOOR);

        List<IconAndTextLabel> labels = new ArrayList<>();
        // Only the Valid and Invalid statuses get a label; any other status leaves the label list
        // empty.
        if (orderRecord.orderStatus == CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.ic_shopping_cart, getString(R.string.order)));
        } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.ic_shopping_cart_grey, getString(R.string.refunded)));
        }
        int typeCount = 0;
        int totalCount = 0;
        List<Integer> skuIds = new ArrayList<>();
        List<ItemNote> itemNotes = orderRecord.getItemNote();
        if (null != itemNotes) {
            // Collects distinct gid values in first-seen order, using contains on a list, so the
            // cost grows with the square of the note count.
            for (int i = 0; i < itemNotes.size(); i++) {
                ItemNote itemNote = itemNotes.get(i);
                if (!skuIds.contains(itemNote.getGid())) {
                    skuIds.add(itemNote.getGid());
                }
            }
        }
        // Traced with notes whose gids are 5, 5 and 7: typeCount is 3 (all notes) and totalCount
        // is 2 (distinct gids). They are passed to order_item_count in the order totalCount,
        // typeCount.
        typeCount = null == orderRecord.getItemNote() ? 0 : orderRecord.getItemNote().size();
        totalCount = skuIds.size();
        this.orderRecord.getItemNote();
        String orderNo = this.orderRecord.getOrderNo();
        orderNoText.setText(orderNo);
        long finishTime = orderRecord.finishTime;
        finishTimeText.setText(getString(R.string.order_finish_time, DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), finishTime)));
        labelAdapter.setItems(labels);
        nameText.setText(orderRecord.name);
        itemCountText.setText(getString(R.string.order_item_count, totalCount, typeCount));
        String priceDisplay = df.format(orderRecord.price / 100.0);
        String priceDisplayText = getString(R.string.placeholder_price_display, priceDisplay);
        String priceText = getString(R.string.order_item_price, priceDisplayText);
        SpannableString ss = new SpannableString(priceText);
        // The colour span runs from where the formatted price first appears in the full text to
        // its end. SPAN_EXCLUSIVE_INCLUSIVE lets the span grow over any text later inserted at its
        // end.
        int start = priceText.indexOf(priceDisplayText);
        int len = ss.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_text));
        ss.setSpan(colorSpan, start, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        this.priceText.setText(ss);
        // Sorting a new list leaves the order of the record's own note list unchanged.
        List<ItemNote> rawList = new ArrayList<>();
        if (this.orderRecord.getItemNote() != null) {
            rawList.addAll(this.orderRecord.getItemNote());
        }
        Collections.sort(rawList, new ItemNote.MidComparator());
        noteAdapter.setItems(rawList);
        // An already invalidated order cannot be invalidated again, so its invalidate tag is
        // disabled; any other status enables it.
        if (orderRecord.orderStatus == CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue()) {
            refundButton.setEnabled(false);
        } else {
            refundButton.setEnabled(true);
        }
    }

    /**
     * Returns the ItemNote entries currently held by the note adapter, in displayed (sorted)
     * order. Entries of other types are skipped, and the result is an empty list when the adapter
     * holds nothing.
     */
    private List<ItemNote> collectItemNotes() {
        List<ItemNote> itemNotes = new ArrayList<>();
        List<Object> entries = noteAdapter.getItems();
        if (null != entries) {
            for (Object itemNoteObject : entries) {
                if (itemNoteObject instanceof ItemNote) {
                    itemNotes.add((ItemNote) itemNoteObject);
                }
            }
        }
        return itemNotes;
    }

    /**
     * All these views live in the note list's header, so the header inflated in initNoteList must
     * be passed in; looking them up on the activity would not find them there.
     */
    private void initLabelViews(View headerView) {
        orderNoText = headerView.findViewById(R.id.order_no_text);
        finishTimeText = headerView.findViewById(R.id.time_text);
        nameText = headerView.findViewById(R.id.name_text);
        itemCountText = headerView.findViewById(R.id.item_count_text);
        priceText = headerView.findViewById(R.id.price_text);
        labelList = headerView.findViewById(R.id.label_list);
        labelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        labelList.setAdapter(labelAdapter);
    }

    private void initNoteList() {
        noteList = findViewById(R.id.list_order_note);
        noteList.setLayoutManager(new LinearLayoutManager(this));
        noteAdapter = new MultiTypeAdapter();
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_order_note, noteList, false);
        // The header holds the order summary, so it scrolls together with the notes.
        noteAdapter.addHeaderView(headerView);
        noteAdapter.register(ItemNote.class, new ItemNoteAdapter2(null));
        noteList.setAdapter(noteAdapter);
        // Called last, so the label views are looked up in the header that has just been attached.
        initLabelViews(headerView);
    }

    /**
     * Builds the print or share payload. itemNote is replaced on the object returned by clone()
     * rather than on the field, so the shown record's own note list is not reassigned here.
     */
    private PmData.PmGoodsReturnData buildPrintData(int printUnit) {
        Long mch_id = this.subShopInfo.mch_id;
        String employeeId = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.GoodsReturnOrder.getValue();
        OrderRecord orderRecord = this.orderRecord.clone();
        orderRecord.itemNote = collectItemNotes();
        return new PmData.PmGoodsReturnData(mch_id, employeeId, moduleType, orderRecord, activity, printUnit);
    }

    @Override
    public void onClick(View view) {
        // When the tag container currently has a laid-out height, it is toggled before the clicked
        // action runs, so choosing an action also collapses the tags.
        if (tagContainer.getHeight() > 0) {
            toggleViewVisibility(tagContainer);
        }
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_print:
                // Printing uses the unit chosen in the selector.
                UnitUtils.selectPrintUnit(this, activity, orderRecord.getPid(), printUnit -> {
                    PmData.PmGoodsReturnData printData = buildPrintData(printUnit);
                    addDisposable(PrintOrderHelper.printWithPaperFormat(this, printData));
                });
                break;
            case R.id.iv_toggle_tags:
                toggleViewVisibility(tagContainer);
                break;
            case R.id.menu_share:
                // Sharing builds the payload with PrintUnit.NONE, whatever unit is picked in the
                // selector.
                UnitUtils.selectPrintUnit(this, activity, orderRecord.getPid(), printUnit -> {
                    PmData.PmGoodsReturnData printData = buildPrintData(PrintContentParam.PrintUnit.NONE.getValue());
                    addDisposable(ShareHelper2.getInstance().shareData(this, printData, view));
                });
                break;
            case R.id.menu_refunded:
                // Orders that used a WeChat coupon are refused before any dialog is shown.
                if (orderRecord.wxCouponUse) {
                    ToastUtils.showResource(R.string.err_wx_coupon_can_not_invalidate);
                    return;
                }
                final String dialogTag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.invalidate_order_tips));
                dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        if (confirmed) {
                            // The clicked tag view is passed on so invalidateOrder can disable it
                            // while the request runs.
                            invalidateOrder(orderRecord, view);
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), dialogTag);
                break;
            case R.id.menu_print:
                // Export needs storage permission, then makes sure the app root directory exists
                // before writing the payload there.
                UnitUtils.selectPrintUnit(this, activity, orderRecord.getPid(), printUnit ->
                    PermissionHelper.requestStoragePermission(self(), () -> {
                        String printPath = AppConstants.APP_ROOT_DIR;
                        FileUtils.ensureDirectory(printPath);
                        PmData.PmGoodsReturnData printData = buildPrintData(PrintContentParam.PrintUnit.NONE.getValue());
                        addDisposable(ShareHelper2.getInstance().shareDataToFile(this, printData, printPath, view));
                    }));
                break;
            case R.id.errorView:
                loadOrder();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The record comes from the in-process extra set by start(), and the id from a plain
        // string extra; loadOrder uses the id only when no record came in.
        LocalIntent intent = new LocalIntent(getIntent());
        this.activity = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);
        this.orderId = intent.getStringExtra("key_order_id");

        // Order matters: the layout must exist before initViews looks up views, and initViews must
        // finish before loadOrder can bind.
        setContentView(R.layout.activity_return_order_detail);
        initViews();
        registerRxBus();
        loadOrder();
    }

    /**
     * Passes the record in-process, so the new screen shows it without syncing first.
     */
    public static void start(Context context, OrderRecord orderRecord) {
        LocalIntent intent = new LocalIntent(context, ReturnOrderDetailActivity.class);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        context.startActivity(intent);
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought forward and the
     * activities above it are cleared, instead of a second instance being stacked. No extras are
     * attached.
     */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, ReturnOrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Asks the platform to mark the order Invalid. On success the local record is updated and
     * saved, MSG_ID_INVALID_ORDER_SUCCESS is posted and the screen closes. On failure the view is
     * re-enabled and an error toast shown, and the screen stays open.
     */
    private void invalidateOrder(OrderRecord orderRecord, View view) {
        view.setEnabled(false);
        showBlankDialog();
        String employId = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;
        // The time and signature are computed first, then cid is derived from the logged-in user
        // id.
        param.calcTimeAndSign(this);
        param.cid = param.calCid(employId);
        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), orderRecord.orderId, param)
            .compose(ApiCompose.handlePlatformCodeIgnoreData())
            .map(new Function<BasePlatformResponse, BasePlatformResponse>() {
                @Override
                public BasePlatformResponse apply(BasePlatformResponse response) throws Exception {
                    // Mirror the server-side change in the locally stored record
                    orderRecord.orderStatus = param.orderStatus;
                    // The signed time and auth values from the request are stored with the record
                    // along with the new status.
                    orderRecord.t = param.t;
                    orderRecord.auth = param.auth;
                    DaoHelper.getInstance().saveOrderRecord(orderRecord);
                    return response;
                }
            })
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(new Consumer<BasePlatformResponse>() {
                @Override
                public void accept(BasePlatformResponse basePlatformResponse) {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.invalidate_success_message);
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_INVALID_ORDER_SUCCESS);
                    finish();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(ReturnOrderDetailActivity.this, getString(R.string.invalidate_failure_message), throwable);
                }
            }));
    }

    /**
     * Set by bindOrder from the receivables send entry; stays 0 when the order has none.
     */
    int receivableAmount = 0;
    int extraCount = 0;
}
