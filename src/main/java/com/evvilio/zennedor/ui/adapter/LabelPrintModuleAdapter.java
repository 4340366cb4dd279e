/*
 * Draws one label-print module row: its name, a hidden count, a tools area shown only for
 * label-type modules, and edit, top, bottom and remove controls. All four controls carry the
 * module as their tag and share one click listener. The listener can find the module from the tag
 * and the action from the clicked view's id.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.LabelPrintModule;

public class LabelPrintModuleAdapter<T extends LabelPrintModule> extends BaseItemDelegate<T> {
    private static String TAG = "y6";
    private View.OnClickListener clickListener;

    public LabelPrintModuleAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_list_label_print_module;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T module) {
        findView(holder, R.id.select);
        View tools = findView(holder, R.id.tools);
        TextView name = findView(holder, R.id.name);
        TextView count = findView(holder, R.id.module_count);
        ImageView more = findView(holder, R.id.edit);
        ImageView top = findView(holder, R.id.top);
        ImageView bottom = findView(holder, R.id.bottom);
        Button delete = findView(holder, R.id.remove);
        bottom.getContext();
        name.setText(module.getModuleName());
        // The module count view is hidden for every module type.
        count.setVisibility(View.GONE);
        // 只有标签类型显示 tools
        if (module.moduleType == LabelPrintModule.ModuleType.Label.getValue()) {
            tools.setVisibility(View.VISIBLE);
        } else {
            tools.setVisibility(View.GONE);
        }
        // Tags and the listener are reset on every bind, so a recycled row acts on the module it
        // now shows.
        more.setTag(module);
        more.setOnClickListener(clickListener);
        top.setTag(module);
        top.setOnClickListener(clickListener);
        bottom.setTag(module);
        bottom.setOnClickListener(clickListener);
        delete.setTag(module);
        delete.setOnClickListener(clickListener);
    }
}
