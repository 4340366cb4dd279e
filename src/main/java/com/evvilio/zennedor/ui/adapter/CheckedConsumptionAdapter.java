/*
 * Shows a list of CheckedConsumptionDetail rows, each with a username, a mobile number and a check
 * box, and keeps each detail's checked flag in step with its box. bindItem stores the detail in
 * the box's tag so that onCheckedChanged can find and update it. onCheckedChanged then passes the
 * changed detail to the callback given through setListener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;

import app.util.callback.ValueCallback;

import java.util.ArrayList;

public class CheckedConsumptionAdapter extends BaseHeaderFooterAdapter<CheckedConsumptionDetail> implements CheckBox.OnCheckedChangeListener {

    public static final String TAG = CheckedConsumptionAdapter.class.getSimpleName();

    private ValueCallback<CheckedConsumptionDetail> listener;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CheckedConsumptionDetail detail = (CheckedConsumptionDetail) compoundButton.getTag();
        detail.checked = isChecked;
        if (listener != null) listener.accept(detail);
    }

    public void setListener(ValueCallback<CheckedConsumptionDetail> listener) {
        this.listener = listener;
    }

    public CheckedConsumptionAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class may return a holder of its own; a null result means an ordinary row,
        // which gets this layout and the base click handling.
        BindingViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder == null) {
            viewHolder = BindingViewHolder.createFromView(inflater, R.layout.item_supplier_goods_2, parent);
            initClickListener(viewHolder);
        }
        return viewHolder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, CheckedConsumptionDetail item) {
        TextView tv_title = holder.findView(R.id.title_tv);
        TextView tv_btnTextView = holder.findView(R.id.sortedCountTv);
        CheckBox cb_check = holder.findView(R.id.cb_check);

        tv_title.setText(item.getUsername());
        tv_btnTextView.setText(item.getMobile());

        cb_check.setTag(item);
        // The listener is detached before setChecked so that restoring a recycled box's state does
        // not fire onCheckedChanged and report the detail as changed by the user. It is reattached
        // afterwards for real taps.
        cb_check.setOnCheckedChangeListener(null);
        cb_check.setChecked(item.checked);
        cb_check.setOnCheckedChangeListener(this::onCheckedChanged);
    }
}
