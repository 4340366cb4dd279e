/*
 * Passes each emitted list to SellerManageActivity.filterSellerManage and emits that same list, so
 * only changes made to it in place reach downstream.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SellerManageListMapper implements Function {

    public static final SellerManageListMapper INSTANCE = new SellerManageListMapper();

    private SellerManageListMapper() {
    }

    @Override
    public final Object apply(Object sources) throws Exception {
        List list = (List) sources;
        SellerManageActivity.filterSellerManage(list);
        return list;
    }
}
