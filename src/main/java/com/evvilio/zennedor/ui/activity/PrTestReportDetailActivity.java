/*
 * Shows one test-report order: a header with the report fields and a list of its tested goods
 * rows, which can be sorted, deleted, edited, printed or re-entered as a new report. onCreate
 * takes the OrderRecord passed by startWithRecord and runs initViews and then bindRecord, which
 * fills the header and hands a copy of the record's item notes to applySort to fill the adapter.
 * Row edits go to the server through modifyItemNote, which updates the adapter and the local
 * database and then posts MSG_ID_MODIFY_ORDER_SUCCESS. registerEvents listens for that event, so
 * every successful edit ends in refreshFromServer, which syncs and then reloads the record from
 * the database. bindRecord writes into views that initViews looks up, so initViews must always run
 * first.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrParsedGoodsItem;
import com.evvilio.zennedor.model.PrTestReportCheckoutParam;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.ItemNoteAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import app.order.print.PrintOrderHelper;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ItemDiscountDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.ToastUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PrTestReportDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Extra key that startWithRecord uses to put the record into a LocalIntent; onCreate reads it
     * back with the same key and casts it to OrderRecord.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";

    private ListDataAdapter adapter;
    private RecyclerView recyclerView;

    private View headerView;
    private TextView titleView;
    private TextView extraView;

    private TextView finishTimeView;
    private TextView reportNameView;
    private TextView detectionMethodView;
    private TextView testProjectView;
    private TextView addressView;
    private TextView unitNameView;
    private TextView countView;
    private TextView noteView;
    private TextView statusView;

    private LinearLayout menuContainer;


    /**
     * Current sort choice, held as the sort type's describe string and compared by equals in
     * showSortDialog and applySort. It starts at Kind, so the first bind sorts by category, and
     * onConfigurationChanged keeps it when it rebuilds the views.
     */
    private String sortDescribe = SortType.OrderGoods.Kind.getDescribe();

    private OrderRecord orderRecord;
    private SubShopInfo subShopInfo;
    /**
     * Item notes in the order shown; bindRecord rebuilds it from the record and applySort replaces
     * it with the sorted copy.
     */
    private ArrayList<ItemNote> itemNotes;


    private ActivityBrief activityBrief;

    /**
     * Counts only the ItemNote entries among the adapter's items; the delete action uses it to
     * block removing the last goods row, e.g. with 2 rows one may go, with 1 the delete is
     * refused.
     */
    private int getItemNoteCount() {
        int count = 0;
        for (Object item : adapter.getItems()) {
            if (item instanceof ItemNote) {
                count++;
            }
        }
        return count;
    }


    /**
     * Must run after setContentView and runs again from onConfigurationChanged, so it creates a
     * new adapter and finds every view again each time.
     */
    private void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText(R.string.pr_test_report_detail);
        recyclerView = findViewById(R.id.recycler_view);
        headerView = findViewById(R.id.header_panel);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        View headerLayoutView = LayoutInflater.from(this)
                .inflate(R.layout.list_item_pr_test_report_detail, recyclerView, false);
        adapter.addHeaderView(headerLayoutView);
        adapter.register(ItemNote.class, new ItemNoteAdapter(this::onClick));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(adapter);
        // The header fields live in the inflated row layout given to the adapter, not in the
        // activity layout, so they are looked up on that view.
        bindHeaderViews(headerLayoutView);

        titleView = findViewById(R.id.title_text);
        extraView = findViewById(R.id.extra);
        setDebouncedClickById(R.id.proper_checkout, this::onClick);
        menuContainer = findViewById(R.id.menu_container);


        // Each menu entry becomes a TextView carrying the id that the matching case in onClick
        // switches on.
        List<TextAndId> menus = new ArrayList<>();
        menus.add(new TextAndId(R.string.re_checkout_report, R.id.re_checkout));
        menus.add(new TextAndId(R.string.add_pr_test_order_goods, R.id.pr_test_report_add_goods));
        for (TextAndId item : menus) {
            TextView textView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.view_header_menu_item, menuContainer, false);
            textView.setText(item.text);
            textView.setId(item.id);
            menuContainer.addView(textView);
        }
    }

    /**
     * Reads the record again from the local database by orderId after a sync; if nothing is found
     * the old record stays on screen unchanged.
     */
    private void reloadRecord() {
        OrderRecord record = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.orderId);
        if (null != record) {
            orderRecord = record;
            bindRecord();
        }
    }


    /**
     * All three subscriptions end at DESTROY. Modify and add-goods success always trigger a sync,
     * while invalid-order success does so only when its payload is Boolean true.
     */
    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(event -> refreshFromServer())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext(event -> {
                    Object payload = event.getPayload();
                    if (payload instanceof Boolean && (boolean) payload) {
                        refreshFromServer();
                    }
                }).build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PR_ADD_GOODS_SUCCESS)
                .setOnNext(event -> refreshFromServer())
                .build();
    }


    /**
     * Offers the two sort types with the current one marked; picking one stores it in sortDescribe
     * and reorders the list straight away.
     */
    private void showSortDialog() {
        String title = getString(R.string.please_choose_goods_sort_type);
        String tag = ListPickerDialog.TAG;
        ArrayList<BeautiTextItem> sortTypes = new ArrayList<>();
        boolean selected = SortType.OrderGoods.Kind.getDescribe().equals(sortDescribe);
        sortTypes.add(new BeautiTextItem(SortType.OrderGoods.Kind.getDescribe(), selected));
        boolean selected1 = SortType.OrderGoods.Order.getDescribe().equals(sortDescribe);
        sortTypes.add(new BeautiTextItem(SortType.OrderGoods.Order.getDescribe(), selected1));
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, sortTypes, false);
        dialog.setSelectListener((idx, item) -> {
            sortDescribe = item.name;
            applySort(sortDescribe);
            return true;
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Syncs for the current aid and shop id; progress values reach showProgressDialog on the UI
     * thread. Only a result of true reloads the record, so a false, a null or an error leaves the
     * screen as it was and shows no message.
     */
    private void refreshFromServer() {
        SyncHelper.runSyncFlagsWithCallback(this,
                activityBrief.getAid(),
                subShopInfo.mch_id,
                25,
                integer -> runOnUiThread(() -> {
                    showProgressDialog(integer);
                }), (aBoolean, throwable) -> {
                    if (null != aBoolean && aBoolean) {
                        reloadRecord();
                    }
                }
        );
    }

    private void bindRecord() {
        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat format2 = new DecimalFormat("####.##");
        format2.setRoundingMode(RoundingMode.FLOOR);
        // The count shown comes from the record's own list, with null counting as 0, not from the
        // rows currently in the adapter.
        int itemNoteCount = null == orderRecord.getItemNote() ? 0 : orderRecord.getItemNote().size();
        // An empty or null note hides the note row entirely.
        if (!TextUtils.isEmpty(orderRecord.getNote())) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(orderRecord.getNote());
        } else {
            noteView.setVisibility(View.GONE);
        }
        // finishTime is formatted with the pattern yyyy-MM-dd HH:mm in the Chinese locale.
        finishTimeView.setText(getString(R.string.finish_test_time, DateUtils.format(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), orderRecord.finishTime)));
        reportNameView.setText(getString(R.string.pr_test_report_name, orderRecord.getContent()));
        detectionMethodView.setText(getString(R.string.test_method_name, orderRecord.getNote1()));
        testProjectView.setText(getString(R.string.test_project_name, orderRecord.getNote2()));
        // A null inspector address is shown as an empty string.
        addressView.setText(getString(R.string.inspector_name, (orderRecord.getAddress() == null ? "" : orderRecord.getAddress())));
        unitNameView.setText(orderRecord.name);
        countView.setText(getString(R.string.txt_total_p_goods_num, String.valueOf(itemNoteCount)));
        // A new list, so later sorting never reorders the record's own item note list.
        itemNotes = new ArrayList<>();
        if (orderRecord.getItemNote() != null) {
            itemNotes.addAll(orderRecord.getItemNote());
        }
        extraView.setVisibility(View.GONE);
        statusView.setText(R.string.pr_test_order_valid);
        // Fills the adapter; in Kind mode this happens asynchronously after the database queries
        // finish.
        applySort(sortDescribe);
    }

    /**
     * The record travels as a local extra of LocalIntent rather than as a parcel.
     */
    public static void startWithRecord(Context context, OrderRecord item) {
        LocalIntent intent = new LocalIntent(context, PrTestReportDetailActivity.class);
        intent.putLocal(KEY_ORDER_RECORD, item);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // When the menu container currently has a nonzero height, it is toggled before the clicked
        // action is handled.
        if (menuContainer.getHeight() > 0) {
            toggleViewVisibility(menuContainer);
        }
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.order_sort:
                showSortDialog();
                break;

            // Printing happens only when the confirm dialog reports true.
            case R.id.proper_checkout:
                String dialogTag = ConfirmDialog.TAG;
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.checkout_order_msg));
                confirmDialog.setResultCallback(result -> {
                    if (result) {
                        printReport(orderRecord);
                    }
                });
                confirmDialog.show(getSupportFragmentManager(), dialogTag);
                break;
            case R.id.image_info:
                toggleViewVisibility(menuContainer);
                break;


            // The row's ItemNote comes from the view tag. Passing null for both values tells
            // modifyItemNote to delete the row.
            case R.id.visit_delete:
                ItemNote itemNote = (ItemNote) v.getTag();
                if (getItemNoteCount() <= 1) {
                    ToastUtils.showResource(R.string.pr_test_report_goods_empty);
                    return;
                }
                modifyItemNote(orderRecord, itemNote, null, null, v);
                break;
            case R.id.pr_test_report_add_goods:
                PrAddTestGoodsActivity.start(this, orderRecord);
                break;

            // Both values from the discount dialog go to modifyItemNote; if both came back null
            // the request would be built and handled as a deletion.
            case R.id.visit_edit: {
                ItemNote discountNote = (ItemNote) v.getTag();
                dialogTag = ItemDiscountDialog.TAG;
                ItemDiscountDialog discountDialog = ItemDiscountDialog.newInstance(discountNote);
                discountDialog.setCallback((m_discount, p_discount) -> {
                            modifyItemNote(orderRecord, discountNote, m_discount, p_discount, v);
                        }
                );
                discountDialog.show(getSupportFragmentManager(), dialogTag);
                break;
            }
            // Collects the displayed ItemNotes in on-screen order, then builds a checkout
            // parameter off the main thread and opens PrEnterReportActivity with it.
            case R.id.re_checkout:
                Long mch_id = subShopInfo.mch_id;
                List<ItemNote> originItems = new ArrayList<>();
                for (Object item : adapter.getItems()) {
                    if (item instanceof ItemNote) {
                        originItems.add((ItemNote) item);
                    }
                }

                addDisposable(ApiCompose.create(() -> {
                    // Distinct non-null goods ids, e.g. gids 5, 5, 7 and null give [5, 7].
                    ArrayList<Integer> gids = new ArrayList<>();
                    if (originItems != null) {
                        for (ItemNote originItem : originItems) {
                            Integer gid = originItem.gid;
                            if (gid != null && !gids.contains(gid)) {
                                gids.add(originItem.gid);
                            }
                        }
                    }
                    return DaoHelper.getInstance().getGoodsItemsByMid(gids);
                }).map(goodsItems -> {
                    // Goods are keyed by mid; rows whose gid has no matching goods item are left
                    // out of dataList.
                    ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                    for (GoodsItem item : goodsItems) {
                        goodsMap.put(item.mid, item);
                    }
                    PrTestReportCheckoutParam p = new PrTestReportCheckoutParam();
                    p.reportName = orderRecord.getContent();
                    p.detectionMethod = orderRecord.getNote1();
                    p.testProject = orderRecord.getNote2();
                    p.testUnit = orderRecord.getName();
                    p.inspector = orderRecord.getAddress();
                    p.note = orderRecord.getNote();
                    p.sampleTestDate = orderRecord.getFinishTime();
                    p.dataList = new ArrayList<>();
                    for (ItemNote originItem : originItems) {
                        GoodsItem item = goodsMap.get(originItem.gid);
                        if (item != null) {
                            PrParsedGoodsItem goodsItem = new PrParsedGoodsItem();
                            goodsItem.goodsItem = item;
                            // The row's m_discount carries the absorbance and its p_discount the
                            // inhibition rate.
                            goodsItem.absorbance = originItem.m_discount;
                            goodsItem.inhibitionRate = originItem.p_discount;
                            p.dataList.add(goodsItem);
                        }
                    }

                    return p;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(checkoutParam -> {
                            PrEnterReportActivity.start(this, checkoutParam);
                        }, e -> ToastUtils.showError(this, e)));
                break;

            default:
                break;

        }
    }

    private void bindHeaderViews(View headerView) {
        finishTimeView = headerView.findViewById(R.id.finish_time);
        reportNameView = headerView.findViewById(R.id.report_name);
        detectionMethodView = headerView.findViewById(R.id.detection_method);
        testProjectView = headerView.findViewById(R.id.test_project);
        addressView = headerView.findViewById(R.id.address);
        unitNameView = headerView.findViewById(R.id.unit_name);
        countView = headerView.findViewById(R.id.count);
        noteView = headerView.findViewById(R.id.note);
        statusView = headerView.findViewById(R.id.status_text);
    }

    /**
     * dataList stays empty here; the goods rows go to PmPrTestData separately, as the adapter's
     * ItemNotes in display order.
     */
    private void printReport(OrderRecord record) {
        //checkout print
        List<ItemNote> originItem = new ArrayList<>();
        PrTestReportCheckoutParam param = new PrTestReportCheckoutParam();
        param.reportName = record.getContent();
        param.detectionMethod = record.getNote1();
        param.testProject = record.getNote2();
        param.testUnit = record.getName();
        param.inspector = record.getAddress();
        param.note = record.getNote();
        param.sampleTestDate = record.getFinishTime();
        param.dataList = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            if (item instanceof ItemNote) {
                originItem.add((ItemNote) item);
            }
        }

        Long mch_id = subShopInfo.mch_id;
        String staff_id = PlatformPreference.INSTANCE.getUserId();
        int module_id = PrintModule.ModuleType.PrTestOrder.getValue();
        PmData modulePrintLibData = new PmData.PmPrTestData(mch_id, staff_id, module_id, param, originItem, activityBrief);
        addDisposable(PrintOrderHelper.printWithPaperFormat(this, modulePrintLibData));
    }

    /**
     * Builds a one-row modify request from a clone of the row, so the displayed item stays
     * unchanged until the server confirms. Both values null gives an OP_TYPE_DEL row; otherwise an
     * OP_TYPE_UPDATE row carries the new values.
     */
    private EOrderModifyMchMixParam buildModifyParam(OrderRecord record, ItemNote goods, Double m_discount, Double p_discount) {
        String staffId = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.uid = record.uid;
        param.aid = record.aid;
        param.order_id = record.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(staffId);
        param.itemNote = new ArrayList<>();
        if (m_discount == null && p_discount == null) {
            ItemNote itemNote = goods.clone();
            itemNote.opType = GoodsItem.OP_TYPE_DEL;
            param.itemNote.add(itemNote);
        } else {
            ItemNote itemNote = goods.clone();
            itemNote.m_discount = m_discount;
            itemNote.p_discount = p_discount;
            itemNote.opType = GoodsItem.OP_TYPE_UPDATE;
            param.itemNote.add(itemNote);
        }
        return param;
    }

    /**
     * The clicked view stays disabled while the request runs, which blocks a second tap on it. On
     * success a deletion removes the row from the adapter and the database, and an update copies
     * the values into the row, closes open swipe rows, redraws it and saves it; either way the
     * view is enabled again.
     */
    private void modifyItemNote(OrderRecord record,
                                ItemNote item,
                                Double m_discount,
                                Double p_discount,
                                View originView) {
        EOrderModifyMchMixParam params = buildModifyParam(record, item, m_discount, p_discount);
        if (m_discount == null && p_discount == null) {
            showEmptyMessage(getString(R.string.order_disable_shade));
        } else {
            showEmptyMessage(getString(R.string.order_paying_msg));
        }
        originView.setEnabled(false);
        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(
                IApi.getSharedToken(), params.order_id, params)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(data -> {
                    originView.setEnabled(true);
                    dismissPauseDialog();
                    if (m_discount == null && p_discount == null) {
                        ToastUtils.show(getString(R.string.delete_orders_success));
                        adapter.removeItem(item);
                        DaoHelper.getInstance().deleteItemNote(item);
                    } else {
                        ToastUtils.show(getString(R.string.modify_discount_success));
                        item.m_discount = m_discount;
                        item.p_discount = p_discount;
                        SwipeItemLayout.closeAllItems(recyclerView);
                        adapter.refreshItem(item);
                        DaoHelper.getInstance().saveItemNote(item);
                    }
                    // This activity also listens for this event, so every successful edit is
                    // followed by a full sync and a reload of the record.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);
                }, e -> {
                    originView.setEnabled(true);
                    dismissPauseDialog();
                    if (m_discount == null && p_discount == null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.delete_order_failed), e);
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.modify_dismiss_failed), e);
                    }
                }));

    }

    /**
     * Both orientations rebuild the layout, views and binding while keeping orderRecord,
     * sortDescribe and the other fields; registerEvents is not called again, so no subscriptions
     * are added twice.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                || orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_pr_test_report_detail);
            initViews();
            bindRecord();
        }
    }

    /**
     * Preferences and the record are read before the layout is bound, because bindRecord needs
     * orderRecord and applySort needs subShopInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);
        setContentView(R.layout.activity_pr_test_report_detail);
        initViews();
        bindRecord();
        registerEvents();
    }


    /**
     * Kind mode loads the shop's category list and the goods for the distinct gids, then sorts a
     * copy with GoodsComparator before swapping it into the adapter. Order mode restores the
     * record's own order at once. Any other string changes nothing.
     */
    private void applySort(String sortDescribe) {
        if (sortDescribe.equals(SortType.OrderGoods.Kind.getDescribe())) {
            Long mch_id = subShopInfo.mch_id;
            addDisposable(DaoHelper.getInstance()
                    .fetchMchKindItems(mch_id)
                    .map(catalogItems -> {
                        ArrayList<Integer> gids = new ArrayList<>();
                        if (itemNotes != null) {
                            for (ItemNote itemNote : itemNotes) {
                                Integer gid = itemNote.gid;
                                if (gid != null && !gids.contains(gid)) {
                                    gids.add(itemNote.gid);
                                }
                            }
                        }
                        List<GoodsItem> goods = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                        ArrayList<ItemNote> sortItemNotes = new ArrayList<>(itemNotes);
                        Collections.sort(sortItemNotes, new ItemNote.GoodsComparator(catalogItems, goods));
                        return sortItemNotes;
                    })
                    .compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(sorted -> {
                        itemNotes = sorted;
                        adapter.setItems(itemNotes);
                    }, e -> ToastUtils.showError(this, e)));
        } else if (sortDescribe.equals(SortType.OrderGoods.Order.getDescribe())) {
            itemNotes = new ArrayList<>();
            if (orderRecord.getItemNote() != null) {
                itemNotes.addAll(orderRecord.getItemNote());
            }
            adapter.setItems(itemNotes);
        }
    }

    /**
     * Opens this screen with CLEAR_TOP and SINGLE_TOP, which reuses a running instance and clears
     * the activities above it rather than starting a new one; it passes no record.
     */
    public static void startNew(Context context) {
        Intent intent = new Intent(context, PrTestReportDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
