/*
 * Wraps a list of item entries under the JSON key data.
 */
package com.evvilio.network.param;

import java.util.List;

/**
 * 搜索中心 向搜索中心新建一个或多个商品
 */

public class DataCreateItemParam {
    public List<CreateItemParam> data;
}
