/*
 * Binds a sorting row for one goods line inside a swipeable layout: a serial number, the name, an
 * intro built from the ordered net amount and a note, a status text, and action buttons. The unit
 * shown in amounts can be replaced by a label set through setUnitLabel. The line's cancel state
 * decides which buttons appear: a cancelled line shows only the recover button, otherwise print
 * and edit appear and split depends on showSecondButton. All buttons share one click listener with
 * the GoodsSort as tag, and the swipe close listener is applied on each bind.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsSortAdapter5<T extends GoodsSort> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    /**
     * Added to the holder's position to form the visible serial number. An offset of 1 numbers the
     * first row 1 instead of 0.
     */
    private int indexOffset = 0;
    private boolean showSecondButton;
    private ActivityBrief activity;
    private SwipeItemLayout.OnCloseListener swipeCloseListener;
    /**
     * Replaces the item's own unit in displayed amounts, but only for number units and only when
     * the label is non-empty.
     */
    private String unitLabel;

    public GoodsSortAdapter5(int indexOffset, boolean showSecondButton, ActivityBrief activity, View.OnClickListener clickListener) {
        this.indexOffset = indexOffset;
        this.showSecondButton = showSecondButton;
        this.activity = activity;
        this.clickListener = clickListener;
    }

    public void setSwipeCloseListener(SwipeItemLayout.OnCloseListener swipeCloseListener) {
        this.swipeCloseListener = swipeCloseListener;
    }

    public void setUnitLabel(String unit) {
        this.unitLabel = unit;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        SwipeItemLayout swipeItemLayout = findView(holder, R.id.swipeItem);
        TextView tvIndex = findView(holder, R.id.order_serial_number);
        TextView tvName = findView(holder, R.id.tvName);
        TextView tvIntro = findView(holder, R.id.tvIntro);
        TextView tvStandardGoods = findView(holder, R.id.tvStandardGoods);
        TextView tvCancelled = findView(holder, R.id.cancelledText);
        TextView tvStatus = findView(holder, R.id.status);
        ImageView imageView = findView(holder, R.id.imgSort);
        Button btnEdit = findView(holder, R.id.btnF1);
        Button btnSplit = findView(holder, R.id.btnSplit);
        Button btnPrint = findView(holder, R.id.btnPrint);
        Button btnRecover = findView(holder, R.id.btnRecover);

        Context context = tvIndex.getContext();
        tvIndex.setText(String.valueOf(holder.getItemPosition() + indexOffset));
        tvName.setText(item.getName());

        List<String> subList = new ArrayList<>();
        // With unitLabel set, a number-unit item shows its amounts followed by unitLabel. A
        // non-number unit or an empty label keeps item.getUnit(). The standard-goods check below
        // still reads the item's own unit.
        String unit = GoodsItem.NumberUnit.isNumberUnit(item.getUnit()) && !TextUtils.isEmpty(this.unitLabel)
                ? this.unitLabel
                : item.getUnit();
        // The net amount is cast to long before formatting, which drops any fraction. It is
        // skipped when zero or negative, so the intro then holds only the note, if there is one.
        if (item.getOrderNetX() > 0) {
            String netWeight = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getOrderNetX()) + unit;
            subList.add(netWeight);
        }

        if (!TextUtils.isEmpty(item.note3)) {
            subList.add(item.note3);
        }
        String intro = StringUtils.joinList(subList, "   ");

        tvIntro.setText(intro);
        // Only the first matching status is used. Sorted shows the actual net amount in a template
        // string, unsorted shows its text only when the line is not cancelled, and out-of-stock
        // shows its description in red.
        if (item.status == GoodsSort.SortStatus.Sorted.getValue()) {
            String actualNetWeight = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getActualNetX());
            actualNetWeight = actualNetWeight + unit;
            String label = context.getString(R.string.list_pick_order_param, actualNetWeight);
            tvStatus.setText(label);
        } else if (item.status == GoodsSort.SortStatus.Unsorted.getValue() && !item.getCancelStatusX()) {
            String label = context.getString(R.string.has_not_been_collected);
            tvStatus.setText(label);
        } else if (item.status == GoodsSort.SortStatus.OutStockMark.getValue()) {
            String label = GoodsSort.SortStatus.OutStockMark.getDescribe();
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(label);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.red_orders));
            spanBuilder.setSpan(colorSpan, 0, label.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvStatus.setText(spanBuilder);
        } else {
            // Clearing the text matters because the TextView may still hold the previous row's
            // status after recycling.
            tvStatus.setText(null);
        }
        if (GoodsItem.NumberUnit.isStandard(item.getUnit())) {
            tvStandardGoods.setVisibility(View.VISIBLE);
            tvStandardGoods.setText(context.getString(R.string.order_goods_standards));
        } else {
            tvStandardGoods.setVisibility(View.GONE);
        }
        tvCancelled.setVisibility(item.getCancelStatusX() ? View.VISIBLE : View.GONE);
        imageView.setVisibility(View.GONE);
        // Tags, listeners and the print button's enabled state are set only when a listener was
        // given. Print is disabled for a cancelled line.
        if (this.clickListener != null) {
            btnPrint.setTag(item);
            btnPrint.setOnClickListener(clickListener);
            btnPrint.setEnabled(!item.getCancelStatusX());
            btnEdit.setTag(item);
            btnEdit.setOnClickListener(clickListener);
            btnSplit.setTag(item);
            btnSplit.setOnClickListener(clickListener);
            btnRecover.setTag(item);
            btnRecover.setOnClickListener(clickListener);
        }
        if (item.getCancelStatusX()) {
            btnPrint.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
            btnSplit.setVisibility(View.GONE);
            btnRecover.setVisibility(View.VISIBLE);
        } else {
            btnPrint.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.VISIBLE);
            // Split appears only when the adapter was built with showSecondButton.
            btnSplit.setVisibility(!showSecondButton ? View.GONE : View.VISIBLE);
            btnRecover.setVisibility(View.GONE);
        }
        // Set on every bind, so a recycled row always gets the current listener, including null.
        swipeItemLayout.setOnCloseListener(swipeCloseListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_sort_param5;
    }

}
