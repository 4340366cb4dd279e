package com.evvilio.network.param;

/**
 * Body of the request that refreshes a card's (aid) info.
 */
public class RefreshAidInfoParam {
    public String aid;
    public String mchId;
    public String token;
}
