/*
 * Carries a label type, the item being edited and the item list for a label-editing step. title
 * and canNotRepeat start null unless assigned through their public fields.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ItemInfo;

import java.util.List;

public class EditCommonLabelParam {

    public ItemInfo.LabelType labelType;
    public ItemInfo itemInfo;
    public List<ItemInfo> dataList;

    public String title;
    public String canNotRepeat;

    public EditCommonLabelParam(ItemInfo.LabelType labelType, ItemInfo itemInfo, List<ItemInfo> dataList) {
        this.labelType = labelType;
        this.itemInfo = itemInfo;
        this.dataList = dataList;
    }
}
