package com.evvilio.common.order;

import com.evvilio.network.api.bean.ItemInfo;

import java.util.List;

/**
 * No constructors: the object fields start null and count starts at zero.
 */
public class CheckedItemInfoPP extends BaseParcelParam {
    public String title;
    public List<ItemInfo> items;
    public List<ItemInfo> extraItems;
    public int count;
}
