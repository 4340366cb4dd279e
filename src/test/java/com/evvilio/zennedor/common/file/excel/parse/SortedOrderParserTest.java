/*
 * Feeds rows shaped like spreadsheet rows (column index to cell value) through SortedOrderParser
 * in crate mode, SortedMode3. parseSortedSheet turns the rows into parsed content, and
 * buildSortedOrders groups that into orders. The first test checks which goods rows survive and
 * how many entries each keeps; the second checks the exception a sheet without a header or without
 * a mode raises.
 */
package com.evvilio.zennedor.common.file.excel.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.zennedor.common.file.excel.SortedMode;
import com.evvilio.zennedor.model.ParsedSortedOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Importing a sorted-order sheet (crate mode: "client(crates)" per goods row) finds the header
 * below a title row, keeps goods rows that name at least one crate, and rejects a sheet without
 * its header or an unknown mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SortedOrderParserTest {

    /**
     * Column i maps to cells[i]; every cell here is a String, serial numbers included, and a
     * missing column simply has no key.
     */
    static Map<Integer, Object> row(String... cells) {
        Map<Integer, Object> row = new HashMap<>();
        for (int i = 0; i < cells.length; i++) {
            row.put(i, cells[i]);
        }
        return row;
    }

    @Test
    public void crateSheetGivesOneOrderOfGoodsWithCrates() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Row 0 is a title and row 1 the header with the 投框编号 crate column; goods rows list
        // "client(crates)" joined by a full-width comma.
        List<Map<Integer, Object>> rows = Arrays.asList(row("三月配送单"), row("序号", "品名", "投框编号"),
                row("1", "鸡腿", "张三(2)，李四(1)"), row("2", "鸡翅", "王五(0)"), row("3", "鸡爪", "赵六(1)"));

        List<ParsedSortedOrder> orders = SortedOrderParser.buildSortedOrders(
                SortedOrderParser.parseSortedSheet(context, rows, SortedMode.SortedMode3), SortedMode.SortedMode3);

        // All goods rows of the sheet land in a single order.
        assertEquals(1, orders.size());
        List<String> items = new ArrayList<>();
        for (ParsedSortedOrder.ParsedSortedItem item : orders.get(0).sortedItemList) {
            items.add(item.goodsName + "×" + item.pidNameQuantityList.size());
        }
        // Traced: 鸡腿 with 张三(2) and 李四(1) yields 3 entries, one per crate; 鸡爪 with 赵六(1) yields 1;
        // 鸡翅 with 王五(0) names no crate and is dropped.
        assertEquals(Arrays.asList("鸡腿×3", "鸡爪×1"), items);
    }

    @Test
    public void sheetWithoutHeaderOrModeIsRejected() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // A single goods row with no title or header row above it.
        List<Map<Integer, Object>> noHeader = Arrays.asList(row("鸡腿", "张三(2)"));
        try {
            // A missing header is reported as EmptyException.
            SortedOrderParser.parseSortedSheet(context, noHeader, SortedMode.SortedMode3);
            fail("no header");
        } catch (EmptyException expected) {
        }
        try {
            // The same rows with SortedMode.None are rejected as IllegalException instead.
            SortedOrderParser.parseSortedSheet(context, noHeader, SortedMode.None);
            fail("no mode");
        } catch (IllegalException expected) {
        }
    }
}
