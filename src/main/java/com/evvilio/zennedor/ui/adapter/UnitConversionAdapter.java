/*
 * Binds a unit conversion to a swipeable row showing the second unit, the unit and the conversion
 * rate, with edit and delete buttons. Count-type conversions show their own rate and a type tag.
 * Other types compute the rate against the base unit given at construction.
 */
package com.evvilio.zennedor.ui.adapter;

import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.NumberFormatUtils;

public class UnitConversionAdapter<T extends UnitConversion> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener closeListener;
    /**
     * Used only for non-count conversions, to express the rate relative to this unit.
     */
    public String baseUnit;
    public UnitConversionAdapter(String baseUnit, View.OnClickListener clickListener) {
        this.baseUnit = baseUnit;
        this.clickListener = clickListener;
    }


    public void setCloseListener(SwipeItemLayout.OnCloseListener listener) {
        closeListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.unit_conversion_adapter_0555;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        SwipeItemLayout itemLayout = findView(h, R.id.swipe_item);
        TextView secUnit = findView(h, R.id.second_unit);
        TextView unit = findView(h, R.id.unit);
        TextView rate = findView(h, R.id.rate);

        View tag = findView(h, R.id.unit_type_tag);

        Button btnEdit = findView(h, R.id.btn_edit);
        Button btnDel = findView(h, R.id.btn_delete);

        secUnit.setText(item.getSecondUnit());
        unit.setText(item.getUnit());
        // Compares the item's integer type with the Count enum's value to choose how the rate is
        // computed.
        if (item.getType() == GoodsItem.MeasurementType.Count.getValue().intValue()) {
            rate.setText(NumberFormatUtils.formatNumber(item.rateToDouble()));
            tag.setVisibility(View.VISIBLE);
        } else {
            // The rate is computed relative to baseUnit, and the type tag is hidden.
            rate.setText(NumberFormatUtils.formatNumber(item.rateToDouble(baseUnit)));
            tag.setVisibility(View.GONE);
        }

        // Edit and delete share one listener and the same tag, so the listener can tell them apart
        // only by the clicked view. With no listener, the buttons get neither tag nor handler.
        if (clickListener != null) {
            btnEdit.setTag(item);
            btnEdit.setOnClickListener(clickListener);

            btnDel.setTag(item);
            btnDel.setOnClickListener(clickListener);

        }

        // The close listener may be null if setCloseListener was never called.
        itemLayout.setOnCloseListener(closeListener);
    }
}
