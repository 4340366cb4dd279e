/*
 * Shows a food sales gross profit report for the orders passed in a PageParam3, with each order's
 * sales, cost, gross profit and margin, plus totals, and can export the rows to an Excel file and
 * share it. onCreate reads the parameter and the shop preferences, builds the views, then
 * bindDateText triggers refresh, reload and loadData, in that order. loadData gathers the goods
 * ids from the orders, builds a goods-id to unit-cost map from one of three cost sources picked by
 * the GrossProfitCalcSetting flags, and computes per-order figures on the IO scheduler before the
 * subscriber fills the list and the summary texts. onClick serves both the menu buttons and the
 * list rows, and the export uses the rows kept in salesOrders.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.model.ExcelForm;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GrossProfitCalcSetting;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.SimpleFoodOrderInfo;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.SimpleOrderAdapter;
import com.evvilio.common.order.PageParam3;
import com.evvilio.common.order.OrderDetailParam;
import com.evvilio.common.order.GoodsInPriceParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.DayPeriodTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.util.ParseUtil;
import app.util.WeChatShare;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.config.AppConstants;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 餐饮销售毛利表
 */
public class FoodSalesGrossProfitTableActivity extends BaseActivity implements View.OnClickListener{

    private View maskView;

    private TextView titleView;

    private LinearLayout menuPanel;
    private TextView dateText;

    /**
     * Summary texts reuse the layout's order-statistics ids: orderCount holds sales, goodCount
     * cost, returnCount gross profit and salesCount the margin.
     */
    private TextView salesText, costText, grossProfitText, grossProfitRateText;
    private RecyclerView recyclerView;

    private MultiTypeAdapter adapter;

    private TextView shareButton;
    private TextView goodsInPriceButton;

    // data load
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private PageParam3 pageParam;
    /**
     * Stays null until the first load succeeds; the export button is enabled only while this holds
     * at least one row.
     */
    private List< SimpleFoodOrderInfo > salesOrders = null;
    /**
     * Filled together with salesOrders from the same load result, and handed to the goods-in-price
     * list screen.
     */
    private List< Integer > goodsIds = null; // 当前页中所有商品的id
    /**
     * Copied from the page parameter in onCreate; its flags choose both the cost source and the
     * sales date handling used by loadData.
     */
    private GrossProfitCalcSetting calcSetting;

    private void initViews() {
        maskView = findViewById(R.id.main_view);
        titleView = findViewById(R.id.title);

        menuPanel = findViewById(R.id.menuPanel);
        salesText = findViewById(R.id.orderCount);
        costText = findViewById(R.id.goodCount);
        grossProfitText = findViewById(R.id.returnCount);
        grossProfitRateText = findViewById(R.id.salesCount);

        dateText = findViewById(R.id.dateText);

        // Each entry pairs a label with the view id that onClick switches on, so the id set here
        // is what routes a tap.
        List< TextAndId > popupButtonList = new ArrayList<>();
        popupButtonList.add(new TextAndId(R.string.main_export, R.id.shareButton));
        popupButtonList.add(new TextAndId(R.string.title_in_price_list, R.id.goodsInPriceButton));

        for (TextAndId item : popupButtonList) {
            // Inflated with attachToRoot false so the button can get its text and id before being
            // added to the panel below.
            TextView button = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.layout_square_button, menuPanel, false);
            button.setText(item.text);
            button.setId(item.id);
            int id = item.id;
            if (R.id.shareButton == id) {
                shareButton = button;
            } else if (R.id.goodsInPriceButton == id) {
                goodsInPriceButton = button;
            }
            menuPanel.addView(button);
        }

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(SimpleFoodOrderInfo.class,
            new SimpleOrderAdapter(this::onClick));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageParam = (PageParam3) new LocalIntent(getIntent()).getLocal("key_page_param");
        // A missing parameter ends setup before setContentView, so no view or load is ever
        // started.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        calcSetting = pageParam.setting;

