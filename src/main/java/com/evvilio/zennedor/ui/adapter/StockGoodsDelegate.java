/*
 * Binds a StockGoodsItem row showing the goods name and its preformatted stock text.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.StockGoodsItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class StockGoodsDelegate<T extends StockGoodsItem> extends BaseItemDelegate<T> {

    @Override
    protected int getLayoutId() {
        return R.layout.stock_goods_delegate_0451;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        TextView nameView = findView(holder, R.id.name);
        TextView stockView = findView(holder, R.id.stock);

        // goodsItem must be non-null because its name is read directly.
        nameView.setText(item.goodsItem.getName());
        stockView.setText(item.formatStock);
    }
}
