/*
 * Shows one sales or sort order together with its gross profit, using the OrderGrossProfitParam
 * that start places in the intent under "key_page_param". onCreate sets up the list and its
 * header, then loadOrderRecord reloads the order from the local DAO and resolves its print unit.
 * bindOrderDetail then fills the header and calls loadProfitItems, which groups the order's item
 * notes by gid and spreads each goods' original cost over the quantity now on the order. The list
 * shows the sorted result. The views, amount fields, orderRecord and printUnit are shared state,
 * so the header must be built before any binding, and printUnit must be resolved before the profit
 * rows are built.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GidGrossProfitStaItem;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.SalesItem;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.ui.adapter.GidGrossProfitStaAdapter;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.ItemNoteAdapter3;
import com.evvilio.zennedor.ui.adapter.TextItemDelegate;
import com.evvilio.common.order.OrderGrossProfitParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.util.DateUtils;

import app.order.print.SortOrderUtil;
import app.util.DensityUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class GrossProfitSalesOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private OrderRecord orderRecord;
    /**
     * Amounts read from the order's ItemSend entries by bindOrderDetail. They are in hundredths of
     * the currency unit, since they are divided by 100 before being formatted.
     */
    private int receivables = 0; // 应收金额
    private int received = 0; // 已收金额
    private int debt = 0; // 挂账金额
    private int tboxAmount = 0; // 储值金额

    /**
     * Read in onCreate from the cached sales-order sort preference, keyed by the describe text of
     * the OrderGoods kind.
     */
    private String sortType; // 商品排序

    /**
     * Carries the order, the original per-gid gross-profit items (cost and sales number) and the
     * order-level gross profit and rate.
     */
    private OrderGrossProfitParam pageParam; // 页面参数

    /**
     * Holds the per-gid rows built by loadProfitItems, sorted by MidComparator before they reach
     * mainAdapter.
     */
    private ArrayList<GidGrossProfitStaItem> profitItems; // 销售商品和毛利数据

    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;
    private RecyclerView recyclerView;

    private MultiTypeAdapter mainAdapter;
    private ItemNoteAdapter3 itemNoteAdapter;
    private MultiTypeAdapter textAdapter;
    private MultiTypeAdapter labelAdapter;
    private View topBar, profitSection, cardRow;
    private TextView titleText;
    private TextView orderNoText;
    private TextView subAppidText;
    private TextView finishTimeText;
    private TextView nameText;
    private TextView deliveryText;
    private TextView countText;
    private ImageView leftIcon, rightIcon;
    private TextView noteText;
    private TextView receivableText;
    private TextView receivedText;
    private TextView debtText;
    private TextView dateText;
    private TextView statusText;

    private TextView profitText;
    private TextView profitRateText;

    private RecyclerView labelRecyclerView;
    /**
     * Stays null until loadOrderRecord succeeds. When it is non-empty, it replaces the unit of
     * number-unit goods in the profit rows and in itemNoteAdapter.
     */
    private String printUnit; // 按设置的单位打印

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent locl = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Stays null when the activity was not opened through start. In that case it returns
        // before setContentView, so no view field is ever assigned.
        pageParam = (OrderGrossProfitParam) locl.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        orderRecord = pageParam.order;

        sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());

        setContentView(R.layout.activity_gross_profit_sales_order_detail);

        // The views must exist first, because loadOrderRecord's callbacks bind straight into the
        // header views.
        initViews();
        initData();
        loadOrderRecord();
    }

    /**
     * 加载销售单的商品
     */
    private void loadProfitItems() {
        // Builds the rows inside ApiCompose.create with the IO scheduler helper. Both subscriber
        // callbacks dismiss the loading dialog shown here.
        showLoadingDialog();
        addDisposable(ApiCompose.create(() -> {
                    // Maps each gid to its original stat item from the page parameters. If two
                    // items share a gid, the later one replaces the earlier one.
                    androidx.collection.SimpleArrayMap<Integer, GidGrossProfitStaItem> m = new androidx.collection.ArrayMap<>();
                    List<GidGrossProfitStaItem> items = pageParam.grossProfitItems;
                    if (items != null) {
                        for (GidGrossProfitStaItem item : items) {
                            m.put(item.gid, item);
                        }
                    }

                    // Collects one aggregate row per gid, in the order each gid first appears
                    // among the notes.
                    androidx.collection.ArrayMap<Integer, GidGrossProfitStaItem> gidgoods = new androidx.collection.ArrayMap<>();
                    List<ItemNote> list = orderRecord.itemNote;
                    Map<Integer, GoodsItem> map = SortOrderUtil.mapGidToGoodsFromNotes(list);

                    if (list != null) {
                        for (ItemNote itemNote : list) {
                            GidGrossProfitStaItem staItem = null;
                            // A note is skipped when its gid is null or the gid has no GoodsItem
                            // in the map. The first usable note for a gid sets the row's name,
                            // unit and mid.
                            if (itemNote.gid != null) {
                                staItem = gidgoods.get(itemNote.gid);
                                if (staItem == null) {
                                    GoodsItem item = map.get(itemNote.getGid());
                                    if (item != null) {
                                        staItem = new GidGrossProfitStaItem();
                                        staItem.goodsItem = item;
                                        staItem.name = itemNote.name;
                                        staItem.gid = itemNote.gid;
                                        // Number-unit goods take the resolved print unit when one
                                        // exists. All other goods keep the unit of their
                                        // GoodsItem.
                                        if (GoodsItem.NumberUnit.isNumberUnit(staItem.goodsItem.getUnit()) && !TextUtils.isEmpty(printUnit)) {
                                            staItem.unit = printUnit;
                                        } else {
                                            staItem.unit = staItem.goodsItem.getUnit();
                                        }
                                        staItem.mid = itemNote.getMid();
                                        gidgoods.put(itemNote.gid, staItem);
                                    }
                                }
                            }

                            if (staItem != null) {
                                GoodsItem item = staItem.goodsItem;
                                // The note price is added to the running amount, and the int cast
                                // drops any fraction.
                                staItem.salesAmount = (int) (staItem.salesAmount + itemNote.price);
                                // For goods sold per zhi, the zhi count always accumulates. When
                                // the note's unit differs from the row unit, the quantity is
                                // converted at packageFeeX / vipLevelX using integer division. For
                                // example, 120 / 10 gives a ratio of 12, so 3 zhi add 36. A
                                // vipLevelX of 0 gives a ratio of 0, so nothing is added.
                                if (staItem.goodsItem.isEntireZhi()) { // 按支售卖
                                    staItem.salesZhiNumber = staItem.salesZhiNumber + itemNote.getZhiNumber();
                                    if (staItem.unit.equals(itemNote.getUnit())) { // 单位相同，直接累加
                                        staItem.salesNumber = staItem.salesNumber + itemNote.getNetX().intValue();
                                    } else { // 单位不同，按比例换算
                                        int zhi = item.getVipLevelX().intValue();
                                        int ratio = zhi == 0 ? 0 : item.getPackageFeeX().intValue() / zhi;
                                        staItem.salesNumber = staItem.salesNumber + ratio * itemNote.getZhiNumber();
                                    }
                                } else if (staItem.goodsItem.isWeighingGoods()) { // 称重商品
                                    if (staItem.unit.equals(itemNote.getUnit())) { // 单位相同，直接累加
                                        staItem.salesNumber = staItem.salesNumber + itemNote.getNetX().intValue();
                                    } else { // 单位不同，按比例换算
                                        int jiang = item.getPackageFeeX().intValue();
                                        staItem.salesNumber = (int) (staItem.salesNumber + jiang * OrderDisplayHelper.roundWeightDown(itemNote.getUnit(), itemNote.getNetX().intValue()));
                                    }
                                } else {
                                    // Any other goods add the note's net quantity unchanged.
                                    staItem.salesNumber = staItem.salesNumber + itemNote.getNetX().intValue(); //按单品进销
                                }
                            }
                        }
                    }

                    ArrayList<GidGrossProfitStaItem> staItems = new ArrayList<>(gidgoods.values());
                    for (GidGrossProfitStaItem staItem : staItems) {
                        // The original row supplies the cost for the full original quantity. A gid
                        // that is missing from it gets a raw quantity and cost of 0.
                        GidGrossProfitStaItem rawItem = m.get(staItem.getGid()); // 原来单据中的原始bean，毛利、成本等
                        int rawSalesNumber = rawItem != null ? rawItem.salesNumber : 0;
                        double rawGoodsInAmount = rawItem != null ? rawItem.goodsInAmount : 0d;

                        // The cost is prorated by current quantity over original quantity. For
                        // example, a quotient of 0.4 applied to an original cost of 500 gives 200,
                        // and the int cast truncates any fraction. An original quantity of 0
                        // forces the ratio, and so the cost, to 0.
                        double ratio = rawSalesNumber == 0 ? 0 : MathUtils.divide2(staItem.salesNumber, rawSalesNumber);
                        int goodsInAmount = (int) (rawGoodsInAmount * ratio);

                        // Profit is sales minus prorated cost, so sales of 300 with a cost of 200
                        // give 100. The margin is profit divided by sales, times 100, cast to int,
                        // so a quotient of 0.33 yields 33. Zero sales give a margin of 0.
                        int grossProfit = staItem.salesAmount - goodsInAmount; // 毛利
                        int grossProfitMargin = staItem.salesAmount == 0 ? 0 : (int) MathUtils.multiply2(MathUtils.divide2(grossProfit, staItem.salesAmount), 100);

                        // The average price divides the amount by the rounded-down quantity in the
                        // row's unit. Zero sales give an average price of 0.
                        staItem.salesAveragePrice = staItem.salesAmount == 0 ? 0 : (int) MathUtils.divide2(staItem.salesAmount, OrderDisplayHelper.roundWeightDown(staItem.unit, staItem.salesNumber)); //平均销售价格
                        staItem.goodsInAmount = goodsInAmount; // 成本金额
                        staItem.grossProfit = grossProfit; // 毛利
                        staItem.grossProfitMargin = grossProfitMargin; // 毛利率

                        {
                            // The first line joins quantity plus unit, amount and average price
                            // with "/". That joined text is highlighted in the orderStatus colour
                            // inside the sales_order_text_03 sentence.
                            List<String> parts1 = new ArrayList<>();
                            String number = OrderDisplayHelper.formatGoodsNumber(staItem.unit, (long) staItem.salesNumber);
                            parts1.add(number + staItem.unit);
                            parts1.add(getString(R.string.string_money, NumberFormatUtils.formatPercent(staItem.salesAmount)));
                            parts1.add(getString(R.string.string_money, NumberFormatUtils.formatPercent(staItem.salesAveragePrice)));
                            String t = TextUtils.join("/", parts1);
                            staItem.text1 = OrderDisplayHelper.buildHighlightedSpannable(this, getString(R.string.sales_order_text_03, t), t, R.color.orderStatus);
                        }

                        {
                            List<String> parts2 = new ArrayList<>();
                            // The second line shows the prorated cost, formatted with
                            // formatPaddedPercent2.
                            parts2.add(getString(R.string.string_money, NumberFormatUtils.formatPaddedPercent2(staItem.goodsInAmount)));
                            String t = TextUtils.join("/", parts2);
                            staItem.text2 = OrderDisplayHelper.buildHighlightedSpannable(this, getString(R.string.sales_order_text_01, t), t, R.color.orderStatus);
                        }
                        {
                            // The third line shows profit and margin. It is green when profit is
                            // zero or more, and sortOrderIn-coloured when profit is negative.
                            List<String> parts3 = new ArrayList<>();
                            parts3.add(getString(R.string.string_money, NumberFormatUtils.formatPercent(staItem.grossProfit)));
                            parts3.add(staItem.grossProfitMargin + "%");
                            String t = TextUtils.join("/", parts3);
                            staItem.text3 = OrderDisplayHelper.buildHighlightedSpannable(this, getString(R.string.sales_order_text_02, t), t, staItem.grossProfit >= 0 ? R.color.colorThemeGreen : R.color.sortOrderIn);
                        }
                    }
                    return staItems;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<ArrayList<GidGrossProfitStaItem>>() {
                    @Override
                    public void accept(ArrayList<GidGrossProfitStaItem> sales) {
                        // This runs on every success, so each rebind replaces the whole list.
                        dismissLoadingDialog();
                        profitItems = sales;
                        Collections.sort(profitItems, new GidGrossProfitStaItem.MidComparator());
                        mainAdapter.setItems(profitItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dismissLoadingDialog();
                        // On failure the list keeps its previous rows, and only the throwable's
                        // message is shown.
                        ToastUtils.show(throwable.getMessage());
                    }
                })
        );
    }

    /**
     * Sets up the main list with a header inflated without attaching it, so the header scrolls
     * with the rows. The header's views are looked up last, after the header exists.
     */
    private void initRecycler() {
        recyclerView = findViewById(R.id.rvData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mainAdapter = new MultiTypeAdapter();

        // 新增Header
        View header = LayoutInflater.from(this).inflate(R.layout.layout_gross_profit_sales_order_detail, recyclerView, false);
        mainAdapter.addHeaderView(header);

        // The ItemNoteAdapter3 instance is kept so loadOrderRecord can push the resolved print
        // unit into it.
        itemNoteAdapter = new ItemNoteAdapter3<>(this::onClick, activityBrief);
        mainAdapter.register(SalesItem.class, itemNoteAdapter);
        // The rows that loadProfitItems puts in the list are GidGrossProfitStaItem entries, which
        // this delegate renders.
        mainAdapter.register(GidGrossProfitStaItem.class, new GidGrossProfitStaAdapter(null));

        // 为RecyclerView添加侧滑Item库, 重要
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(mainAdapter);

        initHeaderViews(header);
    }

    /**
     * The top bar and title come from the activity layout. Every other view comes from the list
     * header.
     */
    private void initViews() {
        topBar = findViewById(R.id.top_bar);
        titleText = findViewById(R.id.title_text);
        initRecycler();
    }

    /**
     * Reloads the order by id through DaoHelper and resolves the print unit from the member card
     * and the order's pid in the map step. On success it replaces orderRecord and printUnit before
     * binding. On error it shows the error and still binds the order passed in the page
     * parameters, with printUnit left as it was.
     */
    private void loadOrderRecord() {
        addDisposable(DaoHelper.getInstance().fetchOrderRecord(orderRecord.getOrderId()).map(new Function<OrderRecord, LocalPair<String, OrderRecord>>() {
                    @Override
                    public LocalPair<String, OrderRecord> apply(OrderRecord orderRecord) {
                        String unit = UnitUtils.getPrintUnit(activityBrief, orderRecord.getPid());
                        return new LocalPair<>(unit, orderRecord);
                    }
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<LocalPair<String, OrderRecord>>() {
                    @Override
                    public void accept(LocalPair<String, OrderRecord> pair) {
                        printUnit = pair.first;
                        orderRecord = pair.second;
                        // The null check only guards the call; initRecycler has already created
                        // the adapter by the time this runs.
                        if (itemNoteAdapter != null) {
                            itemNoteAdapter.setUnitOverride(printUnit);
                        }
                        bindOrderDetail();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        ToastUtils.showError(GrossProfitSalesOrderDetailActivity.this, t);
                        bindOrderDetail();
                    }
                }));
    }

    /**
     * Runs the consumption-order-sort sync for the card's aid and the sub-shop's mch_id. Progress
     * updates are posted to the UI thread. A null or false result counts as failure and shows an
     * error instead of reloading.
     */
    private void syncAndLoad() {
        SyncHelper.runSyncFlagsWithCallback(this, activityBrief.getAid(), subShopInfo.mch_id, SyncHelper.FLAG_CONSUMPTION_ORDER_SORT,
                (process) -> runOnUiThread(() -> showProgressDialog(process)),
                (success, exception) -> {
                    if (success != null && success) {
                        loadOrderRecord();
                    } else {
                        ToastUtils.showErrorWithTag(GrossProfitSalesOrderDetailActivity.this, getString(R.string.txt_component_fails), exception);
                    }
                });
    }

    /**
     * Fills every header field from orderRecord and the page parameters. It finishes by rebuilding
     * the profit rows, so each call recomputes them with the current printUnit.
     */
    private void bindOrderDetail() {
        statusText.setText(R.string.completed);

        if (orderRecord.getItemSend() != null) {
            // Each ItemSend whose name matches one of four known keys sets the matching amount
            // field. A later entry with the same name overwrites an earlier one, and other names
            // are ignored.
            for (ItemSend itemSend : orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(itemSend.name)) {
                    this.receivables = itemSend.price;
                } else if (ItemSend.received.equals(itemSend.name)) {
                    this.received = itemSend.price;
                } else if (ItemSend.debt.equals(itemSend.name)) {
                    this.debt = itemSend.price;
                } else if (ItemSend.tboxAmount.equals(itemSend.name)) {
                    this.tboxAmount = itemSend.price;
                }
            }
        }
        // FLOOR rounding with at most two decimals, with trailing zeros dropped. For example,
        // 123456 hundredths becomes "1,234.56" and 1050 becomes "10.5".
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);

        ArrayList<IconAndTextLabel> items = new ArrayList<>();
        // Sort orders get a paid or invalid label by status, plus a coupon label when a WeChat
        // coupon was used. Sales orders get invalid or paid, then ordered, then at most one
        // payment-state label.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            //分拣单
            if(orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()){
                items.add(new IconAndTextLabel(R.drawable.dinvstatus_yellowbg_greentext_bg, getString(R.string.already_pay_yellow)));
            }else if(orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue()){
                items.add(new IconAndTextLabel(R.drawable.dinvstatus_graybg_whitetext_bg, getString(R.string.invalid_gray)));
            }
            if(orderRecord.wxCouponUse){
                items.add(new IconAndTextLabel(R.drawable.dinvstatus_yellowbg_greentext_bg, getString(R.string.sale_order_cash_coupon)));
            }

        } else {
            // 销售单
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
                //作废 灰色
                items.add(new IconAndTextLabel(R.drawable.dinvstatus_graybg_whitetext_bg, getString(R.string.invalid_gray)));
            } else {
                //已支付 黄色
                items.add(new IconAndTextLabel(R.drawable.dinvstatus_yellowbg_greentext_bg, getString(R.string.already_pay_yellow)));
            }
            //绿色 已下单
            items.add(new IconAndTextLabel(R.drawable.dinvstatus_yellowbg_greentext_bg, getString(R.string.already_order_green)));

            // Settled wins first. Partial payment needs receivable mode, unpaid status and a
            // received amount above 0 but below the receivable in absolute size; for example, 4000
            // received of 10000 is partial. A received amount of 0, or one at least as large as
            // the receivable, falls through to plain unpaid.
            if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                // 黄色 已结帐
                items.add(new IconAndTextLabel(R.drawable.dinvstatus_yellowbg_greentext_bg, getString(R.string.already_checkout)));
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() && orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()
                    && Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                // 部分收款
                items.add(new IconAndTextLabel(R.drawable.dinvstatus_graybg_whitetext_bg, getString(R.string.paid_partially)));
            } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                items.add(new IconAndTextLabel(R.drawable.dinvstatus_graybg_whitetext_bg, getString(R.string.unreceive_payment)));
            }
        }

        String text;
        List<Object> list = new ArrayList<>();
        int commodityQuantity = 0;
        // The count line pairs distinct gids with total lines. For example, gids 5, 5 and 7 give 2
        // kinds and 3 lines. Sort orders count their sorted list, and other orders count their
        // item notes. A null gid is counted as one kind.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            List<GoodsSort> sortedList = orderRecord.getSortedList();
            if (sortedList != null) {
                for (GoodsSort nearbyGoods : sortedList) {
                    if (!list.contains(nearbyGoods.getGid())) {
                        list.add(nearbyGoods.getGid());
                    }
                }
            }
            if (sortedList != null) {
                commodityQuantity = sortedList.size();
            }
        } else {
            List<ItemNote> itemNote = orderRecord.getItemNote();
            if (itemNote != null) {
                for (ItemNote note : itemNote) {
                    if (!list.contains(note.getGid())) {
                        list.add(note.getGid());
                    }
                }
            }
            if (itemNote != null) {
                commodityQuantity = itemNote.size();
            }
        }
        int commodityTypeQuantity = list.size();
        if (!TextUtils.isEmpty(orderRecord.getNote())) {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(orderRecord.getNote());
        } else {
            noteText.setVisibility(View.GONE);
        }

        long deliveryTime = 0;
        // The date line uses time1 and falls back to 0 when the delivery time or time1 is missing.
        // The today and tomorrow labels below use time2 instead.
        if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time1 != null) {
            deliveryTime = orderRecord.getDeliveryTimeX().time1; //配送时间
        }

        String strReceivables = getString(R.string.string_money, df.format(receivables / 100d));
        String strReceived = getString(R.string.string_money, df.format(received / 100d));
        String strDebt = getString(R.string.string_money, df.format(debt / 100d));

        text = orderRecord.getOrderNo();

        // A non-empty gzh_appid from the customer info is shown in place of the order number.
        if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
            text = orderRecord.getCustomerInfoX().gzh_appid;
        }
        orderNoText.setText(text);

        if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().sub_appid)) {
            subAppidText.setVisibility(View.VISIBLE);
            subAppidText.setText(orderRecord.getCustomerInfoX().sub_appid);
        } else {
            subAppidText.setVisibility(View.GONE);
        }

        text = getString(R.string.string_friendly_time, DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), orderRecord.finishTime));
        finishTimeText.setText(text);

        // A delivery time today gets a green, bold 16dp label, and tomorrow gets a colorPrice
        // label of the same style. Any other day, or no delivery time, clears the text.
        if (orderRecord.getDeliveryTimeX() != null && DateUtils.inToday(orderRecord.getDeliveryTimeX().time2)) { //时间在今天
            text = getString(R.string.dialog_sure_delivery);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ForegroundColorSpan foregroundTipSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorThemeGreen));
            StyleSpan boldTipSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            ssb.setSpan(foregroundTipSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(boldTipSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(absoluteSizeSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryText.setText(ssb);
        } else if (orderRecord.getDeliveryTimeX() != null && DateUtils.inTomorrow(orderRecord.getDeliveryTimeX().time2)) { //时间在明天
            text = getString(R.string.sure_delivery_tomorrow);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ForegroundColorSpan foregroundTipSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrice));
            StyleSpan boldTipSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            ssb.setSpan(foregroundTipSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(boldTipSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(absoluteSizeSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryText.setText(ssb);
        } else {
            deliveryText.setText(null);
        }

        labelAdapter.setItems(items);

        nameText.setText(orderRecord.name);

        text = getString(R.string.string_goods_count, commodityTypeQuantity, commodityQuantity);
        countText.setText(text);

        //显示应收金额
        if (orderRecord.orderType != CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            text = getString(R.string.string_receivable_money, strReceivables);
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                //分拣单
                text = getString(R.string.string_receivable_sort_money, strReceivables);
            }

            OrderDisplayHelper.setHighlightedText(receivableText, text, strReceivables, true, R.color.colorOrderMoney);
        } else {
            receivableText.setText(null);
        }

        text = getString(R.string.string_received_money, strReceived);
        OrderDisplayHelper.setHighlightedText(receivedText, text, strReceived, true, R.color.colorOrderMoney);

        text = getString(R.string.string_debt_money, strDebt);
        OrderDisplayHelper.setHighlightedText(debtText, text, strDebt, true, R.color.colorOrderMoney);


        // 毛利 & 毛利率
        int grossProfit = pageParam.orderInfo.grossProfit;
        int grossProfitRate = pageParam.orderInfo.grossProfitRate;
        String amount = (grossProfit >= 0 ? "+" : "") + df.format(grossProfit / 100d);
        String text1 = getString(R.string.gross_profit_format_str_1, amount);
        SpannableString spannable1 = new SpannableString(text1);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(this, grossProfit >= 0 ? R.color.colorThemeGreen : R.color.sortOrderIn));
        // The colour covers the first occurrence of the amount inside the formatted sentence.
        int amountEnd = text1.indexOf(amount) + amount.length();
        spannable1.setSpan(colorSpan1, text1.indexOf(amount), amountEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        profitText.setText(spannable1);

        String ratio = (grossProfitRate >= 0 ? "+" : "") + grossProfitRate;
        String text2 = getString(R.string.gross_profit_format_str_2, ratio + "%");
        SpannableString spannable2 = new SpannableString(text2);
        // The rate's colour follows the sign of grossProfit, not the sign of the rate itself.
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(this, grossProfit >= 0 ? R.color.colorThemeGreen : R.color.sortOrderIn));
        int ratioEnd = text2.indexOf(ratio) + ratio.length();
        spannable2.setSpan(colorSpan2, text2.indexOf(ratio), ratioEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        profitRateText.setText(spannable2);

        dateText.setText(getString(R.string.string_order_date, DateUtils.format("yyyy-MM-dd", deliveryTime)));


        dateText.setVisibility(View.VISIBLE);
        debtText.setVisibility(View.VISIBLE);
        receivedText.setVisibility(View.VISIBLE);


        // In these four card modes, the card row replaces the profit section. In every other mode,
        // the profit section shows and the card row hides.
        if(activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode()) {
            cardRow.setVisibility(View.VISIBLE);
            profitSection.setVisibility(View.GONE);
        } else {
            cardRow.setVisibility(View.GONE);
            profitSection.setVisibility(View.VISIBLE);
        }

        // The last step rebuilds the rows; it also runs after a failed reload.
        loadProfitItems();
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLeftImage:
                finish();
                break;
            case R.id.rl_card_info:
                // Looks up the order creator's consumption detail by pid with no extra conditions.
                // A missing record shows a toast, and a billing-role user is not taken to the card
                // screen.
                ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);
                if (consumptionDetail == null) {
                    ToastUtils.show("\u5f00\u5355\u4eba\u4fe1\u606f\u5f02\u5e38");
                } else {
                    if (PlatformPreference.INSTANCE.isBillingRole()) {
                    } else {
                        CardInfoDetailActivity.start(GrossProfitSalesOrderDetailActivity.this, consumptionDetail);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the parameters under the same key that onCreate reads, so the object is handed over
     * through LocalIntent.
     */
    public static void start(Activity activity, OrderGrossProfitParam pageParam) {
        LocalIntent locl = new LocalIntent(activity, GrossProfitSalesOrderDetailActivity.class);
        locl.putLocal("key_page_param", pageParam);
        activity.startActivity(locl);
    }

    /**
     * Binds the header fields and wires card-info and card-row clicks to onClick. It also sets up
     * the horizontal label list and hides both money icons.
     */
    private void initHeaderViews(View header) {
        orderNoText = header.findViewById(R.id.order_no_text);
        subAppidText = header.findViewById(R.id.sub_appid_text);
        finishTimeText = header.findViewById(R.id.finish_time_text);
        nameText = header.findViewById(R.id.name_text);
        View cardInfo = header.findViewById(R.id.rl_card_info);
        deliveryText = header.findViewById(R.id.delivery_text);
        countText = header.findViewById(R.id.count_text);
        leftIcon = header.findViewById(R.id.money_left_img);
        rightIcon = header.findViewById(R.id.money_right_img);
        noteText = header.findViewById(R.id.note_text);
        receivableText = header.findViewById(R.id.receivable_text);
        profitSection = header.findViewById(R.id.profit_section);
        cardRow = header.findViewById(R.id.cardRow);
        profitText = header.findViewById(R.id.profit_text);
        profitRateText = header.findViewById(R.id.profit_rate_text);
        receivedText = header.findViewById(R.id.received_text);
        debtText = header.findViewById(R.id.debt_text);
        dateText = header.findViewById(R.id.date_text);
        cardInfo.setOnClickListener(this);
        cardRow.setOnClickListener(this);
        statusText = header.findViewById(R.id.status_text);
        labelRecyclerView = header.findViewById(R.id.goods_label_recyclerview); //商品标签
        labelRecyclerView.setLayoutManager(new LinearLayoutManager(GrossProfitSalesOrderDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        labelRecyclerView.setAdapter(labelAdapter);

        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);

        initTagList(header);

    }

    /**
     * The decoration is added only while none is present, so calling this again on the same header
     * does not stack the spacing. The tag list uses its own String adapter.
     */
    private void initTagList(View header) {
        RecyclerView tgList = header.findViewById(R.id.tagList);
        tgList.setVisibility(View.VISIBLE);
        tgList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if (tgList.getItemDecorationCount() == 0) {
            SpaceItemDecoration tagSpanceItemDecoration = new SpaceItemDecoration(
                    DensityUtils.dp2px(this, 18.0F),
                    DensityUtils.dp2px(this, 18.0F),
                    DensityUtils.dp2px(this, 2.0F),
                    0,
                    DensityUtils.dp2px(this, 10.0F),
                    DensityUtils.dp2px(this, 10.0F)
            );
            tgList.addItemDecoration(tagSpanceItemDecoration);
        }
        textAdapter = new MultiTypeAdapter();
        textAdapter.register(String.class, new TextItemDelegate());
        tgList.setAdapter(textAdapter);
    }
}
