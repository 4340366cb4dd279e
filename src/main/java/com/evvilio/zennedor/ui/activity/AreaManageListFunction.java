/*
 * One shared stateless instance serves as a map over label lists. It edits the caller's list in
 * place, so anything else holding that list also sees the labels that were dropped.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.bean.ItemInfo;

import io.reactivex.functions.Function;

import java.util.Iterator;
import java.util.List;

/**
 * Narrows the emitted labels to the area ones, then emits that same list object.
 */
public final class AreaManageListFunction implements Function<List<ItemInfo>, List<ItemInfo>> {

    public static final AreaManageListFunction instance = new AreaManageListFunction();

    private AreaManageListFunction() {}

    // 只保留区域类型的标签
    @Override
    public List<ItemInfo> apply(List<ItemInfo> labels) throws Exception {

        // Removal goes through the iterator because calling labels.remove inside this loop would
        // throw ConcurrentModificationException. The list must support removal. An empty list
        // skips the loop and comes back empty.
        Iterator<ItemInfo> iterator = labels.iterator();

        while (iterator.hasNext()) {
            ItemInfo label = iterator.next();
            if (label.type != ItemInfo.LabelType.AreaManage.getValue()) {
                iterator.remove();
            }
        }
        return labels;
    }
}
