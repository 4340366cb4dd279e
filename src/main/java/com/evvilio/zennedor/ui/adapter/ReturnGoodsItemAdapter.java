/*
 * Binds an editable return row: the goods name, a checkbox that writes straight into the item's
 * returnBackInStock, and a numeric field filtered by a limit derived from the item's count. Each
 * bind replaces the field's previous TextWatcher, found through a view tag keyed by the field's
 * id, and then resets the text to 0. The watcher reports every edit through the VoidAction given
 * to the second constructor. The first constructor leaves that action null, so edits made under it
 * are not reported.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.TextChangeListener;
import com.evvilio.network.param.ItemReturnGoodsInput;

import app.common.DecimalInputFilter;
import app.util.callback.VoidAction;
import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * The adapter itself is the checkbox listener. This works because each checkbox carries its
 * current item as its tag.
 */
public class ReturnGoodsItemAdapter<T extends ItemReturnGoodsInput> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {
    private TextChangeListener returnCallback;
    private VoidAction textChangeListener;

    public ReturnGoodsItemAdapter(TextChangeListener returnCallback) {
        this.returnCallback = returnCallback;
    }

    public ReturnGoodsItemAdapter(VoidAction textChange) {
        this.textChangeListener = textChange;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView tvName = findView(holder, R.id.tvGoodsName);
        CheckBox cbToWarehouse = findView(holder, R.id.cbToWarehouse);
        EditText etReturnCount = findView(holder, R.id.etReturnCount);
        TextView txtReturnWeight = findView(holder, R.id.txtReturnWeight);
        tvName.setText(item.name);
        cbToWarehouse.setTag(item);
        // The order matters: the tag is set before the listener, and the listener before
        // setChecked. The change fired by setChecked therefore writes the item's own value back
        // into that same item, not into the row the view showed before.
        cbToWarehouse.setOnCheckedChangeListener(this);
        cbToWarehouse.setChecked(item.returnBackInStock);

        etReturnCount.setTag(item);
        txtReturnWeight.setTag(item);
        txtReturnWeight.setText(null);

        InputFilter[] filters = new InputFilter[1];
        // The item's count, rounded down for its unit, is passed to DecimalInputFilter as the
        // limit for this field.
        double weight = OrderDisplayHelper.roundWeightDown(item.unit, item.count);
        filters[0] = new DecimalInputFilter(weight, true);
        etReturnCount.setFilters(filters);
        // Without this removal, a recycled EditText would keep the watcher from its earlier
        // binding, and both would fire on each edit.
        Object oldWatcher = etReturnCount.getTag(R.id.etReturnCount);
        if (oldWatcher instanceof TextWatcher) {
            etReturnCount.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    Double.parseDouble(s.toString());
                }
                if (textChangeListener != null) {
                    textChangeListener.perform();
                }
            }
        };
        etReturnCount.addTextChangedListener(watcher);
        etReturnCount.setTag(R.id.etReturnCount, watcher);
        // This runs after the new watcher is attached, so each bind triggers afterTextChanged and
        // the change action once and discards any earlier entry.
        etReturnCount.setText(String.valueOf(0));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_return_goods_param;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cast relies on the tag set in bindItem; the checked state goes straight into the
        // model.
        ItemReturnGoodsInput item = (ItemReturnGoodsInput) buttonView.getTag();
        item.returnBackInStock = isChecked;
    }
}
