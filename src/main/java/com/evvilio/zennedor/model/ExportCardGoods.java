/*
 * Models one row of a goods export as either header titles or values, with a column index for each
 * field. getMapItem places the titles or the values at those indexes, and clone copies a
 * configured row for reuse. The static getMapItem builds a message row.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import java.util.Map;

public class ExportCardGoods implements Cloneable {

    public String pgidTitle;
    public String snTitle;
    public String nameTitle;
    public String hsCodeTitle;
    public String specificationTitle;
    public String noteTitle;
    public String unitTitle;
    public String introduceTitle;
    public String upriceTitle;
    public String statusTitle;

    public String pgid;
    public String sn;
    public String name;
    public String hsCode;
    public String specification;
    public String note;
    public String unit;
    public String introduce;
    public Double uprice;
    public String status;

    /**
     * Indexes should be distinct; if two match, the later put wins, so with noteIndex equal to
     * unitIndex only the unit is kept.
     */
    public int pgidIndex;
    public int snIndex;
    public int nameIndex;
    public int hsCodeIndex;
    public int specificationIndex;
    public int noteIndex;
    public int unitIndex;
    public int introduceIndex;
    public int upriceIndex;
    public int statusIndex;

    /**
     * Chooses between the title fields and the value fields in getMapItem.
     */
    public boolean isTitle;

    public ExportCardGoods() {
    }

    public Map<Integer, Object> getMapItem() {
        Map<Integer, Object> item = new ArrayMap<>();
        if (isTitle) {
            item.put(pgidIndex, pgidTitle);
            item.put(snIndex, snTitle);
            item.put(nameIndex, nameTitle);
            item.put(hsCodeIndex, hsCodeTitle);
            item.put(specificationIndex, specificationTitle);
            item.put(noteIndex,noteTitle);
            item.put(unitIndex, unitTitle);
            item.put(introduceIndex, introduceTitle);
            item.put(upriceIndex, upriceTitle);
            item.put(statusIndex, statusTitle);
        } else {
            item.put(pgidIndex, pgid);
            item.put(snIndex, sn);
            item.put(nameIndex, name);
            item.put(hsCodeIndex, hsCode);
            item.put(specificationIndex, specification);
            item.put(noteIndex,note);
            item.put(unitIndex, unit);
            item.put(introduceIndex, introduce);
            // uprice is a boxed Double and may be placed as null.
            item.put(upriceIndex, uprice);
            item.put(statusIndex, status);
        }
        return item;
    }

    @Override
    public ExportCardGoods clone() throws CloneNotSupportedException {
        // Makes a field-by-field copy, so reassigning a field on the copy leaves the original
        // untouched.
        return (ExportCardGoods) super.clone();
    }

    /**
     * Puts msg in column 0 and null in columns 1 to count−1; for example, count 3 gives {0: msg,
     * 1: null, 2: null}, and count 0 gives an empty map.
     */
    public static Map<Integer, Object> getMapItem(String msg,int count) {
        Map<Integer, Object> item = new ArrayMap<>();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                item.put(i, msg);
            } else {
                item.put(i, null);
            }
        }
        return item;
    }
}
