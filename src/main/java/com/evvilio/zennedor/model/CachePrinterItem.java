/*
 * Plain holder for a cached printer-group selection. It has no logic, and dataList stays null
 * until set.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.PrinterItem;

import java.util.List;

public class CachePrinterItem {
    /**
     * 选择打印的分组
     */
    public List<PrinterItem> dataList;
}
