/*
 * Configures how to tell apart conflicting column headers. Each constant keys a GridItemType to
 * two ConflictPairs, and each pair joins a header regex with the GridItemType that a matching
 * header should take. getPairList looks the pairs up by key type.
 */
package com.evvilio.zennedor.common.file;

import java.util.Arrays;
import java.util.List;

/**
 * des: 表头列重复冲突的纠错替换配置
 */

public enum TitleConflictType {

    /**
     * Both patterns are case-insensitive and anchored with optional surrounding whitespace, so
     * "Item Code" maps to HsCode while a bare "Item" maps to GoodsName.
     */
    HsCode(GridItemType.HsCode,"(?i)^\\s*((?:Item\\s*Code))\\s*$",
            GridItemType.HsCode,"(?i)^\\s*((?:Item))\\s*$",
            GridItemType.GoodsName),
    Amount(GridItemType.Amount,"(?i)^\\s*((?:Amount))\\s*$",
            GridItemType.Amount,"(?i)^\\s*((?:Amount))\\s*$",
            GridItemType.TotalAmount),
    /**
     * Anchoring keeps "税" from matching "税额", so a header "税" becomes TaxRate and "税额" becomes
     * TaxAmount.
     */
    TaxAmount(GridItemType.TaxAmount,"(?i)^\\s*((?:税))\\s*$",
            GridItemType.TaxRate,"(?i)^\\s*((?:税额))\\s*$",
            GridItemType.TaxAmount);


    /**
     * Equality and hash use both pattern and type, so Amount's two pairs, which share one regex,
     * stay distinct.
     */
    public static class ConflictPair {
        public ConflictPair(String pattern, GridItemType type) {
            this.pattern = pattern;
            this.type = type;
        }

        public String pattern; //表头匹配的正则表达式，第1捕获元素为表头key值
        public GridItemType type;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ConflictPair)) return false;

            ConflictPair that = (ConflictPair) o;

            if (pattern != null ? !pattern.equals(that.pattern) : that.pattern != null) return false;
            return type == that.type;
        }

        @Override
        public int hashCode() {
            int result = (pattern != null ? pattern.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            return result;
        }
    }

    private TitleConflictType(GridItemType key,String pattern1, GridItemType type1, String pattern2, GridItemType type2) {
        this.itemType = key;
        pairList = Arrays.asList(new ConflictPair(pattern1,type1),new ConflictPair(pattern2,type2));
    }

    private GridItemType itemType; //该配置对应的表头类型
    private List<ConflictPair> pairList;

    /**
     * Returns the fixed-size list held by the first constant whose key matches, or null when none
     * does.
     */
    public static List<ConflictPair>  getPairList(GridItemType itemType){

        for (TitleConflictType item : TitleConflictType.values()) {
            if (item.itemType == itemType) {
                return item.pairList;
            }
        }
        return null;
    }
}
