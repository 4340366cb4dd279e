/*
 * Pairs an order record with one consumption detail so that lists of them can be sorted and
 * grouped. MchAuthComparator ranks pairs by the detail's mch_auth, using counts from a supplied
 * list, and falls back to ConsumptionDetail.compare. ConsumptionDetailComparator uses that
 * fallback alone. PairGroup bundles pairs under a key.
 */
package com.evvilio.poultry.model;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.Comparator;
import java.util.List;

public class OrderDetailPair {
    public OrderRecord order;
    public ConsumptionDetail detail;

    public OrderDetailPair(OrderRecord order, ConsumptionDetail detail) {
        this.order = order;
        this.detail = detail;
    }

    public static class MchAuthComparator implements Comparator<OrderDetailPair> {

        /**
         * Maps an auth name to its rank, which is the item's count. For a repeated name, the later
         * item's count wins. A null list leaves the map empty, so every pair falls through to the
         * detail comparison.
         */
        androidx.collection.ArrayMap<String, Integer> authOrder = new androidx.collection.ArrayMap<>();

        public MchAuthComparator(List<ItemInfo> authList) {
            if (authList == null) {
                return;
            }
            for (ItemInfo auth : authList) {
                authOrder.put(auth.getName(), auth.count);
            }
        }

        private int authRankOf(String auth) {
            Integer rank = authOrder.get(auth);
            if (rank == null) {
                // Auths missing from the list rank after every listed one.
                return Integer.MAX_VALUE;
            }
            return rank;
        }

        @Override
        public int compare(OrderDetailPair g1, OrderDetailPair g2) {
            int rk1 = authRankOf(g1.detail.getMch_auth());
            int rk2 = authRankOf(g2.detail.getMch_auth());
            if (rk1 > rk2) {
                return 1;
            }
            if (rk1 < rk2) {
                return -1;
            }
            return ConsumptionDetail.compare(g1.detail, g2.detail);
        }
    }

    public static class ConsumptionDetailComparator implements Comparator<OrderDetailPair> {

        @Override
        public int compare(OrderDetailPair g1, OrderDetailPair g2) {
            return ConsumptionDetail.compare(g1.detail, g2.detail);
        }
    }

    public static class PairGroup {
        public String key;
        public List<OrderDetailPair> items;
    }
}
