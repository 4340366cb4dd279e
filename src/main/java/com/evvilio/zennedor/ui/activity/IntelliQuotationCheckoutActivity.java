/*
 * Builds a quotation checkout screen from the per-client sorting statistics passed in an
 * IntelliQuotationCheckoutPP, with one priced row for each client (pid) and goods (gid) pair.
 * onCreate reads the page param and the member card, then wires the views and the label event, and
 * reloadGoods hands off to loadGoodsList. That method assembles rows from the local database,
 * restored local prices and learned prices, and filterGoods then filters them, sorts them and
 * groups them under category headers. The quotationItems field is the shared master list:
 * filterGoods fills it once, and price edits, unit picks and learning change its rows in place.
 * submitOrders groups the priced rows by pid and sends one create or modify order per pid, one
 * after another, saving learning records after each success.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.IntelliQuotationGoodsLabel;
import com.evvilio.zennedor.model.IntelliQuotationItem;
import com.evvilio.zennedor.model.IntelliQuotationParam;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.LocalQuotation;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.model.QuotationClientStaItem;
import com.evvilio.zennedor.model.QuotationLearning;
import com.evvilio.zennedor.model.pp.IntelliQuotationCheckoutPP;
import com.evvilio.zennedor.ui.adapter.GoodsQuotationAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.fragment.GrossProfitFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.PricingMethod;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.SortOrderUtil;
import app.order.print.MchKindRepository;
import app.order.print.SalesOrderHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Handles clicks both from its own layout buttons and from goods rows, because onClick is passed
 * to GoodsQuotationAdapter as the row click handler; row views carry their IntelliQuotationItem in
 * the view tag.
 */
public class IntelliQuotationCheckoutActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_DATA_LIST = "key_data_list";
    public static final String KEY_FROM_CLS_NAME = "key_from_cls_name";
    public static final int REQUEST_CODE = 3005;

    /**
     * Client statistics from the page param; each entry supplies a cardInfo (whose prize id is the
     * pid), a gidList and a sortList, and loadGoodsList reads nothing else to build rows.
     */
    private List<QuotationClientStaItem> dataList;

    /**
     * Taken from the page param; it only decides whether the save button wrapper is shown.
     */
    private boolean temporarySave;
    /**
     * Class name passed to startActivityByName once every order in a submission has succeeded.
     */
    private String fromClsName;

    private RecyclerView mchKindRecycler;
    private RecyclerView goodsRecycler;

    private DrawerLayout drawerLayout;
    private View headerView;
    private TextView totalTextView;
    private TextView adjustPriceView;
    private EditText searchEdit;
    private TextView confirmButton;
    private TextView saveButton;

    /**
     * Categories that appear in the latest filtered result, in the order of their first row;
     * selectMchKind marks one of them selected and the category bar shows them.
     */
    private List<MchKindItem> mchKindList;
    /**
     * Mixed list adapter holding MchKindItem section headers and IntelliQuotationItem rows, each
     * type drawn by its own delegate.
     */
    private ListDataAdapter goodsAdapter;

    /**
     * Read from PlatformPreference in onCreate; mch_id scopes category and order lookups, and
     * memberCard's mode flags decide whether per pid/gid quotation units are used and whether the
     * filter button is shown.
     */
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;

    /**
     * Master row list, null until the first filterGoods run completes; later filtering reads it
     * but never replaces it, while price updates change its rows and partial submission removes
     * the rows that succeeded.
     */
    private List<IntelliQuotationItem> quotationItems;
    /**
     * Current filter criteria; starts as IntelliQuotationGoodsLabel.getDefault() and is replaced
     * whenever a label event arrives on RxBus.
     */
    private IntelliQuotationGoodsLabel goodsLabel;

    /**
     * Page parameter read in onCreate; besides the list and flags it provides the optional
     * orderFilterPeriodTime that submitOrders uses for the delivery window.
     */
    private IntelliQuotationCheckoutPP pageParam;


    private MchKindAdapter4 mchKindAdapter = null;

    /**
     * Confirm is enabled as soon as any row has a positive quotation price, which matches the rows
     * submitOrders sends; save is enabled for any non-empty list. Runs after each filter and from
     * the adapter's change callback.
     */
    private void updateButtonStates() {
        boolean hasAdjustedQuotationPrice = false;
        for (IntelliQuotationItem item : quotationItems) {
            if (item.quotationPrice > 0) {
                hasAdjustedQuotationPrice = true;
            }
        }
        confirmButton.setEnabled(hasAdjustedQuotationPrice);
        saveButton.setEnabled(quotationItems.size() > 0);
    }

    private void reloadGoods() {
        loadGoodsList(true);
    }


    /**
     * Must run after memberCard is set, since its activity mode is handed to
     * GoodsQuotationAdapter. Category clicks call selectMchKind with the current mchKindList, so
     * the bar and the goods list stay in step.
     */
    private void initRecyclerViews() {
        mchKindRecycler = findViewById(R.id.mchKindRecycler);
        mchKindRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mchKindAdapter = new MchKindAdapter4(this);
        mchKindAdapter.setOnItemClickListener(item -> selectMchKind(mchKindList, item));
        mchKindRecycler.setAdapter(mchKindAdapter);

        goodsRecycler = findViewById(R.id.goodsRecycler);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new ListDataAdapter();
        goodsAdapter.replaceExistingItem(MchKindItem.class, new MchKindDelegate(null));
        // Rows call back into onClick for their buttons and into updateButtonStates whenever a row
        // changes, so price edits made inside the row update the confirm button.
        goodsAdapter.replaceExistingItem(IntelliQuotationItem.class,
                new GoodsQuotationAdapter(memberCard.getActivityMode(), this::onClick, (item) -> updateButtonStates()));
        goodsRecycler.setAdapter(goodsAdapter);
    }

    private void initViews() {
        headerView = findViewById(R.id.headerView);
        totalTextView = findViewById(R.id.totalTextView);
        confirmButton = findViewById(R.id.confirmButton);
        adjustPriceView = findViewById(R.id.filterButton);
        View saveButtonWrapper = findViewById(R.id.saveButtonWrapper);
        saveButton = findViewById(R.id.saveButton);
        searchEdit = findViewById(org.angmarch.views.R.id.search_bar);

        // 默认锁定右侧抽屉，打开时内容随抽屉平移
        drawerLayout = findViewById(R.id.drawerLayout);
        // The right drawer starts locked closed so it cannot be swiped open; openDrawer unlocks it
        // and the listener relocks it on close.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Moves the main content left by the drawer width times the slide offset, so
                // content and drawer move together; for example a 300 px drawer at offset 0.5
                // gives translationX of -150. Only drawers tagged "right" move the content.
                View content = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("right")) {
                    content.setTranslationX(-drawerView.getMeasuredWidth() * slideOffset);
                    content.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks after any close, whether by swipe or by closeDrawer, so the drawer can
                // only be reopened through the filter button.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });

        // Filters on typing after 300 ms without further changes; skipInitialValue avoids a run
        // when the view is bound. It filters the master quotationItems field without a loading
        // dialog, so if typing happens before the first load finishes that field is still null.
        addDisposable(
                RxTextView.textChangeEvents(searchEdit)
                        .skipInitialValue()
                        .debounce(300L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {

                            @Override
                            public void onNext(TextViewTextChangeEvent textChangeEvent) {
                                String keyword = textChangeEvent.text().toString();
                                filterGoods(false, keyword, quotationItems);
                            }
                        })
        );
        // The IME search action filters at once without waiting for the debounce; returning true
        // consumes every editor action, not just search.
        searchEdit.setOnEditorActionListener((TextView view, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = view.getText().toString();
                filterGoods(false, keyword, quotationItems);
            }
            return true;
        });

        // The same four member-card modes are checked in loadGoodsList, where they switch on per
        // pid/gid quotation units; in these modes the filter button is hidden.
        saveButtonWrapper.setVisibility(temporarySave ? View.VISIBLE : View.GONE);
        if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode()
                || memberCard.isPorkWholesaleDistributionMode()) {
            adjustPriceView.setVisibility(View.GONE);
        } else {
            adjustPriceView.setVisibility(View.VISIBLE);
        }

        // init nested fragments
        GrossProfitFilterFragment filterFragment = GrossProfitFilterFragment
                .newInstance(true, true);
        // The gross-profit filter fragment is placed in the drawer container; the drawer opened by
        // the filter button shows it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flFilterContainer, filterFragment)
                .commit();

        // Called last so the fields found above, and memberCard set in onCreate, are ready when
        // the adapters are built.
        initRecyclerViews();
    }

    /**
     * Bound to the activity's DESTROY event. Each label event closes the drawer, stores the new
     * criteria and refilters the master list with a loading dialog, keeping the current search
     * text.
     */
    private void subscribeEvents() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INTELLI_QUOTATION_GOODS_LABEL)
                .setOnNext(rxEvent -> {
                    closeDrawer();
                    goodsLabel = (IntelliQuotationGoodsLabel) rxEvent.getPayload();
                    filterGoods(true, searchEdit.getText().toString(), quotationItems);
                })
                .build();
    }

    /**
     * Writes one LocalQuotation (gid, pid, price) for each row with a positive price; rows at zero
     * are not stored, and nothing is written if the list is null or has no priced row.
     * loadGoodsList reads these back by gid, so prices typed here come back when the screen is
     * reopened.
     */
    private void saveQuotationsLocally() {
        List<LocalQuotation> localQuotations = new ArrayList<>();
        if (quotationItems != null) {
            for (IntelliQuotationItem item : quotationItems) {
                if (item.quotationPrice > 0) {
                    localQuotations.add(
                            new LocalQuotation(item.getGoodsItem().getMid(), item.getCardInfo().getPrizeId(),
                                    item.quotationPrice)
                    );
                }
            }
        }
        if (localQuotations.size() > 0) {
            DaoHelper.getInstance().saveLocalQuotations(localQuotations);
        }
    }

    /**
     * 选择报价单位
     */
    private void showUnitPicker(IntelliQuotationItem item) {
        // The unit choices depend on whether the goods is sold by whole count (isEntireZhi).
        ArrayList<BeautiTextItem> items = SortOrderUtil.weightUnitItems(item.goodsItem.isEntireZhi());
        String title = getString(R.string.quotation_order_unit_picker_title, getString(R.string.goods_in_unit));
        String tag = ListPickerDialog.TAG;

        // Pre-selects the entry whose name equals the row's current quotation unit; if none
        // matches, nothing is selected.
        for (BeautiTextItem beautiTextItem : items) {
            beautiTextItem.setSelected(beautiTextItem.name.equals(item.quotationUnit));
        }

        ListPickerDialog<BeautiTextItem> itemPickerDialog = ListPickerDialog.newInstance(title, items, false);
        // The chosen unit is stored on the row, redrawn, and saved through ConsumptionKeyBuilder
        // under the row's pid and gid; price, profit and rate are left as they were.
        itemPickerDialog.setSelectListener((i, selected) -> {
                    String quotationUnit = selected.name;
                    item.quotationUnit = quotationUnit;
                    goodsAdapter.refreshItem(item);

                    ConsumptionKeyBuilder.setQuotationUnit(item.cardInfo.getPrizeId(), item.goodsItem.getMid(), quotationUnit);
                    return true;
                }
        );
        itemPickerDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Builds rows inside ApiCompose.create, composed with rxIoSchedulerHelper, then hands them to
     * filterGoods. The first pass collects gids and pid/gid pairs, the second creates one row per
     * pair and adds up all sorts for it, and a final pass turns the totals into display text.
     * showLoading controls the dialog here and is passed on to filterGoods.
     */
    private void loadGoodsList(boolean showLoading) {
        if (showLoading) {
            showLoadingDialog();
        }

        Disposable disposable = ApiCompose.create(() -> {
            ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
            ArrayMap<PidAndGid, IntelliQuotationItem> quotationMap = new ArrayMap<>();
            ArrayMap<PidAndGid, LocalQuotation> localQuotationMap = new ArrayMap<>();
            ArrayMap<PidAndGid, PidAndGidSomeThing> poultrySortInfoMap = new ArrayMap<>();

            List<Integer> gidList = new ArrayList<>();
            List<PidAndGid> allPidAndGids = new ArrayList<>();
            // First pass: removes duplicate gids from every gidList, and pid/gid pairs from every
            // sortList, skipping pairs whose pid is empty or whose sort gid is null. A null
            // cardInfo or sortList only skips the pair collection, not the gids.
            if (dataList != null) {
                for (QuotationClientStaItem quotationClientStaItem : dataList) {
                    // gid
                    List<Integer> postGidList = quotationClientStaItem.gidList;
                    if (postGidList != null) {
                        for (Integer gid : postGidList) {
                            if (!gidList.contains(gid)) {
                                gidList.add(gid);
                            }
                        }
                    }
                    // pid-gid
                    ConsumptionDetail cardInfo = quotationClientStaItem.cardInfo;
                    if (cardInfo != null && quotationClientStaItem.sortList != null) {
                        String pid = cardInfo.getPrizeId();
                        for (GoodsSort goodsSort : quotationClientStaItem.sortList) {
                            if (TextUtils.isEmpty(pid)) {
                                continue;
                            }
                            Integer gid = goodsSort.gid;
                            if (gid == null) {
                                continue;
                            }
                            PidAndGid pidAndGid = new PidAndGid(pid, gid);
                            if (!allPidAndGids.contains(pidAndGid)) {
                                allPidAndGids.add(pidAndGid);
                            }
                        }
                    }
                }
            }

            // load PidAndGidSomeThing first
            if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode()
                    || memberCard.isPorkWholesaleDistributionMode()) {
                List<PidAndGidSomeThing> poultrySortInfos = DaoHelper.getInstance().findPidAndGidSomeThings(allPidAndGids);
                for (PidAndGidSomeThing poultrySortInfo : poultrySortInfos) {
                    PidAndGid pidAndGid = new PidAndGid(poultrySortInfo.getPid(), poultrySortInfo.getGid());
                    poultrySortInfoMap.put(pidAndGid, poultrySortInfo);
                }
            }

            // 本地map
            List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
            for (GoodsItem item : goodsItems) {
                goodsMap.put(item.mid, item);
            }
            List<LocalQuotation> localQuotations = DaoHelper.getInstance().getLocalQuotations(gidList);
            for (LocalQuotation localQuotation : localQuotations) {
                localQuotationMap.put(
                        new PidAndGid(localQuotation.getPid(), localQuotation.getGid()),
                        localQuotation
                );
            }

            // 组装报价商品
            if (dataList != null) {
                List<String> pids = new ArrayList<>();
                for (QuotationClientStaItem quotationClientStaItem : dataList) {
                    String pid = quotationClientStaItem.cardInfo.getPrizeId();
                    if (!TextUtils.isEmpty(pid) && !pids.contains(pid)) {
                        pids.add(pid);
                    }
                }
                List<LocalPrint> localPrintList = DaoHelper.getInstance().findLocalPrintsByPids(pids);
                ArrayMap<String, LocalPrint> localPrintArrayMap = new ArrayMap<>();
                for (LocalPrint localPrint : localPrintList) {
                    localPrintArrayMap.put(localPrint.pid, localPrint);
                }

                // Second pass: each dataList entry with a sortList adds its sorts to the row keyed
                // by its pid and the sort's gid, creating the row on first sight. Two entries with
                // the same pid therefore share rows, and their amounts are added together.
                for (QuotationClientStaItem quotationClientStaItem : dataList) {
                    List<GoodsSort> allGoodsSorts = quotationClientStaItem.sortList;
                    if (allGoodsSorts == null) {
                        continue;
                    }

                    ConsumptionDetail cardInfo = quotationClientStaItem.cardInfo;
                    String pid = cardInfo.getPrizeId();

                    for (GoodsSort goodsSort : allGoodsSorts) {
                        PidAndGid pidAndGid = new PidAndGid(pid, goodsSort.getGid());
                        IntelliQuotationItem item = quotationMap.get(pidAndGid);
                        if (item == null) {
                            GoodsItem goodsItem = goodsMap.get(goodsSort.getGid());
                            if (goodsItem == null) {
                                continue;
                            }

                            String unit;
                            // Number-unit goods get their unit through UnitUtils.resolvePrintUnit
                            // for this member card and pid; other goods use their own unit
                            // unchanged.
                            if (GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit())) {
                                unit = UnitUtils.resolvePrintUnit(memberCard, pid, goodsItem.getUnit());
                            } else {
                                unit = goodsItem.getUnit();
                            }

                            // The purchase price is formatted for the pricing unit, parsed back (0
                            // if it cannot be parsed), scaled by 100 and truncated; if
                            // formatAmount yields "12.5", goodsInPrice is 1250.
                            String goodsInUnit = PricingMethod.getPricingUnit(goodsItem.getStatusX(), unit);
                            // 进价的单位要根据指定的计价单位做相应的计算
                            int goodsInPrice = (int) MathUtils.multiply2(ParseUtil.parseDoubleOrZero(
                                    OrderDisplayHelper.formatAmount(goodsInUnit, goodsItem.getPPriceX().doubleValue())
                            ), 100);
                            String quotationUnit = null;
                            // The quotation unit is the stored per pid/gid unit in the four
                            // special modes when one exists and is not empty; otherwise it falls
                            // back to the pricing unit, the same value as goodsInUnit.
                            if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode()
                                    || memberCard.isPorkWholesaleDistributionMode()) {
                                PidAndGidSomeThing poultrySortInfo = poultrySortInfoMap
                                        .get(new PidAndGid(pid, goodsItem.getMid()));
                                if (poultrySortInfo != null && !TextUtils.isEmpty(poultrySortInfo.quotationUnit)) {
                                    quotationUnit = poultrySortInfo.quotationUnit;
                                }
                            }
                            if (TextUtils.isEmpty(quotationUnit)) {
                                quotationUnit = PricingMethod.getPricingUnit(goodsItem.getStatusX(), unit);
                            }

                            // 本地有保存则取本地数据，否则为初始值
                            LocalQuotation localQuotation = localQuotationMap.get(pidAndGid);
                            // A saved local price wins; otherwise the row starts at 0 and learning
                            // is tried below.
                            int quotationPrice = localQuotation != null ? localQuotation.quotationPrice : 0;


                            item = new IntelliQuotationItem();
                            item.goodsItem = goodsItem;
                            item.cardInfo = cardInfo;
                            item.goodsInUnit = goodsInUnit;
                            item.quotationUnit = quotationUnit;
                            item.hsCode = goodsItem.hsCode;
                            item.specification = goodsItem.specification;
                            item.taxRate = 0;
                            item.goodsInPrice = goodsInPrice;
                            item.quotationPrice = quotationPrice;
                            // Learning is only tried when no local price was saved, and
                            // quotationPriceFromLearning marks rows priced that way; if learning
                            // finds nothing the price stays 0.
                            if (item.quotationPrice == 0) {
                                Integer learningQuotationPrice = learnQuotationPriceFor(item);
                                if (learningQuotationPrice != null) {
                                    item.quotationPrice = learningQuotationPrice;
                                    item.quotationPriceFromLearning = true;
                                }
                            }
                            item.quotationPriceText = NumberFormatUtils.formatPrice(item.quotationPrice);
                            // Cost is the purchase price converted from goodsInUnit to
                            // quotationUnit and truncated. Profit is price minus cost; the rate is
                            // profit over price times 100, or null at price 0. Example: price
                            // 1500, cost 1250 gives profit 250 and a rate of about 16.67.
                            int costPrice = (int) UnitUtils.convertUnit(item.goodsInUnit, item.quotationUnit, item.goodsInPrice);
                            item.grossProfit = item.quotationPrice - costPrice;
                            item.grossProfitRate = item.quotationPrice != 0 ?
                                    MathUtils.multiply2(MathUtils.divide2(item.grossProfit, item.quotationPrice), 100.0)
                                    : null;
                            item.sortList = new ArrayList<>();

                            quotationMap.put(pidAndGid, item);
                        }
                        // Runs for the new row's first sort too. Ordered and actual weights are
                        // added up for every sort, and count totals only for whole-count goods.
                        item.sortList.add(goodsSort);
                        item.orderAmount += goodsSort.getOrderNetX();
                        item.actualNet += goodsSort.getActualNetX();
                        if (item.goodsItem.isEntireZhi()) {
                            item.billingZhiNumber += goodsSort.getNumX();
                            item.sortZhiNumber += goodsSort.getZhiNumber();
                        }
                    }
                }
            }

            // Values come out in the ArrayMap's own order rather than dataList order; filterGoods
            // sorts them for display.
            List<IntelliQuotationItem> quotationItems = new ArrayList<>(quotationMap.values());
            // format info fields
            for (IntelliQuotationItem item : quotationItems) {
                GoodsItem goodsItem = item.goodsItem;
                String unit;
                // Number-unit goods display in their quotation unit and other goods in their own
                // unit; the same unit is used for rounding and labels.
                if (GoodsItem.NumberUnit.isNumberUnit(goodsItem.unit)) {
                    unit = item.quotationUnit;
                } else {
                    unit = goodsItem.unit;
                }
                // The summed order amount is rounded down for the unit, rounded to one decimal,
                // written back as an int through toUnitWeightInt and shown with the unit; the raw
                // sum is replaced.
                double orderAmount = NumberFormatUtils.round(OrderDisplayHelper.roundWeightDown(unit, item.orderAmount), 1);
                item.orderAmount = OrderDisplayHelper.toUnitWeightInt(unit, orderAmount);
                item.formatOrderAmount = getString(R.string.sorting_goodsNet,
                        NumberFormatUtils.formatNumber(orderAmount) + unit);

                double actualNetAmount = NumberFormatUtils.round(OrderDisplayHelper.roundWeightDown(unit, item.actualNet), 1);
                item.actualNet = OrderDisplayHelper.toUnitWeightInt(unit, actualNetAmount);
                String formatActualNetAmount = NumberFormatUtils.formatNumber(actualNetAmount) + unit;
                // The actual weight text is joined with "/" and gains the sorted count for
                // whole-count goods.
                List<String> texts = new ArrayList<>();
                texts.add(getString(R.string.sorting_goodsNet, formatActualNetAmount));
                if (goodsItem.isEntireZhi()) {
                    texts.add(item.sortZhiNumber + GoodsItem.WeightUnit.ZHI.getValue());
                }
                item.formatActualNet = TextUtils.join("/", texts);
                if (goodsItem.isEntireZhi()) {
                    // Average weight divides the already converted actualNet by the sorted count;
                    // with a count of zero the label gets an empty value instead of dividing.
                    Double averageWeight = item.sortZhiNumber != 0 ?
                            MathUtils.divide2(item.actualNet, item.sortZhiNumber) : null;
                    item.averageWeightText = getString(R.string.quotation_error_sort_zhi_average_weight,
                            averageWeight != null ? OrderDisplayHelper.formatDecimal(unit, averageWeight) + unit : "");
                }
            }

            return quotationItems;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(quotationItems -> {
                            if (showLoading) {
                                dismissLoadingDialog();
                            }
                            filterGoods(showLoading, searchEdit.getText().toString(), quotationItems);
                        },
                        throwable -> {
                            if (showLoading) {
                                dismissLoadingDialog();
                            }
                            ToastUtils.showError(self(), throwable);
                        });
        addDisposable(disposable);
    }

    /**
     * Relocks after closing so the drawer cannot be swiped back open.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    /**
     * Unlocks while open so the user can swipe it closed; the listener relocks it when it closes.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 8: // 进价计算
                if (data == null) {
                    return;
                }
                // Reads the goods item returned by GoodsInPriceCalcActivity and applies its new
                // purchase price to every row for that goods.
                GoodsItem goodsItem = (GoodsItem) new LocalIntent(data)
                        .getLocalForClass(GoodsInPriceCalcActivity.class, "key_goods_item");
                if (goodsItem != null) {
                    refreshGoodsItem(goodsItem);
                }
                break;
            case 14:
                if (data == null) {
                    return;
                }
                // Reads the row returned by EditQuotationGoodsActivity; only a returned goods item
                // with a non-null price changes the rows.
                IntelliQuotationItem quotationItem = (IntelliQuotationItem) new LocalIntent(data)
                        .getLocalForClass(EditQuotationGoodsActivity.class, "key_base_quotation_info");
                if (quotationItem != null && quotationItem.goodsItem.getPrice() != null) {
                    updateQuotationPrice(quotationItem.goodsItem);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Unsent prices are stored before leaving so that the next loadGoodsList restores them.
        saveQuotationsLocally();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                saveQuotationsLocally();
                finish();
                break;
            case R.id.filterButton: // 筛选
                openDrawer();
                break;
            case R.id.confirmButton:
                // Counts rows still at zero; submitOrders skips them, so the dialog warns with
                // that count, for example 3 when 3 of 10 rows have no price, or shows the plain
                // confirmation when the count is 0.
                int skipNumber = 0;
                for (IntelliQuotationItem item : quotationItems) {
                    if (item.quotationPrice == 0) {
                        skipNumber++;
                    }
                }
                String tag = ConfirmDialog.TAG;
                String content = skipNumber > 0 ?
                        getString(R.string.quotation_order_create_tip, skipNumber) : getString(R.string.alert_confirm_message);
                ConfirmDialog dialog = ConfirmDialog.newInstance(content);
                // Orders are sent only on confirm, and the clicked button is passed on so it stays
                // disabled until the submission finishes.
                dialog.setResultCallback((isSubmit) -> {
                    if (isSubmit) {
                        submitOrders(quotationItems, view);
                    }
                });
                dialog.showInActivity(this);
                break;
            case R.id.in_price_root: // 进价计算器
                IntelliQuotationItem intelliQuotationItem = (IntelliQuotationItem) view.getTag();
                // Opens the purchase price calculator for the row's goods; its result comes back
                // through onActivityResult.
                GoodsInPriceCalcActivity.start(this, intelliQuotationItem.goodsItem, false);
                break;
            case R.id.rl_image_active:
                IntelliQuotationItem quotationItem = (IntelliQuotationItem) view.getTag();
                showUnitPicker(quotationItem);
                break;
            case R.id.rl:
                IntelliQuotationItem itemToEdit = (IntelliQuotationItem) view.getTag();
                // Opens the editor for the row with its pid; the edited price comes back through
                // onActivityResult and is applied to every row for that goods.
                EditQuotationGoodsActivity.start(this, itemToEdit.cardInfo.getPrizeId(),
                        itemToEdit);
                break;
            case R.id.learnQuotationPriceBtn:
                // Learning fills only rows still at zero, working out profit and rate the same way
                // loadGoodsList does; rows with no learning match keep 0 and are not redrawn.
                for (IntelliQuotationItem item : quotationItems) {
                    if (item.quotationPrice == 0) {
                        Integer learningQuotationPrice = learnQuotationPriceFor(item);
                        if (learningQuotationPrice != null) {
                            item.quotationPrice = learningQuotationPrice;
                            item.quotationPriceFromLearning = true;
                            item.quotationPriceText = NumberFormatUtils.formatPrice(item.quotationPrice);
                            int costPrice = (int) UnitUtils.convertUnit(item.goodsInUnit, item.quotationUnit,
                                    item.goodsInPrice);
                            item.grossProfit = item.quotationPrice - costPrice;
                            item.grossProfitRate = item.quotationPrice != 0 ?
                                    MathUtils.multiply2(MathUtils.divide2(item.grossProfit, item.quotationPrice), 100.0)
                                    : null;
                            goodsAdapter.refreshItem(item);
                        }
                    }
                }
                break;
            case R.id.saveButton:
                // Prices are saved before MainActivity.restartTask, so they come back on the next
                // visit.
                saveQuotationsLocally();
                MainActivity.restartTask(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_quotation_checkout);

        this.pageParam = (IntelliQuotationCheckoutPP) new LocalIntent(this.getIntent()).getLocal("key_page_param");

        if (this.pageParam == null) {
            this.showNullParamError();
            return;
        }

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        dataList = pageParam.dataList;
        fromClsName = pageParam.fromClsName;
        temporarySave = pageParam.temporarySave;
        goodsLabel = IntelliQuotationGoodsLabel.getDefault();

        initViews();
        subscribeEvents();

        reloadGoods();

    }

    /**
     * Runs after each successful create or modify request for one pid. It writes one learning
     * record per submitted row, stores the order goods through OrderDisplayHelper, and deletes
     * that pid's saved local prices for the submitted gids so stale drafts are not restored.
     * Calendar.DAY_OF_WEEK ranges from 1 (Sunday) to 7 (Saturday).
     */
    private void saveLearningRecords(IntelliQuotationParam intelliQuotationParam) {
        String pid = intelliQuotationParam.cardInfo.getPrizeId();
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);

        List<Integer> gidList = new ArrayList<>();
        List<QuotationLearning> quotationLearnings = new ArrayList<>();
        List<IntelliQuotationItem> quotationItems = intelliQuotationParam.quotationList;
        if (quotationItems != null) {
            for (IntelliQuotationItem item : quotationItems) {
                GoodsItem goodsItem = item.goodsItem;
                Integer gid = goodsItem.getMid();
                if (!gidList.contains(gid)) {
                    gidList.add(gid);
                }

                int costPrice = (int) UnitUtils.convertUnit(item.goodsInUnit, item.quotationUnit, item.goodsInPrice);
                // Prices are unscaled before conversion, e.g. 1250 becomes 12.5, then passed
                // through roundWeightUp and truncated to int.
                double goodsInPrice = OrderDisplayHelper.roundWeightUp(item.goodsInUnit,
                        MathUtils.divide2(item.goodsInPrice, 100)
                );
                double quotationPrice = OrderDisplayHelper.roundWeightUp(item.quotationUnit,
                        MathUtils.divide2(item.quotationPrice, 100)
                );

                QuotationLearning quotationLearning = new QuotationLearning();
                quotationLearning.pid = pid;
                quotationLearning.gid = gid;
                quotationLearning.cardLevel = intelliQuotationParam.cardInfo.getCardLevel();
                quotationLearning.goodsInPrice = (int) goodsInPrice;
                quotationLearning.quotationPrice = (int) quotationPrice;
                // Profit stays in the ×100 scale, unlike the two prices above; price 1500 and cost
                // 1250 store 250. learnQuotationPriceFor adds it to a cost in the same scale.
                quotationLearning.grossProfit = item.quotationPrice - costPrice;
                if (item.grossProfitRate != null) {
                    // The percent rate is scaled by 100 and truncated, so 16.67 is stored as 1667;
                    // learnQuotationPriceFor divides it by 10000. A null rate leaves the field
                    // unset.
                    quotationLearning.grossProfitRate = (int) MathUtils.multiply2(item.grossProfitRate, 100.0);
                }
                quotationLearning.time = currentTimeMillis;
                quotationLearning.weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                quotationLearning.mainKindMid = goodsItem.mainKindMid;
                quotationLearning.subKindMid = goodsItem.subKindMid;

                quotationLearnings.add(quotationLearning);
            }
        }
        // Exactly one of the two params is set per pid by submitOrders; the one that was sent
        // decides which order goods are saved.
        if (intelliQuotationParam.param != null) {
            OrderDisplayHelper.saveMinusOrderGoods((CreateOrderMinusMchParam) intelliQuotationParam.param);
        } else if (intelliQuotationParam.modifyParam != null) {
            OrderDisplayHelper.saveOrderModifyGoods(intelliQuotationParam.modifyParam);
        }

        DaoHelper.getInstance().deleteLocalQuotations(pid, gidList);
        DaoHelper.getInstance().saveQuotationLearnings(quotationLearnings);
    }

    /**
     * The page param is passed inside the LocalIntent under "key_page_param", the key onCreate
     * reads.
     */
    public static void start(BaseActivity activity, IntelliQuotationCheckoutPP pp) {
        LocalIntent intelliIntent = new LocalIntent(activity, IntelliQuotationCheckoutActivity.class);
        intelliIntent.putLocal("key_page_param", pp);
        activity.startActivity(intelliIntent);
    }

    /**
     * Builds a new quotation order for one pid from its rows, with delivery window start (time3)
     * and end (time4). The client uid comes from the card when present, otherwise from the
     * logged-in user. note2 depends on the clerk type: a shopkeeper gets a fixed value, a clerk
     * gets "name/employeeId", and any other type leaves it unset.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(ConsumptionDetail consumptionDetail,
                                                          List<IntelliQuotationItem> quotationItems,
                                                          long orderStartTime, long orderEndTime) {
        String uid = PlatformPreference.INSTANCE.getUserId();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.00;

        // set order requester
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.note1 = consumptionDetail.getUid();
        }
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = accountItem.name + "/" + accountItem.employeeId;
        }
        param.name = consumptionDetail.getUsername();
        param.branchId = consumptionDetail.getBranchIdX();
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.uid = consumptionDetail.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.pid = consumptionDetail.getPrizeId();
        }

        param.aid = memberCard.getAid();
        param.mchId = subShopInfo.mch_id;
        // The time, sign and cid are worked out after aid and mchId are set on the param.
        param.calcTimeAndSign(this);
        param.cid = param.calCid(uid);

        param.itemNote = new ArrayList<>();
        // One ItemNote per row; uprice is the int price rounded to two places, so 1500 stays
        // 1500.0. The unit is the row's quotation unit, so the price and its unit always travel
        // together.
        for (IntelliQuotationItem item : quotationItems) {
            GoodsItem goodsItem = item.goodsItem;
            ItemNote itemNote = new ItemNote();
            itemNote.name = goodsItem.getName();
            itemNote.type = goodsItem.type;
            itemNote.uprice = NumberFormatUtils.round((double) item.quotationPrice, 2);
            itemNote.tbox = item.taxRate;
            itemNote.hs_code = item.hsCode;
            itemNote.specification = item.specification;
            itemNote.unit = item.quotationUnit;
            itemNote.gid = goodsItem.mid;
            param.itemNote.add(itemNote);
        }
        // Quotation type with valid status; these are the same values submitOrders uses to look
        // for an existing order before choosing between create and modify.
        param.orderType = CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue();
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time3 = orderStartTime;
        param.deliveryTime.time4 = orderEndTime;
        param.finishTime = DateUtils.getCurrentTime();
        return param;
    }

    /**
     * Tries five learning sources in order and returns the first hit, always from the first record
     * each query returns. First the same pid, gid and purchase price; then the same pid and gid
     * using profit; then the same card level, gid and price; then the same card level and gid
     * using profit; last the same pid with the same main and sub category and price. Returns null
     * when nothing matches, and callers then leave the price at 0.
     */
    private Integer learnQuotationPriceFor(IntelliQuotationItem item) {
        ConsumptionDetail cardInfo = item.cardInfo;
        GoodsItem goodsItem = item.goodsItem;
        String pid = cardInfo.getPrizeId();
        double ppriceX = goodsItem.getPPriceX();
        // Cost for the profit branches: the purchase price rounded for the quotation unit and
        // scaled by 100, in the same scale as the stored grossProfit.
        int goodsInPriceInQuotationUnit = (int) MathUtils.multiply2(
                OrderDisplayHelper.roundWeight(item.quotationUnit, ppriceX),
                100
        );
        // The lookup key truncates the purchase price, and saveLearningRecords also stores a
        // truncated, unscaled purchase price; a price of 12.5 gives key 12, which matches a stored
        // 12.
        int ppriceXInCent = (int) ppriceX;
        Integer quotationPriceCent = null;


        List<QuotationLearning> quotationLearnings = DaoHelper.getInstance().findQuotationLearningsByGoodsInPrice(
                pid, goodsItem.getMid(), ppriceXInCent);
        if (quotationLearnings != null && quotationLearnings.size() > 0) {
            // The stored quotation price is unscaled, so it is rounded for the current unit and
            // scaled back; a stored 15 becomes 1500.
            quotationPriceCent = (int) MathUtils.multiply2(
                    OrderDisplayHelper.roundWeight(item.quotationUnit, quotationLearnings.get(0).quotationPrice),
                    100
            );
        }
        if (quotationPriceCent == null) {
            // 同地点下，同商品的毛利学习
            quotationLearnings = DaoHelper.getInstance().findQuotationLearnings(pid, goodsItem.getMid());
            if (quotationLearnings != null && quotationLearnings.size() > 0) {
                // A missing stored rate counts as 0, which gives result 1 and takes the branch
                // that adds the stored profit.
                int profitRate = quotationLearnings.get(0).grossProfitRate != null ?
                        quotationLearnings.get(0).grossProfitRate : 0;
                // result is 1 - profitRate / 10000.0, so it is positive only when the stored rate is
                // below 10000. When positive, the learned absolute grossProfit is added to the
                // current cost; otherwise the cost is divided by result. E.g. a stored rate of 5000
                // gives result 0.5 and price = grossProfit + cost.
                double result = 1 - (profitRate / 10000.0);
                if (result > 0) { // 毛利率%
                    quotationPriceCent = quotationLearnings.get(0).grossProfit + goodsInPriceInQuotationUnit;
                } else { // 溢价率%
                    quotationPriceCent = (int)MathUtils.divide2(goodsInPriceInQuotationUnit, result);
                }
            }
        }
        if (quotationPriceCent == null) {
            // 同等级下的进价学习
            quotationLearnings = DaoHelper.getInstance().listQuotationLearningsByPrice(
                    cardInfo.getCardLevel(), goodsItem.getMid(), ppriceXInCent);
            if (quotationLearnings != null && quotationLearnings.size() > 0) {
                quotationPriceCent = (int) MathUtils.multiply2(
                        OrderDisplayHelper.roundWeight(item.quotationUnit, quotationLearnings.get(0).quotationPrice),
                        100
                );
            }
        }
        if (quotationPriceCent == null) {
            // 同等级下的毛利学习
            quotationLearnings = DaoHelper.getInstance().listQuotationLearnings(cardInfo.getCardLevel(),
                    goodsItem.getMid());
            if (quotationLearnings != null && quotationLearnings.size() > 0) {
                // The same profit rule as the pid-level branch, here keyed by card level and gid.
                int profitRate = quotationLearnings.get(0).grossProfitRate != null ?
                        quotationLearnings.get(0).grossProfitRate : 0;
                double result = 1 - (profitRate / 10000.0);
                if (result > 0) { // 毛利率%
                    quotationPriceCent = goodsInPriceInQuotationUnit + quotationLearnings.get(0).grossProfit;
                } else { // 溢价率%
                    quotationPriceCent = (int)MathUtils.divide2(goodsInPriceInQuotationUnit, result);
                }
            }
        }
        if (quotationPriceCent == null) {
            // 同地点下，按主品类与子品类学习
            quotationLearnings = DaoHelper.getInstance().findQuotationLearnings(pid,
                    goodsItem.getMainKindMid(), goodsItem.getSubKindMid(), ppriceXInCent);
            if (quotationLearnings != null && quotationLearnings.size() > 0) {
                quotationPriceCent = (int) MathUtils.multiply2(
                        OrderDisplayHelper.roundWeight(item.quotationUnit, quotationLearnings.get(0).quotationPrice),
                        100
                );
            }
        }
        return quotationPriceCent;
    }

    /**
     * Builds a modify request for an order already found locally, taking uid, aid, pid, mch id and
     * order id from that record. Every row goes in as an OP_TYPE_ADD item; hs code and
     * specification come from the goods item, and no tax rate is set, unlike the create request.
     */
    private EOrderModifyMchMixParam buildModifyOrderParam(OrderRecord orderRecord,
                                                          List<IntelliQuotationItem> quotationItems) {
        String uid = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.pid = orderRecord.getPid();
        param.mch_id = orderRecord.mchId;
        param.order_id = orderRecord.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(uid);

        param.itemNote = new ArrayList<>();
        for (IntelliQuotationItem item : quotationItems) {
            GoodsItem goodsItem = item.goodsItem;

            ItemNote itemNote = new ItemNote();
            itemNote.name = goodsItem.getName();
            itemNote.type = goodsItem.type;
            itemNote.uprice = NumberFormatUtils.round((double) item.quotationPrice, 2);
            itemNote.hs_code = goodsItem.hsCode;
            itemNote.specification = goodsItem.specification;
            itemNote.unit = item.quotationUnit;
            itemNote.gid = goodsItem.mid; // 商品主键
            itemNote.opType = GoodsItem.OP_TYPE_ADD;

            param.itemNote.add(itemNote);
        }
        return param;
    }

    /**
     * Applies an edited goods price to every row with the same gid, for all pids. The goods price
     * is converted from the goods unit to each row's quotation unit and truncated, the learning
     * flag is cleared, profit and rate are worked out again as in loadGoodsList, and the buttons
     * are refreshed since a zero price may now be positive.
     */
    private void updateQuotationPrice(GoodsItem goodsItem) {
        if (quotationItems != null) {
            for (IntelliQuotationItem item : quotationItems) {
                if (item.goodsItem != null && item.goodsItem.getMid() != null && item.goodsItem.getMid().equals(goodsItem.getMid())) {
                    // update item's quotationPrice/grossProfit/grossProfitRate
                    item.quotationPriceFromLearning = false;
                    int quotationPrice = (int) UnitUtils.convertUnit(goodsItem.getUnit(), item.quotationUnit, goodsItem.price.doubleValue());
                    int costPrice = (int) UnitUtils.convertUnit(item.goodsInUnit, item.quotationUnit, item.goodsInPrice);

                    item.quotationPrice = quotationPrice;
                    item.quotationPriceText = NumberFormatUtils.formatPrice(item.quotationPrice);
                    item.grossProfit = item.quotationPrice - costPrice;
                    item.grossProfitRate = item.quotationPrice != 0 ?
                            MathUtils.multiply2(MathUtils.divide2(item.grossProfit, item.quotationPrice), 100.0)
                            : null;
                    goodsAdapter.refreshItem(item);
                    updateButtonStates();
                }
            }
        }
    }

    /**
     * Pipeline: group priced rows by pid in first-seen order, zip with server time, choose modify
     * or create per pid, check the vote deadline, then send the requests one after another. Each
     * request's failure is recorded on its param instead of ending the stream, so the subscriber
     * always gets every param and can count the results.
     */
    private void submitOrders(List<IntelliQuotationItem> allQuotationItems, View clickedView) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;

        // The button stays disabled until either subscriber callback turns it back on, so a second
        // tap cannot send duplicate orders.
        clickedView.setEnabled(false);
        showEmptyMessage(getString(R.string.doing_wash));
        Disposable disposable = ApiCompose.create(() -> {
            ArrayMap<String, IntelliQuotationParam> paramMap = new ArrayMap<>();
            List<String> pids = new ArrayList<>();
            for (IntelliQuotationItem item : allQuotationItems) {
                // 只提交已设置报价的商品
                if (item.quotationPrice > 0) {
                    String pid = item.cardInfo.getPrizeId();
                    if (!pids.contains(pid)) {
                        pids.add(pid);
                    }
                    IntelliQuotationParam orderParam = paramMap.get(pid);
                    if (orderParam == null) {
                        orderParam = new IntelliQuotationParam();
                        orderParam.cardInfo = item.cardInfo;
                        orderParam.quotationList = new ArrayList<>();
                        paramMap.put(pid, orderParam);
                    }
                    orderParam.quotationList.add(item);
                }
            }

            List<IntelliQuotationParam> paramList = new ArrayList<>();
            // Iterating the pids list rather than the ArrayMap keeps the request order equal to
            // the order in which each pid was first seen among the rows.
            for (String pid : pids) {
                IntelliQuotationParam param = paramMap.get(pid);
                if (param != null) {
                    paramList.add(param);
                }
            }

            return paramList;
        })
                .zipWith(SyncHelper.fetchServerTime(), (list, serverTime) -> {
                            long queryStartTime;
                            long deliveryStartTime;
                            long deliveryEndTime;

                            // baseGmt is an hour offset turned into seconds. With a filter period,
                            // both ends are shifted back by baseGmt*3600, for example 28800 when
                            // baseGmt is 8, while the lookup uses the unshifted start. Without
                            // one, the lookup time is server time minus that offset, and the
                            // window runs from the start of that day for 24*3600 = 86400.
                            long baseGmt = memberCard.getBptmX();
                            if (pageParam.orderFilterPeriodTime != null) {
                                queryStartTime = pageParam.orderFilterPeriodTime.getStart();
                                long basePT = baseGmt * 3600;
                                deliveryEndTime = pageParam.orderFilterPeriodTime.getEnd() - basePT;
                                deliveryStartTime = pageParam.orderFilterPeriodTime.getStart() - basePT;
                            } else { // 默认送货时间为服务器时间所在当天
                                queryStartTime = serverTime - baseGmt * 3600;
                                deliveryStartTime = DateUtils.getTimeStartTime(queryStartTime * 1000);
                                deliveryEndTime = deliveryStartTime + 24 * 3600;
                            }

                            for (IntelliQuotationParam param : list) {
                                // Looks for a valid local quotation order for this pid with the
                                // same aid and mch id, using queryStartTime for the delivery time.
                                List<WhereCondition> conditions = new ArrayList<>();
                                conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
                                conditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
                                conditions.add(OrderRecordDao.Properties.Pid.eq(param.cardInfo.getPrizeId()));
                                List<OrderRecord> orderRecords = DaoHelper.getInstance().findOrdersByDeliveryTime(aid, mchId,
                                        queryStartTime,
                                        conditions.toArray(new WhereCondition[0])
                                );
                                // If any match is found, the first one is modified instead of
                                // creating a second order for the same pid and window.
                                if (orderRecords.size() > 0) { // 已提交过订单的报价单格式化为报价单修改参数对象进行提交
                                    param.modifyParam = buildModifyOrderParam(orderRecords.get(0), param.quotationList);
                                } else {
                                    param.param = buildCreateOrderParam(param.cardInfo, param.quotationList,
                                            deliveryStartTime, deliveryEndTime);
                                }
                            }

                            return list;
                        }
                )
                // 投票
                .flatMap(intelliQuotationParams -> {
                    // Finds the request with the most item notes; a create request supplies the
                    // partner name, while a larger modify request clears it. Because the test is
                    // strictly greater, ties keep the earlier request.
                    int maxVotesNumber = 0;
                    String partnerName = null;
                    for (IntelliQuotationParam param : intelliQuotationParams) {
                        if (param.param != null) {
                            int votesNumber = param.param.itemNote.size();
                            if (votesNumber > maxVotesNumber) {
                                maxVotesNumber = votesNumber;
                                partnerName = param.param.name;
                            }
                        } else if (param.modifyParam != null) {
                            int votesNumber = param.modifyParam.itemNote.size();
                            if (votesNumber > maxVotesNumber) {
                                maxVotesNumber = votesNumber;
                                partnerName = null;
                            }
                        }
                    }
                    int numberOfRequests = intelliQuotationParams.size();

                    // The check's result is dropped and the same list moves on; an error from it
                    // ends the chain in the error callback before any order is sent.
                    return SalesOrderHelper
                            .checkVoteDeadlineAsync(IntelliQuotationCheckoutActivity.this, memberCard,
                                    mchId, numberOfRequests, maxVotesNumber, partnerName)
                            .map(audit -> intelliQuotationParams);
                })
                .flatMap(intelliQuotationParams -> Flowable
                        .fromIterable(intelliQuotationParams)
                        .concatMap(param -> {
                            if (param.param != null) {
                                return IApi.getPlatformService()
                                        .dCreateOrderMchMix(IApi.getSharedToken(), param.param)
                                        .retryWhen(new RetryWhenHandler(1))
                                        .compose(ApiCompose.handleOriginPlatformCode())
                                        .map((response) -> {
                                            param.response = response;
                                            saveLearningRecords(param);
                                            return param;
                                        })
                                        .onErrorReturn(throwable -> {
                                            param.throwable = throwable;
                                            return param;
                                        })
                                        ;
                            }
                            else {
                                // Modify requests use handlePlatformCodeIgnoreData and store their
                                // result in baseResponse; the subscriber counts either field as a
                                // success.
                                return IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(),
                                        param.modifyParam.order_id,
                                        param.modifyParam)
                                        .retryWhen(new RetryWhenHandler(1))
                                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                        .map(response -> {
                                            param.baseResponse = response;
                                            saveLearningRecords(param);
                                            return param;
                                        })
                                        .onErrorReturn(throwable -> {
                                            param.throwable = throwable;
                                            return param;
                                        })
                                        ;
                            }
                        })
        )
                .toList()
                .toFlowable()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(intelliQuotationParams -> {
                            dismissPauseDialog();
                            clickedView.setEnabled(true);
                            int successCount = 0;
                            int failedCount = 0;
                            for (IntelliQuotationParam param : intelliQuotationParams) {
                                // A param counts as a success when it holds either response; a
                                // recorded throwable leaves both null.
                                if (param.response != null || param.baseResponse != null) {
                                    successCount++;
                                } else {
                                    failedCount++;
                                }
                            }
                            // The creation event is posted if at least one pid succeeded, even
                            // when others failed.
                            if (successCount > 0) {
                                // 通知报价单已创建
                                RxBus.getInstance().postEmpty(EventId.MSG_ID_CREATE_QUOTATION_ORDER);
                            }
                            // On partial failure, rows from successful pids are removed from the
                            // master list and the list is filtered again, so a retry sends only
                            // the rows that failed. With no failures, including the case where no
                            // row was sent at all, the screen named by fromClsName is opened.
                            if (failedCount > 0) {
                                for (IntelliQuotationParam param : intelliQuotationParams) {
                                    if (param.response != null || param.baseResponse != null) {
                                        quotationItems.removeAll(param.quotationList);
                                    }
                                }
                                filterGoods(true, searchEdit.getText().toString(), quotationItems);

                                ToastUtils.show(getString(R.string.quotation_order_create_result, successCount, failedCount));
                            } else {
                                startActivityByName(fromClsName);
                            }
                        },
                        err -> {
                            dismissPauseDialog();
                            clickedView.setEnabled(true);
                            // These two exception types show their own message; any other error
                            // gets the generic creation error text.
                            if (err instanceof IllegalException || err instanceof EmptyException) {
                                ToastUtils.show(err.getMessage());
                            } else {
                                ToastUtils.showErrorWithTag(self(), getString(R.string.create_quotation_order_error), err);
                            }
                        });
        addDisposable(disposable);
    }

    /**
     * select a category, and locate its goods section
     *
     * @param mchKindItem category item for select
     */
    private void selectMchKind(List<MchKindItem> mchKindItems, MchKindItem mchKindItem) {
        MchKindItem selectedMchKindItem = null;
        if (mchKindItems != null) {
            for (int i = 0; i < mchKindItems.size(); i++) {
                MchKindItem item = mchKindItems.get(i);
                // The outer test is false only for the first entry when no item is given and its
                // mid is not null, which sends it to the default selection below.
                if (item.mid == null || mchKindItem != null || i != 0) {
                    if (mchKindItem == null) {
                        item.selected = false;
                    } else {
                        if (item.mid != null
                                && item.mid.equals(mchKindItem.mid)) {
                            item.selected = true;
                            selectedMchKindItem = item;
                        } else {
                            item.selected = false;
                        }
                    }
                } else {
                    item.selected = true;
                    selectedMchKindItem = item;
                }
            }
        }
        refreshMchKindList(mchKindItems, true);

        if (selectedMchKindItem != null) {
            // find kind-section, then scroll to it
            int sectionIndex = goodsAdapter.getItems().indexOf(selectedMchKindItem);
            if (sectionIndex != -1) {
                goodsRecycler.scrollToPosition(sectionIndex);
            }
        }
    }

    /**
     * Holds the latest filter run; it is removed before each new run so that an older, slower
     * result cannot overwrite a newer one.
     */
    private Disposable filterDisposable;

    /**
     * 筛选并按品类排序商品列表
     *
     * @param quotationItems 待筛选的报价商品列表
     */
    private void filterGoods(final boolean showLoading, final String keyword,
                             final List<IntelliQuotationItem> quotationItems) {
        if (showLoading) {
            showLoadingDialog();
        }
        // The shop's default categories get an extra "other" category with mid 0 and sn 1000
        // appended, so goods filed under that mid still get a header.
        final Flowable<List<MchKindItem>> mchKindItemsFlowable = MchKindRepository.getMchKindsByType(
                subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), false
        ).map(list -> {
            MchKindItem other = new MchKindItem(0L, getString(R.string.tav_other_goods));
            other.sn = 1000L;
            list.add(other);
            return list;
        });

        removeDisposable(filterDisposable);
        filterDisposable = Flowable
                .just(quotationItems)
                .map(quotations -> {
                    List<IntelliQuotationItem> filteredQuotationItems = new ArrayList<>();
                    for (IntelliQuotationItem item : quotations) {
                        // 商品
                        GoodsItem goodsItem = item.goodsItem;
                        // 关键字搜索
                        if (!TextUtils.isEmpty(keyword)) {
                            // Matching is a case-sensitive substring test on the name or the
                            // first-letter field; an empty keyword keeps every row.
                            if (!goodsItem.name.contains(keyword) && !goodsItem.nameFirstLetter.contains(keyword)) {
                                continue;
                            }
                        }
                        // 筛选毛利
                        boolean filtered = true;
                        // A row starts as kept, and each active label can only drop it. Example: a
                        // custom profit limit of 100 keeps a row with profit 50 and drops one with
                        // profit 250.
                        if (IntelliQuotationGoodsLabel.GrossProfit.LeZero.getDescribe().equals(goodsLabel.grossProfit)) {
                            filtered = item.grossProfit <= 0;
                        } else if (IntelliQuotationGoodsLabel.GrossProfit.Custom.getDescribe().equals(goodsLabel.grossProfit)) {
                            filtered = item.grossProfit < goodsLabel.grossProfitLowerThan;
                        }
                        // 筛选毛利率
                        if (IntelliQuotationGoodsLabel.GrossProfitRate.LeZero.getDescribe().equals(goodsLabel.grossProfitRate)) {
                            if (!filtered) {
                                filtered = false;
                            } else {
                                // A null rate, which happens when the price is 0, fails both rate
                                // filters.
                                filtered = item.grossProfitRate != null && item.grossProfitRate <= 0;
                            }
                        } else if (IntelliQuotationGoodsLabel.GrossProfitRate.Custom.getDescribe().equals(goodsLabel.grossProfitRate)) {
                            if (!filtered) {
                                filtered = false;
                            } else {
                                filtered = item.grossProfitRate != null && item.grossProfitRate < goodsLabel.grossProfitRateLowerThan;
                            }
                        }
                        // 筛选报价
                        if (IntelliQuotationGoodsLabel.Quotation.EqZero.getDescribe().equals(goodsLabel.quotation)) {
                            if (!filtered) {
                                filtered = false;
                            } else {
                                // The zero-quotation filter keeps only rows whose price is still
                                // 0.
                                filtered = item.quotationPrice == 0;
                            }
                        }
                        if (filtered) {
                            filteredQuotationItems.add(item);
                        }
                    }

                    return filteredQuotationItems;
                })
                .zipWith(mchKindItemsFlowable, (final List<IntelliQuotationItem> loadedItems, final List<MchKindItem> kindItems) -> {
                            // Categories are indexed by mid so that each row's main category can
                            // find its header object.
                            ArrayMap<Long, MchKindItem> kindItemArrayMap = new ArrayMap<>();
                            for (MchKindItem item : kindItems) {
                                kindItemArrayMap.put(item.mid, item);
                            }
                            ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                            ArrayMap<Integer, List<IntelliQuotationItem>> quotationMap = new ArrayMap<>();
                            // Rows are grouped by gid, keeping one goods item per gid, so that the
                            // goods order can be sorted once and every pid row for that goods
                            // placed together.
                            for (IntelliQuotationItem item : loadedItems) {
                                GoodsItem goodsItem = item.goodsItem;
                                List<IntelliQuotationItem> list = quotationMap.get(goodsItem.getMid());
                                if (list == null) {
                                    list = new ArrayList<>();
                                    quotationMap.put(goodsItem.getMid(), list);
                                }
                                list.add(item);
                                if (goodsMap.get(goodsItem.getMid()) == null) {
                                    goodsMap.put(goodsItem.getMid(), goodsItem);
                                }
                            }

                            List<GoodsItem> goodsItems = new ArrayList<>(goodsMap.values());
                            // sort goods by category and goods sort order
                            Collections.sort(goodsItems, new GoodsItem.GoodsKindComparator(kindItems));

                            List<IntelliQuotationItem> groupedItems = new ArrayList<>();
                            List<IntelliQuotationItem> currentKindQuotationItems;
                            for (GoodsItem item : goodsItems) {
                                currentKindQuotationItems = quotationMap.get(item.getMid());
                                if (currentKindQuotationItems != null) {
                                    Collections.sort(currentKindQuotationItems, new IntelliQuotationItem.PidComparator());
                                    groupedItems.addAll(currentKindQuotationItems);
                                }
                            }

                            List<Integer> gids = new ArrayList<>();
                            List<MchKindItem> kindList = new ArrayList<>();
                            List<Object> sectionItems = new ArrayList<>();
                            // A header is added before the first row of each main category. Only
                            // the first row of each goods gets goodsName set; the rows after it
                            // for other pids keep whatever goodsName they already had.
                            for (IntelliQuotationItem item : groupedItems) {
                                GoodsItem goodsItem = item.goodsItem;

                                MchKindItem kindItem = kindItemArrayMap.get(goodsItem.mainKindMid);
                                if (kindItem != null && !kindList.contains(kindItem)) {
                                    kindList.add(kindItem);
                                    sectionItems.add(kindItem);
                                }
                                if (!gids.contains(goodsItem.getMid())) {
                                    item.goodsName = goodsItem.getName();
                                    gids.add(goodsItem.getMid());
                                }

                                sectionItems.add(item);
                            }

                            mchKindList = kindList;

                            // The field is set only once, while it is still null: to the sorted
                            // rows of a run with an empty keyword, otherwise to the unfiltered
                            // input. Later runs filter that list and never replace it.
                            // The method parameter hides the field, so the field is reached here
                            // through this.
                            if (this.quotationItems == null) {
                                this.quotationItems = TextUtils.isEmpty(keyword) ? groupedItems : quotationItems;
                            }

                            return sectionItems;
                        }
                )
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((mixItems) -> {
                    updateButtonStates();

                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    goodsAdapter.refreshItem(mixItems);
                    goodsAdapter.notifyChanged(true);
                    //刷新品类
                    selectMchKind(mchKindList, null);

                }, (throwable) -> {
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(filterDisposable);
    }

    //修改商品条目
    private void refreshGoodsItem(GoodsItem goodsItem) {
        String unit = goodsItem.getUnit();

        unit = PricingMethod.getPricingUnit(goodsItem.getStatusX(), unit);
        // 进价的单位要根据指定的计价单位做相应的计算
        int goodsInPrice = (int) MathUtils.multiply2(ParseUtil.parseDoubleOrZero(
                OrderDisplayHelper.formatAmount(unit, goodsItem.getPPriceX().doubleValue())
        ), 100);

        // update quotation items
        if (quotationItems != null) {
            for (IntelliQuotationItem item : quotationItems) {
                if (item.goodsItem != null && item.goodsItem.getMid() != null && item.goodsItem.getMid().equals(goodsItem.getMid())) {
                    item.goodsItem = goodsItem;
                    item.goodsInUnit = unit;
                    item.goodsInPrice = goodsInPrice;
                    // 毛利以及毛利率均进行重新计算和显示
                    int costPrice = (int) UnitUtils.convertUnit(item.goodsInUnit, item.quotationUnit, item.goodsInPrice);
                    item.grossProfit = item.quotationPrice - costPrice;
                    item.grossProfitRate = item.quotationPrice != 0 ?
                            MathUtils.multiply2(MathUtils.divide2(item.grossProfit, item.quotationPrice), 100.0)
                            : null;
                    goodsAdapter.refreshItem(item);
                }
            }
        }
    }

    /**
     * fresh replaces the bar's data and redraws it, otherwise the items are added to what is
     * shown; a null list changes nothing.
     */
    private void refreshMchKindList(List<MchKindItem> data, boolean fresh) {
        if (data != null) {
            if (fresh == true) {
                mchKindAdapter.setData(data);
                mchKindAdapter.notifyDataSetChanged();
            } else {
                mchKindAdapter.addAll(data);
            }
        }
    }
}
