/*
 * Holds one selectable goods line: its two sort attributes, count, name, unit, rank, an ItemNote
 * and the linked GoodsItem. Two comparators order entries for display. One sorts by goods count
 * and then by the note fields. The other sorts by the note fields only. Both read wastage and
 * subMtbp from the note, treating a missing note as 0.
 */
package com.evvilio.poultry.model;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;

public class GoodsEntry {

    /**
     * 关联商品的次要属性
     */
    public GoodsSort secondarySort;

    /**
     * 关联商品的第一属性
     */
    public GoodsSort primarySort;

    /**
     * 关联商品的数量
     */
    public Integer sortCount;

    /**
     * 是否勾选
     */
    public boolean checked;

    /**
     * 商品名称
     */
    public String name;

    /**
     * 商品单位
     */
    public String unit;

    /**
     * 商品的排序字段
     */
    public Integer rank;

    /**
     * 商品备注
     */
    public ItemNote note;

    /**
     * 商品信息
     */
    public GoodsItem goodsItem;

    public GoodsEntry() {
    }

    /**
     * The first argument becomes primarySort and the second secondarySort; other fields stay at
     * their defaults.
     */
    public GoodsEntry(GoodsSort goodsSort, GoodsSort sort2) {
        this.primarySort = goodsSort;
        this.secondarySort = sort2;
    }


    /**
     * Entries without a goodsItem go last. Otherwise the order is count ascending, then wastage
     * descending, then subMtbp ascending.
     */
    public static class GoodsOrderComparator implements Comparator<GoodsEntry> {


        @Override
        public int compare(GoodsEntry o1, GoodsEntry o2) {
            GoodsItem n1 = o1.goodsItem;
            GoodsItem n2 = o2.goodsItem;
            if (n1 == null && n2 == null) {
                return 0;
            }
            if (n1 == null) {
                return 1;
            }
            if (n2 == null) {
                return -1;
            }
            int count1 = n1.count;
            int count2 = n2.count;
            if (count1 > count2) {
                return 1;
            } else if (count1 < count2) {
                return -1;
            } else {
                // Wastage is compared in reverse, so with wastage 30 and 10 and equal counts, the
                // entry with 30 comes first.
                long wastage1 = o1.note != null ? o1.note.getWastageX() : 0;
                long wastage2 = o2.note != null ? o2.note.getWastageX() : 0;
                if (wastage1 > wastage2) {
                    return -1;// 对于尾数来说，显示顺序应该是越大的数越往前放
                } else if (wastage1 < wastage2) {
                    return 1;
                } else {
                    // Last tie-break. A missing note counts as 0, so an entry without a note comes
                    // before one whose subMtbp is positive.
                    long subMtbp1 = o1.note != null ? o1.note.getSubMtbp() : 0;
                    long subMtbp2 = o2.note != null ? o2.note.getSubMtbp() : 0;
                    if (subMtbp1 > subMtbp2) {
                        return 1;
                    } else if (subMtbp1 < subMtbp2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * Same note ordering as GoodsOrderComparator's tie-breaks without the goods count step:
     * wastage descending, then subMtbp ascending, and a null note reads as 0 for both.
     */
    public static class NoteOrderComparator implements Comparator<GoodsEntry> {


        @Override
        public int compare(GoodsEntry o1, GoodsEntry o2) {

            long wastage1 = o1.note != null ? o1.note.getWastageX() : 0;
            long wastage2 = o2.note != null ? o2.note.getWastageX() : 0;
            if (wastage1 > wastage2) {
                return -1;// 对于尾数来说，显示顺序应该是越大的数越往前放
            } else if (wastage1 < wastage2) {
                return 1;
            } else {
                long subMtbp1 = o1.note != null ? o1.note.getSubMtbp() : 0;
                long subMtbp2 = o2.note != null ? o2.note.getSubMtbp() : 0;
                if (subMtbp1 > subMtbp2) {
                    return 1;
                } else if (subMtbp1 < subMtbp2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }
}
