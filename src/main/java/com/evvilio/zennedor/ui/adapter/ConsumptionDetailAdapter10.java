/*
 * Binds one consumption detail entry into a swipeable row. The row shows the item's getUsername()
 * and getMch_sn() values, and it shows or hides a delete button according to a flag fixed at
 * construction. The calc and delete buttons both send clicks to one shared listener. That listener
 * reads the bound item from the button's tag. An optional close listener can be set after
 * construction and is attached to the swipe layout on every bind.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ConsumptionDetail;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * <消费明细 适配器
 */
public class ConsumptionDetailAdapter10<T extends ConsumptionDetail> extends BaseItemDelegate<T>  {
    private boolean deleteVisible;
    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener closeListener;

    public ConsumptionDetailAdapter10(boolean deleteVisible, View.OnClickListener clickListener) {
        this.deleteVisible = deleteVisible;
        this.clickListener = clickListener;
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_page_vip_card_consume_data;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        SwipeItemLayout swipeItemLayout = findView(holder, R.id.swl);
        View mainLayout = findView(holder, R.id.ll_context);
        TextView staffNameTextView = findView(holder, R.id.name);
        TextView mobileNoTextView = findView(holder, R.id.value_info);
        Button deleteButton = findView(holder, R.id.button_delete);
        Button calcButton = findView(holder, R.id.button_calc);

        staffNameTextView.setText(item.getUsername());
        mobileNoTextView.setText(item.getMch_sn());

        deleteButton.setVisibility(deleteVisible? View.VISIBLE : View.GONE);

        // The item is stored as each button's tag so the single shared listener can recover which
        // entry was clicked.
        if(clickListener != null) {
            calcButton.setTag(item);
            calcButton.setOnClickListener(clickListener);
            deleteButton.setTag(item);
            deleteButton.setOnClickListener(clickListener);
        }

        // This runs on every bind, even when closeListener is null, so a recycled row carries the
        // adapter's current listener. A listener set later reaches only rows bound afterwards.
        swipeItemLayout.setOnCloseListener(closeListener);
    }
}
