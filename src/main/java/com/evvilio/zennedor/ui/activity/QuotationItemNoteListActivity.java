/*
 * Shows a caller-supplied list of quotation item notes grouped under merchant categories, filters
 * it by a typed keyword, and lets a row's price be adjusted or its details edited. onCreate reads
 * the title and list handed over through LocalIntent, fills each note's nameFL with the initials
 * of its name, then runs an empty search so every note shows at first. search filters in memory,
 * joins the notes with locally loaded goods and the shop's default category list, and gives the
 * grouped rows to the adapter. Row buttons reach onClick, which opens a dialog and sends its
 * result through SortOrderUtil or modifyOrder, then redraws the row.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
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
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;

import app.order.print.SortOrderUtil;
import app.order.print.MchKindRepository;
import app.ui.dialog.ItemNoteEditDialog;
import app.ui.dialog.PriceAdjustmentDialog2;
import app.ui.dialog.SortInputDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter gets this activity as its click listener, so row buttons as well as the close button
 * arrive in onClick.
 */
public class QuotationItemNoteListActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * start() stores the title and note list under these keys with putLocal, and onCreate reads
     * them back with getLocal.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_ITEM_NOTE_LIST = "key_item_note_list";
    // 私有属性
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private String title;
    /**
     * The full, unfiltered notes: every search filters from this list, and a successful delete
     * removes the note here so the next search does not show it again.
     */
    private List<ItemNote> itemNoteList;

    /**
     * Holds mixed rows: a MchKindItem category header followed by that category's ItemNote rows,
     * each type drawn by its registered delegate.
     */
    private ListDataAdapter adapter;
    private RecyclerView recyclerView;
    // 控件
    private EditText searchBar;
    private View clearButton;
    private TextView hintView;
    /**
     * The running filter job; search disposes it before starting another so a slower result for an
     * older keyword cannot overwrite a newer one.
     */
    private Disposable pendingRequest; // 查询请求

    private void initViews() {
        ((TextView) findViewById(org.angmarch.views.R.id.title)).setText(title);

        clearButton = findViewById(R.id.clear_button);
        hintView = findViewById(R.id.hint);

        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Every text change reruns the filter, including clearing the box, which brings back the
        // full list.
        searchBar.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                search(key);
            }
        });

        // The keyboard search key also searches but only warns on an empty box; returning true
        // consumes every editor action, not just search.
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
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListDataAdapter();
        // Rows are told apart by class, which is what lets the list built in search mix category
        // headers and notes.
        adapter.register(MchKindItem.class, new MchKindDelegate(null));
        adapter.register(ItemNote.class, new ItemNoteAdapter4(0, false, false, this));

        // Lets rows swipe open to show their action buttons; closeAllItems shuts them again after
        // an update.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        recyclerView.setAdapter(adapter);
    }

    /**
     * 执行当前输入框的搜索
     */
    private void searchCurrentInput() {
        // Reads the box at call time; on first show it is empty, so the filter keeps every note.
        String key = searchBar.getText().toString();
        search(key);
    }

    /**
     * 根据关键字查询商品
     */
    private void search(String key) {
        activityBrief.getAid();
        // The shop's merchant id picks which default category list is loaded for grouping.
        Long mchId = subShopInfo.mch_id;

        // Drops the previous filter job before the new one is created and registered.
        removeDisposable(pendingRequest);
        pendingRequest = ApiCompose.create(() -> {
            List<ItemNote> filterList = new ArrayList<>();
            // A note is kept when the key is empty or when its name or its initials contain the
            // key; contains is case-sensitive, so key "ab" matches name "xabc" but not "XABC".
            for (ItemNote item : itemNoteList) {
                if (!TextUtils.isEmpty(key) && !(item.name != null && item.name.contains(key))
                        && !(item.nameFL != null && item.nameFL.contains(key))) {
                    continue;
                }
                filterList.add(item);
            }
            return filterList;
        }).flatMap(filterList -> {
            // Goods ids come from the whole note list, not the filtered one, so the goods map
            // covers every note; null gids are skipped.
            ArrayList<Integer> gids = new ArrayList<>();
            for (ItemNote item : itemNoteList) {
                if (item.gid != null) {
                    gids.add(item.gid);
                }
            }

            Flowable<List<GoodsItem>> goodsListFlowable =
                    DaoHelper.getInstance().loadGoodsItemsByIds(gids);
            Flowable<List<MchKindItem>> mchKindsFlowable = MchKindRepository
                    .getMchKindsByType(mchId, MchKindItem.KindType.Default.getValue(), true);

            // zip pairs the category list with the goods list, so the grouping below runs only
            // once both have been emitted.
            return Flowable.zip(mchKindsFlowable, goodsListFlowable,
                    (mchKindsResult, goodsListResult) -> {

                        // 记录类目信息map
                        final ArrayMap<Long, MchKindItem> mchKindMap = new ArrayMap<>();
                        // Categories are indexed by mid so a goods item's mainKindMid can find its
                        // header.
                        for (MchKindItem kind : mchKindsResult) {
                            mchKindMap.put(kind.mid, kind);
                        }
                        // Categories in the order they are first met; the contains check keeps
                        // each one only once.
                        List<MchKindItem> kinds = new ArrayList<>();
                        // 商品类目 -> item列表
                        final ArrayMap<MchKindItem, List<ItemNote>> kindNoteMap = new ArrayMap<>();

                        // 类目商品信息 map
                        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                        for (GoodsItem item : goodsListResult) {
                            goodsMap.put(item.mid, item);
                        }

                        // 分组
                        List<ItemNote> unmatchedList = null;
                        // Each note is matched to goods by gid, then to a category by that goods
                        // item's mainKindMid; if either lookup finds nothing, the note goes to
                        // unmatchedList.
                        for (ItemNote item : filterList) {
                            MchKindItem mchKind =
                                    goodsMap.get(item.gid) != null ? mchKindMap.get(goodsMap.get(item.gid).mainKindMid) : null;
                            if (mchKind != null) {
                                if (!kinds.contains(mchKind)) {
                                    kinds.add(mchKind);
                                }

                                List<ItemNote> itemsInMchKind = kindNoteMap.get(mchKind);
                                if (itemsInMchKind == null) {
                                    itemsInMchKind = new ArrayList<>();
                                    kindNoteMap.put(mchKind, itemsInMchKind);
                                }
                                itemsInMchKind.add(item);
                            } else {
                                if (unmatchedList == null) {
                                    unmatchedList = new ArrayList<>();
                                }
                                unmatchedList.add(item);
                            }
                        }

                        // 排序
                        Collections.sort(kinds, new MchKindItem.MchKindComparator());
                        // 组装最终list
                        List<Object> aggregatedList = new ArrayList<>();
                        // Each header is followed by its notes sorted with GoodsCountComparator
                        // over the loaded goods. Example: filtered notes A (category K2), B (no
                        // goods found) and C (category K1), with K1 sorting before K2, give [K1,
                        // C, K2, A, B].
                        for (MchKindItem kind : kinds) {
                            List<ItemNote> itemsInMchKind = kindNoteMap.get(kind);
                            if (itemsInMchKind != null) {
                                Collections.sort(itemsInMchKind,
                                        new ItemNote.GoodsCountComparator(goodsListResult));
                            }
                            aggregatedList.add(kind);
                            if (itemsInMchKind != null) {
                                aggregatedList.addAll(itemsInMchKind);
                            }
                        }

                        // Notes without a category go last, with no header, in filter order.
                        if (unmatchedList != null && unmatchedList.size() > 0) {
                            aggregatedList.addAll(unmatchedList);
                        }

                        return aggregatedList;
                    });
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(aggregatedList -> {
            // Replaces the whole list with the grouped rows.
            adapter.setItems(aggregatedList);
            adapter.setLoaded(true);
        }, e -> {
            // On failure the previous rows stay and only a toast is shown.
            ToastUtils.showError(this, e);
        });
        addDisposable(pendingRequest);
    }

    // ---------------------------------------- 事件处理 -----------------------------------
    @Override
    public void onClick(View v) {
        // Row buttons carry their ItemNote as the view tag, which each case casts back.
        switch (v.getId()) {
            // 关闭按钮
            case R.id.close: {
                finish();
            }
            break;
            // The dialog input is built through ApiCompose with the IO scheduler helper, and the
            // dialog is shown in the subscriber.
            case R.id.btnPrice: {
                final ItemNote itemNote = (ItemNote) v.getTag();
                addDisposable(ApiCompose.create(() -> {
                    PriceAdjustmentParam param = new PriceAdjustmentParam();
                    param.title = itemNote.getName();
                    param.unit = itemNote.getUnit();
                    // intValue drops any fraction, so a unit price of 12.8 opens the dialog at 12.
                    param.unitPrice = itemNote.getUpriceX().intValue();
                    return param;
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(param -> {
                    String tag = SortInputDialog.TAG;
                    PriceAdjustmentDialog2 dialog = PriceAdjustmentDialog2.newInstance(param);
                    // On a new price the order is looked up by the note's orderId; without a local
                    // record nothing is sent.
                    dialog.setResultConsumer(uprice -> {
                        OrderRecord orderRecord =
                                DaoHelper.getInstance().getOrderRecordByOrderId(itemNote.orderId);
                        if (orderRecord == null) {
                            ToastUtils.showResource(R.string.error_empty_order_record);
                            return;
                        }
                        // SortOrderUtil sends the new price; its callback closes open swipe menus
                        // and redraws only this row.
                        SortOrderUtil.updateItemNoteUprice(QuotationItemNoteListActivity.this,
                                orderRecord,
                                itemNote, uprice.doubleValue(), () -> {
                                    SwipeItemLayout.closeAllItems(recyclerView);
                                    adapter.refreshItem(itemNote);
                                }, v);
                    });
                    dialog.show(getSupportFragmentManager(), tag);
                }, throwable -> {
                    ToastUtils.showError(QuotationItemNoteListActivity.this, throwable);
                }));
            }
            break;
            case R.id.btnEdit: {
                final ItemNote itemNote = (ItemNote) v.getTag();

                // 编辑订单
                ItemNoteEditDialog dlg = ItemNoteEditDialog.newInstance(itemNote);
                // uprice.doubleValue() is never null, so buildModifyParam always treats an edit
                // from here as an update, not a delete.
                dlg.setCallback((uprice, tbox, hsCode, specification, note) -> {
                    OrderRecord orderRecord =
                            DaoHelper.getInstance().getOrderRecordByOrderId(itemNote.orderId);
                    if (orderRecord == null) {
                        ToastUtils.showResource(R.string.error_empty_order_record);
                        return;
                    }
                    modifyOrder(orderRecord, itemNote, uprice.doubleValue(), tbox, hsCode, specification,
                            note, v);
                });
                dlg.showInActivity(this);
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

        // The title and list come back through getLocal under the keys start() used.
        LocalIntent intent = new LocalIntent(getIntent());
        // Member card and sub-shop come from stored preferences; search reads subShopInfo.mch_id.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        title = (String) intent.getLocal(KEY_TITLE);
        itemNoteList = (List<ItemNote>) intent.getLocal(KEY_ITEM_NOTE_LIST);

        setContentView(R.layout.activity_search);

        initViews();
        setupListeners();

        // nameFL must be filled before the first search because the filter also matches on it.
        if (itemNoteList != null) {
            for (ItemNote item : itemNoteList) {
                item.nameFL = StringUtils.getInitials(item.name);
            }
        }

        // Runs after initViews so the adapter and search box exist.
        searchCurrentInput();
    }

    // ---------------------------------------- 逻辑代码 -----------------------------------
    private void setupListeners() {
    }

    // ---------------------------------------- 启动方法 -----------------------------------
    public static void start(Context context, String title, List<ItemNote> itemNoteList) {
        // The list goes in with putLocal; onCreate then sets nameFL on its notes, and a delete
        // removes the note from it.
        LocalIntent intent = new LocalIntent(context, QuotationItemNoteListActivity.class);
        intent.putLocal(KEY_TITLE, title);
        intent.putLocal(KEY_ITEM_NOTE_LIST, itemNoteList);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings a running instance forward and closes activities above it,
     * instead of creating a new one; no title or list is passed.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, QuotationItemNoteListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

// -------------------------------------- 订单修改 -----------------------------------------------

    /**
     * 创建修改订单的请求
     */
    private EOrderModifyMchMixParam buildModifyParam(OrderRecord orderRecord,
                                                     ItemNote itemNote, Double uprice, Integer tbox, String hsCode,
                                                     String specification, String note) {
        // The order is identified by its uid, aid and orderId; calcTimeAndSign runs before cid is
        // derived from the stored user id.
        String cid = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;

        param.calcTimeAndSign(this);
        param.cid = param.calCid(cid);

        param.itemNote = new ArrayList<>();
        // uprice, specification and note all null marks a delete, and tbox and hsCode play no part
        // in that choice; otherwise the new values are written onto the note, which is sent as the
        // only entry.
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
        // The opType set by buildModifyParam then picks the progress text, the local sync and the
        // toasts.
        EOrderModifyMchMixParam param =
                buildModifyParam(orderRecord, itemNote, uprice, tbox, hsCode, specification, note);

        // 显示加载提示文案
        if (itemNote.opType == GoodsItem.OP_TYPE_DEL) {
            showEmptyMessage(getString(R.string.label_item_deleting));
        } else {
            showEmptyMessage(getString(R.string.progress_modify_order_sorts));
        }

        // The button stays disabled until the request ends either way, blocking a second tap while
        // it runs.
        button.setEnabled(false);

        addDisposable(IApi.getPlatformService()
                .eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData()).map(response -> {
                    // 请求成功后同步本地数据
                    if (itemNote.opType == GoodsItem.OP_TYPE_DEL) {
                        // The local store changes only inside map, for responses that get past
                        // handlePlatformCodeIgnoreData.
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
                        // Removed from the full list as well, so a later search does not show the
                        // deleted note again.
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
                    // On failure the button is re-enabled, progress is closed, and the list is
                    // left as it was.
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
