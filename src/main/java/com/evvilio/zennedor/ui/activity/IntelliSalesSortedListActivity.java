/*
 * Shows the sorted goods entries of one IntelliSalesStaItem in a RecyclerView whose first row is
 * an inflated toolbar header, and lets the user delete, edit, cancel, reprice, search and inspect
 * those entries. onCreate reads the member card and sub-shop from PlatformPreference, the saved
 * sort type from CachePreference and the item from the LocalIntent, then builds the views,
 * registers RxBus listeners and loads the print unit. Only after that unit lookup finishes does
 * refreshList copy staItem.sortList into goodsSorts and call applySortType, which orders the list
 * and hands it to the adapter. The shared goodsSorts list is replaced by refreshList and
 * loadSortGoods, and it is read by search and by price adjustment. A price change goes through
 * updateSortedPrice, whose success event comes back through RxBus and triggers refreshList.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.PriceAdjustmentParam;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.model.pp.SortInputDP;
import com.evvilio.zennedor.ui.adapter.GoodsSortAdapter5;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.PricingMethod;
import com.evvilio.network.param.DGoodsSortParam;

import recycler.adapter.MultiTypeAdapter;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.PriceAdjustmentDialog2;
import app.ui.dialog.SortInputDialog;
import app.util.callback.IndexedPredicate;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.common.listener.SwipeGoodsSortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * One onClick method dispatches every handled click by view id, and the row adapters receive it as
 * their click callback through this::onClick.
 */
public class IntelliSalesSortedListActivity extends BaseActivity implements View.OnClickListener {

    private TextView emptyHintView;
    private TextView sortCountView;

    private RecyclerView recyclerView;
    private MultiTypeAdapter sortAdapter;
    private GoodsSortAdapter5 sortGoodsAdapter;
    private SwipeGoodsSortAdapter orderGoodsAdapter;

    private ImageView sortTypeButton;
    private ImageView searchButton;
    private View emptyLayout;

    private TextView titleView;
    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;

    private IntelliSalesStaItem staItem;
    /**
     * Key under which launch stores the item in the LocalIntent and onCreate reads it back.
     */
    public static final String STA_ITEM_KEY = "key_intelli_sales_sta_item";

    /**
     * Holds the describe string of SortType.OrderGoods Kind or Order. applySortType compares it by
     * string equality, so any other value leaves the list order and the adapter untouched.
     */
    private String sortType;
    /**
     * The list on screen. refreshList and loadSortGoods replace it, the Kind branch of
     * applySortType swaps in a sorted copy, and the Order branch sorts it in place.
     */
    private List<GoodsSort> goodsSorts;

    private int counterH = 0;
    private int counterI = 0;
    private int counterJ = 0;
    private int counterK = 0;
    private int counterL = 0;

    /**
     * Print unit from UnitUtils.getPrintUnit. It stays null until loadPrizeId succeeds, and it is
     * passed into SortInputDP when an entry is edited.
     */
    private String prizeId;

    /**
     * The model travels through LocalIntent.putLocal under STA_ITEM_KEY. refreshList and the
     * delete handler dereference staItem, so callers are expected to pass one.
     */
    public static void launch(Context context, IntelliSalesStaItem model) {
        LocalIntent intent = new LocalIntent(context, IntelliSalesSortedListActivity.class);
        intent.putLocal(STA_ITEM_KEY, model);
        context.startActivity(intent);
    }

