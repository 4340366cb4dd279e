/*
 * Maps poultry goods part categories to integer codes 0 to 16 and labels. Other also carries a
 * second label that is used in pork wholesale distribution mode. getDescribe(int) picks the label
 * through ActivityBrief.isPorkWholesaleDistributionMode, and the array, list and contains helpers
 * build on it, so the label set depends on the mode passed. Reverse lookups by text accept either
 * label whatever the mode.
 */
package com.evvilio.network.model.enums;

import com.evvilio.network.api.bean.ActivityBrief;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum PoultryGoodsDistribution {
    /**
     * Only this constant sets otherDescribe; all the others use the two-argument constructor and
     * leave it null.
     */
    Other(0, "其他", "骨肉"), // 其他
    EntireZhi(1,"整只"), // 整只
    Kidney(2, "肾"),
    LiverHeart(3,"肝心"),
    Head(4,"头"),
    Foot(5,"脚"),
    Wing(6,"翅"),
    Intestine(7,"肠"),
    Blood(8,"血"),
    ScrapeKidney(9,"刮肾"),
    Neck(10,"脖"),
    Liver(11,"肝"),
    Heart(12,"心"),
    Egg(13,"蛋"),
    LiveChicken(14,"活禽"),
    IntegerClass(15,"整数类"),
    Visceral(16, "内脏")
    ;

    private Integer value;
    private String describe;
    /**
     * Alternate label, read by getDescribe(int) only in pork wholesale mode.
     */
    private String otherDescribe;

    PoultryGoodsDistribution(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    PoultryGoodsDistribution(Integer value, String describe,String otherDescribe) {
        this.value = value;
        this.describe = describe;
        this.otherDescribe = otherDescribe;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * The Integer field is unboxed for ==, so the comparison is numeric. An unknown code returns
     * null.
     */
    public static String getDescribe(int value,int distributionMode){
        PoultryGoodsDistribution distribution = null;
        for(PoultryGoodsDistribution values : PoultryGoodsDistribution.values()){
            if(values.value == value){
                distribution = values;
                break;
            }
        }
        if(distribution != null){
            return distribution.getDescribe(distributionMode);
        }
        return null;
    }

    /**
     * Accepts either label, so text produced in either mode maps back to the same code; Other's
     * alternate label also gives 0. A null or unknown text returns null, and the first constant in
     * declaration order wins.
     */
    public static Integer getValue(String describe){
        PoultryGoodsDistribution distribution = null;
        for(PoultryGoodsDistribution values : PoultryGoodsDistribution.values()){
            if((values.describe != null && values.describe.equals(describe)) || (values.otherDescribe != null && values.otherDescribe.equals(describe))){
                distribution = values;
                break;
            }
        }
        if(distribution != null){
            return distribution.getValue();
        }
        return null;
    }

    /**
     * Uses the same two-label matching as getValue(String) but returns the constant itself.
     */
    public static PoultryGoodsDistribution getEnum(String describe){
        for (PoultryGoodsDistribution value : values()) {
            if ((value.describe != null &&value.describe.equals(describe)) || (value.otherDescribe != null && value.otherDescribe.equals(describe))) {
                return value;
            }
        }
        return null;
    }

    public static PoultryGoodsDistribution getEnum(int value){
        for (PoultryGoodsDistribution distribution : values()) {
            if (distribution.value == value){
                return distribution;
            }
        }
        return null;
    }

    /**
     * In pork wholesale mode, only a constant with an alternate label (here just Other) changes
     * its text; in every other case the plain label is returned.
     */
    public String getDescribe(int distributionMode) {
        if (ActivityBrief.isPorkWholesaleDistributionMode(distributionMode)
                && otherDescribe != null) {

            return otherDescribe;
        }

        return describe;
    }

    /**
     * Copies into an ArrayList so callers get a growable list; Arrays.asList alone is fixed-size.
     */
    public static List<String> getTextList(int distributionMode){
        return new ArrayList<>(Arrays.asList(getDescribeArray(distributionMode)));
    }

    public static List<Integer> getValueList(){
        return new ArrayList<>(Arrays.asList(getValueArray()));
    }

    public static List<PoultryGoodsDistribution> getEnumList(){
        return new ArrayList<>(Arrays.asList(PoultryGoodsDistribution.values()));
    }

    public static Integer[] getValueArray(){
        PoultryGoodsDistribution[] values = PoultryGoodsDistribution.values();
        Integer[] arr = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            arr[i] = values[i].value;
        }
        return arr;
    }

    /**
     * Declaration order is kept, so index i lines up with getValueArray()[i] for the same mode.
     */
    public static String[] getDescribeArray(int distributionMode){
        PoultryGoodsDistribution[] values = PoultryGoodsDistribution.values();
        String[] arr = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            arr[i] = values[i].getDescribe(distributionMode);
        }
        return arr;
    }

    /**
     * True for every code except 0 and 1, including codes that match no constant, such as 99.
     */
    public static boolean isMiscellaneous(int distribution){
        return PoultryGoodsDistribution.Other.getValue() != distribution && PoultryGoodsDistribution.EntireZhi.getValue() != distribution;
    }

    /**
     * Checks only the labels shown in the given mode. In pork wholesale mode, Other's plain label
     * is not found; outside that mode, its alternate label is not found. getValue, by contrast,
     * accepts both.
     */
    public static boolean contains(String describe, int distributionMode){
        List<String> texts = Arrays.asList(getDescribeArray(distributionMode));
        return texts.contains(describe);
    }
}
