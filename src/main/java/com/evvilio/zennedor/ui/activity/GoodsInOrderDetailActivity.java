/*
 * Shows one goods-in order: it reads the record from the local database, syncing first when only
 * an id is known, fills the header amounts and status labels, then builds, annotates and sorts the
 * line items. The chain loadOrder, bindOrderInfo, loadSalesItems, sortItems runs on every bind, so
 * each rebind also rebuilds the item list. Bus events for modify, invalidate, payment,
 * debt-forward and note-edit success lead to a sync-and-reload or a plain reload. Row and panel
 * actions build an EOrderModifyMchMixParam for invalidation or damage/return and send it to the
 * platform service, while print, share and save-image hand the print and share helpers a clone of
 * the record carrying the displayed notes. The receivables, received, debt and tboxAmount fields
 * carry amounts from the last bind into the invalidation request.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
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
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.DamagedInputXResult;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.SalesItem;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.model.pp.DamagedInputXDP;
import com.evvilio.zennedor.model.pp.SalesItemEditPP;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.SalesItemAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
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
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.config.AppConstants;
import app.ui.dialog.DamagedInputDialog;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.order.print.SortOrderUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Implements OnClickListener so one onClick serves the title bar, error text, action panel, pay
 * and print buttons, and the per-row edit and remove buttons that SalesItemAdapter2 forwards with
 * the SalesItem in the view tag.
 */
