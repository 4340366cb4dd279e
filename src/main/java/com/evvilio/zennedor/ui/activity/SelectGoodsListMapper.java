/*
 * Stateless singleton mapper that casts each emission to a List, passes it to
 * SelectGoodsActivity.removeHiddenGeneralGoods, and emits the same list object.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SelectGoodsListMapper implements Function {
    public static final SelectGoodsListMapper INSTANCE = new SelectGoodsListMapper();

    private SelectGoodsListMapper() {
    }

    @Override
    public final Object apply(Object goodsList) throws Exception {
        List list = (List) goodsList;
        SelectGoodsActivity.removeHiddenGeneralGoods(list);
        return list;
    }
}
