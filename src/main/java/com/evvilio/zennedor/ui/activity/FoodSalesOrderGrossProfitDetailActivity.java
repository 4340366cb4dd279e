/*
 * Shows one sales order's gross-profit detail: order facts, settlement amounts, status labels and
 * a per-goods breakdown of selling price against cost lines. start() passes an OrderDetailParam
 * through a LocalIntent. onCreate builds the views, then loadOrderDetail refreshes the OrderRecord
 * through DaoHelper and hands it to bindOrderData, which fills the header and calls
 * loadGrossProfitItems. That method builds FoodSalesItem rows inside an Rx source, and sortGoods
 * orders them by the cached sort type before they reach goodsAdapter. Most header views live in
 * the goods list's header row, not the activity layout, and all money values are integer cents
 * shown divided by 100.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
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
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.FlowItemDecoration;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.FoodSalesItem;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.ui.adapter.FoodSalesAdapter;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.TextItemDelegate;
import com.evvilio.common.order.OrderDetailParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.ui.dialog.ListPickerDialog;
import app.util.DensityUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.callback.IndexedPredicate;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FoodSalesOrderGrossProfitDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set from the intent in onCreate; its order is the record to reload, and its info supplies
     * the overall gross profit, the rate and the per-goods unit price map used for cost expansion.
     */
    private OrderDetailParam pageParam;

    private View headerView;
    private TextView titleTextView;
    private TextView orderNameTextView;
    private TextView deliveryDayTextView;
    private TextView goodsCountTextView;
    private TextView noteTextView;
    private TextView amountTextView;
    private TextView sourceTextView;
    private TextView subAppIdTextView;
    private TextView finishTimeTextView;
    private TextView grossProfitTextView;
    private TextView grossProfitRateTextView;
    private TextView receivedTextView;
    private TextView debtTextView;
    private TextView deliveryDateTextView;
    private TextView statusTextView;
    private View salesContentView;
    private View specialModeView;
    private RecyclerView goodsRecyclerView;

    private MultiTypeAdapter goodsAdapter;
    /**
     * Rows built by loadGrossProfitItems; null until that load succeeds. Kind sorting replaces the
     * list with a sorted copy, while Order sorting sorts it in place.
     */
    private ArrayList<FoodSalesItem> foodSalesItems;

    private ImageView filterIconView;
    private ImageView sortIconView;

    private OrderRecord orderRecord;
    private RecyclerView labelRecyclerView;
    private MultiTypeAdapter labelAdapter;
    /**
     * Holds one of the SortType.OrderGoods descriptions; it is read from CachePreference in
     * onCreate and written back whenever the user picks a new sort.
     */
    private String sortType;

    private SubShopInfo subShopInfo;

    private ActivityBrief memberCard;

    private MultiTypeAdapter tagAdapter;

    /**
     * Settlement amounts in cents, filled in bindOrderData from the order's ItemSend entries by
     * matching name; each stays 0 when no entry with its name is present.
     */
    private int receivables = 0;
    private int received = 0;
    private int debt = 0;
    private int tboxAmount = 0;

    /**
     * The "key_page_param" key must match the key onCreate reads, or the page shows the null-param
     * error.
     */
    public static void start(Activity activity, OrderDetailParam param) {
        LocalIntent intent = new LocalIntent(activity, FoodSalesOrderGrossProfitDetailActivity.class);
        intent.putLocal("key_page_param", param);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps the incoming intent so the locally stored param can be read back.
        LocalIntent intent = new LocalIntent(getIntent());

        // Read before the param check; memberCard later decides whether bindOrderData shows the
        // special-mode view, and subShopInfo's mch_id drives the kind sort.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        this.pageParam = (OrderDetailParam) intent.getLocal("key_page_param");
        // Without a param the method returns before setting a layout or loading anything, so every
        // view field stays null.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        orderRecord = pageParam.order;
        // Falls back to the Kind sort description when nothing has been cached yet.
        sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());

        // The layout must be set before initHeaderViews, because every findViewById call below
        // depends on it.
        setContentView(R.layout.activity_sales_order_gross_profit_detail);

        initHeaderViews();

        prepareLayout();

        // Loading starts last, because its callbacks write into the views created above.
        loadOrderDetail();
    }

    private void prepareLayout() {

    }

    /**
     * Only the page header and title come from the activity layout; initGoodsList then creates the
     * list and the header row that holds the remaining views.
     */
    private void initHeaderViews() {
        headerView = findViewById(R.id.header);
        titleTextView = findViewById(R.id.title);

        initGoodsList();
    }

    /**
     * Every lookup goes through head, the inflated list header, so these views exist only after
     * initGoodsList has inflated it. Clicks on the filter container and on the special-mode view
     * both go to onClick.
     */
    private void initSubViews(View head) {
        orderNameTextView = head.findViewById(R.id.customer_name);
        sourceTextView = head.findViewById(R.id.source);
        subAppIdTextView = head.findViewById(R.id.subAppid);
        finishTimeTextView = head.findViewById(R.id.finish_time);
        View filterIconContainer = head.findViewById(R.id.filter_icon_layout);
        deliveryDayTextView = head.findViewById(R.id.delivery_day);
        goodsCountTextView = head.findViewById(R.id.goods_count);
        filterIconView = head.findViewById(R.id.icon_filter);
        sortIconView = head.findViewById(R.id.icon_sort);
        noteTextView = head.findViewById(R.id.note);
        amountTextView = head.findViewById(R.id.amount);
        receivedTextView = head.findViewById(R.id.received_text);
        grossProfitTextView = head.findViewById(R.id.gross_profit_text);
        grossProfitRateTextView = head.findViewById(R.id.gross_profit_text_rate);
        debtTextView = head.findViewById(R.id.debt);
        salesContentView = head.findViewById(R.id.sales_container_view);
        specialModeView = head.findViewById(R.id.special_type_view);
        deliveryDateTextView = head.findViewById(R.id.delivery_time);

        filterIconContainer.setOnClickListener(this);
        specialModeView.setOnClickListener(this);

        statusTextView = head.findViewById(R.id.status_text);
        labelRecyclerView = head.findViewById(R.id.label_list);
        labelRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        labelRecyclerView.setAdapter(labelAdapter);

        // Both icons start hidden, so the sort dialog that onClick opens for icon_sort is not
        // reachable from here.
        filterIconView.setVisibility(View.GONE);
        sortIconView.setVisibility(View.GONE);

        initLabelList(head);
    }

    /**
     * Sets up the vertical tag list with flow-style spacing and a String-only adapter; no items
     * are given to it in this class.
     */
    private void initLabelList(View root) {
        RecyclerView tagRecyclerView = root.findViewById(R.id.tag_recycler);
        tagRecyclerView.setVisibility(View.VISIBLE);
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The decoration is added only when none is present, so repeated setup does not stack the
        // spacing.
        if (tagRecyclerView.getItemDecorationCount() == 0) {
            tagRecyclerView.addItemDecoration(new FlowItemDecoration(DensityUtils.dpToPx(this, 18.0F),
                    DensityUtils.dpToPx(this, 18.0F), DensityUtils.dpToPx(this, 2.0F), 0,
                    DensityUtils.dpToPx(this, 10.0F), DensityUtils.dpToPx(this, 10.0F)));
        }

        tagAdapter = new MultiTypeAdapter();
        tagAdapter.register(String.class, new TextItemDelegate());
        tagRecyclerView.setAdapter(tagAdapter);
    }

    /**
     * Builds the goods list, puts the order header in as its header row, and binds the header's
     * subviews.
     */
    private void initGoodsList() {
        goodsRecyclerView = findViewById(R.id.recycler);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        goodsAdapter = new MultiTypeAdapter();

        // Inflated against the RecyclerView for layout params but not attached, since the
        // adapter's header mechanism places it.
        View headLayout = LayoutInflater.from(this).inflate(R.layout.recycler_item_order_goods_head, goodsRecyclerView, false);
        goodsAdapter.addHeaderView(headLayout);

        // Item clicks from FoodSalesAdapter go to the same onClick as the header views.
        goodsAdapter.register(FoodSalesItem.class, new FoodSalesAdapter(this::onClick));
        goodsRecyclerView.setAdapter(goodsAdapter);

        // Runs only after inflation, because initSubViews looks up all of its views inside
        // headLayout.
        initSubViews(headLayout);
    }

    /**
     * Reloads the order by id so the page shows current data, then binds it whether or not the
     * reload succeeded.
     */
    private void loadOrderDetail() {
        addDisposable(DaoHelper.getInstance()
                .fetchOrderRecord(orderRecord.getOrderId())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(orderRecord -> {
                    // Replaces the record from the param with the freshly fetched one before
                    // binding.
                    this.orderRecord = orderRecord;
                    bindOrderData();
                }, error -> {
                    // On failure the error is shown and the record from the param is still bound,
                    // so the page is not left empty.
                    ToastUtils.showError(this, error);
                    bindOrderData();
                }));
    }

    /**
     * Fills every header view from orderRecord and pageParam.info, then starts the per-goods load;
     * it needs initSubViews to have run and orderRecord to be non-null.
     */
    private void bindOrderData() {
        statusTextView.setText(R.string.gross_profit);
        if (orderRecord.getItemSend() != null) {
            for (ItemSend itemSend : orderRecord.getItemSend()) {
                // Entries are matched by name against the ItemSend constants; for example, an
                // entry named like ItemSend.debt with price 2500 sets debt to 2500 cents.
                if (ItemSend.receivables.equals(itemSend.name))
                    receivables = itemSend.price;
                else if (ItemSend.received.equals(itemSend.name))
                    received = itemSend.price;
                else if (ItemSend.debt.equals(itemSend.name))
                    debt = itemSend.price;
                else if (ItemSend.tboxAmount.equals(itemSend.name))
                    tboxAmount = itemSend.price;
            }
        }

        // FLOOR rounding with at most two decimals; 123450 cents becomes 1234.5 and prints as
        // "1,234.5", and 12.345 would print as "12.34".
        final DecimalFormat moneyFormat = new DecimalFormat("#,###.##");
        moneyFormat.setRoundingMode(RoundingMode.FLOOR);

        ArrayList<IconAndTextLabel> labels = new ArrayList<>();
        // Sort orders get a label only for the TakeEffect or Invalid status, plus one for WeChat
        // coupon use. Other orders get an effect label chosen by orderType, the orderType_new
        // label, and one payment-state label.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()) {
                labels.add(new IconAndTextLabel(R.drawable.selector_label_green, getString(R.string.takeEffect)));
            } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue()) {
                labels.add(new IconAndTextLabel(R.drawable.selector_label_grey, getString(R.string.invalid)));
            }

            if (orderRecord.wxCouponUse) {
                labels.add(new IconAndTextLabel(R.drawable.selector_label_green, getString(R.string.use_wechat_yetbites)));
            }
        } else {
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
                labels.add(new IconAndTextLabel(R.drawable.selector_label_grey, getString(R.string.invalid)));
            } else {
                labels.add(new IconAndTextLabel(R.drawable.selector_label_green, getString(R.string.takeEffect)));
            }

            labels.add(new IconAndTextLabel(R.drawable.selector_label_green, getString(R.string.orderType_new)));

            // Payment states are checked in order: fully received, then partly received on a
            // receivable-mode order (for example receivables 10000 and received 4000), then
            // unpaid. An unpaid order with received 0 gets waitCollect.
            if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                labels.add(new IconAndTextLabel(R.drawable.selector_label_green, getString(R.string.paid_in_full)));
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() && orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() &&
                    Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                labels.add(new IconAndTextLabel(R.drawable.selector_label_grey, getString(R.string.remains_receivable)));
            } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                labels.add(new IconAndTextLabel(R.drawable.selector_label_grey, getString(R.string.waitCollect)));
            }
        }

        // Counts distinct goods ids and total lines; lines with gids 5, 5 and 7 give gidCount 2
        // and goodsCount 3. Sort orders count their sorted list, while other orders count their
        // item notes.
        List<Integer> noteGidList = new ArrayList<>();
        int goodsCount = 0;
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            List<GoodsSort> sortedList = orderRecord.getSortedList();
            if (sortedList != null) {
                for (GoodsSort item : sortedList) {
                    if (!noteGidList.contains(item.getGid())) {
                        noteGidList.add(item.getGid());
                    }
                }
            }

            goodsCount = sortedList != null ? sortedList.size() : 0;
        } else {
            List<ItemNote> noteList = orderRecord.getItemNote();
            if (noteList != null) {
                for (ItemNote item : noteList) {
                    if (!noteGidList.contains(item.getGid())) {
                        noteGidList.add(item.getGid());
                    }
                }
            }

            goodsCount = noteList != null ? noteList.size() : 0;
        }
        int gidCount = noteGidList.size();

        String orderNote = orderRecord.getNote();
        if (!TextUtils.isEmpty(orderNote)) {
            noteTextView.setVisibility(View.VISIBLE);
            noteTextView.setText(orderNote);
        } else {
            noteTextView.setVisibility(View.GONE);
        }

        // The date line uses time1, or 0 when the delivery time or time1 is missing; the
        // today/tomorrow label below tests time2 instead.
        long deliveryTime = orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time1 != null ? orderRecord.getDeliveryTimeX().time1 : 0L;

        // 结算信息的金额
        String payment = getString(R.string.receivables_00, moneyFormat.format(receivables / 100.0));
        String recvText = getString(R.string.receivables_00, moneyFormat.format(received / 100.0));
        String debtText = getString(R.string.receivables_00, moneyFormat.format(debt / 100.0));

        // The customer's gzh_appid is used as the source text when present, otherwise the order
        // number.
        String orderTitle = (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) ? orderRecord.getCustomerInfoX().gzh_appid : orderRecord.getOrderNo();
        sourceTextView.setText(orderTitle);

        if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().sub_appid)) {
            subAppIdTextView.setVisibility(View.VISIBLE);
            subAppIdTextView.setText(orderRecord.getCustomerInfoX().sub_appid);
        } else {
            subAppIdTextView.setVisibility(View.GONE);
        }

        // The finish time is formatted to minutes with a fixed China locale pattern and placed
        // into the finish_order_time string.
        String finishTime = DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), orderRecord.finishTime);
        finishTimeTextView.setText(getString(R.string.finish_order_time, finishTime));

        // A delivery on today's date shows a bold 16dp label in the brand color, tomorrow shows
        // the same style in orange, and any other day or a missing delivery time clears the label.
        if (orderRecord.getDeliveryTimeX() != null && DateUtils.inToday(orderRecord.getDeliveryTimeX().time2)) {
            String dayText = getString(R.string.today_jx);
            SpannableStringBuilder style = new SpannableStringBuilder(dayText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.brand_color));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0F));
            style.setSpan(foregroundColorSpan, 0, dayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(styleSpan, 0, dayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(sizeSpan, 0, dayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryDayTextView.setText(style);
        } else if (orderRecord.getDeliveryTimeX() != null && DateUtils.inTomorrow(orderRecord.getDeliveryTimeX().time2)) {
            String dayText = getString(R.string.tomorrow_jx);
            SpannableStringBuilder style = new SpannableStringBuilder(dayText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange_ff6d33));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16.0F));
            style.setSpan(foregroundColorSpan, 0, dayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(styleSpan, 0, dayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(sizeSpan, 0, dayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            deliveryDayTextView.setText(style);
        } else {
            deliveryDayTextView.setText(null);
        }
        // Replaces the horizontal label list with the labels chosen above.
        labelAdapter.setItems(labels);

        orderNameTextView.setText(orderRecord.name);
        // The string receives the distinct-goods count first and the line count second.
        goodsCountTextView.setText(getString(R.string.sale_goods_product_count, gidCount, goodsCount));

        // Only orders that are not sort orders show the receivable amount; for sort orders the
        // amount text is cleared.
        if (orderRecord.orderType != CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            String paymentText = getString(R.string.amount_receivables, payment);
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                paymentText = getString(R.string.amount_receivables_00, payment);
            }
            OrderDisplayHelper.setHighlightedText(amountTextView, paymentText, payment, true, R.color.primary_color);
        } else {
            amountTextView.setText(null);
        }

        // Received and debt amounts are shown for every order type, with the amount part
        // highlighted.
        OrderDisplayHelper.setHighlightedText(receivedTextView, getString(R.string.paid_in_total_00, recvText), recvText, true, R.color.primary_color);

        OrderDisplayHelper.setHighlightedText(debtTextView, getString(R.string.debt, debtText), debtText, true, R.color.primary_color);

        // Order-level gross profit and rate come from the page param, not from the per-goods
        // calculation below.
        int grossProfitValue = pageParam.info.grossProfit;
        int grossProfitRate = pageParam.info.grossProfitRate;

        // Non-negative values get an explicit plus sign; 2550 cents gives "+25.5" in the brand
        // color, while -300 gives "-3" in red.
        String moneyExpendText = (grossProfitValue >= 0 ? "+" : "") + moneyFormat.format(grossProfitValue / 100.0);
        String moneyExpendTextHintTemplate = getString(R.string.moneys, moneyExpendText);
        SpannableString moneyExpendTextStyle = new SpannableString(moneyExpendTextHintTemplate);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(ContextCompat.getColor(this, grossProfitValue >= 0 ? R.color.brand_color : R.color.red_f55c53));
        // The color span covers exactly the first occurrence of the signed amount inside the
        // formatted string.
        int index = moneyExpendTextHintTemplate.indexOf(moneyExpendText) + moneyExpendText.length();
        moneyExpendTextStyle.setSpan(greenSpan, moneyExpendTextHintTemplate.indexOf(moneyExpendText), index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        grossProfitTextView.setText(moneyExpendTextStyle);

        // The rate is shown as a whole percent, for example "+18%". The span covers the signed
        // number, and its color follows the sign test on the gross profit amount, as above.
        moneyExpendText = (grossProfitRate >= 0 ? "+" : "") + grossProfitRate;
        moneyExpendTextHintTemplate = getString(R.string.gross_profit_rate_text, moneyExpendText + "%");
        moneyExpendTextStyle = new SpannableString(moneyExpendTextHintTemplate);
        greenSpan = new ForegroundColorSpan(ContextCompat.getColor(this, grossProfitValue >= 0 ? R.color.brand_color : R.color.red_f55c53));
        index = moneyExpendTextHintTemplate.indexOf(moneyExpendText) + moneyExpendText.length();
        moneyExpendTextStyle.setSpan(greenSpan, moneyExpendTextHintTemplate.indexOf(moneyExpendText), index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        grossProfitRateTextView.setText(moneyExpendTextStyle);

        // A missing delivery time was turned into 0 above, so the date is then formatted from
        // epoch 0.
        deliveryDateTextView.setText(getString(R.string.predict_jx_time, DateUtils.format("yyyy-MM-dd", deliveryTime)));
        deliveryDateTextView.setVisibility(View.VISIBLE);

        debtTextView.setVisibility(View.VISIBLE);
        receivedTextView.setVisibility(View.VISIBLE);

        // Any of the four member-card modes swaps the sales amounts block for the special-mode
        // view; otherwise the sales block shows.
        if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode() || memberCard.isPorkWholesaleDistributionMode()) {
            specialModeView.setVisibility(View.VISIBLE);
            salesContentView.setVisibility(View.GONE);
        } else {
            specialModeView.setVisibility(View.GONE);
            salesContentView.setVisibility(View.VISIBLE);
        }

        // The goods breakdown is loaded only after the header is bound, so each reload of the
        // order rebuilds the rows.
        loadGrossProfitItems();
    }

    /**
     * Builds one FoodSalesItem per item note. Each row holds the selling quantity, amount and
     * average price, one line per expanded cost component, and the item's gross profit and rate.
     * The loading dialog is dismissed on both success and error.
     */
    private void loadGrossProfitItems() {
        showLoadingDialog();

        addDisposable(ApiCompose.create(() -> {
            ArrayList<FoodSalesItem> itemList = new ArrayList<>();

            // An empty map stands in when the page info or its price map is absent, so cost
            // expansion always gets a non-null map.
            Map<Integer, Integer> goodsInUnitPriceMap =
                    pageParam.info != null && pageParam.info.goodsInUnitPriceMap != null ?
                            pageParam.info.goodsInUnitPriceMap :
                            new androidx.collection.ArrayMap<>();

            // Rows come only from item notes; an order without them yields an empty list, which is
            // still passed on to sorting.
            List<ItemNote> noteList = orderRecord != null ? orderRecord.getItemNote() : null;
            if (noteList != null) {
                List<Integer> noteGidList = SortOrderUtil.collectNoteGids(noteList);
                List<GoodsItem> noteGoodsItems = DaoHelper.getInstance().getGoodsItemsByMid(noteGidList);

                ArrayMap<Integer, GoodsItem> noteGoodsItemMap = new ArrayMap<>();
                for (GoodsItem goodsItem : noteGoodsItems) {
                    noteGoodsItemMap.put(goodsItem.mid, goodsItem);
                }

                for (ItemNote item : noteList) {
                    // Each note is expanded on its own, so every row's cost lines belong only to
                    // that note.
                    List<ItemNote> expandedNotes = ConsumptionKeyBuilder.expandNotesByStock(Collections.singletonList(item), goodsInUnitPriceMap);

                    List<String> costTextList = new ArrayList<>();
                    // All prices here are in cents.
                    int salesPriceValue = item.getPriceX().intValue();

                    // Average selling price: the sales amount divided by the rounded-down weight,
                    // truncated to an int. For 1000 cents over a weight of 4 it is 250. A zero
                    // sales amount gives 0 without dividing.
                    double unitCostPriceValue = salesPriceValue == 0 ? 0d : (int) MathUtils.divide2(salesPriceValue, OrderDisplayHelper.roundWeightDown(item.getUnit(), item.getNetX()));
                    List<String> tmpList = new ArrayList<>();
                    tmpList.add(OrderDisplayHelper.formatGoodsNumber(item.getUnit(), item.getNetX()) + item.getUnit());
                    tmpList.add(getString(R.string.receivables_00, NumberFormatUtils.formatPercent(salesPriceValue)));
                    tmpList.add(getString(R.string.receivables_00, NumberFormatUtils.formatDecimal(unitCostPriceValue)));
                    costTextList.add(getString(R.string.beautiful_sell_price, TextUtils.join("/", tmpList)));

                    // Fixed heading line placed before the cost component lines.
                    costTextList.add("成本 (商品:数量/金额/均价)");

                    // Each component line reads as name, then quantity with unit, cost amount and
                    // unit price joined by "/".
                    if (expandedNotes != null) {
                        for (ItemNote itemNote : expandedNotes) {
                            double costPriceValue = itemNote.getPriceX();
                            double unitPriceValue = itemNote.getUpriceX();

                            tmpList = new ArrayList<>();
                            tmpList.add(OrderDisplayHelper.formatGoodsNumber(itemNote.getUnit(), itemNote.getNetX()) + itemNote.getUnit());
                            tmpList.add(getString(R.string.receivables_00, NumberFormatUtils.formatDecimal(costPriceValue)));
                            tmpList.add(getString(R.string.receivables_00, NumberFormatUtils.formatDecimal(unitPriceValue)));

                            String part1 = TextUtils.join("/", tmpList);

                            costTextList.add(itemNote.getName() + ": " + part1);
                        }
                    }

                    // Gross profit is the sales amount minus the summed component costs; for sales
                    // 1000 and costs 300 and 250 it is 450 cents.
                    int grossProfitValue = salesPriceValue - expandedNotes.stream().mapToInt(itemNote -> itemNote.getPriceX().intValue()).sum();
                    // The rate is the profit share times 100, truncated to an int, so 450 of 1000
                    // gives 45. A zero sales amount gives 0.
                    int grossProfitRate = salesPriceValue == 0 ? 0 : (int) MathUtils.multiply2(MathUtils.divide2((double) grossProfitValue, (double) salesPriceValue), 100.0);

                    String part1 = getString(R.string.receivables_00, NumberFormatUtils.formatPercent(grossProfitValue));
                    String part2 = grossProfitRate + "%";
                    costTextList.add(getString(R.string.gross_profit_info, part1 + "/" + part2));

                    FoodSalesItem foodSalesItem = new FoodSalesItem();
                    foodSalesItem.gid = item.gid;
                    foodSalesItem.mid = item.mid;
                    foodSalesItem.sort = item.getSortX();
                    foodSalesItem.name = item.getName();

                    String valueStr = TextUtils.join("\n", costTextList);
                    // The pattern highlights numbers with an optional sign or currency prefix,
                    // optional decimals and an optional trailing percent, such as "+12.5" or
                    // "45%".
                    foodSalesItem.value = OrderDisplayHelper.buildHighlightedSpannable(this, valueStr, "[-+￥]*\\d+(?:\\.\\d+)?[%]?", R.color.text_highlight);

                    itemList.add(foodSalesItem);
                }
            }

            return itemList;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(foodSalesItems -> {
                    dismissLoadingDialog();
                    // The new rows are stored before sorting, because both sort branches read
                    // foodSalesItems.
                    this.foodSalesItems = foodSalesItems;

                    sortGoods(sortType);
                }, error -> {
                    dismissLoadingDialog();
                    ToastUtils.show(error.getMessage());
                }));
    }

    /**
     * Offers the two sort kinds and marks the current one as selected.
     */
    private void showSortDialog() {
        String title = getString(R.string.sort);
        String tag = ListPickerDialog.TAG;
        ArrayList<BeautiTextItem> items = new ArrayList<>();
        items.add(new BeautiTextItem(SortType.OrderGoods.Kind.getDescribe(),
                SortType.OrderGoods.Kind.getDescribe().equals(sortType)));
        items.add(new BeautiTextItem(SortType.OrderGoods.Order.getDescribe(),
                SortType.OrderGoods.Order.getDescribe().equals(sortType)));
        ListPickerDialog<BeautiTextItem> listPickerDialog = ListPickerDialog.newInstance(title, items, false);
        // The choice is saved to CachePreference so later visits start with it, and the list is
        // sorted again at once.
        listPickerDialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (position, item) -> {
            this.sortType = item.name;
            CachePreference.INSTANCE.setSalesOrderSortType(sortType);
            sortGoods(sortType);
            return true;
        });
        listPickerDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Kind sort runs in the background: it loads the merchant's kind items and the goods records
     * for the rows' distinct gids, sorts a copy with GoodsComparator, and publishes the copy.
     * Order sort uses MidComparator on the current list in place. A value matching neither kind
     * leaves the adapter unchanged.
     */
    private void sortGoods(String sortType) {
        if (sortType.equals(SortType.OrderGoods.Kind.getDescribe())) {
            Long mchId = subShopInfo.mch_id;

            addDisposable(DaoHelper.getInstance()
                    .fetchMchKindItems(mchId)
                    .map(mchPrivateKindItems -> {
                        ArrayList<Integer> midList = new ArrayList<>();
                        // Reads the shared list inside the background map, skipping rows whose gid
                        // is null.
                        ArrayList<FoodSalesItem> tempItemList = foodSalesItems;
                        if (tempItemList != null) {
                            for (FoodSalesItem item : tempItemList) {
                                if (item.gid != null && !midList.contains(item.gid)) {
                                    midList.add(item.gid);
                                }
                            }
                        }
                        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(midList);

                        // Sorting a copy keeps the list the adapter holds untouched until the
                        // result is published below.
                        ArrayList<FoodSalesItem> tempList = new ArrayList<>(foodSalesItems);
                        Collections.sort(tempList, new FoodSalesItem.GoodsComparator(mchPrivateKindItems, goodsItems));
                        return tempList;
                    }).compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(foodSalesItems -> {
                        this.foodSalesItems = foodSalesItems;
                        goodsAdapter.setItems(foodSalesItems);
                    }, error -> {
                        ToastUtils.showError(this, error);
                    }));
        } else if (sortType.equals(SortType.OrderGoods.Order.getDescribe())) {
            // Sorts directly on the calling thread and needs foodSalesItems to be non-null.
            Collections.sort(foodSalesItems, new FoodSalesItem.MidComparator());
            goodsAdapter.setItems(foodSalesItems);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the sort icon and the back button act; clicks from any other id, such as the filter
        // container, special-mode view or list items, do nothing.
        switch (view.getId()) {
            case R.id.icon_sort:
                showSortDialog();
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
