/*
 * Binds a selectable label to a text view whose selected state follows the item, and tags the view
 * with the item for a shared click listener.
 */
package com.evvilio.zennedor.ui.adapter;

import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SelectableValueLabel;

public class SelectableLabelAdapter<T extends SelectableValueLabel> extends BaseItemDelegate<T> {
    private static final String TAG = "hc";
    private View.OnClickListener clickListener;

    public SelectableLabelAdapter(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectable_label_adapter_0438;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        TextView text = findView(h, R.id.label);
        text.setText(item.text);
        // setSelected drives the view's selected drawable state, so the layout's selectors show
        // the choice.
        text.setSelected(item.selected);
        // The listener receives the view and reads this tag to know which label was tapped.
        text.setTag(item);
        text.setOnClickListener(clickListener);
    }
}
