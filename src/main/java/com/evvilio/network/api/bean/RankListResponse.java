/*
 * Wraps a platform reply whose data is a list of StoryRank entries; data stays null until it is
 * assigned.
 */
package com.evvilio.network.api.bean;

import com.evvilio.network.api.OriginPlatformResponse;
import com.evvilio.network.response.data.StoryRank;

import java.util.ArrayList;

public class RankListResponse extends OriginPlatformResponse {
    private ArrayList<StoryRank> data;

    public ArrayList<StoryRank> getData() {
        return data;
    }

    public void setData(ArrayList<StoryRank> data) {
        this.data = data;
    }
}
