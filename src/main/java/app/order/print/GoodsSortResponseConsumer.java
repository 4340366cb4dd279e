package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.GoodsSort;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Passes the held sort, page and records list, together with the response, to
 * SortOrderUtil.applySortActualNet. It then emits the same response unchanged.
 */
public final class GoodsSortResponseConsumer implements Function {
    private final GoodsSort goodsSort;
    private final Integer page;
    private final List records;

    public GoodsSortResponseConsumer(GoodsSort goodsSort, Integer page, List records) {
        this.goodsSort = goodsSort;
        this.page = page;
        this.records = records;
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        BasePlatformResponse it = (BasePlatformResponse) o1;
        SortOrderUtil.applySortActualNet(this.goodsSort, this.page, this.records, it);
        return it;
    }
}
