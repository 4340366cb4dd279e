/*
 * Binds a checkable goods row, labelled with either the agent number or the goods name, and stores
 * check-box changes back on the item before reporting it. The item rides on the check box tag, so
 * this delegate, as the single listener, can find it from the view. Both the label choice and the
 * callback can be changed through setters.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GoodsCheckAdapter<T extends GoodsItem> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {

    private ValueCallback<GoodsItem> listener;
    /**
     * When true, rows show getAgentNo instead of getName. The change reaches only rows bound after
     * it is set.
     */
    private boolean showAgentNo;

    public GoodsCheckAdapter(ValueCallback<GoodsItem> listener) {
        this.listener = listener;
    }

    public void setShowAgentNo(boolean showAgentNo) {
        this.showAgentNo = showAgentNo;
    }

    public void setListener(ValueCallback<GoodsItem> listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_checked;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView nameText = findView(holder, R.id.name);
        CheckBox checkBox = findView(holder, R.id.check_box);

        nameText.setText(showAgentNo? item.getAgentNo(): item.getName());

        checkBox.setTag(item);
        // Detaching the listener while restoring the saved state keeps a rebind from being
        // reported as a user change.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // No view id is checked here, so every compound button using this listener must carry a
        // GoodsItem as its tag for the cast to succeed.
        GoodsItem tag = (GoodsItem) buttonView.getTag();
        tag.checked = isChecked;

        if (listener != null) {
            listener.accept(tag);
        }
    }
}
