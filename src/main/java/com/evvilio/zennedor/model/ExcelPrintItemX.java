/*
 * Lays out a spreadsheet cell like ExcelPrintItem but wraps any object instead of text and has no
 * Parcel support. It uses the same fixed defaults and height formula, and getMap helpers key cells
 * by column from 0. ExcelForm.getReadExcelListX unwraps these cells back to their items.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.util.ArrayMap;

import app.util.DensityUtils;

import java.util.List;
import java.util.Map;

public class ExcelPrintItemX {
    /**
     * Width used when a caller gives none.
     */
    public static final int ITEM_WIDTH = 400;
    public int itemWidth;
    public int itemHeight;
    public int fontSize;
    public int gravity;//字体在框中的位置
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public boolean bold;
    public Object item;


    public ExcelPrintItemX() {
    }

    public ExcelPrintItemX(Context context, Object item) {
        this(context, item, ITEM_WIDTH);
    }

    public ExcelPrintItemX(Context context, Object item, int itemWidth) {
        // Chains with the default width and gravity 1.
        this(context, item, itemWidth, 1);
    }

    /**
     * 生成默认的ExcelPrintItemX
     */
    public ExcelPrintItemX(Context context, Object item, int itemWidth, int gravity) {
        this.item = item;
        this.gravity = gravity;

        bold = true;
        fontSize = 21;
        paddingLeft = 10;
        paddingTop = 10;
        paddingRight = 10;
        paddingBottom = 10;
        this.itemWidth = itemWidth;
        // Height is dpToPx(21) plus 50 for padding and offset, as in ExcelPrintItem.
        this.itemHeight = calItemHeight(context, fontSize, paddingTop, paddingBottom, 30);
    }

    /**
     * Wraps each object with the same width and gravity, keyed 0 to n−1.
     */
    public static Map<Integer, Object> getMap(Context context, List<Object> texts, int maxWidth, int gravity) {
        Map<Integer, Object> tmpMap = new ArrayMap();
        for (int j = 0; j < texts.size(); j++) {
            Object text = texts.get(j);
            ExcelPrintItemX item = new ExcelPrintItemX(context, text, maxWidth, gravity);
            tmpMap.put(j, item);
        }
        return tmpMap;
    }


    /**
     * Builds a one-cell row with the string at column 0.
     */
    public static Map<Integer, Object> getMap(Context context, String text, int maxWidth, int gravity) {

        Map<Integer, Object> tmpMap = new ArrayMap();

        ExcelPrintItemX item = new ExcelPrintItemX(context, text, maxWidth, gravity);
        tmpMap.put(0, item);
        return tmpMap;
    }

    public static Map<Integer, Object> getMap(ExcelPrintItemX... items) {

        Map<Integer, Object> tmpMap = new ArrayMap();

        for (int j = 0; j < items.length; j++) {
            ExcelPrintItemX item = items[j];
            tmpMap.put(j, item);
        }
        return tmpMap;
    }

    /**
     * 计算条目高度
     */
    public int calItemHeight(Context context, int fontSize, int paddingTop, int paddingBottom, int offset) {
        return (DensityUtils.dpToPx(context, fontSize) + paddingTop + paddingBottom + offset);
    }


    public int calItemWidth(Context context, int fontSize, int maxCount, int paddingLeft, int paddingRight, int offset) {
        // For example, maxCount 3, dpToPx 42, padding 10 and 10, and offset 0 give 146.
        return maxCount * DensityUtils.dpToPx(context, fontSize) + paddingLeft + paddingRight + offset;
    }

    /**
     * ExcelForm reads this to replace the wrapper with its content.
     */
    public Object getItem() {
        return item;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

}
