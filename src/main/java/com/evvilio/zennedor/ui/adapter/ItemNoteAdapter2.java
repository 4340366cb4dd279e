/*
 * Renders a goods line with its note: the name, a spec line built as "price x weight unit =
 * total", an optional wastage text and an optional note. The spec line is one SpannableString
 * whose weight and total pieces are tinted with the primary color. Prices are divided by 100 and
 * cut down to at most two decimals by one shared format.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.ItemNote;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ItemNoteAdapter2<T extends ItemNote> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    /**
     * Two decimals at most, rounded toward negative infinity, with trailing zeros dropped. For
     * example, 12.349 becomes "12.34" and 3.50 becomes "3.5".
     */
    private DecimalFormat priceFormat;

    public ItemNoteAdapter2(View.OnClickListener deleteClickListener) {
        clickListener = deleteClickListener;
        priceFormat = new DecimalFormat("####.##");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_item_note_item2;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        TextView goodsName = findView(h, R.id.name);
        TextView spec = findView(h, R.id.spec);
        TextView wastageView = findView(h, R.id.wastage);
        TextView note = findView(h, R.id.note);

        Context context = goodsName.getContext();

        //设置规格
        String priceText = context.getString(R.string.ms_45, priceFormat.format(item.getUpriceX().doubleValue() / 100.0)) + " x ";
        // A null net counts as 0. Otherwise the net is cut to its int value before the helper
        // rounds the weight down for the item's unit.
        double weight = OrderDisplayHelper.roundWeightDown(item.unit, item.net != null ? item.net.intValue() : 0.0);
        String weightText = priceFormat.format(weight);
        String unitPriceText = item.unit + " = ";
        // Total is unit price times weight, divided by 100 and floored. For example, 1299 and a
        // weight of 2.5 give 32.475, shown as "32.47".
        String priceText_ = context.getString(R.string.ms_45, priceFormat.format(item.getUpriceX().doubleValue() * weight / 100.0));

        //设置损耗
        String weightWastageStr = "";
        // Wastage is shown only when it is present and positive. Otherwise the string stays empty
        // and the highlight flag below is false.
        if (item.wastage != null && item.wastage > 0) {
            weightWastageStr = item.wastage + GoodsItem.WeightUnit.ZHI.getValue();
        }
        String weightWastageText = weightWastageStr;

        SpannableString resultText = new SpannableString(priceText + weightText + unitPriceText + priceText_);
        // Span offsets come from the lengths of the pieces joined in the same order as the text
        // above. Reordering or changing any piece means recomputing both spans.
        resultText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                (priceText).length(),
                (priceText + weightText).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                (priceText + weightText + unitPriceText).length(),
                (priceText + weightText + unitPriceText).length() + priceText_.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        goodsName.setText(item.name);
        spec.setText(resultText);
        // The regex picks out the integer or decimal number in the wastage text so that only the
        // number is colored.
        OrderDisplayHelper.setHighlightedText(wastageView, weightWastageText, "\\d+(?:\\.\\d+)?", !TextUtils.isEmpty(weightWastageText), R.color.colorPrimary);

        // GONE removes the note row entirely, so a recycled row whose earlier item had a note does
        // not leave it visible.
        if (!TextUtils.isEmpty(item.note)) {
            note.setVisibility(View.VISIBLE);
            note.setText(item.note);
        } else {
            note.setVisibility(View.GONE);
        }
    }
}
