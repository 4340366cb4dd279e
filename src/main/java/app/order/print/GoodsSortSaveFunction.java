/*
 * Acts as an RxJava map step that forwards the eight values captured at construction, plus the
 * incoming response, to SortOrderUtil.applySortEdit. It then emits that same response. The fields
 * are final and set once, so every emission reuses the same arguments.
 */
package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.DGoodsSortParam;

import io.reactivex.functions.Function;

/**
 * Holds the save arguments so they reach SortOrderUtil.applySortEdit together with the response.
 * The boxed fields may be null, and the helper receives them as given.
 */
public final class GoodsSortSaveFunction implements Function {
    private final Boolean enabled;
    private final GoodsSort goodsSort;
    private final Integer sortType;
    private final Integer sortOrder;
    private final String name;
    private final String code;
    private final String remark;
    private final DGoodsSortParam.DGoodsSortItemParam sortItemParam;

    public GoodsSortSaveFunction(Boolean enabled, GoodsSort goodsSort, Integer sortType, Integer sortOrder, String name, String code, String remark, DGoodsSortParam.DGoodsSortItemParam sortItemParam) {
        this.enabled = enabled;
        this.goodsSort = goodsSort;
        this.sortType = sortType;
        this.sortOrder = sortOrder;
        this.name = name;
        this.code = code;
        this.remark = remark;
        this.sortItemParam = sortItemParam;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // Any input that is not a BasePlatformResponse fails here with ClassCastException, before
        // the helper runs.
        BasePlatformResponse response = (BasePlatformResponse) obj;
        SortOrderUtil.applySortEdit(this.enabled, this.goodsSort, this.sortType, this.sortOrder, this.name, this.code, this.remark, this.sortItemParam, response);
        // The response object itself is emitted, so downstream sees any changes applySortEdit made
        // to it.
        return response;
    }
}
