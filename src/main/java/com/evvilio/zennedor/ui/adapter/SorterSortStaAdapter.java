/*
 * Binds one sorter statistics row: an operator label plus five preformatted strings shown as
 * given. The root view is tagged with the item and given the click listener. setClickListener
 * replaces that listener, and the new one applies to rows bound afterwards.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SorterSortStaItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SorterSortStaAdapter<T extends SorterSortStaItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public SorterSortStaAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View root = findView(holder, R.id.root);
        TextView nameView = findView(holder, R.id.name);
        TextView orderWeightView = findView(holder, R.id.order_weight);
        TextView sortWeightView = findView(holder, R.id.sort_weight);
        TextView sortCountView = findView(holder, R.id.sort_number);
        TextView accuracyView = findView(holder, R.id.sort_accuracy);
        TextView completionTimeView = findView(holder, R.id.completion_time);

        Context context = nameView.getContext();

        // With an empty or null opName only opId is shown; otherwise both go through the op_desc
        // resource.
        if (TextUtils.isEmpty(item.opName)) {
            nameView.setText(item.opId);
        } else {
            nameView.setText(context.getString(R.string.op_desc, item.opId, item.opName));
        }
        // Tag and listener are reset on every bind, so a recycled root always points at the
        // current item.
        root.setTag(item);
        root.setOnClickListener(clickListener);

        // All five values are pre-formatted strings on the item; this adapter does no number or
        // time formatting.
        orderWeightView.setText(item.formatOrderWeight);
        sortWeightView.setText(item.formatSortWeight);
        sortCountView.setText(item.formatSortNumber);
        accuracyView.setText(item.formatSortAccuracy);
        completionTimeView.setText(item.formatLastSortCompletionTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sorter_sort_sta;
    }
}
