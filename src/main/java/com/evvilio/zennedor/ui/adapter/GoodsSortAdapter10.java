/*
 * Renders one picking and sorting row for a GoodsSort item inside a swipe layout. bindItem first
 * builds a detail line from the ordered quantity, a note and the unit price. It then picks a
 * status label and shows a weight summary only once the item has left the unsorted, started and
 * out-of-stock-mark states. Last, it chooses the action buttons from editMode and the item's
 * sorted state. editMode, customUnit and closeListener are read on every bind, so a change to them
 * shows only after the rows are bound again. The buttons and the row container share one click
 * listener and carry the item as their tag.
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
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.UnitUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *  拣货 和 分拣
 *  编辑状态下只显示删除按钮
 */
public class GoodsSortAdapter10<T extends GoodsSort> extends BaseItemDelegate<T> {

    /**
     * Added to the holder's adapter position to form the row number shown, e.g. an offset of 1
     * turns position 0 into "1".
     */
    private int positionOffset = 0;

    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener closeListener;

    /**
     * When true, the delete button is shown and the edit, first, second and scan-input buttons are
     * hidden.
     */
    private boolean editMode = false;
    private ActivityBrief activityBrief;
    /**
     * Replaces a count-type item unit in the quantity and weight texts, and is the unit that
     * prices of the same unit type are converted into; ignored while null or empty.
     */
    private String customUnit;

