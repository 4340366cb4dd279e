/*
 * Turns a consumption detail response into the page index it belongs to: apply hands the stored
 * action, page index, consumer and the cast response to SyncHelper.applyConsumptionPage, then
 * emits the index.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.network.api.bean.ConsumptionDetailResponse;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class DetailResultMapper implements Function {
    private final NumberAction action;

    private final Integer pageIndex;

    private final Consumer consumer;

    public DetailResultMapper(NumberAction action, Integer pageIndex, Consumer consumer) {
        this.action = action;
        this.pageIndex = pageIndex;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object response) throws Exception {
        Integer pageIndex = this.pageIndex;
        SyncHelper.applyConsumptionPage(this.action, pageIndex, this.consumer, (ConsumptionDetailResponse) response);
        // The page index is emitted instead of the response, so the next stage learns which page
        // was just applied.
        return pageIndex;
    }
}
