package com.evvilio.network.param;

/**
 * Body of the scan-pay result query by pay id.
 */
public class SelectPayResultByPayIdParam {
    public String token;
    public String payId;
    public String aid;
    public String mchId;
    public String uid;
}
