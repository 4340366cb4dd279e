/*
 * Holds one goods catalog: its name, counts, sorts and a list of goods records, plus comparators
 * that order catalogs and records. Catalogs can be ordered by timestamp, or by sortCode with
 * numeric codes first. GoodsRecord carries one goods row's descriptive fields, counts and weight.
 * RecordKindComparator orders records by looking them up in a goods list and a kind list. Both
 * lists are passed in once at construction and read-only afterwards.
 */
package com.evvilio.poultry.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import app.util.ParseUtil;

import java.util.Comparator;
import java.util.List;

public class GoodsCatalog {
    public String catalogName;
    public int itemCount;
    public int totalCount;
    public List<GoodsSort> sorts;
    public List<GoodsRecord> records;
    public String code;
    public String sortCode;
    public int level;

    public int getLevel() {
        return level;
    }

    public long timestamp;

    public String getCatalogName() {
        return catalogName;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Orders catalogs by timestamp, smallest first, so an ascending sort puts the oldest timestamp
     * at the head; equal timestamps compare as 0.
     */
    public static class LongKeyComparator implements Comparator<GoodsCatalog> {
        @Override
        public int compare(GoodsCatalog o1, GoodsCatalog o2) {
            long key1, key2;
            key1 = o1.timestamp;
            key2 = o2.timestamp;
            if (key1 > key2) {
                return 1;
            } else if (key1 < key2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Codes that ParseUtil.parseLongOrNull turns into a number sort first, in numeric order, and
     * the rest follow in String.compareTo order. If "9" and "10" parse but "B" and "A" do not, the
     * result is 9, 10, A, B, whereas plain string order would put "10" before "9".
     */
    public static class NumericCodeComparator implements Comparator<GoodsCatalog> {

        @Override
        public int compare(GoodsCatalog o1, GoodsCatalog o2) {
            // A null sortCode is treated as an empty string, so the parse and the final compareTo
            // never receive null.
            String code1 = o1.sortCode != null ? o1.sortCode : "";
            String code2 = o2.sortCode != null ? o2.sortCode : "";
            Long digit1 = ParseUtil.parseLongOrNull(code1);
            Long digit2 = ParseUtil.parseLongOrNull(code2);
            if (digit1 == null && digit2 != null) {
                return 1;//如果左侧为非纯数字，则放在右侧之后
            } else if (digit1 != null && digit2 == null) {
                return -1;//如果左侧为数字，则放在右侧之前
            } else if (digit1 != null && digit2 != null) {//两侧都是数字，则排出大小
                if (digit1 > digit2) {
                    return 1;
                } else if (digit1 < digit2) {
                    return -1;
                } else {
                    return 0;
                }
            } else {//剩下就是两侧都是非数字，按字母顺序排
                return code1.compareTo(code2);
            }
        }
    }

    public static class GoodsRecord {
        public Integer goodsId;//商品代码
        public String division;//商品门类
        public String category;//商品类别
        public String goodsName;//商品名称
        public String spec;//商品规格
        public String brand;//商品品牌
        public String unit;//计件单位
        public Integer serialNo;//序列号
        public int boxCount;//箱数
        public int quantity;//数量
        public int weight;//重量
        public String productName;//产品名称
        public String breedName;//品名
        public String varietyName;//品种
        public String subCategory;//二级分类
        public Integer grade;//品级
        public int zhiNumber;//只数

        public GoodsItem goodsItem;
        public List<GoodsSort> sorts;

        public String getGoodsName() {
            return goodsName;
        }

        public Integer getGoodsId() {
            return goodsId;
        }

        public String getBrand() {
            return brand;
        }

        public String getCategory() {
            return category;
        }

        public int getBoxCount() {
            return boxCount;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getSpec() {
            return spec;
        }

        public String getUnit() {
            return unit;
        }

        public String getDivision() {
            return division;
        }

        public int getWeight() {
            return weight;
        }

        public String getProductName() {
            return productName;
        }

        public String getBreedName() {
            return breedName;
        }

        public int getZhiNumber() {
            return zhiNumber;
        }


        /**
         * Orders records by the kind serial number of their matching GoodsItem, then by that
         * item's count. Both lookups come from maps built once in the constructor, so later
         * changes to the passed lists are not seen.
         */
        public static class RecordKindComparator implements Comparator<GoodsRecord> {


            ArrayMap<Long, Long> snByMid = new ArrayMap<>();
            ArrayMap<Integer, GoodsItem> goodsByMid = new ArrayMap<>();

            /**
             * Null lists leave the maps empty, which makes every record compare as "not found".
             * When two entries share a mid, the later one in the list replaces the earlier.
             */
            public RecordKindComparator(List<MchKindItem> kinds, List<GoodsItem> goodsItemList) {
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
             * Looks up the goods item's main kind in the kind map. An unknown kind, or a kind
             * whose stored sn is null, yields 0 and so ties with kinds numbered 0.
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
            public int compare(GoodsRecord o1, GoodsRecord o2) {
                // Records whose goodsId has no GoodsItem go after all matched records, and two
                // unmatched records tie.
                GoodsItem goods1 = goodsOf(o1.goodsId);
                GoodsItem goods2 = goodsOf(o2.goodsId);
                if( goods1 ==null && goods2 ==null){
                    return 0;
                }
                if(goods1==null){
                    return 1;
                }
                if(goods2==null){
                    return -1;
                }
                // For example, with kind serials 2 and 1, the record of kind 1 comes first. If the
                // serials are equal, counts 5 and 3 put the count-3 record first.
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
}
