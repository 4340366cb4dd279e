package app.goods;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.DGoodsSortParam;

import io.reactivex.functions.Function;

/**
 * Rx Function that applies the held item param to the held sort and saves it, then passes the same
 * response on.
 */
public final class GoodsSortMapper implements Function {

    private final GoodsSort sort;
    private final DGoodsSortParam.DGoodsSortItemParam sortItemParam;

    public GoodsSortMapper(GoodsSort sort, DGoodsSortParam.DGoodsSortItemParam sortItemParam) {
        this.sort = sort;
        this.sortItemParam = sortItemParam;
    }

    @Override
    public final Object apply(Object param1Object) throws Exception {
        GoodsSort goodsSort = this.sort;
        DGoodsSortParam.DGoodsSortItemParam sortItemParam = this.sortItemParam;
        // The input must be a BasePlatformResponse; anything else fails with ClassCastException
        // inside the stream.
        BasePlatformResponse response = (BasePlatformResponse) param1Object;
        GoodsSortFactory.applySortUpdate(goodsSort, sortItemParam);
        DaoHelper.getInstance().saveGoodsSort(goodsSort);
        return response;
    }
}
