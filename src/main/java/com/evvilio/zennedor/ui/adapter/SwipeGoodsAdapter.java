/*
 * Binds a purchase form line inside a swipeable row showing a position number, the goods name and
 * an amount text. Delete, edit and row clicks all go to one listener, which reads the item from
 * the clicked view's tag. The swipe close listener can be replaced after construction, and it
 * applies to rows bound afterwards.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PurchaseFormItem;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SwipeGoodsAdapter<T extends PurchaseFormItem> extends BaseItemDelegate<T>
{
    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener swipeCloseListener;
    /**
     * Subtracted from the holder's layout position to give the displayed number; position 3 with
     * an offset of 1 shows 2.
     */
    private int positionOffset = 0;

    public SwipeGoodsAdapter(View.OnClickListener clickListener, int positionOffset)
    {
        this.clickListener = clickListener;
        this.positionOffset = positionOffset;
    }

    public void setSwipeCloseListener(SwipeItemLayout.OnCloseListener swipeCloseListener)
    {
        this.swipeCloseListener = swipeCloseListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item)
    {
        SwipeItemLayout swipeItemLayout = findView(holder, R.id.list_item_swipe);
        View container = findView(holder, R.id.container);
        TextView indexTextView = findView(holder, R.id.index);
        TextView productNameTextView = findView(holder, R.id.name);
        TextView numberUnitTextView = findView(holder, R.id.amount);
        Button editButton = findView(holder, R.id.more);
        Button deleteButton = findView(holder, R.id.del);
        indexTextView.getContext();

        // The number is fixed when the row is bound, so it changes only when the row is bound
        // again.
        indexTextView.setText(String.valueOf(holder.getLayoutPosition() - positionOffset));
        productNameTextView.setText(item.getGoodsName());

        String numberText;
        // A positive amount takes priority and is formatted for the unit with the unit appended. A
        // null, zero or negative amount falls back to the free text, and if that is empty too the
        // view is cleared.
        if (item.getOrderAmount() != null && item.getOrderAmount().intValue() > 0) {
            numberText = OrderDisplayHelper.formatGoodsNumber(item.unit, (long) item.getOrderAmount().intValue()) + item.unit;
        } else if (!TextUtils.isEmpty(item.getOrderAmountText())) {
            numberText = item.getOrderAmountText();
        } else {
            numberText = null;
        }
        numberUnitTextView.setText(numberText);

        // All three views share one listener and the same tag, so the listener must tell them
        // apart from the clicked view itself.
        if (null != clickListener) {
            deleteButton.setTag(item);
            deleteButton.setOnClickListener(clickListener);

            editButton.setTag(item);
            editButton.setOnClickListener(clickListener);

            container.setTag(item);
            container.setOnClickListener(clickListener);
        }

        // 滑动列表按钮
        swipeItemLayout.setOnCloseListener(swipeCloseListener);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.list_item_swipe;
    }

}
