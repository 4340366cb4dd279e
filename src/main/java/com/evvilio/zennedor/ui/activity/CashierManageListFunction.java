/*
 * Map step with one shared stateless instance: each emitted List goes to
 * CashierManageActivity.sortByMchSn, and then the same list object is emitted.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class CashierManageListFunction implements Function {
    public static final CashierManageListFunction instance = new CashierManageListFunction();

    private CashierManageListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        CashierManageActivity.sortByMchSn(list);
        return list;
    }
}
