/*
 * Builds one business day's sale-outbound checkout. It reads that day's sale order lines, the
 * outbound orders already recorded, and the in-stock sort batches from the local database. It
 * folds them into one SaleOutStockStaItem row per goods id and shows the rows in a list filtered
 * by main kind, sub-kind and search keyword. onCreate reads the page parameter and stored
 * preferences, wires the views, then syncs order records and runs loadData, which fills items and
 * then the kind strips. Row edits come back through the row dialog and the delegate callback, and
 * both refresh totals and the confirm button. Confirming groups checked rows by warehouse into
 * outbound orders, stores them as local actions and hands off to LocalTodo before closing.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GidSomeThing;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.pp.GoodsStockCheckoutPP;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter7;
import com.evvilio.zennedor.ui.adapter.MchSubKindDelegate;
import com.evvilio.aquaticproductdistribution.ui.model.SaleOutStock;
import com.evvilio.aquaticproductdistribution.ui.model.SaleOutStockStaItem;
import com.evvilio.aquaticproductdistribution.ui.model.pp.SaleOutStockGoodsDP;
import com.evvilio.aquaticproductdistribution.ui.model.page.SaleOutStockSettingParam;
import com.evvilio.common.model.enums.Enable;
import com.evvilio.common.model.enums.Must;
import com.evvilio.common.model.enums.OrderDate;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.store.ui.model.data.ConsumptionDetailEntry;

import app.common.ComposeResult;
import app.util.callback.ValueCallback;
import app.util.DensityUtils;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.order.print.StockOrderBuilder;
import app.adapter.SaleOutStockDelegate;
import app.ui.saleout.dialog.SaleOutStockDialog;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Acts as the click listener for the page buttons and also for list rows, because initGoodsList
 * passes this::onClick to the row delegate.
 */
public class SaleOutStockCheckoutActivity extends BaseActivity implements View.OnClickListener {

    private View contentView;
    private TextView hintView;
    private TextView amountText;
    private EditText searchBar;
    private TextView confirmView;
    private TextView priceText;
    private ListDataAdapter kindAdapter;
    private ListDataAdapter subKindAdapter;
    private ListDataAdapter goodsAdapter;
    private SaleOutStockDelegate<SaleOutStockStaItem> goodsDelegate;
    /**
     * Holds the page's timestamp, its date mode in count and an optional warehouse detail;
     * onCreate stops early when it is null.
     */
    ConsumptionDetailEntry pageParam;
    /**
     * Shared member-card preference; it supplies the aid, the day offset bptmX, the activity mode
     * and the store or live-chicken display modes used across the page.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Loaded in onCreate by aid and page name; replaced when the settings screen returns a new
     * one, which triggers a fresh loadData.
     */
    private SaleOutStock.Setting setting;
    /**
     * Current main-kind filter read by matchesKind; null or the "all" item lets every row through.
     */
    private MchKindItem selectedKind;
    /**
     * Current sub-kind filter read by matchesSubKind; null or the "all" item lets every row
     * through.
     */
    private MchKindItem.MchSubKindItem selectedSubKind;
    /**
     * Rows from the last successful loadData, or null before then; refreshTotal,
     * updateConfirmEnabled, filterGoods and the submit path all read this list.
     */
    private List<SaleOutStockStaItem> items;
    /**
     * Brief unit from the member card, used as the unit of number-unit rows and as the suffix of
     * the amount label.
     */
    private String countUnit;

