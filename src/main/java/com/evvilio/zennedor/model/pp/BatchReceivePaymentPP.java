/*
 * Holds a list of order records, a pid and a page class to go back to as public fields. clone
 * returns the result of super.clone cast to this type.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.ArrayList;

public class BatchReceivePaymentPP extends BaseParcelParam {

    /*后退跳转的目标页面*/
    public Class<?> backCls;

    public ArrayList<OrderRecord> orderRecordList;

    public String pid;


    @Override
    public BatchReceivePaymentPP clone() {
        try {
            return (BatchReceivePaymentPP) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
