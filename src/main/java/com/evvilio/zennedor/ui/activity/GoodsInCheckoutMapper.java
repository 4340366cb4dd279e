/*
 * Uses the emitted Boolean only as the search-mode flag for GoodsInCheckoutActivity.processGoods
 * on the captured SKU list, and emits that captured list instead of the Boolean.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsInCheckoutMapper implements Function {

    private final List mSkuList;

    public GoodsInCheckoutMapper(List skuList) {
        mSkuList = skuList;
    }

    @Override
    public final Object apply(Object isSearchMode) throws Exception {
        List skuList = mSkuList;
        GoodsInCheckoutActivity.processGoods(skuList, (Boolean) isSearchMode);
        return skuList;
    }
}
