/*
 * Shows one column pair of an order-format setting as a list row, with the index name and the
 * column name in two text fields. The pair is attached as the row's tag for the click listener
 * given at construction.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.OrderFormatSetting;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ColumnPairAdapter<T extends OrderFormatSetting.ColumnPair> extends BaseItemDelegate<T> {
    private static String TAG = "e8";

    private View.OnClickListener clickListener;

    public ColumnPairAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T value) {
        View row_item = findView(holder, R.id.row_item);

        TextView index = findView(holder, R.id.goods_name);
        TextView column_name = findView(holder, R.id.suggest);

        index.getContext();

        index.setText(value.getIndexName());
        column_name.setText(value.getColumnName());

        // Click handlers read the bound pair back from this tag, so the tag must be refreshed on
        // every bind.
        row_item.setTag(value);
        row_item.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_name_setting_item;
    }
}
