/*
 * Describes an award with a name, total, remaining count and discount, and toJSON renders it as an
 * org.json object.
 */
package com.evvilio.network.param;

import org.json.JSONException;
import org.json.JSONObject;

public class Award {
    public String award_name; //奖项名称
    public String award_total_num; // 奖项总数
    public int award_remain_num; // 剩余奖项数量,带有减法
    public float award_discount; //折扣

    /**
     * award_remain_num and award_discount stay 0 until set.
     */
    public Award(String award_name, String award_total_num) {
        this.award_name = award_name;
        this.award_total_num = award_total_num;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("award_name", award_name);
            jsonObject.put("award_total_num", award_total_num);
            jsonObject.put("award_remain_num", award_remain_num);
            jsonObject.put("award_discount", award_discount);
        } catch (JSONException e) {
            // A failed put, such as a NaN discount, leaves the earlier keys in place, and the
            // object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
