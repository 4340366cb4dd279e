/*
 * Platform response that carries one ActivityData object plus a like count, with a getter and a
 * setter for each.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;
import com.evvilio.network.response.data.ActivityData;

public class ActivityDetailResponse extends OriginPlatformResponse {
    private ActivityData data;
    /**
     * Gson fills this from total_like_num, and it stays 0 when the key is absent.
     */
    @SerializedName("total_like_num")
    private int totalLikeNum;

    public ActivityDetailResponse() {
    }

    public ActivityData getData() {
        return data;
    }

    public int getTotalLikeNum() {
        return totalLikeNum;
    }

    public void setData(ActivityData data) {
        this.data = data;
    }

    public void setTotalLikeNum(int totalLikeNum) {
        this.totalLikeNum = totalLikeNum;
    }

    @Override
    public String toString() {
        // Prints only data; totalLikeNum is not part of the string.
        return "ActivityDetailResponse{" +
            "data=" + data +
            '}';
    }
}
