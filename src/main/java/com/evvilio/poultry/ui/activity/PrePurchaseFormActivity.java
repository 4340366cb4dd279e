/*
 * Builds a pre-purchase list by summing sort-receipt lines per material goods item, then shows it
 * grouped under material kinds with a kind tab strip, keyword search and image or Excel export. A
 * load first syncs orders from the cloud, then `loadSortOrders` queries local sort orders that
 * match the current `label`. It maps each sorted goods line to the goods item named by its model,
 * adds today's picking out-stock counts, and stores the result in `formItems`. `filterItems` then
 * narrows `formItems` by keyword, groups the rows under kind headers, fills the list adapter and
 * records the visible kinds in `kindItems` for the tab strip. `label`, `formItems` and `kindItems`
 * are shared by the load, search, tab selection and export paths, and `onCreate` must set
 * `activityBrief`, `subShopInfo` and `label` before any of them run.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import shared.holder.DetailHolder;
import recycler.adapter.MultiTypeAdapter;
import shared.core.data.repository.GoodsListProvider;
import shared.core.data.repository.KindListRepository;
import shared.core.data.support.config.MediaDirectories;
import shared.core.data.support.helper.CloudSyncService;
import com.evvilio.zennedor.common.helper.DaoHelper;
import shared.core.data.support.helper.ExcelExporter;
import shared.core.data.support.helper.ShareHelper;
import shared.core.data.support.util.FileShareUtils;
import app.util.ToastUtils;
import app.util.ExcelWriter;
import shared.core.data.support.util.DirUtils;
import app.util.NumberFormatUtils;
import com.evvilio.zennedor.ui.adapter.PrePurchaseFormAdapter;
import shared.core.feature.purchase.fragment.FilterFragment;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PoultryPrePurchaseFormLabel;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.model.PurchaseFormItem;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.activity.IntelliPurchaseCheckoutActivity;
import com.evvilio.zennedor.ui.activity.PurchaseByOrderActivity;
import com.evvilio.zennedor.ui.adapter.KindTabAdapter;
import com.evvilio.zennedor.ui.adapter.KindItemAdapter;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.ApiComposeSingle;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 预采购单列表页面
 */
public class PrePurchaseFormActivity extends BaseActivity implements View.OnClickListener {


    private View emptyView;
    private ActivityBrief activityBrief;
    private ImageView labelMenuView;
    private LinearLayout labelContainer;
    private TextView headerTextView;
    private DrawerLayoutX drawerLayout;
    private EditText searchBar;
    private SubShopInfo subShopInfo;
    /**
     * The current filter label. It starts as the default in `onCreate` and is replaced when the
     * filter drawer posts a selection; `loadSortOrders` takes its order-time and delivery-time
     * periods and its route list from here.
     */
    private PoultryPrePurchaseFormLabel label;
    private FilterFragment filterFragment;
    private RecyclerView tabRecyclerView, itemRecyclerView;
    private KindTabAdapter kindAdapter = null;
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * The kinds that head at least one visible row after the last `filterItems` run, in display
     * order; tab taps and `selectKind` work on this list.
     */
    private List<MchKindItem> kindItems;
    /**
     * The filter run in progress; it is disposed before each new run so an older, slower result
     * cannot replace a newer one in the adapter.
     */
    private Disposable searchDisposable;


