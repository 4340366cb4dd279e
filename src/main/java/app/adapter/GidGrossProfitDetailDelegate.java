package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * Detailed gross-profit row: sale count, four money values rounded to two decimals, and a
 * highlighted profit amount and rate.
 */
public class GidGrossProfitDetailDelegate<T extends GidGrossProfitStaItem> extends BaseItemDelegate<T> {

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
        return 2131493484;
    }

    /**
     * 为给定Delegate执行绑定
     *
     * @param holder Items viewholder.
     * @param entity The Items associated.
     */
    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T entity) {
        View container = findView(holder, 2131297788);


        TextView goodsCode = (TextView) findView(holder, 2131298046);
        TextView goodsSaleCount = (TextView) findView(holder, 2131298707);
        TextView goodsAmount = (TextView) findView(holder, 2131298711);
        TextView goodsUnitPrice = (TextView) findView(holder, 2131298716);
        TextView saleAmount = (TextView) findView(holder, 2131298309);
        TextView salePeriod = (TextView) findView(holder, 2131296830);
        TextView profitAmount = (TextView) findView(holder, 2131297332);
        TextView profitRate = (TextView) findView(holder, 2131297339);

        Context context = goodsCode.getContext();


        goodsCode.setText(entity.goodsCode);

        // The tag lets the shared listener find the clicked item.
        container.setTag(entity);
        container.setOnClickListener(this.clickListener);

        // formatGoodsNumber gets remark and saleCount; remark also follows "元/" in the per-unit
        // lines.
        goodsSaleCount.setText(context.getString(2131756650, OrderDisplayHelper.formatGoodsNumber(entity.remark, entity.saleCount)));
        goodsAmount.setText(context.getString(2131756653, NumberFormatUtils.roundPercentTwoDecimals(entity.sourceType) + "元"));
        goodsUnitPrice.setText(context.getString(2131756654, NumberFormatUtils.roundPercentTwoDecimals(entity.status) + "元/" + entity.remark));
        saleAmount.setText(context.getString(2131756568, NumberFormatUtils.roundPercentTwoDecimals(entity.period) + "元"));
        salePeriod.setText(context.getString(2131756357, NumberFormatUtils.roundPercentTwoDecimals(entity.year) + "元/" + entity.remark));


        // The pattern highlights signs, the full-width yuan sign, digits and commas with an
        // optional decimal, e.g. "+1,234.50"; a zero amount takes the non-negative colour.
        String quantitySpan = context.getString(2131756429, NumberFormatUtils.signPrefix(entity.amount) + NumberFormatUtils.roundPercentTwoDecimals(entity.amount) + "元");
        OrderDisplayHelper.setHighlightedText(profitAmount, quantitySpan,
                "[-+\uffe5\\d,]+(?:\\.\\d+)?",
                true,
                entity.amount >= 0 ? 2131100058 : 2131099761);

        // weight is appended unrounded with a "%" suffix; a zero weight takes the non-negative
        // colour.
        String unitPriceSpan = context.getString(2131756433, NumberFormatUtils.signPrefix(entity.weight) + entity.weight + "%");
        OrderDisplayHelper.setHighlightedText(profitRate, unitPriceSpan,
                "[-+\uffe5\\d,]+(?:\\.\\d+)?",
                true,
                entity.weight >= 0 ? 2131100058 : 2131099761);
    }
}
