/*
 * Raw three-input function: casts its three results to List, passes them with the captured list to
 * PidGoodsOrderAssociateActivity.filterByOrderRecords, and returns the captured list.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function3;

import java.util.List;

public final class PidGoodsOrderAssociateFunction implements Function3 {
    private final List list;

    public PidGoodsOrderAssociateFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object result1, Object result2, Object result3) throws Exception {
        PidGoodsOrderAssociateActivity.filterByOrderRecords(list, (List) result1, (List) result2, (List) result3);
        return list;
    }
}
