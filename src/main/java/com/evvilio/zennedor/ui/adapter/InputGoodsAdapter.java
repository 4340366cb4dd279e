/*
 * Shows goods rows with a name and, when an input value exists, that value divided by 1000 and its
 * unit in orange. Every row uses the same layout, and onCreateViewHolder does not consult the base
 * class before inflating it.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.InputGoodsItem;

import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class InputGoodsAdapter extends BaseHeaderFooterAdapter<InputGoodsItem> {
    protected String TAG = InputGoodsAdapter.class.getSimpleName();

    private DecimalFormat priceFormat;

    public InputGoodsAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
        // Up to two decimals with no grouping, and FLOOR rounding, so 1234.567 prints as 1234.56.
        priceFormat = new DecimalFormat("####.##");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, InputGoodsItem item) {
        Object tag = holder.itemView.getTag();
        holder.itemView.setTag(item);
        TextView textView = holder.findView(R.id.title_tv);
        TextView tv_sort2 = holder.findView(R.id.infoTv);

        textView.setText(item.name);
        if (item.inputValue != null) {
            // The int part of the input value is divided by 1000, so 12345 shows as 12.34 after
            // FLOOR rounding. The empty first string leaves only the value and the unit.
            OrderDisplayHelper.setColoredTextTriple(tv_sort2, "", priceFormat.format((double)item.getInputValue().intValue()/1000.0d), item.unit, true, R.color.orange_500);
        } else {
            tv_sort2.setText(null);
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = BindingViewHolder.createFromView(inflater, R.layout.item_sort_out_goods, parent);
        initClickListener(viewHolder);
        return viewHolder;
    }


}
