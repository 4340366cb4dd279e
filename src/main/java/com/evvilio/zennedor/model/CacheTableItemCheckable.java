/*
 * Plain holder for cached table-group selections. It has no logic, and dataList stays null until
 * set.
 */
package com.evvilio.zennedor.model;

import java.util.List;

public class CacheTableItemCheckable {
    /**
     * 选择某个打印机打印的分组(桌台打印的分组可能多个)
     */
    public List<TableItemCheckable> dataList;
}
