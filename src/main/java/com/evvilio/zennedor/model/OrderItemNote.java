/*
 * Pairs an ItemNote with an OrderRecord as one value. equals and hashCode both use the two fields,
 * so instances holding equal parts count as the same entry in hash-based collections.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;

public class OrderItemNote {
    public ItemNote itemNote;
    public OrderRecord orderRecord;

    public OrderItemNote(ItemNote itemNote, OrderRecord orderRecord) {
        this.itemNote = itemNote;
        this.orderRecord = orderRecord;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || OrderItemNote.class != o.getClass())
            return false;

        OrderItemNote that = (OrderItemNote) o;

        // A null part matches only a null part; otherwise that part's own equals decides.
        if (itemNote != null ? !itemNote.equals(that.itemNote)
                : that.itemNote != null)
            return false;
        return orderRecord != null ? orderRecord.equals(that.orderRecord)
                : that.orderRecord == null;
    }

    @Override
    public int hashCode() {
        // A null part contributes 0 to the 31-multiplier combination, so two null parts give hash
        // 0.
        int result = itemNote != null ? itemNote.hashCode() : 0;
        result = 31 * result + (orderRecord != null ? orderRecord.hashCode() : 0);
        return result;
    }
}
