/*
 * Holds the text cells of one outbound-stock print row and a TableListCheckable that selects which
 * columns apply. getArray picks one of two seven-cell layouts by turnoverBoxMode, and
 * SevenItemWidth carries integer widths in a fixed order. The eleven is* methods each return false
 * when tableListCheckable is null and otherwise return the matching flag. Five of them (net
 * weight, price, amount, order amount, box weight) have no matching text field in this class.
 */
package com.evvilio.network.response.data;

public class OutStockOrderPrintItem {


    public String boxNumber;

    public String note;

    public String number;

    public String lineNumber;

    public String goodsName;

    public String grossWeight;


    public String unit;

    public String specification;

    public String barCode;

    /**
     * Selects the getArray layout. It stays false unless a constructor that takes it, or a direct
     * assignment, sets it.
     */
    public boolean turnoverBoxMode;

    /**
     * May be null, which makes every is* method return false.
     */
    public TableListCheckable tableListCheckable;


    public boolean isSpecification(){
        if (tableListCheckable == null){
            return false;
        }
        return tableListCheckable.specification;
    }


    public boolean isBarCode(){
        if (tableListCheckable == null){
            return false;
        }
        return tableListCheckable.barCode;
    }

    public boolean isGoodsName(){
        if (tableListCheckable == null){
            return false;
        }
        return tableListCheckable.goodsName;
    }

    public boolean isBoxNumber(){
        if (tableListCheckable == null){
            return false;
        }
        return tableListCheckable.boxNumber;
    }

    public boolean isUnit(){
        if (tableListCheckable == null){
            return false;
        }
        return tableListCheckable.unit;
    }

    public boolean isNumber(){
        if (tableListCheckable == null){
            return false;
        }
        return tableListCheckable.number;
    }

    public boolean isNetWeight(){
        if (tableListCheckable == null){
            return false;
        }
        return tableListCheckable.netWeight;
    }



    public boolean isPrice(){
        if (tableListCheckable == null){
            return false;
        }
        return tableListCheckable.price;
    }

    public boolean isAmount(){
        if (tableListCheckable == null){
            return false;
        }
        return tableListCheckable.amount;
    }



    public boolean isOrderAmount(){
        if (tableListCheckable == null){
            return false;
        }
        return tableListCheckable.orderAmount;
    }

    public boolean isBoxWeight(){
        if (tableListCheckable == null){
            return false;
        }
        return tableListCheckable.boxWeight;
    }

    public OutStockOrderPrintItem() {
    }

    /**
     * Leaves turnoverBoxMode false, so getArray yields the barcode and specification layout;
     * grossWeight stays null.
     */
    public OutStockOrderPrintItem(String lineNumber, String barCode, String goodsName, String unit, String number, String boxNumber, String specification, String note) {
        this.lineNumber = lineNumber;
        this.barCode = barCode;
        this.goodsName = goodsName;
        this.boxNumber = boxNumber;
        this.specification = specification;
        this.unit = unit;
        this.number = number;
        this.note = note;
    }

    /**
     * Sets only the layout flag, and all text cells stay null until assigned.
     */
    public OutStockOrderPrintItem(boolean turnoverBoxMode) {
        this.turnoverBoxMode = turnoverBoxMode;
    }

    public OutStockOrderPrintItem(String lineNumber, String barCode, String goodsName, String unit, String number, String boxNumber, String specification, String note, boolean turnoverBoxMode) {
        this.lineNumber = lineNumber;
        this.barCode = barCode;
        this.goodsName = goodsName;
        this.boxNumber = boxNumber;
        this.specification = specification;
        this.unit = unit;
        this.number = number;
        this.note = note;
        this.turnoverBoxMode = turnoverBoxMode;
    }


    /**
     * The only constructor that sets grossWeight, which the turnover-box layout of getArray places
     * fifth.
     */
    public OutStockOrderPrintItem(String lineNumber, String barCode, String goodsName, String unit, String number,String boxNumber, String specification, String note , String grossWeight, boolean  turnoverBoxMode) {
        this.lineNumber = lineNumber;
        this.barCode = barCode;
        this.goodsName = goodsName;
        this.unit = unit;
        this.number = number;
        this.boxNumber = boxNumber;
        this.specification = specification;
        this.note = note;
        this.grossWeight = grossWeight;
        this.turnoverBoxMode = turnoverBoxMode;
    }


    /**
     * Integer column widths for a seven-cell row, returned by getArray in the order line number,
     * barcode, goods name, unit, number, box number, note.
     */
    public static class SevenItemWidth {
        public int lineNumber;
        public int barCode;
        public int goodsName;
        public int unit;
        public int number;
        public int boxNumber;
        public int specification;
        public int note;

        public SevenItemWidth(int lineNumber, int barCode, int goodsName, int unit, int number, int boxNumber, int note) {
            this.lineNumber = lineNumber;
            this.barCode = barCode;
            this.goodsName = goodsName;
            this.boxNumber = boxNumber;
            this.unit = unit;
            this.number = number;
            this.note = note;
        }

        public int[] getArray() {
            return new int[]{lineNumber, barCode, goodsName, unit, number, boxNumber, note};
        }
    }

    /**
     * Both branches return seven cells, and null fields become null cells. Example: with
     * turnoverBoxMode true the row is line, goods name, number, unit, gross weight, box number,
     * note; with false it is line, barcode, goods name, unit, number, specification, note.
     */
    public String[] getArray() {
        if (turnoverBoxMode) {
            return new String[]{lineNumber, goodsName, number, unit, grossWeight, boxNumber, note};
        } else {
            return new String[]{lineNumber, barCode, goodsName, unit, number, specification, note};
        }
    }
}
