/*
 * Shows a parsed goods entry with its name, a spec line and a selection mark, while the index
 * column is always hidden. The spec line is built from the formatted quantity with its unit
 * followed by any note strings, joined by three spaces.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ParsedGoodsItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.NumberFormatUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ParsedGoodsAdapter2<T extends ParsedGoodsItem> extends BaseItemDelegate<T> {
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private View.OnClickListener clickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_parsed_goods_info;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        findView(holder, R.id.v_root_0229);
        TextView index = (TextView)findView(holder, R.id.tv_index);
        ImageView selectedIcon = (ImageView)findView(holder, R.id.ic_selected);
        TextView goodsName = (TextView)findView(holder, R.id.name);
        TextView specs = (TextView)findView(holder, R.id.tv_specs);
        index.getContext();

        index.setVisibility(View.GONE);

        goodsName.setText(item.getName());

        List<String> specList = new ArrayList<>();
        // Quantity appears only when non-null and above zero, formatted to three decimals with the
        // in-unit appended; otherwise only notes are listed.
        if(item.getInValue() != null && item.getInValue() > 0.00) {
            specList.add(NumberFormatUtils.formatThreeDecimals(item.getInValue()) + item.getInUnit());
        }
        if(item.noteList != null && item.noteList.size() > 0) {
            // Null or empty note lists add nothing.
            specList.addAll(item.noteList);
        }
        specs.setText(StringUtils.joinList(specList, "   "));

        // INVISIBLE keeps the icon's space, so unselected rows keep the same layout as selected
        // ones.
        if(item.isSelected()) {
            selectedIcon.setVisibility(View.VISIBLE);
        } else {
            selectedIcon.setVisibility(View.INVISIBLE);
        }
    }
}
