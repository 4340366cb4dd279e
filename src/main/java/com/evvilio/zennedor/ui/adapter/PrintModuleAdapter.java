/*
 * Binds a print module row: name, paper width, a flag for three order module types, and four
 * controls (up, down, edit, delete). Every control is tagged with the item and shares one click
 * listener, so the listener must tell the actions apart by the clicked view.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PrintModule;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PrintModuleAdapter<T extends PrintModule> extends BaseItemDelegate<T> {

    private static String TAG = "o9";

    private View.OnClickListener clickListener;

    public PrintModuleAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View root = findView(holder, R.id.root);
        View flag = findView(holder, R.id.flag);

        TextView nameTextView = findView(holder, R.id.name);
        TextView widthTextView = findView(holder, R.id.width);
        ImageView up = findView(holder, org.angmarch.views.R.id.up);
        ImageView down = findView(holder, R.id.down);
        ImageView edit = findView(holder, R.id.edit);
        Button delete = findView(holder, R.id.delete);

        Context context = edit.getContext();

        // 获取打印模板名称
        String printModuleName = item.getModuleName();

        nameTextView.setText(printModuleName);
        // The paper width is first formatted by print_width_value, and that text is then inserted
        // into width_desc.
        widthTextView.setText(context.getString(R.string.width_desc, context.getString(R.string.print_width_value,
                item.getPaperWidth())));
        // The flag is shown only for SalesOrder, DeliveryOrder and ReconciliationOrder modules and
        // hidden for any other type.
        if (item.moduleType == PrintModule.ModuleType.SalesOrder.getValue()
                || item.moduleType == PrintModule.ModuleType.DeliveryOrder.getValue()
                || item.moduleType == PrintModule.ModuleType.ReconciliationOrder.getValue()) {
            flag.setVisibility(View.VISIBLE);
        } else {
            flag.setVisibility(View.GONE);
        }

        // Each control gets the same tag and listener; only the view id tells up, down, edit and
        // delete apart.
        up.setTag(item);
        up.setOnClickListener(clickListener);

        down.setTag(item);
        down.setOnClickListener(clickListener);

        edit.setTag(item);
        edit.setOnClickListener(clickListener);

        delete.setTag(item);
        delete.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_print_module;
    }
}
