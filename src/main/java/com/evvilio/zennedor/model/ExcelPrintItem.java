/*
 * Describes one printable spreadsheet cell: its text plus box width and height, font size,
 * alignment, padding and bold flag. The shorter constructors chain to the four-argument one, which
 * applies fixed style defaults and derives the height from the font size. The static getMap
 * helpers turn texts or items into a row map keyed by column from 0. Parcelable support writes and
 * reads the fields in one fixed order, so instances can cross a Parcel.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import app.util.DensityUtils;

import java.util.List;
import java.util.Map;

public class ExcelPrintItem implements Parcelable {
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
    public String text;


    public ExcelPrintItem() {
    }

    public ExcelPrintItem(Context context, String text) {
        // Chains with the default width and gravity 1.
        this(context, text, ITEM_WIDTH);
    }

    public ExcelPrintItem(Context context, String text, int itemWidth) {
        this(context, text, itemWidth, 1);
    }

    /**
     * 生成默认的ExcelPrintItem
     */
    public ExcelPrintItem(Context context, String text, int itemWidth, int gravity) {
        this.text = text;
        this.gravity = gravity;

        // Each generated cell is bold, at font size 21, with 10 padding on every side.
        bold = true;
        fontSize = 21;
        paddingLeft = 10;
        paddingTop = 10;
        paddingRight = 10;
        paddingBottom = 10;
        this.itemWidth = itemWidth;
        // Height is dpToPx(21) + 10 + 10 + 30; for example, when dpToPx gives 42, the height is
        // 92.
        this.itemHeight = calItemHeight(context, fontSize, paddingTop, paddingBottom, 30);
    }

    /**
     * Each text becomes a cell sharing the same width and gravity, keyed 0 to n−1 in list order.
     */
    public static Map<Integer, Object> getMap(Context context, List<String> texts, int maxWidth, int gravity) {
        Map<Integer, Object> tmpMap = new ArrayMap();
        for (int j = 0; j < texts.size(); j++) {
            String text = texts.get(j);
            ExcelPrintItem item = new ExcelPrintItem(context, text, maxWidth, gravity);
            tmpMap.put(j, item);
        }
        return tmpMap;
    }


    /**
     * Builds a one-cell row with the text at column 0.
     */
    public static Map<Integer, Object> getMap(Context context, String text, int maxWidth, int gravity) {

        Map<Integer, Object> tmpMap = new ArrayMap();

        ExcelPrintItem item = new ExcelPrintItem(context, text, maxWidth, gravity);
        tmpMap.put(0, item);
        return tmpMap;
    }

    /**
     * Uses the items as given, keyed by their argument position.
     */
    public static Map<Integer, Object> getMap(ExcelPrintItem... items) {

        Map<Integer, Object> tmpMap = new ArrayMap();

        for (int j = 0; j < items.length; j++) {
            ExcelPrintItem item = items[j];
            tmpMap.put(j, item);
        }
        return tmpMap;
    }

    /**
     * 计算条目高度
     */
    public int calItemHeight(Context context, int fontSize, int paddingTop, int paddingBottom, int offset) {
        // Only the font size is converted by DensityUtils; the padding and offset are added
        // unchanged.
        return (DensityUtils.dpToPx(context, fontSize) + paddingTop + paddingBottom + offset);
    }


    /**
     * Sizes a box for maxCount characters; for example, maxCount 5, dpToPx 42, padding 10 and 10,
     * and offset 0 give 230.
     */
    public int calItemWidth(Context context, int fontSize, int maxCount, int paddingLeft, int paddingRight, int offset) {
        return maxCount * DensityUtils.dpToPx(context, fontSize) + paddingLeft + paddingRight + offset;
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

    /**
     * A cell prints as its text, which is null for the no-argument constructor.
     */
    @Override
    public String toString() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or fields land in
        // the wrong slots.
        dest.writeInt(this.itemWidth);
        dest.writeInt(this.itemHeight);
        dest.writeInt(this.fontSize);
        dest.writeInt(this.gravity);
        dest.writeInt(this.paddingLeft);
        dest.writeInt(this.paddingTop);
        dest.writeInt(this.paddingRight);
        dest.writeInt(this.paddingBottom);
        // The boolean travels as a byte, 1 or 0, and any non-zero value reads back as true.
        dest.writeByte(this.bold ? (byte) 1 : (byte) 0);
        dest.writeString(this.text);
    }

    protected ExcelPrintItem(Parcel in) {
        this.itemWidth = in.readInt();
        this.itemHeight = in.readInt();
        this.fontSize = in.readInt();
        this.gravity = in.readInt();
        this.paddingLeft = in.readInt();
        this.paddingTop = in.readInt();
        this.paddingRight = in.readInt();
        this.paddingBottom = in.readInt();
        this.bold = in.readByte() != 0;
        this.text = in.readString();
    }

    /**
     * Lets Parcel-based APIs rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ExcelPrintItem> CREATOR = new Parcelable.Creator<ExcelPrintItem>() {
        @Override
        public ExcelPrintItem createFromParcel(Parcel source) {
            return new ExcelPrintItem(source);
        }

        @Override
        public ExcelPrintItem[] newArray(int size) {
            return new ExcelPrintItem[size];
        }
    };
}
