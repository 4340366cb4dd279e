/*
 * Holds a name, a list of OrderRecord and a remark as public fields with no constructor logic.
 */
package com.evvilio.poultry.model.params;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.List;

/**
 * 订单操作记录参数
 */

public class OrderRecordPP extends BaseParcelParam {
    public String name;
    public List<OrderRecord> records;
    public String remark;
}
