/*
 * Shows a searchable list of sort records handed in by the caller, and lets the user edit, cancel,
 * delete or reprice them. start packs the order, the list and the editable flag into a
 * LocalIntent, and onCreate reads them back. onCreate then builds the search bar, the recycler
 * view and the bus listeners, fills in each record's initials and loads the print unit, after
 * which the list is filtered and shown. Every refresh goes through filterGoods, which filters the
 * shared sortedList off the main thread against the search text and replaces the adapter items.
 * Row clicks open dialogs that lead to SortOrderUtil, cancelSort or updateSortPrice, and the
 * success events those produce lead back to refreshList.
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
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.PriceAdjustmentParam;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.model.pp.SortInputDP;
import com.evvilio.zennedor.ui.adapter.GoodsSortAdapter3;
import com.evvilio.zennedor.ui.adapter.SwipeGoodsSortAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OpType;
import com.evvilio.network.model.enums.PricingMethod;
import com.evvilio.network.model.enums.SortRecordType;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.response.data.AccountItem;

import app.order.print.SortOrderUtil;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.PriceAdjustmentDialog2;
import app.ui.dialog.SortInputDialog;
import app.util.UnitUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Rows call back into onClick, which reads the clicked GoodsSort from the view tag; the switch
 * picks the action from the view id.
 */
