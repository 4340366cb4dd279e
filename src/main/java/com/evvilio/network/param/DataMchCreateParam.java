/*
 * Wraps a list of merchant entries under the JSON key data.
 */
package com.evvilio.network.param;

import java.util.List;

/**
 * 外部平台的商品添加到搜索中心
 */

public class DataMchCreateParam {

    public List<MchCreateParam> data;
}
