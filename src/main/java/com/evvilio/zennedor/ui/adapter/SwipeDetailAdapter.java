/*
 * Binds a consumption record into a row that can be swiped open, showing the username and the
 * remark. The pay button is always hidden. The delete button is wired only when a click listener
 * exists, and every row's swipe layout gets the current close listener.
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
 * 消费详情Adapter.
 */
public class SwipeDetailAdapter<T extends ConsumptionDetail> extends BaseItemDelegate<T> {
    /**
     * Set before binding; rows bound earlier keep whatever listener they had.
     */
    private SwipeItemLayout.OnCloseListener closeListener;
    private View.OnClickListener clickListener;

    public SwipeDetailAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        SwipeItemLayout itemLayout = findView(holder, R.id.item_layout_0b5a);
        View contentContainer = findView(holder, R.id.content_container);
        TextView nameText = findView(holder, R.id.text1);
        TextView descText = findView(holder, R.id.textViewDesc);
        Button payBtn = findView(holder, R.id.textViewPay);
        Button deleteBtn = findView(holder, R.id.textViewDelete);

        nameText.setText(item.getUsername());
        descText.setText(item.getRemark());
        payBtn.setVisibility(View.GONE);

        // Without a listener the delete button gets no new tag and no new listener. With one, the
        // tag carries the item for the listener.
        if (clickListener != null) {
            deleteBtn.setTag(item);
            deleteBtn.setOnClickListener(clickListener);
        }
        // A null close listener is passed through unchanged.
        itemLayout.setOnCloseListener(closeListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_swipe_detail_sale;
    }
}
