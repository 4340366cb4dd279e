/*
 * Shows a line item's name beside "settlement price x count". The price is formatted with grouping
 * and up to two decimals, so 1234.5 and a count of 3 give "1,234.5x3".
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.ItemNoteDetail;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.text.DecimalFormat;

public class ItemNoteDetailAdapter<T extends ItemNoteDetail> extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        final TextView nameText = findView(holder, R.id.text1);
        final TextView priceText = findView(holder, R.id.textViewValue);// 结算单价x数量

        nameText.setText(item.getName());
        // A new DecimalFormat is built on every bind with the default HALF_EVEN rounding, so 0.125
        // shows as "0.12".
        priceText.setText(new DecimalFormat("#,###.##").format(item.getSettlementPrice()) + "x" + item.getCount());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_itemnote_detail_sale;
    }
}
