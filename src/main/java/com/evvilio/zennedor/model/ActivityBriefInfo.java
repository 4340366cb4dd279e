/*
 * A mutable holder for the fields a brief activity summary shows. orderStatus starts as an empty
 * list, so addOrderStatus can append without a null check.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityBriefInfo {
    public String name;
    public String startTime;
    public String deadline;
    public String address;
    public ActivityBrief memberCard;
    public List<ColorLabel> orderStatus = new ArrayList<>();
    public SubShopInfo subShopInfo;
    public String merchantId;
    public boolean expired;
    public String recommendationNumber;

    /**
     * Appends a label, keeping insertion order, so labels display in the order they were added.
     */
    public void addOrderStatus(String text, int color) {
        orderStatus.add(new ColorLabel(text, color));
    }
}
