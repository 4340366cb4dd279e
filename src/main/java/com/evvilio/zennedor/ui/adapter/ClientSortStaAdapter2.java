/*
 * Binds one ExcelItem row: a name and two formatted net figures whose numbers are drawn in red.
 * The clickable head carries the item in its tag. All rows share the single click listener passed
 * to the constructor, so that listener tells rows apart by reading the tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ClientSortStaItem;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ClientSortStaAdapter2<T extends ClientSortStaItem.ExcelItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_expandable_check;
    }

    public ClientSortStaAdapter2(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View head = findView(holder, R.id.clickable_head);
        TextView shopNameTv = findView(holder, R.id.title_tv);
        TextView tv_customer_deficiency_ratio = findView(holder, R.id.sortedCountTv);
        TextView tv_customer_excess_ratio = findView(holder, R.id.stockCountTv);

        Context context = shopNameTv.getContext();
        shopNameTv.setText(item.pidName);
        // The pattern matches integers or decimals such as 12 or 3.5 inside the text. Those runs
        // take the red colour, and the rest of the text keeps its default look.
        OrderDisplayHelper.highlightMatches(tv_customer_deficiency_ratio, item.formatOrderNet, "\\d+(?:\\.\\d+)?", true, R.color.red_900);
        OrderDisplayHelper.highlightMatches(tv_customer_excess_ratio, item.formatActualNet, "\\d+(?:\\.\\d+)?", true, R.color.red_900);


        head.setTag(item);
        head.setOnClickListener(clickListener);
    }
}
