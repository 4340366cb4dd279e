package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.response.data.GoodsCategoryParam;

import java.util.List;

/**
 * Boxed numeric fields stay null until set.
 */
public class ActivityContentParam {
    public List<Ticket> tickets;
    public String activity_name;//活动名称
    public String sponsor;//主办方
    public String pic;  //活动海报
    public String activity_describe;//活动介绍
    public String activity_rule;// 参与须知/活动规则
    public Long contribute_mode;//碎片模式
    /**
     * The JSON key is m_sort, so renaming the Java field leaves the wire name unchanged.
     */
    @SerializedName("m_sort")
    public List<GoodsCategoryParam> sort;
    public Long vote_starttime;//人气投票
    public Long vote_number;//投票次数
    public Long invite_mode;//邀请模式 1开启 0关闭
    public Long activity_mode;//活动模式0:正常模式,1:冲洗模式
    public Long ticket_mode;//兑票模式
    public Long activity_deadline;
    public Integer cwf;//0-无动画; 1-破碎特效

}
