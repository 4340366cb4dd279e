/*
 * Orders strings by String.compareTo, the natural lexicographic order of UTF-16 code units.
 */
package com.evvilio.zennedor.model.comparator;

import java.util.Comparator;

public class StringComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        return o1.compareTo(o2);
    }
}
