/*
 * Holds one row of a printed receipt table as seven strings and exposes it in two positional
 * forms, an array and an index-keyed map. Both run in the order line number, date, source order
 * id, department, order amount, debt amount, note. An optional ReceiptTableListCheckable flags
 * columns, and NineItemWidth holds one int per column in the same order, so index i refers to the
 * same column in values and widths.
 */
package com.evvilio.network.response.data;

import android.util.ArrayMap;

import java.util.Map;

public class ReceiptOrderPrintItem {
  public String lineNumber;
  public String date;
  public String sourceOrderId;
  public String useDepartment;
  public String orderAmount;
  public String debtAmount;
  public String note;

  public ReceiptTableListCheckable tableCheckable;

  //region public method
  public String[] getArray() {
    // Builds a new array on each call, with position 0 the line number and position 6 the note,
    // matching the getMapItem keys and NineItemWidth.getArray.
    return new String[]{lineNumber, date, sourceOrderId, useDepartment, orderAmount, debtAmount, note};
  }

  public Map<Integer, Object> getMapItem() {
    // ArrayMap is Android's compact map. Keys 0 to 6 are boxed to Integer and follow the getArray
    // order, and null values are kept as entries.
    Map<Integer, Object> stringObjectMap = new ArrayMap<>();
    stringObjectMap.put(0, lineNumber);
    stringObjectMap.put(1, date);
    stringObjectMap.put(2, sourceOrderId);
    stringObjectMap.put(3, useDepartment);
    stringObjectMap.put(4, orderAmount);
    stringObjectMap.put(5, debtAmount);
    stringObjectMap.put(6, note);
    return stringObjectMap;
  }

  /**
   * With no tableCheckable, every is* method here returns false, so a row built without flags
   * reports no column as selected.
   */
  public boolean isDate() {
    if (tableCheckable == null) return false;
    return tableCheckable.date;
  }

  public boolean isDebtAmount() {
    if (tableCheckable == null) return false;
    return tableCheckable.debtAmount;
  }

  public boolean isLineNumber() {
    if (tableCheckable == null) return false;
    return tableCheckable.lineNumber;
  }

  public boolean isNote() {
    if (tableCheckable == null) return false;
    return tableCheckable.note;
  }

  public boolean isOrderAmount() {
    if (tableCheckable == null) return false;
    return tableCheckable.orderAmount;
  }

  public boolean isSourceOrderId() {
    if (tableCheckable == null) return false;
    return tableCheckable.sourceOrderId;
  }

  public boolean isUseDepartment() {
    if (tableCheckable == null) return false;
    return tableCheckable.useDepartment;
  }
  //endregion

  //region constructor
  public ReceiptOrderPrintItem(String lineNumber, String date, String sourceOrderId, String useDepartment, String orderAmount, String debtAmount, String note, ReceiptTableListCheckable tableCheckable) {
    this.lineNumber = lineNumber;
    this.date = date;
    this.sourceOrderId = sourceOrderId;
    this.useDepartment = useDepartment;
    this.orderAmount = orderAmount;
    this.debtAmount = debtAmount;
    this.note = note;
    this.tableCheckable = tableCheckable;
  }

  /**
   * Leaves every field null, so getArray then returns seven nulls.
   */
  public ReceiptOrderPrintItem() {
  }

  /**
   * Same as the full constructor but leaves tableCheckable null.
   */
  public ReceiptOrderPrintItem(String lineNumber, String date, String sourceOrderId, String useDepartment, String orderAmount, String debtAmount, String note) {
    this.lineNumber = lineNumber;
    this.date = date;
    this.sourceOrderId = sourceOrderId;
    this.useDepartment = useDepartment;
    this.orderAmount = orderAmount;
    this.debtAmount = debtAmount;
    this.note = note;
  }
  //endregion

  //region Inner class
  public static class NineItemWidth {
    public int lineNumber;
    public int date;
    public int sourceOrderId;
    public int useDepartment;
    public int orderAmount;
    public int debtAmount;
    public int note;

    public int[] getArray() {
      return new int[]{lineNumber, date, sourceOrderId, useDepartment, orderAmount, debtAmount, note};
    }

    public NineItemWidth(int lineNumber, int date, int sourceOrderId, int useDepartment, int orderAmount, int debtAmount, int note) {
      this.lineNumber = lineNumber;
      this.date = date;
      this.sourceOrderId = sourceOrderId;
      this.useDepartment = useDepartment;
      this.orderAmount = orderAmount;
      this.debtAmount = debtAmount;
      this.note = note;
    }
  }

  /**
   * Holds one flag per column, read by the is* methods of the enclosing class.
   */
  public static class ReceiptTableListCheckable {
    public boolean lineNumber;
    public boolean date;
    public boolean sourceOrderId;
    public boolean useDepartment;
    public boolean orderAmount;
    public boolean debtAmount;
    public boolean note;

    public ReceiptTableListCheckable(boolean lineNumber, boolean date, boolean sourceOrderId,
                                     boolean useDepartment, boolean orderAmount, boolean debtAmount,
                                     boolean note) {
      this.lineNumber = lineNumber;
      this.date = date;
      this.sourceOrderId = sourceOrderId;
      this.useDepartment = useDepartment;
      this.orderAmount = orderAmount;
      this.debtAmount = debtAmount;
      this.note = note;
    }
  }
  //endregion
}
