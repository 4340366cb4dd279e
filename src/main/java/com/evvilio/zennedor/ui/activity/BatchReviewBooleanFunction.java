/*
 * Takes a Boolean emission and passes it with the captured list to
 * BatchReviewActivity.access$8000. It then emits the captured list, not the Boolean.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class BatchReviewBooleanFunction implements Function {
    private final List list;

    public BatchReviewBooleanFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        BatchReviewActivity.access$8000(list, (Boolean) packet);
        return list;
    }
}
