/*
 * Binds a goods sorting statistics row showing the goods name, a coloured sort status, the order
 * quantity, the cumulative sorted quantity and the sort progress. The status text comes from
 * GoodsSort.SortStatus.getDescribe. Its colour is picked by comparing sortStatus with the Unsorted
 * and Started values, and any other value gets the success colour. The quantities arrive already
 * formatted on the item. Taps on the whole row reach the click listener, with the item as the
 * view's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.network.api.bean.GoodsSort;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class GoodsSortStaAdapter<T extends GoodsSortStaItem> extends BaseItemDelegate<T>  {

    private View.OnClickListener clickListener;

    private DecimalFormat numberFormat;
    public GoodsSortStaAdapter(View.OnClickListener listener) {
        this.clickListener = listener;
        numberFormat = new DecimalFormat("####.##");
        numberFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.u_goods_sort_sta_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull  T data) {
        View layout = findView(holder, R.id.layout);
        TextView goodsName = findView(holder,R.id.name);
        TextView sortStatus = findView(holder, R.id.sort_status);
        TextView tvOrderAmountTitle = findView(holder, R.id.tv_order_amount_title);
        TextView tvAllSortAmountTitle = findView(holder, R.id.tv_all_sort_amount_title);
        TextView sortProgressTitle = findView(holder, R.id.sort_progress_title);

        final Context context = sortProgressTitle.getContext();
        goodsName.setText(data.goodsName);

        String sortStatusText = GoodsSort.SortStatus.getDescribe(data.sortStatus);
        // For example, a sortStatus equal to Started.getValue() shows its description in
        // a_color_primary_v2. A value matching neither Unsorted nor Started falls through to
        // a_color_success.
        if (data.sortStatus == GoodsSort.SortStatus.Unsorted.getValue()) {
            OrderDisplayHelper.setColoredText(sortStatus, sortStatusText, true, R.color.a_gray_1);
        } else if (data.sortStatus == GoodsSort.SortStatus.Started.getValue()) {
            OrderDisplayHelper.setColoredText(sortStatus, sortStatusText, true, R.color.a_color_primary_v2);
        } else {
            OrderDisplayHelper.setColoredText(sortStatus, sortStatusText, true, R.color.a_color_success);
        }
        // 订单数量
        tvOrderAmountTitle.setText(context.getString(R.string.u_order_amount_title, data.unit));
        // The pattern highlights each integer or decimal in the order net text, for example "12"
        // or "3.5", and leaves the label words in the default colour.
        OrderDisplayHelper.setHighlightedText(tvOrderAmountTitle,
                context.getString(R.string.appointment_data_order_net, data.formatOrderNet),
                "\\d+(?:\\.\\d+)?", true, R.color.a_color_primary_text);
        // 累计分拣数量
        OrderDisplayHelper.setHighlightedText(tvAllSortAmountTitle,
                context.getString(R.string.u_all_sort_goods_amount, data.formatSortAmount),
                "\\d+(?:\\.\\d+)?", true, R.color.a_color_primary_text);

        // 分拣进度
        if (data.sortProgress != null) {
            OrderDisplayHelper.setColoredTextPair(
                    sortProgressTitle, "分拣进度 ", data.sortProgress + "%",
                    true, R.color.a_color_primary_text);
        } else {
            sortProgressTitle.setText(null);
        }

        // The item is set as the tag so the shared click listener can tell which row was tapped.
        layout.setTag(data);
        layout.setOnClickListener(clickListener);
    }
}
