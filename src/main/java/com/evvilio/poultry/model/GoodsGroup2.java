/*
 * Collects the ItemNotes that belong to one goods id and keeps running sums of their net weight
 * and count. It also carries descriptive fields such as code, barcode and category. NoteGroup
 * creates these groups and fills them through addNotes. ItemKindComparator orders groups by kind
 * serial number and goods count, using lookup maps built from lists given to its constructor.
 */
package com.evvilio.poultry.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoodsGroup2 {
    public Integer gid; //商品主键
    public String unit; //单位
    /**
     * Both constructors create this list, so addNotes can append without a null check unless the
     * field is replaced from outside.
     */
    public List<ItemNote> notes;
    public String goodsName;
    public int netX;//净毛合计
    public int grossX;//毛重合计
    public int totalCount;//总数合计

    /**
     * Appends the notes and adds each note's net weight (truncated by intValue) and its count
     * (cast to int) to the sums. Sums are never reset, so calling twice with the same list counts
     * those notes twice. A null list changes nothing.
     */
    public void addNotes(List<ItemNote> list) {
        if (list != null) {
            notes.addAll(list);
            for (ItemNote note : list) {
                netX += note.getNetX().intValue();
                totalCount = (int) (totalCount + note.getCount());
            }
        }
    }

    public int getNetX() {
        return netX;
    }

    public int getGrossX() {
        return grossX;
    }

    public String getUnit() {
        return unit;
    }
    public int getTotalCount() {
        return totalCount;
    }

    public GoodsGroup2(){
        this.notes=new ArrayList<>();
    }

    public GoodsGroup2(Integer gid, String unit, String name) {
        this.gid = gid;
        this.unit = unit;
        this.goodsName = name;
        this.notes = new ArrayList<>();
    }
    public String getGoodsName() {
        return goodsName;
    }


    /**
     * 商品代码
     */
    public String code;
    /**
     * 条形码
     */
    public String barcode;

    /**
     * 排序码
     */
    public Integer sortIndex;
    /**
     * 商品类别
     */
    public String category;
    /**
     * 申请标题
     */
    public String remark;


    /**
     * Orders groups by the kind serial number of the GoodsItem matching gid, then by that item's
     * count. Groups without a matching item go last.
     */
    public static class ItemKindComparator implements Comparator<GoodsGroup2> {


        ArrayMap<Long, Long> snByMid = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsByMid = new ArrayMap<>();

        /**
         * Null lists leave the maps empty, and a later entry with the same mid replaces an earlier
         * one.
         */
        public ItemKindComparator(List<MchKindItem> kinds, List<GoodsItem> goodsItemList) {
            if (kinds != null) {
                for (MchKindItem kind : kinds) {
                    snByMid.put(kind.mid, kind.sn);
                }
            }
            if (goodsItemList != null) {
                for (GoodsItem goods : goodsItemList) {
                    goodsByMid.put(goods.mid, goods);
                }
            }
        }

        /**
         * An unknown main kind or a null sn gives 0, so such goods sort with kind serial 0.
         */
        private long snOf(GoodsItem goods) {
            Long sn = snByMid.get(goods.mainKindMid);
            if (sn == null) {
                return 0;
            }
            return sn;
        }

        private GoodsItem goodsOf(Integer goodsId){
            return goodsByMid.get(goodsId);
        }

        @Override
        public int compare(GoodsGroup2 o1, GoodsGroup2 o2) {
            // With kind serials equal, counts 4 and 7 put the count-4 group first; an unmatched
            // gid on one side sorts it after the other.
            GoodsItem goods1 = goodsOf(o1.gid);
            GoodsItem goods2 = goodsOf(o2.gid);
            if( goods1 ==null && goods2 ==null){
                return 0;
            }
            if(goods1==null){
                return 1;
            }
            if(goods2==null){
                return -1;
            }
            long kindSN1 = snOf(goods1);
            long kindSN2 = snOf(goods2);
            if (kindSN1 > kindSN2) {
                return 1;
            } else if (kindSN1 < kindSN2) {
                return -1;
            } else {
                int count1 = goods1.count;
                int count2 = goods2.count;
                if (count1 > count2) {
                    return 1;
                } else if (count1 < count2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }
}
