package com.evvilio.zennedor.common.helper;

import io.reactivex.functions.Function;

import java.util.List;

    /**
     * Runs SyncHelper.assignAidToItems with the path on the list, then returns that same
     * list.
     */
    public final class PathListFunc implements Function {
        private final String path;
        public PathListFunc(String string) {
            this.path = string;
        }

        @Override
        public final Object apply(Object object) throws Exception {
            List list = (List)object;
            SyncHelper.assignAidToItems(this.path, list);
            return list;
        }
    }
