package com.evvilio.store.ui.activity;

import io.reactivex.j;
import io.reactivex.functions.Function;

public final class SelectGoodsFlowableMapper implements Function<Boolean, j> {
    private final j source;

    public SelectGoodsFlowableMapper(j source) {
        this.source = source;
    }

    @Override
    public final j apply(Boolean val) throws Exception {
        j source = this.source;
        // Returns the captured source whatever val is; toPublisher runs only for its side effects.
        SelectGoodsActivity.toPublisher(source, val);
        return source;
    }
}
