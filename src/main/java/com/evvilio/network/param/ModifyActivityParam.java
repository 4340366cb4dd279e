/*
 * A body of request fields for changing an activity, serialized by Gson. Most fields use their own
 * names as JSON keys. A few are renamed with @SerializedName, and the nested TicketTime type wraps
 * each ticket timestamp.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.bean.RechargeyhItem;
import com.evvilio.network.response.data.GoodsCategoryParam;

import java.util.List;

public class ModifyActivityParam {
    public Integer aid_visual;
    public Integer bptm;
    public Integer cwf;
    public Integer wepay;

    public Integer is_open;
    public String sponsor;            //发起人
    public String activity_describe;  //活动描述
    public String activity_name;      //活动名称
    public String pic;
    public String card_pics;

    public Long vote_number;         //投票人数
    public Long psf_free;
    public Long psf_must;

    /**
     * These annotations map the camel-case fields to snake_case JSON keys, to match the fields
     * that already use snake_case names.
     */
    @SerializedName("double_check")
    public Boolean doubleCheck;
    @SerializedName("check_phone")
    public String checkPhone;

    public Long activity_deadline;

    @SerializedName("is_recharge_yh")
    public Integer isRechargeYh;
    public List<RechargeyhItem> rechargeyh;
    /**
     * The field is named sort in Java but is written and read under the JSON key m_sort.
     */
    @SerializedName("m_sort")
    public List<GoodsCategoryParam> sort;
    public Integer expired_mode;
    public List<TicketTime> tickets;

    /**
     * Wraps a single timestamp, so the tickets list becomes a JSON array of objects, each with a
     * ticket_time key, rather than an array of bare numbers.
     */
    public static class TicketTime {
        public Long ticket_time;

        public TicketTime(Long ticket_time) {
            this.ticket_time = ticket_time;
        }
    }
}
