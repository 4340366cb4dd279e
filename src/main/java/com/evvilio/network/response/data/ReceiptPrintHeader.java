/*
 * Groups receipt header strings (heading, time, id, client name and phone, two payment strings)
 * plus a nullable integer mchMode.
 */
package com.evvilio.network.response.data;

public class ReceiptPrintHeader {
  public String heading;
  public String orderTime;
  public String orderId;
  public String clientName;
  public String clientPhone;
  public String receivePayment;
  public String receivePaymentCapital;
  public Integer mchMode;
}
