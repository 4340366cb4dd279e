/*
 * Binds a note row showing an item's name and a quantity paired with a label through
 * OrderDisplayHelper.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.param.ItemNote;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 备注商品列表
 */
public class NoteAdapter2<T extends ItemNote> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    private DecimalFormat amountFormat;

    public NoteAdapter2(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        amountFormat = new DecimalFormat("####.##");
        amountFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T data) {
        TextView name = findView(viewHolder, R.id.name);
        TextView detail = findView(viewHolder, R.id.detail);
        name.setText(data.name);
        // When the count's integer part is 0 and introduceNum is present and nonzero, that number
        // (in thousandths) is shown with the introduce text. For example, count 0.4 with
        // introduceNum 1500 shows 1.5. Otherwise the count is rounded down for its unit and shown
        // with the unit.
        if ((int) data.count == 0 && null != data.introduceNum && data.introduceNum != 0) {
            OrderDisplayHelper.setColoredTextTriple(detail, "",
                    amountFormat.format(data.introduceNum / 1000.0), data.introduce,
                    true, R.color.black);
        } else {
            double unitCount = OrderDisplayHelper.roundWeightDown(data.unit, data.count);
            OrderDisplayHelper.setColoredTextTriple(detail, "",
                    amountFormat.format(unitCount), data.unit,
                    true, R.color.black);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_detail2;
    }
}
