/*
 * Shows a checkable list of items with a name and an optional count. The check box carries its
 * item in its tag; on a user toggle the item's checked flag is updated in place and the item is
 * passed to the callback. Which layout is used depends on useAltLayout, read whenever the layout
 * id is requested. setShowCount only affects rows bound after the call.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ItemInfo;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ItemInfoCheckAdapter2<T extends ItemInfo> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener
{
    private ValueCallback<T> checkedListener;
    private boolean useAltLayout;
    private boolean showCount;

    public ItemInfoCheckAdapter2(ValueCallback<T> checkedListener, boolean useAltLayout, boolean showCount)
    {
        this.checkedListener = checkedListener;
        this.useAltLayout = useAltLayout;
        this.showCount = showCount;
    }

    public void setShowCount(boolean showCount)
    {
        this.showCount = showCount;
    }

    @Override
    protected int getLayoutId()
    {
        return useAltLayout ? R.layout.list_item_check_alt : R.layout.list_item_check;
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked)
    {
        // The item comes from the tag set in bindItem, so bindItem must set the tag before it
        // attaches the listener.
        final T info = (T) button.getTag();
        info.checked = isChecked;
        if (null != checkedListener) {
            checkedListener.accept(info);
        }
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T info)
    {
        TextView nameTextView = findView(holder, R.id.name);
        TextView countTextView = findView(holder, R.id.count);
        CheckBox checkBox = findView(holder, R.id.checkbox);

        nameTextView.setText(info.getName());
        // The count text is filled even when hidden, so changing showCount only needs a rebind.
        countTextView.setText(String.valueOf(info.getCount()));
        countTextView.setVisibility(showCount ? View.VISIBLE : View.GONE);

        checkBox.setTag(info);
        // The listener is detached while the stored state is restored; otherwise setChecked would
        // fire the callback as if the user had toggled the box.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(info.checked);
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }

}
