/*
 * Binds a goods row with a note as its title and a records line built from a quantity and an extra
 * note. The part from the quantity onward is coloured orange. The row's content view carries the
 * item as its tag and sends clicks to the listener. Both the listener and the shared unit can be
 * replaced after construction and apply from the next bind.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import androidx.core.util.Pair;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsSortDelegate<T extends GoodsSort> extends BaseItemDelegate<T> {
    private String unit;
    private View.OnClickListener clickListener;

    public GoodsSortDelegate(String unit, View.OnClickListener clickListener) {
        this.unit = unit;
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View contentView = findView(holder, R.id.get_tag_05fc);
        TextView nameTv = findView(holder, R.id.tv_title);
        TextView contentTv = findView(holder, R.id.tv_content);
        Context context = nameTv.getContext();

        nameTv.setText(item.getNote1());

        // When the item's own unit counts as a number unit, the delegate-wide unit from the
        // constructor or setUnit is shown instead. Otherwise the item's unit is used.
        String currentUnit = GoodsItem.NumberUnit.isNumberUnit(item.getUnit()) ? unit : item.unit;

        List<String> list = new ArrayList<>();

        Pair<NumberUnitText, String> pair = item.getNumberUnitAndNote();
        String numText = null;
        // A positive order amount wins: it is cut to a long, formatted for the unit and given the
        // unit as a suffix. Otherwise the pair's number-unit text is used. If neither exists,
        // numText stays null and only the note, if any, is listed.
        if (item.getOrderNetX() > 0) {
            numText = OrderDisplayHelper.formatGoodsNumber(currentUnit, (long) item.getOrderNetX()) + currentUnit;
            list.add(numText);
        } else if (pair.first != null) {
            numText = pair.first.numberUnit;
            list.add(numText);
        }
        if (!TextUtils.isEmpty(pair.second)) {
            list.add(pair.second);
        }

        // Entries are joined with three spaces and placed into the records string resource. An
        // empty list still gives that resource with empty content.
        String result = context.getString(R.string.records, TextUtils.join("   ", list));
        Spannable spannable = new SpannableString(result);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_orange));
        // When numText is null the search is for the empty string, which gives index 0, so the
        // colour then covers the whole text.
        int num = result.indexOf(numText == null ? "" : numText);
        // The span runs from the quantity to the end and is exclusive-inclusive, so text appended
        // at the end would take the colour too.
        spannable.setSpan(span, num, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentTv.setText(spannable);
        contentView.setTag(item);
        contentView.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sort_goods;
    }
}
