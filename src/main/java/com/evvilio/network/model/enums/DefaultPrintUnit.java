/*
 * Lists print weight units whose display text is stored in value, while describe is null for every
 * constant. getEnum goes from that text to the constant. Two helpers build the text list for
 * pickers, and one of them hides a unit unless the caller is root.
 */
package com.evvilio.network.model.enums;

import java.util.ArrayList;
import java.util.List;

public enum  DefaultPrintUnit {
    NODEFAULT("无默认", null),
    JIN("斤", null),
    KG("公斤", null),
    SIMAJIN("司马斤", null),
    ;
    private String value;
    private String describe;

    DefaultPrintUnit(String value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Returns null for each current constant, since each passes null as describe.
     */
    public String getDescribe() { return this.describe; }
    public String getValue() { return this.value; }

    /**
     * Returns null for unmatched or null text.
     */
    public static DefaultPrintUnit getEnum(String value) {
        if (NODEFAULT.value.equals(value)) return NODEFAULT;
        if (JIN.value.equals(value)) return JIN;
        if (KG.value.equals(value)) return KG;
        if (SIMAJIN.value.equals(value)) return SIMAJIN;
        return null;
    }

    public static String[] getValueArray() {
        DefaultPrintUnit[] units = values();
        String[] array = new String[units.length];
        for(int i=0; i<units.length; i++)
            array[i] = units[i].value;
        return array;
    }

    /**
     * Keeps declaration order. SIMAJIN is added only when isRoot is true, so a non-root list has
     * three entries and a root list has four.
     */
    public static List<String> getValueList(boolean isRoot) {
        List<String> list = new ArrayList<>();
        DefaultPrintUnit[] units = values();
        for(int i=0; i<units.length; i++) {
            if (units[i] == SIMAJIN) { if (isRoot) list.add(units[i].value); }
            else list.add(units[i].value);
        }
        return list;
    }

}
