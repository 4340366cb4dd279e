package com.evvilio.common.order;

import com.evvilio.network.api.bean.ItemInfo;

import java.util.List;

/**
 * No constructors: the object fields start null and labelType starts at zero. items are every
 * option the picker offers, checkedItems the ones that start checked.
 */
public class CheckedItemInfoPP extends BaseParcelParam {
    public String title;
    public int labelType;
    public List<ItemInfo> items;
    public List<ItemInfo> checkedItems;
}
