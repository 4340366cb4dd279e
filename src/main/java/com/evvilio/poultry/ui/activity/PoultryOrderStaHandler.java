/*
 * Stateless RxJava map step passing each emitted list to PoultryOrderStaActivity.saveLocalActions
 * and then re-emitting it unchanged in identity.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class PoultryOrderStaHandler implements Function {
    /**
     * Single shared instance, since the function has no fields.
     */
    public static final PoultryOrderStaHandler INSTANCE = new PoultryOrderStaHandler();

    private PoultryOrderStaHandler() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        PoultryOrderStaActivity.saveLocalActions(list);
        return list;
    }
}
