/*
 * Renders one sales line item. It shows the goods name, a price calculation formula with its key
 * numbers highlighted, an optional count with average weight, a remark, a list of damaged or
 * returned entries, and edit and remove buttons. The unit shown can be replaced by unitOverride
 * for number units, and the unit price is converted to match. The formula has three shapes: one
 * for hairy birds and live chickens, one for pigs, and a plain one for everything else. The two
 * buttons carry the item as a tag and share one click listener, which tells them apart by view.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SalesItem;
import com.evvilio.zennedor.model.StartAndEnd;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.ItemNote;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.RegexUtils;
import app.util.UnitUtils;

import java.util.List;

public class SalesItemAdapter2<T extends SalesItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    private String unitOverride;

    public SalesItemAdapter2(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sales_item_single_line2;
    }

    /**
     * A new vertical adapter is built on each bind. The list is hidden when it is null or empty so
     * that the row collapses.
     */
    private void bindDamagedList(ItemViewHolder holder, @NonNull T item) {
        RecyclerView recyclerView = findView(holder, R.id.recyclerView);
        List<String> list = item.damagedOrReturnList;
        if (list != null && list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
            MultiTypeAdapter typeAdapter = new MultiTypeAdapter();
            typeAdapter.register(String.class, new SpinnerTextAdapter());
            recyclerView.setAdapter(typeAdapter);
            typeAdapter.setItems(item.damagedOrReturnList);
            typeAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void setUnitOverride(String unitOverride) {
        this.unitOverride = unitOverride;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        ItemNote salesItem = item.itemNote;
        GoodsItem goodsItem = item.goodsItem;
        TextView goodsName = findView(holder, R.id.textView45);
        TextView price = findView(holder, R.id.price);
        TextView selectTextView = findView(holder, R.id.agent);
        TextView produceDateView = findView(holder, R.id.produceDate);
        TextView weightView = findView(holder, R.id.goods_summary_extra_count);
        TextView remarkView = findView(holder, R.id.remark);
        Button btnEdit = findView(holder, R.id.btnEdit);
        Button btnRemove = findView(holder, R.id.btnRemove);
        Context context = goodsName.getContext();

        String goodsUnit;
        // The override applies only when the item's own unit is a number unit and the override is
        // not empty. The unit price is then converted from the original unit to the shown unit,
        // while the net weight is rounded down in the shown unit.
        if (GoodsItem.NumberUnit.isNumberUnit(salesItem.getUnit()) && !TextUtils.isEmpty(this.unitOverride)) {
            goodsUnit = this.unitOverride;
        } else {
            goodsUnit = salesItem.getUnit();
        }
        double converted_item_unit_price = UnitUtils.convertUnit(salesItem.getUnit(), goodsUnit, salesItem.getUpriceX().doubleValue());
        double goodsCount = OrderDisplayHelper.roundWeightDown(goodsUnit, salesItem.getNetX().intValue());
        String priceStr = context.getString(R.string.price_concat_unit, NumberFormatUtils.formatPercent(converted_item_unit_price));
        boolean entireZhi = goodsItem != null && goodsItem.isEntireZhi();
        boolean liveChicken = false;
        if (goodsItem != null && goodsItem.isLiveChicken()) {
            liveChicken = true;
        }
        String amountText;
        // Hairy birds and live chickens sold per ZHI show the head count as an integer. Every
        // other case shows the rounded net weight with two decimals.
        if ((GoodsItem.MeasurementType.HairyBird.getValue().intValue() == salesItem.type || liveChicken)
                && GoodsItem.WeightUnit.ZHI.getValue().equals(goodsUnit))
            amountText = String.valueOf((int) salesItem.count);
        else
            amountText = NumberFormatUtils.formatTwoDecimals(goodsCount);

        amountText += goodsUnit;
        String priceAndCount = context.getString(R.string.price_concat_unit, NumberFormatUtils.formatPercent(salesItem.getPriceX().doubleValue()));
        String calculatedPrice;

        // Hairy birds and live chickens render as "price x amount + wastage price = total
        // (count/死亡: wastage)", and a missing wastage prints as 0. Pigs render as "price x amount
        // + body price x count + head-and-tail price = total". All other items render as "price x
        // amount = total".
        if (GoodsItem.MeasurementType.HairyBird.getValue().intValue() == salesItem.type || liveChicken) {
            //add wastage
            String priceAndWastage = context.getString(R.string.price_concat_unit, NumberFormatUtils.formatPrice(salesItem.getTboxPrice().intValue()));
            String count = (int) salesItem.count + GoodsItem.WeightUnit.ZHI.getValue();
            calculatedPrice = priceStr + " x " + amountText + " + " + priceAndWastage + " = " +
                    priceAndCount + String.format("(%s/死亡: %s)", count, (salesItem.wastage != null ? salesItem.wastage : 0) + GoodsItem.WeightUnit.ZHI.getValue());
        } else if (GoodsItem.MeasurementType.Pig.getValue().intValue() == salesItem.type) {
            String pigHeadTail = context.getString(R.string.price_concat_unit, NumberFormatUtils.formatPrice(salesItem.getTboxPrice().intValue()));
            String pigBody = context.getString(R.string.price_concat_unit, NumberFormatUtils.formatPercent(salesItem.getSubMtbp()));
            String count = (int) salesItem.count + GoodsItem.WeightUnit.ZHI.getValue();
            priceStr = priceStr + " x " + amountText;
            pigBody = pigBody + " x " + count;
            calculatedPrice = priceStr + " + " + pigBody + " + " + pigHeadTail + " = " + priceAndCount;
        } else {
            calculatedPrice = priceStr + " x " + amountText + " = " + priceAndCount;
        }


        SpannableString spannableString = new SpannableString(calculatedPrice);
        // Only the first number followed directly by salesItem.unit is darkened. That is normally
        // the amount inside the formula.
        List<StartAndEnd> countList6 = RegexUtils.findGroupRanges(calculatedPrice, "(\\d+(?:\\.\\d+)?)(?:" + salesItem.unit + ")", 1);
        if (!countList6.isEmpty()) {
            StartAndEnd spanRange = countList6.get(0);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_333)), spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The last number after a ￥ sign is darkened. In the built formula that is the total at
        // the end.
        List<StartAndEnd> countList7 = RegexUtils.findGroupRanges(calculatedPrice, "(?:￥)(\\d+(?:\\.\\d+)?)", 1);
        if (!countList7.isEmpty()) {
            StartAndEnd spanRange = countList7.get(countList7.size() - 1);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_333)), spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        goodsName.setText(salesItem.name);
        price.setText(spannableString);
        selectTextView.setVisibility(View.GONE);
        produceDateView.setVisibility(View.GONE);
        // For goods sold whole by ZHI, the extra line shows the head count. When the count is not
        // zero, it also shows the average weight per ZHI. A count of zero leaves out the average,
        // so the division never runs.
        if (entireZhi) {
            int count = (int) salesItem.getCount();
            String countString = count + GoodsItem.WeightUnit.ZHI.getValue();
            String avgWeightStr;
            if (count != 0) {
                avgWeightStr = NumberFormatUtils.formatTwoDecimals(UnitUtils.convertAndRound(salesItem.getNetX().intValue(), count, goodsUnit)) +
                        goodsUnit + "/" + GoodsItem.WeightUnit.ZHI.getValue();
            } else {
                avgWeightStr = null;
            }
            weightView.setText(OrderDisplayHelper.buildHighlightedSpannable(context,
                    !TextUtils.isEmpty(avgWeightStr) ? countString + "(" + context.getString(R.string.count_by_avg_weight, avgWeightStr) + ")" : countString,
                    "[-+￥]?[\\d,]+(?:\\.\\d+)?", R.color.text_orange));
            weightView.setVisibility(View.VISIBLE);
        } else {
            weightView.setVisibility(View.GONE);
        }

        //remark
        if (!TextUtils.isEmpty(salesItem.note)) {
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(salesItem.note);
        } else {
            remarkView.setVisibility(View.GONE);
        }
        bindDamagedList(holder, item);

        // Without a listener the buttons keep whatever tag and listener they already had and are
        // not wired for this item.
        if (clickListener != null) {
            btnEdit.setTag(item);
            btnEdit.setOnClickListener(clickListener);
            btnRemove.setTag(item);
            btnRemove.setOnClickListener(clickListener);
        }
    }
}
