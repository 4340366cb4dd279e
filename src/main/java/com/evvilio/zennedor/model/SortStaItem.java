/*
 * Holds one row of sorting statistics: a goods column id with its name, unit and type, the ordered
 * and actual net amounts, two counts, and the GoodsSort entries behind the row. The nested
 * comparator orders rows by first finding each row's goods item through its gid, then comparing
 * the sn of that goods' main kind, then the goods count. Rows whose gid has no goods item go last.
 * equals and hashCode use name, unit, gid, type, both net amounts and dataList, but not the two
 * counts.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

public class SortStaItem {

    public String name;

    public String unit;

    //商品列ID
    public Integer gid;

    public Integer type;

    public int orderNet;

    public int actualNet;

    public int zhiNumber;

    public int pieceNumber;

    public List<GoodsSort> dataList;

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public int getOrderNet() {
        return orderNet;
    }

    public int getActualNet() {
        return actualNet;
    }

    public int getZhiNumber() {
        return zhiNumber;
    }

    public int getPieceNumber() {
        return pieceNumber;
    }

    public Integer getGid() {
        return gid;
    }

    public Integer getType() {
        return type;
    }

    public List<GoodsSort> getDataList() {
        return dataList;
    }

    public static class GoodsComparator implements Comparator<SortStaItem> {

        /**
         * Maps a kind mid to its sn. It is filled once in the constructor, and a later item with
         * the same mid replaces an earlier one.
         */
        ArrayMap< Long, Long > kindSnMap = new ArrayMap<>();
        /**
         * Maps a goods mid to its item, so each compare call costs a map lookup rather than a list
         * scan. A duplicate mid keeps the last item.
         */
        ArrayMap< Integer, GoodsItem > goodsMap = new ArrayMap<>();

        /**
         * A null list leaves its map empty. With no goods at all, every row counts as unmatched
         * and compare returns 0 for every pair.
         */
        public GoodsComparator(List< MchKindItem > kindItemList, List< GoodsItem > goodsItemList) {
            if (kindItemList != null) {
                for (MchKindItem item : kindItemList) {
                    kindSnMap.put(item.mid, item.sn);
                }
            }

            if (goodsItemList != null) {
                for (GoodsItem item : goodsItemList) {
                    goodsMap.put(item.mid, item);
                }
            }
        }

        private GoodsItem getGoodsItem(Integer mid) {
            return goodsMap.get(mid);
        }

        /**
         * A main kind with no sn entry yields 0, so it sorts ahead of any kind with a positive sn.
         */
        private long getSn(GoodsItem item) {
            Long aLong = kindSnMap.get(item.mainKindMid);
            return aLong == null ? 0 : aLong;
        }

        /**
         * Example: goods with sn 1 comes before goods with sn 2. If both have sn 3, counts 5 and 8
         * put the count-5 row first. A row whose gid is not in goodsMap sorts after any row that
         * has goods.
         */
        @Override
        public int compare(SortStaItem item0, SortStaItem item1) {
            GoodsItem goodsItem0 = getGoodsItem(item0.gid);
            GoodsItem goodsItem1 = getGoodsItem(item1.gid);
            if (goodsItem0 == null && goodsItem1 == null) return 0;
            if (goodsItem0 == null) return 1;
            if (goodsItem1 == null) return -1;
            long sn0 = getSn(goodsItem0), sn1 = getSn(goodsItem1);
            if (sn0 > sn1) return 1;
            if (sn0 < sn1) return -1;
            int i0 = goodsItem0.count, i1 = goodsItem1.count;
            if (i0 > i1) return 1;
            if (i0 < i1) return -1;
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SortStaItem)) return false;

        SortStaItem that = (SortStaItem) o;

        if (orderNet != that.orderNet) return false;
        if (actualNet != that.actualNet) return false;
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        if (unit != null ? !unit.equals(that.unit) : that.unit != null)
            return false;
        if (gid != null ? !gid.equals(that.gid) : that.gid != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        return dataList != null ? dataList.equals(that.dataList) : that.dataList == null;
    }

    /**
     * Built from the same fields that equals compares, so equal rows always hash alike.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (gid != null ? gid.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + orderNet;
        result = 31 * result + actualNet;
        result = 31 * result + (dataList != null ? dataList.hashCode() : 0);
        return result;
    }

}
