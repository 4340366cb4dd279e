package com.evvilio.zennedor.common.file.format;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plain text of a sheet's rows, for the AI prompt: one line per row, cells in column order
 * joined by tabs; empty rows are left out.
 */
public class SortItemNotes {

    public static String toText(List<Map<Integer, Object>> rows) {
        List<String> lines = new ArrayList<>();
        if (rows == null) {
            return "";
        }
        for (Map<Integer, Object> row : rows) {
            if (row == null || row.isEmpty()) {
                continue;
            }
            List<String> cells = new ArrayList<>();
            for (Object value : new TreeMap<>(row).values()) {
                cells.add(value == null ? "" : String.valueOf(value).trim());
            }
            String line = TextUtils.join("\t", cells);
            if (!line.trim().isEmpty()) {
                lines.add(line);
            }
        }
        return TextUtils.join("\n", lines);
    }
}
