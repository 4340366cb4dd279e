package com.evvilio.zennedor.ui.fragment;

import io.reactivex.j;
import io.reactivex.u0.o;

/**
 * Hands the value, which must be a Boolean, to toPublisher and always returns the held source.
 */
public final class ObservableReturnFunction implements o {
    private final j observable;

    public ObservableReturnFunction(j observable){
        this.observable = observable;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        j source = this.observable;
        ShopFunctionFragment.toPublisher(source, (Boolean) value);
        return source;
    }
}
