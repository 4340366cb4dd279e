/*
 * Map step for an RxJava stream: each emitted List goes to AiFixedParseActivity.sortByMchSn, and
 * then that same list object is emitted, so anything that call does to it is seen downstream.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class AiFixedParseListFunction implements Function {

    public static final AiFixedParseListFunction instance = new AiFixedParseListFunction();

    private AiFixedParseListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        AiFixedParseActivity.sortByMchSn(list);
        return list;
    }
}
