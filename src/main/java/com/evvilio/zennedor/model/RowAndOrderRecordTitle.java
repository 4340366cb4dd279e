/*
 * Holds one selectable row that pairs a display name and card details with an order record, plus
 * selected and enabled flags; callers set the public fields directly and the getters only return
 * them.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;

public class RowAndOrderRecordTitle {
    public String name;

    public boolean selected;

    public boolean enabled;

    public ConsumptionDetail cardInfo;
    public OrderRecord orderRecord;

    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    public String getName() {
        return name;
    }

    public OrderRecord getOrderRecord() {
        return orderRecord;
    }

    public boolean isEnabled() {

        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }
}
