/*
 * Stateless RxJava map step calling GoodsInActivity.addCommonUsedKind on each emitted list and
 * re-emitting the same object.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsInListHandler implements Function {
    /**
     * One shared instance, as the function has no fields.
     */
    public static final GoodsInListHandler INSTANCE = new GoodsInListHandler();

    private GoodsInListHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        GoodsInActivity.addCommonUsedKind(list);
        return list;
    }
}
