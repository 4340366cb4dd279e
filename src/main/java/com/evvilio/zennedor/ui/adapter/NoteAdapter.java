/*
 * Binds note rows showing a name, a price and a net weight. The price arrives in hundredths and is
 * drawn in the primary colour. The net weight is rounded down through
 * OrderDisplayHelper.roundWeightDown and shown with the item's unit.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.network.param.ItemNote;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NoteAdapter<T extends ItemNote> extends BaseItemDelegate<T> {

    private DecimalFormat formatter;

    public NoteAdapter() {
        // Two decimals at most, floored instead of rounded.
        formatter = new DecimalFormat("####.##");
        formatter.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView nameText = findView(holder, R.id.text);
        TextView priceText = findView(holder, R.id.cash);
        TextView netText = findView(holder, R.id.netValue);

        Context context = nameText.getContext();

        // Converts hundredths to units, so 1999 gives "19.99" and 1500 gives "15".
        String cashString = context.getString(R.string.cash_input,
                formatter.format(MathUtils.divide2(item.getPriceX().doubleValue(), 100.0)));
        SpannableString cashSpannable = new SpannableString(
                context.getString(R.string.at_text, cashString));
        // Colours from the first occurrence of the price text to the end of the string;
        // EXCLUSIVE_INCLUSIVE means text added at the end would take the colour too.
        cashSpannable.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.primary)),
                cashSpannable.toString().indexOf(cashString),
                cashSpannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        double roundDecimalPoint = OrderDisplayHelper.roundWeightDown(item.unit,
                item.getNetX().intValue());
        // The unit is appended directly to the number, with no space between them.
        String netValueString = context.getString(R.string.bag_net_input,
                formatter.format(roundDecimalPoint) + item.unit);

        nameText.setText(item.name);
        priceText.setText(cashSpannable);
        netText.setText(netValueString);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.note_item;
    }
}
