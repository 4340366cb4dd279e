/*
 * Bundles a list of GoodsSort under a name, sort number, total and level, and supplies a
 * comparator that orders such groups by name.
 */
package com.evvilio.poultry.model;

import com.evvilio.network.api.bean.GoodsSort;

import java.util.Comparator;
import java.util.List;

public class GoodsSortGroup {
    public int sortNo;
    public String name;
    public int total;
    public int level;

    public List<GoodsSort> goodsSorts;

    public int getSortNo() {
        return sortNo;
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }

    public List<GoodsSort> getGoodsSorts() {
        return goodsSorts;
    }

    public int getLevel() {
        return level;
    }

    public static class GroupNameComparator implements Comparator<GoodsSortGroup> {

        @Override
        public int compare(GoodsSortGroup g1, GoodsSortGroup g2) {
            String n1 = g1.name == null ? "" : g1.name;
            String n2 = g2.name == null ? "" : g2.name;
            return n1.compareTo(n2);
        }
    }
}
