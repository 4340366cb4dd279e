package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless, so the single INSTANCE is shared. It returns the same list after addEntireSubKinds, not a
 * copy.
 */
public final class AddGoodsListFunction implements Function {
    public static final AddGoodsListFunction INSTANCE = new AddGoodsListFunction();

    private AddGoodsListFunction() {}

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        PoultrySalesOrderAddGoodsActivity.addEntireSubKinds(list);
        return list;
    }
}
