/*
 * Groups five header strings: heading, order time, order id, client name and serial.
 */
package com.evvilio.network.response.data;

public class PreOrderPrintHeader {
  public String heading;
  public String orderTime;
  public String orderId;
  public String clientName;
  public String serial;
}
