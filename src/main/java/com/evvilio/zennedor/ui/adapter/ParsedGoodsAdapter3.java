/*
 * Binds a parsed goods item to a row with its name, a selection marker, and a secondary line built
 * from the incoming quantity plus unit and any notes. The constructor flags choose which unit is
 * shown and whether a zero quantity is still printed.
 */
package com.evvilio.zennedor.ui.adapter;

import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ParsedGoodsItem;

import android.text.TextUtils;
import app.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ParsedGoodsAdapter3<T extends ParsedGoodsItem> extends BaseItemDelegate<T> {
    private  View.OnClickListener clickListener;
    /**
     * True shows the item's in-unit; false shows its regular unit.
     */
    private boolean useInUnit;
    /**
     * True prints the quantity even when it is zero or missing.
     */
    private boolean alwaysShowValue;

    public ParsedGoodsAdapter3(boolean useInUnit,
                               boolean alwaysShowValue) {
        this.useInUnit = useInUnit;
        this.alwaysShowValue = alwaysShowValue;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parsed_goods_adapter3_0410;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        findView(h,R.id.item_container);
        TextView lineIndex = findView(h, R.id.index);
        ImageView isSelected = findView(h, R.id.is_selected);
        TextView name = findView(h, R.id.name);
        TextView info = findView(h, R.id.text1);
        lineIndex.getContext();

        // The index column is always hidden in this row.
        lineIndex.setVisibility(View.GONE);
        name.setText(item.getName());

        List<String> subInfo = new ArrayList();

        String unit = useInUnit ? item.getInUnit() : item.getUnit();
        // A missing in-value counts as 0, so when alwaysShowValue is false it is left out of the
        // line.
        double inQuantity = item.getInValue() != null
                ? item.getInValue()
                : 0;
        if (alwaysShowValue) {
            subInfo.add(NumberFormatUtils.formatDecimal(inQuantity)+ unit);
        } else {
            if (inQuantity > 0) {
                subInfo.add(NumberFormatUtils.formatDecimal(inQuantity)+ unit);
            }
        }

        if(item.noteList != null && item.noteList.size() > 0) {
            subInfo.addAll(item.noteList);
        }

        // Parts are joined with three spaces. A quantity of 2.5 in kg with notes ["fresh"] gives
        // the formatted quantity followed by "kg   fresh"; no quantity and no notes give empty
        // text.
        info.setText(TextUtils.join("   ", subInfo));
        if (item.isSelected()) {
            isSelected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so names line up whether or not
            // a row is selected.
            isSelected.setVisibility(View.INVISIBLE);
        }
    }
}
