package com.evvilio.zennedor.ui.activity;

import io.reactivex.u0.o;

import java.util.List;

/**
 * Carries a list through a stream step.
 */
public final class LoadExcelResultMapper implements o {
    private final List list;

    public LoadExcelResultMapper(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // Passes the incoming flag to the handler, then returns the captured list, not the flag.
        List list = this.list;
        LoadExcelActivity.handleLoadExcelResult(list, (Boolean) obj);
        return list;
    }
}
