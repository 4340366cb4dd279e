package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless singleton: passes the emitted list to addUnspecifiedCard and returns the same
 * instance.
 */
public final class EditGoodsListMapper implements Function {
    public static final EditGoodsListMapper INSTANCE = new EditGoodsListMapper();

    private EditGoodsListMapper() {
    }

    @Override
    public final Object apply(Object cards) throws Exception {
        List list = (List) cards;
        EditGoodsActivity.addUnspecifiedCard(list);
        return list;
    }
}
