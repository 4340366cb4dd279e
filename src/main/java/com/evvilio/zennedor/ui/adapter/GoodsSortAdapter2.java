/*
 * Binds a sortable goods entry into the item_goods_local_sale layout. Each row shows a running
 * index, the name, the order time as relative text, a quantity-and-note line joined by "/" and a
 * print count. The action button is tagged with the item and shares one click listener across all
 * rows.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import androidx.core.util.Pair;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsSortAdapter2<T extends GoodsSort> extends BaseItemDelegate<T> {
    /**
     * Added to the adapter position to get the shown index, so an offset of 1 makes the first row
     * read "1".
     */
    private int positionOffset = 0;
    private View.OnClickListener clickListener;
    /**
     * Unit shown in place of the item's own unit whenever the item's unit counts as a number unit.
     */
    private String unit;

    public GoodsSortAdapter2(int positionOffset, String unit, View.OnClickListener clickListener) {
        this.positionOffset = positionOffset;
        this.unit = unit;
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View container = findView(holder, R.id.container);
        TextView indexText = findView(holder, R.id.text_index_order);
        TextView nameText = findView(holder, R.id.text1);
        TextView dateText = findView(holder, R.id.text_date_order);
        TextView descText = findView(holder, R.id.text_desc_order);
        TextView tailText = findView(holder, R.id.text_tail_order);
        View actionBtn = findView(holder, R.id.text_action);

        final Context context = nameText.getContext();

        // Picks the unit once, so the formatter and the text after the number use the same unit.
        String orderUnit = GoodsItem.NumberUnit.isNumberUnit(item.getUnit()) ? this.unit : item.unit;
        indexText.setText(String.valueOf(holder.getAdapterPosition() + positionOffset));
        nameText.setText(item.name);
        String timeText = NumberFormatUtils.formatRelativeTimeNullable(context, item.getOrderTimeInS());
        dateText.setText(timeText);

        Pair<NumberUnitText, String> units = item.getNumberUnitAndNote();

        List<String> numberFulls = new ArrayList<>();

        // A positive net quantity wins over the preformatted number text from
        // getNumberUnitAndNote; the net value is cast to long first. With both a quantity and a
        // note the text reads "quantity/note", and with neither it is empty.
        if (item.getOrderNetX() > 0) {
            numberFulls.add(OrderDisplayHelper.formatGoodsNumber(orderUnit, (long) item.getOrderNetX()) + orderUnit);
        } else if (units.first != null) {
            numberFulls.add(units.first.numberUnit);
        }

        if (!TextUtils.isEmpty(units.second)) {
            numberFulls.add(units.second);
        }
        String descFormat = TextUtils.join("/", numberFulls);
        descText.setText(descFormat);
        tailText.setText(item.getPrintCountX() + "次");

        // The shared listener can tell which row was tapped from this tag.
        actionBtn.setTag(item);
        actionBtn.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_local_sale;
    }
}
