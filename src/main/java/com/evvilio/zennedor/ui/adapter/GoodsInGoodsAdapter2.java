/*
 * Binds a goods-inbound row. It builds a "weight unit / count piece-unit" tag line with the weight
 * and the piece count highlighted. It also shows a subtotal line with the price highlighted, and
 * the goods name with its unit. The subtotal is scaled by 100 and formatted through the
 * floor-rounding DecimalFormat set up in the constructor.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.GoodsInGoodsItem;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.callback.VoidAction;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class GoodsInGoodsAdapter2<T extends GoodsInGoodsItem> extends BaseItemDelegate<T> {

    /**
     * "####.##" prints at most two decimals and no trailing zeros; with FLOOR rounding, 12.349
     * becomes "12.34" and 12.5 stays "12.5".
     */
    private DecimalFormat priceFormat = new DecimalFormat("####.##");
    private VoidAction itemListener;

    public GoodsInGoodsAdapter2() {
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setItemListener(VoidAction itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView nameView = findView(holder, R.id.name);
        TextView tagView = findView(holder, R.id.tag);
        TextView priceView = findView(holder, R.id.price);
        Context context = nameView.getContext();

        String weightText = OrderDisplayHelper.formatGoodsNumber(item.getUnit(), item.net);
        String unit1 = item.getUnit();
        String quantity = String.valueOf(item.goodsInPieceNumber);
        String unit2 = GoodsItem.WeightUnit.JIAN.getValue();
        // Span ranges below are computed from the lengths of these same pieces, so the
        // concatenation order here must match them.
        SpannableString snippet = new SpannableString(weightText + unit1 + "/" + quantity + unit2);
        ForegroundColorSpan wordColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_highlight));
        snippet.setSpan(wordColor, 0, weightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A fresh span object is needed, because setting the same span instance again would only
        // move its range instead of adding a second highlight.
        wordColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_highlight));
        // The second span starts after weight, unit and "/": with "2.5", "kg" and count "3", that
        // prefix has length 6, so the highlight covers [6, 7).
        snippet.setSpan(wordColor, (weightText + unit1 + "/").length(),
                (weightText + unit1 + "/").length() + quantity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tagView.setText(snippet);

        // subtotalAmount and 100.0 go through MathUtils.divide2, and the result is floored to two
        // decimals by priceFormat.
        String priceText = priceFormat.format(MathUtils.divide2(item.subtotalAmount, 100.0));
        snippet = new SpannableString(context.getString(R.string.goods_in_pro_amount_desc, priceText));
        wordColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_highlight));
        // The span runs from index 0 for priceText.length() characters, so it highlights the price
        // only when the formatted string begins with it.
        snippet.setSpan(wordColor, 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(snippet);

        nameView.setText(nameView.getContext().getString(R.string.goods_item_name, item.getName(), item.getUnit()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_in_goods2;
    }
}
