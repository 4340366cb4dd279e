/*
 * Holds one parsed table: its name, nested subTables, header rows made of HeaderNode trees, flat
 * header strings, a column count and a GridNode root.
 */
package com.evvilio.zennedor.common.file.html;

import java.util.List;

public class ParsedTable {


    public static class HeaderNode {
        public String key;
        public String text;

        public List<HeaderNode> children;
    }

    public static class HeaderRow {
        public String label;
        public List<HeaderNode> nodes;

    }

    public String name;
    public List<ParsedTable> subTables;
    public List<HeaderRow> cells;
    public List<String> headers;
    public int columnCount;
    public GridNode rootNode;
}
