/*
 * Holds a delivery sheet together with one map of cell values per row, keyed by integer.
 */
package com.evvilio.zennedor.common.file.excel.delivery;

import java.util.List;
import java.util.Map;

public class DeliveryData {
    public DeliverySheet sheet;

    /** 每行各单元格的数据 */
    public List<Map<Integer, Object>> records;
}
