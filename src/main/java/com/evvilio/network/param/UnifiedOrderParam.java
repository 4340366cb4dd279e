/*
 * Request body made only of public fields; total_fee is an int and every other field is a String.
 */
package com.evvilio.network.param;

public class UnifiedOrderParam {

    public String uid;
    public String aid;
    public String out_trade_no;
    public String sub_openid;
    public String body;
    public int total_fee;
    public String notify_url;
    public String trade_type;
    public String sub_mch_id;
    public String time_start;
    public String time_expire;
    public String fee_type;
}
