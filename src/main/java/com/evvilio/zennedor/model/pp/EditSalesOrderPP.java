/*
 * Holds one OrderRecord and a sort type string as public fields, set either directly or through
 * the two-argument constructor.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.OrderRecord;

public class EditSalesOrderPP extends BaseParcelParam {

    public OrderRecord orderRecord;

    /*排序*/
    public String sortType;


    public EditSalesOrderPP() {
    }

    public EditSalesOrderPP(OrderRecord orderRecord, String sortType) {
        this.orderRecord = orderRecord;
        this.sortType = sortType;
    }
}
