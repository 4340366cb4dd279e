/*
 * Turns the item-change list of one order operation record into display text for a history view.
 * The public getChangeContent walks every modified item and joins one line per item with newlines.
 * The private overload builds each line from the item's name, its change-type description and
 * whichever of the amount, count and price deltas are non-zero.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class SalesOrderOperationRecordItem {
    public OrderRecordData orderRecordData;

    public OrderRecord orderRecord;

    /**
     * The no-argument constructor leaves orderRecordData null, and getChangeContent needs it set.
     */
    public SalesOrderOperationRecordItem(OrderRecord orderRecord, OrderRecordData orderRecordData) {
        this.orderRecord = orderRecord;
        this.orderRecordData = orderRecordData;
    }

    /**
     * One line per modified item, joined by line breaks.
     */
    public String getChangeContent(String binx) {
        List<String> lines = new ArrayList<>();

        List<OrderModifyMchParam.ModifyItem> listModify = orderRecordData.list_modify;
        if (listModify != null) {
            for (OrderModifyMchParam.ModifyItem modifyItem : listModify) {
                lines.add(getChangeContent(modifyItem, binx));
            }
        }
        return TextUtils.join("\n", lines);
    }

    private String getChangeContent(OrderModifyMchParam.ModifyItem modifyItem, String binx) {
        // Parts are joined with "/ ". For example an item with no type description, zero netX,
        // wastageX 3 and zero priceX gives its name, then "/ ", then the count part.
        List<String> lines = new ArrayList<>();
        String mergeStringName = modifyItem.getName();
        String itemModifyTypeDescribe = OrderModifyMchParam.ItemModifyType.getDescribe(modifyItem.getType());

        String amountDescription = null;
        // getNetX, getWastageX and getPriceX are unboxed, so each must be non-null or the
        // comparison throws.
        if (modifyItem.getNetX() != 0) {
            // The net amount is narrowed to int before being widened back to long for formatting,
            // so any fractional part is dropped.
            amountDescription = "数量:" + OrderDisplayHelper.formatAmount(binx, (long) modifyItem.getNetX().intValue()) + binx;
        }

        String count = null;
        if (modifyItem.getWastageX().intValue() != 0) {
            count = "只数:" + modifyItem.getWastageX() + GoodsItem.WeightUnit.ZHI.getValue();
        }

        String priceDescription = null;
        if (modifyItem.getPriceX().intValue() != 0) {
            priceDescription = "金额:" + NumberFormatUtils.formatPrice(modifyItem.getPriceX().intValue()) + "元";
        }

        lines.add(mergeStringName);
        // A type code with no description is skipped rather than written as "null".
        if (itemModifyTypeDescribe != null) {
            lines.add(itemModifyTypeDescribe);
        }

        if (amountDescription != null) {
            lines.add(amountDescription);
        }

        if (count != null) {
            lines.add(count);
        }

        if (priceDescription != null) {
            lines.add(priceDescription);
        }
        // The name is always the first part, even when it is null.
        return TextUtils.join("/ ", lines);
    }

    public SalesOrderOperationRecordItem() {
    }
}
