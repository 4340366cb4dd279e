/*
 * Binds a stock row with price detail. It has the same in, out and remain lines as the statistics
 * row, plus a loss line, a sort line, a weight-ratio line and three price lines. Counts are
 * formatted with units, joined and placed into string resources, and then their numbers are
 * highlighted by pattern. The root and the report-loss button carry the same item tag and the same
 * listener, so the listener has to tell them apart by the clicked view.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.GoodsStock;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.Arrays;

/**
 * 商品价格的绑定器
 */
public class GoodsPriceBinder<T extends GoodsStock> extends BaseItemDelegate<T> {
    /**
     * One listener serves both the row and its report-loss button, for every row.
     */
    private View.OnClickListener clickListener;

    public GoodsPriceBinder(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_stock_price_view;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        View root = findView(holder, R.id.root);
        TextView goodsNameView = findView(holder, R.id.tv_goods_name);
        TextView stockView = findView(holder, R.id.tv_stock);
        TextView soldOutView = findView(holder, R.id.tv_sold_out);
        TextView stockWeightView = findView(holder, R.id.tv_stock_weight_price);
        TextView stockWeightPriceRatioView = findView(holder, R.id.tv_stock_weight_price_ratio);
        TextView unitPriceView = findView(holder, R.id.tv_avg_price);
        TextView lossSummaryView = findView(holder, R.id.tv_loss_summary);
        TextView sortSummaryView = findView(holder, R.id.tv_sort_summary);
        TextView averageAverageView = findView(holder, R.id.tv_stock_average_price);
        TextView averageAverageCostView = findView(holder, R.id.tv_stock_average_cost);
        TextView reportLossStockView = findView(holder, R.id.tv_report_loss_stock);

        Context context = goodsNameView.getContext();
        goodsNameView.setText(data.stockCode);

        root.setTag(data);
        root.setOnClickListener(clickListener);

        String unit = data.stockName;
        String stockInText = context.getString(R.string.billing_stock_text_format,
                OrderDisplayHelper.formatGoodsNumber(unit, (long) data.inCount) + unit);

        String stockOutJianText = context.getString(R.string.stock_out_text_format, data.outCount + GoodsItem.WeightUnit.JIAN.getValue());
        String stockRemainZhiText = context.getString(R.string.stock_remain_text_format, data.remainCount + GoodsItem.WeightUnit.ZHI.getValue());

        // unitPrice is nullable. When it is null, formatPercent is skipped and the average-price
        // line shows an empty value inside its label.
        Double avgPrice = data.unitPrice;
        String lossStockText = OrderDisplayHelper.formatGoodsNumber(unit, (long) data.lossCount) + unit;
        String returnStockText = data.returnCount + GoodsItem.WeightUnit.JIAN.getValue();
        String checkStockText = data.checkCount + GoodsItem.WeightUnit.ZHI.getValue();
        String stockWeight = context.getString(R.string.percent_value,
                NumberFormatUtils.formatPercent(data.weightRatio));
        String lossAvg = "";
        if (avgPrice != null) {
            lossAvg = context.getString(R.string.percent_value,
                    NumberFormatUtils.formatPercent(avgPrice));
        }

        // The sort line has the same shape as the loss line: sortA is formatted with the stock
        // unit, then comes sortB with the JIAN unit and sortC with the ZHI unit.
        String lossCostPrice = OrderDisplayHelper.formatGoodsNumber(unit, (long) data.sortA) + unit;
        String foodSummary = data.sortB + GoodsItem.WeightUnit.JIAN.getValue();
        String lossSummary = data.sortC + GoodsItem.WeightUnit.ZHI.getValue();
        // The parts are joined with three spaces. For example, "5<unit>", "2<JIAN>" and "1<ZHI>"
        // become "5<unit>   2<JIAN>   1<ZHI>".
        String stockLossSummary = TextUtils.join("   ", Arrays.asList(lossStockText, returnStockText, checkStockText));
        String stockPurchaseSummary = TextUtils.join("   ", Arrays.asList(lossCostPrice, foodSummary, lossSummary));
        String stockWeightText = context.getString(R.string.stock_weight_price, stockWeight);
        String lossAverage = context.getString(R.string.stock_avg_price, lossAvg);

        OrderDisplayHelper.setHighlightedText(stockView, stockInText, "\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        OrderDisplayHelper.setHighlightedText(soldOutView, stockOutJianText, "\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        OrderDisplayHelper.setHighlightedText(stockWeightView, stockRemainZhiText, "\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        // These two summary lines are set as plain text with no highlighting.
        lossSummaryView.setText(context.getString(R.string.supply_loss_summary, stockLossSummary));
        sortSummaryView.setText(context.getString(R.string.supply_stock_price_summary, stockPurchaseSummary));

        // Price lines highlight only a number that comes right after the yuan sign, such as ￥12.5.
        // Digits without that sign stay plain.
        OrderDisplayHelper.setHighlightedText(stockWeightPriceRatioView, stockWeightText, "￥\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        OrderDisplayHelper.setHighlightedText(unitPriceView, lossAverage, "￥\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);


        // avgPrice and costPrice follow the same null rule as unitPrice: when either is missing,
        // its label holds an empty value.
        Double averageCount = data.avgPrice;
        String count = averageCount != null ? context.getString(R.string.percent_value, NumberFormatUtils.formatPercent(averageCount)) : "";

        String costCount = data.costPrice != null ? context.getString(R.string.percent_value, NumberFormatUtils.formatPercent(data.costPrice)) : "";
        String averageAverageTotal = context.getString(R.string.stock_avg_average_text, count);
        String averageAverageCost = context.getString(R.string.stock_avg_cost_text, costCount);

        OrderDisplayHelper.setHighlightedText(averageAverageView, averageAverageTotal, "￥\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        OrderDisplayHelper.setHighlightedText(averageAverageCostView, averageAverageCost, "￥\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        // Because the button is tagged with the item, the shared listener can act on this row's
        // data without looking up its position.
        reportLossStockView.setTag(data);
        reportLossStockView.setOnClickListener(clickListener);
    }
}
