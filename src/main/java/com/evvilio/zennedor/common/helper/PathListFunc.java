/*
 * Stamps the captured path into the aid field of every ItemInfo in the incoming list and emits the
 * same list object. An empty list comes back unchanged.
 */
package com.evvilio.zennedor.common.helper;

import com.evvilio.network.api.bean.ItemInfo;

import io.reactivex.functions.Function;

import java.util.List;

    /**
     * Sets each ItemInfo's aid to the path, then returns that same list.
     */
    public final class PathListFunc implements Function {
        private final String path;
        public PathListFunc(String string) {
            this.path = string;
        }

        @Override
        public final Object apply(Object object) throws Exception {
            // A non-List input, or an element that is not an ItemInfo, throws ClassCastException;
            // the list is changed in place.
            List list = (List)object;
            for (Object item : list) {
                ((ItemInfo) item).aid = this.path;
            }
            return list;
        }
    }
