/*
 * Holds one goods row of a stock count: the original stock figures (pieceNumber, zhiNumber,
 * actualNet, rmbAmount) beside the newly counted ones, whose null values read as 0 through the
 * X-suffixed getters. The diff getters subtract original from counted.
 * calculateInventoryZhiNumberByPieceNumber fills the counted zhi number, actual net and amount
 * from the counted piece number, using the attached goodsItem. KindStaItem carries per-kind stock
 * totals with its own comparators. TimeComparator and GoodsComparator order rows by click time, or
 * by kind sn and then goods count.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;

import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

// 货品盘点
public class GoodsInventoryStockItem implements Cloneable {
    /**
     * When true, getInventoryNumberAndAmount puts the counted zhi number between the weight part
     * and the amount part.
     */
    public boolean isZhiMode;
    public boolean isPieceMode;

    /**
     * Ordering key for TimeComparator, where null is ordered as 0.
     */
    public Long clickTime;
    // 货品名
    public String name;

    /**
     * Goods mid that GoodsComparator looks up in its goods map; a gid missing from that map puts
     * this row after the matched ones.
     */
    public Integer gid;
    /**
     * Must be set before calculateInventoryZhiNumberByPieceNumber, which reads isEntireZhi,
     * isStandardWeightGoods, isWeight, the distribution, getVipLevelX and getPackageFeeX from it
     * with no null check.
     */
    public GoodsItem goodsItem;
    // 规格
    public String specification;
    // 单位
    public String unit;


    // 本次盘点件只
    public Integer inventoryPieceNumberC;
    // 本次盘点件只
    public Integer inventoryPieceNumber;
    // 本次盘点只数
    public Integer inventoryZhiNumber;

    // 本次盘点实重
    public Integer inventoryActualNet;
    /**
     * calculateInventoryZhiNumberByPieceNumber does not read this field; it branches on
     * goodsItem.isEntireZhi() instead.
     */
    public boolean isEntireZhi;

    // 待评估价值
    public Integer inventoryAmount;

    // 原库存件只
    public int pieceNumber;
    // 原库存只数
    public int zhiNumber;
    // 原库存实重
    public int actualNet;

    // 仓库
    public String warehouse;

    /**
     * Original stock value, used as the baseline for getDiffAmount and as the base the counted
     * amount is derived from in calculateInventoryZhiNumberByPieceNumber.
     */
    public int rmbAmount;

    public String kindInventoryName;

    public List<GoodsSort> sortList;

    public Long agentNoIndex;

    public KindStaItem kindStaItem;

    public String getName() {
        return name;
    }

    public String getSpecification() {
        return specification;
    }

    public Integer getGid() {
        return gid;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isZhiMode() {
        return isZhiMode;
    }

    public boolean isEntireZhi() {
        return isEntireZhi;
    }

    public boolean isPieceMode() {
        return isPieceMode;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public Integer getInventoryZhiNumber() {
        return inventoryZhiNumber;
    }

    /**
     * Null-as-zero form used by the diff and display code; the plain getter still returns null,
     * which separates an uncounted value from a counted 0.
     */
    public Integer getInventoryZhiNumberX() {
        return inventoryZhiNumber == null ? 0 : inventoryZhiNumber;
    }

    public Integer getInventoryAmount() {
        return inventoryAmount;
    }

    public Integer getInventoryAmountX() {
        return inventoryAmount == null ? 0 : inventoryAmount;
    }

    /**
     * Counted minus original, with an uncounted value read as 0: a count of 8 against zhiNumber 10
     * gives -2, and no count at all gives -10.
     */
    public int getDiffZhiNumber() {
        return getInventoryZhiNumberX() - zhiNumber;
    }

    public int getDiffPieceNumber() {
        return getInventoryPieceNumberX() - pieceNumber;
    }

    public int getDiffActualNet() {
        return getInventoryActualNetX() - actualNet;
    }

    /**
     * Follows the same null-as-zero rule, measured against rmbAmount.
     */
    public int getDiffAmount() {
        return getInventoryAmountX() - rmbAmount;
    }

    /**
     * Returns the counted actual net, so the number here is the weight figure, or 0 when nothing
     * was counted.
     */
    public Integer getInventoryNumberX() {
        return getInventoryActualNetX();
    }

    public Integer getInventoryPieceNumber() {
        return inventoryPieceNumber;
    }

    public Integer getInventoryPieceNumberC() {
        return inventoryPieceNumberC;
    }

    public Integer getInventoryPieceNumberX() {
        return inventoryPieceNumber == null ? 0 : inventoryPieceNumber;
    }

    public int getPieceNumber() {
        return pieceNumber;
    }

    public int getZhiNumber() {
        return zhiNumber;
    }

    public int getActualNet() {
        return actualNet;
    }

    public int getRmbAmount() {
        return rmbAmount;
    }

    /**
     * Joins the parts with '/': the counted actual net formatted for the unit, followed by the
     * unit; then the counted zhi number with its zhi unit, in zhi mode only; then the amount from
     * formatPercent followed by 元. Uncounted values show as 0, so with zhi mode off the result
     * always has exactly two parts.
     */
    public String getInventoryNumberAndAmount() {
        // getUnit() is appended as it is, so a null unit adds the text null.
        String numberStr = OrderDisplayHelper.formatGoodsNumber(getUnit(), getInventoryActualNet() != null ? getInventoryActualNet() : 0L) + getUnit();

        String zhi = getInventoryZhiNumberX() + GoodsItem.WeightUnit.ZHI.getValue();
        String amount = NumberFormatUtils.formatPercent(getInventoryAmount() != null ? getInventoryAmount() : 0) + "元";

        List<String> textList = new ArrayList<>();
        textList.add(numberStr);
        if (isZhiMode()) {
            textList.add(zhi);
        }
        textList.add(amount);
        return TextUtils.join("/", textList);
    }

    public String getKindInventoryName() {
        return kindInventoryName;
    }

    public Long getAgentNoIndex() {
        return agentNoIndex;
    }

    public Long getClickTime() {
        return clickTime;
    }

    public void setAgentNoIndex(Long agentNoIndex) {
        this.agentNoIndex = agentNoIndex;
    }

    public void setClickTime(Long clickTime) {
        this.clickTime = clickTime;
    }

    public void setInventoryPieceNumber(Integer inventoryPieceNumber) {
        this.inventoryPieceNumber = inventoryPieceNumber;
    }

    public void setKindInventoryName(String kindInventoryName) {
        this.kindInventoryName = kindInventoryName;
    }

    public Integer getInventoryActualNet() {
        return inventoryActualNet;
    }

    public Integer getInventoryActualNetX() {
        return inventoryActualNet == null ? 0 : inventoryActualNet;
    }

    /**
     * Derives the counted figures from the counted piece number (null read as 0), taking one of
     * three paths chosen by goodsItem. Any field a path does not assign keeps its previous value,
     * and goods that match no path change nothing. Each ratio step is guarded, so an original
     * zhiNumber or actualNet of 0 skips that step and leaves its target field as it was, possibly
     * null.
     */
    public void calculateInventoryZhiNumberByPieceNumber() {
        if (goodsItem.isEntireZhi()) {
            // Standard-weight whole-zhi goods: zhi number and net both come straight from the
            // piece count. For example, 3 pieces with getVipLevelX 10 give 30 zhi, and the net is
            // the multiply2 of the pieces and getPackageFeeX, cast to int.
            if (goodsItem.isStandardWeightGoods()) {
                inventoryZhiNumber = (int) MathUtils.multiplyLong(getInventoryPieceNumberX().intValue(), goodsItem.getVipLevelX().intValue());
                inventoryActualNet = (int) MathUtils.multiply2(getInventoryPieceNumberX().intValue(), goodsItem.getPackageFeeX().doubleValue());
                if (getActualNet() != 0) {
                    // The amount is rmbAmount times counted net over original net: with actualNet
                    // 10 and a counted net of 5 the rate is 0.5, so an rmbAmount of 200 gives 100.
                    double rate = MathUtils.divide2((double) getInventoryActualNetX().intValue(), (double) getActualNet());
                    inventoryAmount = (int) MathUtils.multiply2(getRmbAmount(), rate);
                }
            } else {
                // Other whole-zhi goods: the zhi number comes from the pieces, and the net is
                // prorated from the original net by counted zhi over original zhi.
                inventoryZhiNumber = (int) MathUtils.multiplyLong(getInventoryPieceNumberX().intValue(), goodsItem.getVipLevelX().intValue());
                if (getZhiNumber() != 0) {
                    double rate = MathUtils.divide2((double) getInventoryZhiNumberX().intValue(), (double) getZhiNumber());
                    inventoryActualNet = (int) MathUtils.multiply2(getActualNet(), rate);
                }
                // Must run after the net step above, since the rate reads the newly set
                // inventoryActualNet; if zhiNumber was 0, it reads the earlier net instead.
                if (getActualNet() != 0) {
                    double rate = MathUtils.divide2((double) getInventoryActualNetX().intValue(), (double) getActualNet());
                    inventoryAmount = (int) MathUtils.multiply2(getRmbAmount(), rate);
                }
            }
        } else {
            // Only weighed goods whose distribution is neither EntireZhi nor LiveChicken are
            // handled here: the net is getPackageFeeX times the pieces, and the zhi number is left
            // untouched.
            if (goodsItem.isWeight() && !PoultryGoodsDistribution.EntireZhi.getValue().equals(goodsItem.getDistributionX()) &&
                    !PoultryGoodsDistribution.LiveChicken.getValue().equals(goodsItem.getDistributionX())) {
                inventoryActualNet = (int) MathUtils.multiply2(goodsItem.getPackageFeeX().doubleValue(), getInventoryPieceNumberX().intValue());
                if (getActualNet() != 0) {
                    double rate = MathUtils.divide2((double) getInventoryActualNetX().intValue(), (double) getActualNet());
                    inventoryAmount = (int) MathUtils.multiply2(getRmbAmount(), rate);
                }
            }
        }
    }

    @Override
    public GoodsInventoryStockItem clone() {
        try {
            GoodsInventoryStockItem item = (GoodsInventoryStockItem) super.clone();
            return item;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached because the class implements Cloneable; it only satisfies the
            // checked exception.
            throw new AssertionError();
        }
    }

    /**
     * Stock totals for one main kind, optionally narrowed to a sub kind, with a display name built
     * from both.
     */
    public static class KindStaItem {
        public MchKindItem mchKindItem;
        public MchKindItem.MchSubKindItem mchSubKindItem;
        public String name;
        public int stockPieceNumber;
        public int stockActualNet;

        public int getStockPieceNumber() {
            return stockPieceNumber;
        }

        public int getStockActualNet() {
            return stockActualNet;
        }

        public int getStockZhiNumber() {
            return stockZhiNumber;
        }

        public int stockZhiNumber;

        /**
         * mchKindItem must be non-null because its getName is called on both paths; with a sub
         * kind the name is main and sub joined by '/', as in A/B, and otherwise just A.
         */
        public KindStaItem(MchKindItem mchKindItem, MchKindItem.MchSubKindItem mchSubKindItem) {
            this.mchKindItem = mchKindItem;
            this.mchSubKindItem = mchSubKindItem;
            if (this.mchSubKindItem != null) {
                this.name = mchKindItem.getName() + "/" + this.mchSubKindItem.getName();
            } else {
                this.name = mchKindItem.getName();
            }
        }

        /**
         * Equality covers both kind objects, the name and all three stock totals, the same fields
         * hashCode uses, so two items for the same kinds with different totals are not equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || KindStaItem.class != o.getClass()) return false;

            KindStaItem that = (KindStaItem) o;

            if (stockActualNet != that.stockActualNet) return false;
            if (stockPieceNumber != that.stockPieceNumber) return false;
            if (stockZhiNumber != that.stockZhiNumber) return false;
            if (mchKindItem != null ? !mchKindItem.equals(that.mchKindItem) : that.mchKindItem != null)
                return false;
            if (mchSubKindItem != null ? !mchSubKindItem.equals(that.mchSubKindItem) : that.mchSubKindItem != null)
                return false;
            return name != null ? name.equals(that.name) : that.name == null;

        }

        /**
         * The stock totals feed the hash, so changing them alters the hash of an item already used
         * as a key in a hashed set or map.
         */
        @Override
        public int hashCode() {
            int result = mchKindItem != null ? mchKindItem.hashCode() : 0;
            result = 31 * result + (mchSubKindItem != null ? mchSubKindItem.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + stockActualNet;
            result = 31 * result + stockPieceNumber;
            result = 31 * result + stockZhiNumber;
            return result;
        }

        /**
         * Orders by main kind sn, then by sub kind sn. A missing kind or sub kind counts as -1 and
         * a null sn as 0, so an item without a sub kind sorts before the sub kinds of its main
         * kind, including those whose sn is null.
         */
        public static class MainKindSubKindComparator implements Comparator<KindStaItem> {
            private long getMainKindMid(MchKindItem mchKindItem) {
                if (mchKindItem == null) {
                    return -1L;
                }
                return mchKindItem.sn == null ? 0 : mchKindItem.sn;
            }

            private long getSubKindMid(MchKindItem.MchSubKindItem mchSubKindItem) {
                if (mchSubKindItem == null) {
                    return -1L;
                }
                return mchSubKindItem.sn == null ? 0 : mchSubKindItem.sn;
            }

            @Override
            public int compare(KindStaItem goodsItem1, KindStaItem goodsItem2) {
                long mainKindMid1 = getMainKindMid(goodsItem1.mchKindItem);
                long mainKindMid2 = getMainKindMid(goodsItem2.mchKindItem);
                if (mainKindMid1 > mainKindMid2) {
                    return 1;
                } else if (mainKindMid1 < mainKindMid2) {
                    return -1;
                }else{
                    long subKindMid1 = getSubKindMid(goodsItem1.mchSubKindItem);
                    long subKindMid2 = getSubKindMid(goodsItem2.mchSubKindItem);
                    if (subKindMid1 > subKindMid2) {
                        return 1;
                    } else if (subKindMid1 < subKindMid2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }

            }
        }

        /**
         * Orders by main kind sn only; mchKindItem and its sn must be non-null, because sn is
         * unboxed directly into a long.
         */
        public static class MchKindComparator implements Comparator<KindStaItem> {

            @Override
            public int compare(KindStaItem goodsItem1, KindStaItem goodsItem2) {
                long sn1 = goodsItem1.mchKindItem.sn;
                long sn2 = goodsItem2.mchKindItem.sn;
                if (sn1 > sn2) {
                    return 1;
                } else if (sn1 < sn2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Ascending by clickTime, with null treated as 0, so rows never clicked sort before any
     * positive click time.
     */
    public static class TimeComparator implements Comparator<GoodsInventoryStockItem> {

        @Override
        public int compare(GoodsInventoryStockItem o1, GoodsInventoryStockItem o2) {
            long clickTime1 = o1.clickTime == null ? 0 : o1.clickTime;
            long clickTime2 = o2.clickTime == null ? 0 : o2.clickTime;

            if (clickTime1 > clickTime2) {
                return 1;
            } else if (clickTime1 < clickTime2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Orders rows by the sn of their goods' main kind, then by goods count, using lookup maps
     * built once from the kind and goods lists; either list may be null.
     */
    public static class GoodsComparator implements Comparator<GoodsInventoryStockItem> {

        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        public GoodsComparator(List<MchKindItem> kindItemList, List<GoodsItem> goodsItems) {
            if (kindItemList != null) {
                for (MchKindItem kindItem : kindItemList) {
                    // A repeated mid overwrites the earlier entry, so the last one wins.
                    kindSnMap.put(kindItem.mid, kindItem.sn);
                }
            }
            if (goodsItems != null) {
                for (GoodsItem goodsItem : goodsItems) {
                    goodsMap.put(goodsItem.mid, goodsItem);
                }
            }
        }

        private GoodsItem getGoodsItem(Integer mid) {
            return goodsMap.get(mid);
        }

        /**
         * A main kind missing from kindSnMap sorts as sn 0.
         */
        private long getSn(GoodsItem goodsItem) {
            Long sn = kindSnMap.get(goodsItem.mainKindMid);
            if (sn == null) {
                return 0;
            }
            return sn;
        }

        @Override
        public int compare(GoodsInventoryStockItem o1, GoodsInventoryStockItem o2) {
            GoodsItem goodsItem1 = getGoodsItem(o1.gid);
            GoodsItem goodsItem2 = getGoodsItem(o2.gid);

            // Rows whose gid has no goods entry go after matched rows, so a matched row compared
            // with an unmatched one returns -1; two unmatched rows compare equal.
            if (goodsItem1 != null || goodsItem2 != null) {
                if (goodsItem1 == null) {
                    return 1;
                }
                if (goodsItem2 == null) {
                    return -1;
                }
                long sn1 = getSn(goodsItem1);
                long sn2 = getSn(goodsItem2);
                if (sn1 > sn2) {
                    return 1;
                } else if (sn1 < sn2) {
                    return -1;
                } else {
                    if (goodsItem1.count > goodsItem2.count) {
                        return 1;
                    } else if (goodsItem1.count < goodsItem2.count) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
            return 0;
        }
    }
}
