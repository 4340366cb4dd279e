package com.evvilio.network.api.bean;

import com.evvilio.network.api.OriginPlatformResponse;

import java.util.List;

public class Recharge1StaMchResponse extends OriginPlatformResponse{
/*
system.recharge1.sta2	2	代金券充值统计（商户组）
code	响应码。
message	消息描述。
statusCode	状态码。
version	版本
queryTime	查询时间。
startTime	开始时间。
endTime	结束时间。
data	统计数据。
money1	面值充值
money2	赠送充值
money3	代金券充值
gift	面值充值赠送代金券
gift2	赠送充值赠送代金券
gift3	代金券充值赠送代金券
mch_data	各商户统计明细
mch_id	商户id
mch_name	商户名
 */
    public static final String serialVersionUID = "202002110708";
    /**
     * The String serialVersionUID is not used by Java serialization. It only seeds this version
     * field.
     */
    public String version = serialVersionUID;
    public Long queryTime;
    public Long startTime;
    public Long endTime;
    public Recharge1StaMchDataStatics data;
    public List<Recharge1StaMchMchData> mch_data;

    /**
     * Only money1 to money3 have null-to-0 getters. The gift fields can still be null and must be
     * checked before use.
     */
    public static class Recharge1StaMchDataStatics{
        public Double money1;
        public Double money2;
        public Double money3;
        public Double gift;
        public Double gift2;
        public Double gift3;

        /**
         * A missing value reads as 0.0, so totals can be summed without null checks.
         */
        public Double getMoney1() {
            return money1==null?0:money1;
        }

        public Double getMoney2() {
            return money2==null?0:money2;
        }

        public Double getMoney3() {
            return money3==null?0:money3;
        }
    }

    /**
     * Per-merchant row. As in the totals, only the money getters turn null into 0.
     */
    public static class Recharge1StaMchMchData{
        public Double money1;
        public Double money2;
        public Double money3;
        public Double gift;
        public Double gift2;
        public Double gift3;
        public Long mch_id;
        public String mch_name;

        public Double getMoney1() {
            return money1==null?0:money1;
        }

        public Double getMoney2() {
            return money2==null?0:money2;
        }

        public Double getMoney3() {
            return money3==null?0:money3;
        }

    }
}
