/*
 * Binds checkable order rows with an optional time tag, the name, the order number, the order time
 * and a checkbox. bindItem tags the checkbox with the item and restores its state while the
 * listener is detached. onCheckedChanged reads the item back, stores the state in item.checked and
 * passes the item to the callback.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SimpleOrderInfo;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SimpleOrderInfoAdapter<T extends SimpleOrderInfo> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    private static String TAG = SimpleOrderInfoAdapter.class.getSimpleName();

    /**
     * May be null, and setListener can replace it. The current value is read on every change.
     */
    private ValueCallback<SimpleOrderInfo> listener;

    public SimpleOrderInfoAdapter(ValueCallback<SimpleOrderInfo> listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_order_info_adapter_02ca;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cast holds because bindItem tags the checkbox with the row's item before it attaches
        // this listener.
        SimpleOrderInfo item = (SimpleOrderInfo) buttonView.getTag();
        item.checked = isChecked;

        if (this.listener != null) {
            this.listener.accept(item);
        }
    }

    public void setListener(ValueCallback<SimpleOrderInfo> listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T info) {
        TextView tv_time_tag = findView(holder, R.id.tv_time_tag);
        TextView tv_name = findView(holder, R.id.tv_name);
        TextView tv_date = findView(holder, R.id.tv_date);
        TextView tv_order = findView(holder, R.id.tv_order);
        CheckBox cbx_check = findView(holder, R.id.cbx_check);

        // A null or empty timeTag hides the header with GONE, so rows without one take no extra
        // space. The else branch sets VISIBLE again because an earlier item may have hidden the
        // recycled view.
        if (TextUtils.isEmpty(info.timeTag)) {
            tv_time_tag.setVisibility(View.GONE);
        } else {
            tv_time_tag.setVisibility(View.VISIBLE);
            tv_time_tag.setText(info.timeTag);
        }

        tv_name.setText(info.name);
        tv_order.setText(info.orderNumber);
        tv_date.setText(info.orderTime);

        // The tag is set before the listener returns, so onCheckedChanged always resolves the item
        // now shown.
        cbx_check.setTag(info);
        // Detach the listener so that restoring the state doesn't report a change
        cbx_check.setOnCheckedChangeListener(null);
        cbx_check.setChecked(info.isChecked());
        cbx_check.setOnCheckedChangeListener(this::onCheckedChanged);

    }
}
