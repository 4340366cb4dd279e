/*
 * Shows one line of an order modification: the name, a price × weight = amount breakdown, any
 * wastage, and an optional note. Unit prices are held in cents and divided by 100 for display;
 * weights are rounded down for the item's unit. All numbers go through one shared formatter that
 * prints at most two decimals and rounds toward negative infinity.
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

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.OrderDisplayHelper;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.OrderModifyMchParam;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ModifyItemAdapter<T extends OrderModifyMchParam.ModifyItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    private DecimalFormat decimalFormat;

    public ModifyItemAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // "####.##" drops trailing zeros and FLOOR truncates positive values, e.g. 12.349 prints
        // "12.34" and 5.0 prints "5".
        this.decimalFormat = new DecimalFormat("####.##");
        this.decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_modify_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView mchName = (TextView)(findView(holder, R.id.name));
        TextView expenseDetail = (TextView)(findView(holder, R.id.tv_expenseDetail));
        TextView wastageDetail = (TextView)(findView(holder, R.id.tv_wastage));
        TextView note = (TextView)(findView(holder, R.id.tv_note));

        Context context = mchName.getContext();
        // Unit price is in cents, so 1250 formats as 12.5 inside the currency label.
        String rateS = context.getString(R.string.labelRMB_d, decimalFormat.format(item.getuPrice()/100.00)) + " x ";
        // A null net weight counts as zero.
        double weight = OrderDisplayHelper.roundWeightDown(item.unit, (item.net != null?item.net:0.00));
        String weightS = decimalFormat.format(weight);
        String unitS = item.unit + " = ";
        // The amount uses the rounded-down weight, e.g. 1250 cents × 2.5 / 100 = 31.25.
        String moneyS = context.getString(R.string.labelRMB_d, decimalFormat.format(item.getuPrice() * weight / 100.00));

        String wastageS = "";
        // Null and zero wastage both leave the wastage text empty.
        if(item.wastage != null && item.wastage != 0) {
            wastageS = item.wastage + GoodsItem.WeightUnit.ZHI.getValue();
        }


        SpannableString expenseString = new SpannableString(rateS + weightS + unitS + moneyS);
        // Span bounds are taken from the lengths of the concatenated pieces, so only the weight
        // and the amount are coloured and the unit price and unit keep the default colour.
        expenseString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.arc_color_sec_info)),
                rateS.length(), (rateS + weightS).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        expenseString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.arc_color_sec_info)),
                (rateS + weightS + unitS).length(), (rateS + weightS + unitS).length() + moneyS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mchName.setText(item.name);
        expenseDetail.setText(expenseString);

        // The pattern matches integer or decimal numbers in the wastage text for highlighting; the
        // flag is false when there is no wastage.
        OrderDisplayHelper.setHighlightedText(wastageDetail, wastageS, "\\d+(?:\\.\\d+)?",
                !TextUtils.isEmpty(wastageS), R.color.arc_color_sec_info);


        // An empty or null note hides the view with GONE so it takes no space.
        if(!TextUtils.isEmpty(item.note)) {
            note.setVisibility(View.VISIBLE);
            note.setText(item.note);
        } else {
            note.setVisibility(View.GONE);
        }
    }
}