    /**
     * Sums the checked rows on a computation thread and writes the amount and price labels. The
     * ComposeResult slots are filled as number, zhi, price sum, jian, so third and fourth are not
     * in the order of the locals above. Example: two checked number-unit rows delivering 3 and 5
     * with sumCount 1000 and 2000 give an amount of 8 and a price label formatted from 3000.
     */
    private void refreshTotal() {
        addDisposable(ApiCompose.create(() -> {
            List<SaleOutStockStaItem> list = items;
            int numberCount = 0;
            int zhiCount = 0;
            int jianCount = 0;
            int sumCount = 0;
            if (list != null) {
                for (SaleOutStockStaItem item : list) {
                    if (item.isChecked()) {
                        // Only number-unit rows add to the amount, but every checked row still
                        // adds its zhi, jian and price figures.
                        if (GoodsItem.NumberUnit.isNumberUnit(item.getUnit())) {
                            numberCount += item.getDeliverCount();
                        }
                        zhiCount += item.getZhiCount();
                        jianCount += item.getCount();
                        sumCount += item.getSumCount();
                    }
                }
            }
            ComposeResult composeResult = new ComposeResult();
            composeResult.first = numberCount;
            composeResult.second = zhiCount;
            composeResult.third = sumCount;
            composeResult.fourth = jianCount;
            return composeResult;
        }).compose(ApiCompose.rxComputationScheduleHelper()).subscribe((io.reactivex.functions.Consumer<ComposeResult>) composeResult -> {
            String unit = this.countUnit;
            String amountLabel = OrderDisplayHelper.formatAmount(unit, (int) composeResult.first) + unit;
            String zhiLabel = composeResult.second + GoodsItem.WeightUnit.ZHI.getValue();
            String priceLabel = NumberFormatUtils.formatPrice((int) composeResult.third) + "元";
            String jianLabel = composeResult.fourth + GoodsItem.WeightUnit.JIAN.getValue();
            List<String> countParts = new ArrayList<>();
            countParts.add(amountLabel);
            // The zhi part appears in live-chicken or store mode and the jian part only in store
            // mode, so the amount text has one to three parts joined by slashes.
            if (memberCard.isLiveChickenMode() || memberCard.isStoreMode()) {
                countParts.add(zhiLabel);
            }
            if (memberCard.isStoreMode()) {
                countParts.add(jianLabel);
            }
            // The regex highlights each integer or decimal number inside the label.
            OrderDisplayHelper.setHighlightedText(amountText, TextUtils.join("/", countParts), "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
            OrderDisplayHelper.setHighlightedText(priceText, priceLabel, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
        }, (io.reactivex.functions.Consumer<Throwable>) th -> {
            ToastUtils.showError(self(), th);
        }));
    }

    /**
     * Confirm is enabled only when rows exist, every row has a warehouse consumption detail, and
     * at least one row is checked.
     */
    private void updateConfirmEnabled() {
        List<SaleOutStockStaItem> list = this.items;
        confirmView.setEnabled(list != null && !list.isEmpty() && list.stream().allMatch(item -> item.consumption != null)
                && list.stream().anyMatch(SaleOutStockStaItem::isChecked));
    }

    /**
     * Watches the outbound orders of the business day, so loadData can subtract what has already
     * left stock. The day window comes from the page timestamp shifted by bptmX. Only unchecked or
     * checked outbound orders of the two sales out-of-stock pay types count, and only if they
     * finished inside the window. Records without item notes are dropped before their notes are
     * flattened into one list.
     */
    private Flowable<List<ItemNote>> loadOutStockNotes() {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        int bptmX = memberCard.getBptmX();
        PeriodTime dayPeriodTime = PeriodTime.getDayPeriodTime(pageParam.timestamp.longValue(), bptmX);
        ArrayList conditions = new ArrayList();
        conditions.add(OrderRecordDao.Properties.OrderType.in(Integer.valueOf(CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue())));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(Integer.valueOf(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue()), Integer.valueOf(CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue())));
        conditions.add(OrderRecordDao.Properties.Paytype.in(OutStockType.SalesOutOfStock.getValue(), OutStockType.DirectSalesOutOfStock.getValue()));
        conditions.add(OrderRecordDao.Properties.FinishTime.between(Long.valueOf(dayPeriodTime.getStart()), Long.valueOf(dayPeriodTime.getEnd())));
        return DaoHelper.getInstance().observeOrderRecords(aid, mch_id, (WhereCondition[]) conditions.toArray(new WhereCondition[0]))
                .map(records -> {
                    return records.stream().map(OrderRecord::getItemNote).filter(Objects::nonNull).flatMap(Collection::stream)
                            .collect(Collectors.toList());
                });
    }

    /**
     * The page name is the key for loading the stored setting and is also passed to the settings
     * screen.
     */
    private String getPageName() {
        return PageName.SaleOutStockCheckout.name();
    }

    /**
     * Watches receivable-mode orders with received or unreceived payment and flattens their item
     * notes, expanded by ConsumptionKeyBuilder. The page's date mode decides the day filter. In
     * order-date mode the finish time must fall inside the day and no period is passed on. In
     * delivery-date mode the day period goes to observeOrderRecordsByPeriod. Any other mode passes
     * null and adds no day condition here.
     */
    private Flowable<List<ItemNote>> loadSaleNotes() {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        int bptmX = memberCard.getBptmX();
        PeriodTime dayPeriodTime = PeriodTime.getDayPeriodTime(pageParam.timestamp.longValue(), bptmX);
        ArrayList conditions = new ArrayList();
        conditions.add(OrderRecordDao.Properties.OrderType.eq(Integer.valueOf(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue())));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(Integer.valueOf(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()), Integer.valueOf(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue())));
        if (pageParam.count.intValue() == OrderDate.OrderDate.getValue()) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(Long.valueOf(dayPeriodTime.getStart()), Long.valueOf(dayPeriodTime.getEnd())));
            dayPeriodTime = null;
        } else if (pageParam.count.intValue() != OrderDate.DeliveryDate.getValue()) {
            dayPeriodTime = null;
        }
        return DaoHelper.getInstance().observeOrderRecordsByPeriod(aid, mch_id, dayPeriodTime, (WhereCondition[]) conditions.toArray(new WhereCondition[0]))
                .map(records -> {
                    return records.stream().map(OrderRecord::getItemNote).filter(Objects::nonNull).flatMap(Collection::stream)
                            .collect(Collectors.toList());
                }).map(itemNotes -> {
                    return ConsumptionKeyBuilder.expandNotesByOptions(itemNotes);
                });
    }

    /**
     * Loads in-stock sort batches belonging to this shop or to no shop. They must sit in a
     * warehouse whose prize id comes from a consumption detail with MchMode 3 that is not frozen.
     * The detail query runs inside the deferred block, so it happens when the flowable is
     * subscribed by the zip in loadData.
     */
    private Flowable<List<GoodsSort>> loadGoodsSorts() {
        final Long mch_id = subShopInfo.mch_id;
        return ApiCompose.create(() -> {
            QueryBuilder<GoodsSort> queryBuilder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
            ArrayList conditions = new ArrayList();
            conditions.add(queryBuilder.or(GoodsSortDao.Properties.MchId.eq(mch_id), GoodsSortDao.Properties.MchId.isNull(), new WhereCondition[0]));
            ArrayList detailConditions = new ArrayList();
            detailConditions.add(ConsumptionDetailDao.Properties.MchMode.eq(3));
            detailConditions.add(ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()));
            List<ConsumptionDetail> warehouseDetails = DaoHelper.getInstance().findConsumptionDetails(mch_id, (WhereCondition[]) detailConditions.toArray(new WhereCondition[0]));
            ArrayList warehouseNos = new ArrayList();
            for (ConsumptionDetail detail : warehouseDetails) {
                warehouseNos.add(detail.getPrizeId());
            }
            conditions.add(GoodsSortDao.Properties.WhNo.in(warehouseNos));
            conditions.add(GoodsSortDao.Properties.Status.eq(GoodsSort.SortStatus.InStock.getValue()));
            return DaoHelper.getInstance().findGoodsSorts((WhereCondition[]) conditions.toArray(new WhereCondition[0]));
        });
    }

    /**
     * Sets up the horizontal main-kind strip. A tap re-filters with the current search text only
     * when selectKind reports that the selection changed.
     */
    private void initKindList() {
        RecyclerView recyclerView = findViewById(R.id.kind_recycler_067d);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));//线性布局
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dipToPx(this, 10.0f), 0, 0, 0));
        this.kindAdapter = new ListDataAdapter();
        this.kindAdapter.register(MchKindItem.class, new MchKindAdapter7(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SaleOutStockCheckoutActivity.this.selectKind((MchKindItem) view.getTag())) {
                    SaleOutStockCheckoutActivity.this.filterGoods(SaleOutStockCheckoutActivity.this.searchBar.getText().toString());
                }
            }
        }));
        recyclerView.setAdapter(this.kindAdapter);
    }

    /**
     * Sets up the row list. The delegate's value callback recomputes confirm state and totals
     * whenever a row reports a change, and row taps go to onClick. memberCard must already be set
     * because its activity mode is read here.
     */
    private void initGoodsList() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_093d);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));//垂直布局
        this.goodsAdapter = new ListDataAdapter();
        this.goodsDelegate = new SaleOutStockDelegate<>(this.memberCard.getActivityMode(), this::onClick, new ValueCallback<SaleOutStockStaItem>() {
            @Override
            public void accept(SaleOutStockStaItem item) {
                SaleOutStockCheckoutActivity.this.updateConfirmEnabled();
                SaleOutStockCheckoutActivity.this.refreshTotal();
            }
        });
        this.goodsAdapter.register(SaleOutStockStaItem.class, this.goodsDelegate);
        recyclerView.setAdapter(this.goodsAdapter);
    }

    /**
     * Sets up the horizontal sub-kind strip; a tap re-filters only when selectSubKind reports that
     * the selection changed.
     */
    private void initSubKindList() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_0b2c);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dipToPx(this, 10.0f), 0, 0, 0));
        this.subKindAdapter = new ListDataAdapter();
        this.subKindAdapter.register(MchKindItem.MchSubKindItem.class, new MchSubKindDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SaleOutStockCheckoutActivity.this.selectSubKind((MchKindItem.MchSubKindItem) view.getTag())) {
                    SaleOutStockCheckoutActivity.this.filterGoods(SaleOutStockCheckoutActivity.this.searchBar.getText().toString());
                }
            }
        }));
        recyclerView.setAdapter(this.subKindAdapter);
    }

    private void initViews() {
        this.confirmView = findViewById(R.id.submit_button_09c1);
        this.contentView = findViewById(R.id.content_view_022c);
        this.hintView = findViewById(R.id.title_view_0941);
        this.searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        this.amountText = findViewById(R.id.amount_text_0818);
        this.priceText = findViewById(R.id.tv_price_total_0805);
        // Search text is debounced by 300 ms, and the initial value is skipped so setup does not
        // filter. A specific kind is reset to "all" first, so a keyword search spans every kind.
        addDisposable(RxTextView.textChangeEvents(this.searchBar).skipInitialValue().debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
            @Override
            public void onNext(TextViewTextChangeEvent event) {
                if (SaleOutStockCheckoutActivity.this.selectedKind != null && !SaleOutStockCheckoutActivity.this.selectedKind.isAll()) {
                    SaleOutStockCheckoutActivity.this.selectAllKind();
                }
                SaleOutStockCheckoutActivity.this.filterGoods(event.text().toString());
            }
        }));
        this.searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Every editor action is consumed,
                // because the listener always returns true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key filters at once with the same kind reset as the debounced
                    // handler, without waiting for the debounce.
                    MchKindItem kind = SaleOutStockCheckoutActivity.this.selectedKind;
                    if (kind != null && !kind.isAll()) {
                        SaleOutStockCheckoutActivity.this.selectAllKind();
                    }
                    SaleOutStockCheckoutActivity.this.filterGoods(textView.getText().toString());
                }
                return true;
            }
        });
        // Search stays disabled until the loadKinds callback in loadData enables it, so no
        // filtering runs before rows and kinds exist.
        this.searchBar.setEnabled(false);
        initGoodsList();
        initKindList();
        initSubKindList();
    }

    /**
     * Finds the first "all" item among the adapter's entries and selects it through selectKind,
     * which also resets the sub-kind to the first entry. If no such item exists, nothing changes.
     */
    private void selectAllKind() {
        List<Object> list = kindAdapter.getItems();
        MchKindItem allItem = null;
        if (list != null) {
            for (Object object : list) {
                MchKindItem kind = (MchKindItem) object;
                if (kind.isAll()) {
                    allItem = kind;
                    break;
                }
            }
        }
        if (allItem != null) {
            selectKind(allItem);
        }
    }

    /**
     * Zips sale notes, outbound notes and sort batches, then builds the rows in the combiner. Each
     * sale note creates or extends its goods' row. Outbound notes and sort batches are added to
     * rows that already exist. Derived quantities are then computed, and empty rows are dropped.
     * The list is sorted by kind and given its stored check states before being shown.
     */
    private void loadData() {
        final Long mch_id = subShopInfo.mch_id;
        showLoadingDialog();
        addDisposable(Flowable.zip(loadSaleNotes(), loadOutStockNotes(), loadGoodsSorts(), (saleNotes, outStockNotes, goodsSorts) -> {
            // Gids from the sale notes are looked up as goods mids, so goodsByMid is keyed by mid
            // but read by gid.
            List gids = saleNotes.stream().map(ItemNote::getGid).filter(Objects::nonNull).distinct()
                    .collect(Collectors.toList());
            List<GoodsItem> itemsByMid = DaoHelper.getInstance().getGoodsItemsByMid(gids);
            ArrayMap goodsByMid = new ArrayMap();
            for (GoodsItem goodsItem : itemsByMid) {
                goodsByMid.put(goodsItem.getMid(), goodsItem);
            }
            // Each goods' origin place is used as a warehouse prize id to fetch its consumption
            // detail in one query.
            List prizeIds = itemsByMid.stream().map(GoodsItem::getComDetailX).filter(Objects::nonNull)
                    .map(ComDetail::getOriginplace).filter(place -> !TextUtils.isEmpty(place)).distinct()
                    .collect(Collectors.toList());
            List<ConsumptionDetail> consumptionDetailsByPrizeIds = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds);
            ArrayMap detailsByPrizeId = new ArrayMap();
            for (ConsumptionDetail consumptionDetail : consumptionDetailsByPrizeIds) {
                detailsByPrizeId.put(consumptionDetail.getPrizeId(), consumptionDetail);
            }
            ArrayMap itemsByGid = new ArrayMap();
            // The first note for a gid creates the row; later notes only add to it. Notes whose
            // goods cannot be found make no row, so their quantities are left out.
            for (ItemNote itemNote : saleNotes) {
                SaleOutStockStaItem saleOutStockStaItem = (SaleOutStockStaItem) itemsByGid.get(itemNote.getGid());
                if (saleOutStockStaItem == null) {
                    GoodsItem goods = (GoodsItem) goodsByMid.get(itemNote.getGid());
                    String originplace;
                    if (goods != null && goods.getComDetailX() != null) {
                        originplace = goods.getComDetailX().getOriginplace();
                    } else {
                        originplace = null;
                    }
                    ConsumptionDetail detailEntry = (ConsumptionDetail) detailsByPrizeId.get(originplace);
                    // fromPageParam marks rows whose warehouse came from the page's detail; it
                    // becomes the row's enabled flag, which submitCheckout uses to skip such rows
                    // when they have nothing to deliver.
                    boolean fromPageParam;
                    // 商品无产地时使用页面指定的仓库
                    if (TextUtils.isEmpty(originplace) && pageParam.detail != null && !TextUtils.isEmpty(pageParam.detail.getPrizeId())) {
                        originplace = pageParam.detail.getPrizeId();
                        detailEntry = pageParam.detail;
                        fromPageParam = true;
                    } else {
                        fromPageParam = false;
                    }
                    if (goods != null) {
                        // Known goods with no resolvable warehouse fail the whole load with
                        // IllegalException, and the error handler shows its message as a toast.
                        if (detailEntry == null) {
                            throw new IllegalException(getString(R.string.illegal_exception_0ca6));
                        }
                        saleOutStockStaItem = new SaleOutStockStaItem();
                        saleOutStockStaItem.mode = itemNote.getGid();
                        // Number-unit notes are shown in the shop's brief unit; other notes keep
                        // their own unit.
                        saleOutStockStaItem.unit = GoodsItem.NumberUnit.isNumberUnit(itemNote.getUnit()) ? countUnit : itemNote.getUnit();
                        saleOutStockStaItem.name = itemNote.getName();
                        saleOutStockStaItem.barcode = goods.getSpecification();
                        saleOutStockStaItem.goods = goods;
                        // Entire-zhi and live-chicken goods start selected and weighted; standard
                        // entire-zhi goods are hidden.
                        saleOutStockStaItem.selected = goods.isEntireZhi() || goods.isLiveChicken();
                        saleOutStockStaItem.hidden = goods.isStandardEntireZhi();
                        saleOutStockStaItem.weighted = goods.isLiveChicken() || goods.isEntireZhi();
                        // extraText holds the warehouse prize id, and the sort-batch loop matches
                        // batches against it.
                        saleOutStockStaItem.extraText = originplace;
                        saleOutStockStaItem.consumption = detailEntry;
                        saleOutStockStaItem.spec = detailEntry != null ? detailEntry.getUsername() : null;
                        saleOutStockStaItem.enabled = fromPageParam;
                        saleOutStockStaItem.detailNotes = new ArrayList<>();
                        saleOutStockStaItem.notes = new ArrayList<>();
                        saleOutStockStaItem.sorts = new ArrayList<>();
                        itemsByGid.put(itemNote.getGid(), saleOutStockStaItem);
                    }
                }
                if (saleOutStockStaItem != null) {
                    saleOutStockStaItem.detailNotes.add(itemNote);
                    // Sold totals: net into sellCount, box number into returnCount, price into
                    // inCount. Zhi numbers go to extraA for entire-zhi goods or extraB for live
                    // chicken, and to lossCount for both.
                    saleOutStockStaItem.sellCount += itemNote.getNetX().intValue();
                    saleOutStockStaItem.returnCount += itemNote.getBoxNumber();
                    saleOutStockStaItem.inCount += itemNote.getPrice();
                    if (saleOutStockStaItem.goods.isEntireZhi()) {
                        saleOutStockStaItem.extraA += itemNote.getZhiNumber();
                        saleOutStockStaItem.lossCount += itemNote.getZhiNumber();
                    } else if (saleOutStockStaItem.goods.isLiveChicken()) {
                        saleOutStockStaItem.extraB += itemNote.getZhiNumber();
                        saleOutStockStaItem.lossCount += itemNote.getZhiNumber();
                    }
                }
            }
            // Outbound notes add to outCount, stockCount and, for zhi goods, totalCount; notes for
            // goods with no sales row are ignored.
            for (ItemNote outStockNote : outStockNotes) {
                SaleOutStockStaItem item = (SaleOutStockStaItem) itemsByGid.get(outStockNote.getGid());
                if (item != null) {
                    item.notes.add(outStockNote);
                    item.outCount += outStockNote.getNetX().intValue();
                    item.stockCount += outStockNote.getBoxNumber();
                    if (item.goods.isEntireZhi()) {
                        item.extraC += outStockNote.getZhiNumber();
                        item.totalCount += outStockNote.getZhiNumber();
                    } else if (item.goods.isLiveChicken()) {
                        item.extraD += outStockNote.getZhiNumber();
                        item.totalCount += outStockNote.getZhiNumber();
                    }
                }
            }
            // A batch counts only when its warehouse equals the row's warehouse. initCount and
            // checkCount total all matching batches. frozenCount and batchCount total only batches
            // with a nonzero amount, and these are the basis for pricing the delivery.
            for (GoodsSort goodsSort : goodsSorts) {
                SaleOutStockStaItem item = (SaleOutStockStaItem) itemsByGid.get(goodsSort.getGid());
                if (item != null && Objects.equals(goodsSort.getWhNo(), item.extraText)) {
                    item.sorts.add(goodsSort);
                    item.initCount += goodsSort.getActualNetX();
                    item.checkCount += goodsSort.getAmountX();
                    if (goodsSort.getAmountX() != 0) {
                        item.frozenCount += goodsSort.getActualNetX();
                        item.batchCount += goodsSort.getAmountX();
                    }
                    item.orderCount += goodsSort.getZhiNumber();
                    item.saleCount += goodsSort.getBoxNumber();
                }
            }
            List staItems = new ArrayList(itemsByGid.values());
            for (SaleOutStockStaItem item : (List<SaleOutStockStaItem>) staItems) {
                GoodsItem goods = item.goods;
                // Remaining quantity to deliver, floored at zero: sold 10 with 4 already out gives
                // 6, and sold 4 with 6 out gives 0.
                item.stockNum = Math.max(item.sellCount - item.outCount, 0);
                int sellCount = item.sellCount;
                // unitPrice scales inCount by stockNum over sellCount through MathUtils; a row
                // with no sales gets 0 and skips the division.
                item.unitPrice = sellCount != 0 ? (int) MathUtils.multiply2(item.inCount, MathUtils.divide2((double) item.stockNum, (double) sellCount)) : 0;
                // In store mode returnCount (jian) is recomputed. Weighing goods with a positive
                // package fee use ceil(sellCount / fee): sold 25 with fee 10 gives 3. Other plain
                // goods get 0. Entire-zhi and live-chicken goods with a positive vip level use
                // ceilDiv of lossCount by that level.
                if (memberCard.isStoreMode()) {
                    if (!goods.isEntireZhi() && !goods.isLiveChicken()) {
                        if (goods.isWeighingGoods()) {
                            if (goods.getPackageFeeX() > 0.0d) {
                                item.returnCount = (int) Math.ceil(item.sellCount / goods.getPackageFeeX().doubleValue());
                            }
                        } else {
                            item.returnCount = 0;
                        }
                    } else if (goods.getVipLevelX().intValue() > 0) {
                        item.returnCount = MathUtils.ceilDiv(item.lossCount, goods.getVipLevelX().intValue());
                    }
                }
                // Zhi and jian still to deliver are sold minus already out, floored at zero:
                // lossCount 5 and totalCount 7 give 0.
                item.zhiCount = Math.max(item.lossCount - item.totalCount, 0);
                item.count = Math.max(item.returnCount - item.stockCount, 0);
                // With negative inventory disabled, delivery is capped by sorted stock: stockNum 6
                // and initCount 4 give 4. With it enabled, delivery stays 6.
                if (setting.negativeInventoryEnable.intValue() == Enable.UnEnable.getValue()) {
                    item.deliverCount = item.initCount - item.stockNum >= 0 ? item.stockNum : item.initCount;
                } else {
                    item.deliverCount = item.stockNum;
                }
                // locked is set whenever sorted stock cannot cover the remaining quantity,
                // whatever the negative-inventory setting.
                item.locked = item.initCount - item.stockNum < 0;
                int frozenCount = item.frozenCount;
                // sumCount scales batchCount by deliverCount over frozenCount; with no priced
                // batches it is 0, which the mandatory-amount check at submit rejects.
                item.sumCount = frozenCount != 0 ? (int) MathUtils.multiply2(item.batchCount, MathUtils.divide2((double) item.deliverCount, (double) frozenCount)) : 0;
                // These four values are what remains after this delivery; the row dialog listener
                // in onClick recomputes them with the same formulas.
                item.retailCount = item.initCount - item.deliverCount;
                item.totalPrice = item.checkCount - item.sumCount;
                item.weightCount = item.orderCount - item.zhiCount;
                item.wholesaleCount = item.saleCount - item.count;
            }
            // Rows with nothing left to deliver are dropped. When the page names a warehouse, only
            // rows in that warehouse are kept.
            staItems.removeIf((Predicate<SaleOutStockStaItem>) item -> item.stockNum <= 0);
            ConsumptionDetail pageDetail = pageParam.detail;
            if (pageDetail != null && !TextUtils.isEmpty(pageDetail.getPrizeId())) {
                staItems.removeIf((Predicate<SaleOutStockStaItem>) item -> {
                    ConsumptionDetail consumption = item.consumption;
                    return consumption == null || !Objects.equals(consumption.getPrizeId(), pageParam.detail.getPrizeId());
                });
            }
            return staItems;
        }).map(list -> sortByKind(mch_id, list)).map(SaleOutStockCheckoutActivity::applyCheckedStates).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((io.reactivex.functions.Consumer<List>) list -> {
            dismissLoadingDialog();
            contentView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.INVISIBLE);
            // items is replaced before the kinds load. refreshTotal runs right away, while
            // filtering waits for the kinds callback.
            items = list;
            updateConfirmEnabled();
            // The kind marked selected by selectDefaultKinds becomes selectedKind, and its
            // sub-kinds fill the lower strip. If loadKinds fails, the callback gets an empty list,
            // so search is still enabled and the unfiltered rows are shown.
            loadKinds(items, value -> {
                kindAdapter.refreshItem(value);
                for (MchKindItem mchKindItemX : value) {
                    if (mchKindItemX.isSelected()) {
                        selectedKind = mchKindItemX;
                        List<MchKindItem.MchSubKindItem> sub_kind = mchKindItemX.sub_kind;
                        if (sub_kind != null) {
                            for (MchKindItem.MchSubKindItem next : sub_kind) {
                                if (next.isSelected()) {
                                    selectedSubKind = next;
                                    break;
                                }
                            }
                        }
                        subKindAdapter.refreshItem(mchKindItemX.sub_kind);
                    }
                }
                searchBar.setEnabled(true);
                filterGoods(searchBar.getText().toString());
            });
            refreshTotal();
        }, (io.reactivex.functions.Consumer<Throwable>) th -> {
            dismissLoadingDialog();
            contentView.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.VISIBLE);
            // Missing-warehouse errors show their own message; others go through showError. In
            // both cases the content is hidden and the hint shown, and tapping the hint calls
            // reloadData.
            if (th instanceof IllegalException) {
                ToastUtils.show(th.getMessage());
            } else {
                ToastUtils.showError(this, th);
            }
        }));
    }

    /**
     * Syncs first and then loads; loadData runs even when the sync reports failure.
     */
    private void reloadData() {
        syncOrderRecords(() -> loadData());
    }

    /**
     * Sets each row's checked flag from the stored record for its gid, passing true as the
     * fallback to getSaleOutStockChecked. These records are written by saveCheckedStates during
     * submit.
     */
    static List applyCheckedStates(List list) throws Exception {
        List gids = (List) list.stream().map((Function<SaleOutStockStaItem, Object>) item -> item.mode).distinct()
                .collect(Collectors.toList());
        List<GidSomeThing> gidRecords = DaoHelper.getInstance().findGidRecords(gids);
        androidx.collection.ArrayMap recordsByGid = new androidx.collection.ArrayMap<>();
        for (GidSomeThing gidSomeThing : gidRecords) {
            recordsByGid.put(gidSomeThing.getGid(), gidSomeThing);
        }
        list.forEach((Consumer<SaleOutStockStaItem>) item -> item.setChecked(
                GidSomeThing.getSaleOutStockChecked((GidSomeThing) recordsByGid.get(item.mode), true)));
        return list;
    }

    /**
     * Confirm is disabled here first, since items is still null until loadData finishes.
     */
    protected void initData() {
        updateConfirmEnabled();
        reloadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A returned setting only reloads local data and does not sync
        // again.
        if (resultCode == RESULT_OK && requestCode == 74 && intent != null) {
            SaleOutStock.Setting returnedSetting = (SaleOutStock.Setting) intent.getParcelableExtra("key_sale_out_stock_setting");
            // A result without a setting extra keeps the current setting and data unchanged.
            if (returnedSetting != null) {
                setting = returnedSetting;
                loadData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_010c:
                finish();
                break;
            // Row tap: rows without a warehouse detail are refused with a toast. Otherwise the
            // dialog returns new delivery and price figures. A null zhi or count keeps the row's
            // previous value. Re-filtering redraws the list with the edited row.
            case R.id.get_tag_05fc: {
                SaleOutStockStaItem tag = (SaleOutStockStaItem) view.getTag();
                if (tag.consumption == null) {
                    ToastUtils.show(getString(R.string.illegal_exception_0ca6));
                    return;
                }
                SaleOutStockDialog dialog = SaleOutStockDialog.newInstance(new SaleOutStockGoodsDP(tag.goods, tag));
                dialog.setListener((deliverCount, sumCount, zhiCount, count) -> {
                    tag.deliverCount = deliverCount;
                    tag.sumCount = sumCount;
                    if (zhiCount != null) {
                        tag.zhiCount = zhiCount;
                    }
                    if (count != null) {
                        tag.count = count;
                    }
                    tag.retailCount = tag.initCount - tag.deliverCount;
                    tag.totalPrice = tag.checkCount - tag.sumCount;
                    tag.weightCount = tag.orderCount - tag.zhiCount;
                    tag.wholesaleCount = tag.saleCount - tag.count;
                    refreshTotal();
                    filterGoods(searchBar.getText().toString());
                });
                dialog.showInActivity(this);
                break;
            }
            case R.id.title_view_0941:
                reloadData();
                break;
            // After confirmation, the checked rows are gathered for submit, while every row's
            // check state, checked or not, is gathered for saving. With mandatory outbound amount,
            // the first checked row with no positive sumCount aborts the submit and is named in a
            // toast.
            case R.id.submit_button_09c1:
                showConfirmDialog(getString(R.string.show_confirm_dialog_1112), confirmed -> {
                    if (confirmed) {
                        List<SaleOutStockStaItem> checkedItems = new ArrayList<>();
                        List checkStates = new ArrayList<>();
                        List<SaleOutStockStaItem> list = items;
                        if (list != null) {
                            for (SaleOutStockStaItem item : list) {
                                if (item.isChecked()) {
                                    checkedItems.add(item);
                                }
                                checkStates.add(new androidx.core.util.Pair(item.mode, Boolean.valueOf(item.isChecked())));
                            }
                        }
                        if (setting.outStockAmountMust.intValue() == Must.Must.getValue()) {
                            for (SaleOutStockStaItem item : checkedItems) {
                                if (item.getSumCount() <= 0) {
                                    ToastUtils.show(item.getName() + getString(R.string.show_0792));
                                    return;
                                }
                            }
                        }
                        // The tapped button is passed along so a failed submit can re-enable it.
                        submitCheckout(checkedItems, checkStates, view);
                    }
                });
                break;
            // Opens the settings screen with the current setting; the returned setting is handled
            // in onActivityResult.
            case R.id.sale_out_stock_setting_param_0a48: {
                SaleOutStockSettingParam settingPP = new SaleOutStockSettingParam();
                settingPP.pageName = getPageName();
                settingPP.setting = setting;
                SaleOutStockSettingActivity.start(this, settingPP);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sale_out_stock_checkout_activity_0044);
        // Without a page parameter the screen shows the null-parameter error and returns before
        // any view or preference is set up.
        pageParam = (ConsumptionDetailEntry) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        // Member card, shop, unit and setting must be ready before initViews and initData, since
        // the row delegate and loadData read them.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        countUnit = UnitUtils.getBriefUnit(memberCard);
        setting = SaleOutStock.Setting.load(memberCard.getAid(), getPageName());
        initViews();
        initObservers();
        initData();
    }

    /**
     * Rebuilds the visible rows off the main thread. It first applies the kind and sub-kind
     * filters. The keyword test then keeps rows whose name contains it, or whose goods'
     * nameFirstLetter contains it. The match is case-sensitive, and an empty keyword keeps every
     * kind-matched row.
     */
    private void filterGoods(String keyword) {
        addDisposable(ApiCompose.create(() -> {
            List list = new ArrayList<>();
            List<SaleOutStockStaItem> all = items;
            if (all != null) {
                for (SaleOutStockStaItem item : all) {
                    if (matchesFilter(item)) {
                        list.add(item);
                    }
                }
            }
            return list;
        }).map(list -> {
            List gids = new ArrayList<>();
            for (SaleOutStockStaItem item : (List<SaleOutStockStaItem>) list) {
                if (!gids.contains(item.mode)) {
                    gids.add(item.mode);
                }
            }
            List result = new ArrayList<>();
            for (SaleOutStockStaItem item : (List<SaleOutStockStaItem>) list) {
                GoodsItem goods = item.goods;
                if (!TextUtils.isEmpty(keyword) && !item.name.contains(keyword)) {
                    if (goods == null) {
                        continue;
                    }
                    String nameFirstLetter = goods.nameFirstLetter;
                    if (nameFirstLetter == null || !nameFirstLetter.contains(keyword)) {
                        continue;
                    }
                }
                result.add(item);
            }
            return result;
        }).compose(ApiCompose.rxComputationScheduleHelper()).subscribe((io.reactivex.functions.Consumer<List>) list -> {
            goodsAdapter.refreshItem(list);
        }, (io.reactivex.functions.Consumer<Throwable>) th -> {
            ToastUtils.showError(self(), th);
        }));
    }

    /**
     * Groups the rows' goods by main and sub-kind mid. Then, for each kind, it removes sub-kinds
     * with no goods in this list and sorts the rest. The "entire" item is put in front, so kinds
     * without sub-kinds end up with that item alone. The kinds' sub_kind lists are replaced in
     * place.
     */
    static List attachSubKinds(List list, List kinds) throws Exception {
        ArrayMap goodsByKindPair = new ArrayMap<>();
        for (SaleOutStockStaItem item : (List<SaleOutStockStaItem>) list) {
            GoodsItem goods = item.goods;
            if (goods != null) {
                ((List) goodsByKindPair.computeIfAbsent(new LocalPair<>(goods.mainKindMid, goods.subKindMid),
                        (Function<LocalPair, List>) pair -> new ArrayList<>())).add(item.goods);
            }
        }
        for (MchKindItem kind : (List<MchKindItem>) kinds) {
            List<MchKindItem.MchSubKindItem> subKinds = new ArrayList<>();
            subKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            List<MchKindItem.MchSubKindItem> sub_kind = kind.sub_kind;
            if (sub_kind != null && sub_kind.size() > 0) {
                // 去掉没有商品的子分类
                kind.sub_kind.removeIf(subKind -> {
                    LocalPair key = new LocalPair<>(kind.mid, subKind.mid);
                    List goodsList = (List) goodsByKindPair.get(key);
                    return goodsList == null || goodsList.isEmpty();
                });
                kind.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKinds.addAll(kind.sub_kind);
            }
            kind.sub_kind = subKinds;
        }
        return kinds;
    }

    /**
     * Marks the first "all" kind as selected, along with the first "all" sub-kind under it; other
     * items' flags are left as they are.
     */
    static List selectDefaultKinds(List list) throws Exception {
        for (MchKindItem kind : (List<MchKindItem>) list) {
            if (!kind.isAll()) {
                continue;
            }
            kind.selected = true;
            List<MchKindItem.MchSubKindItem> sub_kind = kind.sub_kind;
            if (sub_kind != null) {
                for (MchKindItem.MchSubKindItem subKind : sub_kind) {
                    if (subKind.isAll()) {
                        subKind.selected = true;
                        break;
                    }
                }
            }
            break;
        }
        return list;
    }

    /**
     * Passes the page parameter through LocalIntent under the same key that onCreate reads.
     */
    public static void start(Context context, ConsumptionDetailEntry pageParam) {
        LocalIntent intent = new LocalIntent(context, SaleOutStockCheckoutActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    /**
     * A specific sub-kind keeps only rows whose goods carry that sub-kind mid; rows without goods
     * are then excluded.
     */
    private boolean matchesSubKind(SaleOutStockStaItem item) {
        MchKindItem.MchSubKindItem subKind = selectedSubKind;
        if (subKind != null && !subKind.isAll()) {
            GoodsItem goods = item.goods;
            return goods != null && subKind.mid.equals(goods.subKindMid);
        }
        return true;
    }

    /**
     * A specific main kind keeps only rows whose goods carry that main-kind mid; rows without
     * goods are then excluded.
     */
    private boolean matchesKind(SaleOutStockStaItem item) {
        MchKindItem kind = this.selectedKind;
        if (kind != null && !kind.isAll()) {
            GoodsItem goods = item.goods;
            return goods != null && kind.mid.equals(goods.mainKindMid);
        }
        return true;
    }

    private boolean matchesFilter(SaleOutStockStaItem item) {
        return matchesKind(item) && matchesSubKind(item);
    }

    /**
     * Runs SyncHelper with flags 31. Each progress report swaps the loading dialog for a progress
     * dialog on the UI thread. On a null or false result an error toast is shown, and the
     * follow-up runnable runs in either case.
     */
    private void syncOrderRecords(Runnable runnable) {
        final String aid = memberCard.getAid();
        final Long mch_id = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 31, num -> runOnUiThread(() -> {
            dismissLoadingDialog();
            showProgressDialog(num.intValue());
        }), (bool, th) -> {
            if (bool == null || !bool) {
                ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_1122), th);
            }
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * Sorts rows in place with MainKindComparator, built from the shop's kind items.
     */
    static List sortByKind(Long mchId, List list) throws Exception {
        List<MchKindItem> kinds = DaoHelper.getInstance().findKindItems(mchId);
        list.sort(new SaleOutStockStaItem.MainKindComparator(kinds));
        return list;
    }

    /**
     * Builds the kind strip from the rows: only main kinds used by some row's goods, each once,
     * sorted, with the "entire" item first. Sub-kinds and the default selection are then attached.
     * On error the callback still gets an empty list.
     */
    private void loadKinds(List<SaleOutStockStaItem> list, final io.reactivex.functions.Consumer<List<MchKindItem>> callback) {
        final Long mch_id = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance().loadKindItems(mch_id, MchKindItem.KindType.Default.getValue(), false).map(mchKindItems -> {
            ArrayMap kindsByMid = new ArrayMap();
            for (MchKindItem mchKindItemX : mchKindItems) {
                kindsByMid.put(mchKindItemX.mid, mchKindItemX);
            }
            List listedKinds = new ArrayList();
            for (SaleOutStockStaItem saleOutStockStaItem : list) {
                GoodsItem goodsItem = saleOutStockStaItem.goods;
                if (goodsItem != null) {
                    MchKindItem kind = (MchKindItem) kindsByMid.get(goodsItem.mainKindMid);
                    if (kind != null && !listedKinds.contains(kind)) {
                        listedKinds.add(kind);
                    }
                }
            }
            listedKinds.sort(new MchKindItem.MchKindComparator());
            listedKinds.add(0, MchKindItem.getEntireItem());
            return listedKinds;
        }).map(kinds -> attachSubKinds(list, kinds)).map(SaleOutStockCheckoutActivity::selectDefaultKinds)
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe((io.reactivex.functions.Consumer<List>) kinds -> {
            if (callback != null) {
                callback.accept(kinds);
            }
        }, (io.reactivex.functions.Consumer<Throwable>) th -> {
            ToastUtils.showError(self(), th);
            if (callback != null) {
                callback.accept(new ArrayList<>());
            }
        }));
    }

    /**
     * Returns false for a kind that is already selected, so callers skip a redundant re-filter.
     */
    private boolean selectKind(MchKindItem mchKindItem) {
        if (mchKindItem.isSelected()) {
            return false;
        }
        applyKindSelection(SortOrderUtil.toList(this.kindAdapter), mchKindItem);
        return true;
    }

    /**
     * Returns false for a sub-kind that is already selected; otherwise it selects within the
     * current kind.
     */
    private boolean selectSubKind(MchKindItem.MchSubKindItem mchSubKindItem) {
        if (mchSubKindItem.isSelected()) {
            return false;
        }
        applySubKindSelection(selectedKind, mchSubKindItem);
        return true;
    }

    /**
     * Sets each kind's selected flag. A kind matches by equal mid, or by equal name when the
     * target is the "all" item. A null target selects the first entry. The sub-kind selection is
     * then reset to the first entry of the new kind.
     */
    private void applyKindSelection(List<MchKindItem> list, MchKindItem mchKindItem) {
        MchKindItem selected = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MchKindItem kindItem = list.get(i);
                if (mchKindItem == null && i == 0) {
                    kindItem.selected = true;
                    selected = kindItem;
                } else if (mchKindItem != null) {
                    Long mid = kindItem.mid;
                    if ((mid != null && mid.equals(mchKindItem.mid)) || (mchKindItem.name.equals(kindItem.name) && mchKindItem.isAll())) {
                        kindItem.selected = true;
                        selected = kindItem;
                    } else {
                        kindItem.selected = false;
                    }
                } else {
                    kindItem.selected = false;
                }
            }
        }
        setKinds(selected, list);
        applySubKindSelection(selected, null);
    }

    /**
     * Same matching as for kinds, but over the chosen kind's sub-kinds. With no kind chosen the
     * sub-kind strip gets a null list and no sub-kind is selected.
     */
    private void applySubKindSelection(MchKindItem mchKindItem, MchKindItem.MchSubKindItem mchSubKindItem) {
        MchKindItem.MchSubKindItem selected = null;
        List<MchKindItem.MchSubKindItem> subKinds;
        if (mchKindItem != null) {
            subKinds = mchKindItem.sub_kind;
            if (subKinds != null) {
                for (int i = 0; i < subKinds.size(); i++) {
                    MchKindItem.MchSubKindItem subKindItem = subKinds.get(i);
                    if (mchSubKindItem == null && i == 0) {
                        subKindItem.selected = true;
                        selected = subKindItem;
                    } else if (mchSubKindItem != null) {
                        Long mid = subKindItem.mid;
                        if ((mid != null && mid.equals(mchSubKindItem.mid)) || (mchSubKindItem.name.equals(subKindItem.name) && mchSubKindItem.isAll())) {
                            subKindItem.selected = true;
                            selected = subKindItem;
                        } else {
                            subKindItem.selected = false;
                        }
                    } else {
                        subKindItem.selected = false;
                    }
                }
            }
        } else {
            subKinds = null;
        }
        setSubKinds(selected, subKinds);
    }

    /**
     * Stores the selection before redrawing, so matchesKind already sees it during the next
     * filterGoods.
     */
    private void setKinds(MchKindItem kind, List<MchKindItem> list) {
        this.selectedKind = kind;
        kindAdapter.refreshItem(list);
    }

    private void setSubKinds(MchKindItem.MchSubKindItem subKind, List<MchKindItem.MchSubKindItem> list) {
        selectedSubKind = subKind;
        subKindAdapter.refreshItem(list);
    }

    /**
     * Builds outbound orders off the main thread, one per warehouse prize id among the given rows.
     * Rows from the page's warehouse with no positive delivery are skipped. Every order uses the
     * direct-sales out-of-stock type and the same stock time. Check states are saved in the same
     * step, and the orders then become saved local actions.
     */
    private void submitCheckout(List<SaleOutStockStaItem> list, List<androidx.core.util.Pair<Integer, Boolean>> checkStates, View view) {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        int bptmX = memberCard.getBptmX();
        String userId = PlatformPreference.INSTANCE.getUserId();
        String waitTitle = getString(R.string.show_wait_dialog_with_title_0eaf);
        showWaitDialogWithTitle(waitTitle);
        addDisposable(ApiCompose.create(() -> {
            int stockType = OutStockType.DirectSalesOutOfStock.getValue();
            List params = new ArrayList<>();
            Map map = new ArrayMap<>();
            // 按仓库分组生成出库单
            for (SaleOutStockStaItem item : list) {
                boolean enabled = item.enabled;
                if (enabled && item.deliverCount <= 0) {
                    continue;
                }
                GoodsItem goods = item.goods;
                ((List) map.computeIfAbsent(item.consumption.getPrizeId(), (Function<String, List>) key -> new ArrayList<>()))
                        .add(item);
            }
            // Stock time adds (bptmX + 1) × 3600 to the page timestamp; with bptmX 6 that adds
            // 25200.
            long stockTime = pageParam.timestamp + bptmX * 3600L + 3600L;
            for (List group : (Collection<List>) map.values()) {
                if (group != null && !group.isEmpty()) {
                    // All rows in a group share a prize id, so the first row's detail serves as
                    // the warehouse for the whole order.
                    ConsumptionDetail consumption = ((SaleOutStockStaItem) group.get(0)).consumption;
                    GoodsStockCheckoutPP pp = new GoodsStockCheckoutPP();
                    pp.warehouseCardInfo = consumption;
                    pp.correspondenceUnitCardInfo = null;
                    pp.stockTime = stockTime;
                    pp.stockType = stockType;
                    DCreateOrderMchMixParam param = StockOrderBuilder.buildAquaticOutStockOrder(this, aid, mch_id, pp, group);
                    params.add(new DCreateOrderMchMixCIParam(param));
                }
            }
            ConsumptionKeyBuilder.saveCheckedStates(checkStates);
            return params;
        }).map(params -> {
            // Orders are stored as local actions tagged with this class name and the user id.
            // LocalTodo then processes them and finishes the screen when done.
            List<LocalAction> actionList = LocalAction.getActionList(getSimpleClassName(), userId, params);
            DaoHelper.getInstance().saveLocalActions(actionList);
            return actionList;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((io.reactivex.functions.Consumer<List>) actions -> {
            dismissWaitDialog();
            LocalTodo.loadAndCheckout(self(), waitTitle, this::finish);
        }, (io.reactivex.functions.Consumer<Throwable>) th -> {
            view.setEnabled(true);
            dismissWaitDialog();
            ToastUtils.showError(this, th);
        }));
    }

    private void initObservers() {}
}
