/*
 * Shows one sales order with its header totals and a gross profit list with one row per goods.
 * onCreate takes a GrossProfitOrderParam from the LocalIntent, inflates the layout and list
 * header, then loadOrderRecord reloads the record by order id together with the print unit name
 * for its pid. bindOrderData fills the header from that record and from the param's order summary,
 * and only then calls loadProfitData. loadProfitData groups the record's item notes by goods id
 * and prices them against the param's saved profit items. orderRecord, pidName and pageParam are
 * the state shared along this path.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import recycler.adapter.MultiTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.ui.activity.CardInfoDetailActivity;
import com.evvilio.zennedor.ui.adapter.TextItemDelegate;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem;
import com.evvilio.aquaticproductdistribution.ui.model.pp.GrossProfitOrderParam;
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

import app.adapter.GidGrossProfitSimpleDelegate;
import app.order.print.SortOrderUtil;
import app.util.DensityUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as the click listener for the header views set up in initDetailViews, and
 * onClick tells them apart by view id.
 */
public class GrossProfitSalesOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private View headerLayout;

    /**
     * Only one of these two panels is shown; bindOrderData picks it by the member card's business
     * mode.
     */
    private View standardModeView;
    private View specialModeView;

    /**
     * Holds the sorted result of loadProfitData; the same list instance is handed to goodsAdapter.
     */
    private ArrayList<GidGrossProfitStaItem> profitItems;

    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView orderNoText;
    private TextView subAppIdText;
    private TextView finishTimeText;
    private TextView nameText;
    private TextView deliveryTimeText;
    private TextView statusText;
    private TextView goodsCountText;
    private TextView noteText;
    private TextView receivableText;
    private TextView receivedText;
    private TextView debtText;
    private TextView grossProfitText;
    private TextView grossProfitRateText;
    private TextView deliveryDateText;

    private RecyclerView labelList;
    private RecyclerView goodsRecyclerView;

    private MultiTypeAdapter labelAdapter;
    /**
     * Holds the order detail header plus one GidGrossProfitStaItem row per goods id.
     */
    private MultiTypeAdapter goodsAdapter;

    private MultiTypeAdapter noteAdapter;

    /**
     * Starts as the record from the page param and is replaced by the reloaded copy in
     * loadOrderRecord; bindOrderData and loadProfitData read whichever is current.
     */
    private OrderRecord orderRecord;
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;
    /**
     * Print unit name for the record's pid; it stays null if the reload fails, so number-unit
     * goods then show their own unit.
     */
    private String pidName;
    /**
     * Carries the order, its precomputed summary and the saved per-goods profit items; code past
     * onCreate relies on it being non-null.
     */
    private GrossProfitOrderParam pageParam;

    /**
     * Amounts from the record's ItemSend entries in hundredths; bindOrderData divides by 100 for
     * display, so 12345 shows as 123.45.
     */
    private int receivables = 0; //应收款
    private int received = 0; //实收
    private int debt = 0; //欠款
    private int tboxAmount = 0;

    private String sortType;

    /**
     * Builds the profit rows asynchronously. Note prices and quantities are summed per gid. Each
     * sum is then set against the saved item with the same goodsMid to get cost, profit, rate and
     * weighted price, plus the spans the row delegate shows.
     */
    private void loadProfitData() {
        showLoadingDialog();
        addDisposable(ApiCompose.create(() -> {
            // Saved items keyed by goodsMid; if two share a goodsMid the later one wins.
            androidx.collection.SimpleArrayMap<Integer, GidGrossProfitStaItem> keepMap = new androidx.collection.ArrayMap<>();
            List<GidGrossProfitStaItem> tempList = pageParam.profitItems;
            if (tempList != null) {
                for (GidGrossProfitStaItem item : tempList) {
                    keepMap.put(item.goodsMid, item);
                }
            }

            // Aggregation keyed by note gid, so any number of note lines with the same gid fold
            // into one row.
            androidx.collection.ArrayMap<Integer, GidGrossProfitStaItem> map = new androidx.collection.ArrayMap<>();

            List<ItemNote> itemNotes = orderRecord.itemNote;
            Map<Integer, GoodsItem> gidMap = SortOrderUtil.mapGidToGoodsFromNotes(itemNotes);
            if (itemNotes != null) {
                for (ItemNote note : itemNotes) {
                    GidGrossProfitStaItem item = null;
                    // Notes without a gid cannot be grouped and are skipped.
                    if (note.gid != null) {
                        item = map.get(note.gid);
                    } else {
                        continue;
                    }
                    // The first note of a gid creates the row, but only if the gid resolves to a
                    // GoodsItem in gidMap; otherwise item stays null and each note of that gid is
                    // dropped.
                    if (item == null) {
                        GoodsItem goodsItem = gidMap.get(note.getGid());
                        if (goodsItem != null) {
                            item = new GidGrossProfitStaItem();
                            item.goodsItem = goodsItem;
                            item.goodsCode = note.name;
                            item.goodsMid = note.gid;
                            // Number-type units show the loaded print unit name when there is one,
                            // else the goods' own unit; remark is then used as the unit when
                            // formatting quantity and weighted price.
                            item.remark = GoodsItem.NumberUnit.isNumberUnit(item.goodsItem.getUnit()) && !TextUtils.isEmpty(pidName) ? pidName : item.goodsItem.getUnit();
                            item.createTime = note.getMid();
                            map.put(note.gid, item);
                        }
                    }
                    if (item != null) {
                        // Here sourceType is the running sales total: each note's price is added
                        // and the sum cast to int, so prices 1500 and 2500 give 4000. saleCount
                        // adds each net quantity truncated by intValue.
                        item.sourceType = (int) (item.sourceType + note.price);
                        //销售数量
                        item.saleCount += note.getNetX().intValue();
                    }
                }
            }

            ArrayList<GidGrossProfitStaItem> temp = new ArrayList<>(map.values());
            for (GidGrossProfitStaItem item : temp) {
                // The saved item supplies the reference quantity and cost; without one, or with a
                // saved quantity of zero, cost stays 0 and the whole sales total counts as profit.
                GidGrossProfitStaItem saveItem = keepMap.get(item.getGoodsMid());
                int saleCount = 0;
                if (saveItem != null) {
                    saleCount = saveItem.saleCount;
                }
                int accountPrice = 0;
                int costing = 0;
                // Cost is the saved cost scaled by this order's share of the saved quantity: order
                // quantity 4 against saved 10 with saved cost 5000 gives 0.4 × 5000 = 2000.
                if (saleCount != 0) {
                    //计算成本
                    costing = (int) (MathUtils.divide2((double) item.saleCount, (double) saleCount) * (saveItem != null ? saveItem.cost : 0));
                }
                //计算利润
                int profitCount = item.sourceType - costing;
                //计算利润率
                double rate = 0;
                // Rate is profit over sales times 100, truncated to a whole percent: profit 2000
                // on sales 4000 gives 50; a zero sales total leaves it 0.
                if (item.sourceType != 0) {
                    rate = (int) MathUtils.multiply2(MathUtils.divide2((double) profitCount, (double) item.sourceType), 100.0);
                }
                //计算加权价格
                if (item.sourceType != 0 && item.saleCount != 0) {
                    // Weighted price is the summed sales divided by the quantity that
                    // roundWeight derives from the display unit and sale count; it is
                    // guarded on both the sales total and the sale count.
                    accountPrice = (int) MathUtils.divide2((double) item.sourceType, OrderDisplayHelper.roundWeight(item.remark, item.saleCount));
                }

                // The generic fields carry the results: cost holds cost, amount the profit, weight
                // the percent and status the weighted price, and the spans below read them back.
                item.cost = costing;

                item.amount = profitCount;
                item.weight = (int) rate;
                item.status = accountPrice;
                // The first summary line joins quantity with unit, sales total and weighted price
                // with slashes, and only that joined part is highlighted inside the string
                // resource.
                List<String> rateList = new ArrayList<>();
                rateList.add(OrderDisplayHelper.formatGoodsNumber(item.remark, (long) item.saleCount) + item.remark);
                rateList.add(getString(R.string.amount_p, NumberFormatUtils.formatPercent(item.sourceType)));
                rateList.add(getString(R.string.amount_p, NumberFormatUtils.formatPercent(item.status)));
                String grossProfitText = TextUtils.join("/", rateList);
                SpannableString orderDetailGrossProfitText = OrderDisplayHelper.buildHighlightedSpannable(this,
                        getString(R.string.st_gid_item_gross_profit_summary, grossProfitText),
                        grossProfitText, R.color.text_66788C);
                item.grossProfitSpan = orderDetailGrossProfitText;

                // The sale profit line carries only the cost figure.
                List<String> rateSaleList = new ArrayList<>();
                rateSaleList.add(getString(R.string.amount_p, NumberFormatUtils.formatPercent(item.cost)));
                String saleProfitTextRate = TextUtils.join("/", rateSaleList);
                SpannableString orderDetailSaleProfitText = OrderDisplayHelper.buildHighlightedSpannable(this,
                        getString(R.string.st_gid_item_sale_profit_summary, saleProfitTextRate),
                        saleProfitTextRate, R.color.text_66788C);
                item.profitSpan = orderDetailSaleProfitText;

                // The profit line is coloured by the sign of profit: color_cdcb83 for zero or
                // more, color_f44e09 for a loss.
                List<String> rateProfitList = new ArrayList<>();
                rateProfitList.add(getString(R.string.amount_p, NumberFormatUtils.formatPercent(item.amount)));
                rateProfitList.add(item.weight + "%");
                String profitRateText = TextUtils.join("/", rateProfitList);
                SpannableString orderDetailProfitRateText = OrderDisplayHelper.buildHighlightedSpannable(this,
                        getString(R.string.st_gid_item_profit_rate_summary, profitRateText),
                        profitRateText, item.amount >= 0 ? R.color.color_cdcb83 : R.color.color_f44e09);
                item.rateSpan = orderDetailProfitRateText;
            }
            // One row per gid that resolved to a GoodsItem, in map order until sorted in the
            // result handler.
            return temp;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(newProfitItems -> {
            dismissLoadingDialog();

            // The field is replaced before sorting in place, so profitItems and goodsAdapter share
            // one sorted list.
            profitItems = newProfitItems;
            profitItems.sort(new GidGrossProfitStaItem.GidProfitTimeComparator());
            goodsAdapter.setItems(profitItems);

        }, error -> {
            // On failure the rows already in the adapter stay as they were and the error message
            // is shown.
            dismissLoadingDialog();
            ToastUtils.show(error.getMessage());
        }));
    }

    /**
     * Must run before bindOrderData, because initDetailViews, called at the end, assigns the
     * header TextViews that bindOrderData writes.
     */
    private void initGoodsList() {
        goodsRecyclerView = findViewById(R.id.recycler_view);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new MultiTypeAdapter();

        // Inflated against the list with attachToRoot false, so it gets the list's layout params
        // but enters the list only as the adapter's header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.sales_order_detail_header, goodsRecyclerView, false);
        goodsAdapter.addHeaderView(headerView);
        goodsAdapter.register(GidGrossProfitStaItem.class, new GidGrossProfitSimpleDelegate(null));
        goodsRecyclerView.setAdapter(goodsAdapter);
        initDetailViews(headerView);
    }

    private void initHeaderViews() {
        headerLayout = findViewById(R.id.tvVersionTips);
        titleText = findViewById(R.id.tvTitle);
        initGoodsList();
    }

    /**
     * Reloads the order by id and maps it to the print unit for its pid within the same async
     * chain, so the lookup stays off the result handler.
     */
    private void loadOrderRecord() {
        addDisposable(DaoHelper.getInstance().fetchOrderRecord(orderRecord.getOrderId()).map(record -> {
            String pidName = UnitUtils.getPrintUnit(memberCard, record.getPid());
            return new LocalPair(pidName, record);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(pair -> {
            // Both values are set before bindOrderData so that loadProfitData sees the new record
            // and pidName.
            pidName = (String) pair.first;
            orderRecord = (OrderRecord) pair.second;
            bindOrderData();
        }, error -> {
            // On failure the header is still bound, using the record the page param carried and
            // whatever pidName already held.
            ToastUtils.showError(this, error);
            bindOrderData();
        }));
    }

    /**
     * Fills the header views from orderRecord and pageParam.orderInfo, then starts loadProfitData;
     * initDetailViews must already have run.
     */
    private void bindOrderData() {
        //订单状态
        statusText.setText(R.string.status_text_text_0e73);
        // Amounts come from ItemSend entries matched by name; a name outside these four is
        // ignored, and a repeated name keeps its last price.
        if (orderRecord.getItemSend() != null) {
            for (ItemSend itemSend : orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(itemSend.name)) {
                    receivables = itemSend.price;
                } else if (ItemSend.received.equals(itemSend.name)) {
                    received = itemSend.price;
                } else if (ItemSend.debt.equals(itemSend.name)) {
                    debt = itemSend.price;
                } else if (ItemSend.tboxAmount.equals(itemSend.name)) {
                    tboxAmount = itemSend.price;
                }
            }
        }

        // Two decimals at most, with grouping, rounding toward negative infinity: 12345.678
        // becomes "12,345.67" and 15.0 becomes "15".
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        //按订单类型处理相关信息
        ArrayList<IconAndTextLabel> labels = new ArrayList<>();
        // Sort orders get a valid or invalid label from orderStatus plus a coupon label; other
        // orders get valid or invalid from orderType, a discount label and at most one payment
        // label.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()) {
                labels.add(new IconAndTextLabel(R.drawable.shape_g_round_2dp_translucent4_bg, getString(R.string.valid)));
            } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue()) {
                labels.add(new IconAndTextLabel(R.drawable.shape_r_round_2dp_translucent8_bg, getString(R.string.invalid)));
            }

            if (orderRecord.wxCouponUse) {
                labels.add(new IconAndTextLabel(R.drawable.shape_g_round_2dp_translucent4_bg, getString(R.string.vip_use)));
            }
        } else {
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
                labels.add(new IconAndTextLabel(R.drawable.shape_r_round_2dp_translucent8_bg, getString(R.string.invalid)));
            } else {
                labels.add(new IconAndTextLabel(R.drawable.shape_g_round_2dp_translucent4_bg, getString(R.string.valid)));
            }

            labels.add(new IconAndTextLabel(R.drawable.shape_g_round_2dp_translucent4_bg, getString(R.string.discount)));

            // Fully received is checked first. Part received applies only to receivable mode
            // orders still unpaid with 0 < |received| < |receivables|, so 4000 of 10000 qualifies.
            // Any other unpaid order gets the unpaid label.
            if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                labels.add(new IconAndTextLabel(R.drawable.shape_g_round_2dp_translucent4_bg, getString(R.string.received_payment)));
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() &&
                    orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() &&
                    Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                labels.add(new IconAndTextLabel(R.drawable.shape_r_round_2dp_translucent8_bg, getString(R.string.part_received)));
            } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                labels.add(new IconAndTextLabel(R.drawable.shape_r_round_2dp_translucent8_bg, getString(R.string.unreceived_payment)));
            }
        }

        //商品数
        int skuCount = 0;
        List<Number> skuIds = new ArrayList<>();
        int goodsTotalCount = 0;
        // The SKU count is the number of distinct gids and the line count is the list size, so
        // gids 1, 2, 1 give 2 SKUs and 3 lines; sort orders count their sorted list, others their
        // item notes.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            List<GoodsSort> sorted = orderRecord.getSortedList();
            if (sorted != null) {
                for (GoodsSort sort : sorted) {
                    if (!skuIds.contains(sort.getGid())) {
                        skuIds.add(sort.getGid());
                    }
                }
            }
            if (sorted != null) {
                goodsTotalCount = sorted.size();
            }
        } else {
            List<ItemNote> itemNotes = orderRecord.getItemNote();
            if (itemNotes != null) {
                for (ItemNote itemNote : itemNotes) {
                    if (!skuIds.contains(itemNote.getGid())) {
                        skuIds.add(itemNote.getGid());
                    }
                }
            }
            if (itemNotes != null) {
                goodsTotalCount = itemNotes.size();
            }
        }
        skuCount = skuIds.size();
        if (!TextUtils.isEmpty(orderRecord.getNote())) {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(orderRecord.getNote());
        } else {
            noteText.setVisibility(View.GONE);
        }

        // time1 feeds the delivery date line and defaults to 0 when absent; the today and tomorrow
        // label below checks time2 instead.
        long delivery = 0;
        if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time1 != null) {
            delivery = orderRecord.getDeliveryTimeX().time1;
        }

        String receivableAmount = getString(R.string.amount_p, decimalFormat.format(receivables / 100.d));
        String receivedAmount = getString(R.string.amount_p, decimalFormat.format(received / 100.d));
        String debtAmount = getString(R.string.amount_p, decimalFormat.format(debt / 100.d));

        // The customer's gzh_appid is used as the title when present, else the order number.
        String title;
        if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
            title = orderRecord.getCustomerInfoX().gzh_appid;
        } else {
            title = orderRecord.getOrderNo();
        }
        orderNoText.setText(title);
        if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().sub_appid)) {
            subAppIdText.setVisibility(View.VISIBLE);
            subAppIdText.setText(orderRecord.getCustomerInfoX().sub_appid);
        } else {
            subAppIdText.setVisibility(View.GONE);
        }
        //支付时间直接使用完成时间
        finishTimeText.setText(getString(R.string.pay_at, DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), orderRecord.finishTime)));

        String deliveryDate = null;
        // The today and tomorrow labels differ only in colour, and both spans cover the whole word
        // in bold at 16dp; any other delivery day clears the text.
        if (orderRecord.getDeliveryTimeX() != null && DateUtils.inToday(orderRecord.getDeliveryTimeX().time2)) {
            deliveryDate = getString(R.string.today);
            SpannableStringBuilder spannable = new SpannableStringBuilder(deliveryDate);
            Context context = this;
            // 设置字颜色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_cdcb83));
            // 设置字体
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

            // 设置字体大小
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 16.0F));

            // 设置字体的指定位置
            // setSpan(要改变的对象字符或文字, 起始位置, 结束位置, 指定样式)
            spannable.setSpan(foregroundColorSpan, 0, deliveryDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // 第二个参数起始位置0 第三个参数终点位置
            spannable.setSpan(styleSpan, 0, deliveryDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(absoluteSizeSpan, 0, deliveryDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            deliveryTimeText.setText(spannable);
        } else if (orderRecord.getDeliveryTimeX() != null && DateUtils.inTomorrow(orderRecord.getDeliveryTimeX().time2)) {
            deliveryDate = getString(R.string.tomorrow);
            SpannableStringBuilder spannable = new SpannableStringBuilder(deliveryDate);

            Context context = this;
            // 设置字颜色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
            // 设置字体
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

            // 设置字体大小
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 16.0F));

            // 设置字体的指定位置
            // setSpan(要改变的对象字符或文字, 起始位置, 结束位置, 指定样式)
            spannable.setSpan(foregroundColorSpan, 0, deliveryDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // 第二个参数起始位置0 第三个参数终点位置
            spannable.setSpan(styleSpan, 0, deliveryDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(absoluteSizeSpan, 0, deliveryDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            deliveryTimeText.setText(spannable);
        } else {
            deliveryTimeText.setText(null);
        }

        labelAdapter.setItems(labels);

        nameText.setText(orderRecord.name);

        // The resource takes the SKU count first, then the line count.
        goodsCountText.setText(getString(R.string.x_skus_y_orders, skuCount, goodsTotalCount));
        // Sort orders show no receivable amount.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            receivableText.setText(null);
        } else {
            String receivableFmt = getString(R.string.receivable_x, receivableAmount);
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                receivableFmt = getString(R.string.receivable_x_at_created, receivableAmount);
            }
            OrderDisplayHelper.setHighlightedText(receivableText, receivableFmt, receivableAmount, true, R.color.text_33);
        }
        OrderDisplayHelper.setHighlightedText(receivedText, getString(R.string.received_x, receivedAmount), receivedAmount, true, R.color.text_33);
        OrderDisplayHelper.setHighlightedText(debtText, getString(R.string.arrears_x, debtAmount), debtAmount, true, R.color.text_33);
        // Order-level profit and rate come precomputed from the page param, not from the rows that
        // loadProfitData builds.
        SimpleOrderInfo simpleOrderInfo = pageParam.orderInfo;
        int orderProfitAmount = simpleOrderInfo.grossProfit;
        int orderProfitRate = simpleOrderInfo.grossProfitRate;
        //订单利润
        String gPrefix = orderProfitAmount >= 0 ? "+" : "";
        String grossProfit = getString(R.string.gross_profit_x, gPrefix + decimalFormat.format(orderProfitAmount / 100.d));
        SpannableString gProfitSpannable = new SpannableString(grossProfit);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, orderProfitAmount >= 0 ? R.color.color_cdcb83 : R.color.color_f44e09));
        int endIndex = grossProfit.indexOf(gPrefix + decimalFormat.format(orderProfitAmount / 100.d)) + (gPrefix + decimalFormat.format(orderProfitAmount / 100.d)).length();
        gProfitSpannable.setSpan(foregroundColorSpan, grossProfit.indexOf(gPrefix + decimalFormat.format(orderProfitAmount / 100.d)), endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        grossProfitText.setText(gProfitSpannable);
        //利润率
        String rPrefix = orderProfitRate >= 0 ? "+" : "";
        String profitRate = getString(R.string.profit_rate, rPrefix + orderProfitRate + "%");
        SpannableString rProfitSpannable = new SpannableString(profitRate);
        ForegroundColorSpan foregroundColorRate = new ForegroundColorSpan(ContextCompat.getColor(this, orderProfitAmount >= 0 ? R.color.color_cdcb83 : R.color.color_f44e09));
        int endIndexRate = profitRate.indexOf(rPrefix + orderProfitRate) + (rPrefix + orderProfitRate).length();
        rProfitSpannable.setSpan(foregroundColorRate, profitRate.indexOf(rPrefix + orderProfitRate), endIndexRate, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        grossProfitRateText.setText(rProfitSpannable);

        deliveryDateText.setText(getString(R.string.x_delivery, DateUtils.format("yyyy-MM-dd", delivery)));
        deliveryDateText.setVisibility(View.VISIBLE);
        debtText.setVisibility(View.VISIBLE);
        receivedText.setVisibility(View.VISIBLE);
        // The listed business modes show the special panel; any other mode shows the standard one.
        if (memberCard.isPoultrySortMode() ||
                memberCard.isStoreMode() ||
                memberCard.isAquaticProductDistributionMode() || memberCard.isSupplyHkMode() ||
                memberCard.isPorkWholesaleDistributionMode()
        ) {
            specialModeView.setVisibility(View.VISIBLE);
            standardModeView.setVisibility(View.GONE);
        } else {
            specialModeView.setVisibility(View.GONE);
            standardModeView.setVisibility(View.VISIBLE);
        }

        // Runs last so the profit rows use the pidName and orderRecord settled by loadOrderRecord.
        loadProfitData();
    }

    /**
     * The param travels through LocalIntent under key_page_param, the same key onCreate reads
     * back.
     */
    public static void start(Activity activity, GrossProfitOrderParam pageParam) {
        LocalIntent intent = new LocalIntent(activity, GrossProfitSalesOrderDetailActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivity(intent);
    }

    /**
     * Looks up the widgets inside the inflated list header; the fields it sets are the ones
     * bindOrderData writes to.
     */
    private void initDetailViews(View view) {
        orderNoText = view.findViewById(R.id.tvOrderNo);
        subAppIdText = view.findViewById(R.id.tv_sub_appid);
        finishTimeText = view.findViewById(R.id.tv_finish_time);
        nameText = view.findViewById(R.id.tvContactName);
        View contactLayout = view.findViewById(R.id.layoutContact);
        deliveryTimeText = view.findViewById(R.id.tvDeliveryTime);
        goodsCountText = view.findViewById(R.id.tvGoodsCount);
        leftIcon = view.findViewById(R.id.ivLeftIcon);
        rightIcon = view.findViewById(R.id.ivGoRight);
        noteText = view.findViewById(R.id.tvOrderRemark);
        receivableText = view.findViewById(R.id.tvReceivable);
        standardModeView = view.findViewById(R.id.llStandardMode);
        specialModeView = view.findViewById(R.id.llSpecialMode);
        grossProfitText = view.findViewById(R.id.tvGrossProfit);
        grossProfitRateText = view.findViewById(R.id.tvProfitRate);
        receivedText = view.findViewById(R.id.tvReceived);
        debtText = view.findViewById(R.id.tvDebt);
        deliveryDateText = view.findViewById(R.id.tvDeliverOn);

        contactLayout.setOnClickListener(this);
        specialModeView.setOnClickListener(this);

        statusText = view.findViewById(R.id.tvOrderStatus);
        labelList = view.findViewById(R.id.rvLabel);
        labelList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        labelList.setAdapter(labelAdapter);

        // Both arrow icons stay hidden on this screen.
        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);

        initNoteList(view);
    }

    /**
     * The decoration is added only when the list has none, so running this again on the same list
     * would not stack spacing.
     */
    private void initNoteList(View view) {
        RecyclerView noteList = view.findViewById(R.id.rvOrderRemark);
        noteList.setVisibility(View.VISIBLE);
        noteList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        if (noteList.getItemDecorationCount() == 0) {
            noteList.addItemDecoration(new com.lorvinix.library.flowlayout.FlowItemDecoration(DensityUtils.dpToPx(this, 18.0F), DensityUtils.dpToPx(this, 18.0F), DensityUtils.dpToPx(this, 2.0F), 0, Integer.valueOf(DensityUtils.dpToPx(this, 10.0F)), Integer.valueOf(DensityUtils.dpToPx(this, 10.0F))));
        }
        noteAdapter = new MultiTypeAdapter();
        noteAdapter.register(String.class, new TextItemDelegate());
        noteList.setAdapter(noteAdapter);
    }

    /**
     * The param is checked before setContentView, so a missing param ends here with no layout.
     * Views are built before loadOrderRecord because its callbacks write to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //从意图中获取参数
        LocalIntent intent = new LocalIntent(getIntent());
        // The member card is read first because bindOrderData picks the panel by its mode and the
        // reload passes it to the unit lookup.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        pageParam = (GrossProfitOrderParam) intent.getLocal("key_page_param");
        //检查传递过来的页面参数
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        orderRecord = pageParam.orderRecord;
        // Read from the cache with the order-goods kind description as its argument.
        sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());

        //初始化界面(数据正确才初始化界面)
        setContentView(R.layout.st_gaid_activity_summary_detail);
        //头部
        initHeaderViews();
        initPlaceholder();
        //重新加载订单
        loadOrderRecord();
    }

    /**
     * Back closes the screen. The contact row opens the stored consumption detail for the order's
     * pid, but users in the billing role are not taken anywhere. A pid with no stored detail shows
     * a toast instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvBack) {
            finish();
        } else if (id == R.id.layoutContact) {
            ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid());
            if (consumptionDetail != null) {
                //是开单人
                if (PlatformPreference.INSTANCE.isBillingRole()) {
                    return;
                }

                CardInfoDetailActivity.start(this, consumptionDetail);
            } else {
                ToastUtils.show("开单人信息异常");
            }
        }
    }

    private void initPlaceholder() {
    }
}
