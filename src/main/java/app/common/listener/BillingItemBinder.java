/*
 * Binds one stock-statistics row showing a code, the incoming count with its unit, the outgoing
 * count and the remaining count, with each number highlighted. The whole row is tagged with its
 * item and passes taps to one shared listener, which reads the item back from the clicked view's
 * tag.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.GoodsStock;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 进货统计项
 */
public class BillingItemBinder<T extends GoodsStock> extends BaseItemDelegate<T> {
    /**
     * Shared by every row this binder fills. It can be replaced through setClickListener, and only
     * rows bound after the change get the new listener.
     */
    private View.OnClickListener clickListener;

    public BillingItemBinder(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_billing_goods;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        DecimalFormat percentFormat = new DecimalFormat("#,###.##");
        percentFormat.setRoundingMode(RoundingMode.FLOOR);

        View root = findView(holder, R.id.root);
        TextView goodsNameView = findView(holder, R.id.tv_goods_name);
        TextView stockView = findView(holder, R.id.tv_stock);
        TextView soldOutView = findView(holder, R.id.tv_sold_out);
        TextView stockWeightView = findView(holder, R.id.tv_stock_weight_price);

        Context context = goodsNameView.getContext();
        goodsNameView.setText(data.stockCode);

        // The tag is overwritten on every bind, so a recycled view reports the item it now shows,
        // not the one it showed before.
        root.setTag(data);
        root.setOnClickListener(clickListener);

        // stockName serves as the unit appended to the formatted incoming count. The code, not a
        // name, goes into the name view above.
        String unit = data.stockName;
        String stockInText = context.getString(R.string.billing_stock_text_format,
                OrderDisplayHelper.formatGoodsNumber(unit, (long) data.inCount) + unit);

        String stockOutJianText = context.getString(R.string.stock_out_text_format,
                data.outCount + GoodsItem.WeightUnit.JIAN.getValue());
        String stockRemainZhiText = context.getString(R.string.stock_remain_text_format,
                data.remainCount + GoodsItem.WeightUnit.ZHI.getValue());

        // The pattern matches whole numbers or decimals such as 12 or 3.5, so only the numbers in
        // the three lines are highlighted and the labels around them stay plain.
        OrderDisplayHelper.setHighlightedText(stockView, stockInText, "\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        OrderDisplayHelper.setHighlightedText(soldOutView, stockOutJianText, "\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        OrderDisplayHelper.setHighlightedText(stockWeightView, stockRemainZhiText, "\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);
    }
}
