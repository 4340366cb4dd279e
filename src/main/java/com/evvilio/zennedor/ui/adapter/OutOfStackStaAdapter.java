/*
 * Binds an out-of-stock statistics row: goods name, a red same-goods label, the target unit, the
 * sorted amount over the ordered amount, and the unsorted amount in red. All three quantities are
 * cut to long and then go through formatGoodsNumber for the item's unit. The head view carries the
 * item in its tag for the shared click listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.OutOfStackStaItem;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class OutOfStackStaAdapter<T extends OutOfStackStaItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    private DecimalFormat priceFormat;

    @Override
    protected int getLayoutId() {
        return R.layout.item_out_of_stack_sta;
    }

    public OutOfStackStaAdapter(View.OnClickListener listener) {
        clickListener = listener;
        priceFormat = new DecimalFormat("####.##");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View head = findView(holder, R.id.clickable_head);
        TextView goodsNameTv = findView(holder, R.id.title_tv);
        TextView sameGoodsTv = findView(holder, R.id.sameGoodsTv);
        TextView targetNumberTv = findView(holder, R.id.targetUnitTv);
        TextView sortedCountTv = findView(holder, R.id.sortedCountTv);
        TextView stockCountTv = findView(holder, R.id.stockCountTv);

        Context context = stockCountTv.getContext();

        goodsNameTv.setText(item.goodsName);
        OrderDisplayHelper.setColoredText(sameGoodsTv, context.getString(R.string.same_goods), true, R.color.red_900);
        targetNumberTv.setText(context.getString(R.string.target_unit_format_out, item.unit));
        String unit = item.unit;
        // The cast to long drops any fraction before formatting, so 12.9 becomes 12.
        String actualNetString = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.actualNet);
        String orderNetString = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.orderNet);
        String deficiencyString = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.unsortedNumber);
        // sorted_count_format receives the actual net first, then the order net.
        sortedCountTv.setText(context.getString(R.string.sorted_count_format,
                actualNetString, orderNetString));
        // The label literal keeps the default colour; only the unsorted amount is red.
        OrderDisplayHelper.setColoredTextPair(
                stockCountTv, "未分拣: ", deficiencyString, true, R.color.red_900);

        head.setTag(item);
        head.setOnClickListener(clickListener);
    }
}
