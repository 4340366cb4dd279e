/*
 * Holds one goods kind's stock totals and goods list during a stock count, and spreads the kind's
 * counted piece total over its goods. getMappedGoodsInventoryList reads inventoryPieceNumber, each
 * goods item's system piece count, name and agentNoIndex, and returns cloned goods items with
 * their own counted pieces filled in. The nested comparators order kinds by click time or by main
 * and sub kind serials, with a missing value read as zero. KindStaItem pairs a main kind with an
 * optional sub kind, carries stock totals for that pair and has its own comparators.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import app.util.MathUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 某个种类的商品存货列表
 */
public class KindInventoryStockItem {
    //种类名
    public String name;
    //总支数
    public int zhiNumber;
    // 总重量
    public int actualNet;
    //总件数
    public int pieceNumber;
    //总实数
    public Integer inventoryPieceNumber;
    //总金额
    public int rmbAmount;
    //单位
    public String unit;
    //仓库名
    public String warehouse;
    //分类
    public List<GoodsSort> sortList;
    //盘点类型
    public Integer inventoryType;
    //存货商品数据
    public List<GoodsInventoryStockItem> goodsInventoryList;

    // 种类名的首字母
    public String nameFirstLetter;

    // 主种类sn
    public Long mainKindSn;
    // 子种类sn
    public Long subKindSn;

    //点击时间
    public Long clickTime;

    // 种类本地id
    public Long mid;

    // 盘存单号本地id
    public Long agentNoIndex;

    public KindInventoryStockItem() {
    }

