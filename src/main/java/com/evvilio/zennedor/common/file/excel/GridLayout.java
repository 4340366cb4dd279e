/*
 * Builds and queries one row of output cells. The constructor turns an ordered column list, such
 * as the constants below, into titled cells, and the query methods look at cell types and whether
 * their text is filled. insertAfter adds a cell after a column and renumbers the index fields that
 * follow, so getCellByIndex and GridCell.IndexComparator work on those fields rather than on list
 * position. clone copies the row cell by cell, so setting fields on the copy's cells leaves the
 * original's cells unchanged.
 */
package com.evvilio.zennedor.common.file.excel;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.file.GridItemType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 输出表格
 */
public class GridLayout {
    public static final int TYPE_TITLED = 0x01;
    public static final int TYPE_TEXT = 0x02;

    /**
     * Arrays.asList gives fixed-size lists, so add or remove throws UnsupportedOperationException,
     * while set would change the shared constant for every later layout.
     */
    public static final List<GridItemType> FULL_COLUMNS = Arrays.asList(
            GridItemType.No,
            GridItemType.HsCode,
            GridItemType.GoodsName,
            GridItemType.Unit,
            GridItemType.Quantity,
            GridItemType.DeliveryQuantity,
            GridItemType.UnitPrice,
            GridItemType.OriginalPrice,
            GridItemType.AfterTaxPrice,
            GridItemType.Amount,
            GridItemType.TaxRate,
            GridItemType.TaxAmount,
            GridItemType.TotalAmount,
            GridItemType.DeliveryDates,
            GridItemType.Department,
            GridItemType.PackSize,
            GridItemType.PrNo,
            GridItemType.Account,
            GridItemType.Note
    );

    public static final List<GridItemType> COLUMNS_MODE1 = Arrays.asList(
            GridItemType.No,
            GridItemType.HsCode,
            GridItemType.GoodsName,
            GridItemType.PackSize,
            GridItemType.SortedMode1
    );
    public static final List<GridItemType> PRICE_COLUMNS = Arrays.asList(
            GridItemType.GoodsName,
            GridItemType.Unit,
            GridItemType.UnitPrice,
            GridItemType.AfterTaxPrice,
            GridItemType.TaxRate
    );
    public static final List<GridItemType> COLUMNS_MODE3 = Arrays.asList(
            GridItemType.No,
            GridItemType.HsCode,
            GridItemType.GoodsName,
            GridItemType.PackSize,
            GridItemType.SortedMode3
    );

    public static final List<GridItemType> CLIENT_COLUMNS = Arrays.asList(
            GridItemType.ClientName,
            GridItemType.GoodsName,
            GridItemType.Quantity,
            GridItemType.Unit,
            GridItemType.PackSize,
            GridItemType.Note,
            GridItemType.UnitPrice,
            GridItemType.AfterTaxPrice,
            GridItemType.TaxRate
    );

    public static final List<GridItemType> COST_COLUMNS = Arrays.asList(
            GridItemType.GoodsName,
            GridItemType.Unit,
            GridItemType.GoodsInPrice,
            GridItemType.FitCustomerSalesPrice,
            GridItemType.OrdinaryCustomerSalesPrice,
            GridItemType.SilverCustomerSalesPrice,
            GridItemType.GoldCustomerSalesPrice
    );

    public static final List<GridItemType> ASSIST_COLUMNS = Arrays.asList(
            GridItemType.ClientName,
            GridItemType.GoodsName,
            GridItemType.AssistUnit,
            GridItemType.Quantity,
            GridItemType.Note
    );

    public boolean locked;
    public List<GridCell> cells = new ArrayList<>();
    public int sortMode;

    /**
     * A null list gives an empty layout, which clone relies on before adding its copies. Every
     * cell starts with index 0.
     */
    public GridLayout(List<GridItemType> itemTypes) {
        if (itemTypes != null) {
            for (GridItemType itemType : itemTypes) {
                cells.add(new GridCell(true, itemType));
            }
        }
    }

    /**
     * Matches by type alone, whether or not the cell has text, unlike containsAllTypes.
     */
    public boolean containsType(GridItemType itemType) {
        for (GridCell it : cells) {
            if (it.type == itemType) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when each listed type has at least one cell with non-empty text; the map records each
     * found type once. An empty list returns true, and a list naming one type twice returns false
     * because the map holds that type only once.
     */
    public boolean containsAllTypes(List<GridItemType> itemTypes) {
        ArrayMap<GridItemType, Integer> hasType = new ArrayMap<>();
        if (cells != null) {
            for (GridCell cell : cells) {
                for (GridItemType type : itemTypes) {
                    if (cell.hasTextOfType(type)) {
                        hasType.put(type, 1);
                    }
                }
            }
        }
        return hasType.size() < itemTypes.size() ? false : true;
    }

    @Override
    public GridLayout clone() {
        // Starts from an empty cell list and adds a clone of each cell, copying sortMode and
        // locked.
        GridLayout cloned = new GridLayout(null);
        cloned.sortMode = this.sortMode;
        cloned.locked = this.locked;
        if (cells != null) {
            for (GridCell it : cells) {
                cloned.cells.add(it.clone());
            }
        }

        return cloned;
    }

    /**
     * 在指定的位置后插入单元格
     *
     * @param type
     * @param cell
     */
    public void insertAfter(GridItemType type, GridCell cell) {
        if (cells != null) {
            int insertIndex = -1;
            // Example: cells indexed A0, B1, C2 and insertAfter(A, X) give A0, X1, B2, C3. If no
            // cell has the type, nothing changes.
            for (int i = 0; i < cells.size(); i++) {
                GridCell cell1 = cells.get(i);
                if (cell1.type == type) {
                    // i + 2 is the first original cell past the new one; the i++ below skips the
                    // inserted cell so it is neither rechecked nor renumbered.
                    insertIndex = i + 2;
                    cell.index = cell1.index + 1;
                    cells.add(i + 1, cell);
                    i++;
                }
                // This acts on the cell fetched at the top of the loop, so the matched cell keeps
                // its index and only later cells move up by one.
                if (i >= insertIndex && insertIndex != -1) {
                    cell1.index = cell1.index + 1;
                }
            }
        }
    }

    /**
     * Looks up by the index field, not list position, and returns the first match or null.
     */
    public GridCell getCellByIndex(int index) {
        if (cells != null) {
            for (GridCell it : cells) {
                if (it.index == index) {
                    return it;
                }
            }
        }
        return null;
    }

    /**
     * 获取有文本内容的单元格个数
     *
     * @return
     */
    public int countFilled(List<GridItemType> itemTypes) {
        // Counts cells rather than types, so two filled cells of one listed type count twice.
        int count = 0;
        if (cells != null) {
            for (GridCell it : cells) {
                String text = it.text;
                if (itemTypes.contains(it.type) && !TextUtils.isEmpty(text)) {
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * Counts cells with text in any of six columns and needs exactly six; because it counts cells
     * and not distinct types, a seventh filled cell of these types makes it false.
     */
    public boolean isComplete() {
        int count = 0;
        if (cells != null) {
            for (GridCell it : cells) {
                if (it.hasTextOfType(GridItemType.HsCode)
                        || it.hasTextOfType(GridItemType.GoodsName)
                        || it.hasTextOfType(GridItemType.Unit)
                        || it.hasTextOfType(GridItemType.Quantity)
                        || it.hasTextOfType(GridItemType.UnitPrice)
                        || it.hasTextOfType(GridItemType.TotalAmount)
                ) {
                    count++;
                }
            }
        }
        return count == 6;
    }
}
