/*
 * Names which date an order uses, mapping code 0 or 1 to its label. Besides the single lookups,
 * getDescribeList turns a list of codes into labels. It calls getDescribe(int) for each code and
 * drops any code that has no label.
 */
package com.evvilio.common.model.enums;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum OrderDate {


    /**
     * This constant shares the enum's name. Where OrderDate appears as an expression inside this
     * type, it means the constant; in type positions it still means the enum.
     */
    OrderDate(0, "下单日期"),
    DeliveryDate(1, "发货日期");
    private int value;
    private String describe;

    OrderDate(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray() {
        String[] describeArray = new String[values().length];
        for (int index = 0; index < values().length; index++) {
            describeArray[index] = values()[index].describe;
        }
        return describeArray;
    }

    /**
     * A null list gives an empty list, not null. For example, [1, 5, 0] yields the delivery-date
     * label and then the order-date label. Code 5 is skipped because getDescribe returns null and
     * TextUtils.isEmpty treats null as empty.
     */
    public static List<String> getDescribeList(List<Integer> orderDates) {
        List<String> stringList = new ArrayList<>();
        if (orderDates != null) {
            // Each element is unboxed to int, so a null element inside the list throws
            // NullPointerException.
            for (int value : orderDates) {
                String describe = getDescribe(value);
                if (!TextUtils.isEmpty(describe)) {
                    stringList.add(describe);
                }
            }
        }
        return stringList;
    }

    public static OrderDate getEnum(String describe) {
        for (OrderDate item : values()) {
            if (item.describe.equals(describe)) {
                return item;
            }
        }
        return null;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value) {
        OrderDate orderDate = null;
        for (OrderDate item : values()) {
            if (item.value == value) {
                orderDate = item;
                break;
            }
        }
        return (orderDate != null) ? orderDate.getDescribe() : null;
    }

    public static Integer getValue(String describe) {
        OrderDate orderDate = null;
        for (OrderDate item : values()) {
            if (item.describe.equals(describe)) {
                orderDate = item;
                break;
            }
        }
        return (orderDate != null) ? orderDate.getValue() : null;
    }
}
