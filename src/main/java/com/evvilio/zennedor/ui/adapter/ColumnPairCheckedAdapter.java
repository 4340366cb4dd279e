/*
 * Renders one selectable column row, showing an index name, a column name, a checkbox and a modify
 * control. Toggling the checkbox stores the new state in the bound ColumnPairChecked and passes
 * that item to the optional ValueCallback. Taps on the modify view go to the shared click
 * listener, which receives the item through the view tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColumnPairChecked;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.callback.ValueCallback;

public class ColumnPairCheckedAdapter<T extends ColumnPairChecked> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {
    private static String className = ColumnPairCheckedAdapter.class.getSimpleName();
    private ValueCallback<T> callback;
    private View.OnClickListener clickListener;

    public ColumnPairCheckedAdapter(ValueCallback<T> callback, View.OnClickListener clickListener) {
        this.callback = callback;
        this.clickListener = clickListener;
    }

    /**
     * The adapter itself is the listener for every row's checkbox, so it uses the view tag to find
     * the row's item.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The id check limits the handler to the row checkbox if the same listener is ever
        // attached to another view.
        if (buttonView.getId() == R.id.checkbox) {
            ColumnPairChecked item = (ColumnPairChecked) buttonView.getTag();
            item.checked = isChecked;
            // The raw cast lets the base ColumnPairChecked be passed to a callback typed for T.
            if (callback != null) {
                ((ValueCallback) callback).accept(item);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_column_pair_checked;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView indexNameView = (TextView) findView(holder, R.id.index_name);
        TextView columnNameView = (TextView) findView(holder, R.id.column_name);
        TextView modifyColumnView = (TextView) findView(holder, R.id.modify_column);
        CheckBox checkBox = (AppCompatCheckBox) findView(holder, R.id.checkbox);
        indexNameView.getContext();
        String indexName = item.getIndexName();
        indexNameView.setText(indexName);
        columnNameView.setText(item.getColumnName());
        // The tag must be set before bindCheckBox attaches the listener so that the first toggle
        // already finds this row's item.
        checkBox.setTag(item);
        bindCheckBox(item, checkBox);
        modifyColumnView.setTag(item);
        modifyColumnView.setOnClickListener(clickListener);
    }

    /**
     * The order matters. The listener is cleared, the stored state is applied, and the listener is
     * attached again, so binding a recycled row never reports a change or alters another item's
     * flag.
     */
    private void bindCheckBox(T item, CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.getChecked());
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setEnabled(true);
    }
}
