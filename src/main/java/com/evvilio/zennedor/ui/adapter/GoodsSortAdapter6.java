/*
 * Binds one picking record per GoodsSort: the goods name from note1, planned net, actual picked
 * net, picking date and an optional note. Planned and actual net are formatted for the unit and
 * put into string resources with the unit appended. The number inside the resulting text is then
 * coloured by finding it with indexOf. A zero actual net or zero finish time switches to a fixed
 * message; tapping the row passes the GoodsSort to the click listener through the row's tag.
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
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class GoodsSortAdapter6<T extends GoodsSort> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    /**
     * Date only, as yyyy-MM-dd, for the picking date line.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public GoodsSortAdapter6(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T goodsSort) {
        View root = findView(viewHolder, R.id.order_line);
        TextView goodsNameText = findView(viewHolder, R.id.txt_goods_name);
        TextView planNetText = findView(viewHolder, R.id.txt_detail_1);
        TextView amountText = findView(viewHolder, R.id.txt_detail_2);
        TextView sortTimeText = findView(viewHolder, R.id.txt_detail_3);
        TextView sortNoteText = findView(viewHolder, R.id.txt_detail_4);

        Context context = goodsNameText.getContext();
        goodsNameText.setText(goodsSort.note1);

        // The value from getOrderNetX is cast to long for formatGoodsNumber. The unit is appended
        // only after formatting, so the coloured span covers the number alone.
        String plantNet = OrderDisplayHelper.formatGoodsNumber(goodsSort.unit,(long) goodsSort.getOrderNetX());
        String plantNetText = context.getString(R.string.goods_plan_sort, plantNet + goodsSort.unit);

        // 文字颜色
        SpannableString spannableString2 = new SpannableString(plantNetText);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_good_note_price_color));
        // The span starts where the number first occurs in the full text and runs for its length;
        // if the text were "Plan 12.5kg" with number "12.5", it would cover indexes 5 to 9.
        int idx = plantNetText.indexOf(plantNet);
        spannableString2.setSpan(foregroundColorSpan2, idx, plantNet.length() + idx, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        planNetText.setText(spannableString2);

        // 实拣
        if (goodsSort.getActualNetX() == 0) {
            // A zero actual net shows the actural_sort_free message instead of a number; otherwise
            // the planned line's formatting and colouring are repeated for getActualNetX.
            amountText.setText(context.getString(R.string.actural_sort_free));
        } else {

            String acturalNet = OrderDisplayHelper.formatGoodsNumber(goodsSort.unit, (long) goodsSort.getActualNetX());

            String actualSortText = context.getString(R.string.actural_sort, acturalNet + goodsSort.unit);

            SpannableString spannableString = new SpannableString(actualSortText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_good_note_price_color));
            int idx2 = actualSortText.indexOf(acturalNet);
            spannableString.setSpan(foregroundColorSpan, idx2, acturalNet.length() + idx2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            amountText.setText(spannableString);

        }

        // 拣货日期
        if (goodsSort.getFinishTimeX() == 0) {
            // A zero finish time is treated as not sorted; any other value is formatted with
            // dateFormat into date_with_label.
            sortTimeText.setText(context.getString(R.string.goods_not_sort));
        } else {
            sortTimeText.setText(context.getString(R.string.date_with_label, DateUtils.format(dateFormat, goodsSort.getFinishTimeX())));

        }

        // Visibility is set in both branches, so a recycled row shows the note only when this
        // item's note3 is non-empty.
        if (TextUtils.isEmpty(goodsSort.note3)) {
            sortNoteText.setVisibility(View.GONE);
        } else {
            sortNoteText.setVisibility(View.VISIBLE);
            sortNoteText.setText(context.getString(R.string.sale_note_arg, goodsSort.note3));
        }

        root.setTag(goodsSort);
        root.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sort_goods_detail;
    }
}
