/*
 * Collects goods sorts for one consumption record, buckets them by goods id into summaries and
 * keeps three totals over those summaries. Callers build an instance from a detail record or from
 * an id and user name, add sorts with addSort or addSorts, then call groupSorts. Groups and the
 * totals are only current after that call, since adding sorts changes neither. MchSnComparator
 * orders instances by their mchSn, numerically where it parses.
 */
package com.evvilio.poultry.model;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import app.util.ParseUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ConsumptionGroup {

    /**
     * Orders by mchSn: values that parse to a Long come before those that do not, parsed values
     * compare numerically, and the rest compare as strings. A null mchSn counts as an empty
     * string. Example: if "9" and "12" both parse, 9 sorts before 12, whereas a plain string
     * comparison would put "12" first.
     */
    public static class MchSnComparator implements Comparator<ConsumptionGroup> {

        @Override
        public int compare(ConsumptionGroup o1, ConsumptionGroup o2) {
            String s1 = o1.mchSn;
            if (s1 == null) s1 = "";
            String s2 = o2.mchSn;
            if (s2 == null) s2 = "";
            Long i1 = ParseUtil.parseLongOrNull(s1);
            Long i2 = ParseUtil.parseLongOrNull(s2);
            if (i1 == null && i2 != null)
                return 1;
            if (i1 != null && i2 == null)
                return -1;
            if (i1 != null && i2 != null) {
                if (i1 > i2) return 1;
                if (i1 < i2) return -1;
                return 0;
            }
            return s1.compareTo(s2);
        }
    }

    public String prizeId;
    public String username;
    public String mchSn;
    public String mchAuth;
    public String note;
    public List<GoodsSort> sorts;
    public List<GoodsSummary> groups;

    public int numberUnitTotal;
    public int totalQuantity;
    public int countTotal;

    public ConsumptionGroup(ConsumptionDetail detail, String note) {
        this.prizeId = detail.getPrizeId();
        this.username = detail.getUsername();
        this.mchSn = detail.getMch_sn();
        this.mchAuth = detail.getMch_auth();
        this.note = note;
        sorts = new ArrayList<>();
        groups = new ArrayList<>();
    }

    /**
     * Leaves note null, unlike the two-argument form above.
     */
    public ConsumptionGroup(ConsumptionDetail detail) {
        this.prizeId = detail.getPrizeId();
        this.username = detail.getUsername();
        this.mchSn = detail.getMch_sn();
        this.mchAuth = detail.getMch_auth();
        sorts = new ArrayList<>();
        groups = new ArrayList<>();
    }

    /**
     * mchSn, mchAuth and note stay null here; MchSnComparator treats the null mchSn as an empty
     * string.
     */
    public ConsumptionGroup(String prizeId, String username) {
        this.prizeId = prizeId;
        this.username = username;
        this.sorts = new ArrayList<>();
        this.groups = new ArrayList<>();
    }

    public void addSort(GoodsSort sort) {
        sorts.add(sort);
    }

    public int getNumberUnitTotal() {
        return numberUnitTotal;
    }

    public String getUsername() {
        return username;
    }

    public int getCountTotal() {
        return countTotal;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    /**
     * The added sorts show up in groups and the totals only after groupSorts runs again.
     */
    public void addSorts(List<GoodsSort> sorts) {
        this.sorts.addAll(sorts);
    }

    /**
     * Groups the sorts by goods id into summaries, then recomputes the totals over all summaries.
     */
    public void groupSorts() {
        // Groups is rebuilt from the current sorts on each call. The totals below are
        // always recomputed over the whole list.
        if (sorts != null) {
            groups.clear();
            // Buckets sorts that share a goods id; the summaries follow this map's iteration
            // order, which need not match the order the sorts were added.
            androidx.collection.ArrayMap<Integer, List<GoodsSort>> grpMap = new androidx.collection.ArrayMap<>();
            for (GoodsSort sort : sorts) {
                List<GoodsSort> grpList = grpMap.get(sort.getGid());
                if (grpList == null) {
                    grpList = new ArrayList<>();
                    grpMap.put(sort.getGid(), grpList);
                }
                grpList.add(sort);
            }
            for (Map.Entry<Integer, List<GoodsSort>> entry : grpMap.entrySet()) {
                List<GoodsSort> sortList = entry.getValue();
                if (sortList != null && sortList.size() > 0) {
                    GoodsSort sort = sortList.get(0);
                    // Unit and name for the whole bucket come from its first sort.
                    GoodsSummary summary = new GoodsSummary(sort.getGid(), sort.getUnit(), sort.getName());
                    summary.addSorts(sortList);
                    groups.add(summary);
                }
            }
        }

        // Reset before summing so repeated calls do not accumulate. If sorts is null, groups is
        // left as it was and the totals are recomputed from it.
        numberUnitTotal = 0;
        totalQuantity = 0;
        countTotal = 0;
        if (groups != null) {
            for (GoodsSummary group : groups) {
                // Only summaries whose name isNumberUnit accepts add their actual net to
                // numberUnitTotal; every summary adds getZhiCount and getBoxCount.
                if (GoodsItem.NumberUnit.isNumberUnit(group.name))
                    numberUnitTotal += group.getActualNet();
                totalQuantity += group.getZhiCount();
                countTotal += group.getBoxCount();
            }
        }
    }

}
