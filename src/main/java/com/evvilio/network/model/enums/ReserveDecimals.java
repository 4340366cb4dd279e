/*
 * Describes how many decimal places to keep. Each constant pairs a pattern string, a label and a
 * count, with Default using -1 and an empty pattern. Lookups convert between label, count and
 * pattern and fall back to TwoWei when nothing matches, so none of them returns null.
 */
package com.evvilio.network.model.enums;

import java.util.Arrays;
import java.util.List;

public enum ReserveDecimals {
    /**
     * Default and ZeroWei share the empty pattern and differ only in value, so only the count
     * tells them apart.
     */
    Default("","默认",-1),
    ZeroWei("","0位", 0),
    OneWei(".#","1位", 1),
    TwoWei(".##","2位", 2),
    ;

    private String pattern;
    private String describe;
    private int value;

    ReserveDecimals(String pattern, String describe, int value) {
        this.pattern = pattern;
        this.describe = describe;
        this.value = value;
    }

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throw UnsupportedOperationException.
     * getNormalDescribeList is the same list without Default.
     */
    public static List<String> getAllDescribeList() {
        return Arrays.asList(Default.getDescribe(), ZeroWei.getDescribe(), OneWei.getDescribe(), TwoWei.getDescribe());
    }

    public static List<String> getNormalDescribeList() {
        return Arrays.asList(ZeroWei.getDescribe(), OneWei.getDescribe(), TwoWei.getDescribe());
    }
    public String getDescribe() {
        return describe;
    }
    public String getPattern() {
        return pattern;
    }
    public int getValue() {
        return value;
    }

    /**
     * An unmatched count, such as 5, returns TwoWei's label rather than null.
     */
    public static String getDescribe(int value){
        if(ReserveDecimals.ZeroWei.value == value){
            return ReserveDecimals.ZeroWei.describe;
        }else if(ReserveDecimals.OneWei.value == value){
            return ReserveDecimals.OneWei.describe;
        }else if(ReserveDecimals.TwoWei.value == value){
            return ReserveDecimals.TwoWei.describe;
        } else if(ReserveDecimals.Default.value == value){
            return ReserveDecimals.Default.describe;
        }
        return ReserveDecimals.TwoWei.describe;
    }

    /**
     * Default's label is not tested, so it falls through to ".##" along with unknown or null text.
     */
    public static String getPattern(String describe){
        if(ReserveDecimals.ZeroWei.describe.equals(describe)){
            return ReserveDecimals.ZeroWei.pattern;
        }else if(ReserveDecimals.OneWei.describe.equals(describe)){
            return ReserveDecimals.OneWei.pattern;
        }else if(ReserveDecimals.TwoWei.describe.equals(describe)){
            return ReserveDecimals.TwoWei.pattern;
        }
        return ReserveDecimals.TwoWei.pattern;
    }
    /**
     * Default's label maps to -1; any other unknown text maps to 2.
     */
    public static int getValue(String describe){
        if(ReserveDecimals.ZeroWei.describe.equals(describe)){
            return ReserveDecimals.ZeroWei.value;
        }else if(ReserveDecimals.OneWei.describe.equals(describe)){
            return ReserveDecimals.OneWei.value;
        }else if(ReserveDecimals.TwoWei.describe.equals(describe)){
            return ReserveDecimals.TwoWei.value;
        }else if(ReserveDecimals.Default.describe.equals(describe)){
            return ReserveDecimals.Default.value;
        }
        return ReserveDecimals.TwoWei.value;
    }
    /**
     * Only 0, 1 and 2 are tested, so -1 (Default) and any other number return ".##".
     */
    public static String getPattern(int value){
        if(ReserveDecimals.ZeroWei.value == value){
            return ReserveDecimals.ZeroWei.pattern;
        }else if(ReserveDecimals.OneWei.value == value){
            return ReserveDecimals.OneWei.pattern;
        }else if(ReserveDecimals.TwoWei.value == value){
            return ReserveDecimals.TwoWei.pattern;
        }
        return ReserveDecimals.TwoWei.pattern;
    }
}
