/*
 * Holds one sheet's name and its rows, each row a map from Integer keys to cell values.
 */
package com.evvilio.zennedor.common.file.excel;

import java.util.List;
import java.util.Map;

public class SheetData {
    public String name;
    public List<Map<Integer, Object>> rows;

    public SheetData(String name, List<Map<Integer, Object>> rows) {
        this.name = name;
        this.rows = rows;
    }
}