public class SortSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three keys are written by start and read by onCreate through LocalIntent, so they must
     * stay in step.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";
    public static final String KEY_SORTED_LIST = "key_sorted_list";
    public static final String KEY_EDITABLE = "key_editable";

    /**
     * The single source list for search and refresh; the delete listener removes entries from it,
     * and the reprice flow scans it for sibling records.
     */
    private List<GoodsSort> sortedList;

    /**
     * Only decides whether swipe gestures are attached; the adapter type is chosen from the
     * platform mode instead.
     */
    private boolean editable;

    /**
     * At most one of these two adapters is created, so code that uses them checks for null first.
     */
    private GoodsSortAdapter3 readonlyAdapter;
    private SwipeGoodsSortAdapter editableAdapter;

    private ActivityBrief activityBrief;

    private EditText searchBar;

    /**
     * Kept so each new search can dispose the one still running.
     */
    private Disposable searchDisposable;

    private SubShopInfo subShopInfo;

    private recycler.adapter.MultiTypeAdapter wrapperAdapter;

    private OrderRecord orderRecord;

    private RecyclerView recyclerView;

    /**
     * Print unit loaded in loadSortInfo; it is passed to the adapter and to SortInputDialog, and
     * stays null until that load succeeds.
     */
    private String sortToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sort_select);

        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);
        sortedList = (List<GoodsSort>) intent.getLocal(KEY_SORTED_LIST);
        // The cast unboxes the flag, so callers must supply KEY_EDITABLE; start always does.
        editable = (Boolean) intent.getLocal(KEY_EDITABLE);

        // Must run before fillNameFL: the load that fillNameFL starts ends in refreshList, which
        // reads searchBar and the adapter set up here.
        initSearchBar();

        fillNameFL();
    }

    /**
     * Computes the initials of each name so that filterGoods can also match on them, then starts
     * the unit load that first shows the list.
     */
    private void fillNameFL() {
        if (sortedList != null) {
            for (GoodsSort sort : sortedList) {
                sort.nameFL = StringUtils.getInitials(sort.name);
            }
        }

        loadSortInfo();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_sort_summary);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wrapperAdapter = new recycler.adapter.MultiTypeAdapter();

        // Any of these four modes uses the swipe adapter; every other mode uses the read-only
        // adapter.
        boolean poultrySortMode = activityBrief.isPoultrySortMode()
                || activityBrief.isStoreMode()
                || activityBrief.isSupplyHkMode()
                || activityBrief.isPorkWholesaleDistributionMode();
        if (poultrySortMode) {
            editableAdapter = new SwipeGoodsSortAdapter(1, this::onClick);
            wrapperAdapter.register(GoodsSort.class, editableAdapter);
        } else {
            readonlyAdapter = new GoodsSortAdapter3(1, this::onClick);
            wrapperAdapter.register(GoodsSort.class, readonlyAdapter);
        }

        // Without this listener the swipe rows cannot be opened, so their edit, cancel and delete
        // actions stay out of reach when editing is not allowed.
        if (editable) {
            // 只有可编辑时，才打开滑动
            recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        }

        recyclerView.setAdapter(wrapperAdapter);
    }

    private void initSearchBar() {
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Every text change filters again, and empty text shows the whole list.
        searchBar.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                filterGoods(keyword);
            }
        });
        // 设置搜索栏回车键的事件
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is handled: with empty text a hint toast is shown instead of
            // a filter. Returning true consumes every editor action, including ones that are
            // ignored.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    filterGoods(keyword);
                } else {
                    ToastUtils.showResource(R.string.hint_input_product);
                }
            }
            return true;
        });

        initRecyclerView();

        registerRxBusEvents();
    }

    /**
     * Entry point for callers; orderRecord may be null, and the delete branch then looks up each
     * record's order in the database.
     */
    public static void start(Context context, OrderRecord orderRecord, List<GoodsSort> sortedList, boolean editable) {
        LocalIntent intent = new LocalIntent(context, SortSearchActivity.class);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        intent.putLocal(KEY_SORTED_LIST, sortedList);
        intent.putLocal(KEY_EDITABLE, editable);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case com.evvilio.zennedor.R.id.toolbar_goBack:
                finish();
                break;
            case R.id.tv_sort_edit:
            case R.id.edit:
                String materialId = activityBrief.getAid();
                GoodsSort updateSort = (GoodsSort) v.getTag();
                // A record whose status equals Sorted cannot be edited; only a toast is shown.
                boolean sorted = GoodsSort.SortStatus.Sorted.getValue().equals(updateSort.status);
                if (sorted) {
                    ToastUtils.showResource(R.string.has_already_sort);
                } else {
                    String tag = SortInputDialog.TAG;
                    SortInputDialog dialog = SortInputDialog.newInstance(new SortInputDP(updateSort, sortToken));
                    // The dialog returns the entered values, and SortOrderUtil writes them using
                    // the material id and the record captured when the click happened.
                    dialog.setResultCallback((termNum, uprice, updateType, supplierId, supplierName, departmentId, departmentName) -> {
                        SortOrderUtil.updateSortEdit(SortSearchActivity.this, materialId, updateSort
                                , termNum, uprice, updateType, supplierId, supplierName, departmentId, departmentName, v);
                    });
                    dialog.show(getSupportFragmentManager(), tag);
                }
                break;
            case R.id.tv_sort_cancel:
            case R.id.cancel_count: {
                // Cancelling is sent to the server only after the confirm dialog returns true;
                // dismissing it does nothing.
                GoodsSort sort = (GoodsSort) v.getTag();
                String tag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.hint_ensure_cancel_sort_ask));
                dialog.setResultCallback(confirm -> {
                    if (confirm) {
                        cancelSort(sort, v);
                    }
                });
                dialog.show(getSupportFragmentManager(), tag);
            }
            break;
            case R.id.tv_sort_remove:
            case R.id.delete:
            case R.id.delete_sort: {
                GoodsSort sort = (GoodsSort) v.getTag();
                OrderRecord currOrder = orderRecord;
                // With no order passed in, the order is looked up by the record's oid, and a
                // missing order stops the delete with a toast.
                if (currOrder == null) {
                    currOrder = DaoHelper.getInstance().getOrderRecordByOrderId(sort.oid);
                    if (currOrder == null) {
                        ToastUtils.showResource(R.string.msg_order_not_exist);
                        return;
                    }
                }

                SortOrderUtil.deleteSort(SortSearchActivity.this, currOrder, sort, v);

            }
            break;
            case R.id.tv_sort_modify_price: { // 调价
                GoodsSort sort = (GoodsSort) v.getTag();
                // The pricing unit comes from the local goods item when one exists, otherwise from
                // the sort record's own unit, and it is worked out before the dialog opens.
                addDisposable(ApiCompose.create(() -> {
                    String unit;
                    GoodsItem item = DaoHelper.getInstance().loadSingleGoodsItem(sort.gid, new WhereCondition[0]);
                    if (item != null) {
                        unit = PricingMethod.getPricingUnit(item.getStatusX(), item.getUnit());
                    } else {
                        unit = sort.getUnit();
                    }
                    return unit;
                }).map(unit -> {
                    PriceAdjustmentParam param = new PriceAdjustmentParam();
                    param.title = sort.getName();
                    param.unit = unit;
                    param.unitPrice = sort.getUpriceX();
                    return param;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(param -> {
                            String tag = SortInputDialog.TAG;
                            PriceAdjustmentDialog2 dialog = PriceAdjustmentDialog2.newInstance(param);
                            dialog.setResultConsumer(uprice -> {
                                // The new price goes to every record in sortedList with the same
                                // oid and gid, not only the clicked row: if an order holds three
                                // records for one goods, all three are sent. Objects.equals lets
                                // two null oids match, but a null gid never matches.
                                List<GoodsSort> adjustList = new ArrayList<>();
                                if (sortedList != null) {
                                    for (GoodsSort item : sortedList) {
                                        if (Objects.equals(item.oid, sort.oid)
                                                && item.getGid() != null
                                                && item.getGid().equals(sort.getGid())) {
                                            adjustList.add(item);
                                        }
                                    }
                                }
                                updateSortPrice(adjustList, uprice, v);
                            });
                            dialog.show(getSupportFragmentManager(), tag);
                        }, throwable -> ToastUtils.showError(SortSearchActivity.this, throwable)));
            }
            break;
            default:
                break;
        }
    }

    private void registerRxBusEvents() {
        // Each subscription is tied to the DESTROY event, so all four are dropped with the
        // activity.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS)
                .setOnNext(rxEvent -> {
                    refreshList();
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEL_SORT_SUCCESS)
                .setOnNext(rxEvent -> {
                    // A delete removes the record from sortedList before refreshing, because
                    // filterGoods reads only that list. The other events refresh without changing
                    // which records it holds.
                    Object gs = rxEvent.getPayload();
                    if (gs instanceof GoodsSort) {
                        GoodsSort goodsSort = (GoodsSort) gs;
                        if (sortedList != null) {
                            sortedList.remove(goodsSort);
                        }
                    }
                    refreshList();
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CANCEL_SORT_SUCCESS)
                .setOnNext(rxEvent -> {
                    refreshList();
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECOVER_SORT_SUCCESS)
                .setOnNext(rxEvent -> {
                    refreshList();
                })
                .build();
    }

    private void loadSortInfo() {
        addDisposable(ApiCompose.create(() -> {
            // The unit depends on the order's pid when an order was passed, otherwise the pid is
            // null.
            return UnitUtils.getPrintUnit(activityBrief, orderRecord != null ? orderRecord.getPid() : null);
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(sortToken -> {
                    this.sortToken = sortToken;
                    // The unit goes only to the adapter that initRecyclerView created.
                    if (editableAdapter != null) {
                        editableAdapter.setNumberUnit(this.sortToken);
                    } else if (readonlyAdapter != null) {
                        readonlyAdapter.setUnit(this.sortToken);
                    }
                    refreshList();
                }, throwable -> {
                    ToastUtils.showError(SortSearchActivity.this, throwable);
                    // The list is still shown on failure, just without a loaded unit.
                    refreshList();
                }));
    }

    private void refreshList() {
        // Refreshing reapplies the current search text, so a list filtered by the user stays
        // filtered after edits.
        String keyword = searchBar.getText().toString();
        filterGoods(keyword);
    }

    private void filterGoods(String s) {
        // Disposing the previous search stops an older, slower filter from overwriting newer
        // results.
        removeDisposable(searchDisposable);
        searchDisposable = ApiCompose.create(() -> {
            List<GoodsSort> filterList = new ArrayList<>();
            if (sortedList != null) {
                for (GoodsSort sort : sortedList) {
                    // Matching is a case-sensitive substring test on the name or the initials.
                    // With keyword "ab", a record matches if either string contains "ab", and a
                    // record whose name and initials are both null shows only when the keyword is
                    // empty.
                    if (TextUtils.isEmpty(s)
                            || (sort.name != null && sort.name.contains(s))
                            || (sort.nameFL != null && sort.nameFL.contains(s)
                    )) {
                        filterList.add(sort);
                    }
                }
            }
            return filterList;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(filterList -> {
                    wrapperAdapter.setItems(filterList);
                    // The list is always passed whole, so the adapter is told there is no further
                    // page to load.
                    wrapperAdapter.setNoMoreData(true);
                }, throwable -> ToastUtils.showError(SortSearchActivity.this, throwable));
        addDisposable(searchDisposable);
    }

    /**
     * Builds one request item per record from its mid and the shared new price; an empty selection
     * shows a hint and sends nothing.
     */
    private void updateSortPrice(List<GoodsSort> sorts, int uprice, View emitView) {
        DGoodsSortParam param = new DGoodsSortParam();
        param.sortedList = new ArrayList<>();
        if (sorts != null) {
            for (GoodsSort s : sorts) {
                DGoodsSortParam.DGoodsSortItemParam sParam = new DGoodsSortParam.DGoodsSortItemParam();
                sParam.mid = s.mid;
                sParam.uprice = uprice;
                param.sortedList.add(sParam);
            }
        }

        if (param.sortedList.isEmpty()) {
            ToastUtils.showResource(R.string.hint_please_select_item_plus);
            return;
        }

        // The trigger view stays disabled while the request runs and is enabled again in both
        // outcomes, which blocks double submits.
        emitView.setEnabled(false);
        String pause = getString(R.string.action_modify);
        showEmptyMessage(getString(R.string.paused_please_wait, pause));
        addDisposable(IApi.getPlatformService().dSortedUpdate(IApi.getSharedToken(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .map(response -> {
                    // 服务端调价成功后同步更新本地分拣记录的单价
                    if (sorts != null) {
                        // Local records change only after the platform code check has passed, so a
                        // failed request leaves them at their old price.
                        for (GoodsSort sort : sorts) {
                            sort.setUprice(uprice);
                        }
                        DaoHelper.getInstance().saveGoodsSorts(sorts);
                    }
                    return response;
                })
                .subscribe(response -> {
                    emitView.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(
                            getString(R.string.xxx_success, pause)
                    );
                    // Tells other screens that prices changed; this activity registers no listener
                    // for the event.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS);
                }, throwable -> {
                    emitView.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(SortSearchActivity.this
                            , getString(R.string.xxx_failed, pause)
                            , throwable);
                }));
    }

    /**
     * Sends a cancel request for one record, together with a log entry naming who cancelled it and
     * when.
     */
    private void cancelSort(GoodsSort sort, View v) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        String loginUserId = PlatformPreference.INSTANCE.getUserId();

        DGoodsSortParam param = new DGoodsSortParam();
        param.sortedList = new ArrayList<>();

        DGoodsSortParam.DGoodsSortItemParam sp = new DGoodsSortParam.DGoodsSortItemParam();
        sp.mid = sort.mid;
        sp.cancelStatus = true;

        SortRecordList sl = new SortRecordList();
        sl.opId = loginUserId;
        // clerkType is compared with equals on itself, so it must not be null. For other clerk
        // types opName stays unset.
        if (clerkType.equals("shopkeeper")) {
            sl.opName = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            // A clerk is recorded as name/employeeId, or as null if no login account item is
            // stored.
            sl.opName = accountItem == null ? null : accountItem.name + "/" + accountItem.employeeId;
        }
        sl.opModel = SortRecordType.CanCelOrder.getValue();
        sl.opTime = System.currentTimeMillis();
        sl.departmentId = null;
        sl.opType = OpType.Add.getValue();
        sp.recordList = new ArrayList<>();
        sp.recordList.add(sl);
        param.sortedList.add(sp);

        // As in updateSortPrice, the button is disabled until either callback enables it again.
        v.setEnabled(false);
        showEmptyMessage(getString(R.string.canceling));
        addDisposable(IApi.getPlatformService()
                .dSortedUpdate(IApi.getSharedToken(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.action_cancel_success));
                    // After the server confirms, sort data for this aid and shop is synced, and
                    // MSG_ID_CANCEL_SORT_SUCCESS, the event that the listener here refreshes on,
                    // is passed to that sync.
                    new MessageSyncInterface(MessageSyncInterface.InterfaceType.syncSortData, new MSIParam(aid, mchId)
                            , EventId.MSG_ID_CANCEL_SORT_SUCCESS)
                            .doSync(progress-> {});
                }, throwable -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(SortSearchActivity.this, getString(R.string.fail_cancel_sort), throwable);
                }));
    }
}
