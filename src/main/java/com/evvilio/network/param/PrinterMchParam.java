/*
 * Plain public-field holder for printer content lines with an order id, a time value and aid and
 * auth strings.
 */
package com.evvilio.network.param;

import java.util.List;

public class PrinterMchParam {
    public List<CreateOrderMinusMchParam.PrinterContent> printer_content;
    public String order_id;
    public long t;
    public String aid;
    public String auth;
}
