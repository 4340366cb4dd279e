/*
 * Summarizes one goods item's sorts into order net, actual net, zhi count and box count, and
 * renders them as a one-line label. addSorts adds to these totals as each list arrives, so adding
 * the same list twice counts it twice. The count, pieces, zhiPerPack, isWeightUnit and unit fields
 * are set by callers and read by formatLabel. The nested comparator orders summaries by the sn of
 * the item's main kind, then by the GoodsItem count.
 */
package com.evvilio.poultry.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import app.order.print.SortOrderUtil;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GoodsSummary {
    public Integer itemMid;
    public String name;
    public String code;
    public int orderNet;
    public int actualNet;
    public String unitName;
    public int count;
    public List<GoodsSort> sorts;

    public String description;

    public boolean isWeightUnit;

    public Integer zhiPerPack;
    public Integer boxes;

    public String specText;
    public String subtitle;
    public int zhiCount;
    public int pieces;
    public int boxCount;

    public GoodsSummary() {
        sorts = new ArrayList<>();
    }

    public void addSorts(List<GoodsSort> list) {
        // A null list is ignored; otherwise the sorts are kept and their values added onto the
        // existing totals.
        if (list == null) return;

        sorts.addAll(list);
        for (GoodsSort sort : list) {
            orderNet += sort.getOrderNetX();
            actualNet += sort.getActualNetX();
            zhiCount += sort.getZhiNumber();
            boxCount += sort.getBoxNumber();
        }
    }

    public String getCode() {
        return code;
    }

    public int getBoxCount() {
        return boxCount;
    }

    public int getActualNet() {
        return actualNet;
    }

    public String getName() {
        return name;
    }

    public int getZhiCount() {
        return zhiCount;
    }

    public GoodsSummary(Integer itemMid, String name, String code) {
        this.itemMid = itemMid;
        this.name = name;
        this.code = code;
        sorts = new ArrayList<>();
    }

    public int getOrderNet() {
        return orderNet;
    }

    /**
     * Builds "code, separator, value, slash, pieces". A non-weight summary with code A1, separator
     * " " and 3 pieces gives "A1 " + formatted orderNet + unit + "/3件". sep is spliced into the
     * format pattern, so it must not contain a percent sign.
     */
    public String formatLabel(int shopType, String unit, String sep) {
        // When the name is not a number unit, the name itself replaces the caller's unit.
        if (!GoodsItem.NumberUnit.isNumberUnit(getName())) {
            unit = getName();
        }

        String valueText;
        // Weight-unit summaries show the count with the ZHI suffix; all others show orderNet
        // formatted for the unit.
        if (isWeightUnit) {
            valueText = count + GoodsItem.WeightUnit.ZHI.getValue();
        } else {
            valueText = OrderDisplayHelper.formatGoodsNumber(unit, orderNet) + unit;
        }

        // In store mode, weight-unit labels take their second half from formatPieceCount(count,
        // zhiPerPack) instead of the pieces field.
        if (ActivityBrief.isStoreMode(shopType) && isWeightUnit) {
            String packText = SortOrderUtil.formatPieceCount(count, zhiPerPack);
            return String.format(Locale.CHINA, "%s"+sep+"%s/%s", getCode(), valueText, packText);
        }

        return String.format(Locale.CHINA, "%s"+sep+"%s/%d件", getCode(), valueText, pieces);
    }


    public static class GoodsSummaryComparator implements Comparator<GoodsSummary> {
        /**
         * Both lookup maps are filled once in the constructor; duplicate mids keep the last entry.
         */
        ArrayMap<Long, Long> kindSnByMid = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> itemByMid = new ArrayMap<>();

        public GoodsSummaryComparator(List<MchKindItem> kinds, List<GoodsItem> goodsItems) {
            if (kinds != null) {
                for (MchKindItem itemKind : kinds) {
                    kindSnByMid.put(itemKind.mid, itemKind.sn);
                }
            }
            if (goodsItems != null) {
                for (GoodsItem goodsItem : goodsItems) {
                    itemByMid.put(goodsItem.mid, goodsItem);
                }
            }
        }

        private long kindSnOf(GoodsItem item) {
            Long sn = kindSnByMid.get(item.mainKindMid);
            // A main kind with no recorded sn ranks as 0.
            if (sn == null) {
                return 0;
            }
            return sn;
        }

        private GoodsItem itemOf(Integer itemMid) {
            return itemByMid.get(itemMid);
        }

        @Override
        public int compare(GoodsSummary o1, GoodsSummary o2) {
            GoodsItem goodsItem1 = itemOf(o1.itemMid);
            GoodsItem goodsItem2 = itemOf(o2.itemMid);

            // Summaries whose itemMid is not in the goods list tie with each other and sort after
            // all found ones.
            if (goodsItem1 == null && goodsItem2 == null) {
                return 0;
            }
            if (goodsItem1 == null) {
                return 1;
            }
            if (goodsItem2 == null) {
                return -1;
            }

            long sn1 = kindSnOf(goodsItem1);
            long sn2 = kindSnOf(goodsItem2);
            if (sn1 > sn2) {
                return 1;
            }
            if (sn1 < sn2) {
                return -1;
            }

            // When kind sn ties, the GoodsItem count decides, ascending.
            int count1 = goodsItem1.count;
            int count2 = goodsItem2.count;
            if (count1 > count2) {
                return 1;
            }
            if (count1 < count2) {
                return -1;
            }

            return 0;
        }
    }

}
