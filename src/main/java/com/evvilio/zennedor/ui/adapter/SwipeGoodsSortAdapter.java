/*
 * Draws a swipeable goods sorting row with its number, name, an info line of ordered quantity and
 * note, a status text, and delete, out-of-stock and control buttons. For count units, the unit set
 * through setNumberUnit replaces the item's unit both when formatting quantities and as the
 * suffix. Row numbers add offset to the adapter position. The buttons carry the sort as their tag
 * and share one click listener. The swipe close listener is applied on every bind.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import app.util.StringUtils;
import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SwipeGoodsSortAdapter<T extends GoodsSort> extends BaseItemDelegate<T> {
    private int offset = 0;
    private SwipeItemLayout.OnCloseListener swipeListener;
    private View.OnClickListener clickListener;
    /**
     * When this is null or empty, the item's own unit is always used.
     */
    private String unitOverride;
    public SwipeGoodsSortAdapter(int offset, View.OnClickListener clickListener) {
        this.offset = offset;
        this.clickListener = clickListener;
    }

    public void setSwipeListener(SwipeItemLayout.OnCloseListener swipeListener) {
        this.swipeListener = swipeListener;
    }
    public void setNumberUnit(String unit) {
        unitOverride = unit;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_list_swipe_goods;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T sort) {
        SwipeItemLayout swipeLayout = findView(holder, R.id.swipe);
        TextView number = findView(holder, R.id.number);
        TextView name = findView(holder, R.id.name);
        TextView info = findView(holder, R.id.info);
        TextView status = findView(holder, R.id.status);
        Button control = findView(holder, R.id.bottom);
        Button setOutStock = findView(holder, R.id.cancel_count);
        Button delete = findView(holder, R.id.delete_sort);
        Context context = number.getContext();
        // displayUnit starts as the item's unit and is swapped only for count units when an
        // override is set.
        String displayUnit = sort.getUnit();
        // 计数单位时使用指定的单位显示
        if (GoodsItem.NumberUnit.isNumberUnit(displayUnit) && !TextUtils.isEmpty(unitOverride)) {
            displayUnit = unitOverride;
        }
        // The number is the adapter position plus offset, so position 0 with offset 1 shows 1.
        number.setText(String.valueOf(holder.getAdapterPosition() + offset));
        name.setText(sort.getName());

        List<String> infoList = new ArrayList<>();
        // formatGoodsNumber receives displayUnit, so the override changes both the number
        // formatting and the unit text after it. The quantity is added only when the ordered net
        // is positive.
        if (sort.getOrderNetX() > 0) {
            // 采购数量 : (单位换算)
            infoList.add(OrderDisplayHelper.formatGoodsNumber(displayUnit, (long) sort.getOrderNetX()) + displayUnit);
        }
        // 采购备注   加入
        if (!TextUtils.isEmpty(sort.note3)) {
            infoList.add(sort.note3);
        }
        info.setText(StringUtils.joinList(infoList, "   "));
        // Sorted rows show the actual net quantity in the same unit. Any status other than the
        // three handled here leaves the status text unchanged from the view's earlier binding.
        if (sort.status == GoodsSort.SortStatus.Sorted.getValue()) {
            status.setText(context.getString(R.string.sort_status_sorted, OrderDisplayHelper.formatGoodsNumber(displayUnit, (long) sort.getActualNetX()) + displayUnit));
        } else if (sort.status == GoodsSort.SortStatus.Unsorted.getValue()) {
            // 批量采购单 使用不同的分拣文案
            if ((sort.getOrderType() != null && CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue() == sort.getOrderType())) {
                // Reached only when the order type is non-null and is a batch purchase order. A
                // null order type uses the general unsorted text.
                status.setText(context.getString(R.string.sort_status_unsort_label));
            } else {
                status.setText(context.getString(R.string.sort_status_unsort));

            }
        } else if (sort.status == GoodsSort.SortStatus.OutStockMark.getValue()) {
            // The out-of-stock text comes from the enum's description and is coloured main blue
            // along its whole length.
            String string = GoodsSort.SortStatus.OutStockMark.getDescribe();
            SpannableStringBuilder stockLightCyan = new SpannableStringBuilder(string);
            stockLightCyan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_blue)), 0, string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            status.setText(stockLightCyan);
        }

        // Without a click listener, the buttons keep their tags, listeners and enabled state from
        // earlier bindings.
        if (clickListener != null) {
            delete.setTag(sort);
            delete.setOnClickListener(clickListener);
            // Delete is disabled for sorts whose cancel status is set.
            delete.setEnabled(!sort.getCancelStatusX());
            setOutStock.setTag(sort);
            setOutStock.setOnClickListener(clickListener);
            control.setTag(sort);
            control.setOnClickListener(clickListener);
        }

        // Applied on every bind, including null, so a recycled row never keeps a listener from
        // another adapter state.
        swipeLayout.setOnCloseListener(swipeListener);
    }
}
