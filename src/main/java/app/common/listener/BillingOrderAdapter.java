/*
 * Binds one IntelliBillingOrder row showing the order id, in one of two modes chosen by
 * selectionMode. In selection mode a checkbox shows and edits the order's confirmed flag and
 * reports each change through checkedListener. Otherwise the checkbox is hidden, and the ib_delete
 * view is shown and, when a click listener exists, wired with the order as its tag. The mode is
 * read at bind time, so rows keep their old mode until they are bound again.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.callback.ValueCallback;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.poultry.model.IntelliBillingOrder;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingOrderAdapter<T extends IntelliBillingOrder> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {

    private View.OnClickListener clickListener;
    private ValueCallback<T> checkedListener;
    /**
     * Read on every bindItem to pick between the checkbox and the delete view.
     */
    private boolean selectionMode;

    public void setSelectionMode(boolean isMode) {
        this.selectionMode = isMode;
    }

    public BillingOrderAdapter(View.OnClickListener clickListener, ValueCallback<T> checkedListener) {
        this.clickListener = clickListener;
        this.checkedListener = checkedListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The order comes from the tag set in bindItem, and confirmed is updated before the
        // callback runs, so the callback sees the new value.
        T order = (T) buttonView.getTag();
        order.confirmed = isChecked;
        if (checkedListener != null) {
            checkedListener.accept(order);
        }
    }

    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_swipe_billing_order;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        View v_root = findView(holder, R.id.v_root);
        View v_bg_pri = findView(holder, R.id.v_bg_pri);
        TextView tv_order_no = findView(holder, R.id.tv_title);
        TextView ib_delete =findView(holder, R.id.ib_delete);
        OnlyCheckedCheckbox b_print =findView(holder, R.id.cb_check);

        Context context = v_bg_pri.getContext();

        tv_order_no.setText(item.getOrderId());

        if(selectionMode) {
            ib_delete.setVisibility(View.GONE);

            b_print.setVisibility(View.VISIBLE);
            b_print.setTag(item);
            // The listener is detached before setChecked so that restoring the stored state does
            // not fire onCheckedChanged and report a change the user never made; it is reattached
            // right after.
            b_print.setOnCheckedChangeListener(null);
            b_print.setChecked(item.confirmed);
            b_print.setOnCheckedChangeListener(this::onCheckedChanged);
        } else {
            ib_delete.setVisibility(View.VISIBLE);
            b_print.setVisibility(View.GONE);

            if (clickListener != null) {
                ib_delete.setTag(item);
                ib_delete.setOnClickListener(clickListener);
            }
        }

    }
}
