/*
 * Stateless RxJava map step that passes each emitted list to RequestGBTextActivity.handleTextList
 * and re-emits the identical list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class RequestGBTextHandler implements Function {
    /**
     * One shared instance; no fields.
     */
    public static final RequestGBTextHandler INSTANCE = new RequestGBTextHandler();

    private RequestGBTextHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        RequestGBTextActivity.handleTextList(list);
        return list;
    }
}
