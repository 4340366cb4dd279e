/*
 * Binds a SimpleOrderInfo as a checkable order row and acts as its own checkbox listener: a toggle
 * writes the new state into the info found in the checkbox tag and then passes that info to the
 * optional ValueCallback.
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

/**
 * @Description 可选订单
 */
public class SelectableOrderDelegate<T extends SimpleOrderInfo> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {

    private static String TAG = SelectableOrderDelegate.class.getSimpleName();
    private ValueCallback<SimpleOrderInfo> listener;

    public SelectableOrderDelegate(ValueCallback<SimpleOrderInfo> listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // 有变化
        SimpleOrderInfo info = (SimpleOrderInfo) buttonView.getTag();
        // The info is updated before the callback runs, so the callback sees the new checked
        // value.
        info.checked = isChecked;
        if (null != listener) {
            listener.accept(info);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectable_order_delegate_04f6;
    }

    /**
     * A null callback still lets toggles update info.checked.
     */
    public void setListener(ValueCallback<SimpleOrderInfo> listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T info) {

        TextView timeTagView = findView(holder, R.id.time_tag);
        TextView nameView = findView(holder, R.id.name);
        TextView noteView = findView(holder, R.id.note);
        TextView orderTimeView = findView(holder, R.id.order_time);
        CheckBox checkBox = findView(holder, R.id.checkbox);

        if (TextUtils.isEmpty(info.timeTag)) {
            timeTagView.setVisibility(View.GONE);
        } else {
            timeTagView.setVisibility(View.VISIBLE);
            timeTagView.setText(info.timeTag);
        }

        nameView.setText(info.name);

        if (!TextUtils.isEmpty(info.note)) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(info.note);
        } else {
            noteView.setVisibility(View.GONE);
        }

        orderTimeView.setText(info.orderTime);

        checkBox.setTag(info);
        // Removing the listener before setChecked keeps a recycled row's binding from being
        // reported as a change for the info now in the tag.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(info.isChecked());
        // The method reference makes a new listener object on every bind and forwards to
        // onCheckedChanged above.
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }
}
