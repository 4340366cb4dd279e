/*
 * Defines sort-order options as bit flags, with label enums for ordered goods and quoted goods,
 * plus an Rx helper that reorders GoodsSort lists. sortedList picks a branch by matching the
 * sort-type label against the OrderGoods descriptions. The kind branch loads kind items and goods
 * items through DaoHelper and sorts a copy of the list. The order branch sorts the given list in
 * place.
 */
package com.evvilio.zennedor.model;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortType {

    /**
     * 0x01 | 0x02 gives 0x03, so both isKind and isOrder return true for EITHER.
     */
    public static final int EITHER = OrderGoods.Kind.getValue() | OrderGoods.Order.getValue();

    /**
     * Tests a single bit: isKind(3) and isKind(1) are true, isKind(2) is false.
     */
    public static boolean isKind(int sortType) {
        return (sortType & OrderGoods.Kind.getValue()) != 0;
    }

    public static boolean isOrder(int sortType) {
        return (sortType & OrderGoods.Order.getValue()) != 0;
    }

    public enum OrderGoods {

        Kind(0x01, "按商品分类排序"),
        Order(0x02, "按商品下单顺序排序");

        private int value;
        private String describe;

        OrderGoods(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Labels follow declaration order, so index 0 is Kind and index 1 is Order.
         */
        public static String[] getDescribeArray() {
            SortType.OrderGoods[] orderTypes = SortType.OrderGoods.values();
            String[] orderTypeName = new String[orderTypes.length];
            for (int i = 0; i < orderTypes.length; i++) {
                orderTypeName[i] = orderTypes[i].getDescribe();
            }
            return orderTypeName;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        public static String getDescribe(int value) {
            if (Kind.value == value) {
                return Kind.describe;
            }

            if (Order.value == value) {
                return Order.describe;
            }
            return null;
        }

        /**
         * An unmatched or null label falls back to Kind's value 1.
         */
        public static Integer getValue(String describe) {

            if (Kind.describe.equals(describe)) {
                return Kind.value;
            }

            if (Order.describe.equals(describe)) {
                return Order.value;
            }

            return Kind.value;
        }
    }

    /**
     * Uses the same codes 0x01 and 0x02 as OrderGoods, and its Kind label has the same text as
     * OrderGoods.Kind. Only the Order label differs.
     */
    public enum QuotationGoods {

        Kind(0x01, "按商品分类排序"),
        Order(0x02, "按商品报价顺序排序");

        private int value;
        private String describe;

        QuotationGoods(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public static String[] getDescribeArray() {
            QuotationGoods[] orderTypes = QuotationGoods.values();
            String[] orderTypeName = new String[orderTypes.length];
            for (int i = 0; i < orderTypes.length; i++) {
                orderTypeName[i] = orderTypes[i].getDescribe();
            }
            return orderTypeName;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        public static String getDescribe(int value) {
            if (Kind.value == value) {
                return Kind.describe;
            }

            if (Order.value == value) {
                return Order.describe;
            }
            return null;
        }

        public static Integer getValue(String describe) {

            if (Kind.describe.equals(describe)) {
                return Kind.value;
            }

            if (Order.describe.equals(describe)) {
                return Order.value;
            }

            return Kind.value;
        }
    }

    /**
     * A null list yields a Flowable of an empty list without touching the database. Otherwise
     * sortType must be non-null, because equals is called on it inside the lambda.
     */
    public static Flowable< List< GoodsSort > > sortedList(Long currMid, String sortType, List< GoodsSort > goodsSorts) {
        return goodsSorts == null
                ? Flowable.just(new ArrayList<>())
                : ApiCompose.create(() -> {
            if (sortType.equals(OrderGoods.Kind.getDescribe())) {
                // Collects each distinct non-null gid so that goods items are fetched once per
                // gid.
                List< Integer > gidList = new ArrayList<>();
                if (goodsSorts != null) {
                    for (GoodsSort goodsSort : goodsSorts) {
                        if (goodsSort.getGid() != null && !gidList.contains(goodsSort.getGid())) {
                            gidList.add(goodsSort.getGid());
                        }
                    }
                }
                List< MchKindItem > kindItemList = DaoHelper.getInstance().findKindItems(currMid);
                List< GoodsItem > goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
                // Sorts a copy, so in this branch the caller's list keeps its order.
                List< GoodsSort > goodsSortList = new ArrayList<>(goodsSorts);
                Collections.sort(goodsSortList, new GoodsSort.GoodsComparator(kindItemList, goodsItemList));
                return goodsSortList;
            } else {
                // Only OrderGoods labels are matched. Any other label, including
                // QuotationGoods.Order's text, returns the list unchanged.
                if (sortType.equals(OrderGoods.Order.getDescribe())) {
                    // Unlike the kind branch, this sorts the caller's list in place and returns
                    // that same list.
                    Collections.sort(goodsSorts, GoodsSort.getOrderComparator(goodsSorts));
                }
            }

            return goodsSorts;
        });
    }
}
