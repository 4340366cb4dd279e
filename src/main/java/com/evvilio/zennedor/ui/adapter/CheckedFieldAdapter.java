/*
 * Binds a print-setting field row. The name shows the tag name and print name through a format
 * string, the checkbox mirrors the field's checked flag, and the edit view forwards taps to the
 * click listener. Check changes come back through onCheckedChanged, which finds the field from the
 * checkbox tag, updates it and hands it to the callback given at construction.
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

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 选中列表条目，可编辑页面反馈选中状态，有的还需要编辑内容。因此这里导出两个事件，一个是选中事件，一个是内容编辑事件。
 */
public class CheckedFieldAdapter<T extends ColumnPairChecked.CheckedField> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    private View.OnClickListener clickListener;
    private ValueCallback<ColumnPairChecked.CheckedField> callback;

    public CheckedFieldAdapter(View.OnClickListener clickListener,
                               ValueCallback<ColumnPairChecked.CheckedField> callback) {
        this.clickListener = clickListener;
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hp_print_setting_item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ColumnPairChecked.CheckedField checked = (ColumnPairChecked.CheckedField) buttonView.getTag();
        checked.setChecked(isChecked);
        if (callback != null)
            callback.accept(checked);
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T field) {
        TextView columnNameTv = (TextView) findView(holder, R.id.name);
        CheckBox checkBox = (AppCompatCheckBox) findView(holder, R.id.check_box);
        TextView editTv = (TextView) findView(holder, R.id.edit_tv);

        columnNameTv.setText(columnNameTv.getContext().getString(R.string.z_column_name_format,
                field.getTagName(), field.getPrintNameX()));

        checkBox.setTag(field);
        // Clearing the listener before setChecked keeps the restored state of a recycled row from
        // reaching onCheckedChanged, which would send an unchanged field to the callback as if it
        // had been toggled.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(field.isChecked());
        checkBox.setOnCheckedChangeListener(this);

        // The edit view gets the field as its tag together with the shared click listener. That
        // tag is the only link this adapter gives the listener back to the row's field.
        if (clickListener != null) {
            editTv.setTag(field);
            editTv.setOnClickListener(clickListener);
        }
    }
}
