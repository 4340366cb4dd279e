/*
 * Plain public-field holder for a printer request; the four ACTION_TYPE constants are strings for
 * its action_type field, alongside printer sn and key, order, content and auth fields.
 */
package com.evvilio.network.param;

public class PrinterParam {
    public static String ACTION_TYPE_ADD = "add";
    public static String ACTION_TYPE_GET = "get";
    public static String ACTION_TYPE_PRINT = "print";
    public static String ACTION_TYPE_DEL = "del";

    public String action_type;
    public String sn;
    public String key;
    public String order_id;
    public long t;
    public String content;
    public String aid;
    public String auth;
}
