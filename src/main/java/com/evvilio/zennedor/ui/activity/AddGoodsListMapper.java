/*
 * Stateless RxJava mapper, shared through INSTANCE, that casts each emitted value to a List,
 * passes it to AddGoodsActivity.addUnspecifiedCard, then emits that same list.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class AddGoodsListMapper implements Function {

    public static final AddGoodsListMapper INSTANCE = new AddGoodsListMapper();

    private AddGoodsListMapper() {
    }

    @Override
    public final Object apply(Object items) throws Exception {
        List list = (List) items;
        AddGoodsActivity.addUnspecifiedCard(list);
        return list;
    }
}
