/*
 * Holds a sheet as rows of column-indexed cells plus the sheet's total width and height.
 * getReadExcelListX gives a plain copy with any ExcelPrintItemX cells unwrapped.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * excel 表单转List
 */
public class ExcelForm {
    public List<Map<Integer, Object>> readExcelList;
    public int totalWidth;
    public int totalHeight;

    /**
     * Builds new rows, replacing each ExcelPrintItemX cell with its wrapped item and copying other
     * cells as they are; a null list yields an empty list.
     */
    public List<Map<Integer, Object>> getReadExcelListX() {
        List<Map<Integer, Object>> listX = new ArrayList<>();

        if (readExcelList != null) {
            for (int i = 0; i < readExcelList.size(); i++) {
                Map<Integer, Object> map = readExcelList.get(i);
                // Reads keys 0 to size−1, so row keys must run from 0 without gaps; a row keyed
                // {0, 2} puts null at 1 and drops column 2.
                int length = map.size();
                Map<Integer, Object> tmpMap = new ArrayMap<>();
                for (int j = 0; j < length; j++) {
                    Object object = map.get(j);
                    if (object instanceof ExcelPrintItemX) {
                        ExcelPrintItemX itemX = (ExcelPrintItemX) object;
                        tmpMap.put(j, itemX.getItem());
                    } else {
                        tmpMap.put(j, object);
                    }
                }
                listX.add(tmpMap);//每一行数据
            }
        }
        return listX;
    }
}