    /**
     * Builds the per-goods list from the kind's counted total in one of three ways. A total of
     * zero gives every goods item zero. If some item has system pieces, the total is shared in
     * proportion to system pieces. Otherwise the first item takes it all. A null
     * goodsInventoryList gives an empty list.
     */
    public List<GoodsInventoryStockItem> getMappedGoodsInventoryList() {
        List<GoodsInventoryStockItem> returnList = new ArrayList<>();
        if(goodsInventoryList != null) {
            // A null inventoryPieceNumber reads as 0 through getInventoryPieceNumberX, so an unset
            // count also lands here.
            if(this.getInventoryPieceNumberX() == 0) {
                for (GoodsInventoryStockItem item : this.goodsInventoryList) {
                    GoodsInventoryStockItem clone = item.clone();
                    clone.setInventoryPieceNumber(0);
                    returnList.add(clone);
                }
            } else {
                // Proportional sharing needs a positive sum of system pieces, so this check picks
                // between sharing and giving the whole count to one item.
                boolean hasPieceNumber = goodsInventoryList.stream().anyMatch(item -> item.getPieceNumber() > 0);
                if(hasPieceNumber){
                    // 存在系统库存件数的商品列表
                    List<GoodsInventoryStockItem> normalList = new ArrayList<>();
                    // 存在系统库存件数为0的商品列表
                    List<GoodsInventoryStockItem> noPieceNumberList = new ArrayList<>();
                    // 分摊盘点实数后的列表
                    List<GoodsInventoryStockItem> averageInventoryPieceNumberList = new ArrayList<>();
                    for (GoodsInventoryStockItem item : this.goodsInventoryList) {
                        // Items with zero or negative system pieces take no share; otherwise their
                        // negative counts would lower the sum used for the ratio.
                        if(item.getPieceNumber() <= 0 ) {
                            noPieceNumberList.add(item);
                        } else {
                            normalList.add(item);
                        }
                    }
                    // These zero-count clones are added before the shared items, so the returned
                    // order is not the source order.
                    for (GoodsInventoryStockItem item : noPieceNumberList) {
                        GoodsInventoryStockItem clone = item.clone();
                        clone.setInventoryPieceNumber(0);
                        returnList.add(clone);
                    }
                    if(!normalList.isEmpty()) {
                        //先进行库存合计
                        int pieceNumberSum = normalList.stream().mapToInt(GoodsInventoryStockItem::getPieceNumber).sum();
                        // Only the counted total is shared here, because the zero-stock items
                        // already hold zero.
                        int inventoryPieceNumberLeft = this.getInventoryPieceNumberX();
                        for (int i = 0; i < normalList.size(); i++) {
                            GoodsInventoryStockItem item = normalList.get(i);
                            GoodsInventoryStockItem clone = item.clone();
                            // The ratio comes from MathUtils.divide2 and scales every item the
                            // same way; the sum is positive here because normalList is not empty.
                            double v = MathUtils.divide2((double) inventoryPieceNumberLeft, (double) pieceNumberSum);
                            // Rounding up means the shares usually add up to more than the total.
                            // With a ratio near 10/7 and system pieces 3 and 4, the shares come to
                            // 5 and 6, which is 11.
                            clone.inventoryPieceNumberC = (int)Math.ceil(MathUtils.multiply2(item.getPieceNumber() , v));
                            averageInventoryPieceNumberList.add(clone);
                        }
                        int cInventoryPieceNumber = averageInventoryPieceNumberList.stream().mapToInt(GoodsInventoryStockItem::getInventoryPieceNumberC).sum();
                        // A positive diff means rounding up gave too many pieces; a negative one
                        // means too few.
                        int diff = cInventoryPieceNumber - inventoryPieceNumberLeft;
                        if (diff == 0) {
                            for (GoodsInventoryStockItem item : averageInventoryPieceNumberList) {
                                item.setInventoryPieceNumber(item.getInventoryPieceNumberC());
                                returnList.add(item);
                            }
                        } else if (diff > 0) {
                            for (int i = 0; i < averageInventoryPieceNumberList.size(); i++) {
                                GoodsInventoryStockItem item = averageInventoryPieceNumberList.get(i);
                                // The first diff items each give back one piece. In the 5 and 6
                                // example, diff is 1, so the first item drops to 4 and the result
                                // adds up to 10.
                                if(i < diff) {
                                    item.setInventoryPieceNumber(item.getInventoryPieceNumberC() - 1);
                                    returnList.add(item);
                                } else {
                                    item.setInventoryPieceNumber(item.getInventoryPieceNumberC());
                                    returnList.add(item);
                                }
                            }
                        } else {
                            // The shares fall short of the real count, so the first item takes the rest.
                            for (int i = 0; i < averageInventoryPieceNumberList.size(); i++) {
                                GoodsInventoryStockItem item = averageInventoryPieceNumberList.get(i);
                                if (i == 0) {
                                    // Subtracting a negative diff adds the shortfall. For a diff
                                    // of -2, the first item gets its share plus 2.
                                    item.setInventoryPieceNumber(item.getInventoryPieceNumberC() - diff);
                                } else {
                                    item.setInventoryPieceNumber(item.getInventoryPieceNumberC());
                                }
                                returnList.add(item);
                            }
                        }
                    }
                }else{
                    // No item has system pieces to weight by, so the first goods item takes the
                    // whole count and the rest get zero. An empty list adds nothing.
                    for (int i = 0; i < this.goodsInventoryList.size(); i++) {
                        GoodsInventoryStockItem clone = this.goodsInventoryList.get(i).clone();

                        if(i == 0) {
                            clone.setInventoryPieceNumber(this.getInventoryPieceNumberX());
                        } else {
                            clone.setInventoryPieceNumber(0);
                        }
                        returnList.add(clone);
                    }
                }
            }
        }
        // These steps run on every returned item after its counted pieces are final, so
        // calculateInventoryZhiNumberByPieceNumber works from the value set above.
        for (GoodsInventoryStockItem item : returnList) {
            item.setKindInventoryName(this.getName());
            item.setAgentNoIndex(this.getAgentNoIndex());
            item.calculateInventoryZhiNumberByPieceNumber();
        }
        return returnList;
    }

    public static class TimeComparator implements Comparator<KindInventoryStockItem> {

