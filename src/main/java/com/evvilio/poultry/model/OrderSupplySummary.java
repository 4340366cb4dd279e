/*
 * Wraps a PendingOrder and builds text summaries of supply items for it. summarize turns each item
 * into one line of name, weight, unit price and line amount. It also returns a separately
 * formatted total. The method only reads its argument and returns the result; it does not store
 * the list or the texts in this object's fields.
 */
package com.evvilio.poultry.model;

import android.text.TextUtils;

import com.evvilio.zennedor.model.PendingOrder;

import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderSupplySummary {
    public PendingOrder pendingOrder;
    public List<SalesSupplyItem.SalesSupplyData> supplyItems;
    public String totalText;
    public String amountText;
    public String title;
    public String subtitle;
    public String unitText;

    public OrderSupplySummary(PendingOrder pendingOrder) {
        this.pendingOrder = pendingOrder;
    }

    public PendingOrder getPendingOrder() {
        return pendingOrder;
    }

    /**
     * Returns the item lines joined with ";" as first and the total text as second; a null or
     * empty list gives an empty first string and a total from 0.
     */
    public androidx.core.util.Pair<String, String> summarize(List<SalesSupplyItem.SalesSupplyData> supplyItems) {
        List<String> itemSummaries = new ArrayList<>();
        double total = 0;
        if (supplyItems != null) {
            for (SalesSupplyItem.SalesSupplyData supplyItem : supplyItems) {
                String txtName = supplyItem.getGoodsName();
                String txtAmount = NumberFormatUtils.formatWeight(supplyItem.getWeightOrZero(), supplyItem.getUnitLabel()) + supplyItem.getUnitLabel();
                // getPosition() is shown as a price with two decimals through
                // roundPercentTwoDecimals, and the same value divided by 100 is used as the price
                // in the product below.
                String txtPrice = NumberFormatUtils.roundPercentTwoDecimals(supplyItem.getPosition()) + "元";
                double qty2 = OrderDisplayHelper.roundWeightDown(supplyItem.getUnitLabel(), supplyItem.getWeightOrZero());
                double price2 = MathUtils.divide2(supplyItem.getPosition(), 100.00);
                // For weight 2.5 with roundWeightDown leaving 2.5, and position 1250, the price is
                // 12.5 and the line amount 31.25.
                String txtAmount2 = NumberFormatUtils.formatTwoDecimals(MathUtils.multiply2(qty2, price2)) + "元";
                String txtSupplyItem = String.format("%s %s x %s = %s", txtName, txtAmount, txtPrice, txtAmount2);
                // The total adds each item's getAmount(), not the line amounts computed above, and
                // is formatted with formatPercent.
                total += supplyItem.getAmount();
                itemSummaries.add(txtSupplyItem);
            }
        }
        String totalSummary = NumberFormatUtils.formatPercent(total) + "元";
        return new androidx.core.util.Pair<>(TextUtils.join(";", itemSummaries), totalSummary);
    }
}
