/*
 * Groups one client's card info with its goods sorts, goods ids, quotation goods type and a
 * checked flag. PrizeIdAscendingComparator orders these items by the card's prize id, read as a
 * number.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.Comparator;
import java.util.List;

public class QuotationClientStaItem {

    public ConsumptionDetail cardInfo;

    public List<GoodsSort> sortList;

    public boolean isChecked;

    public List<Integer> gidList;

    public String quotationGoodsType;


    public List<GoodsSort> getSortList() {
        return sortList;
    }

    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    public List<Integer> getGidList() {
        return gidList;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getQuotationGoodsType() {
        return quotationGoodsType;
    }

    public static class PrizeIdAscendingComparator implements Comparator<QuotationClientStaItem> {

        @Override
        public int compare(QuotationClientStaItem o1, QuotationClientStaItem o2) {
            // Both items must have a non-null cardInfo.
            long id1 = getValue(o1.cardInfo.getPrizeId());
            long id2 = getValue(o2.cardInfo.getPrizeId());
            if (id1 > id2) {
                return 1;
            } else if (id1 < id2) {
                return -1;
            }
            return 0;
        }

        /**
         * A non-numeric or null id parses as 0 after the stack trace is printed. So "12" against
         * "abc" compares 12 with 0 and returns 1, which places the unparseable item first.
         */
        long getValue(String v) {
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
}
