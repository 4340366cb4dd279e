package com.evvilio.network.param;

public class LoginParam {
    public int type;//登录类型
    public String auth;//访问令牌
    public String avatar;//头像URL地址
    /**
     * gender is 1 unless the caller sets it.
     */
    public int gender = 1;//用户性别
    public String nickname;//昵称
    public String region;//所属地区
    public Long t;//登录时间戳
    public int weixin_type;
    public String username;
}
