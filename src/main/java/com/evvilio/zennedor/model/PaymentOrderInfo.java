/*
 * Carries the display values for one payment order row, keeping the source OrderRecord alongside
 * and a growing list of colored status tags.
 */
package com.evvilio.zennedor.model;

import android.text.SpannableString;

import com.evvilio.network.api.bean.OrderRecord;

import java.util.ArrayList;
import java.util.List;

public class PaymentOrderInfo {
    public String name;
    public SpannableString tradeType;
    public String paymentAmount;
    public List<ColorLabel> orderStatus = new ArrayList<>();
    public String orderTime;
    public String orderNumber;
    public String timeTag;

    public OrderRecord orderRecord;

    /**
     * Appends rather than replaces, so calling it twice with the same label shows that tag twice.
     */
    public void addOrderStatus(String label, int color) {
        orderStatus.add(new ColorLabel(label, color));
    }
}