    public GoodsSortAdapter10(int positionOffset, ActivityBrief activityBrief, View.OnClickListener listener) {
        this.positionOffset = positionOffset;
        this.activityBrief = activityBrief;

        this.clickListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setCustomUnit(String unit) {
        this.customUnit = unit;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_sort_table_layout2;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        SwipeItemLayout layout = findView(holder, R.id.sil_swipe);
        View itemView = findView(holder, R.id.item_container);
        TextView indexView = findView(holder, R.id.tv_index);
        TextView nameView = findView(holder, R.id.tv_name);
        TextView detailView = findView(holder, R.id.tv_detail);
        TextView standardView = findView(holder, R.id.tv_standard);
        TextView goodsStatus = findView(holder, R.id.tv_status);
        View weightLayout = findView(holder, R.id.ll_weight_main);
        View weightDivider = findView(holder, R.id.ll_weight_divider);

        TextView netWeightView = findView(holder, R.id.tv_actual_net_weight);
        TextView boxNumView = findView(holder, R.id.tv_box_number);
        TextView zhiNumView = findView(holder, R.id.tv_zhi_number);
        TextView weightView = findView(holder, R.id.tv_weight);
        TextView boxWeightView = findView(holder, R.id.tv_box_weight);
        TextView orderNoView = findView(holder, R.id.tv_order_no);

        TextView torderWeightView = findView(holder, R.id.tv_order_weight_mode);
        TextView cancelTagView = findView(holder, R.id.tv_order_cancel);

        Button btnFirst = findView(holder, R.id.btn_goods_sort_first);
        Button btnSecond = findView(holder, R.id.btn_goods_sort_second);
        Button btnScanInput = findView(holder, R.id.btn_goods_sort_scan_input);
        Button btnEdit = findView(holder, R.id.btn_goods_edit);
        Button btnDelete = findView(holder, R.id.btn_goods_sort_delete);

        Context context = indexView.getContext();

        indexView.setText(String.valueOf(holder.getAdapterPosition() + positionOffset));
        nameView.setText(item.getName());
        // 数量、备注和单价
        List<String> sbs = new ArrayList<>();
        String unit = item.getUnit();
        // The override applies only when the item's own unit is a count unit and customUnit is
        // non-empty; otherwise the item's unit is kept.
        if (GoodsItem.NumberUnit.isNumberUnit(item.getUnit()) && !TextUtils.isEmpty(customUnit)) {
            unit = customUnit;
        }
        // Absent parts are left out of the list rather than added as blanks, so the joined text
        // never has empty gaps.
        if (item.getOrderNetX() > 0) {
            sbs.add(String.format("%s%s", OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getOrderNetX()), unit));
        }
        if (!TextUtils.isEmpty(item.note3)) {
            sbs.add(item.note3);
        }
        // Only a positive price is shown, and intValue() drops any fractional part before
        // conversion and formatting.
        if (item.getUprice() != null && item.getUprice().intValue() > 0) {
            double price = item.getUprice().intValue();
            String priceUnit;
            // The customer unit takes priority as the price unit, and the item's own unit is the
            // fallback.
            if (!TextUtils.isEmpty(item.getCustomerUnit())) {
                priceUnit = item.getCustomerUnit();
            } else {
                priceUnit = item.getUnit();
            }
            // Conversion happens only between units of the same type, so the price and its unit
            // label change together or not at all.
            if (!TextUtils.isEmpty(customUnit) && GoodsItem.NumberUnit.isUnitTypeTheSame(priceUnit, customUnit)) {
                price = UnitUtils.convertUnit(priceUnit, customUnit, price);
                priceUnit = customUnit;
            }
            // The finished piece has the form "<price>元/<unit>".
            String priceText = NumberFormatUtils.formatPercent(price) + "元";
            sbs.add(String.format(Locale.CHINA, "%s/%s", priceText, priceUnit));
        }
        detailView.setText(StringUtils.joinList(sbs, "   "));


        // Sorted and unknown statuses use the shared description. Unsorted uses one of two string
        // resources, chosen by order type. The out-of-stock mark is drawn in a highlight colour.
        if (GoodsSort.SortStatus.Sorted.getValue().equals(item.status)) {
            goodsStatus.setText(GoodsSort.SortStatus.getDescribe(item.status));
        } else if (GoodsSort.SortStatus.Unsorted.getValue().equals(item.status)) {
            // The null check comes before longValue(), because unboxing a null order type would
            // throw.
            if(item.getOrderType() != null && CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue() == item.getOrderType().longValue()) {
                goodsStatus.setText(context.getString(R.string.status_pending2));
            } else {
                goodsStatus.setText(context.getString(R.string.status_pending6));
            }
        } else if (GoodsSort.SortStatus.OutStockMark.getValue().equals(item.status)) {
            String desc = GoodsSort.SortStatus.getDescribe(item.status);
            SpannableStringBuilder style = new SpannableStringBuilder(desc);
            // The span covers the whole description, from index 0 to its length.
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.c_71)),
                    0, desc.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            goodsStatus.setText(style);
        } else {
            goodsStatus.setText(GoodsSort.SortStatus.getDescribe(item.status));
        }

        // The weight panel and its divider are hidden together for these three states. Every other
        // status, including unknown ones, shows them.
        if (GoodsSort.SortStatus.Unsorted.getValue().equals(item.status) ||
                GoodsSort.SortStatus.Started.getValue().equals(item.status) ||
                GoodsSort.SortStatus.OutStockMark.getValue().equals(item.status)) {
            weightLayout.setVisibility(View.GONE);
            weightDivider.setVisibility(View.GONE);
        } else {
            weightLayout.setVisibility(View.VISIBLE);
            weightDivider.setVisibility(View.VISIBLE);

            String netWeightText = context.getString(R.string.goods_sort_actual_net_amount, String.format("%s%s", OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getActualNetX()), unit));
            String boxNumText = context.getString(R.string.goods_sort_box_number, item.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue());
            String zhiText = context.getString(R.string.goods_sort_zhi_number, item.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue());
            String weightText;
            String boxWeight;
            Double weight = null;
            // Per-piece weight is computed only when the piece count is non-zero, which avoids a
            // division by zero; e.g. a net of 10 over 4 pieces gives 2.5. With a zero count, the
            // weight line keeps its label but has no value.
            if (item.getZhiNumber() != 0) {
                weight = MathUtils.divide2((double) item.getActualNetX(), (double) item.getZhiNumber());
            }
            weightText = context.getString(R.string.goods_sort_goods_weight, (weight != null ? OrderDisplayHelper.formatDecimal(unit, weight.doubleValue()) + unit : ""));
            // A zero box weight leaves the value blank instead of showing "0".
            boxWeight = context.getString(R.string.goods_sort_box_weight, (item.getBoxWeight() != 0 ? OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getBoxWeight()) + unit : ""));

            int bottomHighlightColor = R.color.c_52_a60;
            // The pattern matches each integer or decimal number in the text, e.g. "12" or "3.5",
            // so only the figures and not the labels are highlighted.
            OrderDisplayHelper.setHighlightedText(netWeightView, netWeightText, "\\d+(?:\\.\\d+)?", true, bottomHighlightColor);
            OrderDisplayHelper.setHighlightedText(boxNumView, boxNumText, "\\d+(?:\\.\\d+)?", true, bottomHighlightColor);
            OrderDisplayHelper.setHighlightedText(zhiNumView, zhiText, "\\d+(?:\\.\\d+)?", true, bottomHighlightColor);
            OrderDisplayHelper.setHighlightedText(weightView, weightText, "\\d+(?:\\.\\d+)?", true, bottomHighlightColor);
            OrderDisplayHelper.setHighlightedText(boxWeightView, boxWeight, "\\d+(?:\\.\\d+)?", true, bottomHighlightColor);
        }

        String orderNoText = context.getString(R.string.str_goods_up_order_no, item.getOrderNoPrintText());

        orderNoView.setText(orderNoText);
        // A cancelled item shows the cancel tag, and its delete button is disabled further down.
        cancelTagView.setVisibility(item.getCancelStatusX() ? View.VISIBLE : View.GONE);
        if (GoodsSort.CoTypeField.isStandardWeightMode(item.getCoType())) {
            torderWeightView.setVisibility(View.VISIBLE);
        } else {
            torderWeightView.setVisibility(View.GONE);
        }
        // The standard-charge tag is decided from the item's own unit, not from the customUnit
        // override.
        if (GoodsItem.NumberUnit.isStandard(item.getUnit())) {
            standardView.setVisibility(View.VISIBLE);
            standardView.setText(context.getString(R.string.goods_charge_standard_abb));
        } else {
            standardView.setVisibility(View.GONE);
        }

        if (editMode) {
            btnDelete.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.GONE);
            btnFirst.setVisibility(View.GONE);
            btnSecond.setVisibility(View.GONE);
            btnScanInput.setVisibility(View.GONE);
        } else {
            // The second and scan-input buttons replace the first button only when the item is
            // sorted and counted in a count unit.
            if(item.getSortedStatusX() && GoodsItem.NumberUnit.isNumberUnit(item.getUnit())) {
                btnFirst.setVisibility(View.GONE);
                btnSecond.setVisibility(View.VISIBLE);
                btnScanInput.setVisibility(View.VISIBLE);
            } else {
                btnFirst.setVisibility(View.VISIBLE);
                btnSecond.setVisibility(View.GONE);
                btnScanInput.setVisibility(View.GONE);
            }
        }
        // The item tag lets the shared listener find out which row's item a button belongs to.
        if(clickListener != null) {
            btnDelete.setTag(item);
            btnDelete.setOnClickListener(clickListener);
            btnDelete.setEnabled(!item.getCancelStatusX());

            btnEdit.setTag(item);
            btnEdit.setOnClickListener(clickListener);

            btnFirst.setTag(item);
            btnFirst.setOnClickListener(clickListener);
            btnSecond.setTag(item);
            btnSecond.setOnClickListener(clickListener);
            btnScanInput.setTag(item);
            btnScanInput.setOnClickListener(clickListener);
        }
        // These two calls sit outside the null check, so a null listener leaves the row container
        // with no click handler.
        itemView.setTag(item);
        itemView.setOnClickListener(clickListener);

        // Forwarded as is, so it stays null until setCloseListener is called before binding.
        layout.setOnCloseListener(closeListener);
    }

}