        @Override
        public int compare(KindInventoryStockItem o1, KindInventoryStockItem o2) {
            // A null clickTime counts as 0, so kinds that were never clicked sort first in this
            // ascending order.
            long v1 = o1.clickTime == null ? 0L : o1.clickTime;
            long v2 = o2.clickTime == null ? 0L : o2.clickTime;
            if (v1 > v2) {
                return 1;
            } else if (v1 < v2) {
                return -1;
            }
            return 0;
        }
    }

    //种类主键 asc 升序
    public static class MainKindSnAscComparator implements Comparator<KindInventoryStockItem> {
        @Override
        public int compare(KindInventoryStockItem o1, KindInventoryStockItem o2) {
            // A null main kind serial counts as 0 and sorts with any serial that really is 0.
            long v1 = o1.mainKindSn != null ? o1.mainKindSn : 0;
            long v2 = o2.mainKindSn != null ? o2.mainKindSn : 0;
            if (v1 > v2) {
                return 1;
            } else if (v1 < v2) {
                return -1;
            }
            return 0;
        }
    }

    //种类主键 asc 升序 与 子种类主键 asc 升序
    public static class MainKindSnSubKindSnAscComparator implements Comparator<KindInventoryStockItem> {
        @Override
        public int compare(KindInventoryStockItem o1, KindInventoryStockItem o2) {
            long v1 = o1.mainKindSn != null ? o1.mainKindSn : 0;
            long v2 = o2.mainKindSn != null ? o2.mainKindSn : 0;
            if (v1 > v2) {
                return 1;
            } else if (v1 < v2) {
                return -1;
            }
            // The sub kind serial only breaks ties between equal main kind serials; a null one
            // counts as 0.
            long sv1 = o1.subKindSn != null ? o1.subKindSn : 0;
            long sv2 = o2.subKindSn != null ? o2.subKindSn : 0;
            if (sv1 > sv2) {
                return 1;
            } else if (sv1 < sv2) {
                return -1;
            }
            return 0;
        }
    }

    public static class KindStaItem {

        public MchKindItem mchKindItem;

        public MchKindItem.MchSubKindItem mchSubKindItem;

        public String name;

        public int stockZhiNumber;

        public int stockActualNet;

        public int stockPieceNumber;

        /**
         * mchKindItem must be non-null, because its name is read in both branches; mchSubKindItem
         * may be null.
         */
        public KindStaItem(MchKindItem mchKindItem, MchKindItem.MchSubKindItem mchSubKindItem) {
            this.mchKindItem = mchKindItem;
            this.mchSubKindItem = mchSubKindItem;
            if (this.mchSubKindItem != null) {
                // The label joins main and sub kind names with a slash, so main "Ring" and sub
                // "Gold" give "Ring/Gold".
                this.name = mchKindItem.getName() + "/" + this.mchSubKindItem.getName();
            } else {
                this.name = mchKindItem.getName();
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || KindStaItem.class != o.getClass()) return false;

            KindStaItem that = (KindStaItem) o;

            // Equality also compares the three stock totals, so two items for the same kind pair
            // with different totals are not equal.
            if (stockActualNet != that.stockActualNet) return false;
            if (stockPieceNumber != that.stockPieceNumber) return false;
            if (stockZhiNumber != that.stockZhiNumber) return false;
            if (mchKindItem != null ? !mchKindItem.equals(that.mchKindItem) : that.mchKindItem != null)
                return false;
            if (mchSubKindItem != null ? !mchSubKindItem.equals(that.mchSubKindItem) : that.mchSubKindItem != null)
                return false;
            return name != null ? name.equals(that.name) : that.name == null;

        }

