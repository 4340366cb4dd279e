/*
 * Binds one goods sort-statistics row. It shows the goods name, a colored sort status, booked,
 * canceled, sorted and unsorted lines, the progress and an optional per-zhi water-removal weight.
 * The isEntireZhi flag switches every count line between zhi-and-piece counts and
 * net-weight-and-piece values. The same flag decides whether the water-removal line is shown. A
 * unit override set after construction applies only to rows bound after it.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.OrderDisplayHelper;

import java.util.Locale;

/**
 * 分拣统计项
 */
public class SortStatBinder<T extends GoodsSortStaItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    /**
     * Null until setUnitOverride is called. While it is null or empty, each item's own unit is
     * used.
     */
    private String unitOverride;

    public SortStatBinder(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setUnitOverride(String unitOverride) {
        this.unitOverride = unitOverride;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sort_stat;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        // The override replaces only number units. For example, with override "X", a unit that
        // isNumberUnit accepts becomes "X" in every weight below, while any other unit is kept.
        String unit = data.unit;
        if (GoodsItem.NumberUnit.isNumberUnit(unit) && !TextUtils.isEmpty(unitOverride)) {
            unit = unitOverride;
        }

        View root = findView(holder, R.id.root);
        ImageView ivOrderInfo = findView(holder, R.id.iv_order_info);
        TextView tvGoodsName = findView(holder, R.id.tv_goods_name);
        TextView tvSortStatus = findView(holder, R.id.tv_sort_status);
        TextView tvBookedOrders = findView(holder, R.id.tv_booked_orders);
        TextView tvDoneOrders = findView(holder, R.id.tv_done_orders);
        TextView tvSortDone = findView(holder, R.id.tv_sort_done);
        TextView tvSortNone = findView(holder, R.id.tv_sort_none);
        TextView tvProgress = findView(holder, R.id.tv_progress);
        TextView tvRemoveWater = findView(holder, R.id.tv_remove_water);

        Context context = tvGoodsName.getContext();

        // The order-info icon is hidden on every row this binder fills.
        ivOrderInfo.setVisibility(View.GONE);
        tvGoodsName.setText(data.goodsName);

        // Unsorted is shown in purpleblue and Started in oranges. Every other status value,
        // including an unknown one, falls to grassgreens.
        String sortStatusText = GoodsSort.SortStatus.getDescribe(data.sortStatus);
        if (data.sortStatus == GoodsSort.SortStatus.Unsorted.getValue()) {
            OrderDisplayHelper.setColoredText(tvSortStatus, sortStatusText, true, R.color.purpleblue);
        } else if (data.sortStatus == GoodsSort.SortStatus.Started.getValue()) {
            OrderDisplayHelper.setColoredText(tvSortStatus, sortStatusText, true, R.color.oranges);
        } else {
            OrderDisplayHelper.setColoredText(tvSortStatus, sortStatusText, true, R.color.grassgreens);
        }

        String bookedOrdersText, doneOrdersText, sortDoneText, sortAverage, sortNoneText, orderCategoryText, pieceCategoryText;
        String[] orderTotalText;

        // For whole-zhi goods, the booked, canceled and unsorted lines each show a "zhi/piece"
        // pair of counts.
        if (data.isEntireZhi) {
            orderCategoryText = data.billingZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
            pieceCategoryText = data.billingPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
            bookedOrdersText = String.format(Locale.CHINA, "%s/%s", orderCategoryText, pieceCategoryText);

            orderCategoryText = data.canceledZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
            pieceCategoryText = data.canceledPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
            doneOrdersText = String.format(Locale.CHINA, "%s/%s", orderCategoryText, pieceCategoryText);

            // There are four slots: net weight, sorted zhi, sorted pieces, and the average weight
            // with the 均重 prefix.
            orderTotalText = new String[4];
            orderTotalText[0] = OrderDisplayHelper.formatGoodsNumber(unit, (long) data.sortActualNet) + unit;
            orderTotalText[1] = data.sortZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
            orderTotalText[2] = data.sortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

            sortAverage = OrderDisplayHelper.formatAmount(unit, data.sortAverageWeight) + unit;
            orderTotalText[3] = "均重 " + sortAverage;
            // The cast makes the array itself the varargs array, so its four entries fill the four
            // %s slots in order.
            sortDoneText = String.format(Locale.CHINA, "%s/%s/%s/%s", (Object[]) orderTotalText);

            orderCategoryText = data.unsortedZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
            pieceCategoryText = data.unsortedPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
            sortNoneText = String.format(Locale.CHINA, "%s/%s", orderCategoryText, pieceCategoryText);
        } else {
            // For other goods, the net weight with the unit takes the place of the zhi count, and
            // the sorted line shrinks to two parts: net and pieces.
            orderCategoryText = OrderDisplayHelper.formatGoodsNumber(unit, data.billingOrderNet) + unit;
            pieceCategoryText = data.billingPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
            bookedOrdersText = String.format(Locale.CHINA, "%s/%s", orderCategoryText, pieceCategoryText);

            orderCategoryText = OrderDisplayHelper.formatGoodsNumber(unit, data.canceledOrderNet) + unit;
            pieceCategoryText = data.canceledPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
            doneOrdersText = String.format(Locale.CHINA, "%s/%s", orderCategoryText, pieceCategoryText);

            orderTotalText = new String[2];
            orderTotalText[0] = OrderDisplayHelper.formatGoodsNumber(unit, (long) data.sortActualNet) + unit;
            orderTotalText[1] = data.sortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
            sortDoneText = String.format(Locale.CHINA, "%s/%s", (Object[]) orderTotalText);

            orderCategoryText = OrderDisplayHelper.formatGoodsNumber(unit, data.unsortedOrderNet) + unit;
            pieceCategoryText = data.unsortedPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
            sortNoneText = String.format(Locale.CHINA, "%s/%s", orderCategoryText, pieceCategoryText);
        }

        // Every count line uses the integer-or-decimal pattern, so both numbers in a pair such as
        // "3<ZHI>/2<JIAN>" are highlighted.
        OrderDisplayHelper.setHighlightedText(tvBookedOrders, context.getString(R.string.booked_orders_format, bookedOrdersText),
                "\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        // In both branches, the done-orders line is filled from the canceled counts and nets.
        OrderDisplayHelper.setHighlightedText(tvDoneOrders, context.getString(R.string.done_orders_format, doneOrdersText),
                "\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        OrderDisplayHelper.setHighlightedText(tvSortDone, context.getString(R.string.sort_done_format, sortDoneText),
                "\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        OrderDisplayHelper.setHighlightedText(tvSortNone, context.getString(R.string.sort_none_format, sortNoneText),
                "\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        // A null progress clears the text. Otherwise a value of 45 shows as "分拣进度 " followed by
        // "45%", and only the second part is colored.
        if (data.sortProgress != null) {
            String orderPart = "分拣进度 ";
            String amountValue = data.sortProgress + "%";
            OrderDisplayHelper.setColoredTextPair(tvProgress, orderPart, amountValue, true, R.color.colorHighlight);
        } else {
            tvProgress.setText(null);
        }

        // Only whole-zhi goods show the per-zhi water-removal weight. Other goods hide the line,
        // which also resets a recycled view that had shown it.
        if (data.isEntireZhi) {
            tvRemoveWater.setVisibility(View.VISIBLE);
            String removeWater = OrderDisplayHelper.formatAmount(unit, data.singleZhiRemoveWaterWeight) + unit;
            String removeWaterText = context.getString(R.string.zhi_pure_water_hint, removeWater);
            OrderDisplayHelper.setHighlightedText(tvRemoveWater, removeWaterText, "\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);
        } else {
            tvRemoveWater.setVisibility(View.GONE);
        }

        // The root is tagged with the statistics item, so the shared listener gets the item of the
        // row that was tapped.
        root.setTag(data);
        root.setOnClickListener(clickListener);
    }
}
