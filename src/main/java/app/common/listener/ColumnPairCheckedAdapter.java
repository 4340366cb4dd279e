/*
 * Binds a checkable column entry into a row with its name, a checkbox and an optional action
 * button. Checkbox changes arrive in onCheckedChanged, which writes the new state into the item
 * stored as the checkbox tag and passes that item to the callback. Whether the action button
 * appears, and with which text, depends on the order kind resolved from the entry's column name.
 * Its clicks go to the shared click listener with the item as tag.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.model.ColumnPairChecked;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ColumnPairCheckedAdapter<T extends ColumnPairChecked> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {
    private static String TAG = ColumnPairCheckedAdapter.class.getSimpleName();
    private ValueCallback<T> checkedCallback;
    private View.OnClickListener clickListener;
    public ColumnPairCheckedAdapter(ValueCallback<T> checkedCallback,  View.OnClickListener clickListener) {
        this.checkedCallback = checkedCallback;
        this.clickListener = clickListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.toggle) {
            // The item is read from the tag set in bindItem, so the toggle must be tagged before
            // this listener is attached to it.
            ColumnPairChecked item = (ColumnPairChecked) buttonView.getTag();
            item.checked = isChecked;
            if(checkedCallback !=null){
                ((ValueCallback) checkedCallback).accept(item);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_item_store_khz_bill_sort;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull final T item) {
        TextView name = findView(holder, R.id.tv_name);
        TextView action = findView(holder, R.id.btn_action);
        CheckBox toggle = (AppCompatCheckBox) findView(holder, R.id.toggle);

        Context context = name.getContext();

        name.setText(item.getIndexName());
        toggle.setTag(item);
        bindChecked(item, toggle);

        // In-stock orders show the transfer-out text and out-stock orders show the transfer-in
        // text. Every other kind removes the button from the layout.
        ColumnPairChecked.DailyGrossProfitTableOrder dtorder = ColumnPairChecked.DailyGrossProfitTableOrder.getNameToEnum(item.getColumnName());
        if (dtorder.isInStockOrder()) {
            action.setVisibility(View.VISIBLE);
            action.setText(context.getString(R.string.desc_khz_bill_transfer_out));
            action.setTag(item);
            action.setOnClickListener(clickListener);
        } else if(dtorder.isOutStockOrder()) {
            action.setVisibility(View.VISIBLE);
            action.setText(context.getString(R.string.desc_khz_bill_transfer_in));
            action.setTag(item);
            action.setOnClickListener(clickListener);
        } else {
            action.setVisibility(View.GONE);
        }
    }
    private void bindChecked(T item, CheckBox toggle) {
        // The listener is detached before setChecked so that restoring a recycled row's state does
        // not fire onCheckedChanged and send an unchanged item to the callback. It is reattached
        // afterwards to catch user taps.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(item.getChecked());
        toggle.setOnCheckedChangeListener(this);
        toggle.setEnabled(true);
    }
}
