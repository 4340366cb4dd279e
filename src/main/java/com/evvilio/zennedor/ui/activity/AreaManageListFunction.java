package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Calls filterAreaItems on the emitted list, then emits that same list object.
 */
public final class AreaManageListFunction implements Function {

    public static final AreaManageListFunction instance = new AreaManageListFunction();

    private AreaManageListFunction() {}

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        AreaManageActivity.filterAreaItems(list);
        return list;
    }
}
