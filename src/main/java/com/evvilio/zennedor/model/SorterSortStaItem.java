package com.evvilio.zennedor.model;

import java.util.Comparator;

/**
 * Sorting totals of one sorter (operator): order and sorted weights (grams), sort count, last
 * finish time (seconds) and their display texts.
 */
public class SorterSortStaItem {
    public String opId;
    public String opName;
    public long orderWeight;
    public long sortWeight;
    public int sortNumber;
    public long lastFinishTime;
    public String formatOrderWeight;
    public String formatSortWeight;
    public String formatSortNumber;
    public CharSequence formatSortAccuracy;
    public CharSequence formatLastSortCompletionTime;

    public long getOrderWeight() {
        return orderWeight;
    }

    public long getSortWeight() {
        return sortWeight;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    /** Largest sorted weight first. */
    public static class SortWeightComparator implements Comparator<SorterSortStaItem> {
        @Override
        public int compare(SorterSortStaItem o1, SorterSortStaItem o2) {
            return Long.compare(o2.sortWeight, o1.sortWeight);
        }
    }
}
