/*
 * RxJava map step that changes the stream's element type: each emitted kind comparator is applied
 * through ProductionKanBanActivity.applyKindComparator to a parameter object captured at
 * construction.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.poultry.model.GoodsSortPartListParam;

import io.reactivex.functions.Function;

public final class ProductionKanBanSortApplier implements Function {
    private final GoodsSortPartListParam param;

    public ProductionKanBanSortApplier(GoodsSortPartListParam goodsSortPartListParam) {
        this.param = goodsSortPartListParam;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        GoodsSortPartListParam param = this.param;
        // The output is the captured parameter, not the comparator, so downstream receives the
        // same parameter object on every emission.
        ProductionKanBanActivity.applyKindComparator(param, (GoodsSortStaItem.KindComparator) obj);
        return param;
    }
}
