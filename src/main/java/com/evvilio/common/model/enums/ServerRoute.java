/*
 * Selects between the old and new server with codes 0 and 1 and labels. Constants can be looked up
 * by name, by label and by code, and each lookup returns null when nothing matches. getValueList
 * converts a list of labels into distinct codes using getValue. getDescribeArray lists labels in
 * declaration order.
 */
package com.evvilio.common.model.enums;

import java.util.ArrayList;
import java.util.List;

public enum ServerRoute {

    oldServer(0, "旧服务"),
    newServer(1, "新服务");

    private int value;

    private String describe;//描述

    ServerRoute(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String[] getDescribeArray() {
        ServerRoute[] values = ServerRoute.values();

        String[] describes = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            describes[i] = values[i].describe;
        }
        return describes;
    }

    /**
     * Matches name(), the Java identifier such as newServer, not the label; the comparison is
     * case-sensitive.
     */
    public static ServerRoute getEnumByName(String name) {
        for (ServerRoute serverRoute : ServerRoute.values()) {
            if (serverRoute.name().equals(name)) {
                return serverRoute;
            }
        }
        return null;
    }

    /**
     * Null input gives null, not an empty list. Unknown labels are skipped and repeats are
     * collapsed, keeping first-seen order; e.g. the new, old, new labels give [1, 0].
     */
    public static List<Integer> getValueList(List<String> serverRouteDescribes) {
        if (serverRouteDescribes == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();

        for (String describe : serverRouteDescribes) {
            Integer value = ServerRoute.getValue(describe);
            if (value != null && !list.contains(value)) {
                list.add(value);
            }
        }
        return list;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public static String getDescribe(Integer appVersion) {

        ServerRoute serverRoute = null;
        for (ServerRoute route : ServerRoute.values()) {
            // The Integer argument is unboxed for the int comparison.
            if (route.value == appVersion) {
                serverRoute = route;
                break;
            }
        }

        if (serverRoute != null) {
            return serverRoute.getDescribe();
        }

        return null;
    }

    /**
     * Returns null for an unmatched label, which getValueList uses to drop it.
     */
    public static Integer getValue(String describe) {

        ServerRoute serverRoute = null;
        for (ServerRoute route : ServerRoute.values()) {
            if (route.describe.equals(describe)) {
                serverRoute = route;
                break;
            }
        }

        if (serverRoute != null) {
            return serverRoute.getValue();
        }

        return null;
    }

}
