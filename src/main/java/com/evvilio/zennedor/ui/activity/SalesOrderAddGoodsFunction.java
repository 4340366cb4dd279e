/*
 * Takes a Boolean, passes it with the captured ArrayList to
 * SalesOrderAddGoodsActivity.access$36400, and emits that ArrayList in place of the Boolean.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class SalesOrderAddGoodsFunction implements Function {
    private final ArrayList list;

    public SalesOrderAddGoodsFunction(ArrayList list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        SalesOrderAddGoodsActivity.access$36400(list, (Boolean) packet);
        return list;
    }
}
