/*
 * Holds client-and-goods pairs that are used as value keys. The outer type adds a numeric quantity
 * that takes part in equality and hashing. The nested type pairs a client name with a goods name
 * and also carries a card level and an initials string computed at construction. Equality of the
 * nested type ignores the card level and the initials, so two entries with the same client and
 * goods collide in hashed collections even when their levels differ. Its comparator orders entries
 * by numeric card level, highest first, then by initials ascending.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import app.util.StringUtils;

import java.util.Comparator;

public class ClientNameNumberGoodsName {
    public String clientName;
    public double number;
    public String goodsName;

    /**
     * This constructor leaves number at 0.0, so the instance equals only instances whose number is
     * also 0.0 and whose names match.
     */
    public ClientNameNumberGoodsName(String clientName, String goodsName) {
        this.clientName = clientName;
        this.goodsName = goodsName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClientNameNumberGoodsName)) return false;

        ClientNameNumberGoodsName that = (ClientNameNumberGoodsName) o;

        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0. That matches
        // the doubleToLongBits bits used in hashCode, so equal objects always hash equally.
        if (Double.compare(that.number, number) != 0) return false;
        if (clientName != null ? !clientName.equals(that.clientName) : that.clientName != null) return false;
        return goodsName != null ? goodsName.equals(that.goodsName) : that.goodsName == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = clientName != null ? clientName.hashCode() : 0;
        temp = Double.doubleToLongBits(number);
        // Folds the 64-bit pattern of number into an int by XOR-ing its high and low halves, then
        // mixes it with the 31 multiplier.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        return result;
    }

    public ClientNameNumberGoodsName(String clientName, double number, String goodsName) {
        this.clientName = clientName;
        this.number = number;
        this.goodsName = goodsName;
    }

    public static class ClientNameGoodsName {
        public String clientName;
        public String cardLevel;
        public String clientNameFL;
        public String goodsName;

        public ClientNameGoodsName(String clientName, String cardLevel, String goodsName) {
            this.clientName = clientName;
            this.cardLevel = cardLevel;
            this.goodsName = goodsName;
            // The initials are computed once, here. Later changes to clientName do not update
            // clientNameFL, and the comparator reads only clientNameFL for its name ordering.
            this.clientNameFL = StringUtils.getInitials(this.clientName);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ClientNameGoodsName)) return false;

            ClientNameGoodsName that = (ClientNameGoodsName) o;

            // Only the two names decide equality, which matches hashCode, which hashes only these
            // two fields.
            if (clientName != null ? !clientName.equals(that.clientName) : that.clientName != null)
                return false;
            return goodsName != null ? goodsName.equals(that.goodsName) : that.goodsName == null;
        }

        @Override
        public int hashCode() {
            int result = clientName != null ? clientName.hashCode() : 0;
            result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
            return result;
        }

        public static class CardLevelComparator implements Comparator<ClientNameGoodsName> {
            /**
             * Null, empty and non-integer text all map to level 0, so "abc", "" and "0" rank the
             * same.
             */
            int getCardLevel(String cardLevelString) {
                if (TextUtils.isEmpty(cardLevelString)) {
                    return 0;
                }
                try {
                    return Integer.parseInt(cardLevelString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            public int compare(ClientNameGoodsName o1, ClientNameGoodsName o2) {
                int cardLevel1 = getCardLevel(o1.cardLevel);
                int cardLevel2 = getCardLevel(o2.cardLevel);
                // Returning -1 when o1 has the higher level puts higher levels first. For example,
                // levels "3" and "1" give -1, so the level-3 entry sorts ahead of the level-1 one.
                final int result_large = -1;
                final int result_small = 1;
                if (cardLevel1 > cardLevel2) {
                    return result_large;
                } else if (cardLevel1 < cardLevel2) {
                    return result_small;
                }
                // A tie on level falls back to plain String order of the initials, ascending,
                // because a positive i returns 1 and moves o1 later.
                int i = o1.clientNameFL.compareTo(o2.clientNameFL);
                if (i > 0) {
                    return result_small;
                } else if (i < 0) {
                    return result_large;
                }
                return 0;
            }
        }
    }
}
