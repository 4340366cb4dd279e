/*
 * Carries the display text for one inbound goods row, already formatted as strings and a
 * SpannableString. It also holds sort, mid and gid, which the comparators use for ordering. The
 * nested comparators order rows by sort, by mid, or by the goods each row refers to, using a
 * lookup built from kind and goods lists.
 */
package com.evvilio.zennedor.model;

import android.text.SpannableString;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;
import java.util.List;

/**
 * 入库物品条目信息
 */
public class GoodsInItemInfo {

    /**
     * 名字
     */
    public String name;

    /**
     * 节点id
     */
    public Integer gid;

    /**
     * 定价备注
     */
    public ItemNote itemNote;

    /**
     * 库存量
     */
    public String inStock;

    /**
     * 标准商品量
     */
    public String standardProduct;

    /**
     * 耗损量
     */
    public String wastage;

    /**
     * 装宽/件数量
     */
    public String returnBoxNumber;

    /**
     * 实际单价
     */
    public String actualPrice;

    /**
     * 价数量
     */
    public SpannableString priceNumberAmount;

    /**
     * 备注
     */
    public String note;

    /**
     * Ascending key for SortComparator. It is 0 unless set.
     */
    public long sort;

    /**
     * Boxed, but MidComparator unboxes it, so every row sorted with that comparator needs a
     * non-null mid.
     */
    public Long mid;

    /**
     * Ascending by sort. It compares the values rather than subtracting them, so large long values
     * cannot wrap. For example, 10 against 3 gives 1.
     */
    public static class SortComparator implements Comparator<GoodsInItemInfo> {

        @Override
        public int compare(GoodsInItemInfo o1, GoodsInItemInfo o2) {
            long sort1 = o1.sort;
            long sort2 = o2.sort;
            if (sort1 > sort2) {
                return 1;
            } else if (sort1 < sort2) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Ascending by mid, for example 3 before 10. Equal mids tie.
     */
    public static class MidComparator implements Comparator<GoodsInItemInfo> {

        @Override
        public int compare(GoodsInItemInfo o1, GoodsInItemInfo o2) {
            long mid1 = o1.mid;
            long mid2 = o2.mid;
            if (mid1 > mid2) {
                return 1;
            } else if (mid1 < mid2) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Uses the same ordering as GoodsInInStockStaItem.GoodsComparator. Rows whose gid is missing
     * from the goods map go last; the rest are sorted by ascending main-kind sn (a missing kind
     * counts as 0), then by ascending count. When mids repeat in the input lists, the last entry
     * wins.
     */
    public static class GoodsComparator implements Comparator<GoodsInItemInfo> {

        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        public GoodsComparator(List<MchKindItem> mchKindList, List<GoodsItem> itemList) {
            if (mchKindList != null) {
                for (MchKindItem item : mchKindList) {
                    kindSnMap.put(item.mid, item.sn);
                }
            }
            if (itemList != null) {
                for (GoodsItem item : itemList) {
                    goodsMap.put(item.mid, item);
                }
            }
        }

        private GoodsItem getGoodsItem(Integer gid) {
            return goodsMap.get(gid);
        }

        private long getSn(GoodsItem item) {
            Long sn = kindSnMap.get(item.mainKindMid);
            return sn == null ? 0 : sn;
        }

        @Override
        public int compare(GoodsInItemInfo o1, GoodsInItemInfo o2) {
            GoodsItem item1 = getGoodsItem(o1.gid);
            GoodsItem item2 = getGoodsItem(o2.gid);
            if (item1 == null && item2 == null) {
                return 0;
            } else if (item1 == null) {
                return 1;
            } else if (item2 == null) {
                return -1;
            }

            long sn1 = getSn(item1);
            long sn2 = getSn(item2);
            if (sn1 > sn2) {
                return 1;
            } else if (sn1 < sn2) {
                return -1;
            }

            int num1 = item1.count;
            int num2 = item2.count;
            if (num1 > num2) {
                return 1;
            } else if (num1 < num2) {
                return -1;
            }
            return 0;
        }
    }
}
