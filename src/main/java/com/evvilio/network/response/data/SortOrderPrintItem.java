/*
 * One printable row of a sorting order, held as six string cells. getArray returns them in a fixed
 * column order, and ItemWidth gives the column widths in that same order, so index i of one array
 * lines up with index i of the other. The is* methods report display flags taken from an optional
 * TableListCheckable.
 */
package com.evvilio.network.response.data;

public class SortOrderPrintItem {
    public String lineNumber;
    public String goodsName;
    public String unit;
    public String number;
    public String actualNumber;
    public String note;

    /**
     * Optional. While it is null, every is* method returns false.
     */
    public TableListCheckable tableListCheckable;

    public SortOrderPrintItem() {
    }

    public SortOrderPrintItem(String lineNumber, String goodsName, String unit, String number
            , String actualNumber, String note) {
        this.lineNumber = lineNumber;
        this.goodsName = goodsName;
        this.unit = unit;
        this.number = number;
        this.actualNumber = actualNumber;
        this.note = note;
    }

    /**
     * Builds a new array on each call, in this order: lineNumber, goodsName, unit, number,
     * actualNumber, note. The order must match ItemWidth.getArray.
     */
    public String[] getArray() {
        return new String[]{lineNumber, goodsName, unit, number, actualNumber, note};
    }

    /**
     * Like each is* method below, this returns false when no TableListCheckable is attached and
     * otherwise returns the matching flag. Some flags, such as price and barCode, have no cell in
     * getArray.
     */
    public boolean isBoxNumber() {
        if (tableListCheckable == null) {
            return false;
        } else {
            return tableListCheckable.boxNumber;
        }
    }

    public boolean isGoodsName() {
        if (tableListCheckable == null) {
            return false;
        } else {
            return tableListCheckable.goodsName;
        }
    }

    public boolean isNumber() {
        if (tableListCheckable == null) {
            return false;
        } else {
            return tableListCheckable.number;
        }
    }

    public boolean isPrice() {
        if (tableListCheckable == null) {
            return false;
        } else {
            return tableListCheckable.price;
        }
    }

    public boolean isOrderAmount() {
        if (tableListCheckable == null) {
            return false;
        } else {
            return tableListCheckable.orderAmount;
        }
    }

    public boolean isBarCode() {
        if (tableListCheckable == null) {
            return false;
        } else {
            return tableListCheckable.barCode;
        }
    }

    public boolean isBoxWeight() {
        if (tableListCheckable == null) {
            return false;
        } else {
            return tableListCheckable.boxWeight;
        }
    }

    public boolean isNetWeight() {
        if (tableListCheckable == null) {
            return false;
        } else {
            return tableListCheckable.netWeight;
        }
    }

    public boolean isUnit() {
        if (tableListCheckable == null) {
            return false;
        } else {
            return tableListCheckable.unit;
        }
    }

    public boolean isAmount() {
        if (tableListCheckable == null) {
            return false;
        } else {
            return tableListCheckable.amount;
        }
    }

    public boolean isSpecification() {
        if (tableListCheckable == null) {
            return false;
        } else {
            return tableListCheckable.specification;
        }
    }

    /**
     * Column widths for the six cells of SortOrderPrintItem, kept as ints under the same names as
     * the cells.
     */
    public static class ItemWidth {
        public int lineNumber;
        public int goodsName;
        public int unit;
        public int number;
        public int actualNumber;
        public int note;

        /**
         * Uses the same order as SortOrderPrintItem.getArray, so widths[i] belongs to cells[i].
         */
        public int[] getArray() {
            return new int[]{lineNumber, goodsName, unit, number, actualNumber, note};
        }

        public ItemWidth(int lineNumber, int goodsName, int unit, int number, int actualNumber, int note) {
            this.lineNumber = lineNumber;
            this.goodsName = goodsName;
            this.unit = unit;
            this.number = number;
            this.actualNumber = actualNumber;
            this.note = note;
        }
    }
}
