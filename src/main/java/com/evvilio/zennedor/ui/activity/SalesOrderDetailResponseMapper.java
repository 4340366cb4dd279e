/*
 * Captures an order record, a modify param, a boolean, a list and a DGoodsSortParam. For each
 * emitted BasePlatformResponse it passes all five plus the response to
 * SalesOrderDetailActivity.updateOrderWithSort, then emits that response. It matches
 * SalesOrderDetailAltMapper in shape and differs only in the method it calls.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

import java.util.List;

public final class SalesOrderDetailResponseMapper implements Function {

    private final OrderRecord mOrderRecord;
    private final EOrderModifyMchMixParam mParam;
    private final boolean mResult;
    private final List mList;
    private final DGoodsSortParam mListData;

    public SalesOrderDetailResponseMapper(OrderRecord orderRecord, EOrderModifyMchMixParam param, boolean result, List list, DGoodsSortParam listData) {
        mOrderRecord = orderRecord;
        mParam = param;
        mResult = result;
        mList = list;
        mListData = listData;
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        BasePlatformResponse response = (BasePlatformResponse) o1;
        // Any exception from updateOrderWithSort propagates out of apply, so the stream ends with
        // an error instead of emitting the response.
        SalesOrderDetailActivity.updateOrderWithSort(mOrderRecord, mParam, mResult, mList, mListData, response);
        return response;
    }
}
