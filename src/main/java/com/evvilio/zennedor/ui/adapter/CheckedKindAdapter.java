/*
 * Binds a checkable kind item into a list row that shows its name and, when a listener exists and
 * the item allows it, a checkbox mirroring the item's checked state. The checkbox carries the item
 * as its tag, so one shared listener can tell which item was toggled. Writing the new state back
 * into the item is left to that listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckedMchKindItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/******************************************************************************************
 * 带 CheckBox 选项的 adapter
 *  没有监听器或 item 的 getCheckedCbVisibility 为 false 时隐藏 CheckBox
 *****************************************************************************************/

public class CheckedKindAdapter<T extends CheckedMchKindItem>
        extends BaseItemDelegate<T> {

    private static String TAG = "z2";

    /**
     * Shared by every row. It is read at bind time, so a change through setCheckListener only
     * affects rows bound after the call, and null hides the checkbox on those rows.
     */
    private CompoundButton.OnCheckedChangeListener checkListener;

    public CheckedKindAdapter(CompoundButton.OnCheckedChangeListener listener) {
        checkListener = listener;
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        checkListener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder,
                                 @NonNull T kind) {
        TextView nameTxv = findView(viewHolder, R.id.tv_title_06fe);
        AppCompatCheckBox thisCheckBox =
                findView(viewHolder, R.id.get_items_09f5);

        nameTxv.setText(kind.name);

        //设置 CheckBox 选项
        if (checkListener != null &&
                (kind.getCheckedCbVisibility() == null || kind.getCheckedCbVisibility())) {
            // A null visibility flag counts as visible, so only an explicit false hides the box.
            // The hidden case uses INVISIBLE, which still takes layout space, unlike GONE.
            thisCheckBox.setVisibility(View.VISIBLE);
            // The tag is the listener's only route from its CompoundButton argument back to the
            // item, so it is set on every bind, or a recycled box would report its previous row.
            thisCheckBox.setTag(kind);
            //赋值时会导致调用oncheck, 这里先解除绑定
            thisCheckBox.setOnCheckedChangeListener(null);
            thisCheckBox.setChecked(kind.isChecked());
            thisCheckBox.setOnCheckedChangeListener(checkListener);
        } else {
            //不显示CheckBox
            thisCheckBox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.checked_kind_adapter_0472;
    }

}