public class GoodsInOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private SubShopInfo subShopInfo;
    private View contentView;
    private TextView errorView;
    private ViewGroup tagContainer;
    private TextView orderNoText;
    private TextView orderTimeText;
    private ImageView printButton;
    private ImageView moreButton;
    private RecyclerView itemRecycler;
    private MultiTypeAdapter itemAdapter;
    private SalesItemAdapter2 salesItemAdapter;
    private TextView nameText;
    private RecyclerView labelRecycler;
    private MultiTypeAdapter labelAdapter;
    private TextView itemCountText;
    private TextView receivableText;
    private TextView receivedText;
    private TextView debtText;
    private TextView deliveryText;
    private TextView payButton;

    /**
     * Account card read once in onCreate; it supplies the aid for every sync, the unit choice for
     * printing and the food or delivery mode test when invalidating.
     */
    private ActivityBrief memberCard;
    /**
     * Order on screen; it can be null until loadOrder finds it, and it is replaced whenever a
     * newer database copy is read on load or reload.
     */
    private OrderRecord orderRecord;
    /**
     * Items as displayed: built by loadSalesItems and then replaced by the sorted list in
     * sortItems. Print, share and save-image take their notes from this list in this order.
     */
    private ArrayList<SalesItem> salesItems;
    /**
     * Sort key read from CachePreference, defaulting to the kind order; sortItems acts only on the
     * kind and order values.
     */
    private String sortType;
    /**
     * Amounts from the order's itemSend list, filled by bindOrderInfo and shown divided by 100. A
     * name absent from the list leaves its field at the value it already had, which is 0 before
     * the first bind. debt and tboxAmount later feed buildInvalidOrderParam.
     */
    int receivables = 0;
    int received = 0;
    int debt = 0;
    int tboxAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record travels in memory through LocalIntent, while the id is a normal extra, so the
        // id is still available when the record is null.
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);
        orderId = intent.getStringExtra(KEY_ORDER_ID);
        sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());
        setContentView(R.layout.goods_in_order_detail_layout);
        // Views must exist before registerEvents and loadOrder, because loadOrder reads errorView
        // and the edit and cancel buttons created inside initViews.
        initViews();
        registerEvents();
        loadOrder();
    }

    private void initViews() {
        contentView = findViewById(R.id.order_detail_order_layout);
        errorView = findViewById(R.id.order_detail_error_text);
        printButton = findViewById(R.id.order_detail_print);
        moreButton = findViewById(R.id.order_detail_more);
        tagContainer = findViewById(R.id.order_detail_flow);
        orderNoText = findViewById(R.id.order_detail_order_no);
        orderTimeText = findViewById(R.id.order_detail_order_time);
        nameText = findViewById(R.id.order_detail_name);
        itemCountText = findViewById(R.id.order_detail_count);
        receivableText = findViewById(R.id.order_detail_receivable);
        receivedText = findViewById(R.id.order_detail_received);
        debtText = findViewById(R.id.order_detail_debt);
        deliveryText = findViewById(R.id.order_detail_delivery_time);
        payButton = findViewById(R.id.order_detail_pay);

        setDebouncedClickById(R.id.order_detail_print, this);

        // Builds the action panel: each entry is inflated into tagContainer and given its id, and
        // the modify and invalid buttons are kept in fields so loadOrder can enable or disable
        // them.
        List<TextAndId> tides = new ArrayList<>();
        tides.add(new TextAndId(R.string.order_share, R.id.order_detail_share));
        tides.add(new TextAndId(R.string.order_save_image, R.id.order_detail_save_image));
        tides.add(new TextAndId(R.string.order_modify, R.id.order_detail_modify));
        tides.add(new TextAndId(R.string.area_sales_out_order_invalid, R.id.order_detail_invalid));
        for (TextAndId tide : tides) {
            // attachToRoot is false so the text and id can be set before the view is added by
            // hand.
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.order_detail_action_button, tagContainer, false);
            textView.setText(tide.text);
            textView.setId(tide.id);
            tagContainer.addView(textView);
            if (R.id.order_detail_modify == tide.id) {
                editButton = textView;
            } else if (R.id.order_detail_invalid == tide.id) {
                cancelButton = textView;
            }
        }

        initLabelRecycler();
        initItemRecycler();
    }

    /**
     * Id from the launching intent; used to read the record after a sync when no record was passed
     * in, and to resolve the print unit in that case.
     */
    private String orderId;
    private TextView editButton;
    private TextView cancelButton;
    /**
     * Print unit resolved in loadOrder; it goes to the item adapter and to the damage dialog,
     * while print, share and save-image let the user pick a unit each time.
     */
    private String targetUnit;

    private void loadOrder() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        // Buttons are enabled up front only when a record came in with the intent, and the
        // invalidate button also stays off for an order already of the invalid type; the same
        // rules are applied again once loading succeeds.
        showLoadingDialog();
        errorView.setVisibility(View.GONE);
        printButton.setEnabled(orderRecord != null);
        moreButton.setEnabled(orderRecord != null);
        editButton.setEnabled(orderRecord != null);
        cancelButton.setEnabled(orderRecord != null && orderRecord.orderType != CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue());
        // Path for an id-only start: sync orders and sort data, then read the record by orderId,
        // which can yield null when the id is not in the database.
        Flowable<OrderRecord> flowable = SyncHelper.syncByFlags(aid, mchId, SyncHelper.FLAG_ORDER_AND_SORT, null)
                .map(booleanResult -> DaoHelper.getInstance().getOrderRecordByOrderId(orderId));
        // With a record already in hand the sync is skipped and the database copy is fetched by
        // that record's id instead.
        if (orderRecord != null) {
            flowable = DaoHelper.getInstance().fetchOrderRecord(orderRecord.getOrderId());
        }
        // Pairs the resolved unit with the fetched record so both reach the subscriber in one
        // emission.
        Flowable<LocalPair<String, OrderRecord>> flowableFinal = flowable.map(fetchedRecord -> {
            // This reads the field, not fetchedRecord. When no record was passed in, the print unit
            // is resolved from the order id instead of the pid.
            String unit = UnitUtils.getPrintUnit(memberCard, orderRecord != null ? orderRecord.getPid() : orderId);
            return new LocalPair<>(unit, fetchedRecord);
        });
        addDisposable(flowableFinal
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<LocalPair<String, OrderRecord>>() {
                    @Override
                    public void accept(LocalPair<String, OrderRecord> orderResult) {
                        targetUnit = orderResult.first;
                        OrderRecord fetchedRecord = orderResult.second;
                        // A null fetch keeps the record passed in, so the screen can still bind
                        // from the intent's copy.
                        if (fetchedRecord != null) {
                            orderRecord = fetchedRecord;
                        }

                        // 设置目标单位到 adapter
                        if (salesItemAdapter != null) {
                            // The unit is set on the adapter before binding, so rows created by
                            // the later item load already use it.
                            salesItemAdapter.setUnitOverride(targetUnit);
                        }

                        dismissLoadingDialog();
                        contentView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        editButton.setEnabled(orderRecord != null);
                        moreButton.setEnabled(orderRecord != null);
                        printButton.setEnabled(orderRecord != null);
                        cancelButton.setEnabled(orderRecord != null && orderRecord.orderType != CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue());
                        // Binding fills the header and then starts the item load, so items appear
                        // only after the header is set.
                        bindOrderInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.showError(GoodsInOrderDetailActivity.this, throwable);
                        dismissLoadingDialog();
                        // On failure the content is hidden and the error text shown; onClick maps
                        // the error text's id back to loadOrder for a retry.
                        contentView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }));
    }

    private void loadSalesItems() {
        showLoadingDialog();
        addDisposable(ApiCompose.create(() -> {
            // Builds the list inside ApiCompose.create and delivers it through
            // rxIoSchedulerHelper. Each ItemNote becomes a SalesItem carrying its goods row and up
            // to three damage or return lines; the finished list then goes to sortItems.
            List<OrderRecordData> recordDataList = orderRecord.getRecordData();
            List<OrderRecordData> damagedRecordList = new ArrayList<>();
            Map<LocalPair<?, ?>, List<String>> damagedOrReturnMap = new ArrayMap<>();
            if (recordDataList != null) {
                for (OrderRecordData data : recordDataList) {
                    Integer type = data.type;
                    // Only DamagedAndReturn records contribute history lines; they are ordered
                    // with TimeComparator so the lines kept per item follow that order.
                    if (type != null && type == OrderModifyMchParam.RecordModifyType.DamagedAndReturn.getValue()) {
                        damagedRecordList.add(data);
                    }
                }
                damagedRecordList.sort(new OrderRecordData.TimeComparator());
            }

            for (OrderRecordData record : damagedRecordList) {
                if (record.list_modify == null) {
                    continue;
                }

                // Time stays 0 when the string is empty or not a number, and the line is still
                // built with that value.
                long time1 = 0;
                try {
                    if (!TextUtils.isEmpty(record.time)) {
                        time1 = Long.parseLong(record.time);
                    }
                } catch (Exception exp) {
                    // 无法解析的时间按 0 处理
                }
                for (OrderModifyMchParam.ModifyItem modifyItem : record.list_modify) {
                    List<String> strings = new ArrayList<>();
                    String time = DateUtils.format("MM月dd日 HH:mm", time1);
                    // Each line is the operation label, the formatted quantity followed by its
                    // unit, and the time, joined by two spaces.
                    if (OrderModifyMchParam.ItemModifyType.DamagedGoods.getValue().equals(modifyItem.type)) {
                        strings.add("报损操作:");
                    } else if (OrderModifyMchParam.ItemModifyType.ReturnGoods.getValue().equals(modifyItem.type)) {
                        strings.add("退货操作:");
                    } else {
                        // Other modify types get an empty label but keep their quantity and time.
                        strings.add("");
                    }
                    // A null net is formatted as 0 rather than skipped.
                    strings.add(OrderDisplayHelper.formatGoodsNumber(modifyItem.unit, modifyItem.net != null ? modifyItem.net : 0L) + modifyItem.unit);
                    strings.add(time);
                    String string = StringUtils.joinList(strings, "  ");

                    // Key is the gid with price1; buildDamagedParam writes the note's mid into
                    // price1, so the later lookup by gid and mid finds the lines for that exact
                    // note.
                    LocalPair<?, ?> pair = new LocalPair<>(modifyItem.gid, record.price1);
                    List<String> list = damagedOrReturnMap.get(pair);
                    if (list == null) {
                        list = new ArrayList<>();
                        damagedOrReturnMap.put(pair, list);
                    }
                    list.add(string);
                }
            }

            ArrayList<SalesItem> salesItems = new ArrayList<>();
            List<ItemNote> itemNoteList = orderRecord.getItemNote();
            if (itemNoteList != null) {
                // Goods rows are loaded in one query for all notes and keyed by their mid; each
                // note's gid is the value looked up, the same ids handed to getGoodsItemsByMid. A
                // note with no goods row gets a null goodsItem, which the remove action later
                // rejects.
                List<Integer> gidList = SortOrderUtil.collectNoteGids(itemNoteList);
                Map<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
                List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
                for (GoodsItem item : goodsItems) {
                    goodsItemMap.put(item.mid, item);
                }

                for (ItemNote note : orderRecord.getItemNote()) {
                    LocalPair<?, ?> pair = new LocalPair<>(note.gid, note.getMid());
                    List<String> strings = damagedOrReturnMap.get(pair);

                    SalesItem item = new SalesItem();
                    item.itemNote = note;
                    item.goodsItem = goodsItemMap.get(note.gid);
                    item.gid = note.gid;
                    item.mid = note.mid;
                    item.sort = note.getSortX();
                    // At most three lines are kept: with five matching entries only the first
                    // three in time order show. subList returns a view backed by the map's list.
                    item.damagedOrReturnList = strings == null || strings.isEmpty() ? new ArrayList<String>() :
                            strings.subList(0, Math.min(3, strings.size()));
                    salesItems.add(item);
                }
            }
            return salesItems;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<ArrayList<SalesItem>>() {
                    @Override
                    public void accept(ArrayList<SalesItem> salesItems) throws Exception {
                        dismissLoadingDialog();
                        GoodsInOrderDetailActivity.this.salesItems = salesItems;
                        // Sorting runs in the success callback, so the adapter is filled only
                        // through sortItems.
                        sortItems(sortType);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoadingDialog();
                        ToastUtils.show(throwable.getMessage());
                    }
                }));
    }

    /**
     * 收集所有 SalesItem 中的 ItemNote
     */
    private List<ItemNote> collectItemNotes() {
        // Notes come out in the current display order; with no items loaded the result is empty.
        List<ItemNote> result = new ArrayList<>();
        if (salesItems != null) {
            for (SalesItem item : salesItems) {
                result.add(item.itemNote);
            }
        }
        return result;
    }

    private void initLabelRecycler() {
        labelRecycler = findViewById(R.id.order_labels);
        // Horizontal strip of status labels that bindOrderInfo fills on each bind.
        labelRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        labelRecycler.setAdapter(labelAdapter);
    }

    private void initItemRecycler() {
        itemRecycler = findViewById(R.id.order_sales_item_list);
        itemRecycler.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new MultiTypeAdapter();
        // Row buttons call back into this activity's onClick, where the btnEdit and btnRemove
        // cases read the SalesItem from the view tag.
        salesItemAdapter = new SalesItemAdapter2<>(this::onClick);
        itemAdapter.register(SalesItem.class, salesItemAdapter);
        // Swipe touch handling for rows built with SwipeItemLayout.
        itemRecycler.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        itemRecycler.setAdapter(itemAdapter);
    }

    private void reloadOrder() {
        // Synchronous database read by the current record's id, so orderRecord must already be
        // set; a missing row leaves the screen unchanged, and a hit rebinds the header and reloads
        // the items.
        OrderRecord orderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(this.orderRecord.orderId);
        if (orderRecord != null) {
            this.orderRecord = orderRecord;
            bindOrderInfo();
        }
    }

    private void registerEvents() {
        // Each subscription ends at the DESTROY event. Modify, invalidate, payment and
        // debt-forward events sync first through onOrderChanged.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        onOrderChanged();
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        onOrderChanged();
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PAYMENT_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        onOrderChanged();
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_DEBT_FARWARD)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        onOrderChanged();
                    }
                })
                .build();
        // The note-edit event reloads straight from the database without a sync, because
        // submitItemModify hands this event id to MessageSyncInterface together with an order-data
        // sync.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(rxEvent -> reloadOrder())
                .build();
    }

    private void onOrderChanged() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // Runs the consumption-order sort sync; progress values are posted to the UI thread before
        // the progress dialog is shown.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_CONSUMPTION_ORDER_SORT, integer -> {
            runOnUiThread(() -> {
                showProgressDialog(integer);
            });
        }, (aBoolean, throwable) -> {
            // Only a true result reloads; a false result or a failure leaves the current data on
            // screen.
            if (aBoolean != null && aBoolean) {
                reloadOrder();
            }
        });
    }

    private void bindOrderInfo() {
        // Picks the four named amounts out of itemSend; other names are ignored.
        if (orderRecord.getItemSend() != null) {
            for (ItemSend itemSend : orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(itemSend.name)) {
                    receivables = itemSend.price;
                } else if (ItemSend.received.equals(itemSend.name)) {
                    received = itemSend.price;
                } else if (ItemSend.debt.equals(itemSend.name)) {
                    debt = itemSend.price;
                } else if (ItemSend.tboxAmount.equals(itemSend.name)) {
                    tboxAmount = itemSend.price;
                }
            }
        }

        // Grouped format with floor rounding; amounts are integer hundredths, so 123456 is shown
        // as 1,234.56.
        DecimalFormat formatter = new DecimalFormat("#,###.##");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat plainFormatter = new DecimalFormat("####.##");
        plainFormatter.setRoundingMode(RoundingMode.FLOOR);
        List<IconAndTextLabel> labels = new ArrayList<>();
        labels.add(new IconAndTextLabel(R.drawable.icon_order_goods_in, getString(R.string.order_goods_out)));
        // Status label priority: paid first; then partial payment, only for receivable-mode unpaid
        // orders whose received amount is non-zero and smaller in size than receivables, such as
        // receivables 10000 with received 3000; otherwise a plain unpaid label. Pay is visible for
        // both unpaid cases and hidden when paid.
        if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.icon_order_goods_in, getString(R.string.order_pay_done)));
            payButton.setVisibility(View.GONE);
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                && orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()
                && Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
            labels.add(new IconAndTextLabel(R.drawable.icon_order_sales, getString(R.string.order_partial_paid)));
            payButton.setVisibility(View.VISIBLE);
        } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.icon_order_sales, getString(R.string.area_sales_un_receive_payment2)));
            payButton.setVisibility(View.VISIBLE);
        }
        // Invalid orders hide pay and make the more button invisible, which keeps its space in the
        // layout.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()) {
            payButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.INVISIBLE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
        // Count is the number of notes, not the sum of their quantities.
        int count = orderRecord.getItemNote() == null ? 0 : orderRecord.getItemNote().size();
        // A missing delivery time, or one with a null time1, falls back to 0 before formatting.
        long deliveryTime = orderRecord.getDeliveryTimeX() == null || orderRecord.getDeliveryTimeX().time1 == null ?
                0 : orderRecord.getDeliveryTimeX().time1;
        String receivableStr = getString(R.string.unit_price, formatter.format(receivables / 100.0d));
        String receivedStr = getString(R.string.unit_price, formatter.format(received / 100.0d));
        String debtStr = getString(R.string.unit_price, formatter.format(debt / 100.0d));
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        orderNoText.setText(orderRecord.getOrderNo());
        orderTimeText.setText(getString(R.string.order_time, DateUtils.format(timeFormat, orderRecord.finishTime)));
        labelAdapter.setItems(labels);
        nameText.setText(orderRecord.name);
        itemCountText.setText(getString(R.string.goods_count, String.valueOf(count)));
        String text = getString(R.string.order_receivable, receivableStr);
        // Colors from the first occurrence of the amount text to the end of the string;
        // SPAN_EXCLUSIVE_INCLUSIVE lets the color extend over text later appended at the end.
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.title_bar_bg)),
                text.indexOf(receivableStr), span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        receivableText.setText(span);
        text = getString(R.string.order_received, receivedStr);
        span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.title_bar_bg)),
                text.indexOf(receivedStr), span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        receivedText.setText(span);
        text = getString(R.string.order_wait_receive, debtStr);
        span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.title_bar_bg)),
                text.indexOf(debtStr), span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        debtText.setText(span);
        deliveryText.setText(getString(R.string.order_delivery_time, DateUtils.format("yyyy-MM-dd",
                deliveryTime)));
        // Every bind reloads the items, so both loadOrder and reloadOrder refresh the list through
        // here.
        loadSalesItems();
    }

    private void sortItems(String sortType) {
        // Kind sort runs asynchronously against the shop's kind items; order sort runs in place at
        // once. Any other sortType leaves the adapter untouched.
        if (sortType.equals(SortType.OrderGoods.Kind.getDescribe())) {
            Long mchId = subShopInfo.mch_id;
            Flowable<ArrayList<SalesItem>> flowable = DaoHelper.getInstance().fetchMchKindItems(mchId)
                    .map(kindItemList -> {
                        // Collects distinct, non-null gids so each goods row is queried once.
                        List<Integer> gidList = new ArrayList<>();
                        ArrayList<SalesItem> salesItems = this.salesItems;
                        if (salesItems != null) {
                            for (SalesItem salesItem : salesItems) {
                                if (salesItem.gid != null && !gidList.contains(salesItem.gid)) {
                                    gidList.add(salesItem.gid);
                                }
                            }
                        }
                        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gidList);

                        // Sorts a copy of the field; the field and the adapter are replaced only
                        // when the sort succeeds.
                        ArrayList<SalesItem> items = new ArrayList<>(GoodsInOrderDetailActivity.this.salesItems);
                        // GoodsComparator receives the shop's kind items and the goods rows that
                        // it orders by.
                        items.sort(new SalesItem.GoodsComparator(kindItemList, goodsItems));
                        return items;
                    });
            addDisposable(flowable
                    .compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(new Consumer<ArrayList<SalesItem>>() {
                        @Override
                        public void accept(ArrayList<SalesItem> salesItems) {
                            GoodsInOrderDetailActivity.this.salesItems = salesItems;
                            itemAdapter.setItems(GoodsInOrderDetailActivity.this.salesItems);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            ToastUtils.showError(GoodsInOrderDetailActivity.this, throwable);
                        }
                    }));
        } else if (sortType.equals(SortType.OrderGoods.Order.getDescribe())) {
            // MidComparator sorts the shared list in place, then the same list is handed to the
            // adapter.
            salesItems.sort(new SalesItem.MidComparator());
            itemAdapter.setItems(salesItems);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click first toggles the action panel when it currently has a height, so choosing an
        // action also closes the panel.
        if (tagContainer.getHeight() > 0) {
            toggleViewVisibility(tagContainer);
        }
        switch (v.getId()) {
            case R.id.title_bar_exit_btn:
                finish();
                break;
            case R.id.order_detail_error_text:
                loadOrder();
                break;
            case R.id.order_detail_more:
                toggleViewVisibility(tagContainer);
                break;
            case R.id.order_detail_pay:
                // Pay hands the current record to PaymentActivity.
                PaymentActivity.start(this, orderRecord);
                break;
            case R.id.order_detail_modify:
                // Orders with wxCouponUse set cannot be modified, invalidated, or have items
                // edited or removed; each of those cases returns early with the same message.
                if (orderRecord.wxCouponUse) {
                    ToastUtils.showResource(R.string.wx_coupon_order_cannot_modify);
                    return;
                }
                ModifySalesOrderInfoActivity.start(this, orderRecord);
                break;
            case R.id.order_detail_print:
                // The user picks a unit for the order's pid each time; the clone gets the
                // displayed notes, so output follows screen order and the bound record's own
                // itemNote is not reassigned.
                UnitUtils.selectPrintUnit(this, memberCard, orderRecord.getPid(), targetUnit -> {
                    Long mchId = subShopInfo.mch_id;
                    String userId = PlatformPreference.INSTANCE.getUserId();
                    int moduleType = PrintModule.ModuleType.GoodsInOrder.getValue();
                    OrderRecord printRecord = orderRecord.clone();
                    printRecord.itemNote = collectItemNotes();
                    PmData data = new PmData.PmGoodsInData(mchId, userId, moduleType, printRecord,
                            memberCard, targetUnit);
                    addDisposable(PrintOrderHelper.printWithPaperFormat(this, data));
                });
                break;
            case R.id.order_detail_share:
                // Share builds the same goods-in data as print and passes the clicked view to
                // ShareHelper2.
                UnitUtils.selectPrintUnit(this, memberCard, orderRecord.getPid(), targetUnit -> {
                    Long mchId = subShopInfo.mch_id;
                    String userId = PlatformPreference.INSTANCE.getUserId();
                    int moduleType = PrintModule.ModuleType.GoodsInOrder.getValue();
                    OrderRecord printRecord = orderRecord.clone();
                    printRecord.itemNote = collectItemNotes();
                    PmData.PmGoodsInData printData = new PmData.PmGoodsInData(mchId, userId, moduleType, printRecord,
                            memberCard, targetUnit);
                    addDisposable(ShareHelper2.getInstance().shareData(this, printData, v));
                });
                break;
            case R.id.order_detail_save_image:
                UnitUtils.selectPrintUnit(this, memberCard, orderRecord.getPid(), targetUnit -> {
                    // Save-image waits for storage permission, makes sure the app root directory
                    // exists, then asks ShareHelper2 to write the rendered order there.
                    PermissionHelper.requestStoragePermission(self(), () -> {
                        String filePath = AppConstants.APP_ROOT_DIR;
                        FileUtils.ensureDirectory(filePath);
                        Long mchId = subShopInfo.mch_id;
                        String userId = PlatformPreference.INSTANCE.getUserId();
                        int moduleType = PrintModule.ModuleType.GoodsInOrder.getValue();
                        OrderRecord printRecord = orderRecord.clone();
                        printRecord.itemNote = collectItemNotes();
                        PmData.PmGoodsInData printData = new PmData.PmGoodsInData(mchId, userId, moduleType, printRecord,
                                memberCard, targetUnit);
                        addDisposable(ShareHelper2.getInstance().shareDataToFile(this, printData, filePath,
                                v));
                    });
                });
                break;
            case R.id.order_detail_invalid:
                // The coupon check runs before the confirmation, so a refused order never shows
                // the dialog.
                if (orderRecord.wxCouponUse) {
                    ToastUtils.showResource(R.string.wx_coupon_order_cannot_modify);
                    return;
                }
                showConfirmCallback(getString(R.string.goods_in_invalid_msg), new g3.w.d.d.b() {
                    @Override
                    public void a() {
                        invalidateOrder(orderRecord, v);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.btnEdit:
                if (v.getTag() instanceof SalesItem) {
                    SalesItem salesItem = (SalesItem) v.getTag();
                    if (orderRecord.wxCouponUse) {
                        ToastUtils.showResource(R.string.wx_coupon_order_cannot_modify);
                        return;
                    }
                    showEmptyMessage(getString(R.string.loading));
                    String aid = memberCard.getAid();
                    Long mchId = subShopInfo.mch_id;
                    // Syncs before opening the edit screen so it starts from the server's latest
                    // state.
                    addDisposable(SyncHelper.syncByFlags(aid, mchId, SyncHelper.FLAG_ORDER_AND_SORT, null)
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean orderResult) throws Exception {
                                    dismissPauseDialog();
                                    ItemNote note = salesItem.itemNote;
                                    // Prefers the freshly read record and its note with the same
                                    // mid; when either is missing, the displayed copies are passed
                                    // on instead.
                                    OrderRecord editRecord = orderRecord;
                                    OrderRecord latestRecord = DaoHelper.getInstance().
                                            getOrderRecordByOrderId(editRecord.orderId);
                                    if (latestRecord != null) {
                                        editRecord = latestRecord;
                                        List<ItemNote> itemNoteList = latestRecord.getItemNote();
                                        if (itemNoteList != null) {
                                            for (ItemNote latestNote : itemNoteList) {
                                                if (latestNote.getMid().equals(note.getMid())) {
                                                    note = latestNote;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    SalesItemEditPP pp = new SalesItemEditPP(memberCard, subShopInfo);
                                    pp.orderRecord = editRecord;
                                    pp.itemNote = note;
                                    SalesItemEditActivity.start(GoodsInOrderDetailActivity.this, pp);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ToastUtils.showErrorWithTag(GoodsInOrderDetailActivity.this,
                                            getString(R.string.order_done_sync_fail), throwable);
                                    dismissPauseDialog();
                                }
                            }));
                }
                break;
            case R.id.btnRemove:
                if (orderRecord.wxCouponUse) {
                    ToastUtils.showResource(R.string.wx_coupon_order_cannot_modify);
                    return;
                }
                // A return needs the goods row; an item whose goods row is missing stops here with
                // the deleted-goods message.
                if (v.getTag() instanceof SalesItem) {
                    SalesItem salesItem = (SalesItem) v.getTag();
                    GoodsItem goodsItem = salesItem.goodsItem;
                    if (goodsItem == null) {
                        ToastUtils.showResource(R.string.sales_goods_has_delete);
                        return;
                    }
                    showEmptyMessage(getString(R.string.loading));
                    String aid = memberCard.getAid();
                    Long mchId = subShopInfo.mch_id;
                    addDisposable(SyncHelper.syncByFlags(aid, mchId, SyncHelper.FLAG_ORDER_AND_SORT, null)
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean orderResult) throws Exception {
                                    dismissPauseDialog();
                                    ItemNote note = salesItem.itemNote;
                                    // Only the note is refreshed here; the damage dialog later
                                    // uses the orderRecord field as it stands when the user
                                    // confirms.
                                    OrderRecord currentRecord = orderRecord;
                                    OrderRecord latestRecord = DaoHelper.getInstance().
                                            getOrderRecordByOrderId(currentRecord.orderId);
                                    if (latestRecord != null) {
                                        List<ItemNote> itemNoteList = latestRecord.getItemNote();
                                        if (itemNoteList != null) {
                                            for (ItemNote latestNote : itemNoteList) {
                                                if (latestNote.getMid().equals(note.getMid())) {
                                                    note = latestNote;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // false marks a return rather than damage, and the dialog
                                    // result flows into submitItemModify.
                                    openDamagedInput(goodsItem, note, false, v);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ToastUtils.showErrorWithTag(GoodsInOrderDetailActivity.this,
                                            getString(R.string.order_done_sync_fail), throwable);
                                    dismissPauseDialog();
                                }
                            }));
                }
                break;
        }
    }

    /**
     * Keys for the in-memory record and the id extra read back in onCreate.
     */
    private static final String KEY_ORDER_RECORD = "key_order_record";
    private static final String KEY_ORDER_ID = "key_order_id";

    /**
     * The record must not be null, since its id is read for the extra.
     */
    public static void start(final Context context, final OrderRecord orderRecord) {
        final LocalIntent intent = new LocalIntent(context, GoodsInOrderDetailActivity.class);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        intent.putExtra(KEY_ORDER_ID, orderRecord.getOrderId());
        context.startActivity(intent);
    }

    /**
     * Brings an existing instance to the top with CLEAR_TOP and SINGLE_TOP; no record or id is
     * attached to this intent.
     */
    public static void startClearTop(final Context context) {
        Intent intent = new Intent(context, GoodsInOrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Passes the note, goods row, damage flag and targetUnit to the dialog; the result callback
     * uses orderRecord as it is at confirm time.
     */
    private void openDamagedInput(GoodsItem goodsItem, ItemNote itemNote, boolean damaged, final View uiView) {
        String accountId = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        getSimpleClassName();
        DamagedInputXDP dp = new DamagedInputXDP();
        dp.itemNote = itemNote;
        dp.goodsItem = goodsItem;
        dp.damaged = damaged;
        dp.targetUnit = targetUnit;
        DamagedInputDialog dialog = DamagedInputDialog.newInstance(dp);
        dialog.setResultConsumer(result -> submitItemModify(orderRecord, itemNote, result, damaged, uiView));
        dialog.showInActivity(this);
    }

    private void invalidateOrder(OrderRecord orderRecord, final View uiView) {
        // The tapped view stays disabled until the request succeeds or fails.
        uiView.setEnabled(false);
        EOrderModifyMchMixParam param = buildInvalidOrderParam();
        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), orderRecord.orderId, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse response) {
                        uiView.setEnabled(true);
                        ToastUtils.showResource(R.string.goods_out_invalid_order_tip);
                        // This activity also listens for this event, so a successful invalidation
                        // ends in its own sync and reload.
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_INVALID_ORDER_SUCCESS);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        uiView.setEnabled(true);
                        ToastUtils.showErrorWithTag(GoodsInOrderDetailActivity.this,
                                getString(R.string.failed_tip), throwable);
                    }
                }));
    }

    /**
     * Reads debt and tboxAmount from the last bindOrderInfo, so it has to run after a bind; the
     * user id must parse as a long for the operator field.
     */
    private EOrderModifyMchMixParam buildInvalidOrderParam() {
        String operatorId = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.orderType = CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue();
        param.tradeType = OrderModifyMchParam.TradeType.UNCHANGEABLE.getValue();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(operatorId);

        OrderRecordData orderRecordData = new OrderRecordData();
        orderRecordData.operator = Long.parseLong(operatorId);
        orderRecordData.type = OrderModifyMchParam.RecordModifyType.CancelOrder.getValue();
        orderRecordData.time = String.valueOf(DateUtils.getCurrentTime());
        orderRecordData.op_type = OrderRecordData.OP_TYPE_ADD;
        orderRecordData.list_modify = new ArrayList<>();
        orderRecordData.price = orderRecord.getPrice();
        orderRecordData.amount = debt;
        orderRecordData.tboxAmount = tboxAmount;
        orderRecordData.note3 = orderRecord.note2;

        param.record_data = new ArrayList<>();
        param.record_data.add(orderRecordData);
        // pidMoney carries the outstanding debt and pidReward the negated crate amount, so debt
        // 5000 with tboxAmount 300 gives 5000 and -300.
        param.pidMoney = (float) debt;
        param.pidReward = (float) -tboxAmount;

        // Food and delivery modes also send one stock entry per note with the net negated, so net
        // 500 becomes num -500; the note's gid is sent as mid.
        if (memberCard.isFoodMode() || memberCard.isDeliveryMode()) {
            param.goodsStocked = new ArrayList<>();
            for (ItemNote note : orderRecord.getItemNote()) {
                GoodsAddMinusParam.MidNumParam goodsParam = new GoodsAddMinusParam.MidNumParam();
                goodsParam.mid = note.gid;
                goodsParam.name = note.name;
                goodsParam.amount = note.price;
                goodsParam.num = -note.net;
                param.goodsStocked.add(goodsParam);
            }
        }
        return param;
    }

    /**
     * Builds the replacement note from the dialog result, recomputes the order total and every
     * itemSend value, and logs the change as one DamagedAndReturn record whose list_modify holds
     * the price and quantity deltas.
     */
    private EOrderModifyMchMixParam buildDamagedParam(OrderRecord orderRecord, ItemNote itemNote, DamagedInputXResult result, boolean damaged) {
        String operatorId = PlatformPreference.INSTANCE.getUserId();
        Integer weight = result.quantityReceived;
        int zhiNumber = result.getSumZhiNumber();
        int pieceNumber = result.getSumPieceNumber();
        Integer zhiNumberDamaged = result.zhiNumberDamaged;
        Integer pieceNumberDamaged = result.pieceNumberDamaged;
        String damagedReason = result.damagedReason;

        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        ItemNote note = new ItemNote();
        param.itemNote = new ArrayList<>();
        note.name = itemNote.getName();
        note.type = itemNote.type;
        note.count = itemNote.count;
        // net becomes the quantity kept after the return or damage, and price is uprice times that
        // weight rounded down for the note's unit.
        note.net = weight;
        note.price = MathUtils.multiply2(itemNote.getUpriceX().doubleValue(), OrderDisplayHelper.roundWeightDown(itemNote.getUnit(), note.net));
        note.uprice = itemNote.uprice;
        note.gid = itemNote.getGid();
        note.tboxNote = itemNote.tboxNote;
        note.tboxPrice = itemNote.tboxPrice;
        note.tbox = itemNote.tbox;
        note.tboxWeight = itemNote.tboxWeight;
        note.introduce = itemNote.introduce;
        note.hs_code = itemNote.getHs_code();
        note.specification = itemNote.specification;
        note.unit = itemNote.unit;
        note.sort = itemNote.sort;
        // option.price takes the zhi sum and option.number the piece sum, each reduced by its
        // damaged count; a sum of 10 with 2 damaged gives 8, and a null damaged count keeps the
        // value read from the note's list.
        CrateOption option = CrateOption.getCrateOption(itemNote.getTboxList());
        if (zhiNumberDamaged != null) {
            option.price = zhiNumber - zhiNumberDamaged;
        }
        if (pieceNumberDamaged != null) {
            option.number = pieceNumber - pieceNumberDamaged;
        }
        note.tboxList = new ArrayList<>();
        note.tboxList.add(option);
        note.mid = itemNote.mid;
        // A remaining net of 0 turns the note into a delete instead of an update.
        note.opType = note.net != 0 ? GoodsItem.OP_TYPE_UPDATE : GoodsItem.OP_TYPE_DEL;
        param.itemNote.add(note);

        List<ItemNote> allNotes = new ArrayList<>();
        // New order total is getPriceX summed over the other notes plus the replacement, so notes
        // of 4000 and 5000 where the second drops to 3000 total 7000.
        List<ItemNote> otherNotes = ConsumptionKeyBuilder.getOtherOrderNotes(orderRecord, itemNote);
        allNotes.addAll(otherNotes);
        allNotes.addAll(param.itemNote);
        double price = MathUtils.sumDoubles(allNotes.stream().map(ItemNote::getPriceX).collect(Collectors.toList()));

        List<OrderModifyMchParam.ModifyItem> itemList = new ArrayList<>();
        OrderModifyMchParam.ModifyItem item = new OrderModifyMchParam.ModifyItem();
        item.name = note.name;
        item.p_discount = note.p_discount;
        item.tbox = note.tbox;
        item.specification = note.specification;
        item.hsCode = note.hs_code;
        item.uprice = note.uprice.intValue();
        item.unit = note.unit;
        item.gid = note.gid;
        item.note = damagedReason;
        // price and net are deltas against the original note and are negative when the quantity
        // drops: 5000 down to 3000 gives -2000.
        item.price = MathUtils.subtract2(note.price, itemNote.getPriceX());
        item.net = note.net - itemNote.getNetX();
        item.type = damaged ? OrderModifyMchParam.ItemModifyType.DamagedGoods.getValue() :
                OrderModifyMchParam.ItemModifyType.ReturnGoods.getValue();
        itemList.add(item);
        // originAmount truncates the summed delta to int; pidMoney gets its negation, so -2000
        // becomes 2000, and stays unset when the delta is 0.
        int originAmount = (int) MathUtils.sumDoubles(itemList.stream().map(OrderModifyMchParam.ModifyItem::getPriceX).collect(Collectors.toList()));

        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(operatorId);
        param.price = price;
        if (originAmount != 0) {
            param.pidMoney = (float) -originAmount;
        }
        // 记录
        param.record_data = new ArrayList<>();
        OrderRecordData record = new OrderRecordData();
        record.operator = Long.parseLong(operatorId);
        record.type = OrderModifyMchParam.RecordModifyType.DamagedAndReturn.getValue();
        record.time = String.valueOf(DateUtils.getCurrentTime());
        record.op_type = OrderRecordData.OP_TYPE_ADD;
        List<ItemSend> origin = orderRecord.getItemSend();
        int receivables = 0;
        int debt = 0;
        int received = 0;
        int deposit = 0;
        int benefit = 0;
        int creditUsed = 0;
        int originDeliveryTboxAmount = 0;
        if (origin != null) {
            for (ItemSend send : orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(send.name)) {
                    receivables = send.price;
                } else if (ItemSend.debt.equals(send.name)) {
                    debt = send.price;
                } else if (ItemSend.received.equals(send.name)) {
                    received = send.price;
                } else if (ItemSend.deposit.equals(send.name)) {
                    deposit = send.price;
                } else if (ItemSend.benefit.equals(send.name)) {
                    benefit = send.price;
                } else if (ItemSend.creditUsed.equals(send.name)) {
                    creditUsed = send.price;
                } else if (ItemSend.tboxAmount.equals(send.name)) {
                    originDeliveryTboxAmount = send.price;
                }
            }
        }
        // 本次订单修改的应收金额
        int editPrice = (int) (double) param.price;
        // 更新后的待收金额
        int nowDebt = editPrice - received;
        // Every itemSend entry is rewritten: received, deposit, benefit, creditUsed and tboxAmount
        // repeat their old values, and debtTotal is creditUsed plus nowDebt.
        param.itemSend = new ArrayList<>();
        param.itemSend.add(new ItemSend(ItemSend.receivables, editPrice));
        param.itemSend.add(new ItemSend(ItemSend.debt, nowDebt));
        param.itemSend.add(new ItemSend(ItemSend.received, received));
        param.itemSend.add(new ItemSend(ItemSend.deposit, deposit));
        param.itemSend.add(new ItemSend(ItemSend.benefit, benefit));
        param.itemSend.add(new ItemSend(ItemSend.creditUsed, creditUsed));
        param.itemSend.add(new ItemSend(ItemSend.debtTotal, creditUsed + nowDebt));
        param.itemSend.add(new ItemSend(ItemSend.tboxAmount, originDeliveryTboxAmount));

        // Record amounts are changes: addDebt against the old debt, addReceivables against the
        // price of the orderRecord field; an old debt of 6000 with nowDebt 4000 gives -2000.
        int addDebt = nowDebt - debt;
        int addReceivables = (int) (param.price - this.orderRecord.getPrice());
        record.amount = addDebt;
        record.amount1 = addReceivables;
        // price1 stores the note's mid; loadSalesItems keys history lines by gid and this value.
        record.price1 = note.getMid();
        String operateType = PlatformPreference.INSTANCE.getClerkType();
        AccountItem loginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        // Operator labels depend on clerk type: shopkeeper gets the owner string and the user id,
        // a clerk with a login item gets its name and employee id, and any other case leaves note1
        // and note2 unset.
        if (operateType.equals("shopkeeper")) {
            record.note1 = getString(R.string.owner);
            record.note2 = PlatformPreference.INSTANCE.getUserId();
        } else if (operateType.equals("clerk") && loginItem != null) {
            record.note1 = loginItem.name;
            record.note2 = loginItem.employeeId;
        }

        record.list_modify = itemList;
        param.record_data.add(record);
        return param;
    }

    private void submitItemModify(final OrderRecord orderRecord, final ItemNote itemNote, DamagedInputXResult result, boolean damaged, final View uiView) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        uiView.setEnabled(false);
        showEmptyMessage(getString(R.string.order_modify_ing));
        // Parameters are built inside the stream, then sent with their own order_id. The view
        // stays disabled and the message shown until success or failure.
        addDisposable(ApiCompose.create(() -> buildDamagedParam(orderRecord, itemNote, result, damaged))
                .flatMap(param -> IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData()))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    uiView.setEnabled(true);
                    dismissPauseDialog();
                    // Starts an order-data sync that carries MSG_ID_EDIT_ITEM_NOTE_SUCCESS, the
                    // event registerEvents maps to reloadOrder; progress updates are ignored.
                    new MessageSyncInterface(MessageSyncInterface.InterfaceType.SyncOrderData, new MSIParam(aid, mchId),
                            EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                            .doSync(progress -> {
                            });
                    ToastUtils.show(getString(R.string.order_print_format, getString(damaged ? R.string.damaged :
                            R.string.return_goods)));
                }, throwable -> {
                    uiView.setEnabled(true);
                    dismissPauseDialog();
                    // IllegalException and EmptyException show their message as is; other errors
                    // go through showError.
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                    }
                }));
    }
}
