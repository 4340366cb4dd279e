/*
 * Binds a table item into a row that shows its Chinese name and a switch reflecting its checked
 * flag, with the adapter itself acting as the switch listener. On a toggle, the new state is
 * written into the item taken from the switch's tag, and the item is then handed to the row
 * callback. Items that are not changeable get a disabled switch with no listener. A reset text
 * view receives the optional click listener but is hidden on every bind.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.model.TableItem;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/******************************************************************************************
 * 带 Switch 选项的 adapter
 *  item 不可修改时禁用 Switch
 *****************************************************************************************/

public class TableItemSwitchAdapter<T extends TableItem>
        extends BaseItemDelegate<T> implements SwitchButton.OnCheckedChangeListener {

    private static String TAG = "z6";

    private View.OnClickListener clickListener;
    /**
     * Called with each item after its checked flag has been updated, so the callback sees the new
     * state.
     */
    private ValueCallback<TableItem> rowListener;


    public TableItemSwitchAdapter(ValueCallback<TableItem> listener) {
        rowListener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder,
                                 @NonNull T tableItem) {
        TextView nameTxv = findView(viewHolder, R.id.tv_title_06fe);
        SwitchButton checkButton = findView(viewHolder, R.id.check_button_09c6);
        TextView resetTxv = findView(viewHolder, R.id.get_tag_033d);

        nameTxv.getContext();
        nameTxv.setText(tableItem.getNameChinese());

        //设置 Switch 选项
        checkButton.setTag(tableItem);
        //赋值时会导致调用oncheck, 这里先解除绑定
        checkButton.setOnCheckedChangeListener(null);
        // Because the listener was detached just above, this call cannot write back into the item.
        // For items that are not changeable it stays detached.
        checkButton.setChecked(tableItem.getChecked());

        if (tableItem.changeable) {
            checkButton.setEnabled(true);
            checkButton.setOnCheckedChangeListener(this::onCheckedChanged);
        } else {
            checkButton.setEnabled(false);
        }

        if (clickListener != null) {
            resetTxv.setTag(tableItem);
            resetTxv.setOnClickListener(clickListener);
        }
        //重置按钮不显示
        resetTxv.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        // Only a switch with this id updates the model; toggles from any other button are ignored.
        if (button.getId() == R.id.check_button_09c6) {
            TableItem item = (TableItem) button.getTag();
            // The bound item is changed in place, so the list data already holds the new value
            // when the callback runs and when the row is bound again.
            item.checked = isChecked;
            if (rowListener != null) {
                rowListener.accept(item);
            }
        }
    }

    /**
     * The second listener is used only for the reset view. The first constructor leaves that
     * listener null, so the reset view gets no handler.
     */
    public TableItemSwitchAdapter(ValueCallback<TableItem> listener1,
                                  View.OnClickListener listener2) {
        clickListener = listener2;
        rowListener = listener1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.table_item_switch_adapter_04cd;
    }

}
