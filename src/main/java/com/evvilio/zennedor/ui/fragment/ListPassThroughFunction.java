/*
 * Singleton RxJava Function that casts its input to a raw List, passes it to
 * ShopFunctionFragment.countDistinctMembers, and returns the same object unchanged, so it can sit
 * inside a stream.
 */
package com.evvilio.zennedor.ui.fragment;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * 列表透传结果
 * 此处类型无调整
 */
public final class ListPassThroughFunction implements Function {
    public static final ListPassThroughFunction INSTANCE = new ListPassThroughFunction();

    private ListPassThroughFunction() {
    }

    @Override
    public final Object apply(Object orderBundles) throws Exception {

        List list = (List) orderBundles;
        // 对列表结果进行处理
        ShopFunctionFragment.countDistinctMembers(list);
        return orderBundles;
    }
}
