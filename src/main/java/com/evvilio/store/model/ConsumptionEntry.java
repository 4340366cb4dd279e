/*
 * Holds one consumption record as public mutable fields and supplies four comparators for sorting
 * lists of these entries. The two amount comparators put larger amounts first and break ties with
 * ConsumptionDetail.compareByMchSn on the merchant stock number. The first of them also breaks
 * remaining ties by timestamp, earliest first. The two time comparators order by timestamp alone,
 * one ascending and one descending. Sorting by amount can change entries, because getAmountNonNull
 * writes 0 into a null amount.
 */
package com.evvilio.store.model;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.Comparator;
import java.util.List;

/**
 * 消费条目
 */
public class ConsumptionEntry {

    public String code;
    public String name;
    public String desc;
    public String category;
    public Long amount;
    public String note;
    public long timestamp;
    public String mchSnBackup; // merchant stock number
    public String mchSn; // merchant stock number
    public String ref; // reference stock number
    public String remark;
    /**
     * Selection state for the entry, read and written only through isSelected and setSelected
     * here.
     */
    public boolean selected;
    public List<String> tags;
    public OrderRecord orderRecord;

    public String getMchSn() {
        return mchSn;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getNote() {
        return note;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public Long getAmount() {
        return amount;
    }

    /**
     * Returns amount after replacing a null with 0L in the field itself. After the first call,
     * getAmount also returns 0 instead of null for this entry, and the comparators can unbox it
     * without a NullPointerException.
     */
    public Long getAmountNonNull() {
        if (amount == null) {
            amount = 0L;
        }
        return amount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Orders by amount descending, then merchant stock number, then timestamp ascending. For
     * example, amounts 500 and 300 give -1, so 500 sorts first; equal amounts and stock numbers
     * with timestamps 10 and 20 give -1, so the earlier entry sorts first.
     */
    public static class ConsumptionAmountComparator implements Comparator<ConsumptionEntry> {

        @Override
        public int compare(ConsumptionEntry t1, ConsumptionEntry t2) {
            long amount1 = t1.getAmountNonNull();
            long amount2 = t2.getAmountNonNull();
            if (amount1 > amount2) {
                return -1;
            } else if (amount1 < amount2) {
                return 1;
            } else {
                // A null mchSn is passed as an empty string, so compareByMchSn never receives null
                // from here.
                int mchSN = ConsumptionDetail.compareByMchSn(t1.getMchSn() != null ? t1.getMchSn() : "", t2.getMchSn() != null ? t2.getMchSn() : "");
                if (mchSN == 0) {
                    long time1 = t1.timestamp;
                    long time2 = t2.timestamp;

                    // Uses < and > rather than subtracting the two longs, so timestamps far apart
                    // cannot overflow the int result; all three keys equal returns 0.
                    if (time1 > time2) {
                        return 1;
                    } else if (time1 < time2) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    return mchSN;
                }
            }
        }
    }

    /**
     * Same amount-descending order as above but stops at the merchant stock number. Entries equal
     * on both compare as 0, and a stable sort such as List.sort keeps their input order.
     */
    public static class ConsumptionAmountMchSnComparator implements Comparator<ConsumptionEntry> {

        @Override
        public int compare(ConsumptionEntry t1, ConsumptionEntry t2) {
            long amount1 = t1.getAmountNonNull();
            long amount2 = t2.getAmountNonNull();
            if (amount1 > amount2) {
                return -1;
            } else if (amount1 < amount2) {
                return 1;
            } else {
                int mchSN = ConsumptionDetail.compareByMchSn(t1.getMchSn() != null ? t1.getMchSn() : "", t2.getMchSn() != null ? t2.getMchSn() : "");
                return mchSN;
            }
        }
    }

    /**
     * Earliest timestamp first, for example 10 before 20, with equal timestamps comparing as 0.
     */
    public static class TimeAscComparator implements Comparator<ConsumptionEntry> {

        @Override
        public int compare(ConsumptionEntry t1, ConsumptionEntry t2) {
            long time1 = t1.timestamp;
            long time2 = t2.timestamp;

            if (time1 > time2) {
                return 1;
            } else if (time1 < time2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Latest timestamp first, the reverse of TimeAscComparator; equal timestamps compare as 0.
     */
    public static class TimeDescComparator implements Comparator<ConsumptionEntry> {

        @Override
        public int compare(ConsumptionEntry t1, ConsumptionEntry t2) {
            long time1 = t1.timestamp;
            long time2 = t2.timestamp;

            if (time1 > time2) {
                return -1;
            } else if (time1 < time2) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
