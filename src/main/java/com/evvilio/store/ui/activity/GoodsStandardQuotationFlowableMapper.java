package com.evvilio.store.ui.activity;

import io.reactivex.j;
import io.reactivex.functions.Function;

public final class GoodsStandardQuotationFlowableMapper implements Function<Boolean, j> {

    private final j source;

    public GoodsStandardQuotationFlowableMapper(j source) {
        this.source = source;
    }

    @Override
    public final j apply(Boolean bool) throws Exception {
        j source = this.source;
        // The captured source is returned whatever the flag is; any result of toPublisher is
        // ignored.
        GoodsStandardQuotationSelectGoodsActivity.toPublisher(source, bool);
        return source;
    }
}