        @Override
        public int hashCode() {
            // The hash uses the same six fields as equals, the mutable totals among them. Changing
            // a total changes the hash, so an item should not be changed while it sits in a hashed
            // collection.
            int result = mchKindItem != null ? mchKindItem.hashCode() : 0;
            result = 31 * result + (mchSubKindItem != null ? mchSubKindItem.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + stockActualNet;
            result = 31 * result + stockPieceNumber;
            result = 31 * result + stockZhiNumber;
            return result;
        }

        public int getStockZhiNumber() {
            return stockZhiNumber;
        }

        public int getStockActualNet() {
            return stockActualNet;
        }

        public int getStockPieceNumber() {
            return stockPieceNumber;
        }

        public static class MchKindComparator implements Comparator<KindStaItem> {

            @Override
            public int compare(KindStaItem o1, KindStaItem o2) {
                // Both items need a non-null mchKindItem with an sn set, since sn is unboxed to a
                // long here. Sub kinds are not compared, so items under one main kind compare
                // equal.
                long v1 = o1.mchKindItem.sn;
                long v2 = o2.mchKindItem.sn;
                if (v1 > v2) {
                    return 1;
                } else if (v1 < v2) {
                    return -1;
                }
                return 0;
            }
        }

        public static class MainKindSubKindComparator implements Comparator<KindStaItem> {

            private long getMainKindMid(MchKindItem mchKindItem) {
                if (mchKindItem == null) {
                    // A missing kind returns -1, below any serial of 0 or more, so items without a
                    // kind sort first.
                    return -1L;
                }
                // A null serial counts as 0, so it sorts after a missing kind but before any
                // positive serial.
                return mchKindItem.sn != null ? mchKindItem.sn : 0;
            }

            private long getSubKindMid(MchKindItem.MchSubKindItem mchSubKindItem) {
                if (mchSubKindItem == null) {
                    return -1L;
                }
                return mchSubKindItem.sn != null ? mchSubKindItem.sn : 0;
            }

            @Override
            public int compare(KindStaItem o1, KindStaItem o2) {
                long v1 = getMainKindMid(o1.mchKindItem);
                long v2 = getMainKindMid(o2.mchKindItem);
                if (v1 > v2) {
                    return 1;
                } else if (v1 < v2) {
                    return -1;
                }
                // With equal main kinds, an item with no sub kind gets -1 and sorts before that
                // kind's sub kinds.
                v1 = getSubKindMid(o1.mchSubKindItem);
                v2 = getSubKindMid(o2.mchSubKindItem);
                if (v1 > v2) {
                    return 1;
                } else if (v1 < v2) {
                    return -1;
                }
                return 0;
            }
        }
    }

    public String getName() {
        return name;
    }

    public int getZhiNumber() {
        return zhiNumber;
    }

    public int getActualNet() {
        return actualNet;
    }

    public int getPieceNumber() {
        return pieceNumber;
    }

    public int getRmbAmount() {
        return rmbAmount;
    }

    public String getUnit() {
        return unit;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public Long getClickTime() {
        return clickTime;
    }

    public void setClickTime(Long clickTime) {
        this.clickTime = clickTime;
    }

    public Long getAgentNoIndex() {
        return agentNoIndex;
    }

    public String getInventoryNumber() {
        // The counted piece total, with a null count read as 0, is followed by the JIAN unit text.
        // Joining a one-element list with "/" returns that string unchanged.
        String fs1 = this.getInventoryPieceNumberX() + GoodsItem.WeightUnit.JIAN.getValue();
        List<String> numberList = new ArrayList<>();
        numberList.add(fs1);
        return TextUtils.join("/", numberList);
    }

    public Integer getInventoryPieceNumber() {
        return inventoryPieceNumber;
    }

    public Integer getInventoryPieceNumberX() {
        // Callers that do arithmetic use this form, so an unset count acts as zero rather than
        // failing on unboxing.
        return inventoryPieceNumber == null ? 0 : inventoryPieceNumber;
    }

    public boolean isValid() {
        // goodsInventoryList must be set before calling, because a null list is not checked here;
        // the kind is valid only if it holds at least one goods item.
        return !(this.goodsInventoryList.isEmpty());
    }
}
