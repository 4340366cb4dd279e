package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.DGoodsSortParam;

import io.reactivex.functions.Function;

/**
 * Hands the response, with the captured goodsSort and sortItemParam, to SortOrderUtil.applySortCoType
 * and then passes the same response on. Any other input type throws ClassCastException.
 */
public final class GoodsSortUpdateFunction implements Function {
    private final GoodsSort goodsSort;
    private final DGoodsSortParam.DGoodsSortItemParam sortItemParam;

    public GoodsSortUpdateFunction(GoodsSort goodsSort, DGoodsSortParam.DGoodsSortItemParam sortItemParam) {
        this.goodsSort = goodsSort;
        this.sortItemParam = sortItemParam;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        BasePlatformResponse response = (BasePlatformResponse) obj;
        SortOrderUtil.applySortCoType(this.goodsSort, this.sortItemParam, response);
        return response;
    }
}
