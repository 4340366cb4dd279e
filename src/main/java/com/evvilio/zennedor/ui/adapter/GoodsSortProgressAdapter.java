/*
 * Binds a per-goods sorting progress row: the name, the ordered weight, the sorted weight or a
 * not-started text, the finish time or a default text, and an optional note. Each weight line is
 * formatted through a string resource. The number is then found in the result with indexOf, so a
 * colour span can cover just the digits. At the end the root view is tagged with the record so a
 * click handler can retrieve it.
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
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;

import app.log.Logger;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class GoodsSortProgressAdapter<T extends GoodsSort> extends BaseItemDelegate<T> {

    private static final String TAG = "ob";
    /**
     * Minute-precision, 24-hour pattern used only for the finish time line.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private View.OnClickListener clickListener;

    public GoodsSortProgressAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T snap) {
        Logger.log(TAG, "onBindViewHolder data = " + snap.name);

        View root = findView(holder, R.id.root);
        TextView nameTextView = findView(holder, R.id.name);
        TextView statisticsTextView = findView(holder, R.id.statistics);
        TextView progressTextView = findView(holder, R.id.progress);
        TextView timeTextView = findView(holder, R.id.finish_time);
        TextView noteTextView = findView(holder, R.id.note);

        Context context = nameTextView.getContext();

        nameTextView.setText(snap.name);

        String weightUnit = snap.unit;
        // The ordered net is cast to long before formatting, so any fractional part is dropped.
        String wtText = OrderDisplayHelper.formatGoodsNumber(weightUnit, (long) snap.getOrderNetX());
        String formatText = context.getString(R.string.order_dtl_order_weight_desc, wtText, snap.unit);
        // 高亮重量数字
        SpannableString weightText = new SpannableString(formatText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.menu_text_selector));
        // indexOf takes the first match; the resource string must contain wtText, since an offset
        // of -1 would make setSpan throw.
        int offset = formatText.indexOf(wtText);
        weightText.setSpan(colorSpan, offset, offset + wtText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        statisticsTextView.setText(weightText);

        // A zero actual net is treated as not started and shows a fixed text instead of a weight.
        if (snap.getActualNetX() == 0) {
            progressTextView.setText(context.getString(R.string.goods_sort_progress_not_start));
        } else {
            // Same highlight steps as the ordered weight, reusing the variables for the sorted
            // weight.
            wtText = OrderDisplayHelper.formatGoodsNumber(weightUnit, (long) snap.getActualNetX());
            formatText = context.getString(R.string.order_dtl_weight_already_desc, wtText, weightUnit);
            // 高亮重量数字
            weightText = new SpannableString(formatText);
            colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.menu_text_selector));
            offset = formatText.indexOf(wtText);
            weightText.setSpan(colorSpan, offset, offset + wtText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            progressTextView.setText(weightText);
        }

        // A zero finish time shows the default operation text; any other value is formatted with
        // dateFormat.
        if (snap.getFinishTimeX() == 0) {
            timeTextView.setText(context.getString(R.string.goods_sort_oper_desc));
        } else {
            String timeText = DateUtils.format(dateFormat, snap.getFinishTimeX());
            timeTextView.setText(context.getString(R.string.goods_sort_time_desc, timeText));
        }

        // 展示备注信息，空隐藏
        if (TextUtils.isEmpty(snap.note3)) {
            // GONE rather than clearing the text, so the row collapses and a recycled view does
            // not show a previous note.
            noteTextView.setVisibility(View.GONE);
        } else {
            noteTextView.setVisibility(View.VISIBLE);
            noteTextView.setText(context.getString(R.string.order_dtl_note_desc, snap.note3));
        }

        // 将分拣数据设为条目标签
        root.setTag(snap);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_sort_progress;
    }
}
