/*
 * Renders one goods row with its print status and a checkbox, as a delegate built from the goods
 * print-status layout. bindItem colours the count badge by print status, shows printed over total
 * counts, and puts the item into the checkbox and container tags. onCheckedChanged reads the item
 * back from the checkbox tag, stores the checked flag on it and hands it to the check callback.
 * Taps on the row go to the shared click listener with the item on the container tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.callback.ValueCallback;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.GoodsPrintStaItem;
import com.evvilio.common.model.enums.PrintStatus;

public class GoodsPrintStaAdapter<T extends GoodsPrintStaItem> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {
    private View.OnClickListener clickListener;
    private ValueCallback<T> checkListener;
    public GoodsPrintStaAdapter(View.OnClickListener click,
                                ValueCallback<T> checkListener) {
        this.clickListener = click;
        this.checkListener = checkListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // bindItem sets this tag to the row's item before attaching the listener, so the cast
        // yields the item currently shown.
        T item = (T) buttonView.getTag();
        item.checked = isChecked;
        if(checkListener != null) {
            checkListener.accept(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_goods_print_sta;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View container = findView(holder, R.id.container);
        TextView goodsName = (TextView)findView(holder, R.id.name);
        TextView requireCount = (TextView)findView(holder, R.id.required_count);
        CheckBox checkBox = (CheckBox)findView(holder, R.id.check);

        Context ctx = goodsName.getContext();
        goodsName.setText(item.goodsName);
        // Printed maps to green, UnPrint to red, and every other status value to blue.
        if(item.printStatus == PrintStatus.Printed.getValue()) {
            requireCount.setBackground(ContextCompat.getDrawable(ctx, R.drawable.tab_prints_status_bg_green));
        } else if(item.printStatus == PrintStatus.UnPrint.getValue()) {
            requireCount.setBackground(ContextCompat.getDrawable(ctx, R.drawable.tab_prints_status_bg_red));
        } else {
            requireCount.setBackground(ContextCompat.getDrawable(ctx, R.drawable.tab_prints_status_bg_blue));
        }
        // Printed number over sort-list count, e.g. 2 printed of 4 gives "2/4".
        requireCount.setText(String.format("%s/%s", String.valueOf(item.printedNumber), String.valueOf(item.getSortListCount())));

        checkBox.setTag(item);
        // Clearing the listener before setChecked keeps binding from firing onCheckedChanged and
        // reporting a check the user did not make.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);

        container.setTag(item);
        container.setOnClickListener(clickListener);
    }
}
