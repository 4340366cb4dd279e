/*
 * Searches the item notes of one quotation order by keyword and lets a row's item be deleted,
 * edited or price-adjusted. start passes the order, the note list and an editable flag through
 * LocalIntent; onCreate reads them, fills each note's nameFL with the initials of its name, and
 * shows the full list through an empty search. search filters the list in memory and shows it
 * flat, in list order. Row buttons reach onClick, which sends deletes and edits through
 * modifyOrder and price changes through SortOrderUtil, while edit-sort and delete-sort events on
 * RxBus rerun the current search until the activity is destroyed.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PriceAdjustmentParam;
import com.evvilio.zennedor.ui.adapter.ItemNoteAdapter4;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;

import app.order.print.SortOrderUtil;
import app.ui.dialog.ItemNoteEditDialog;
import app.ui.dialog.PriceAdjustmentDialog2;
import app.ui.dialog.SortInputDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 报价单商品搜索页，可修改或删除订单中的商品
 */
public class QuotationItemNoteSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * start() stores these with putLocal and onCreate reads them back with getLocal.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";
    public static final String KEY_ITEM_NOTE_LIST = "key_item_note_list";
    public static final String KEY_EDITABLE = "key_editable"; // 判断是否可以删除
    private static final int PAGE_SIZE = 25;
    // 私有属性
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * The order the notes belong to; when it is null, handlers look the order up locally by each
     * note's orderId.
     */
    private OrderRecord orderRecord;
    /**
     * Full note list; every search filters from it and a successful delete removes from it.
     */
    private List<ItemNote> itemNoteList;

    private ListDataAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Read in onCreate before initViews, because initRecyclerView checks it.
     */
    private boolean editable;
    // 控件
    private EditText searchBar;
    /**
     * Disposed at the start of each search so only the latest keyword's result is shown.
     */
    private Disposable pendingRequest; // 查询请求
    private int page = 1;

    private void initViews() {
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Each text change refilters; clearing the box shows every note again.
        searchBar.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                search(key);
            }
        });

        // The search key only warns on an empty box; returning true consumes every editor action.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String key = v.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    search(key);
                } else {
                    ToastUtils.showResource(R.string.search_hint);
                }
            }
            return true;
        });

        initRecyclerView();

        setupListeners();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListDataAdapter();
        // Only ItemNote rows are registered, so this list has no category headers.
        adapter.register(ItemNote.class, new ItemNoteAdapter4(0, true, true, this));

        // Row swipe gestures are handled only when editable is true.
        if (editable) {
            recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        }

        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        // Both subscriptions last until DESTROY and rerun the current keyword, so the rows are set
        // again after another screen edits or deletes a sort.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS)
                .setOnNext(rxBusEvent -> searchCurrentInput())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEL_SORT_SUCCESS)
                .setOnNext(rxBusEvent -> searchCurrentInput())
                .build();
    }

    /**
     * 执行当前输入框的搜索
     */
    private void searchCurrentInput() {
        // Reads the box at call time, so event-triggered reruns keep the keyword the user typed.
        String key = searchBar.getText().toString();
        search(key);
    }

    /**
     * 根据关键字查询商品
     */
    private void search(String key) {
        // Cancels any earlier filter job before starting a new one.
        removeDisposable(pendingRequest);

        pendingRequest = ApiCompose
                .create(() -> {
                    List<ItemNote> filterList = new ArrayList<>();
                    // An empty key keeps every note; otherwise the name or the initials must
                    // contain the key, case-sensitive. Example: key "zs" keeps a note whose nameFL
                    // contains "zs" even if its name does not.
                    for (ItemNote item : itemNoteList) {
                        if (!TextUtils.isEmpty(key) && !(item.name != null && item.name.contains(key))
                                && !(item.nameFL != null && item.nameFL.contains(key))) {
                            continue;
                        }
                        filterList.add(item);
                    }
                    return filterList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(aggregatedList -> {
                    // The rows keep itemNoteList order, with no grouping or sorting.
                    adapter.setItems(aggregatedList);
                    adapter.setLoaded(true);
                }, e -> {
                    ToastUtils.showError(QuotationItemNoteSearchActivity.this, e);
                });
        addDisposable(pendingRequest);

    }

    // ---------------------------------------- 事件处理 -----------------------------------
    @Override
    public void onClick(View v) {
        // Row buttons carry their ItemNote as the view tag.
        switch (v.getId()) {
            // 关闭按钮
            case R.id.close: {
                finish();
            }
            break;
            case R.id.edit_tv: {
                // 删除订单
                final ItemNote itemNote = (ItemNote) v.getTag();
                // Uses the order given at start, or else a local lookup by the note's orderId;
                // with neither, nothing is sent.
                OrderRecord orderRecord = this.orderRecord;
                if (orderRecord == null) {
                    orderRecord =
                            DaoHelper.getInstance().getOrderRecordByOrderId(itemNote.orderId);
                    if (orderRecord == null) {
                        ToastUtils.showResource(R.string.error_empty_order_record);
                        return;
                    }

                    // Null price, specification and note make buildModifyParam set OP_TYPE_DEL.
                    modifyOrder(orderRecord, itemNote, null, null, null, null, null, v);
                    return;
                }
                modifyOrder(orderRecord, itemNote, null, null, null, null, null, v);
            }
            break;
            case R.id.btn_status_2: {
                final ItemNote itemNote = (ItemNote) v.getTag();

                // 编辑订单
                ItemNoteEditDialog dlg = ItemNoteEditDialog.newInstance(itemNote);
                // The same order lookup as delete; uprice.doubleValue() is never null, so this is
                // always sent as an update.
                dlg.setCallback((uprice, tbox, hsCode, specification, note) -> {
                    OrderRecord orderRecord = this.orderRecord;
                    if (orderRecord == null) {
                        orderRecord =
                                DaoHelper.getInstance().getOrderRecordByOrderId(itemNote.orderId);
                        if (orderRecord == null) {
                            ToastUtils.showResource(R.string.error_empty_order_record);
                            return;
                        }
                        modifyOrder(orderRecord, itemNote, uprice.doubleValue(), tbox, hsCode, specification,
                                note, v);
                        return;
                    }
                    modifyOrder(orderRecord, itemNote, uprice.doubleValue(), tbox, hsCode, specification,
                            note, v);
                });
                dlg.showInActivity(this);
            }
            break;

            case R.id.btnPrice: {
                final ItemNote itemNote = (ItemNote) v.getTag();
                addDisposable(ApiCompose.create(() -> {
                            PriceAdjustmentParam param = new PriceAdjustmentParam();
                            param.title = itemNote.getName();
                            param.unit = itemNote.getUnit();
                            // intValue drops any fraction, so a unit price of 12.8 opens the
                            // dialog at 12.
                            param.unitPrice = itemNote.getUpriceX().intValue();
                            return param;
                        }
                ).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(param -> {
                    String tag = SortInputDialog.TAG;
                    PriceAdjustmentDialog2 dialog = PriceAdjustmentDialog2.newInstance(param);
                    dialog.setResultConsumer(uprice -> {
                        // The order passed at start comes first and the local lookup is only a
                        // fallback; with neither, no price change is sent.
                        OrderRecord orderRecord = QuotationItemNoteSearchActivity.this.orderRecord;
                        if (orderRecord == null) {
                            orderRecord =
                                    DaoHelper.getInstance().getOrderRecordByOrderId(itemNote.orderId);
                        }
                        if (orderRecord == null) {
                            ToastUtils.showResource(R.string.error_empty_order_record);
                            return;
                        }
                        // The callback closes open swipe menus and redraws only this row.
                        SortOrderUtil.updateItemNoteUprice(QuotationItemNoteSearchActivity.this,
                                orderRecord,
                                itemNote, uprice.doubleValue(), () -> {
                                    SwipeItemLayout.closeAllItems(recyclerView);
                                    adapter.refreshItem(itemNote);
                                }, v);
                    });
                    dialog.show(getSupportFragmentManager(), tag);
                }, throwable -> {
                    ToastUtils.showError(QuotationItemNoteSearchActivity.this, throwable);
                }));
            }
            break;

            default:
                break;
        }

    }

    // ---------------------------------------- 生命周期 -----------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // May be null; the handlers then look the order up per note.
        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);
        itemNoteList = (List<ItemNote>) intent.getLocal(KEY_ITEM_NOTE_LIST);
        editable = (Boolean) intent.getLocal(KEY_EDITABLE);

        initViews();

        // nameFL is filled before the first search because the filter matches on it; the loop
        // needs a non-null list from start().
        for (ItemNote item : itemNoteList) {
            item.nameFL = StringUtils.getInitials(item.name);
        }

        searchCurrentInput();
    }

    // ---------------------------------------- 启动方法 -----------------------------------

    public static void start(Context context, OrderRecord orderRecord,
                             List<ItemNote> itemNoteList, boolean editable) {
        // editable is boxed for putLocal and unboxed again in onCreate.
        LocalIntent intent = new LocalIntent(context, QuotationItemNoteSearchActivity.class);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        intent.putLocal(KEY_ITEM_NOTE_LIST, itemNoteList);
        intent.putLocal(KEY_EDITABLE, Boolean.valueOf(editable));
        context.startActivity(intent);
    }

    // -------------------------------------- 订单修改 -----------------------------------------------

    /**
     * 创建修改订单的请求
     */
    private EOrderModifyMchMixParam buildModifyParam(OrderRecord orderRecord,
                                                     ItemNote itemNote, Double uprice, Integer tbox, String hsCode,
                                                     String specification, String note) {
        // The order is identified by uid, aid and orderId; calcTimeAndSign runs before cid is
        // derived from the stored user id.
        String cid = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;

        param.calcTimeAndSign(this);
        param.cid = param.calCid(cid);

        param.itemNote = new ArrayList<>();
        // A delete when uprice, specification and note are all null, which is what the delete
        // button passes; tbox and hsCode are not checked. Otherwise the new values go onto the
        // note before it is sent.
        if (uprice == null && specification == null && note == null) {
            itemNote.opType = GoodsItem.OP_TYPE_DEL;
        } else {
            itemNote.opType = GoodsItem.OP_TYPE_UPDATE;
            itemNote.uprice = uprice;
            itemNote.tbox = tbox;
            itemNote.hs_code = hsCode;
            itemNote.specification = specification;
            itemNote.note = note;
        }
        param.itemNote.add(itemNote);

        return param;
    }

    /**
     * 修改订单的具体方法
     */
    private void modifyOrder(OrderRecord orderRecord, final ItemNote itemNote,
                             final Double uprice, final Integer tbox, final String hsCode, final String specification,
                             final String note, final View button) {
        // The opType set here picks the progress text, the local sync and the toasts below.
        EOrderModifyMchMixParam param =
                buildModifyParam(orderRecord, itemNote, uprice, tbox, hsCode, specification, note);

        // 显示加载提示文案
        if (itemNote.opType == GoodsItem.OP_TYPE_DEL) {
            showEmptyMessage(getString(R.string.label_item_deleting));
        } else {
            showEmptyMessage(getString(R.string.progress_modify_order_sorts));
        }

        // Disabled until success or failure, so a second tap cannot send the request twice.
        button.setEnabled(false);

        addDisposable(IApi.getPlatformService()
                .eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData()).map(response -> {
                    // 请求成功后同步本地数据
                    if (itemNote.opType == GoodsItem.OP_TYPE_DEL) {
                        // Local database changes happen only inside map, for responses that get
                        // past handlePlatformCodeIgnoreData.
                        DaoHelper.getInstance().deleteItemNote(itemNote);
                    } else {
                        itemNote.uprice = uprice;
                        itemNote.tbox = tbox;
                        itemNote.hs_code = hsCode;
                        itemNote.specification = specification;
                        itemNote.note = note;
                        DaoHelper.getInstance().saveItemNote(itemNote);
                    }
                    return response;
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(baseResponse -> {
                    button.setEnabled(true);
                    dismissPauseDialog();
                    if (itemNote.opType == GoodsItem.OP_TYPE_DEL) {
                        ToastUtils.show(getString(R.string.label_item_del_success));
                        // Also removed from the source list, so refiltering does not show it
                        // again.
                        itemNoteList.remove(itemNote);
                        adapter.removeItem(itemNote);
                    } else {
                        ToastUtils.show(getString(R.string.label_modify_order_success));
                        SwipeItemLayout.closeAllItems(recyclerView);
                        adapter.refreshItem(itemNote);
                    }
                    // 发送修改订单成功消息
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);
                }, throwable -> {
                    // On failure the rows stay as shown, and the error toast names the action that
                    // failed.
                    button.setEnabled(true);
                    dismissPauseDialog();
                    if (itemNote.opType == GoodsItem.OP_TYPE_DEL) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.error_item_del),
                                throwable);
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.error_modify_order),
                                throwable);
                    }
                }));

    }
}
