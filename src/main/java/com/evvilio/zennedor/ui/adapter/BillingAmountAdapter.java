/*
 * Renders one editable quantity row per billing goods record: a name-with-unit label, a numeric
 * field and add/subtract buttons. Button clicks go through onClick and typing goes through a
 * per-row text watcher, and both end in updateAmount. updateAmount writes the quantity back into
 * the record, recomputes derived values, refreshes the subtract button and then calls the listener
 * from setListener. The shared handlers find their row through tags: each button carries the
 * ItemViewHolder, and the field carries its record under the textWatcher key.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.network.api.bean.BillingRecord;

import app.util.callback.VoidAction;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ViewUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BillingAmountAdapter<T extends BillingRecord.BillingGoodRecord> extends BaseItemDelegate<T> implements View.OnClickListener {

    /**
     * Formats with at most two decimals, floored and without trailing zeros, so 2.349 shows as
     * "2.34" and 3.0 shows as "3".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("####.##");
    
    public BillingAmountAdapter() {
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }
    
    @Override
    public void onClick(View v) {
        // The holder comes from the tag set on both buttons in bindItem, so this handler only
        // works for views bound there.
        ItemViewHolder holder = (ItemViewHolder) v.getTag();
        BillingRecord.BillingGoodRecord item = (BillingRecord.BillingGoodRecord) holder.item;
        EditText amount = findView(holder, R.id.amount);
        TextView subtract = findView(holder, R.id.subtract);
        int id = v.getId();
        if (id == org.angmarch.views.R.id.add) {
            updateAmount(item, item.getPurchaseAmountComplexSimple() + 1, amount, subtract, false);
        } else if (id == R.id.subtract) {
            // Keeps the quantity from going negative: at 0.5 a decrement would give -0.5, so the
            // click is ignored; at 1.5 it becomes 0.5.
            if (item.getPurchaseAmountComplexSimple() - 1 < 0) {
                return;
            }
            updateAmount(item, item.getPurchaseAmountComplexSimple() - 1, amount, subtract, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_goods_amount;
    }

    private VoidAction listener;
    public void setListener(VoidAction l) { this.listener = l; }

    @Override
    public void bindItem(@NonNull ItemViewHolder itemViewHolder, @NonNull T item) {
        TextView name = findView(itemViewHolder, R.id.name);
        EditText amount = findView(itemViewHolder, R.id.amount);
        TextView add = findView(itemViewHolder, org.angmarch.views.R.id.add);
        TextView subtract = findView(itemViewHolder, R.id.subtract);

        add.setOnClickListener(this);
        subtract.setOnClickListener(this);
        add.setTag(itemViewHolder);
        subtract.setTag(itemViewHolder);

        Context context = name.getContext();

        String nameWithUnit = context.getString(R.string.text_goods_number_unit,
                item.goodsName,
                item.getUnitComplex());
        name.setText(nameWithUnit);
        subtract.setEnabled(item.getPurchaseAmountComplex() > 0);

        // Runs before the text is replaced so that the watcher left on this recycled field by an
        // earlier binding does not react to the new row's value.
        ViewUtils.detachTextWatcher(amount);
        SimpleTextWatcher inputWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the record from the field's tag instead of capturing bindItem's item, so
                // edits always land in the record the field is currently bound to.
                BillingRecord.BillingGoodRecord item = (BillingRecord.BillingGoodRecord) amount.getTag(R.id.textWatcher);
                Double value = ParseUtil.parseDoubleOrZero(s.toString());
                // Passing true keeps updateAmount from rewriting the field from inside its own
                // watcher, which would re-enter this callback on every keystroke.
                updateAmount(item, value, amount, subtract, true);
            }
        };

        amount.setTag(R.id.textWatcher, item);
        amount.setTag(inputWatcher);
        amount.setText(decimalFormat.format(item.getPurchaseAmountComplexSimple()));
        // Attached only after setText, so filling in the stored amount does not itself run
        // updateAmount or notify the listener.
        amount.addTextChangedListener(inputWatcher);
    }

    private void updateAmount(BillingRecord.BillingGoodRecord item, double value, EditText amount, TextView subtract, boolean ignoreTextWatcher) {
        if (item.batchPurchase) {
            // A batch purchase only stores the entered quantity in thousandths (2.5 becomes 2500);
            // net weight and money are left unchanged.
            item.batchPurchaseAmount = (int) MathUtils.multiply2(value, 1000);
        } else {
            // 先减去箱框皮重
            double tare = 0;
            if (item.crateOptionList != null) {
                double crateWeight = OrderDisplayHelper.sumCrateWeight(item.crateOptionList);
                // The summed crate weight is rounded down according to the record's unit before it
                // is used as tare.
                crateWeight = OrderDisplayHelper.roundWeightDown(item.unit, crateWeight);
                tare = crateWeight;
            }
            // 再减去损耗
            double getWeight = value - tare - item.getLossWeightSimple();
            item.purchaseAmount = (int) MathUtils.multiply2(value, 1000); // 含箱框皮重的采购量
            item.netWeight = (int) MathUtils.multiply2(getWeight, 1000);
            // Money is net weight times normalPrice with no extra scaling, so it is in the same
            // units as normalPrice.
            item.sumMoney = (int) MathUtils.multiply2(getWeight, item.normalPrice);
        }
        subtract.setEnabled(item.getPurchaseAmountComplex() > 0);
        if (!ignoreTextWatcher) {
            // Only button clicks reach this rewrite. The new text also fires the attached watcher,
            // which calls updateAmount again with the parsed text and true, so the chain stops
            // after one extra pass.
            amount.setText(decimalFormat.format(item.getPurchaseAmountComplexSimple()));
        }
        if (listener != null) listener.perform();
    }
}
