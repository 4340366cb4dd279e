/*
 * Binds GoodsItem rows that have an OnlyCheckedCheckbox. The name line adds the agent number
 * through a format resource when one is present. The checkbox mirrors item.checked and updates it.
 * bindItem tags the checkbox with the item. onCheckedChanged reads it back, stores the state and
 * passes the item to the callback.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;

public class OnlyCheckedGoodsAdapter<T extends GoodsItem> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * May be null, and setListener can replace it. The current value is read on each change.
     */
    private ValueCallback<GoodsItem> listener;

    public OnlyCheckedGoodsAdapter(ValueCallback<GoodsItem> listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.only_checked_goods_adapter_0337;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cast holds because bindItem sets the tag to the row's item before it attaches this
        // listener.
        GoodsItem goodsItem = (GoodsItem) buttonView.getTag();
        goodsItem.checked = isChecked;

        if (this.listener != null) {
            this.listener.accept(goodsItem);
        }
    }

    public void setListener(ValueCallback<GoodsItem> listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView tv_name = findView(holder, R.id.tv_name);
        OnlyCheckedCheckbox cbx_check = findView(holder, R.id.cbx_check);

        final Context context = tv_name.getContext();
        // With a null or empty agent number the row shows only the name. Otherwise the name and
        // the agent number both fill the resource string.
        tv_name.setText(!TextUtils.isEmpty(item.getAgentNo()) ?
                context.getString(R.string.string_051f, item.getName(), item.getAgentNo()) : item.getName());

        cbx_check.setTag(item);
        // Detach the listener so that restoring the state doesn't report a change
        cbx_check.setOnCheckedChangeListener(null);
        cbx_check.setChecked(item.isChecked());
        cbx_check.setOnCheckedChangeListener(this::onCheckedChanged);
    }
}