        // 初始化视图并绑定数据
        setContentView(R.layout.layout_simple_order_statics_list);
        initViews();
        // Must follow initViews, since it writes dateText and starts the first load, which touches
        // the buttons and the adapter.
        bindDateText();
    }

    private void loadData() {
        memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        showLoadingDialog();
        // Sets both buttons from the previous result before the new load runs; on the first load
        // both lists are null, so both start disabled.
        shareButton.setEnabled(salesOrders != null && salesOrders.size() > 0);
        goodsInPriceButton.setEnabled(goodsIds != null && goodsIds.size() > 0);
        addDisposable(
            ApiCompose.create(() -> {
                // The list is copied so the later steps never touch pageParam.orders itself; a
                // null list simply yields an empty report.
                List< OrderRecord > orderList = new ArrayList<>(); // 当前页订单记录
                if (pageParam.orders != null) {
                    orderList.addAll(pageParam.orders);
                }
                return orderList;
            }).map(records -> {
                // Goods ids of every item note in the current orders; only these goods get a unit
                // cost below.
                List< Integer > gids =
                        SortOrderUtil.collectNoteGids(ConsumptionKeyBuilder.collectItemNotes(records));

                // 扩展进货时间：向前30天
                DayPeriodTime curPeriod = pageParam.bar.dayPeriodTime;
                // The purchase search window is the report period with its start moved 2592000
                // seconds (30 days) earlier, keeping the same end.
                PeriodTime purchasePeriod = new PeriodTime(
                    curPeriod.getStart() - 2592000L, curPeriod.getEnd());
                Map< Integer, Integer > stockPriceMap = new ArrayMap<>();
                // The three flags are checked in this order, so only the first one set picks the
                // cost source; if none is set the map stays empty.
                if (calcSetting.costDocumentPurchaseOrderCheck) {
                    // 成本：进货单
                    List< OrderRecord > purchaseOrders = queryPurchaseOrders(purchasePeriod, gids);
                    for (OrderRecord record : purchaseOrders) {
                        List< ItemNote > notes = record.getItemNote();
                        if (notes == null) {
                            continue;
                        }
                        for (ItemNote note : notes) {
                            // Records found by goods id may also carry other goods, so notes
                            // outside the report's goods are skipped.
                            if (!gids.contains(note.getGid())) {
                                continue;
                            }
                            // Which price is kept therefore depends on the order the query returns
                            // records in.
                            if (stockPriceMap.containsKey(note.getGid())) { // 只保留第一次
                                continue;
                            }
                            // Unit cost is the note's priceX divided by its net quantity after
                            // OrderDisplayHelper.roundWeightDown; a zero net quantity gives a cost
                            // of 0 instead of a division by zero.
                            int unitAmountX = note.getNetX().intValue() == 0 ?
                                0 : (int) MathUtils.divide2(note.getPriceX().doubleValue(),
                                OrderDisplayHelper.roundWeightDown(note.getUnit(), note.getNetX().intValue()));
                            stockPriceMap.put(note.getGid(), unitAmountX);
                        }
                    }
                } else if (calcSetting.costDocumentGoodsInOrderCheck) {
                    // 成本：到货单
                    List< OrderRecord > goodsInOrders = queryGoodsInOrders(purchasePeriod, gids);
                    for (OrderRecord record : goodsInOrders) {
                        List< ItemNote > notes = record.getItemNote();
                        if (notes == null) {
                            continue;
                        }
                        for (ItemNote note : notes) {
                            // Same filtering and first-match rule as the purchase order branch,
                            // applied to goods-in orders over the same widened period.
                            if (!gids.contains(note.getGid())) {
                                continue;
                            }
                            if (stockPriceMap.containsKey(note.getGid())) { // 只保留第一次
                                continue;
                            }
                            int unitAmountX = note.getNetX().intValue() == 0 ?
                                0 : (int) MathUtils.divide2(note.getPriceX().doubleValue(),
                                OrderDisplayHelper.roundWeightDown(note.getUnit(), note.getNetX().intValue()));
                            stockPriceMap.put(note.getGid(), unitAmountX);
                        }
                    }
                } else if (calcSetting.costDocumentGoodsInPriceCheck) {
                    // 成本：进价
                    List< GoodsItem > goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                    for (GoodsItem m : goodsItemList) {
                        // The in-price is formatted for the goods unit, parsed back to a double
                        // and multiplied by 100 before the int cast, which drops any remaining
                        // fraction.
                        int price = (int) MathUtils.multiply2(
                            ParseUtil.parseDoubleOrZero(OrderDisplayHelper.formatAmount(m.getUnit(), m.getPPriceX().doubleValue())), 100.0
                        );
                        // The first item seen for each mid is kept, as in the other branches.
                        if (!stockPriceMap.containsKey(m.getMid())) {
                            stockPriceMap.put(m.getMid(), price);
                        }
                    }
                }
                // Turns the raw records into display rows; the salesDocumentsOrderDateCheck flag
                // is passed on to decide the date used for each order.
                List< SimpleOrderInfo > orderInfoList = OrderDisplayHelper.buildOrderInfos(this,
                    records, // 当前订单记录
                    null, null, calcSetting.salesDocumentsOrderDateCheck,
                    memberCard, mchId
                );

                List< SimpleFoodOrderInfo > foodOrderInfoList = new ArrayList<>();
                for (SimpleOrderInfo info : orderInfoList) {
                    OrderRecord orderRecord = info.orderRecord;
                    SimpleFoodOrderInfo foodInfo = new SimpleFoodOrderInfo(info);
                    // Cost lines are derived from the order's own item notes priced through
                    // stockPriceMap, and costAmount is their priceX sum.
                    List< ItemNote > costItemNoteList = ConsumptionKeyBuilder.expandNotesByStock(
                        orderRecord.getItemNote(), stockPriceMap);
                    // getPrice is cast to int, so any fraction of the order price is dropped.
                    foodInfo.salesAmount = (int) orderRecord.getPrice();
                    foodInfo.costAmount =
                        costItemNoteList.stream().mapToInt(it -> it.getPriceX().intValue()).sum();
                    foodInfo.grossProfit = foodInfo.salesAmount - foodInfo.costAmount;
                    // Margin is truncated to a whole percent and is 0 for a zero sale; for sales
                    // 2000 and cost 1500, profit is 500, 500 / 2000 = 0.25, times 100 gives 25.
                    foodInfo.grossProfitRate = foodInfo.salesAmount == 0 ? 0 :
                        (int) MathUtils.multiply2(
                            MathUtils.divide2((double) foodInfo.grossProfit, (double) foodInfo.salesAmount), 100.0
                        );
                    foodInfo.costItemNoteList = costItemNoteList;
                    // Every row shares the same map instance rather than its own copy.
                    foodInfo.goodsInUnitPriceMap = stockPriceMap;
                    foodOrderInfoList.add(foodInfo);
                }
                // Goods ids and rows travel together so the subscriber can update both fields and
                // both buttons at once.
                return new LocalPair< >(gids, foodOrderInfoList);
            }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(pair -> {
                salesOrders = pair.second;
                goodsIds = pair.first;
                shareButton.setEnabled(salesOrders != null && salesOrders.size() > 0);
                goodsInPriceButton.setEnabled(goodsIds != null && goodsIds.size() > 0);

                List< SimpleFoodOrderInfo > dataList = pair.second;

                dismissLoadingDialog();
                adapter.setItems(dataList);
                adapter.notifyDataSetChanged();

                // 统计各项数据并显示
                int salesTotal = 0;
                int costTotal = 0;
                for (SimpleFoodOrderInfo info : dataList) {
                    salesTotal += info.salesAmount;
                    costTotal += info.costAmount;
                }
                int grossProfit = salesTotal - costTotal;
                int grossProfitRate;
                if (salesTotal == 0) {
                    grossProfitRate = 0;
                } else {
                    grossProfitRate = (int) MathUtils.multiply2(
                        MathUtils.divide2((double) grossProfit, (double) salesTotal), 100.0);
                }
                salesText.setText(getString(R.string.money_format, NumberFormatUtils.formatMoney(salesTotal)));
                costText.setText(getString(R.string.money_format, NumberFormatUtils.formatMoney(costTotal)));
                String grossProfitString = getString(R.string.money_format, NumberFormatUtils.formatMoney(grossProfit));
                // The pattern picks out the amount, meaning an optional minus, fullwidth yen sign,
                // digits and commas with an optional decimal part, and colours it by the sign of
                // the profit.
                OrderDisplayHelper.highlightMatches(grossProfitText, grossProfitString, "[-\uffe5\\d,]+(?:\\.\\d+)?", true,
                    grossProfit >= 0 ? R.color.profit_color : R.color.loss_color);
                String rateString = grossProfitRate + "%";
                OrderDisplayHelper.highlightMatches(grossProfitRateText, rateString, "[-\uffe5\\d,]+(?:\\.\\d+)?", true,
                    grossProfitRate < 0 ? R.color.loss_color : R.color.profit_color);
            }, error -> {
                // On failure the previous list, totals and button states are left unchanged.
                dismissLoadingDialog();
                ToastUtils.showError(this, error);
            })
        );
    }

    private void bindDateText() {
        // Shows the period label carried by the page parameter, then starts the load.
        dateText.setText(pageParam.bar.dateText);
        refresh();
    }

    private void refresh() {
        reload();
    }

    private List< OrderRecord > queryPurchaseOrders(PeriodTime purchasePeriod, List< Integer > gids) {
        // The conditions come from GrossProfitCalcSetting for the given period; the lookup is also
        // limited to the member's aid, the sub-shop's mch_id and the goods ids.
        List< WhereCondition > conditionList = GrossProfitCalcSetting.getPurchaseOrderCondition(purchasePeriod);

        return DaoHelper.getInstance().findOrderRecordsByGids(memberCard.getAid(),
            subShopInfo.mch_id, gids, conditionList.toArray(new WhereCondition[]{}));
    }

    private List< OrderRecord > queryGoodsInOrders(PeriodTime purchasePeriod, List< Integer > gids) {
        // Same lookup as queryPurchaseOrders, but with the goods-in order conditions.
        List< WhereCondition > conditionList = GrossProfitCalcSetting.getGoodsInOrderCondition(purchasePeriod);

        return DaoHelper.getInstance().findOrderRecordsByGids(memberCard.getAid(),
            subShopInfo.mch_id, gids, conditionList.toArray(new WhereCondition[]{}));
    }

    public void reload() {
        loadData();
    }

    @Override
    public void onClick(View view) {
        // Any tap closes the menu panel first while it is showing, before the tapped id is
        // handled.
        if (menuPanel.getHeight() > 0) {
            toggleViewVisibility(menuPanel);
        }
        switch (view.getId()) {
            case R.id.menuButton: {
                toggleViewVisibility(menuPanel);
                break;
            }
            case R.id.backButton: {
                finish();
                break;
            }

            case R.id.shareButton: {
                // The target directory is created if needed before the export writes into it.
                String dir = AppConstants.APP_ROOT_DIR;
                FileUtils.ensureDirectory(dir);
                shareExcel(this, getString(R.string.food_gross_profit), memberCard,
                    salesOrders, dir, view);
                break;
            }

            case R.id.layout: {
                // goto salesOrderDetail
                SimpleFoodOrderInfo info = (SimpleFoodOrderInfo) view.getTag();
                OrderRecord orderRecord = info.orderRecord;
                FoodSalesOrderGrossProfitDetailActivity.start(this, new OrderDetailParam(orderRecord, info));
                break;
            }


            case R.id.goodsInPriceButton: {
                // Opens the in-price list for the goods ids of the last successful load.
                GrossProfitCalcGoodsInPriceListActivity.start(this,
                    new GoodsInPriceParam(goodsIds));
                break;
            }

            default: break;
        }
    }

    private void shareExcel(Context context,
                            String title,
                            ActivityBrief brief,
                            List< SimpleFoodOrderInfo > dataList, String spath, View view) {
        // The tapped view stays disabled while the file is built and is enabled again on success
        // and on error alike.
        showEmptyMessage(getString(R.string.msg_generate_excel));
        view.setEnabled(false);

        addDisposable(
            ApiCompose.create(() -> {
                // Collects each order's pid once, with duplicates skipped by the contains check; a
                // null list gives no ids and no consumption details.
                List< String > prizeIds = new ArrayList<>();
                if (dataList != null) {
                    for (SimpleFoodOrderInfo simpleOrderInfo : dataList) {
                        if (!prizeIds.contains(simpleOrderInfo.orderRecord.getPid())) {
                            prizeIds.add(simpleOrderInfo.orderRecord.getPid());
                        }
                    }
                }

                // The form is built from the rows plus the consumption details of those pids, and
                // only its row list goes on to the writer.
                ExcelForm formBuilder = ExcelFormBuilder.buildOrderGrossProfitForm(context, title,
                    brief, dataList, DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds), true);
                return formBuilder.getReadExcelListX();
            })

            .flatMap(excelRowM -> {
                // The name carries the report start date as yyyyMMdd and six random digits, so
                // repeated exports on the same day get different files.
                final String filename = String.format("单据毛利表_%s_%s.xlsx",
                    DateUtils.format("yyyyMMdd", pageParam.bar.dayPeriodTime.getStart()),
                    MathUtils.randomNumericString(6));
                File file = new File(spath, filename);
                Uri uri = Uri.fromFile(file);
                try {
                    ExcelWriter.exportToFile(excelRowM, file);
                    return Flowable.just(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Write failures are sent down the stream as an error, so the subscriber's
                    // error branch restores the view and reports them.
                    return Flowable.error(e);
                }
            })
            .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(excelFile -> {
                dismissPauseDialog();
                view.setEnabled(true);
                WeChatShare.shareExcelWithFileName(this, excelFile, "分享" + title);
            }, error -> {
                dismissPauseDialog();
                view.setEnabled(true);
                // IllegalException and EmptyException show only their message; any other error
                // goes to showError and its stack trace is printed.
                if (error instanceof IllegalException || error instanceof EmptyException) {
                    ToastUtils.show(error.getMessage());
                } else {
                    ToastUtils.showError(self(), error);
                    error.printStackTrace();
                }
            })
        );

    }

    /**
     * Stores the parameter under the same key onCreate reads, so both sides must keep
     * "key_page_param" in step.
     */
    public static void start(Activity context, PageParam3 pageParam) {
        LocalIntent intent = new LocalIntent(context, FoodSalesGrossProfitTableActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

}
