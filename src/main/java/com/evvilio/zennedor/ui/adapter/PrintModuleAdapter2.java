/*
 * Binds a print-module setting row with a switch and, for custom entries, an inline name editor.
 * Switch changes arrive in onCheckedChanged, which updates the item's checked flag. Text edits
 * arrive through a watcher added by bindTextWatcher, which writes the new printTag. Both paths
 * then hand the item to the callback. With showPrintTag on and a non-custom entry, the name shows
 * the tag plus the print tag and the edit view is visible. Otherwise only the tag is shown and the
 * edit view is hidden.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvinix.library.widget.MaxLengthEditText;
import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.PrintModule;

import app.util.callback.ValueCallback;
import app.util.ViewUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PrintModuleAdapter2<T extends PrintModule.PairChecked> extends BaseItemDelegate<T>
        implements SwitchButton.OnCheckedChangeListener {
    private static String TAG = "p8";
    private boolean showPrintTag;

    private View.OnClickListener clickListener;
    private ValueCallback<T> callback;

    public PrintModuleAdapter2(ValueCallback<T> callback) {
        this.callback = callback;
    }

    public PrintModuleAdapter2(ValueCallback<T> callback, View.OnClickListener clickListener,
                               boolean showPrintTag) {
        this.callback = callback;
        this.clickListener = clickListener;
        this.showPrintTag = showPrintTag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hp_print_module_item2;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T info) {
        TextView columnName = findView(holder, R.id.name);
        SwitchButton checkBox = findView(holder, R.id.switch_btn);
        TextView edit = findView(holder, R.id.edit_tv);
        MaxLengthEditText etDetail = findView(holder, R.id.column_name_et);

        Context context = columnName.getContext();

        // With showPrintTag true and custom false, the name is built from the tag and print tag
        // through z_column_name_format, and a null print tag becomes "". A custom entry shows only
        // getTag, because its print tag is edited in the field below.
        boolean showPrintName = showPrintTag && !info.custom;
        columnName.setText(showPrintName ?
                context.getString(R.string.z_column_name_format, info.getTag(),
                        info.getPrintTag() != null ? info.getPrintTag() : "") :
                info.getTag());

        // Detaching runs before setText and before a new watcher is bound. This stops the text
        // restored into a recycled editor from feeding an earlier item's watcher and overwriting
        // that item's printTag.
        ViewUtils.detachTextWatcher(etDetail);
        if (info.custom) {
            etDetail.setVisibility(View.VISIBLE);
            // When maxLength is null, setFilters is not called, so the editor keeps whatever
            // filters it already had.
            if (info.maxLength != null) {
                etDetail.setFilters(info.maxLength);
            }
            etDetail.setText(info.getPrintTag());
            bindTextWatcher(etDetail, info);

        } else {
            etDetail.setVisibility(View.GONE);
        }

        checkBox.setTag(info);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(info.isChecked());
        checkBox.setOnCheckedChangeListener(this);

        edit.setVisibility(showPrintName ? View.VISIBLE : View.GONE);
        if (clickListener != null) {
            edit.setTag(info);
            edit.setOnClickListener(clickListener);
        }
    }

    private void bindTextWatcher(EditText etDetail, T item) {
        // Each keystroke copies the whole editor text into printTag and reports the item. An
        // emptied field stores "" rather than null.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String detail = s.toString();
                item.printTag = detail;
                if (callback != null) {
                    callback.accept(item);
                }
            }
        };
        etDetail.addTextChangedListener(textWatcher);
        // The watcher is also stored as the view's tag so the next bind can find it and detach it.
        etDetail.setTag(textWatcher);
    }


    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Only the switch with id switch_btn is handled. Its tag was set in bindItem to the bound
        // item, which is what makes the cast to T line up with the callback's type.
        if (view.getId() == R.id.switch_btn) {
            PrintModule.PairChecked data = (PrintModule.PairChecked) view.getTag();
            data.checked = isChecked;
            if (callback != null)
                callback.accept((T) data);
        }
    }
}
