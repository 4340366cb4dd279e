/*
 * Lists merchant sub-kinds, each with a checkbox whose state is kept in the item's selected field.
 * Every checkbox carries its item as a tag. A check change writes the new state into that item and
 * passes the item to the optional select callback. Holders come from the base class first, and the
 * sub-kind layout is inflated only when the base returns none.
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

public class MchKindAdapter3 extends BaseHeaderFooterAdapter<MchKindItem.MchSubKindItem> implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = MchKindAdapter3.class.getSimpleName();

    private ValueCallback<MchKindItem.MchSubKindItem> selectListener;

    public MchKindAdapter3(Context context) {
        super(context);
        this.items = new ArrayList<>();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The item is read from the checkbox tag that bindItem set, so the change always goes to
        // the item the row currently shows.
        MchKindItem.MchSubKindItem item = (MchKindItem.MchSubKindItem) buttonView.getTag();
        item.selected = isChecked;
        if (selectListener != null) {
            selectListener.accept(item);
        }
    }

    /**
     * Optional. When it is null, check changes still update the items but nobody is notified.
     */
    public void setSelectListener(ValueCallback<MchKindItem.MchSubKindItem> selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder bindingViewHolder = super.onCreateViewHolder(parent, viewType);
        // Null from the base class marks a plain data row, which needs the sub-kind layout and the
        // base click handling.
        if (bindingViewHolder == null) {
            bindingViewHolder = BindingViewHolder.createFromView(inflater, R.layout.adapter_sub_kind_item, parent);
            initClickListener(bindingViewHolder);
        }
        return bindingViewHolder;
    }

    @Override
    protected void bindItem(BindingViewHolder bindHolder, int pos, MchKindItem.MchSubKindItem item) {
        TextView possessName = bindHolder.findView(R.id.name);
        CheckBox checkBoxBtn = bindHolder.findView(R.id.check);

        possessName.setText(item.getName());
        checkBoxBtn.setTag(item);
        // The listener is removed before setChecked. Otherwise restoring the state on a recycled
        // row would fire onCheckedChanged, rewrite the item and call the callback as if the user
        // had tapped.
        checkBoxBtn.setOnCheckedChangeListener(null);
        checkBoxBtn.setChecked(item.selected);
        checkBoxBtn.setOnCheckedChangeListener(this::onCheckedChanged);
    }
}
