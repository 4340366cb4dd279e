/*
 * Extends ConsumptionItem with four totals that Gson fills from the keys activity_id,
 * activity_name, total_price and total_used_num; plain accessors read and write them.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

public class ConsumptionSum extends ConsumptionItem {
    @SerializedName("activity_id")
    int activityId;
    @SerializedName("activity_name")
    String activityName;
    /**
     * Stored as a float, which holds about seven significant digits, so large totals with cents
     * can lose their last digits.
     */
    @SerializedName("total_price")
    float totalPrice;
    @SerializedName("total_used_num")
    int totalUsedNum;

    public int getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public int getTotalUsedNum() {
        return totalUsedNum;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalUsedNum(int totalUsedNum) {
        this.totalUsedNum = totalUsedNum;
    }
}
