/*
 * Binds one gross-profit statistics row from a GidGrossProfitStaItem. bindItem fills a title, a
 * sale count, three rounded amounts and two per-unit prices, then shows the profit amount and
 * profit rate with their numbers highlighted in a colour chosen by sign. The row container carries
 * the entity as its tag and the click listener held by the delegate, which setClickListener can
 * replace for rows bound afterwards. It reuses the view ids and string resources of the
 * daily-profit note delegate, with remark taking the place of memo as the unit text.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import com.evvilio.zennedor.R;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GidGrossProfitDetailDelegate<T extends GidGrossProfitStaItem> extends BaseItemDelegate<T> {

    /**
     * May be null; it is read on each bind, not captured at construction.
     */
    private View.OnClickListener clickListener;

    /**
     * create a new Delegate instance.
     */
    public GidGrossProfitDetailDelegate(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Return the layout resource id associated with this Delegate
     */
    @Override
    protected int getLayoutId() {
        return R.layout.gid_gross_profit_detail_delegate_026c;
    }

    /**
     * 为给定Delegate执行绑定
     *
     * @param holder Items viewholder.
     * @param entity The Items associated.
     */
    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T entity) {
        View container = findView(holder, R.id.get_tag_05fc);


        TextView goodsCode = findView(holder, R.id.tv_title_06fe);
        TextView goodsSaleCount = findView(holder, R.id.goods_sale_count_0993);
        TextView goodsAmount = findView(holder, R.id.rank_0997);
        TextView goodsUnitPrice = findView(holder, R.id.source_type_099c);
        TextView saleAmount = findView(holder, R.id.tv_price_total_0805);
        TextView salePeriod = findView(holder, R.id.rate_span_023e);
        TextView profitAmount = findView(holder, R.id.profit_span_0434);
        TextView profitRate = findView(holder, R.id.profit_rate_043b);

        Context context = goodsCode.getContext();


        goodsCode.setText(entity.goodsCode);

        // With the entity as the tag, the single shared listener can tell which item was tapped.
        container.setTag(entity);
        container.setOnClickListener(this.clickListener);

        // remark is passed with saleCount for formatting the count, and it is reused after "元/" in
        // the per-unit prices on the following lines.
        goodsSaleCount.setText(context.getString(R.string.string_066a, OrderDisplayHelper.formatGoodsNumber(entity.remark, entity.saleCount)));
        goodsAmount.setText(context.getString(R.string.string_066d, NumberFormatUtils.roundPercentTwoDecimals(entity.sourceType) + "元"));
        goodsUnitPrice.setText(context.getString(R.string.string_066e, NumberFormatUtils.roundPercentTwoDecimals(entity.status) + "元/" + entity.remark));
        saleAmount.setText(context.getString(R.string.price_total_0618, NumberFormatUtils.roundPercentTwoDecimals(entity.period) + "元"));
        salePeriod.setText(context.getString(R.string.string_0545, NumberFormatUtils.roundPercentTwoDecimals(entity.year) + "元/" + entity.remark));


        // The first colour is used when amount is zero or more and the second when it is negative,
        // so a zero profit is coloured like a gain.
        String quantitySpan = context.getString(R.string.quantity_span_058d, NumberFormatUtils.signPrefix(entity.amount) + NumberFormatUtils.roundPercentTwoDecimals(entity.amount) + "元");
        OrderDisplayHelper.setHighlightedText(profitAmount, quantitySpan,
                "[-+\uffe5\\d,]+(?:\\.\\d+)?",
                true,
                entity.amount >= 0 ? R.color.highlight_matches_019a : R.color.set_highlighted_text_0071);

        // weight is appended in its default string form rather than rounded to two decimals, then
        // followed by a percent sign.
        String unitPriceSpan = context.getString(R.string.unit_price_span_0591, NumberFormatUtils.signPrefix(entity.weight) + entity.weight + "%");
        OrderDisplayHelper.setHighlightedText(profitRate, unitPriceSpan,
                "[-+\uffe5\\d,]+(?:\\.\\d+)?",
                true,
                entity.weight >= 0 ? R.color.highlight_matches_019a : R.color.set_highlighted_text_0071);
    }
}
