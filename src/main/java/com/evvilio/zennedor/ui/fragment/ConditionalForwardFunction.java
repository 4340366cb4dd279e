package com.evvilio.zennedor.ui.fragment;

import io.reactivex.j;
import io.reactivex.u0.o;

/**
 * Hands the emitted flag to {@link ClientListFragment} and passes the source on unchanged.
 */
public final class ConditionalForwardFunction implements o {

    private final j source;

    public ConditionalForwardFunction(j source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object it) throws Exception {
        j source = this.source;
        ClientListFragment.asPublisher(source, (Boolean) it);
        return source;
    }
}
