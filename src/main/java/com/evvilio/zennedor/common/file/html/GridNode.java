/*
 * A tree node spanning from startCell to endCell, with a nesting level and child nodes.
 */
package com.evvilio.zennedor.common.file.html;

import java.util.List;

public class GridNode {
    public List<GridNode> children;
    public int level;
    public Cell2 startCell;
    public Cell2 endCell;
}
