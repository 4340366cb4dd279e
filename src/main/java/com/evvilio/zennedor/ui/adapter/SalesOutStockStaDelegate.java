/*
 * Binds a SalesOutStockStaItem row with outStock and stock quantity and money totals, each with
 * its numbers highlighted, plus a checkbox. Quantities use the item's own unit unless a fixed unit
 * has been set and the item's unit is a number unit; in that case the fixed unit is used both for
 * formatting and for display. The checkbox carries the item in its tag and reports changes to
 * checkedListener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SalesOutStockStaItem;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SalesOutStockStaDelegate<T extends SalesOutStockStaItem> extends BaseItemDelegate<T> {

    private static String TAG = "rb";
    private android.view.View.OnClickListener clickListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private String fixedUnit;

    public SalesOutStockStaDelegate(View.OnClickListener clickListener, CompoundButton.OnCheckedChangeListener checkedListener) {

        this.clickListener = clickListener;
        this.checkedListener = checkedListener;
    }

    /**
     * Only rows bound after this call use the new listener.
     */
    public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * Rows already on screen keep their old unit until they are rebound; null restores each item's
     * own unit.
     */
    public void setFixedUnit(String fixedUnit) {
        this.fixedUnit = fixedUnit;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sales_out_stock_sta_delegate_0427;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        View root = findView(holder, R.id.item_layout);
        Context context = root.getContext();
        CheckBox checkbox = (AppCompatCheckBox) findView(holder, R.id.checkbox);
        TextView nameView = (TextView) findView(holder, R.id.name);
        TextView outstockNumberView = (TextView) findView(holder, R.id.out_stock_number);
        TextView outstockMoneyView = (TextView) findView(holder, R.id.out_stock_money);
        TextView stockNumberView = (TextView) findView(holder, R.id.stock_number);
        TextView stockMoneyView = (TextView) findView(holder, R.id.stock_money);

        nameView.setText(item.name);
        String unit;
        // Both conditions must hold: with fixedUnit null, or with a unit that is not a number
        // unit, item.unit is used.
        if (null != fixedUnit && GoodsItem.NumberUnit.isNumberUnit(item.unit)) {
            unit = fixedUnit;
        } else {
            unit = item.unit;
        }

        // The (long) cast drops any fraction before formatGoodsNumber formats the count for the
        // chosen unit, and the unit is appended after the formatted number.
        OrderDisplayHelper.setHighlightedText(
                outstockNumberView,
                context.getString(
                        R.string.set_highlighted_text_061d,
                        OrderDisplayHelper.formatGoodsNumber(unit, (long) item.outStockSumNumber) + unit
                ),
                "\\d+(?:\\.\\d+)?", true ,R.color.highlight_matches_019a);

        // Money text is the result of NumberFormatUtils.roundPercentTwoDecimals followed by 元, and
        // the pattern highlights integer or decimal runs in it such as 12 or 3.50.
        OrderDisplayHelper.setHighlightedText(
                outstockMoneyView,
                context.getString(R.string.set_highlighted_text_0501, NumberFormatUtils.roundPercentTwoDecimals(item.outStockSumMoney) + "元"),
                "\\d+(?:\\.\\d+)?", true , R.color.highlight_matches_019a);

        OrderDisplayHelper.setHighlightedText(
                stockNumberView,
                context.getString(
                        R.string.set_highlighted_text_069b,
                        OrderDisplayHelper.formatGoodsNumber(unit, (long) item.stockSumNumber) + unit
                ),
                "\\d+(?:\\.\\d+)?", true , R.color.highlight_matches_019a);

        OrderDisplayHelper.setHighlightedText(
                stockMoneyView,
                context.getString(R.string.set_highlighted_text_0501, NumberFormatUtils.roundPercentTwoDecimals(item.stockSumMoney) + "元"),
                "\\d+(?:\\.\\d+)?",true, R.color.highlight_matches_019a);

        // checkedListener finds this row's item through the tag.
        checkbox.setTag(item);
        // Clearing the listener before setChecked keeps the restored state of a recycled row from
        // reaching checkedListener; it is attached again afterwards.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(item.isChecked());
        checkbox.setOnCheckedChangeListener(checkedListener);
    }
}
