/*
 * Builds a two-cell GridRowParser row by hand, a goods-name cell and a sorted cell of a chosen
 * GridItemType, and checks what toSortedItemMode1 makes of mode-1 text. describe flattens each
 * parsed entry to "pidName:quantity" plus unit, so a whole parsed list compares as plain strings.
 */
package com.evvilio.zennedor.common.file.excel;

import static org.junit.Assert.assertEquals;

import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.file.excel.delivery.DeliverySheet;
import com.evvilio.zennedor.model.ParsedSortedOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A sorted-order sheet lists, per goods row, who gets how much: "(client-note)12.5kg+(client)3斤"
 * (mode 1).
 */
@RunWith(RobolectricTestRunner.class)
public class GridRowParserTest {

    static GridRowParser row(GridItemType sortedType, String sortedText) {
        GridRowParser parser = new GridRowParser();
        DeliverySheet.ExcelCell name = new DeliverySheet.ExcelCell(false, GridItemType.GoodsName);
        name.text = "鸡腿";
        DeliverySheet.ExcelCell sorted = new DeliverySheet.ExcelCell(false, sortedType);
        sorted.text = sortedText;
        parser.rows.add(name);
        parser.rows.add(sorted);
        return parser;
    }

    static List<String> describe(List<ParsedSortedOrder.PidNameQuantity> list) {
        List<String> out = new ArrayList<>();
        for (ParsedSortedOrder.PidNameQuantity q : list) {
            // quantity concatenates as a decimal number, so 3 prints as "3.0" and a row parsed as
            // 3 shows up as "李四:3.0斤".
            out.add(q.pidName + ":" + q.quantity + q.unit);
        }
        return out;
    }

    @Test
    public void modeOneReadsClientAmountAndUnitDroppingZero() {
        // The text holds a note after the hyphen in the first client, a line break after a "+",
        // and a zero amount for the last client.
        ParsedSortedOrder.ParsedSortedItem item = row(GridItemType.SortedMode1, "(张三-冰鲜)12.5kg+\n(李四)3斤+(王五)0斤").toSortedItemMode1();
        assertEquals("鸡腿", item.goodsName);
        // Traced: "(张三-冰鲜)12.5kg" gives 张三 with 12.5 and kg shown as 公斤; "(李四)3斤" gives 3.0斤;
        // "(王五)0斤" is left out because its amount is zero.
        assertEquals(List.of("张三:12.5公斤", "李四:3.0斤"), describe(item.pidNameQuantityList));
        // The part after the hyphen is kept apart as the note rather than joined into pidName.
        assertEquals("冰鲜", item.pidNameQuantityList.get(0).note);
    }
}
