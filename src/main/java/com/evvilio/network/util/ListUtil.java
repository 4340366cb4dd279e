/*
 * Copies the given arguments into a new modifiable ArrayList; zero arguments give an empty list.
 */
package com.evvilio.network.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    public static <T> List<T> getList(T... ts) {
        List<T> list = new ArrayList<>();
        for (T t: ts) {
            list.add(t);
        }
        return list;
    }

}
