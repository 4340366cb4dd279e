/*
 * Renders one sorting record with the goods name joined with its first note and a read or unread
 * marker. It also shows the ordered and actually sorted quantities with numbers highlighted, the
 * net-weight note, the order number, the operator note and the operation time. When the goods unit
 * is a number unit, quantities are shown in the adapter's configured unit, which setUnit can
 * change for later binds. Whole-piece goods add a ZHI count to both quantity lines. The row
 * carries the record as tag for the click listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SortRecordAdapter<T extends SortRecordList> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    /**
     * Substituted for the goods' own unit whenever that unit is a number unit; other units are
     * shown as stored.
     */
    private String unit;

    public SortRecordAdapter(View.OnClickListener clickListener, String unit) {
        this.clickListener = clickListener;
        this.unit = unit;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T value) {
        GoodsSort goodsSort = value.getTGoodsSort();

        View row_item = findView(holder, R.id.row_item);

        TextView goods_name = findView(holder, R.id.goods_name);
        TextView is_read = findView(holder, R.id.is_read);

        TextView total_number = findView(holder, R.id.total_number);
        TextView total_amount = findView(holder, R.id.total_amount);
        TextView amount_unit = findView(holder, R.id.amount_unit);

        TextView no = findView(holder, R.id.no);
        TextView custom_operator = findView(holder, R.id.custom_operator);
        TextView time = findView(holder, org.angmarch.views.R.id.time);

        Context context = goods_name.getContext();

        List<String> name_arr = new ArrayList<>();
        name_arr.add(goodsSort.getName());
        name_arr.add(goodsSort.getNote1());

        // Name and first note are joined with a slash, e.g. name Apple and note 5kg shows
        // "Apple/5kg".
        goods_name.setText(TextUtils.join("/", name_arr));

        is_read.setText(value.getTIsRead() ? context.getString(R.string.already_read) : context.getString(R.string.un_read));

        // Read records use the accent color and unread ones pink, each with its matching label.
        if (value.getTIsRead()) {
            is_read.setText(context.getString(R.string.already_read));
            is_read.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            is_read.setText(context.getString(R.string.un_read));
            is_read.setTextColor(ContextCompat.getColor(context, R.color.pink));
        }

        // number units display in the adapter's configured unit
        String unit = GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit()) ? this.unit : goodsSort.getUnit();

        List<String> number = new ArrayList<>();
        // For whole-piece goods the ordered line lists net weight and ZHI count; otherwise the
        // second part is the number-unit text. Each part appears only when positive or present, so
        // the line can be empty.
        if (goodsSort.isEntireZhi()) {
            if (goodsSort.getOrderNetX() > 0) {
                // The cast to long drops any fractional part of the net value before formatting.
                number.add(OrderDisplayHelper.formatGoodsNumber(unit, (long) goodsSort.getOrderNetX()) + unit);
            }
            if (goodsSort.getNumX() > 0) {
                number.add(goodsSort.getNumX() + GoodsItem.WeightUnit.ZHI.getValue());
            }
        } else {
            if (goodsSort.getOrderNetX() > 0) {
                number.add(OrderDisplayHelper.formatGoodsNumber(unit, (long) goodsSort.getOrderNetX()) + unit);
            }
            NumberUnitText unitAndNote = goodsSort.getNumberUnitAndNote().first;
            if (unitAndNote != null) {
                number.add(unitAndNote.numberUnit);
            }
        }
        String numberText = TextUtils.join("/", number);

        List<String> amount = new ArrayList<>();
        // Unlike the ordered line, the sorted line always includes the net amount and the box
        // count, even when they are zero.
        amount.add(OrderDisplayHelper.formatGoodsNumber(unit, (long) goodsSort.getActualNetX()) + unit);
        if (goodsSort.isEntireZhi()) {
            amount.add(goodsSort.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue());
        }
        amount.add(goodsSort.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue());
        String amountText = TextUtils.join("/", amount);

        String goods_number = numberText;
        // The pattern matches every integer or decimal number, such as 12 or 3.5, and marks it in
        // magenta within the formatted text.
        OrderDisplayHelper.setHighlightedText(total_number, context.getString(R.string.goods_ordered_number, goods_number), "\\d+(?:\\.\\d+)?", true, R.color.magenta);

        String actual_number = amountText;
        OrderDisplayHelper.setHighlightedText(total_amount, context.getString(R.string.goods_sort_number, actual_number), "\\d+(?:\\.\\d+)?", true, R.color.magenta);

        // getNumberUnitAndNote is called again for its second part, and a null note becomes an
        // empty string.
        String note = goodsSort.getNumberUnitAndNote().second;
        amount_unit.setText(context.getString(R.string.net_weight, note != null ? note : ""));

        no.setText(context.getString(R.string.sort_no, goodsSort.getOrderNoPrintText()));

        String custom = value.getOpNote() != null ? value.getOpNote() : "";
        OrderDisplayHelper.highlightText(custom_operator, context.getString(R.string.sort_operator, custom), custom, true, R.color.magenta);

        // The time is divided by 1000 before formatting, e.g. 90000 becomes 90. A null time sets
        // null text on the field.
        Long ts = value.getOpTime() != null ? value.getOpTime()/1000 : null;
        time.setText(ts != null ? context.getString(R.string.time, DateUtils.format("HH:mm", ts)): null);

        row_item.setTag(value);
        row_item.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sort_record_item;
    }
}
