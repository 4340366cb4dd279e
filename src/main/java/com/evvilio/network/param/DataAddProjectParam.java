/*
 * Wraps a list of project entries under the JSON key data.
 */
package com.evvilio.network.param;

import java.util.List;

/**
 * [向搜索中心新增一个或多个项目/商品的信息] 新增项目
 */
public class DataAddProjectParam {
    public List<AddProjectParam> data;
}
