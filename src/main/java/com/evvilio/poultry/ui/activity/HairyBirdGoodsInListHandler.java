/*
 * Stateless RxJava map step passing each emitted list to HairyBirdGoodsInActivity.addCommonItem
 * and returning the same list object afterwards.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class HairyBirdGoodsInListHandler implements Function {
    /**
     * Shared singleton; no fields to keep separate.
     */
    public static final HairyBirdGoodsInListHandler INSTANCE = new HairyBirdGoodsInListHandler();

    private HairyBirdGoodsInListHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        HairyBirdGoodsInActivity.addCommonItem(list);
        return list;
    }
}
