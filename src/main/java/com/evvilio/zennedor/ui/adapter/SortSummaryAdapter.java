/*
 * Draws one imported order bundle as its order id and a line with the goods kind count and piece
 * count.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.file.excel.delivery.ImportSupplyItem;

import java.util.Locale;

public class SortSummaryAdapter<T extends ImportSupplyItem.OrderBundle> extends BaseItemDelegate<T> {
    @Override
    protected int getLayoutId() {
        return R.layout.item_sort_summary;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView name = findView(holder, R.id.name);
        TextView info = findView(holder, R.id.count);
        name.getContext();

        // The summary line uses Locale.CHINA for %d whatever the device locale is. getTotalCount
        // fills the first number and getItemCount the second.
        name.setText(item.orderId);
        // 商品 10种/30件
        info.setText(String.format(Locale.CHINA, "商品 %d种/%d件", item.getTotalCount(), item.getItemCount()));

    }
}
