/*
 * Draws a goods sorting row in one of two shapes, chosen by order type. Price-inquiry orders use
 * the price layout and show "unit price x quantity = total". When the order is processed, they
 * also show the actual sold amount and the note. All other orders show the ordered quantity with
 * the note, plus a certification text for standard units. Both getLayoutId and bindItem test the
 * same orderType field, so the views looked up always match the inflated layout. The setters only
 * affect rows bound after they are called.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import app.util.StringUtils;
import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsSortAdapter8<T extends GoodsSort> extends BaseItemDelegate<T> {
    private int orderType;
    private int processStatus;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * This value is subtracted from the adapter position to get the row number shown. For example,
     * with offset 1, the row at adapter position 3 shows 2.
     */
    private int offset = 0;

    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
    /**
     * Shared by every bind. It keeps at most two decimals and cuts the rest off with FLOOR.
     */
    private DecimalFormat priceFormat;

    public GoodsSortAdapter8(int orderType, int processStatus) {
        this.orderType = orderType;
        this.processStatus = processStatus;
        priceFormat = new DecimalFormat("####.##");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        // Must stay in step with the branch in bindItem, which tests the same order type to decide
        // which views to look up.
        if (orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()) {
            // 询价单
            return R.layout.item_list_goods_sort_price;
        }
        return R.layout.item_list_goods_sort;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T sort) {
        TextView number = findView(holder, R.id.number);
        TextView name = findView(holder, R.id.name);
        Context context = number.getContext();

        // The displayed index is the holder's current adapter position minus offset, read at bind
        // time.
        number.setText(String.valueOf(holder.getAdapterPosition() - offset));


        name.setText(sort.getName());
        // 询价订单
        if (orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()) {
            TextView uprice = findView(holder, R.id.u_price);
            // 询价订单标识
            View priceOrderFlag = findView(holder, R.id.priceOrderFlag);
            // 实卖 金额
            TextView actualSellAmount = findView(holder, R.id.actualSellAmount);
            // 备注
            TextView remark = findView(holder, R.id.remarkOnto);

            // Unit prices are stored in hundredths, so getUpriceX 1250 is formatted as 12.5 inside
            // the price_product string.
            String countString = context.getString(R.string.price_product, priceFormat.format(sort.getUpriceX() / 100.)) + " x ";
            // The total is the unit price times the rounded quantity, divided by 100. For example,
            // 1250 with quantity 2.5 gives 1250 * 2.5 / 100 = 31.25.
            double purchaseAmount = OrderDisplayHelper.roundWeightDown(sort.unit, sort.getOrderNetX());
            String purchaseAmountString = priceFormat.format(purchaseAmount);
            String purchaseEqual = sort.unit + " = ";
            String purchaseResult = context.getString(R.string.price_product, priceFormat.format(sort.getUpriceX() * purchaseAmount / 100.));
            // counts and colors
            SpannableString colorFormatted = new SpannableString(countString + purchaseAmountString + purchaseEqual + purchaseResult);
            // Span offsets come from the lengths of the pieces joined in order. The first span
            // colours only the quantity. The second span colours everything after " = ", which is
            // the total. Changing the order of the pieces would move the coloured ranges.
            colorFormatted.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.indigo_f)), countString.length(), (countString + purchaseAmountString).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            colorFormatted.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.indigo_f)), (countString + purchaseAmountString + purchaseEqual).length(), colorFormatted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            uprice.setText(colorFormatted);
            // 已处理订单
            if (processStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.AlreadyProcessed.getValue()) {

                // Processed orders show the flag. The actual sold line appears only when the goods
                // are sorted, and it uses the actual net quantity instead of the ordered one.
                priceOrderFlag.setVisibility(View.VISIBLE);
                // 商品已分拣
                if (sort.getStatus() == GoodsSort.SortStatus.Sorted.getValue()) {
                    actualSellAmount.setVisibility(View.VISIBLE);
                    String priceModified = context.getString(R.string.price_product, priceFormat.format(sort.getUpriceX() / 100.)) + " x ";
                    double netAmount = OrderDisplayHelper.roundWeightDown(sort.unit, sort.getActualNetX());
                    String netAmountString = priceFormat.format(netAmount);
                    String equalModified = sort.unit + " = ";
                    String amountModified = context.getString(R.string.price_product, priceFormat.format(sort.getUpriceX() * netAmount / 100.));
                    SpannableString sell = new SpannableString(priceModified + netAmountString + equalModified + amountModified);
                    sell.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.indigo_f)), priceModified.length(), (priceModified + netAmountString).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sell.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.indigo_f)), (priceModified + netAmountString + equalModified).length(), sell.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    actualSellAmount.setText(sell);
                } else {
                    actualSellAmount.setVisibility(View.GONE);
                }

            } else {
                priceOrderFlag.setVisibility(View.GONE);
            }
            // The note line is visible only when getNote3 is non-empty. Otherwise it is hidden and
            // takes no space.
            if (!TextUtils.isEmpty(sort.getNote3())) {
                remark.setVisibility(View.VISIBLE);
                remark.setText(sort.getNote3());
            } else {
                remark.setVisibility(View.GONE);
            }

        } else {
            TextView info = findView(holder, R.id.info);
            TextView certification = findView(holder, R.id.certificationResult);
            ImageView defective = findView(holder, R.id.importType);

            List<String> infoList = new ArrayList<>();
            // The quantity is added only when the ordered net is positive. It is joined with the
            // note using three spaces, so a row with neither value gets an empty list.
            if (sort.getOrderNetX() > 0) {
                // 采购数量 : (单位换算)
                infoList.add(OrderDisplayHelper.formatGoodsNumber(sort.getUnit(), (long) sort.getOrderNetX()) + sort.getUnit());
            }
            // 采购备注
            if (!TextUtils.isEmpty(sort.note3)) {
                infoList.add(sort.note3);
            }

            info.setText(StringUtils.joinList(infoList, "   "));

            // The certification text appears only for units that GoodsItem.NumberUnit.isStandard
            // accepts.
            if (GoodsItem.NumberUnit.isStandard(sort.getUnit())) {
                certification.setVisibility(View.VISIBLE);
                certification.setText(context.getString(R.string.buy_goods_certificated));
            } else {
                certification.setVisibility(View.GONE);
            }
            // The importType image is hidden on every bind in this layout.
            defective.setVisibility(View.GONE);
        }
    }

}
