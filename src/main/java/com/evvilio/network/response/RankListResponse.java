/*
 * Extends Response with a total_num count and a list of StoryRank entries, both read or replaced
 * through getters and setters.
 */
package com.evvilio.network.response;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.response.data.StoryRank;

import java.util.ArrayList;

public class RankListResponse extends Response {

    @SerializedName("total_num")
    private int totalNum;
    /**
     * Stays null until it is assigned, so callers should check it before iterating.
     */
    private ArrayList<StoryRank> data;


    public ArrayList<StoryRank> getData() {
        return data;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setData(ArrayList<StoryRank> data) {
        this.data = data;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

}
