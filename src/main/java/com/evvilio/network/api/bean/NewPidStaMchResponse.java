/*
 * Response holding a merchant count over a queried time span plus one row per merchant with its
 * id, name and sub_amount; version starts as the serialVersionUID string on every new instance.
 */
package com.evvilio.network.api.bean;

import com.evvilio.network.api.OriginPlatformResponse;

import java.util.List;

public class NewPidStaMchResponse extends OriginPlatformResponse {

    public static final String serialVersionUID = "202003121701";

    public String version = serialVersionUID;

    public int amount;

    public Long startTime;//查询时间段开始
    public Long endTime;//查询时间段结束
    public Long queryTime;//查询时间点

    public static class NewPidStaMchData {
        public Long mch_id;
        public String mch_name;
        public int sub_amount;
    }

    public List<NewPidStaMchData> data;
}
