/*
 * Pairs a client name with a quantity and, optionally, the goods matched for a name. Both classes
 * use value-based equals and hashCode, so instances can be compared or used as hash keys.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.GoodsItem;

public class ClientNameNumberGoods {
    public String clientName;
    public double number;
    public GoodsNameMatched goodsNameMatched;

    /**
     * Leaves goodsNameMatched null, which equals then treats as equal only to another null.
     */
    public ClientNameNumberGoods(String clientName, double number) {
        super();
        this.clientName = clientName;
        this.number = number;
    }


    public ClientNameNumberGoods(String clientName, double number, GoodsNameMatched goodsNameMatched) {
        this.clientName = clientName;
        this.number = number;
        this.goodsNameMatched = goodsNameMatched;
    }

    /**
     * A goods name together with the GoodsItem found for it, or null when none was found.
     */
    public static class GoodsNameMatched {
        public String name;
        public GoodsItem goodsItem;

        public GoodsNameMatched(String name, GoodsItem goodsItem) {
            this.name = name;
            this.goodsItem = goodsItem;
        }

        /**
         * Matched exactly when goodsItem is non-null; the name alone does not count.
         */
        public boolean isMatched() {
            if (goodsItem != null) {
                return true;
            }
            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;


            GoodsNameMatched GoodsNameMatched = (GoodsNameMatched) o;


            // Null-safe comparison of both fields; goodsItem equality depends on GoodsItem.equals.
            if (name != null ? !name.equals(GoodsNameMatched.name) : GoodsNameMatched.name != null) return false;
            return goodsItem != null ? goodsItem.equals(GoodsNameMatched.goodsItem) : GoodsNameMatched.goodsItem == null;

        }

        @Override
        public int hashCode() {
            // Combines the fields with the 31 multiplier and uses 0 for null fields, consistent
            // with equals.
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (goodsItem != null ? goodsItem.hashCode() : 0);
            return result;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClientNameNumberGoods that = (ClientNameNumberGoods) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(that.number, number) != 0) return false;
        if (clientName != null ? !clientName.equals(that.clientName) : that.clientName != null) return false;
        return goodsNameMatched != null ? goodsNameMatched.equals(that.goodsNameMatched) : that.goodsNameMatched == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = clientName != null ? clientName.hashCode() : 0;
        // XOR of the high and low 32 bits folds the double into an int the same way
        // Double.hashCode does, so values equal under Double.compare hash alike.
        temp = Double.doubleToLongBits(number);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (goodsNameMatched != null ? goodsNameMatched.hashCode() : 0);
        return result;
    }
}
