package com.evvilio.network.response;

/**
 * WeChat user info as handed over by the WeChat login: avatar url, name, gender text and city.
 */
public class WeiXinUserInfo {
    public String iconurl;
    public String name;
    public String gender;
    public String city;
}
