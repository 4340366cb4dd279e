/*
 * Stateless list function: passes each list to RequestImageAiParseActivity.filterImageAgents and
 * returns the same reference, so filtering must happen in place.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class RequestImageAiParseListMapper implements Function<List, List> {
    public static final RequestImageAiParseListMapper INSTANCE = new RequestImageAiParseListMapper();

    private RequestImageAiParseListMapper() {
    }

    @Override
    public final List apply(List list) throws Exception {
        RequestImageAiParseActivity.filterImageAgents(list);
        return list;
    }
}
