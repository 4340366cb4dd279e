/*
 * Holds one order together with the display values prepared for its row, plus a checked flag and a
 * list of colored status labels. addOrderStatus appends labels and containOrderStatus searches
 * them by text. The copy constructor lets a subclass start from an existing row.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.OrderRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * One order row of the order lists: the order record and the texts shown for it.
 */
public class SimpleOrderInfo {
    public String timeTag;
    public String name;
    public String note;
    public CharSequence orderTime;
    public String orderNumber;
    public String validity;
    public Integer drawableIdBeforeName;
    public CharSequence goodsTypeNumber;
    public String dataSource;
    public CharSequence orderTotalPrice;
    public String debtOne;
    public String debtTwo;
    public String debtThree;
    public int salesAmount;
    public int costAmount;
    public int grossProfit;
    public int grossProfitRate;
    public List<String> sortStaList;
    /**
     * Starts as an empty list, so addOrderStatus and containOrderStatus work on a new object with
     * no null check.
     */
    public List<ColorLabel> orderStatus = new ArrayList<>();
    public OrderRecord orderRecord;
    public boolean checked;

    public SimpleOrderInfo() {
    }

    /** Copies the shown texts and the record of info, for the subclasses that add their own fields. */
    protected SimpleOrderInfo(SimpleOrderInfo info) {
        timeTag = info.timeTag;
        name = info.name;
        note = info.note;
        orderTime = info.orderTime;
        orderNumber = info.orderNumber;
        validity = info.validity;
        drawableIdBeforeName = info.drawableIdBeforeName;
        goodsTypeNumber = info.goodsTypeNumber;
        dataSource = info.dataSource;
        orderTotalPrice = info.orderTotalPrice;
        debtOne = info.debtOne;
        debtTwo = info.debtTwo;
        debtThree = info.debtThree;
        grossProfit = info.grossProfit;
        grossProfitRate = info.grossProfitRate;
        sortStaList = info.sortStaList;
        // Assigns the same list object, so a status added through the copy also appears in the row
        // it was copied from.
        orderStatus = info.orderStatus;
        orderRecord = info.orderRecord;
        checked = info.checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void addOrderStatus(String text, int backgroundResId) {
        ColorLabel label = new ColorLabel(text);
        label.backGroundColorResId = backgroundResId;
        orderStatus.add(label);
    }

    public boolean containOrderStatus(String text) {
        for (ColorLabel label : orderStatus) {
            // Labels with null text are skipped, and a null argument never matches because
            // equals(null) is false; for example, labels "Paid" and null searched for "Paid"
            // return true at the first label.
            if (label.text != null && label.text.equals(text)) {
                return true;
            }
        }
        return false;
    }
}