    /**
     * Emits today's picking out-stock orders: this order type, unchecked or checked status,
     * picking pay type, and a finish time inside the business day's "today" period when one can be
     * computed; `loadSortOrders` adds their item-note counts to the form rows.
     */
    private Observable<List<OrderRecord>> queryTodayOrders() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        long businessDay = activityBrief.getBptmX();

        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.HairyBirdOutStockOrder.getValue()));

        Collection<Integer> statusList = new ArrayList<>();
        statusList.add(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue());
        statusList.add(CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue());

        conditions.add(OrderRecordDao.Properties.OrderStatus.in(statusList));

        conditions.add(OrderRecordDao.Properties.Paytype.eq(OutStockType.PickingOutOfStock.getValue()));

        // The business day value is narrowed to `int` for the period helpers; when no period is
        // returned, the time filter is left out and orders of every finish time are matched.
        PeriodTime time = PoultryPrePurchaseFormLabel.getTodayPeriodTime((int) businessDay);
        if (time != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(time.getStart(), time.getEnd()));
        }

        return DaoHelper.getInstance().observeOrderRecords(aid, mchId, conditions.toArray(new WhereCondition[]{}));
    }


    /**
     * Sets up a horizontal tab strip of kinds above a vertical list that mixes kind header rows
     * and form rows.
     */
    private void initRecyclerViews() {
        tabRecyclerView = this.findViewById(R.id.recycler_kind_tabs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(linearLayoutManager);
        kindAdapter = new KindTabAdapter(this);
        // Tapping a tab marks that kind selected in `kindItems` and scrolls the list to its header
        // row.
        kindAdapter.setOnSelectListener(item -> {
            selectKind(kindItems, item);
        });
        tabRecyclerView.setAdapter(kindAdapter);

        itemRecyclerView = this.findViewById(R.id.recycler_kind_tab_items);
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        multiTypeAdapter = new MultiTypeAdapter();
        multiTypeAdapter.register(MchKindItem.class, new KindItemAdapter(null));
        // Form rows send their clicks to this activity's `onClick`, which handles them as the
        // `rlItemContent` case with the row's item in the view tag.
        multiTypeAdapter.register(PrePurchaseFormItem.class, new PrePurchaseFormAdapter(this::onClick));
        itemRecyclerView.setAdapter(multiTypeAdapter);
    }

    private void initViews() {
        emptyView = this.findViewById(R.id.layout_empty);
        headerTextView = this.findViewById(R.id.txt_header);
        labelMenuView = this.findViewById(R.id.img_label_menu);
        labelContainer = this.findViewById(R.id.layout_label_container);
        drawerLayout = this.findViewById(R.id.drawer_layout);
        searchBar = this.findViewById(org.angmarch.views.R.id.search_bar);


        // 输入停顿 300ms 后按关键字过滤
        {
            // `skipInitialValue` drops the event emitted on subscribe, so only real edits filter.
            // The debounce waits until 300 ms pass without a change: quickly typing "a", "b", "c"
            // gives one filter run with "abc". Each run reads the `formItems` field as it is at
            // that moment.
            addDisposable(RxTextView.textChangeEvents(searchBar).skipInitialValue()
                    .debounce(300L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                        @Override
                        public void onNext(TextViewTextChangeEvent event) {
                            String result = event.text().toString();
                            filterItems(result, PrePurchaseFormActivity.this.formItems);
                        }
                    }));
        }

        {
            // Pressing the keyboard search key filters at once without waiting for the debounce;
            // the listener returns true for every action, so no editor action goes on to default
            // handling.
            searchBar.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterItems(v.getText().toString(), formItems);
                    return true;
                }
                return true;
            });
        }

        {
            // Inflates one button per export option into the label menu.
            List<TextAndId> labels = new ArrayList<>();
            labels.add(new TextAndId(R.string.label_export_as_purchase_bill_image, R.id.export_to_image));
            labels.add(new TextAndId(R.string.text_export_to_file, R.id.export_to_file));
            for (TextAndId textAndId : labels) {
                TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.template_button_item, labelContainer, false);
                view.setText(textAndId.text);
                // The view ids are set to the export ids so that their clicks reach the matching
                // `onClick` cases.
                view.setId(textAndId.id);
                labelContainer.addView(view);
            }
        }


        // The fragment is created with the current `label`, which `onCreate` sets to the default
        // before calling `initViews`.
        filterFragment = FilterFragment.newInstance(label, getFilterArg(), false);
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_layout, filterFragment).commit();

        initRecyclerViews();
    }

    /**
     * Both subscriptions end on activity destroy. A label chosen in the filter drawer locks the
     * drawer and reloads from the local database only; a created purchase order triggers a full
     * refresh that includes the cloud sync.
     */
    private void bindRxEvents() {
        RxBus.with(this).untilEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_PRE_PURCHASE_FORM_FILTER_SELECT_LABEL)
                .onNext(event -> {
                    drawerLayout.lockDrawer();
                    label = (PoultryPrePurchaseFormLabel) event.getPayload();
                    // The wait dialog is shown because the new label changes every query
                    // condition.
                    loadSortOrders(true);
                }).subscribe();

        RxBus.with(this).untilEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_CREATE_PURCHASE_ORDER)
                .onNext(event -> {
                    refreshFormData(true);
                }).subscribe();
    }

    /**
     * Full refresh: sync orders from the cloud first, then rebuild the list from local data.
     */
    private void refreshFormData(boolean animating) {
        fetchFormData(animating);
    }

    /**
     * The last complete, unfiltered result of `loadSortOrders`. Search, import-by-order and both
     * exports read it, and the exports sort it in place by kind.
     */
    private List<PrePurchaseFormItem> formItems;

    //加载分拣小票
    private void loadSortOrders(boolean animating) {
        // Rebuilds `formItems` from local sort orders. The query matches sort-order records with a
        // take-effect or checked status, the label's order-time window on finish time, the label's
        // delivery period and, when the label lists routes, only the records tied to those routes.
        // It then flattens their sorted lines, maps each line to its material goods item and sums
        // lines per material. Picking counts from `queryTodayOrders` are added, and the current
        // search text is reapplied.
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        long businessDay = activityBrief.getBptmX();

        // `animating` decides whether this call shows the wait dialog and later dismisses it, on
        // success or on error.
        if (animating) {
            showWaitDialog();
        }

        final List<WhereCondition> conditions = new ArrayList<>();

        //分拣小票
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
        // Two different windows are used: the order-time period filters on finish time here, and
        // the delivery-time period goes to the period query below.
        PeriodTime deliveryTime = label.getDeliveryTimePeriodTime((int) businessDay);
        PeriodTime time = label.getOrderTimePeriodTime((int) businessDay);
        if (time != null) {
            //分拣小票的完成时间
            conditions.add(OrderRecordDao.Properties.FinishTime.between(time.getStart(), time.getEnd()));
        }

        List<WhereCondition> conditionList = new ArrayList<>();
        List<String> routeList = label.routeList;
        // A route filter is applied only when the label has a non-empty route list; otherwise
        // records from every route are matched.
        if (routeList != null && routeList.size() > 0) {
            conditionList.add(ConsumptionDetailDao.Properties.Mch_auth.in(label.routeList));
        }

        if (conditionList.size() > 0) {
            conditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));

            // This lookup runs synchronously on the calling thread. Only consumption details with
            // the label's routes and mode 0 or 1 are returned, and their prize ids become the
            // allowed order `Pid` values.
            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance()
                    .findConsumptionDetails(mchId, conditionList.toArray(new WhereCondition[0]));

            List<String> rids = new ArrayList<>();
            for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                rids.add(consumptionDetail.getPrizeId());
            }

            conditions.add(OrderRecordDao.Properties.Pid.in(rids));
        }

        Observable<List<OrderRecord>> observable = DaoHelper.getInstance().queryOrderRecordsInPeriod(aid, mchId, deliveryTime,
                conditions.toArray(new WhereCondition[0]));

        addDisposable(observable.flatMap(orderRecords -> {
            final List<GoodsSort> goodsSortList = new ArrayList<>();
            // Flattens all sorted lines from every record, keeping only lines that have both `mid`
            // and `gid` and are not cancelled.
            for (OrderRecord record : orderRecords) {
                if (record.getSortedList() != null) {
                    for (GoodsSort sort : record.getSortedList()) {
                        if (sort.mid != null && sort.gid != null) {
                            if (sort.getCancelStatusX()) {
                                continue;
                            }
                            //过滤净重为 0 且 note3 为空的商品
                            if (sort.getOrderNetX() <= 0 && TextUtils.isEmpty(sort.getNote3())) {
                                continue;
                            }
                            goodsSortList.add(sort);
                        }
                    }
                }
            }
            return Observable.just(goodsSortList);
        }).map(goodsSortList -> {
            // Loads the goods items behind the lines' gids and keeps those whose model names
            // another goods item. `mid2material` maps the goods mid to that model name, and
            // `materialGoodNames` collects each name once.
            List<Integer> gids = GoodsListProvider.extractIds(goodsSortList);
            List<GoodsItem> goods = DaoHelper.getInstance().getGoodsItemsByMid(gids);
            List<String> materialGoodNames = new ArrayList<>();
            SimpleArrayMap<Integer, String> mid2material = new ArrayMap<>();
            Iterator<GoodsItem> iterator = goods.iterator();
            while (iterator.hasNext()) {
                GoodsItem item = iterator.next();
                // An empty model, or the literal "goods", means the goods item has no material
                // mapping, so it is removed.
                if (TextUtils.isEmpty(item.getModel())
                        || item.getModel().equals("goods")) {
                    iterator.remove();
                } else {
                    if (!materialGoodNames.contains(item.getModel())) {
                        materialGoodNames.add(item.getModel());
                    }
                    mid2material.put(item.getMid(), item.getModel());
                }
            }

            // Looks up the merchant's goods items of material mode whose names are among the
            // collected model names.
            List<GoodsItem> goodsItems = DaoHelper.getInstance().queryGoodsItems(mchId,
                    GoodsItem.AdModeType.MaterialGoods.getValue(),
                    new WhereCondition[]{GoodsItemDao.Properties.Name.in(materialGoodNames)});

            // Keys are names, so if two material goods items share a name, the later one replaces
            // the earlier.
            SimpleArrayMap<String, GoodsItem> name2GoodsItem = new ArrayMap<>();
            for (GoodsItem item : goodsItems) {
                //商品名称做键
                name2GoodsItem.put(item.getName(), item);
            }

            List<GoodsSort> finalSortList = new ArrayList<>();
            for (GoodsSort sort : goodsSortList) {
                // A line whose goods has no model mapping is skipped, as is one whose model name
                // has no matching material goods item.
                String material = mid2material.get(sort.getGid());
                if (TextUtils.isEmpty(material)) {
                    continue;
                }
                GoodsItem materialGoodsItem = name2GoodsItem.get(material);
                // The sort line is changed in place to the material's name, initials, mid and
                // unit. Lines for different goods that share a material therefore end up with the
                // same gid and are merged into one row in the next step.
                if (materialGoodsItem != null) {
                    //替换对应后的用料
                    sort.name = materialGoodsItem.getName();
                    sort.nameFL = materialGoodsItem.getNameFirstLetter();
                    sort.gid = materialGoodsItem.getMid();
                    sort.unit = materialGoodsItem.getUnit();
                    finalSortList.add(sort);
                }
            }

            // Carries the rewritten lines and the material goods items to the next step; both
            // fields are cast back to typed lists there.
            DetailHolder holder = new DetailHolder();
            holder.sorts = finalSortList;
            holder.goods = goodsItems;
            return holder;
        }).map(holder -> {
            List<GoodsSort> sorts = (List<GoodsSort>) holder.sorts;
            List<GoodsItem> goods = (List<GoodsItem>) holder.goods;

            // Groups lines by their new gid into one form row per material. For example, two lines
            // for material mid 7 with net 2.5 and 3.0 and counts 4 and 6 give billingOrderNet 5.5,
            // billingZhiNumber 10 and billingPieceNumber 2, because each line adds one piece.
            SimpleArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
            ArrayMap<Integer, PrePurchaseFormItem> formItemMap = new ArrayMap<>();
            for (GoodsItem goods_ : goods) {
                goodsMap.put(goods_.getMid(), goods_);
            }

            for (GoodsSort sort : sorts) {
                GoodsItem goodsItem = goodsMap.get(sort.gid);
                if (goodsItem != null) {
                    PrePurchaseFormItem formItem = formItemMap.get(sort.gid);
                    if (formItem == null) {
                        formItem = new PrePurchaseFormItem();
                        formItem.goodsName = goodsItem.name;
                        formItem.goodsItem = goodsItem;
                        formItem.localUnit = goodsItem.getUnit();
                        // Row details are copied once from the material goods item, when the first
                        // line for that gid creates the row.
                        formItem.count = goodsItem.count;
                        formItem.gid = sort.gid;
                        formItem.unit = goodsItem.unit;
                        formItem.type = goodsItem.type;
                        formItem.sortList = new ArrayList<>();
                        formItemMap.put(sort.gid, formItem);
                    }
                    formItem.sortList.add(sort);
                    formItem.billingOrderNet += sort.getOrderNetX();
                    formItem.billingZhiNumber += sort.getNumX();
                    formItem.billingPieceNumber += 1;
                }
            }
            return formItemMap;
        }).flatMap(formItemMap -> {
            // Adds picking-out counts from today's out-stock orders. A note's gid is looked up
            // among the row keys, which are material mids, and notes that match no row are
            // ignored.
            return queryTodayOrders().map(orders -> {
                for (OrderRecord order : orders) {
                    List<ItemNote> itemNoteList = order.getItemNote();
                    if (itemNoteList != null) {
                        for (ItemNote note : itemNoteList) {
                            PurchaseFormItem formItem = formItemMap.get(note.getGid());
                            if (formItem != null) {
                                // Each note count is parsed with a default of 0 and added: notes
                                // of "12" and "3" for the same row give 15.
                                formItem.pickingOutZhiNumber += (int) NumberFormatUtils.parseIntOrDefault(note.getCount(), 0);
                            }
                        }
                    }
                }

                return new ArrayList<>(formItemMap.values());
            });
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<PrePurchaseFormItem>>) purchaseFormItems -> {

                    // The full result is stored before filtering, and the current search text is
                    // reapplied so a refresh keeps what the user typed.
                    if (animating) {
                        dismissWaitDialog();
                    }

                    String result = searchBar.getText().toString();
                    formItems = purchaseFormItems;
                    filterItems(result, formItems);
                }, e -> {
                    // The dialog is still dismissed on error, so a failed load does not leave the
                    // wait dialog open.
                    ToastUtils.showError(this, e);

                    if (animating) {
                        dismissWaitDialog();
                    }
                }));
    }

    /**
     * Syncs orders from the cloud for this aid and merchant, with the count argument 31, then
     * loads from the local database.
     */
    private void fetchFormData(boolean animating) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        if (animating) {
            showWaitDialog();
        }

        CloudSyncService.syncOrders(this, aid, mchId, 31,
                count -> runOnUiThread(() -> {
                    if (animating) {
                        dismissWaitDialog();
                    }
                    showSyncResult(count.intValue());
                }), (result, error) -> {
                    // A failed sync only shows an error; `loadSortOrders` still runs, so data
                    // already stored locally is displayed.
                    if (result == null || error != null) {
                        ToastUtils.showErrorMessage(this, getString(R.string.label_fetch_order_failed_first), error);
                    }
                    loadSortOrders(animating);
                });
    }

    @Override
    public void onClick(View view) {
        // Any click first collapses the export menu when it is laid out with a height, so the menu
        // closes whichever control is tapped.
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_label_menu:
                toggleViewVisibility(labelContainer);
                break;
            case R.id.img_filter_icon:
                // Opening the filter unlocks the drawer; choosing a label locks it again through
                // the bus event handled in `bindRxEvents`.
                drawerLayout.unlockDrawer();
                filterFragment.reload();
                break;
            case R.id.export_to_image:
                // Fetches the default kinds, sorts `formItems` in place by those kinds, and
                // exports the sorted list as an image. Because the sort is in place, it also
                // changes the order of the shared list.
                addDisposable(KindListRepository.fetchKinds(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), true)
                        .map(mchKindItems -> {
                            Collections.sort(formItems, new PrePurchaseFormItem.KindComparator(mchKindItems));
                            return formItems;
                        }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(mchKindItems -> {
                            // Despite its name, `mchKindItems` here holds the sorted form rows
                            // returned by the `map` step.
                            ShareHelper.getInstance().exportForm(this, mchKindItems,
                                    null, "", view);
                        }, e -> {
                            dismissProgressDialog();
                            // Illegal and empty errors show their own message; any other error
                            // shows a generic error and prints its stack trace.
                            if (e instanceof IllegalException || e instanceof EmptyException) {
                                ToastUtils.showToast(e.getMessage());
                            } else {
                                ToastUtils.showError(getContext(), e);
                                e.printStackTrace();
                            }
                        }));
                break;
            case R.id.export_to_file:
                // Same kind sort as the image export, then writes an Excel file into the export
                // directory, which is created first.
                addDisposable(KindListRepository.fetchKinds(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), true)
                        .map(mchKindItems -> {
                            Collections.sort(formItems, new PrePurchaseFormItem.KindComparator(mchKindItems));
                            return formItems;
                        }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(mchKindItems -> {
                            String path = MediaDirectories.EXPORT_DIR;
                            DirUtils.createDir(path);

                            exportPurchaseForm(this, mchKindItems,
                                    null, path, view);
                        }, e -> {
                            dismissProgressDialog();
                            if (e instanceof IllegalException || e instanceof EmptyException) {
                                ToastUtils.showToast(e.getMessage());
                            } else {
                                ToastUtils.showError(getContext(), e);
                                e.printStackTrace();
                            }
                        }));
                break;
            case R.id.fab_import_by_order:
                // Hands the current unfiltered rows to the order-based purchase screen.
                PurchaseByOrderActivity.start(this, formItems);
                break;
            //智能采购下单
            case R.id.fab_intelli_purchase:
                IntelliPurchaseCheckoutActivity.start(this);
                break;
            case R.id.rlItemContent:
                // Form rows carry their `PrePurchaseFormItem` in the view tag, which opens the
                // detail screen for that row.
                PrePurchaseFormItem formItem = (PrePurchaseFormItem) view.getTag();
                //跳转去编辑界面
                PoultryPrePurchaseFormDetailActivity.start(this, formItem);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Member card, sub-shop and default label are read before `initViews` because the filter
        // fragment needs `label`, and every load reads `activityBrief` and `subShopInfo`.
        super.onCreate(savedInstanceState);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        label = PoultryPrePurchaseFormLabel.getDefault();
        setContentView(R.layout.common_activity_form_table);

        initViews();
        bindRxEvents();
        refreshFormData(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Bringing this activity back with a new intent runs a full refresh, including the cloud
        // sync.
        refreshFormData(true);
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, PrePurchaseFormActivity.class);
        context.startActivity(intent);
    }

    /**
     * Narrows `items` by `input`, groups the result under material kinds, and shows it. Rows whose
     * kind exists come first, each under its kind header in `MchKindComparator` order. Rows with
     * no known kind follow at the end. For rows A and B in kind 1, C in kind 2 and D in none, the
     * list is [kind1, A, B, kind2, C, D], with rows inside each group sorted by `CountComparator`.
     */
    private void filterItems(String input, List<PrePurchaseFormItem> items) {
        Long mchId = subShopInfo.mch_id;
        Observable<List<MchKindItem>> mchKindItemsObservable = DaoHelper.getInstance().queryMchKinds(mchId,
                MchKindItem.KindType.Material.getValue(), false);
        // Cancels the previous filter run before starting a new one.
        removeDisposable(searchDisposable);
        searchDisposable = Observable.just(items)
                .map(formItems -> {
                    // Empty input keeps every row.
                    if (TextUtils.isEmpty(input)) {
                        return formItems;
                    }
                    List<PrePurchaseFormItem> newFormItems = new ArrayList<>();
                    for (PrePurchaseFormItem item : formItems) {
                        GoodsItem goodsItem = item.goodsItem;
                        // A row matches when its count as text, its name or its name initials
                        // contain the input as a case-sensitive substring: input "12" matches a
                        // count of 120.
                        if (String.valueOf(goodsItem.getCountX()).contains(input) ||
                                goodsItem.name.contains(input) ||
                                goodsItem.nameFirstLetter.contains(input)) {
                            newFormItems.add(item);
                        }
                    }
                    return newFormItems;
                })
                .zipWith(mchKindItemsObservable, (list, mchKindItems) -> {
                    SimpleArrayMap<Long, MchKindItem> kindMap = new ArrayMap<>();
                    SimpleArrayMap<MchKindItem, List<PrePurchaseFormItem>> kindFormItemsMap =
                            new ArrayMap<>();
                    for (MchKindItem item : mchKindItems) {
                        kindMap.put(item.mid, item);
                    }
                    List<MchKindItem> resultKindItems = new ArrayList<>();
                    List<PrePurchaseFormItem> noBelongKindItems = null;
                    for (PrePurchaseFormItem item : list) {
                        // A row is grouped by its goods item's main kind mid; a mid that is not
                        // among the material kinds puts the row in the trailing ungrouped part.
                        MchKindItem mchKindItem = kindMap.get(item.goodsItem.mainKindMid);
                        if (mchKindItem != null) {
                            if (!resultKindItems.contains(mchKindItem)) {
                                resultKindItems.add(mchKindItem);
                            }

                            List<PrePurchaseFormItem> items_ = kindFormItemsMap.get(mchKindItem);
                            if (items_ == null) {
                                items_ = new ArrayList<>();
                                kindFormItemsMap.put(mchKindItem, items_);
                            }
                            items_.add(item);
                        } else {
                            if (noBelongKindItems == null) {
                                noBelongKindItems = new ArrayList<>();
                            }
                            noBelongKindItems.add(item);
                        }
                    }

                    Collections.sort(resultKindItems, new MchKindItem.MchKindComparator());

                    List<Object> finalItems = new ArrayList<>();
                    for (MchKindItem mchKindItem : resultKindItems) {
                        List<PrePurchaseFormItem> items_ = kindFormItemsMap.get(mchKindItem);
                        if (items_ != null) {
                            Collections.sort(items_, new PrePurchaseFormItem.CountComparator());
                        }
                        finalItems.add(mchKindItem);
                        if (items_ != null) {
                            finalItems.addAll(items_);
                        }
                    }

                    if (noBelongKindItems != null && noBelongKindItems.size() > 0) {
                        Collections.sort(noBelongKindItems, new PrePurchaseFormItem.CountComparator());
                        finalItems.addAll(noBelongKindItems);
                    }

                    // `kindItems` is assigned here, inside the pipeline, so the `selectKind` call
                    // in the subscriber sees the kinds of this run.
                    kindItems = resultKindItems;
                    return finalItems;
                })
                .compose(ApiComposeSingle.rxIoSchedulerObservableHelper())
                .subscribe((Consumer<List<Object>>) objects -> {
                    multiTypeAdapter.setItems(objects);
                    multiTypeAdapter.setLoaded(true);
                    // After each filter the first kind tab is selected and the list scrolls to its
                    // header.
                    selectKind(kindItems, null);
                }, e -> {
                    ToastUtils.showError(this, e);
                });
        addDisposable(searchDisposable);
    }

    /**
     * Builds the sheet data from `items`, writes it to an .xlsx file in `dir` and opens the share
     * sheet for it. The title is passed through to the exporter.
     */
    private void exportPurchaseForm(Context context, List<PrePurchaseFormItem> items, String orderTitle,
                                    String dir,
                                    View shareView) {
        showProgressDialog(getString(R.string.label_process_ing));
        // The triggering view stays disabled until the export ends, successfully or not, so
        // repeated taps cannot start a second export.
        shareView.setEnabled(false);

        addDisposable(ApiCompose.create(() -> ExcelExporter.export(context, items,
                orderTitle, "", true).readExcelList)
                .flatMap(excelListList -> {
                    // The name carries the current date in yyyyMMdd form, so every export on the
                    // same day uses the same file name.
                    String fileName = String.format("预采购单_%s.xlsx",
                            DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA),
                                    DateUtils.getCurrentTime()));

                    File excelFile = new File(dir, fileName);
                    Uri fileUri = Uri.fromFile(excelFile);
                    try {
                        ExcelWriter.write(excelListList, excelFile);
                        return Observable.just(excelFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Observable.error(e);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissProgressDialog();
                    // The view is re-enabled and the dialog dismissed on both the success path and
                    // the error path.
                    shareView.setEnabled(true);
                    FileShareUtils.shareFile(this, file, "分享预采购单");
                }, e -> {
                    dismissProgressDialog();
                    shareView.setEnabled(true);
                    if (e instanceof IllegalException || e instanceof EmptyException) {
                        ToastUtils.showToast(e.getMessage());
                    } else {
                        ToastUtils.showError(getContext(), e);
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Marks one kind selected and the others not, refreshes the tab strip, then scrolls the list
     * to that kind's header. With a null `kindItem`, the item at index 0 is chosen; otherwise the
     * kind with an equal mid is chosen.
     */
    private void selectKind(List<MchKindItem> mchKindItems, MchKindItem kindItem) {
        MchKindItem selectKindItem = null;
        if (mchKindItems != null) {
            for (int i = 0; i < mchKindItems.size(); i++) {
                MchKindItem item = mchKindItems.get(i);
                // Kinds with a null mid are skipped and keep their `selected` flag; if index 0 has
                // a null mid and no kind is given, nothing is selected.
                if (item.mid == null) {
                    // 跳过选择
                } else if (kindItem == null && i == 0) {
                    item.selected = true;
                    selectKindItem = item;
                    continue;
                } else if (kindItem == null) {
                    item.selected = false;
                    continue;
                } else if (item.mid != null && item.mid.equals(kindItem.mid)) {
                    item.selected = true;
                    selectKindItem = item;
                    continue;
                }

                item.selected = false;
            }
        }
        updateKindList(mchKindItems, true);

        if (selectKindItem != null) {
            // The header is looked up in the adapter's current items; if the selected kind is not
            // there, no scroll happens.
            int index = multiTypeAdapter.getItems().indexOf(selectKindItem);
            if (index != -1) {
                itemRecyclerView.scrollToPosition(index);
            }
        }
    }

    /**
     * Replaces or appends the tab items; a null list leaves the tabs unchanged.
     */
    private void updateKindList(List<MchKindItem> newMchKindItems, boolean replace) {
        if (newMchKindItems != null) {
            if (replace) {
                kindAdapter.setItems(newMchKindItems);
                kindAdapter.notifyChanged();
            } else {
                kindAdapter.addItems(newMchKindItems);
            }
        }
    }
}
