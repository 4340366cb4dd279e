package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.network.param.DCreateOrderMchMixParam;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Passes the captured item and param with each emitted list to onCheckoutActionsSaved, then emits that same
 * list.
 */
public final class ManualSalesCheckoutFunction implements Function {
    private final IntelliSalesStaItem item;
    private final DCreateOrderMchMixParam param;

    public ManualSalesCheckoutFunction(IntelliSalesStaItem item, DCreateOrderMchMixParam param) {
        this.item = item;
        this.param = param;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        ManualGenSalesOrderCheckoutActivity.onCheckoutActionsSaved(item, param, list);
        return list;
    }
}
