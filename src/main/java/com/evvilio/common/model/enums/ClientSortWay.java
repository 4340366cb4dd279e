/*
 * Defines three client ordering modes with codes 1 to 3 and display labels, plus helpers for
 * pickers. getDescribeArray gives the labels in declaration order, getEnum and getValue map a
 * chosen label back, and getDescribe and getDescribeList map stored codes to labels. Every lookup
 * scans values() and stops at the first match.
 */
package com.evvilio.common.model.enums;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum ClientSortWay {
    TimeAsc(1, "时间升序"),
    TimeDesc(2, "时间降序"),
    ManualSort(3, "手动排序");

    private int value;
    private String describe;

    ClientSortWay(int value, String describe){
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray(){
        ClientSortWay[] values = ClientSortWay.values();
        String[] describeArray = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            describeArray[i] = values[i].describe;
        }
        return describeArray;
    }

    /**
     * No constant has code 0, so a list such as [0, 2] yields only TimeDesc's label; a null list
     * gives an empty list, and null elements cannot be unboxed.
     */
    public static List<String> getDescribeList(List<Integer> valueList){
        List<String> describeList = new ArrayList<>();
        if (valueList != null){
            for (Integer value : valueList) {
                String describe = ClientSortWay.getDescribe(value);
                if (!TextUtils.isEmpty(describe)) {
                    describeList.add(describe);
                }
            }
        }
        return describeList;
    }

    /**
     * Returns the constant itself, or null when no label matches, so callers must check for null
     * before calling getValue() on the result.
     */
    public static ClientSortWay getEnum(String describe) {
        ClientSortWay e = null;
        for (ClientSortWay item : values()) {
            if (item.describe.equals(describe)) {
                e = item;
                break;
            }
        }
        return e;
    }

    public String getDescribe(){
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(int value){
        ClientSortWay e = null;
        for(ClientSortWay item : values()){
            if(item.value == value){
                e = item;
                break;
            }
        }
        if (e != null)
            return e.getDescribe();
        return null;
    }

    public static Integer getValue(String describe){
        ClientSortWay e = null;
        for(ClientSortWay item : values()){
            if(item.describe.equals(describe)){
                e = item;
                break;
            }
        }
        if (e != null)
            return e.getValue();
        return null;
    }
}
