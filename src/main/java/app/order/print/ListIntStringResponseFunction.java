/*
 * Hands each BasePlatformResponse, with the captured list, pageIndex and key, to
 * SortOrderUtil.applySortPriceAdjustment, then passes the response on unchanged, so the helper
 * runs as a side step inside the stream.
 */
package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;

import io.reactivex.functions.Function;

import java.util.List;

// 将响应交给 SortOrderUtil 处理后原样返回
public final class ListIntStringResponseFunction implements Function {
    private final List items;
    private final int pageIndex;
    private final String key;

    public ListIntStringResponseFunction(List list, int pageIndex, String key) {
        this.items = list;
        this.pageIndex = pageIndex;
        this.key = key;
    }

    @Override
    public final Object apply(Object object) throws Exception {
        List list = this.items;
        int pageIndex = this.pageIndex;
        String key = this.key;
        // The input must be a BasePlatformResponse; any other type fails the cast before the
        // helper runs.
        BasePlatformResponse basePlatformResponse = (BasePlatformResponse) object;
        SortOrderUtil.applySortPriceAdjustment(list, pageIndex, key, basePlatformResponse);
        // Returns the response, not the list, so later steps still see the response.
        return basePlatformResponse;
    }
}
