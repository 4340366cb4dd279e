/*
 * Stateless singleton mapper that casts each emission to a List, passes it to
 * GoodsInventoryCheckoutActivity.selectAllEntire, and emits that same list instance.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsInventoryCheckoutMapper implements Function {
    public static final GoodsInventoryCheckoutMapper INSTANCE = new GoodsInventoryCheckoutMapper();

    private GoodsInventoryCheckoutMapper() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        GoodsInventoryCheckoutActivity.selectAllEntire(list);
        return list;
    }
}
