/*
 * Shows each SortedBillingWord as one text line: the total from getLineTotal(true) goes to
 * OrderDisplayHelper.setColoredText, together with the item's selected flag and the selected-text
 * colour resource.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SortedBillingWord;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingWordAdapter<T extends SortedBillingWord> extends BaseItemDelegate<T> {

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T billingWord) {
        TextView colorAmountTv = findView(viewHolder, R.id.txt_goods_name);

        OrderDisplayHelper.setColoredText(colorAmountTv,billingWord.getLineTotal(true),billingWord.isSelected(),R.color.selected_text_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_billing_word;
    }
}
