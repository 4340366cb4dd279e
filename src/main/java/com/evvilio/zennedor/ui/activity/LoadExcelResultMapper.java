/*
 * An RxJava mapper that drops whatever value arrives and continues the stream with the list given
 * to its constructor.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class LoadExcelResultMapper implements Function {
    private final List list;

    public LoadExcelResultMapper(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object flag) throws Exception {
        // Returns the captured list, not the flag.
        return this.list;
    }
}
