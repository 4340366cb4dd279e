/*
 * Renders a checkable sales-order goods row and reports check changes back through a callback.
 * bindItem stores the row's data object as the checkbox tag. onCheckedChanged reads that tag back,
 * sets the item's checked flag and calls checkedAll or unCheckedAll on it, then passes the item to
 * the callback set by setCallback. The sales amount is rounded down by OrderDisplayHelper and then
 * formatted to at most two decimals. Taps on the whole row go to the click listener, with the data
 * as the view's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckableOrderGoods;

import app.util.callback.ValueCallback;
import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CheckableGoodsAdapter<T extends CheckableOrderGoods> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {
    private View.OnClickListener clickListener;
    private ValueCallback<CheckableOrderGoods> callback;
    /**
     * FLOOR rounding, set in the constructor, truncates instead of rounding, so 12.349 formats as
     * "12.34". The pattern also drops trailing zeros, giving "12.5" rather than "12.50".
     */
    private DecimalFormat amountFormat = new DecimalFormat("####.##");

    public CheckableGoodsAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        amountFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckableOrderGoods data = (CheckableOrderGoods) buttonView.getTag();
        data.checked = isChecked;
        if (data.checked) {
            data.checkedAll();
        } else {
            data.unCheckedAll();
        }
        if (callback != null)
            callback.accept(data);
    }

    public void setCallback(ValueCallback<CheckableOrderGoods> callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.e_sales_order_item_appointment_list_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        View layout = findView(holder, R.id.layout);
        CheckBox checkBox = findView(holder, R.id.check_box);
        TextView goodsName = findView(holder, R.id.name);
        TextView aptTime = findView(holder, R.id.tv_all_sort_amount_title);
        TextView salesOrderIdnetify = findView(holder, R.id.sort_progress_title);
        final Context context = salesOrderIdnetify.getContext();

        checkBox.setTag(data);
        // The tag already points at this item, so clearing the listener before setChecked keeps
        // the restored state from running checkedAll or unCheckedAll and firing the callback as if
        // the user had toggled it.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(data.checked);
        checkBox.setOnCheckedChangeListener(this);

        goodsName.setText(data.goodsName);

        double salesNumber = OrderDisplayHelper.roundWeightDown(data.unit, data.salesAmount);
        String goodsNumberText = amountFormat.format(salesNumber);

        salesOrderIdnetify.setText(context.getString(R.string.z_order_id_format,
                String.valueOf(data.salesOrderNumber)));
        OrderDisplayHelper.setColoredTextTriple(aptTime, "销售数量:",
                goodsNumberText, data.unit, true, R.color.a_color_sales_amount);

        layout.setTag(data);
        layout.setOnClickListener(clickListener);
    }
}
