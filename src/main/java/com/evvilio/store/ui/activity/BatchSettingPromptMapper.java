/*
 * Binds a list and a map at construction; each incoming list goes with both to
 * BatchSettingClientPromptActivity.applyPrompt, and the incoming list is returned as is.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

public final class BatchSettingPromptMapper implements Function<List, List> {
    private final List list;
    private final Map map;

    public BatchSettingPromptMapper(List list, Map map) {
        this.list = list;
        this.map = map;
    }

    @Override
    public final List apply(List res) throws Exception {
        BatchSettingClientPromptActivity.applyPrompt(list, map, res);
        return res;
    }
}
