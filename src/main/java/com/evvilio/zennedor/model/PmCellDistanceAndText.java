/*
 * Ties a table cell to its horizontal distance, width ratio and text to print. DistanceComparator
 * sorts such entries by ascending distance.
 */
package com.evvilio.zennedor.model;

import java.util.Comparator;

public class PmCellDistanceAndText {
    public PmPage.CellItem cellItem;
    public int distance;
    public int ratio;
    public String text;
    /**
     * The distance comes from the pair's first value and the ratio from its second.
     */
    public PmCellDistanceAndText(PmPage.CellItem cellItem, LocalPair<Integer, Integer> cellDistanceAndRatio, String text) {
        this.cellItem = cellItem;
        this.distance = cellDistanceAndRatio.first;
        this.ratio = cellDistanceAndRatio.second;
        this.text = text;
    }

    /**
     * This form leaves ratio at 0.
     */
    public PmCellDistanceAndText(PmPage.CellItem cellItem, int distance, String text) {
        this.cellItem = cellItem;
        this.distance = distance;
        this.text = text;
    }

    public static class DistanceComparator implements Comparator<PmCellDistanceAndText> {
        @Override
        public int compare(PmCellDistanceAndText d1, PmCellDistanceAndText d2) {
            // Explicit comparisons avoid the int overflow that subtracting distances could cause
            // at extreme values.
            if (d1.distance > d2.distance) {
                return 1;
            } else if (d1.distance < d2.distance) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
