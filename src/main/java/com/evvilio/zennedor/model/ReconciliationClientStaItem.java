/*
 * Carries one client's reconciliation row: a status code and its text, settlement info, a card and
 * a period. The nested enum maps status codes to Chinese text, and the comparator sorts rows for
 * display.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.param.PeriodTime;

public class ReconciliationClientStaItem {
    public int reconciliationStatus;
    public String reconciliationStatusDescribe;
    public String settlementDateInfo;
    public ConsumptionDetail cardInfo;
    public PeriodTime periodTime;


    public static enum Status {
        NoNeedReconcile(0, "无需对账"),
        Reconciled(1, "已对账"),
        Unreconciled(2, "未对账"),
        ;
        private int value;
        private String describe;

        Status(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for any code other than 0, 1 or 2.
         */
        public static String getDescribe(int status) {
            if (status == Unreconciled.value) return Unreconciled.describe;
            if (status == Reconciled.value) return Reconciled.describe;
            if (status == NoNeedReconcile.value) return NoNeedReconcile.describe;
            return null;
        }
    }

    /**
     * Sorts by status code descending, so 2 (unreconciled) comes before 1 (reconciled) and 0 (no
     * need). Ties are ordered by the card's prize id as a number, ascending. cardInfo must be
     * non-null on both rows.
     */
    public static class Comparator implements java.util.Comparator<ReconciliationClientStaItem> {
        /**
         * A prize id that does not parse as a long, null included, counts as 0 after its stack
         * trace is printed.
         */
        long getValue(String id) {
            try {
                return Long.parseLong(id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int compare(ReconciliationClientStaItem a, ReconciliationClientStaItem b) {
            if (a.reconciliationStatus > b.reconciliationStatus) return -1;
            if (a.reconciliationStatus < b.reconciliationStatus) return 1;
            long x = getValue(a.cardInfo.getPrizeId());
            long y = getValue(b.cardInfo.getPrizeId());
            if (x > y) return 1;
            if (x < y) return -1;
            return 0;
        }
    }
}
