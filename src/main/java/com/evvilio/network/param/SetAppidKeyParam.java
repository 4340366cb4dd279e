package com.evvilio.network.param;

/**
 * Body that sets the mini program app id and key.
 */
public class SetAppidKeyParam {
    public String appid;
    public String appkey;
}
