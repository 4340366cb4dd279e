/*
 * Carries a label type and its list of items. title and canNotRepeat are left null until a caller
 * sets them.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ItemInfo;

import java.util.List;

public class AddCommonLabelParam {
    public String title;
    public String canNotRepeat;
    public ItemInfo.LabelType labelType;
    public List<ItemInfo> dataList;

    public AddCommonLabelParam(ItemInfo.LabelType labelType, List<ItemInfo> dataList) {
        this.labelType = labelType;
        this.dataList = dataList;
    }

}