    /**
     * Adds no STA_ITEM_KEY entry. With these flags an existing instance in the task is brought to
     * the front, and the activities above it are finished.
     */
    public static void launchClearTop(Context context) {
        Intent intent = new Intent(context, IntelliSalesSortedListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The Kind branch runs off the main thread. It gathers the distinct gids of goodsSorts, loads
     * their GoodsItems, sorts a copy with GoodsComparator and then replaces goodsSorts and the
     * adapter items in the subscriber. The Order branch sorts synchronously.
     */
    private void applySortType(String sortType) {
        if (sortType.equals(SortType.OrderGoods.Kind.getDescribe())) {

            // The merchant id of the current sub-shop selects which kind items feed the
            // comparator.
            Long mchId = subShopInfo.mch_id;
            addDisposable(DaoHelper.getInstance().fetchMchKindItems(mchId)
                    .map(kindItems -> {

                        ArrayList<Integer> midList = new ArrayList<>();
                        if (goodsSorts != null) {
                            for (GoodsSort sort : goodsSorts) {
                                final Integer mid = sort.gid;
                                // Skips null gids and duplicates, so entries with gids 5, 5 and 7
                                // give midList [5, 7].
                                if (mid != null && !midList.contains(mid)) {
                                    midList.add(sort.gid);
                                }
                            }
                        }

                        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(midList);
                        // Sorts a copy, so goodsSorts keeps its old order until the subscriber
                        // swaps in the result.
                        final ArrayList<GoodsSort> sortedGoodsList = new ArrayList<>(goodsSorts);
                        Collections.sort(sortedGoodsList, new GoodsSort.GoodsComparator(kindItems, goodsItems));
                        return sortedGoodsList;
                    })
                    .compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(sorted -> {
                        goodsSorts = (List<GoodsSort>) sorted;
                        sortAdapter.setItems(goodsSorts);
                    }, throwable -> ToastUtils.showError(this, throwable)));

        } else if (sortType.equals(SortType.OrderGoods.Order.getDescribe())) {
            // Sorts in place with a comparator built from the same list, then pushes the list to
            // the adapter.
            Collections.sort(goodsSorts, GoodsSort.getOrderComparator(goodsSorts));
            sortAdapter.setItems(goodsSorts);
        }
    }

    /**
     * Each subscription is disposed on DESTROY. Edit and price-adjustment events rebuild from
     * staItem. Delete first drops the entry from staItem.sortList, and cancel and recover reload
     * from the local database through loadSortGoods.
     */
    private void registerRxBusEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS)
                .setOnNext(event -> {
                    final GoodsSort sort = (GoodsSort) event.getPayload();
                    refreshList();
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS)
                .setOnNext(event -> refreshList())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEL_SORT_SUCCESS)
                .setOnNext(event -> {
                    GoodsSort goodsSort = (GoodsSort) event.getPayload();
                    List<IntelliSalesStaItem.SortGoodsItem> sortList = staItem.sortList;
                    if (sortList != null) {
                        Iterator<IntelliSalesStaItem.SortGoodsItem> iterator = sortList.iterator();
                        while (iterator.hasNext()) {
                            IntelliSalesStaItem.SortGoodsItem sortGoodsItem = iterator.next();
                            // Compares by reference, so only the very GoodsSort instance held in
                            // sortList matches, and the break removes at most one entry.
                            if (sortGoodsItem.goodsSort == goodsSort) {
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException while the list is being walked.
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    refreshList();
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CANCEL_SORT_SUCCESS)
                .setOnNext(event -> loadSortGoods())
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECOVER_SORT_SUCCESS)
                .setOnNext(event -> loadSortGoods())
                .build();
    }

    /**
     * Offers the two sort kinds with the current one marked. A choice is saved to CachePreference,
     * so the next onCreate starts with it, and it is applied to the list at once.
     */
    private void showSortTypeDialog() {
        final String title = getString(R.string.text_select_sort_type);
        final String tag = ListPickerDialog.TAG;
        ArrayList<BeautiTextItem> items = new ArrayList<>();
        items.add(new BeautiTextItem(SortType.OrderGoods.Kind.getDescribe(),
                SortType.OrderGoods.Kind.getDescribe().equals(sortType)));
        items.add(new BeautiTextItem(SortType.OrderGoods.Order.getDescribe(),
                SortType.OrderGoods.Order.getDescribe().equals(sortType)));
        ListPickerDialog<BeautiTextItem> sortTypeDialog = ListPickerDialog.newInstance(title, items, false);
        sortTypeDialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (index, dataItem) -> {
            sortType = dataItem.name;
            CachePreference.INSTANCE.setSalesOrderSortType(sortType);
            applySortType(sortType);
            return true;
        });
        sortTypeDialog.show(getFragmentManagerCompat(), tag);
    }

    /**
     * Looks these views up in the activity layout. The header views are bound separately in
     * bindViews.
     */
    private void findViews() {
        emptyLayout = findViewById(R.id.emptyLayout);
        titleView = findViewById(R.id.title);
    }

    /**
     * Must run after setContentView. initRecyclerView also reads activityBrief, which has to be
     * set beforehand.
     */
    private void initViews() {
        findViews();
        initRecyclerView();
    }

    /**
     * These views live in the inflated header row rather than the activity layout, so they are
     * looked up on actionBarView.
     */
    private void bindViews(View actionBarView) {
        this.sortCountView = actionBarView.findViewById(R.id.listCount);
        this.searchButton = actionBarView.findViewById(R.id.searchButton);
        this.sortTypeButton = actionBarView.findViewById(R.id.sortTypeButton);
        this.emptyHintView = actionBarView.findViewById(R.id.emptyHint);
    }

    /**
     * Sets the customer name as the title and rebuilds goodsSorts from staItem.sortList in list
     * order. A null sortList gives an empty list and a count of 0. The rebuilt list then goes
     * through applySortType.
     */
    private void refreshList () {
        final String customerName = staItem.cardInfo.getUsername();
        ((TextView) findViewById(org.angmarch.views.R.id.title)).setText(customerName);

        // emptyHintView comes from the header, so bindViews must already have run.
        emptyHintView.setText(R.string.text_sorted_empty_hint_order);

        goodsSorts = new ArrayList<>();
        List<IntelliSalesStaItem.SortGoodsItem> sortList = staItem.sortList;
        if (sortList != null) {
            for (IntelliSalesStaItem.SortGoodsItem sortGoodsItem : sortList) {
                goodsSorts.add(sortGoodsItem.goodsSort);
            }
        }

        // With three entries, text_goods_with_count is formatted with "3".
        final int sortSize = goodsSorts.size();
        sortCountView.setText(getString(R.string.text_goods_with_count, String.valueOf(sortSize)));

        applySortType(sortType);
    }

    /**
     * Creates the MultiTypeAdapter with the toolbar header and registers a single row binder for
     * GoodsSort. Only one of orderGoodsAdapter and sortGoodsAdapter is ever created, and
     * loadPrizeId relies on that.
     */
    private void initRecyclerView() {
        this.recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sortAdapter = new MultiTypeAdapter();

        // the toolbar is shown as the list's header
        final View fakeActionBarView =
                LayoutInflater.from(this).inflate(R.layout.layout_toolbar_order_container, recyclerView, false);
        sortAdapter.addHeaderView(fakeActionBarView);

        // In any of these four modes, rows use the swipe adapter with its actions shown; otherwise
        // GoodsSortAdapter5 is used.
        boolean orderEnabled = activityBrief.isPoultrySortMode()
                || activityBrief.isStoreMode()
                || activityBrief.isSupplyHkMode()
                || activityBrief.isPorkWholesaleDistributionMode();

        if (orderEnabled) {
            orderGoodsAdapter = new SwipeGoodsSortAdapter<>(0, activityBrief, this::onClick);
            orderGoodsAdapter.setHideActions(false);
            sortAdapter.register(GoodsSort.class, orderGoodsAdapter);
        } else {
            sortGoodsAdapter = new GoodsSortAdapter5<>(0, false, activityBrief, this::onClick);
            sortAdapter.register(GoodsSort.class, sortGoodsAdapter);
        }

        // Lets swipe rows open and close in response to touch on the list.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        recyclerView.setAdapter(sortAdapter);
        // Binds the header's views only after it has been inflated and attached as the header.
        bindViews(fakeActionBarView);
    }

    /**
     * Computes the print unit off the main thread from the member card and the card's prize id,
     * then gives it to whichever row adapter exists. refreshList runs on both success and error,
     * so the list is filled even when the lookup fails, with prizeId left as it was.
     */
    private void loadPrizeId() {
        addDisposable(ApiCompose.create(() -> UnitUtils.getPrintUnit(activityBrief, staItem.cardInfo.getPrizeId()))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        prizeId -> {
                            this.prizeId = prizeId;

                            if (orderGoodsAdapter != null) {
                                orderGoodsAdapter.setUnit(prizeId);
                            } else if (sortGoodsAdapter != null) {
                                sortGoodsAdapter.setUnitLabel(prizeId);
                            }
                            refreshList();
                        }, throwable -> {
                            ToastUtils.showError(this, throwable);
                            refreshList();
                        })
        );
    }

    /**
     * Used after a cancel or recover event. It hands the current entries to
     * DaoHelper.findGoodsSortsByMids and shows whatever list comes back. On error the
     * previous list and count stay on screen.
     */
    private void loadSortGoods() {
        addDisposable(ApiCompose.create(() -> {
            final List<GoodsSort> sorts = new ArrayList<>();
            List<IntelliSalesStaItem.SortGoodsItem> sortList = staItem.sortList;
            if (sortList != null) {
                for (IntelliSalesStaItem.SortGoodsItem sortGoodsItem : sortList) {
                    sorts.add(sortGoodsItem.goodsSort);
                }
            }

            // The query is keyed by the mids that SortOrderUtil.collectSortMids gathers from the
            // current entries.
            return DaoHelper.getInstance().findGoodsSortsByMids(SortOrderUtil.collectSortMids(sorts));
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        goodsSortList -> {
                            // Only goodsSorts is replaced and staItem.sortList is left as it was,
                            // so a later refreshList rebuilds from staItem again.
                            this.goodsSorts = goodsSortList;

                            final int sortSize = goodsSorts.size();
                            sortCountView.setText(getString(R.string.text_goods_with_count, String.valueOf(sortSize)));

                            applySortType(sortType);
                        }, throwable -> {
                            ToastUtils.showError(this, throwable);
                        })
        );
    }

    /**
     * Handles portrait or landscape by switching to layout_with_actionbar_order, rebuilding views
     * and adapters, and reloading the unit, which refills the list. Any other orientation value
     * does nothing. RxBus subscriptions are not registered again, because those from onCreate stay
     * active until DESTROY.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                setContentView(R.layout.layout_with_actionbar_order);
                initViews();
                loadPrizeId();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activityBrief, subShopInfo and staItem must be set before initViews and the later loads,
        // which read them.
        LocalIntent intent = new LocalIntent(getIntent());
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.staItem = (IntelliSalesStaItem) intent.getLocal(STA_ITEM_KEY);
        // Falls back to the Kind order when no choice is cached.
        this.sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());

        setContentView(R.layout.activity_intelli_sales_sorted_list);
        initViews();
        registerRxBusEvents();
        // The list stays empty until this lookup completes and calls refreshList.
        loadPrizeId();
    }

    @Override
    public void onClick(View clickView) {
        // Row views carry their GoodsSort in the view tag, and most cases cast it back from there.
        switch (clickView.getId()) {
            case R.id.deleteButton: {
                GoodsSort goodsSort = (GoodsSort) clickView.getTag();
                // Deleting needs the local OrderRecord for the entry's order id. Without it a
                // toast is shown and no confirmation appears.
                OrderRecord record = DaoHelper.getInstance().getOrderRecordByOrderId(goodsSort.oid);
                if (record == null) {
                    ToastUtils.showResource(R.string.order_record_not_found);
                    return;
                }
                final String tag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.sort_delete_confirm));
                dialog.setResultCallback(check -> {
                    if (check) {
                        SortOrderUtil.deleteSort(this, record, goodsSort, clickView);
                    }
                });
                dialog.show(getFragmentManagerCompat(), tag);
                break;
            }
            case R.id.updateBtn: {
                final String aid = activityBrief.getAid();
                GoodsSort goodsSort = (GoodsSort) clickView.getTag();
                // Entries whose status equals the Sorted value cannot be edited and only get a
                // toast.
                if (GoodsSort.SortStatus.Sorted.getValue().equals(goodsSort.status)) {
                    ToastUtils.showResource(R.string.toast_sorted_cannot_edit_yet);
                    return;
                }

                final String tag = SortInputDialog.TAG;
                // The dialog is prefilled from the entry and the current print unit, and its
                // result is passed on with the member card's aid and the clicked view.
                SortInputDialog dialog = SortInputDialog.newInstance(new SortInputDP(goodsSort, prizeId));
                dialog.setResultCallback(
                        (gramFlag, price, weightWithInt, weightWithFloat, unit, note, tagIds) -> {

                            SortOrderUtil.updateSortEdit(this,
                                    aid,
                                    goodsSort,
                                    gramFlag,
                                    price,
                                    weightWithInt,
                                    weightWithFloat,
                                    unit,
                                    note,
                                    tagIds,
                                    clickView);

                        }
                );
                dialog.show(getFragmentManagerCompat(), tag);
                break;
            }
            case R.id.calcTextView: {
                Object item = clickView.getTag();
                // The instanceof check ignores clicks whose tag is not a GoodsSort.
                if (item instanceof GoodsSort) {
                    SortOperationRecordActivity.start(this, ((GoodsSort) item).getRecordList());
                }
                break;
            }
            case R.id.searchButton:
                // Search receives the current goodsSorts as shown, in the order it is currently
                // sorted.
                SortSearchActivity.start(this, null, goodsSorts, true);
                break;

            case R.id.sortTypeButton:
                showSortTypeDialog();
                break;

            case R.id.priceTextView: {
                GoodsSort goodsSort = (GoodsSort) clickView.getTag();

                addDisposable(ApiCompose.create(() -> {
                            // Off the main thread, the unit comes from the local GoodsItem's
                            // status and unit when one exists for the gid, and otherwise from the
                            // entry itself.
                            GoodsItem goodsItem = DaoHelper.getInstance().loadSingleGoodsItem(goodsSort.gid, new WhereCondition[0]);
                            return goodsItem != null
                                    ? PricingMethod.getPricingUnit(goodsItem.getStatusX(), goodsItem.getUnit())
                                    : goodsSort.getUnit();
                        })
                        .map(unit -> {
                            PriceAdjustmentParam priceAdjustmentParam = new PriceAdjustmentParam();
                            priceAdjustmentParam.title = goodsSort.getName();
                            priceAdjustmentParam.unit = unit;
                            priceAdjustmentParam.unitPrice = goodsSort.getUpriceX();
                            return priceAdjustmentParam;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                priceAdjustmentParam -> {
                                    final String tag = SortInputDialog.TAG;
                                    PriceAdjustmentDialog2 dialog = PriceAdjustmentDialog2.newInstance(priceAdjustmentParam);

                                    dialog.setResultConsumer(price -> {
                                        // every sorted entry of the same order and goods gets the new price
                                        final List<GoodsSort> updateList = new ArrayList<>();
                                        if (goodsSorts != null) {
                                            for (GoodsSort sort : goodsSorts) {

                                                // Objects.equals tolerates a null order id, but a
                                                // null gid never matches. For entries (A,1), (A,1)
                                                // and (A,2), tapping an (A,1) entry reprices both
                                                // (A,1) entries.
                                                if (Objects.equals(sort.oid, goodsSort.oid) &&
                                                        sort.getGid() != null && sort.getGid().equals(goodsSort.getGid())) {
                                                    updateList.add(sort);
                                                }
                                            }
                                        }

                                        updateSortedPrice(updateList, price, clickView);
                                    });
                                    dialog.show(getFragmentManagerCompat(), tag);
                                }, throwable -> ToastUtils.showError(this, throwable)
                        )
                );
                break;
            }
            case R.id.cancelImageView: {
                GoodsSort goodsSort = (GoodsSort) clickView.getTag();

                final String tag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.dialog_content_confirm_to_cancel_sort));
                dialog.setResultCallback(
                        check -> {
                            if (check) {
                                // On confirmation, cancelSort gets the aid, the sub-shop's
                                // merchant id and the entry. Its success event then triggers
                                // loadSortGoods.
                                SortOrderUtil.cancelSort(this, activityBrief.getAid(), subShopInfo.mch_id, goodsSort, null, clickView);
                            }
                        }
                );
                dialog.show(getFragmentManagerCompat(), tag);
                break;
            }
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Builds one request item per entry, using its mid and the new price. An empty list only shows
     * a toast, and no request is sent.
     */
    private void updateSortedPrice(List<GoodsSort> updateList, int newPrice, View clickView) {
        DGoodsSortParam param = new DGoodsSortParam();
        param.sortedList = new ArrayList<>();
        if (updateList != null) {
            for (GoodsSort sort : updateList) {
                DGoodsSortParam.DGoodsSortItemParam itemParam = new DGoodsSortParam.DGoodsSortItemParam();
                itemParam.mid = sort.mid;
                itemParam.uprice = newPrice;
                param.sortedList.add(itemParam);
            }
        }

        if (param.sortedList.isEmpty()) {
            ToastUtils.showResource(R.string.no_modifiable_price);
            return;
        }

        final View v = clickView;
        // The clicked view stays disabled while the request runs and is enabled again on both
        // success and failure.
        v.setEnabled(false);

        final String tag = getString(R.string.batch_op_price);
        // Shows a pending message built from the batch price-change label. dismissPauseDialog is
        // called on both outcomes.
        showEmptyMessage((CharSequence) getString(R.string.task_pending, getString(R.string.batch_op_price)));
        addDisposable(
                IApi.getPlatformService().dSortedUpdate(IApi.getSharedToken(), param)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .map(response -> {
                            // keep the local copies in line with the new price
                            if (updateList != null) {
                                for (GoodsSort sort : updateList) {
                                    sort.setUprice(newPrice);
                                }
                                // Persists the new price locally, so the entries stay updated in
                                // the local database after this screen is closed.
                                DaoHelper.getInstance().saveGoodsSorts(updateList);
                            }
                            return response;
                        })
                        .subscribe(
                                basePlatformResponse -> {
                                    v.setEnabled(true);
                                    dismissPauseDialog();

                                    final String message = getString(R.string.task_done, tag);
                                    // The success toast reuses the same batch price-change label
                                    // as the pending message.
                                    ToastUtils.show(message);

                                    // notify that the sort prices were adjusted
                                    RxBus.getInstance().postEmpty(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS);
                                },
                                throwable -> {
                                    v.setEnabled(true);
                                    dismissPauseDialog();

                                    final String message = getString(R.string.task_fail, tag);
                                    // The failure toast carries the label together with the error,
                                    // and no local entry is changed.
                                    ToastUtils.showErrorWithTag(this, message, throwable);
                                }
                        )
        );
    }
}
