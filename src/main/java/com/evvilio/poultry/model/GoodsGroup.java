/*
 * Collects the sorts of one goods name and code and caches three totals from them: actual net, zhi
 * count and box count. The totals are plain fields that only recalculate rebuilds, so callers must
 * call it after changing sorts or items. recalculate also regroups each ConsumptionGroup in items
 * and orders them with MchSnComparator. The name comparator orders groups by an item id looked up
 * by name, and sends unknown names last.
 */
package com.evvilio.poultry.model;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoodsGroup {
    public String name;
    public String code;
    public int actualNet;
    public int zhiCount;
    public int boxCount;
    public List<GoodsSort> sorts;
    public List<ConsumptionGroup> items;
    public androidx.collection.ArrayMap<String, ConsumptionGroup> itemsByName;

    public GoodsGroup(String name, String code) {
        this.name = name;
        this.code = code;
        sorts = new ArrayList<>();
    }

    /**
     * Appends only and leaves the cached totals stale until recalculate runs.
     */
    public void addSorts(List<GoodsSort> list) {
        this.sorts.addAll(list);
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getActualNet() {
        return actualNet;
    }

    public int getBoxCount() {
        return boxCount;
    }

    public int getZhiCount() {
        return zhiCount;
    }

    public boolean hasSorts() {
        return sorts != null && sorts.size() > 0;
    }

    /**
     * Items may be null, and then only the totals are rebuilt; each item is regrouped before the
     * list is sorted so the comparator sees grouped data.
     */
    public void recalculate() {
        if (items != null) {
            for (ConsumptionGroup item : items) {
                item.groupSorts();
            }
            Collections.sort(items, new ConsumptionGroup.MchSnComparator());
        }

        // Zeroing first makes repeated calls idempotent instead of adding the same sorts again.
        actualNet = 0;
        zhiCount = 0;
        boxCount = 0;
        if (sorts != null) {
            for (GoodsSort sort : sorts) {
                // Actual net counts only number-unit sorts, while zhi and box counts take every
                // sort, e.g. a number-unit sort with actual net 5 plus another-unit sort with 7
                // gives actualNet 5.
                if (GoodsItem.NumberUnit.isNumberUnit(sort.unit)) {
                    actualNet += sort.getActualNetX();
                }
                zhiCount += sort.getZhiNumber();
                boxCount += sort.getBoxNumber();
            }
        }
    }

    public static class GoodsNameComparator implements Comparator<GoodsGroup> {
        /**
         * Built once from the list; when two items share a name, the later itemId overwrites the
         * earlier.
         */
        androidx.collection.ArrayMap<String, Integer> idByName = new androidx.collection.ArrayMap<>();
        public GoodsNameComparator(List<ItemInfo> list) {
            if (list != null) {
                for (ItemInfo itemInfo : list) {
                    idByName.put(itemInfo.getName(), itemInfo.itemId);
                }
            }
        }


        @Override
        public int compare(GoodsGroup o1, GoodsGroup o2) {
            Integer id1 = idByName.get(o1.name);
            Integer id2 = idByName.get(o2.name);
            // Names with no id tie with each other and go after named groups; known ids compare
            // ascending.
            if (id1 == null && id2 == null) {
                return 0;
            }
            if (id1 == null) {
                return 1;
            }
            if (id2 == null) {
                return -1;
            }
            if (id1 > id2) {
                return 1;
            }
            if (id1 < id2) {
                return -1;
            }
            return 0;
        }
    }
}
