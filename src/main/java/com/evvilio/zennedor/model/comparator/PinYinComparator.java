/*
 * Orders strings by the initials StringUtils.getInitials derives from them, keeping each result in
 * an ArrayMap so a sort that compares the same string many times computes it once.
 */
package com.evvilio.zennedor.model.comparator;

import android.util.ArrayMap;

import app.util.StringUtils;

import java.util.Comparator;

public class PinYinComparator implements Comparator<String> {

    private ArrayMap<String, String> arrayMap;

    public PinYinComparator() {
        arrayMap = new ArrayMap<>();
    }

    /**
     * Looks up the cache first and only computes and stores the initials on a miss.
     */
    private String getPinYinFirstLetter(String s) {
        String result = arrayMap.get(s);
        if (result == null) {
            result = StringUtils.getInitials(s);
            arrayMap.put(s, result);
        }
        return result;
    }

    @Override
    public int compare(String o1, String o2) {
        String ind1 = getPinYinFirstLetter(o1);
        String ind2 = getPinYinFirstLetter(o2);

        // Strings with the same initials compare as equal even if the full strings differ.
        return ind1.compareTo(ind2);
    }
}
