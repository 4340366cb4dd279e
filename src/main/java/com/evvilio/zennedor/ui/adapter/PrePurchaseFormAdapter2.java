/*
 * Binds a swipeable pre-purchase line: a row number, the goods name, and a summary of unit price,
 * ordered amount with unit, and total price. When a click listener is present, the edit button,
 * the delete button and the body all carry the item and share it, so the listener tells them apart
 * by view. The close listener from setCloseListener is handed to each row's SwipeItemLayout during
 * binding. It therefore reaches only rows bound after it is set.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PrePurchaseFormItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PrePurchaseFormAdapter2<T extends PrePurchaseFormItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    private int offset = 0;
    private SwipeItemLayout.OnCloseListener closeListener;

    public PrePurchaseFormAdapter2(View.OnClickListener clickListener, int offset) {
        this.clickListener = clickListener;
        this.offset = offset;
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_pre_purchase_form2;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        SwipeItemLayout swipeItemLayout = findView(holder, R.id.swipeItemLayout);
        View bodyView = findView(holder, R.id.body);
        TextView numberText = findView(holder, R.id.number);
        TextView nameText = findView(holder, R.id.name);
        TextView contentText = findView(holder, R.id.detail);
        Button editButton = findView(holder, R.id.button_edit);
        Button deleteButton = findView(holder, R.id.button_delete);

        Context context = numberText.getContext();
        // Here the offset is subtracted from the adapter position. With offset 1, the item at
        // adapter position 1 shows "1".
        numberText.setText(String.valueOf(holder.getAdapterPosition() - offset));
        nameText.setText(item.getGoodsName());
        // The unit price is truncated to an int before formatGroupedPercent, and getUnitPrice must
        // not return null here.
        String priceText = NumberFormatUtils.formatGroupedPercent(item.getUnitPrice().intValue());
        String unit = item.getUnit();

        // A null orderAmount is shown as 0 in the item's unit.
        String numberText1 = context.getString(R.string.fmt_sum_both, priceText, OrderDisplayHelper.formatGoodsNumber(unit, item.orderAmount != null ? item.orderAmount : 0L) + item.getUnit());
        String numberText2 = context.getString(R.string.fmt_sum_menu_number, NumberFormatUtils.formatGrouped(item.getPrice().doubleValue()));
        // The summary joins the price-and-amount part and the total part with " = " between them.
        contentText.setText(context.getString(R.string.fmt_price_collection, numberText1 + " = " + numberText2));

        if (clickListener != null) {
            deleteButton.setTag(item);
            deleteButton.setOnClickListener(clickListener);
            editButton.setTag(item);
            editButton.setOnClickListener(clickListener);
            bodyView.setTag(item);
            bodyView.setOnClickListener(clickListener);
        }
        swipeItemLayout.setOnCloseListener(closeListener);
    }
}
