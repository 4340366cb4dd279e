/*
 * Pairs one goods sort record with its consumption detail, which may be null. The comparator ranks
 * pairs by card level, highest first, then by prize id, lowest first, and puts pairs without a
 * detail last. Card level and prize id are strings, parsed again on every comparison.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.Comparator;

/**
 * 单个商品分拣信息和单个消费详情记录的键值对
 */
public class GoodsSortAndConsumptionDetail {
    public GoodsSort goodsSort;
    public ConsumptionDetail consumptionDetail;

    public GoodsSortAndConsumptionDetail(GoodsSort goodsSort, ConsumptionDetail consumptionDetail) {
        this.goodsSort = goodsSort;
        this.consumptionDetail = consumptionDetail;
    }

    /**
     * 对 GoodsSortAndConsumptionDetail 按卡级别从高到低、奖金id从低到高排序，无消费详情的排在最后
     */
    public static class CardLevelPrizeIdAscendingComparator implements Comparator<GoodsSortAndConsumptionDetail> {

        /**
         * Empty, null or non-numeric levels become 0 and rank with level-0 details below every
         * positive level; a parse failure is only printed.
         */
        int getCardLevel(String val){
            if (TextUtils.isEmpty(val)) {
                return 0;
            }
            else {
                try {
                    return Integer.parseInt(val);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        }

        /**
         * A prize id that fails to parse, null included, counts as 0 and so sorts before any
         * positive id.
         */
        long getValue(String val){
            try {
                return Long.parseLong(val);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public int compare(GoodsSortAndConsumptionDetail lhs, GoodsSortAndConsumptionDetail rhs) {
            ConsumptionDetail detailA = lhs.consumptionDetail;
            ConsumptionDetail detailB = rhs.consumptionDetail;
            if (detailA == null && detailB == null) {
                return 0;
            }
            else if (detailA == null) {
                return 1;
            }
            else if (detailB == null) {
                return -1;
            }
            else {
                int levelA = getCardLevel(detailA.cardLevel);
                int levelB = getCardLevel(detailB.cardLevel);
                // Reversed signs give descending order: level 3 against level 1 returns -1, so
                // level 3 comes first.
                if (levelA > levelB) {
                    return -1;
                }
                else if (levelA < levelB) {
                    return 1;
                }
                else {
                    long prizeIdA = getValue(detailA.prizeId);
                    long prizeIdB = getValue(detailB.prizeId);
                    if (prizeIdA > prizeIdB) {
                        return 1;
                    }
                    else if (prizeIdA < prizeIdB) {
                        return -1;
                    }
                    else {
                        return 0;
                    }
                }
            }
        }
    }
}
