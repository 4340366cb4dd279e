package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;
import com.evvilio.network.param.ItemConsume;

import java.util.List;

/**
 * 充值统计
 * system.recharge2.sta	2	充值统计
 * code	响应码。
 * message	消息描述。
 * statusCode	状态码。
 * version	版本
 * queryTime	查询时间。
 * startTime	开始时间。
 * endTime	结束时间。
 * pay_total	充值总额
 * item_total	消耗情况
 * item_name	产品名称
 * item_count	产品数量
 */
public class Recharge2StaResponse extends OriginPlatformResponse {
    public static final String serialVersionUID = "2019091805";
    public String version = serialVersionUID;
    public Long queryTime;
    public Long startTime;
    public Long endTime;

    /**
     * Gson maps the JSON key pay_total to money. The Java name can change, but the annotation
     * value must stay.
     */
    @SerializedName("pay_total")
    public Double money;

    /**
     * item_total maps here. It stays null when the key is absent.
     */
    @SerializedName("item_total")
    public List<ItemConsume> itemTotal;

}
