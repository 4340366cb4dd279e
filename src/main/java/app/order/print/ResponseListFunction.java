/*
 * Function that, on each BasePlatformResponse, applies
 * SortOrderUtil.applySortPriceAdjustmentByUnit to the captured list, count and tag, then emits the
 * response unchanged.
 */
package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;

import io.reactivex.functions.Function;

import java.util.List;

public final class ResponseListFunction implements Function {
    private final List items;
    private final int count;
    private final String tag;

    public ResponseListFunction(List list, int i, String str) {
        this.items = list;
        this.count = i;
        this.tag = str;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        BasePlatformResponse response = (BasePlatformResponse) obj;
        // The adjustment runs before the response is returned, so downstream stages see its
        // effects.
        SortOrderUtil.applySortPriceAdjustmentByUnit(this.items, this.count, this.tag, response);
        return response;
    }
}
