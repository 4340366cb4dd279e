/*
 * Renders an order row that shows either an edit control or a checkbox, chosen by the checkable
 * flag at bind time. When checking is on, the checkbox carries the bound order as its tag.
 * Toggling it writes the new state into that order's checked field and passes the order to the
 * value callback. In both modes the detail text forwards clicks to the shared click listener with
 * the order as the view tag, and in plain mode the edit control does too.
 */
package app.quotation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.callback.ValueCallback;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.store.model.IBOrder;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 订单列表项，可切换为勾选模式
 */

public class OrderCheckItem<T extends IBOrder> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {
    private View.OnClickListener clickListener;
    private ValueCallback<T> itemListener;

    /**
     * Read only inside bindItem, so a change shows on rows bound after the call, for example after
     * the adapter rebinds its items.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    private boolean checkable;
    private boolean showEdit;

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The tag is the order set on this checkbox during bindItem, so the cast yields the row's
        // current item even after the holder was reused for another order.
        T order = (T) button.getTag();
        order.checked = isChecked;
        if (itemListener != null) {
            itemListener.accept(order);
        }
    }

    public OrderCheckItem(View.OnClickListener clickListener, ValueCallback<T> listener, boolean showEdit) {
        this.clickListener = clickListener;
        this.itemListener = listener;
        this.showEdit = showEdit;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_quot;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T order) {
        findView(holder, R.id.layout_quot_list_item);
        View container = findView(holder, R.id.layout_goods_item);
        TextView titleText = findView(holder, R.id.tv_title);
        TextView tvDetail = findView(holder, R.id.tv_detail);
        TextView editText = findView(holder, R.id.iv_delete);
        OnlyCheckedCheckbox cbxText = findView(holder, R.id.cbx_text);

        Context context = container.getContext();

        titleText.setText(order.getOrderId());
        if (checkable) {
            editText.setVisibility(View.GONE);
            cbxText.setVisibility(View.VISIBLE);
            cbxText.setTag(order);
            // 先移除监听再设置勾选状态，避免复用时误触发回调
            cbxText.setOnCheckedChangeListener(null);
            cbxText.setChecked(order.checked);
            cbxText.setOnCheckedChangeListener(this::onCheckedChanged);
        } else {
            // In plain mode the edit control also needs showEdit to appear, and its click listener
            // is attached only when one was supplied.
            editText.setVisibility(showEdit ? View.VISIBLE : View.GONE);
            cbxText.setVisibility(View.GONE);
            if (clickListener != null) {
                editText.setTag(order);
                editText.setOnClickListener(clickListener);
            }
        }
        // The detail text is wired in both modes, so one listener receives detail clicks and edit
        // clicks alike, with the order as the tag of the clicked view.
        if (clickListener != null) {
            tvDetail.setTag(order);
            tvDetail.setOnClickListener(clickListener);
        }
    }
}
