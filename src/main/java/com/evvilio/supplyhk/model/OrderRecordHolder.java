package com.evvilio.supplyhk.model;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.zennedor.model.TextTreble;

import java.util.List;

/**
 * One order record as a row of a date-grouped list: remark carries the date header of the first
 * row of a day (null for the other rows), textList the goods lines shown under the record.
 */
public class OrderRecordHolder {
    public OrderRecord orderRecord;
    public String remark;
    public List<TextTreble> textList;

    public OrderRecordHolder(OrderRecord orderRecord) {
        this.orderRecord = orderRecord;
    }
}
