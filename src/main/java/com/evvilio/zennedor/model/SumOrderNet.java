/*
 * Summarises one order line per goods item. Name, gid and unit come from a GoodsSort, while
 * orderNet, num and goodsNote are public fields left for callers to fill. KindAndCountComparator
 * builds lookup maps once from kind and goods lists. It orders lines by the goods' main-kind sn,
 * then by goods count, and puts lines with unknown goods last.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

public class SumOrderNet{

    public String name;
    public String unit;
    public Integer gid;    //商品gid
    public int orderNet;   //净重
    public int num;
    public String goodsNote;

    /**
     * Only name, gid and unit are set here; orderNet and num start at 0 and goodsNote is null.
     */
    public SumOrderNet(GoodsSort goodsSort) {
       this.name = goodsSort.getName();
       this.gid = goodsSort.getGid();
       this.unit = goodsSort.getUnit();
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public Integer getGid() {
        return gid;
    }

    public int getOrderNet() {
        return orderNet;
    }

    public int getNum() {
        return num;
    }

    public String getGoodsNote() {
        return goodsNote;
    }

    public static class KindAndCountComparator implements Comparator<SumOrderNet> {

        /**
         * Maps kind mid to sn and goods mid to goods item; a duplicate mid keeps the last entry,
         * and a null list leaves its map empty.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsNameMap = new ArrayMap<>();

        public KindAndCountComparator(List< MchKindItem> kindList, List<GoodsItem> goodsList) {
            if (kindList != null) {
                for (MchKindItem kindItem: kindList){
                    kindSnMap.put(kindItem.mid, kindItem.sn);
                }
            }
            if (goodsList != null) {
                for (GoodsItem goodsItem: goodsList){
                    goodsNameMap.put(goodsItem.mid, goodsItem);
                }
            }
        }

        private GoodsItem getGoodsItem(SumOrderNet item) {
            return goodsNameMap.get(item.gid);
        }

        private long getSn(GoodsItem goodsItem) {
            // A kind missing from the list counts as sn 0, so it sorts before every kind with a
            // positive sn.
            Long sn = kindSnMap.get(goodsItem.mainKindMid);
            // 默认最小
            if (sn == null)
                sn = 0l;
            return sn;
        }

        @Override
        public int compare(SumOrderNet o1, SumOrderNet o2) {
            GoodsItem goodsItem1, goodsItem2;
            goodsItem1 = getGoodsItem(o1);
            goodsItem2 = getGoodsItem(o2);
            // 不存在的商品，排在最后
            if (goodsItem1 == null && goodsItem2 == null)
                return 0;
            if (goodsItem1 == null)
                return 1;
            if (goodsItem2 == null)
                return -1;

            long sn1, sn2;
            // Both goods items are non-null here, so the sn lookup cannot see a missing goods
            // item.
            sn1 = getSn(goodsItem1);
            sn2 = getSn(goodsItem2);
            if (sn1 > sn2)
                return 1;
            else if (sn1 < sn2)
                return -1;
            int count1, count2;
            // Items with equal sn are ordered by goods count ascending.
            count1 = goodsItem1.count;
            count2 = goodsItem2.count;
            if (count1 > count2)
                return 1;
            else if (count1 < count2)
                return -1;
            return 0;
        }
    }

}
