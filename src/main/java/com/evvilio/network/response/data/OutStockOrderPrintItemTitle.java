/*
 * Holds the seven column titles of an out-stock order print table (line number, goods name,
 * number, unit, gross weight, box number, note) plus an optional TableListCheckable whose flags
 * mark which columns are selected. The constructor fills only the titles. tableListCheckable is a
 * public field that callers assign afterwards, and until they do every is* query answers false.
 */
package com.evvilio.network.response.data;

public class OutStockOrderPrintItemTitle {
  public String lineNumber;
  public String goodsName;
  public String number;
  public String unit;
  public String grossWeight;
  public String boxNumber;
  public String note;
  public TableListCheckable tableListCheckable;

  /**
   * Leaves tableListCheckable null, so every flag query below returns false until a caller sets
   * it.
   */
  public OutStockOrderPrintItemTitle(String lineNumber, String goodsName, String number, String unit, String grossWeight, String boxNumber, String note) {
    this.lineNumber = lineNumber;
    this.goodsName = goodsName;
    this.number = number;
    this.unit = unit;
    this.grossWeight = grossWeight;
    this.boxNumber = boxNumber;
    this.note = note;
  }

  /**
   * Each is* method follows this pattern: a null tableListCheckable means no column is flagged,
   * otherwise the matching flag is returned as stored.
   */
  public boolean isAmount() {
    if (tableListCheckable == null) return false;
    return tableListCheckable.amount;
  }

  /**
   * Bar code, box weight, net weight, order amount, price and specification have flags here but no
   * title text in this class.
   */
  public boolean isBarCode() {
    if (tableListCheckable == null) return false;
    return tableListCheckable.barCode;
  }

  public boolean isBoxNumber() {
    if (tableListCheckable == null) return false;
    return tableListCheckable.boxNumber;
  }

  public boolean isBoxWeight() {
    if (tableListCheckable == null) return false;
    return tableListCheckable.boxWeight;
  }

  public boolean isGoodsName() {
    if (tableListCheckable == null) return false;
    return tableListCheckable.goodsName;
  }

  public boolean isNetWeight() {
    if (tableListCheckable == null) return false;
    return tableListCheckable.netWeight;
  }

  public boolean isNumber() {
    if (tableListCheckable == null) return false;
    return tableListCheckable.number;
  }

  public boolean isOrderAmount() {
    if (tableListCheckable == null) return false;
    return tableListCheckable.orderAmount;
  }

  public boolean isPrice() {
    if (tableListCheckable == null) return false;
    return tableListCheckable.price;
  }

  public boolean isSpecification() {
    if (tableListCheckable == null) return false;
    return tableListCheckable.specification;
  }

  public boolean isUnit() {
    if (tableListCheckable == null) return false;
    return tableListCheckable.unit;
  }

}
