/*
 * Header-row counterpart of BatchOutStockOrderItem with the same fields: seven heading strings and
 * an optional TableListCheckable, read through isX methods that fall back to false. Its getArray
 * uses the same index order as the item rows, which lets each heading line up with the row values
 * beneath it. A nested SevenItemWidth carries per-column integers.
 */
package com.evvilio.network.response.data;

public class BatchOutStockOrderItemTitle {
    public String lineNumber;
    public String goodsName;
    public String number;
    public String unit;
    public String grossWeight;
    public String boxNumber;
    public String note;
    /**
     * When null, every isX method returns false, so a title built with either constructor reports
     * all flags off until this is set.
     */
    public TableListCheckable tableListCheckable;

    /**
     * Reads the goodsName flag of tableListCheckable after a null check. The remaining isX methods
     * repeat this shape, each returning the flag of the same name or false.
     */
    public boolean isGoodsName() {
        if(tableListCheckable==null){
            return false;
        }
        return tableListCheckable.goodsName;
    }
    public boolean isBarCode() {
        if(tableListCheckable==null){
            return false;
        }
        return tableListCheckable.barCode;
    }
    public boolean isUnit() {
        if(tableListCheckable==null){
            return false;
        }
        return tableListCheckable.unit;
    }
    public boolean isNumber() {
        if(tableListCheckable==null){
            return false;
        }
        return tableListCheckable.number;
    }
    public boolean isBoxNumber() {
        if(tableListCheckable==null){
            return false;
        }
        return tableListCheckable.boxNumber;
    }
    public boolean isPrice() {
        if(tableListCheckable==null){
            return false;
        }
        return tableListCheckable.price;
    }
    public boolean isSpecification() {
        if(tableListCheckable==null){
            return false;
        }
        return tableListCheckable.specification;
    }
    public boolean isAmount() {
        if(tableListCheckable==null){
            return false;
        }
        return tableListCheckable.amount;
    }
    public boolean isOrderAmount() {
        if(tableListCheckable==null){
            return false;
        }
        return tableListCheckable.orderAmount;
    }

    public boolean isBoxWeight() {
        if(tableListCheckable==null){
            return false;
        }
        return tableListCheckable.boxWeight;
    }
    public boolean isNetWeight() {
        if(tableListCheckable==null){
            return false;
        }
        return tableListCheckable.netWeight;
    }

    /**
     * The parameter order matches the getArray order, so position n of the arguments ends up at
     * index n of the array.
     */
    public BatchOutStockOrderItemTitle(String lineNumber, String goodsName, String number, String unit, String grossWeight, String boxNumber, String note) {
        this.lineNumber = lineNumber;
        this.goodsName = goodsName;
        this.number = number;
        this.unit = unit;
        this.grossWeight = grossWeight;
        this.boxNumber = boxNumber;
        this.note = note;
    }

    public BatchOutStockOrderItemTitle() {
    }

    /**
     * Returns lineNumber, goodsName, number, unit, grossWeight, boxNumber, note in that order, as
     * BatchOutStockOrderItem.getArray does. Reordering only one of the two would put headings over
     * the wrong values.
     */
    public String[] getArray() {
        return new String[]{this.lineNumber, goodsName, number, unit, grossWeight, boxNumber, note};
    }

    /**
     * The constructor assigns seven of the eight int fields; specification stays 0 unless written
     * directly.
     */
    public static class SevenItemWidth {
        public int lineNumber, barCode, goodsName, unit, number, boxNumber, note, specification;

        public SevenItemWidth(int lineNumber, int barCode,int goodsName, int unit, int number, int boxNumber, int note) {
            this.lineNumber = lineNumber;
            this.barCode = barCode;
            this.goodsName = goodsName;
            this.boxNumber = boxNumber;
            this.unit = unit;
            this.number = number;
            this.note = note;
        }

        /**
         * Yields the constructor arguments in order. For new SevenItemWidth(2, 4, 8, 3, 3, 3, 5),
         * index 2 is goodsName with width 8, and the last entry, 5, is note.
         */
        public int[] getArray() {
            return new int[]{lineNumber, barCode,goodsName, unit, number, boxNumber, note};
        }
    }
}
