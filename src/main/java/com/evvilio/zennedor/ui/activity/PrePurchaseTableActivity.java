/*
 * Builds a pre-purchase table. It merges sort-order lines for the selected customers, routes and
 * areas with the notes already placed on valid purchase orders, then shows the result as goods
 * rows grouped under kind headers. A load first runs a sync through fetchCycleDays, then
 * loadPurchaseForm queries orders for a two-day window and zips three streams into one item per
 * goods id. filterForms then applies the search text and groups rows by kind, and selectKind keeps
 * the horizontal kind strip and the list scroll in step. The unfiltered result in formItems is
 * shared by search, sharing, Excel export and the two purchase-order screens.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.ShareImageManager;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientSortLabel;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.pp.ClientSortFilterFPP;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.PrePurchaseItemAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.fragment.ClientSortFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.GoodsDisplayMode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import androidx.collection.SimpleArrayMap;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import app.order.print.SortOrderUtil;
import app.order.print.MchKindRepository;
import app.order.print.ConsumptionKeyBuilder;
import app.util.ParseUtil;
import app.util.WeChatShare;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.config.AppConstants;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class PrePurchaseTableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Member card read from preferences in onCreate; supplies the aid and the site hour (getBptmX)
     * used for the time windows.
     */
    private ActivityBrief activityBrief;
    /**
     * Sub-shop read in onCreate; its mch_id scopes every query and kind lookup here.
     */
    private SubShopInfo subShopInfo;

    private View emptyView;

    /**
     * Brief unit derived from activityBrief. It is the unit override for rows, the share-image
     * title and the Excel unit, so it must be set before initViews runs.
     */
    private String shareTitle;

    private TextView titleView;
    private ImageView filterButton;
    private LinearLayout labelContainer;
    private DrawerLayoutX drawerLayout;

    private ClientSortFilterFragment filterFragment;

    private RecyclerView kindRecycler;
    private RecyclerView listRecycler;

    private EditText searchBar;

    private MchKindAdapter4 kindAdapter = null;
    private PrePurchaseItemAdapter formAdapter;
    private MultiTypeAdapter multiTypeAdapter;

    /**
     * Current filter from the drawer fragment. It starts as the page default and is replaced by
     * each label-select bus event; loadPurchaseForm reads its routes, area, customer labels,
     * kind/goods filter and display mode.
     */
    private ClientSortLabel sortLabel;

    /**
     * Latest unfiltered load result, one item per goods id. Search filters it without mutating it,
     * but the share and Excel actions sort it in place.
     */
    private List<PrePurchaseFormItem> formItems;
    /**
     * Kind headers that actually have matching rows after the last filterForms pass, in
     * kind-comparator order; the kind strip shows these.
     */
    private List<MchKindItem> kindList;

    /**
     * The horizontal strip lists kinds, and tapping one re-marks the selection and scrolls the
     * main list to that kind's header. The main list mixes two view types, MchKindItem headers and
     * PrePurchaseFormItem rows, in one MultiTypeAdapter.
     */
    private void initRecyclerViews() {

        kindRecycler = findViewById(R.id.rv_product_category);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        kindAdapter = new MchKindAdapter4(this);
        kindAdapter.setOnItemClickListener(mchKindItem -> selectKind(kindList, mchKindItem));
        kindRecycler.setAdapter(kindAdapter);

        listRecycler = findViewById(R.id.rv_table);
        listRecycler.setLayoutManager(new LinearLayoutManager(this));

        multiTypeAdapter = new MultiTypeAdapter();
        // Row clicks go to onClick, which reads the tapped item from the view tag in the
        // layout_main_order_record case.
        formAdapter = new PrePurchaseItemAdapter(this::onClick);
        // Relies on shareTitle already being set, which onCreate does before calling initViews.
        formAdapter.setUnitOverride(shareTitle);

        multiTypeAdapter.register(MchKindItem.class, new MchKindDelegate(null));
        multiTypeAdapter.register(PrePurchaseFormItem.class, formAdapter);

        listRecycler.setAdapter(multiTypeAdapter);
    }

    /**
     * Wires the search box, builds the action label row, installs the filter drawer fragment and
     * finally the lists. This must run after sortLabel is set, because the fragment is created
     * with it.
     */
    private void initViews() {
        emptyView = findViewById(R.id.tv_empty_message);

        titleView = findViewById(R.id.tv_title);
        filterButton = findViewById(R.id.iv_filter);
        labelContainer = findViewById(R.id.ll_filter_items);

        drawerLayout = findViewById(R.id.drawer_layout);

        searchBar = findViewById(R.id.search_bar);

        // Typing filters the loaded rows after 300 ms of quiet. skipInitialValue stops a filter
        // pass with empty text at subscription, before any data has loaded.
        addDisposable(
                RxTextView.textChangeEvents(searchBar)
                        .skipInitialValue()
                        .debounce(300L, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                            @Override
                            public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                                String keywords = textViewTextChangeEvent.text().toString();
                                filterForms(keywords, formItems);
                            }
                        })
        );
        // The search key filters at once instead of waiting for the debounce. Returning true
        // consumes every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterForms(v.getText().toString(), formItems);
            }
            return true;
        });

        // Each label gets a fixed view id so that onClick can dispatch on it: checkout, create
        // order, share image and Excel form.
        List<TextAndId> textAndIds = new ArrayList<>();
        textAndIds.add(new TextAndId(R.string.intelli_purchase, R.id.ll_purchase_checkout_order));
        textAndIds.add(new TextAndId(R.string.purchase_order, R.id.ll_purchase_create_order));
        textAndIds.add(new TextAndId(R.string.share_image, R.id.ll_purchase_stat_share));
        textAndIds.add(new TextAndId(R.string.excel_form, R.id.ll_purchase_stat_excel_form));

        for (TextAndId textAndId : textAndIds) {
            TextView label = (TextView) LayoutInflater.from(this).inflate(R.layout.item_client_sort_label, labelContainer, false);
            label.setText(textAndId.text);
            label.setId(textAndId.id);
            labelContainer.addView(label);
        }

        // Filter drawer setup: routes, areas, customer labels, kind/goods selection and goods
        // display mode can be chosen; delivery time, seller and single-client selection are
        // hidden.
        ClientSortFilterFPP pp = new ClientSortFilterFPP();
        pp.filterLabel = sortLabel;
        pp.pageName = getClassName();

        pp.deliveryTimeVisible = false;

        pp.customerLabelVisible = true;

        pp.routeLabelVisible = true;
        pp.areaVisible = true;

        pp.sellerVisible = false;
        pp.selectClientVisible = false;
        pp.selectKindVisible = true;
        pp.selectGoodsVisible = true;
        pp.goodsDisplayModeVisible = true;

        filterFragment = ClientSortFilterFragment.newInstance(pp);
        getSupportFragmentManager().beginTransaction().replace(R.id.client_sort_filter, filterFragment).commit();

        initRecyclerViews();
    }

    /**
     * Both subscriptions end at onDestroy.
     */
    private void registerEvents() {

        // A label chosen in the drawer locks the drawer, stores the label and reloads the form
        // directly, without another sync.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CLIENT_SORT_SELECT_LABEL)
                .setOnNext(event -> {
                    drawerLayout.lockDrawer();
                    sortLabel = (ClientSortLabel) event.getPayload();
                    loadPurchaseForm(true);
                }).build();

        // After a purchase order is created elsewhere, this runs a full refresh, sync included, so
        // the new notes show up as placed.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_PURCHASE_ORDER)
                .setOnNext(event -> {
                    refresh(true);
                }).build();
    }

    /**
     * Full reload entry point: sync first, then load (see fetchCycleDays).
     */
    private void refresh(boolean showPauseDialog) {
        fetchCycleDays(showPauseDialog);
    }

    /**
     * Builds the table from three local-database streams and zips them. The first gives sort-order
     * goods lines filtered by sortLabel; the second gives purchase-order item notes; the third
     * gives purchase-order goods lines that have an order number. The result is stored in
     * formItems and passed through the current search text.
     */
    private void loadPurchaseForm(boolean showPauseDialog) {

        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;

        if (showPauseDialog) {
            showLoadingDialog();
        }

        // Purchase orders: order type PurchaseOrder with status Valid, shared by the second and
        // third streams.
        List<WhereCondition> orderWhereConditions = new ArrayList<>();
        orderWhereConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()));
        orderWhereConditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.PurchaseOrderStatus.Valid.getValue()));

        // Site hour in hours; windows below convert it at 3600 seconds per hour, and all times
        // here are in seconds.
        long siteHour = activityBrief.getBptmX();

        PeriodTime priorDay;
        PeriodTime pricingRange;
        PeriodTime deliveryRange;
        PeriodTime concurredDeliveryDay;
        PeriodTime dayTime;
        // Picks the time windows. The first branch runs when DateUtils.between0000and0600 reports
        // the current time falls in its early window for this site hour. In that case the base day
        // comes from getDayStartTime(-1), otherwise from getDayStartTime(0).
        if (DateUtils.between0000and0600((int) siteHour, System.currentTimeMillis())) {
            long start = DateUtils.getDayStartTime(-1);
            // Two days from the base day start: start..start+172799. This is the fetch window for
            // all three streams.
            long end = start + 86400L * 2 - 1;
            priorDay = new PeriodTime(start, end);

            // The base day alone: start..start+86399.
            end = start + 86400L - 1;
            dayTime = new PeriodTime(start, end);

            // From the site hour to the end of the base day. With siteHour 4 this is
            // start+14400..start+86399.
            pricingRange = new PeriodTime(start + siteHour * 3600L, end);
            // A 24-hour window starting at the site hour, which crosses into the next day. With
            // siteHour 4 this is start+14400..start+100799.
            deliveryRange = new PeriodTime(start + siteHour * 3600L,
                    start + (siteHour + 24) * 3600L - 1);
            // In the early branch purchase orders are checked against the whole two-day window,
            // not only the base day.
            concurredDeliveryDay = priorDay;

        } else {
            long start = DateUtils.getDayStartTime(0);
            long end = start + 86400L * 2 - 1;
            priorDay = new PeriodTime(start, end);

            end = start + 86400L - 1;
            dayTime = new PeriodTime(start, end);

            pricingRange = new PeriodTime(start + siteHour * 3600L, end);
            // In the later branch purchase orders use the same single-day and site-hour windows as
            // sort orders.
            deliveryRange = pricingRange;
            concurredDeliveryDay = dayTime;
        }

        Flowable<List<GoodsSort>> purchaseOrder4Sku =
                ApiCompose.create(() -> {

                    // Sort orders count only when their status is TakeEffect or Checked.
                    List<WhereCondition> _orderWhereConditions = new ArrayList<>();
                    _orderWhereConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
                    _orderWhereConditions.add(OrderRecordDao.Properties.OrderStatus.in(
                            CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                            CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue())
                    );

                    List<WhereCondition> whereConditions = new ArrayList<>();
                    List<WhereCondition> branchItemWhereConditions = new ArrayList<>();

                    // Routes narrow customer records by Mch_auth and branch items by Note.
                    if (sortLabel.routeList != null && sortLabel.routeList.size() > 0) {
                        whereConditions.add(ConsumptionDetailDao.Properties.Mch_auth.in(sortLabel.routeList));
                        branchItemWhereConditions.add(BranchItemDao.Properties.Note.in(sortLabel.routeList));
                    }

                    // The All area restricts records to the account's task remarks, and adds no
                    // restriction when there are none. A named area must match exactly. An empty
                    // area adds nothing.
                    if (OrderTimeLabel.Route.All.getDescribe().equals(sortLabel.area)) {
                        List<String> address2List = ConsumptionKeyBuilder.getAccountTaskRemarks(
                                PlatformPreference.INSTANCE.getAccountLoginItem());
                        if (address2List.size() > 0) {
                            whereConditions.add(ConsumptionDetailDao.Properties.Address2.in(address2List));
                        }
                    } else if (!TextUtils.isEmpty(sortLabel.area)) {
                        //区域
                        whereConditions.add(ConsumptionDetailDao.Properties.Address2.eq(sortLabel.area));
                    }

                    // Customers are resolved to prize ids only when some filter applies. With no
                    // customer label, no route and no area condition, sort orders are not narrowed
                    // by customer at all.
                    if ((sortLabel.customerLabel != null && sortLabel.customerLabel.size() > 0)
                            || (!whereConditions.isEmpty())) {
                        whereConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                        //用sortLabel.customerLabel 有可能为空，但where条件一定不为空
                        List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().
                                findConsumptionDetailsByItems(
                                        mch_id,
                                        sortLabel.customerLabel,
                                        whereConditions.toArray(new WhereCondition[0]));
                        // Sort orders are matched to customers through their Pid against these
                        // prize ids.
                        List<String> prizeIdList = new ArrayList<>();
                        for (ConsumptionDetail cc : consumptionDetails) {
                            prizeIdList.add(cc.getPrizeId());
                        }
                        // With routes chosen, the distinct mids of branch items on those routes
                        // are merged with the prize-id condition through combineConditions. The
                        // contains check keeps each mid once.
                        if (branchItemWhereConditions.size() > 0) {
                            List<Long> mids = new ArrayList<>();
                            for (BranchItem branchItem : DaoHelper.getInstance().queryBranchItems(null, branchItemWhereConditions)) {
                                if (!mids.contains(branchItem.getMid())) {
                                    mids.add(branchItem.getMid());
                                }
                            }
                            _orderWhereConditions.add(DaoHelper.combineConditions(
                                    DaoHelper.getInstance().getOrderRecordDao().queryBuilder(),
                                    Arrays.asList(OrderRecordDao.Properties.Pid.in(prizeIdList),
                                            OrderRecordDao.Properties.BranchId.in(mids))));
                        } else {
                            _orderWhereConditions.add(OrderRecordDao.Properties.Pid.in(prizeIdList));
                        }
                    }

                    return _orderWhereConditions;
                })
                        .flatMap(filterWhereConditions -> DaoHelper.getInstance().fetchOrderRecordsByPeriod(aid, mch_id,
                                priorDay, filterWhereConditions, null))
                        .map(orderRecords -> {
            // Drops records without a delivery time2. A record delivered within the base day is
            // kept only if finishTime falls in pricingRange. A record delivered at any other time
            // in the fetch window is kept as is.
            List<OrderRecord> filteredItems = new ArrayList<>();
            for (OrderRecord item : orderRecords) {
                if (item.getDeliveryTimeX() != null
                        && item.getDeliveryTimeX().time2 != null) {
                    if (dayTime.isBetween(item.getDeliveryTimeX().time2)) {
                        if (pricingRange.isBetween(item.finishTime)) {
                            filteredItems.add(item);
                        }
                    } else {
                        filteredItems.add(item);
                    }
                }
            }
            return filteredItems;
        }).map(orderRecordList -> {

            // Keeps sort lines that have a mid and gid, are not cancelled, and either have a
            // positive order net or a non-empty note3.
            List<GoodsSort> filteredItems = new ArrayList<>();
            for (OrderRecord item : orderRecordList) {
                if (item.getSortedList() != null) {
                    for (GoodsSort sku : item.getSortedList()) {
                        if (sku.mid != null
                                && sku.gid != null
                                && !sku.getCancelStatusX()
                                && (sku.getOrderNetX() > 0
                                || !TextUtils.isEmpty(sku.getNote3()))
                        ) {
                            filteredItems.add(sku);
                        }
                    }
                }
            }

            return filteredItems;
        }).flatMap(goodsSorts -> sortLabel.filterByKindOrGoods(goodsSorts, mch_id)
        ).map(orderRecords -> {

            // In mixed-goods mode, a general goods item with options is split into one line per
            // option. Each line targets the goods whose id is written in the option note. Other
            // lines pass through unchanged, but any line whose gid is not found in the loaded
            // goods is dropped.
            if (GoodsDisplayMode.MixedGoods.getDescribe().equals(sortLabel.goodsDisplayMode)) {
                List<GoodsSort> filteredSorts = new ArrayList<>();

                List<Integer> originGids = SortOrderUtil.collectGids(orderRecords);

                // Goods are looked up by the collected gids. Option targets are resolved through
                // the same map, so an option pointing at a goods item that is not in it yields no
                // line.
                List<GoodsItem> goodsItems = SortOrderUtil.loadGoodsWithOptions(DaoHelper.getInstance().getGoodsItemsByMid(originGids));
                SimpleArrayMap<Integer, GoodsItem> goodsItemMap = new androidx.collection.ArrayMap<>();
                for (GoodsItem gi : goodsItems) {
                    goodsItemMap.put(gi.getMid(), gi);
                }

                GoodsSort skuClone;
                for (GoodsSort og : orderRecords) {
                    GoodsItem goodsItem = goodsItemMap.get(og.gid);
                    if (goodsItem != null) {
                        //普通商品
                        if (GoodsItem.AdModeType.GeneralGoods.getValue().equals(goodsItem.getAdMode())
                                && (goodsItem.getOption() != null
                                && goodsItem.getOption().size() > 0
                        )
                        ) {
                            //把商品根据Option打散成多个Sku
                            for (GoodsOption goodsOption : goodsItem.getOption()) {
                                Integer gid = ParseUtil.parseIntOrNull(goodsOption.getNote());
                                if (gid != null) {
                                    GoodsItem mappedGoods = goodsItemMap.get(gid);
                                    if (mappedGoods != null) {
                                        // A clone is added only when a conversion case below sets
                                        // the order net. Combinations not covered, such as a
                                        // parent that is neither weighing nor standard, produce
                                        // nothing.
                                        boolean hasOrderN = false;
                                        skuClone = og.clone();
                                        skuClone.name = mappedGoods.getName();
                                        skuClone.nameFL = mappedGoods.getNameFirstLetter();
                                        skuClone.gid = mappedGoods.getMid();
                                        skuClone.unit = mappedGoods.getUnit();
                                        if (goodsItem.isWeighingGoods()) {
                                            if (mappedGoods.isWeighingGoods()) {
                                                // Weighing to weighing: the option price is read as
                                                // a percentage. With price 50 and order net 2000,
                                                // 0.5 × 2000 gives 1000, truncated to int.
                                                final double amt = MathUtils.divide2(goodsOption.getPriceX().doubleValue(), 100.);
                                                skuClone.setOrderNet((int) MathUtils.multiply2(amt, og.getOrderNetX()));
                                                hasOrderN = true;
                                            } else if (mappedGoods.isStandard()) {
                                                // Weighing to standard: the option price is
                                                // converted from grams to the target unit and the
                                                // line net from grams in the GJ unit, then the
                                                // product is rounded half up. A non-positive amt1
                                                // gives 0. The result is normalized to the target
                                                // unit.
                                                final double amt1 = UnitUtils.convertFromGram(mappedGoods.getUnit(), goodsOption.getPriceX().doubleValue());
                                                final double amt2 = UnitUtils.convertFromGram(GoodsItem.WeightUnit.GJ.getValue(), og.getOrderNetX());
                                                int orderN = 0;
                                                if (amt1 > 0) {
                                                    orderN = (int) MathUtils.roundHalfUp(MathUtils.multiply2(amt2, amt1), 0);
                                                }
                                                orderN = OrderDisplayHelper.toUnitWeightInt(mappedGoods.getUnit(), orderN);
                                                skuClone.setOrderNet(orderN);
                                                hasOrderN = true;
                                            }
                                        } else if (goodsItem.isStandard()) {
                                            // Standard parent: price is the per-unit factor and
                                            // count/1000, to 3 decimals, is the piece ratio; both
                                            // multiply the line net converted to the parent unit.
                                            // With price 2, count 500 and net 3 units: orderN = 6
                                            // and quantity = round(1.5) = 2.
                                            final double amt1 = goodsOption.getPriceX();
                                            final double amt2 = NumberFormatUtils.round(MathUtils.divide2(goodsOption.getCountX().intValue(), 1000.), 3);
                                            final double amt3 = UnitUtils.convertFromGram(goodsItem.getUnit(), og.getOrderNetX());
                                            int orderN = (int) MathUtils.multiply2(amt1, amt3);
                                            int quantity = (int) MathUtils.roundHalfUp(MathUtils.multiply2(amt2, amt3), 0);
                                            // Whole-piece targets also get the piece count.
                                            // Weighing targets take orderN as is. Standard targets
                                            // convert orderN from grams and normalize it to their
                                            // unit.
                                            if (mappedGoods.isEntireZhi()) {
                                                skuClone.setOrderNet(orderN);
                                                skuClone.setNum(quantity);
                                                hasOrderN = true;
                                            } else if (mappedGoods.isWeighingGoods()) {
                                                skuClone.setOrderNet(orderN);
                                                hasOrderN = true;
                                            } else if (mappedGoods.isStandard()) {
                                                orderN = (int) MathUtils.roundHalfUp(
                                                        UnitUtils.convertFromGram(mappedGoods.getUnit(), orderN), 0);
                                                orderN = OrderDisplayHelper.toUnitWeightInt(mappedGoods.getUnit(), orderN);
                                                skuClone.setOrderNet(orderN);
                                                hasOrderN = true;
                                            }
                                        }
                                        if (hasOrderN) {
                                            filteredSorts.add(skuClone);
                                        }
                                    }
                                }
                            }
                        } else {
                            filteredSorts.add(og);
                        }
                    }
                }
                return filteredSorts;
            }
            return orderRecords;

        });

        DaoHelper dbService = DaoHelper.getInstance();

        Flowable<List<GoodsSort>> standardSuggestTaskList =
                purchaseOrder4Sku;

        // Purchase-order notes in the same windows, using concurredDeliveryDay and deliveryRange
        // in place of the sort-order windows. Only notes with a gid are kept, because they are
        // grouped by gid later.
        Flowable<List<ItemNote>> standardOrderSuggestTaskList = dbService.fetchOrderRecordsByPeriod
                        (aid, mch_id, priorDay, orderWhereConditions, null)
                        .map(orderRecords -> {
                            List<OrderRecord> filteredItems = new ArrayList<>();
                            for (OrderRecord item : orderRecords) {
                                if (item.getDeliveryTimeX() != null
                                        && item.getDeliveryTimeX().time2 != null) {
                                    if (concurredDeliveryDay.isBetween(item.getDeliveryTimeX().time2)) {
                                        if (deliveryRange.isBetween(item.finishTime)) {
                                            filteredItems.add(item);
                                        }
                                    } else {
                                        filteredItems.add(item);
                                    }
                                }
                            }
                            return filteredItems;
                        })
                        .map(orderRecordList -> {
                            List<ItemNote> filteredItems = new ArrayList<>();
                            for (OrderRecord item : orderRecordList) {
                                if (item.getItemNote() != null) {
                                    for (ItemNote itemNote : item.getItemNote()) {
                                        if (itemNote.gid != null) {
                                            filteredItems.add(itemNote);
                                        }
                                    }
                                }
                            }
                            return filteredItems;
                        });

        // Purchase-order goods lines from the same records and windows. A record counts only if it
        // has item notes, and a line only if it has a mid and a non-empty order number.
        Flowable<List<GoodsSort>> dynamicOrderSuggestTaskList = dbService.fetchOrderRecordsByPeriod
                        (aid, mch_id, priorDay, orderWhereConditions, null)
                        .map(orderRecords -> {
                            List<OrderRecord> filteredItems = new ArrayList<>();
                            for (OrderRecord item : orderRecords) {
                                if (item.getDeliveryTimeX() != null
                                        && item.getDeliveryTimeX().time2 != null) {
                                    if (concurredDeliveryDay.isBetween(item.getDeliveryTimeX().time2)) {
                                        if (deliveryRange.isBetween(item.finishTime)) {
                                            filteredItems.add(item);
                                        }
                                    } else {
                                        filteredItems.add(item);
                                    }
                                }
                            }
                            return filteredItems;
                        })
                        .map(orderRecordList -> {
                            List<GoodsSort> filteredItems = new ArrayList<>();
                            for (OrderRecord item : orderRecordList) {
                                if (item.getItemNote() != null && item.getSortedList() != null) {
                                    for (GoodsSort goodsSort : item.getSortedList()) {
                                        if (goodsSort.mid != null
                                                && !TextUtils.isEmpty(goodsSort.orderNo)
                                        ) {
                                            filteredItems.add(goodsSort);
                                        }
                                    }
                                }
                            }
                            return filteredItems;
                        });

        Flowable<List<ItemNote>> orderSuggestTaskList =
                standardOrderSuggestTaskList;

        // Zip waits for one emission from each of the three streams and combines them into one
        // list of form items, one per goods id.
        addDisposable(
                Flowable.zip(standardSuggestTaskList, orderSuggestTaskList, dynamicOrderSuggestTaskList,
                        (goodsSorts, itemNoteList, dynamicOrderSuggestList) -> {

                            androidx.collection.ArrayMap<Integer, PrePurchaseFormItem> formItemMap = new androidx.collection.ArrayMap<>();
                            SimpleArrayMap<String, GoodsSort> shadowMap = new androidx.collection.ArrayMap<>();
                            // Goods details come from the sort lines themselves, so a goods id
                            // that appears only in purchase notes produces no row.
                            SimpleArrayMap<Integer, GoodsItem> goodsItemMap = SortOrderUtil.mapGidToGoods(goodsSorts);

                            // Groups purchase notes by gid, keeping their order, so each new row
                            // can list everything already placed for its goods.
                            SimpleArrayMap<Integer, List<ItemNote>> gid2ItemNoteMap = new androidx.collection.ArrayMap<>();
                            for (ItemNote n : itemNoteList) {
                                List<ItemNote> list = gid2ItemNoteMap.get(n.gid);
                                if (list == null) {
                                    list = new ArrayList<>();
                                    gid2ItemNoteMap.put(n.gid, list);
                                }
                                list.add(n);
                            }

                            for (GoodsSort goodsSort : dynamicOrderSuggestList) {
                                shadowMap.put(goodsSort.orderNo, goodsSort);
                            }

                            // The first line for a gid creates the row and fills goods details,
                            // stock (0 when the total is null) and purchase notes. Every line, the
                            // first included, is appended to sortList.
                            for (GoodsSort sku : goodsSorts) {
                                GoodsItem goodsItem = goodsItemMap.get(sku.gid);
                                if (goodsItem != null) {
                                    PrePurchaseFormItem item = formItemMap.get(sku.gid);
                                    if (item == null) {
                                        item = new PrePurchaseFormItem();
                                        item.goodsName = goodsItem.name;
                                        item.goodsItem = goodsItem;
                                        if (goodsItem.getNumTotal() != null) {
                                            item.goodsInStock = goodsItem.getNumTotal().intValue();
                                        } else {
                                            item.goodsInStock = 0;
                                        }

                                        item.localUnit = goodsItem.getUnit();
                                        item.count = goodsItem.count;

                                        item.gid = sku.gid;
                                        item.unit = goodsItem.getUnit();
                                        // Count-type goods units are displayed with the member
                                        // card's brief unit instead.
                                        if (GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit())) {
                                            item.unit = UnitUtils.getBriefUnit(activityBrief);
                                        }
                                        item.type = goodsItem.type;

                                        item.sortList = new ArrayList<>();
                                        formItemMap.put(sku.gid, item);

                                        List<ItemNote> noteList = gid2ItemNoteMap.get(sku.gid);
                                        if (noteList != null && noteList.size() > 0) {

                                            item.hasPurchaseOrder = true;

                                            // Notes with a positive net show as formatted weight
                                            // plus unit. Otherwise a non-empty text note is shown.
                                            // Notes with neither are skipped, so hasPurchaseOrder
                                            // can be true while purchaseOrderPlaced stays null.
                                            for (ItemNote itemNote : noteList) {
                                                if (itemNote.getNetX() > 0
                                                        || !TextUtils.isEmpty(itemNote.note)) {
                                                    String placed = null;
                                                    if (itemNote.getNetX() > 0) {
                                                        placed = OrderDisplayHelper.formatWeight
                                                                (itemNote.unit, (long) itemNote.getNetX().intValue())
                                                                + itemNote.unit;
                                                    } else if (!TextUtils.isEmpty(itemNote.note)) {
                                                        placed = itemNote.note;
                                                    }

                                                    if (item.purchaseOrderPlaced == null) {
                                                        item.purchaseOrderPlaced = new ArrayList<>();
                                                    }
                                                    item.purchaseOrderPlaced.add(placed);
                                                }
                                            }
                                        } else {
                                            item.hasPurchaseOrder = false;
                                        }
                                    }
                                    item.sortList.add(sku);
                                    // Order net is summed only for lines whose unit type matches
                                    // the row unit. Lines of 3 and 5 in a matching unit give 8; a
                                    // mismatched line is listed but not summed.
                                    if (GoodsItem.NumberUnit.isUnitTypeTheSame(sku.getUnit(), item.unit)) {
                                        item.billingOrderNet += sku.getOrderNetX();
                                    }
                                }
                            }

                            for (GoodsSort sku : goodsSorts) {
                                GoodsItem goodsItem = goodsItemMap.get(sku.gid);
                                GoodsSort shadowSort = shadowMap.get(sku.orderNo);
                            }


                            List<PrePurchaseFormItem> formItems = new ArrayList<>(formItemMap.values());

                            return formItems;

                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(formList -> {

                            // The loading dialog is closed only if this call opened it.
                            if (showPauseDialog) {
                                dismissLoadingDialog();
                            }

                            // Re-applies whatever is in the search box, so a reload keeps the
                            // user's current filter.
                            String filterKeywords = searchBar.getText().toString();

                            this.formItems = formList;
                            filterForms(filterKeywords, formItems);

                        }, e -> {
                            ToastUtils.showError(this, e);
                            if (showPauseDialog) {
                                dismissLoadingDialog();
                            }
                        })
        );

    }

    /**
     * Runs a sync of flag type 31 for this shop, then loads the form on both outcomes. The
     * loadStock flag both controls this dialog and is passed on as loadPurchaseForm's dialog flag,
     * so one dialog is closed just before the load opens its own.
     */
    private void fetchCycleDays(boolean loadStock) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;

        if (loadStock) {
            showLoadingDialog();
        }

        int type = 31;
        SyncHelper.runSyncFlagsWithCallback(this,
                aid, mch_id, type,
                integer -> runOnUiThread(
                        () -> {
                            if (loadStock) {
                                dismissLoadingDialog();
                            }
                            loadPurchaseForm(loadStock);
                        }
                ),
                (integer, throwable) -> {
                    // The failure callback warns only when there is no result or there is an
                    // error, then still loads from whatever local data exists.
                    if (integer == null || throwable != null) {
                        ToastUtils.showErrorWithTag(this,
                                getString(R.string.error_database_find_consumption),
                                throwable);
                    }
                    loadPurchaseForm(loadStock);
                });
    }

    @Override
    public void onClick(View v) {
        // Toggles the label row whenever it currently has a height, so the menu state changes on
        // any click before the specific action runs.
        if (labelContainer.getHeight() > 0) {
            toggleViewVisibility(labelContainer);
        }
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_filter:
                toggleViewVisibility(labelContainer);
                break;
            case R.id.iv_option:
                drawerLayout.unlockDrawer();
                filterFragment.refresh();
                break;
            // Checkout and create-order screens receive the unfiltered formItems, not the searched
            // subset.
            case R.id.ll_purchase_checkout_order: {
                IntelliPurchaseCheckoutActivity.start(this, formItems);
                break;
            }
            case R.id.ll_purchase_create_order: {
                PurchaseByOrderActivity.start(this, formItems);
                break;
            }
            // Loads the shop's default kinds, sorts formItems in place by kind, then shares them
            // as an image titled with the brief unit. Message-type exceptions show only their
            // text; other errors show an error toast and log the stack trace.
            case R.id.ll_purchase_stat_share: {
                addDisposable(MchKindRepository.getMchKindsByType(subShopInfo.mch_id,
                        MchKindItem.KindType.Default.getValue(), true)
                        .map(mchKindItems -> {
                            Collections.sort(formItems,
                                    new PrePurchaseFormItem.KindComparator(mchKindItems));
                            return formItems;
                        }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(formItems -> {
                            ShareImageManager.getInstance().sharePrePurchaseList(this, formItems,
                                    shareTitle, "", v);
                        }, error -> {
                            dismissPauseDialog();
                            if (error instanceof IllegalException
                                    || error instanceof EmptyException) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(self(), error);
                                error.printStackTrace();
                            }
                        })
                );

                break;
            }
            // Same kind sort as sharing. It then ensures the app root directory exists and exports
            // there.
            case R.id.ll_purchase_stat_excel_form:
                addDisposable(MchKindRepository.getMchKindsByType(subShopInfo.mch_id,
                        MchKindItem.KindType.Default.getValue(), true)
                        .map(mchKindItems -> {
                            Collections.sort(formItems,
                                    new PrePurchaseFormItem.KindComparator(mchKindItems));
                            return formItems;
                        }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(formItems -> {
                            String rootSavingDirectory = AppConstants.APP_ROOT_DIR;
                            FileUtils.ensureDirectory(rootSavingDirectory);
                            exportExcel(this, formItems, shareTitle, rootSavingDirectory, v);
                        }, error -> {
                            dismissPauseDialog();
                            if (error instanceof IllegalException
                                    || error instanceof EmptyException) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(self(), error);
                                error.printStackTrace();
                            }
                        })
                );
                break;
            // Rows carry their PrePurchaseFormItem as the view tag; this opens its detail screen.
            case R.id.layout_main_order_record: {
                PrePurchaseFormItem formItem = (PrePurchaseFormItem) v.getTag();
                PrePurchaseFormDetailActivity.start(this, formItem);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences and sortLabel are read before initViews, because the title unit and the
        // filter fragment depend on them.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        sortLabel = ClientSortLabel.getDefault(this.getClassName());

        shareTitle = UnitUtils.getBriefUnit(activityBrief);

        setContentView(R.layout.activity_pre_purchase_table);

        initViews();
        registerEvents();

        refresh(true);
    }

    /**
     * Re-entering an existing instance triggers a full sync and reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        refresh(true);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, PrePurchaseTableActivity.class);
        context.startActivity(starter);
    }

    /**
     * Subscription of the latest filter pass.
     */
    private Disposable searchDisposable;

    /**
     * Filters rows by keyword, then groups them under kind headers for the mixed list. It also
     * updates kindList and resets the strip selection to the first kind. An empty keyword passes
     * the list through unchanged.
     */
    private void filterForms(String keywords, List<PrePurchaseFormItem> mchStockItemList) {
        Long mch_id = subShopInfo.mch_id;
        Flowable<List<MchKindItem>> kindsDBFlowable = DaoHelper.getInstance().loadKindItems(
                mch_id,
                MchKindItem.KindType.Default.getValue(), false)
                .map(list -> {
                    //为其他品类提供选项
                    MchKindItem mkItem = new MchKindItem(0L, getString(R.string.kind_category_others));
                    mkItem.sn = 1000L;
                    list.add(mkItem);
                    return list;
                });
        // Hands the previous search to removeDisposable before starting a new one, so the tracked
        // disposable always belongs to the latest search.
        removeDisposable(searchDisposable);
        searchDisposable = Flowable.just(mchStockItemList).map(
                list -> {
                    List<PrePurchaseFormItem> filteredItems;
                    if (TextUtils.isEmpty(keywords)) {
                        return list;
                    } else {
                        filteredItems = new ArrayList<>();
                        for (PrePurchaseFormItem item : list) {
                            GoodsItem goodsItem = item.goodsItem;
                            // Matching is a case-sensitive substring test on the goods count, name
                            // or name initials; a row matching any of them is kept.
                            if (String.valueOf(goodsItem.getCountX()).contains(keywords)
                                    || goodsItem.name.contains(keywords)
                                    || goodsItem.nameFirstLetter.contains(keywords)
                            ) {
                                filteredItems.add(item);
                            }
                        }
                        return filteredItems;
                    }
                }
        ).zipWith(kindsDBFlowable, (filteredItems, mchKindItems) -> {

            SimpleArrayMap<Long, MchKindItem> kindMap = new androidx.collection.ArrayMap<>();
            SimpleArrayMap<MchKindItem, List<PrePurchaseFormItem>> itemMap = new androidx.collection.ArrayMap<>();

            for (MchKindItem item : mchKindItems) {
                kindMap.put(item.mid, item);
            }

            MchKindItem mi;
            List<PrePurchaseFormItem> subItems;
            List<MchKindItem> items = new ArrayList<>();
            List<PrePurchaseFormItem> unkindItems = null;

            // A row whose mainKindMid has no kind goes to a list without a header. Otherwise its
            // kind is recorded once in order of first appearance, and the row is added under it.
            for (PrePurchaseFormItem item : filteredItems) {
                mi = kindMap.get(item.goodsItem.mainKindMid);

                if (mi == null) {
                    if (unkindItems == null) {
                        unkindItems = new ArrayList<>();
                    }
                    unkindItems.add(item);
                } else {

                    if (!items.contains(mi)) {
                        items.add(mi);
                    }

                    subItems = itemMap.get(mi);
                    if (subItems == null) {
                        subItems = new ArrayList<>();
                        itemMap.put(mi, subItems);
                    }
                    subItems.add(item);
                }
            }

            //构建新列表
            Collections.sort(items, new MchKindItem.MchKindComparator());

            List<Object> refreshedFormItems = new ArrayList<>();
            for (MchKindItem item : items) {
                List<PrePurchaseFormItem> formsOfKind = itemMap.get(item);
                if (formsOfKind != null) {
                    Collections.sort(formsOfKind, new PrePurchaseFormItem.CountComparator());
                }
                refreshedFormItems.add(item);
                if (formsOfKind != null) {
                    refreshedFormItems.addAll(formsOfKind);
                }
            }

            // Rows without a kind are appended last with no header before them.
            if (unkindItems != null && unkindItems.size() > 0) {
                Collections.sort(unkindItems, new PrePurchaseFormItem.CountComparator());
                refreshedFormItems.addAll(unkindItems);
            }

            // Assigned inside the map step; the subscriber then passes this list to selectKind.
            kindList = items;

            return refreshedFormItems;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(resultFormItems -> {

                    // All matches are shown at once, so the list is marked as having no more
                    // pages.
                    multiTypeAdapter.setItems(resultFormItems);
                    multiTypeAdapter.setNoMoreData(true);

                    selectKind(kindList, null);

                }, error -> {
                    ToastUtils.showError(this, error);
                });
        addDisposable(searchDisposable);
    }

    /**
     * Writes the rows to an .xlsx file named from the format and today's date as yyyyMMdd, then
     * shares it. The button stays disabled from the start until either the success or the error
     * branch re-enables it, preventing overlapping exports.
     */
    private void exportExcel(Context context, List<PrePurchaseFormItem> dataList,
                             String unit, String rootSavingDirectory, View v) {

        showEmptyMessage(getString(R.string.exporting_uri));
        v.setEnabled(false);

        addDisposable(ApiCompose.create(() -> ExcelFormBuilder.createPrePurchaseStatForm(
                        context, dataList, unit, "", true).readExcelList
        ).flatMap(workbook -> {
            String nameFormat = "预采购单_%s.xlsx";
            String name = String.format(nameFormat,
                    DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA),
                            DateUtils.getCurrentTime())
            );
            // Ioexceptions and other write failures become a Flowable error and are reported by
            // the error branch below.
            File file = new File(rootSavingDirectory, name);
            Uri.fromFile(file);
            try {
                ExcelWriter.exportToFile(workbook, file);
                return Flowable.just(file);
            } catch (Exception ex) {
                ex.printStackTrace();
                return Flowable.error(ex);
            }
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(this, file, "分享预采购单");
                }, error -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    if (error instanceof IllegalException
                            || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                        error.printStackTrace();
                    }
                })
        );
    }

    /**
     * With selKind null, the first kind is selected unless its mid is null, and every other kind
     * is cleared. Otherwise only kinds whose mid equals selKind's mid are selected. A null-mid
     * kind is never selected. The list then scrolls to the selected kind's header.
     */
    private void selectKind(List<MchKindItem> kinds, MchKindItem selKind) {

        MchKindItem kindToScroll = null;
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); i++) {
                MchKindItem kind = kinds.get(i);
                if (kind.mid == null) {
                    kind.selected = false;
                } else if (i == 0 && selKind == null) {
                    kind.selected = true;
                    kindToScroll = kind;
                } else if (selKind == null) {
                    kind.selected = false;
                } else {
                    if (kind.mid != null && kind.mid.equals(selKind.mid)) {
                        kind.selected = true;
                        kindToScroll = kind;
                    } else {
                        kind.selected = false;
                    }
                }
            }
        }
        updateKindList(kinds, true);

        if (kindToScroll != null) {
            // The header is found by its position in the list's items; if it is not present, no
            // scroll happens.
            int firstIndex = multiTypeAdapter.getItems().indexOf(kindToScroll);
            if (firstIndex != -1) {
                listRecycler.scrollToPosition(firstIndex);
            }
        }
    }

    /**
     * A null list leaves the strip untouched. refresh replaces the strip's data, otherwise the
     * kinds are appended; this class always passes true.
     */
    private void updateKindList(List<MchKindItem> mchKindItems, boolean refresh) {

        if (mchKindItems == null) {
            return;
        }

        if (refresh) {
            kindAdapter.setData(mchKindItems);
            kindAdapter.notifyDataSetChanged();
        } else {
            kindAdapter.addAll(mchKindItems);
        }
    }
}
