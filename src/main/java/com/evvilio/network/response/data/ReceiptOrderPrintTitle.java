/*
 * Holds the seven column titles of the receipt table and returns them as an array in the same
 * column order as ReceiptOrderPrintItem.getArray. Titles and row values therefore line up by
 * index. The nested width holder keeps that same order for column widths.
 */
package com.evvilio.network.response.data;

public class ReceiptOrderPrintTitle {
  public String lineNumber;
  public String date;
  public String sourceOrderId;
  public String useDepartment;
  public String orderAmount;
  public String debtAmount;
  public String note;

  public String[] getArray() {
    return new String[]{lineNumber, date, sourceOrderId, useDepartment, orderAmount, debtAmount, note};
  }

  public ReceiptOrderPrintTitle(String lineNumber, String date, String sourceOrderId, String useDepartment, String orderAmount, String debtAmount, String note) {
    this.lineNumber = lineNumber;
    this.date = date;
    this.sourceOrderId = sourceOrderId;
    this.useDepartment = useDepartment;
    this.orderAmount = orderAmount;
    this.debtAmount = debtAmount;
    this.note = note;
  }

  /**
   * Leaves every title null, so getArray returns seven nulls until the fields are assigned.
   */
  public ReceiptOrderPrintTitle() {
  }

  /**
   * A separate width holder with the same seven-column order as
   * ReceiptOrderPrintItem.NineItemWidth. The two are distinct types and cannot be used in place of
   * each other.
   */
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


}
