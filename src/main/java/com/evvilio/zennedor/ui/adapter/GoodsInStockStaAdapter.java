/*
 * Binds an in-stock statistics row for one goods item: its name, the stock quantity with its unit,
 * and the stock money in yuan, with the numeric parts highlighted. unitOverride, set through
 * setUnitOverride, replaces the unit only when the item's own unit passes
 * GoodsItem.NumberUnit.isNumberUnit. Checkbox changes go straight to the external checked
 * listener, which setCheckedListener can swap. The adapter keeps no selection state of its own.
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
import com.evvilio.zennedor.model.GoodsInInStockStaItem;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GoodsInStockStaAdapter<T extends GoodsInInStockStaItem> extends BaseItemDelegate<T> {

    private static String TAG = "p4";

    private View.OnClickListener clickListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private String unitOverride;

    public GoodsInStockStaAdapter(View.OnClickListener listener, CompoundButton.OnCheckedChangeListener checkedListener) {
        this.clickListener = listener;
        this.checkedListener = checkedListener;
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.u_goods_in_stock_sta_item;
    }

    public void setUnitOverride(String unitOverride) {
        this.unitOverride = unitOverride;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        View layout = findView(holder, R.id.layout);
        final Context context = layout.getContext();

        CheckBox checkBox = (AppCompatCheckBox) findView(holder, R.id.check_box);
        TextView goodsName = (TextView) findView(holder, R.id.name);
        TextView goodsNumber = (TextView) findView(holder, R.id.goods_number);
        TextView goodsMoney = (TextView) findView(holder, R.id.goods_money);

        goodsName.setText(data.name);

        String unit = data.unit;
        if (unitOverride != null && GoodsItem.NumberUnit.isNumberUnit(unit)) {
            unit = unitOverride;
        }

        // The cast to long drops any fractional part of the stock sum before it is formatted for
        // the chosen unit.
        String numberStr = OrderDisplayHelper.formatGoodsNumber(unit, (long) data.stockSumNumber);

        // The pattern matches integer or decimal runs such as "120" or "35.50". Only those numbers
        // inside the formatted string get the primary text colour, and the surrounding label keeps
        // the default colour.
        OrderDisplayHelper.setHighlightedText(goodsNumber, context.getString(R.string.u_stock_number, numberStr + unit),
                "\\d+(?:\\.\\d+)?", true, R.color.a_color_primary_text);


        OrderDisplayHelper.setHighlightedText(goodsMoney, context.getString(R.string.u_stock_price,
                NumberFormatUtils.roundPercentTwoDecimals(data.stockSumMoney) + "元"),
                "\\d+(?:\\.\\d+)?", true, R.color.a_color_primary_text);

        checkBox.setTag(data);
        // Clearing the listener while the stored checked state is restored stops a rebind of a
        // recycled row from reporting a change to the external listener.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(data.isChecked());
        checkBox.setOnCheckedChangeListener(checkedListener);
    }

}
