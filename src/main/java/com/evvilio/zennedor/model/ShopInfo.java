/*
 * Plain data holder for a shop's name, merchant code, member cards and allCreated flag.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ActivityBrief;

import java.util.ArrayList;

public class ShopInfo {
    public boolean allCreated;
    public String name;
    public String merchantCode;
    public ArrayList<ActivityBrief> memberCardList;
}
