/*
 * Plain holder for one goods row: counts, weights and times in three numbered groups, with
 * preformatted strings beside them. Groups 2 and 3 also carry nullable Long deltas. No method
 * computes or links these fields, so callers fill every one.
 */
package com.evvilio.zennedor.model;

/**
 * 商品分拣效率统计项
 */
public class GoodsSortEfficiencyStaItem {
    public String goodsName;

    public int number;
    public int sortWeight;
    public String formatNumber;
    public String formatSortWeight;
    public String formatSortedTimePerJin1;
    public String formatSortedTimePerNumber1;

    public int number1;
    public int sortWeight1;
    public long sortedTime1;

    public int number2;
    public int sortWeight2;
    public long sortedTime2;
    public Long deltaSortedTimePerJin2;
    public String formatDeltaSortedTimePerJin2;
    public Long deltaSortedTimePerNumber2;
    public String formatDeltaSortedTimePerNumber2;

    public int number3;
    public int sortWeight3;
    public long sortedTime3;
    public Long deltaSortedTimePerJin3;
    public String formatDeltaSortedTimePerJin3;
    public Long deltaSortedTimePerNumber3;
    public String formatDeltaSortedTimePerNumber3;
}
