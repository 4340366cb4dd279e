/*
 * Refund statistics from the platform API: the total refund, payment totals by channel, per-item
 * totals and the queried time range, with snake_case JSON keys mapped through @SerializedName.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;
import com.evvilio.network.param.ItemConsume;

import java.util.List;

public class RefundStaResponse extends OriginPlatformResponse {

    public static final String serialVersionUID = "2019091808";

    /**
     * Every new instance starts with version set to the constant above, unless deserialization
     * overwrites it.
     */
    public String version = serialVersionUID;

    public Double money; //总退款金额
    public Double money1;


    @SerializedName("member_card_pay_total")
    public Double memberCardPayTotal;//会员卡付款金额

    @SerializedName("wepay_total")
    public Double wepayTotal;//微信付款金额

    @SerializedName("item_total")
    public List<ItemConsume> itemTotal;//项目统计

    public Long endTime; //结束时间
    public Long startTime;//开始时间
    public Long queryTime;//项目统计是否无查询时间限制
}
