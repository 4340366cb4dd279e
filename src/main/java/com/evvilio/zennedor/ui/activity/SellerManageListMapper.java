package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Runs SellerManageActivity.filterSellerManage on the emitted list and passes that same list on.
 */
public final class SellerManageListMapper implements Function {

    public static final SellerManageListMapper INSTANCE = new SellerManageListMapper();

    private SellerManageListMapper() {
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        List list = (List) o1;
        SellerManageActivity.filterSellerManage(list);
        return list;
    }
}
