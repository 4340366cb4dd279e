package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.network.api.bean.ConsumptionDetailResponse;

import io.reactivex.u0.g;
import io.reactivex.u0.o;

public final class DetailResultMapper implements o {
    private final NumberAction action;

    private final Integer pageIndex;

    private final g consumer;

    public DetailResultMapper(NumberAction action, Integer pageIndex, g consumer) {
        this.action = action;
        this.pageIndex = pageIndex;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object response) throws Exception {
        Integer pageIndex = this.pageIndex;
        StockSyncHelper.handleDetailResponse(this.action, pageIndex, this.consumer, (ConsumptionDetailResponse) response);
        // Unlike the other mappers, this yields the page index, not the action. The index is a
        // boxed Integer passed on unchecked, so it may be null.
        return pageIndex;
    }
}
