/*
 * Binds a sort statistics goods line showing its name and its preformatted order and actual net
 * values. It highlights the numbers in both values and tags the row for a shared click listener.
 */
package com.evvilio.zennedor.ui.adapter;

import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ClientSortStaItem;

import app.util.OrderDisplayHelper;

public class SortStaExcelAdapter<T extends ClientSortStaItem.ExcelItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    public SortStaExcelAdapter(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sort_sta_excel_adapter_0296;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        View itemLayout = findView(h, R.id.item_need);
        TextView name = findView(h, R.id.name);
        TextView orderNet = findView(h, R.id.text2);
        TextView actualNet = findView(h, R.id.text3);
        name.getContext();

        name.setText(item.goodsName);


        // The pattern matches plain digits with an optional decimal part but no sign or comma. So
        // "1,200" is highlighted as two spans, "1" and "200", and a leading minus stays uncolored.
        OrderDisplayHelper.highlightMatches(
                orderNet,
                item.formatOrderNet,
                "\\d+(?:\\.\\d+)?",
                true,
                R.color.highlight_matches_019a);

        OrderDisplayHelper.highlightMatches(
                actualNet,
                item.formatActualNet,
                "\\d+(?:\\.\\d+)?",
                true,
                R.color.highlight_matches_019a);

        // The tag carries the bound item to the click listener, which identifies the row from it.
        itemLayout.setTag(item);
        itemLayout.setOnClickListener(clickListener);
    }
}
