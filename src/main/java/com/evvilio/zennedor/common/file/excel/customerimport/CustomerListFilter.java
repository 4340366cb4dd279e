/*
 * A singleton RxJava Function that casts its input to a List, passes it to
 * GoodsListHelper.sortSubKinds, and returns that same list object, so any reordering happens on
 * the caller's list.
 */
package com.evvilio.zennedor.common.file.excel.customerimport;

import io.reactivex.functions.Function;

import java.util.List;

public final class CustomerListFilter implements Function {
    public static final CustomerListFilter INSTANCE = new CustomerListFilter();

    private CustomerListFilter() {
    }

    @Override
    public final Object apply(Object inputList) throws Exception {
        List activityList = (List) inputList;
        GoodsListHelper.sortSubKinds(activityList);
        return activityList;
    }
}
