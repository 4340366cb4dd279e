/*
 * Binds MchKindItem rows, each with a name and a checkbox. Toggling a box writes selected back
 * onto the item found in the box's tag and forwards that item to the optional checkedListener. The
 * base class gets the first chance to build each holder.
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
import com.evvilio.network.api.bean.MchKindItem;

import app.util.callback.ValueCallback;

import java.util.ArrayList;

/**
 * 多选列表适配器
 */
public class MchKindAdapter2 extends BaseHeaderFooterAdapter<MchKindItem> implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = MchKindAdapter2.class.getSimpleName();

    private ValueCallback<MchKindItem> checkedListener;

    public MchKindAdapter2(Context context) {
        super(context);
        // Starts as an empty list rather than null until data is supplied.
        items = new ArrayList<>();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The tag set in bindItem tells which item the toggled box belongs to.
        MchKindItem item = (MchKindItem) compoundButton.getTag();
        item.selected = checked;
        if (checkedListener != null) {
            checkedListener.accept(item);
        }
    }

    public void setCheckedListener(ValueCallback<MchKindItem> checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null result from the base class means this is an ordinary item row, which is then
        // inflated here with click listeners attached.
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.item_simple_text_actived, parent);
            initClickListener(holder);
        }
        return holder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, MchKindItem item) {
        TextView name = holder.findView(R.id.item_name);
        CheckBox checkBox = holder.findView(R.id.cb_ck);
        name.setText(item.getName());
        checkBox.setTag(item);
        // Detaching first keeps setChecked on a recycled box from writing into an item or calling
        // checkedListener without any user action.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.selected);
        checkBox.setOnCheckedChangeListener(this);
    }
}
