/*
 * Holds one row of an order export, header or data, with seven columns that each carry a label, a
 * value and a column index, plus an ordering key mid. getMapItem maps column indexes to either the
 * labels or the values depending on isTitle. clone copies a row shallowly, and MidComparator
 * orders rows by ascending mid.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import java.util.Comparator;
import java.util.Map;

public class ExportOrderItem implements Cloneable {
    /**
     * Ordering key read only by MidComparator; it is not emitted by getMapItem.
     */
    public Long mid;

    public String deliveryTimeTitle;
    public String clientNameTitle;
    public String goodsNameTitle;
    public String unitTitle;
    public String goodsNumberTitle;
    public String sortNumberTitle;
    public String noteTitle;

    public String deliveryTime;
    public String clientName;
    public String goodsName;
    public String unit;
    public String goodsNumber;
    public String sortNumber;
    public String note;

    public int deliveryTimeIndex;
    public int clientNameIndex;
    public int goodsNameIndex;
    public int unitIndex;
    public int goodsNumberIndex;
    public int sortNumberIndex;
    public int noteIndex;
    public boolean isTitle;

    /**
     * A column whose index matches another's is overwritten by the later put. For example,
     * deliveryTimeIndex = clientNameIndex = 0 leaves only clientName at key 0.
     */
    public Map<Integer, Object> getMapItem() {
        Map<Integer, Object> map = new ArrayMap<>();
        if(isTitle){
            map.put(deliveryTimeIndex, deliveryTimeTitle);
            map.put(clientNameIndex, clientNameTitle);
            map.put(goodsNameIndex, goodsNameTitle);
            map.put(unitIndex, unitTitle);
            map.put(goodsNumberIndex, goodsNumberTitle);
            map.put(sortNumberIndex, sortNumberTitle);
            map.put(noteIndex, noteTitle);
        }else{
            map.put(deliveryTimeIndex, deliveryTime);
            map.put(clientNameIndex, clientName);
            map.put(goodsNameIndex, goodsName);
            map.put(unitIndex, unit);
            map.put(goodsNumberIndex, goodsNumber);
            map.put(sortNumberIndex, sortNumber);
            map.put(noteIndex, note);
        }
        return map;
    }

    @Override
    public ExportOrderItem clone() throws CloneNotSupportedException {
        return (ExportOrderItem) super.clone();
    }

    /**
     * Sorts ascending by mid: mids 5 and 9 give -1, so the row with 5 comes first. Both mids are
     * unboxed, so neither may be null.
     */
    public static class MidComparator implements Comparator<ExportOrderItem> {
        @Override
        public int compare(ExportOrderItem left, ExportOrderItem right) {
            if (left.mid > right.mid) {
                return 1;
            }
            if (left.mid < right.mid) {
                return -1;
            }
            return 0;
        }
    }
}
