/*
 * Binds label-field rows for printing: the field's Chinese name, a heading text and a clickable
 * check view. The heading comes from the item's print tag when it has one, and otherwise from
 * PrintLabel for the print type given at construction. The check view carries the item as its tag
 * for the shared listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.PrintLabel;
import com.evvilio.zennedor.model.TableItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PrintLabelAdapter<T extends TableItem> extends BaseItemDelegate<T>{

    private static String TAG = "a7";
    private int printType;
    private View.OnClickListener clickListener;

    public PrintLabelAdapter(View.OnClickListener listener, int type) {
        super();
        this.clickListener = listener;
        this.printType = type;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView titleTv = findView(holder, R.id.title);
        TextView headupTv = findView(holder, R.id.headup);
        TextView checkTv = findView(holder, R.id.check);

        String headupStr = "";
        if (!TextUtils.isEmpty(item.getPrintTag())) {
            headupStr = item.getPrintTag();
        } else {
            // printType only matters for items that have no print tag of their own.
            headupStr = PrintLabel.getHeadUp(printType, item.getName());
        }

        titleTv.setText(item.getNameChinese());
        headupTv.setText(headupStr);
        checkTv.setTag(item);
        checkTv.setOnClickListener(clickListener);
        // The check view is disabled for the qrCode field, so that row cannot be toggled.
        // item.name must be non-null here, because equals is called on it.
        checkTv.setEnabled(!item.name.equals(LabelPairChecked.FieldName.qrCode.name()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_t_print_label_pair_item;
    }
}
