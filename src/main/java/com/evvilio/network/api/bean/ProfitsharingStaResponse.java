/*
 * Holds a profit-sharing statistics reply: query and range timestamps, an overall list of per-name
 * subtotals, and per-merchant breakdowns that each carry their own subtotal list.
 */
package com.evvilio.network.api.bean;

import com.evvilio.network.api.OriginPlatformResponse;

import java.util.List;

public class ProfitsharingStaResponse extends OriginPlatformResponse {
    /**
     * The version field starts out holding this string.
     */
    public static final String serialVersionUID = "202004180708";

    public String version = serialVersionUID;

    public Long queryTime;
    public Long startTime;
    public Long endTime;
    public List<ProfitsharingStaData> data;
    public List<ProfitsharingStaMchData> mch_data;

    /**
     * Same shape as ProfitsharingStaData; it fills each merchant's mch_sta list.
     */
    public static class ProfitsharingStaMchSta {
        public String merchant_name;
        public int sub_total;
    }

    public static class ProfitsharingStaData {
        public String merchant_name;
        public int sub_total;
    }

    public static class ProfitsharingStaMchData {
        public Long mch_id;
        public String mch_name;
        public List<ProfitsharingStaMchSta> mch_sta;
    }
}
