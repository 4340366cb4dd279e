/*
 * Binds one order line: name, unit price with unit, line total, and count with unit, all taken
 * from the wrapped ItemNote. Prices are divided by 100. They are shown with thousands grouping and
 * up to two decimals, cut off rather than rounded.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.OrderItemNote;
import com.evvilio.network.param.ItemNote;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class OrderItemNoteAdapter<T extends OrderItemNote> extends BaseItemDelegate<T> {

    @Override
    protected int getLayoutId() {
        return R.layout.order_item_note_adapter_04b5;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        // A new format is created on each bind. For example, uprice 123456 becomes 1234.56 and
        // shows as "1,234.56", and a price of 250 shows as "2.5".
        final DecimalFormat priceFormat = new DecimalFormat("#,###.##");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);

        TextView tv_name = findView(holder, R.id.tv_name);
        TextView tv_price = findView(holder, R.id.tv_price);
        TextView tv_number = findView(holder, R.id.tv_inline);
        TextView tv_total = findView(holder, R.id.tv_total);

        ItemNote noteItem = item.itemNote;

        tv_name.setText(noteItem.name);

        // Prices are stored in cents
        tv_price.setText(
                tv_price.getContext().getString(R.string.string_063f,
                        priceFormat.format(noteItem.uprice.doubleValue() / 100.00d), noteItem.unit));

        tv_total.setText(
                tv_price.getContext().getString(R.string.string_063a, priceFormat.format(noteItem.price.doubleValue() / 100.00d)));

        // count is cast to int before formatting, so any fraction is dropped. The text is "x",
        // then the number formatted for the unit, then the unit.
        tv_number.setText(String.format("x%s%s",
                OrderDisplayHelper.formatGoodsNumber(noteItem.unit, (int) noteItem.count), noteItem.unit));

    }

}
