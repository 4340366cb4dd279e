package com.evvilio.zennedor.common.helper;

import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stamps the received kinds with id, passes them to the consumer and maps them to the action.
 */
public final class NumberActionListHandler implements Function {

    private final Long id;
    private final NumberAction action;
    private final Consumer consumer;

    public NumberActionListHandler(Long id, NumberAction action, Consumer consumer) {
        this.id = id;
        this.action = action;
        this.consumer = consumer;
    }

    /**
     * The list goes to the consumer; it is then dropped and the action emitted.
     */
    @Override
    public Object apply(Object list) throws Exception {
        Long id = this.id;
        NumberAction action = this.action;
        for (MchKindItem item : (List<MchKindItem>) list) {
            item.mchId = this.id;
        }
        this.action.pageCount = 1;
        this.action.current = 1;
        if (this.consumer != null) {
            this.consumer.accept(list);
        }
        return action;
    }
}
