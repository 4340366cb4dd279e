package com.evvilio.network.api.bean;

import com.evvilio.network.api.OriginPlatformResponse;

/**
 * 	system.recharge1.sta	1	代金券充值统计	   获取代金券充值统计
 *
 * code	响应码。
 * message	消息描述。
 * statusCode	状态码。
 * version	版本
 * queryTime	查询时间。
 * startTime	开始时间。
 * endTime	结束时间。
 * money1	面值充值
 * money2	赠送充值
 * money3	代金券充值
 * gift	面值充值赠送代金券
 * gift2	赠送充值赠送代金券
 * gift3	代金券充值赠送代金券
 */
public class Recharge1StaResponse extends OriginPlatformResponse {
    /**
     * The String serialVersionUID is ignored by Java serialization. It only supplies the default
     * for version.
     */
    public static final String serialVersionUID = "201909180708";
    public String version = serialVersionUID;
    public Long queryTime;
    public Long startTime;
    public Long endTime;
    /**
     * These are boxed Doubles, so a field left out of the response stays null rather than 0.
     */
    public Double money1;
    public Double money2;
    public Double money3;
    public Double gift;
    public Double gift2;
    public Double gift3;
}
