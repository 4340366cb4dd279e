/*
 * Configures corrections for header items that are missing because two titles share one cell or
 * sit apart. Each constant keys a GridItemType to one or more LackPatterns, and each LackPattern
 * pairs header regexes with a primary and a secondary type. The static getPairList finds the
 * patterns for a key type.
 */
package com.evvilio.zennedor.common.file;

import java.util.Arrays;
import java.util.List;

/**
 * des:　表头项缺失的纠错替换配置
 */

public enum TitleLackType {

    No(GridItemType.No, new ShortLackPattern ("(?i)^\\s*((?:序))\\s*$","(?i)^\\s*((?:号\\.*))\\s*$",GridItemType.No,GridItemType.No)),
    /**
     * A merged title "单价/税率" matches titlePattern. secondPattern captures 单价 at the start with
     * anything after it, and thirdPattern captures 税率 at the end, giving UnitPrice and TaxRate.
     * The short form matches separate English titles such as "Unit Cost" and "Tax Rate".
     */
    UnitPrice(GridItemType.UnitPrice, new LackPattern("(?i)^\\s*((?:单价/税率))\\s*$","(?i)^\\s*((?:单价))[\\s\\S]*$","(?i)^[\\s\\S]*((?:税率))\\s*$",GridItemType.UnitPrice,GridItemType.TaxRate),
            new ShortLackPattern ("(?i)^\\s*((?:unit\\s*cost))\\s*$","(?i)^\\s*((?:tax\\s*rate))\\s*$",GridItemType.UnitPrice,GridItemType.TaxRate)),
    TotalAmount(GridItemType.TotalAmount, new ShortLackPattern("(?i)^\\s*((?:小计金额))\\s*$", "(?i)^\\s*((?:税额))\\s*$", GridItemType.TotalAmount, GridItemType.TaxAmount)),
    Amount(GridItemType.Amount, new LackPattern ("(?i)^\\s*((?:Amount/Tax))\\s*$","(?i)^\\s*((?:Amount))[\\s\\S]*$","(?i)^[\\s\\S]*((?:Tax))\\s*$",GridItemType.Amount,GridItemType.TaxAmount));


    public static class LackPattern {
        public String titlePattern; //合并表头匹配的正则表达式
        public String secondPattern; //第二个表头匹配的正则表达式，第1捕获元素为表头key值
        public String thirdPattern; //第三个表头匹配的正则表达式，第1捕获元素为表头key值
        public GridItemType primaryType;
        public GridItemType secondaryType;

        public LackPattern(String titlePattern, String secondPattern, String thirdPattern, GridItemType primaryType, GridItemType secondaryType) {
            this.titlePattern = titlePattern;
            this.secondPattern = secondPattern;
            this.thirdPattern = thirdPattern;
            this.primaryType = primaryType;
            this.secondaryType = secondaryType;
        }

        public LackPattern() {

        }
    }

    /**
     * Uses the no-argument parent constructor, so titlePattern stays null and only the second and
     * third patterns are set.
     */
    public static class ShortLackPattern extends LackPattern {

        public ShortLackPattern(String secondPattern, String thirdPattern, GridItemType primaryType, GridItemType secondaryType) {
            this.secondPattern = secondPattern;
            this.thirdPattern = thirdPattern;
            this.primaryType = primaryType;
            this.secondaryType = secondaryType;

        }

    }

    private TitleLackType(GridItemType key, LackPattern... args) {
        this.itemType = key;
        pairList= Arrays.asList(args);
    }

    private GridItemType itemType;
    private List<LackPattern> pairList;

    public GridItemType getItemType() {
        return itemType;
    }

    public List<LackPattern> getPairList() {
        return pairList;
    }
    /**
     * Returns the pattern list for the first matching key, or null for a type with no constant,
     * such as TaxRate.
     */
    public static List<LackPattern> getPairList(GridItemType itemType){

        for (TitleLackType item : TitleLackType.values()) {
            if (item.itemType == itemType) {
                return item.pairList;
            }
        }
        return null;
    }

}
