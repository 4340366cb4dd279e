package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.s0;

/**
 * Binds one unit-conversion row. baseUnit is public and read on every bind, so a change to it
 * shows only on rows bound afterwards.
 */
public class UnitConversionAdapter<T extends UnitConversion> extends g3.h.a.e.c.c<T> {
    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener closeListener;
    public String baseUnit;
    public UnitConversionAdapter(String baseUnit, View.OnClickListener clickListener) {
        this.baseUnit = baseUnit;
        this.clickListener = clickListener;
    }


    public void setCloseListener(SwipeItemLayout.OnCloseListener listener) {
        closeListener = listener;
    }

    @Override
    protected int d() {
        return 2131494229;
    }

    @Override
    public void a(@NonNull g3.h.a.e.c.b h, @NonNull T item) {
        SwipeItemLayout itemLayout = (SwipeItemLayout) a(h, R.id.swipe_item);
        TextView secUnit = (TextView) a(h, R.id.second_unit);
        TextView unit = (TextView) a(h, R.id.unit);
        TextView rate = (TextView) a(h, R.id.rate);

        View tag = a(h, R.id.unit_type_tag);

        Button btnEdit = (Button) a(h, R.id.btn_edit);
        Button btnDel = (Button) a(h, R.id.btn_delete);

        secUnit.setText(item.getSecondUnit());
        unit.setText(item.getUnit());
        // Count-type conversions format the rate on its own and show the type tag. Every other
        // type converts against baseUnit and hides the tag. Both branches set visibility so a
        // reused view never keeps the other state.
        if (item.getType() == GoodsItem.MeasurementType.Count.getValue().intValue()) {
            rate.setText(s0.r(item.rateToDouble()));
            tag.setVisibility(View.VISIBLE);
        } else {
            rate.setText(s0.r(item.rateToDouble(baseUnit)));
            tag.setVisibility(View.GONE);
        }

        // Edit and delete share one listener, which tells them apart by view id. The tag carries
        // the item. With no listener the buttons are left untouched.
        if (clickListener != null) {
            btnEdit.setTag(item);
            btnEdit.setOnClickListener(clickListener);

            btnDel.setTag(item);
            btnDel.setOnClickListener(clickListener);

        }

        // Applied on every bind, so a listener set through setCloseListener reaches only rows
        // bound afterwards.
        itemLayout.setOnCloseListener(closeListener);
    }
}
