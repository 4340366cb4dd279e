/*
 * Holds one stock row: goods identity and description, in, out, remaining, loss, return and check
 * counts, three sort and status pairs, price fields and three lists of sorts. StockKindComparator
 * orders stock rows by the kind serial number and count of the GoodsItem whose mid equals stockId.
 * It uses maps built once from the kind and goods lists passed to its constructor.
 */
package com.evvilio.poultry.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import java.util.Comparator;
import java.util.List;

public class GoodsStock {
    public Integer stockId;//商品代码
    public String stockCategory;// 商品类别
    public String stockName;// 商品名称
    public String stockUnit;// 计件单位
    public String stockBrand;// 品牌
    public String stockCode;// 商品编码（内码）
    public int inCount;
    public int outCount;
    public int remainCount;
    public int lossCount;
    public int returnCount;
    public int checkCount;
    public int sortA;
    public int statusA;
    public int sortB;
    public int statusB;
    public int sortC;
    public int statusC;
    public String memo;
    public Double totalPrice;
    public Double unitPrice;
    public Double costPrice;
    public Double avgPrice;
    public double weightRatio;
    public List<GoodsSort> primarySorts;
    public List<GoodsSort> secondarySorts;
    public List<GoodsSort> tertiarySorts;
    public int getInCount() {
        return inCount;
    }

    public int getOutCount() {
        return outCount;
    }
    public Integer stockGroupId;// 商品分类
    public String stockRemark;// 使用范围
    public Integer getStockId() {
        return stockId;
    }

    public String getStockCategory() {
        return stockCategory;
    }

    public String getStockBrand() {
        return stockBrand;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public int getRemainCount() {
        return remainCount;
    }

    /**
     * Rows whose stockId has no matching GoodsItem go after all matched rows, and two such rows
     * tie. Matched rows compare by kind serial, then by goods count, both ascending.
     */
    public static class StockKindComparator implements Comparator<GoodsStock> {


        ArrayMap<Long, Long> snByMid = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsByMid = new ArrayMap<>();

        /**
         * A null list simply leaves its map empty. Duplicate mids keep the last entry seen.
         */
        public StockKindComparator(List<MchKindItem> kinds, List<GoodsItem> goodsItemList) {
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
         * Returns 0 when the main kind is not in the map or its sn is null, placing such goods
         * among kind serial 0.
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
        public int compare(GoodsStock o1, GoodsStock o2) {
            GoodsItem goods1 = goodsOf(o1.stockId);
            GoodsItem goods2 = goodsOf(o2.stockId);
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
                // Count is the second key: equal kind serials with counts 2 and 9 put the count-2
                // row first.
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
