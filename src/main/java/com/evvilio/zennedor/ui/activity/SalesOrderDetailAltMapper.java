/*
 * Captures an order record, a modify param, a boolean, a list and a DGoodsSortParam. For each
 * emitted BasePlatformResponse it passes all five plus the response to
 * SalesOrderDetailActivity.updateOrderWithSortAlt, then emits that response. It matches
 * SalesOrderDetailResponseMapper in shape and differs only in the method it calls.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

import java.util.List;

public final class SalesOrderDetailAltMapper implements Function {

    private final OrderRecord mOrderRecord;
    private final EOrderModifyMchMixParam mParam;
    private final boolean mResponse;
    private final List mList;
    private final DGoodsSortParam mSubKinds;

    public SalesOrderDetailAltMapper(OrderRecord orderRecord, EOrderModifyMchMixParam param, boolean response, List list, DGoodsSortParam subKinds) {
        mOrderRecord = orderRecord;
        mParam = param;
        mResponse = response;
        mList = list;
        mSubKinds = subKinds;
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        BasePlatformResponse response = (BasePlatformResponse) o1;
        // Any exception from updateOrderWithSortAlt propagates out of apply, so the stream ends
        // with an error instead of emitting the response.
        SalesOrderDetailActivity.updateOrderWithSortAlt(mOrderRecord, mParam, mResponse, mList, mSubKinds, response);
        return response;
    }
}
