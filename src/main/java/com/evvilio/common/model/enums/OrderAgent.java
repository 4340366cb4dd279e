/*
 * Maps order traits between a nullable Integer code and a label. Default carries a null code, so
 * null is a real key and not a miss. Objects.equals tolerates null on either side, so
 * getEnum(null) returns Default and getDescribe(null, x) returns Default's label.
 */
package com.evvilio.common.model.enums;

import java.util.Objects;

/**
 * 单据特性 (agent)
 */
public enum OrderAgent {

    Default("默认", null),
    ShowOrderDetailMode("显示下单明细模式", 7);


    private String describe;
    /**
     * The code is boxed so that Default can hold null, which means getValue() on Default returns
     * null.
     */
    private Integer value;

    OrderAgent(String describe, Integer value) {
        this.describe = describe;
        this.value = value;
    }

    public static String[] getDescribeArray() {
        String[] describeArray = new String[values().length];
        for (int index = 0; index < values().length; index++) {
            describeArray[index] = values()[index].describe;
        }
        return describeArray;
    }

    /**
     * For example, getEnum(7) gives ShowOrderDetailMode and getEnum(3) gives null.
     */
    public static OrderAgent getEnum(Integer value) {
        for (OrderAgent item : values()) {
            if (Objects.equals(item.value, value)) {
                return item;
            }
        }
        return null;
    }

    public String getDescribe() {
        return describe;
    }

    public Integer getValue() {
        return value;
    }

    //根据value 返回 describe
    public static String getDescribe(Integer value, String defaultDescribe) {
        OrderAgent orderAgent = null;
        for (OrderAgent item : values()) {
            if (Objects.equals(item.value, value)) {
                orderAgent = item;
                break;
            }
        }
        return (orderAgent != null) ? orderAgent.getDescribe() : defaultDescribe;
    }

    //根据describe 返回 value
    public static Integer getValue(String describe, Integer defaultValue) {
        // A match on Default's label returns its null code, not the fallback. For example,
        // getValue("默认", 5) gives null, while getValue("x", 5) gives 5.
        OrderAgent orderAgent = null;
        for (OrderAgent item : values()) {
            if (item.describe.equals(describe)) {
                orderAgent = item;
                break;
            }
        }
        return (orderAgent != null) ? orderAgent.getValue() : defaultValue;
    }
}
