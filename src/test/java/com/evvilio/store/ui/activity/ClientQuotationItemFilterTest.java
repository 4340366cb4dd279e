/*
 * Runs the quotation screen's static filter on six parsed lines. The 21-character name and the
 * 5-character unit are dropped, while the 1000000.0 price is cleared to 0. The price 999999.99,
 * exactly at the limit, is kept, and a line with every field null survives.
 */
package com.evvilio.store.ui.activity;

import static org.junit.Assert.assertEquals;

import com.evvilio.zennedor.model.AiQuotationTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A client quotation parsed by the AI keeps only plausible lines: a goods name over 20 characters
 * or a unit over 4 drops the line, and a unit price over 999999.99 is cleared to 0.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientQuotationItemFilterTest {

    static AiQuotationTable.QuotationPGoodsItem item(String goodsName, String unit, Double price) {
        AiQuotationTable.QuotationPGoodsItem item = new AiQuotationTable.QuotationPGoodsItem();
        item.goodsName = goodsName;
        item.unit = unit;
        item.unitPrice = price;
        return item;
    }

    @Test
    public void implausibleLinesDroppedAndHugePricesCleared() throws Exception {
        // Kept lines stay in input order, so kept indices 1 and 2 are the 牛肉 and 猪肉 lines.
        List<AiQuotationTable.QuotationPGoodsItem> list = new ArrayList<>(Arrays.asList(
                item("白菜", "斤", 2.5),
                item("一二三四五六七八九十一二三四五六七八九十一", "斤", 3.0),
                item("土豆", "五个字单位", 3.0),
                item("牛肉", "公斤", 1000000.0),
                item("猪肉", "斤", 999999.99),
                item(null, null, null)));
        List<AiQuotationTable.QuotationPGoodsItem> kept = ClientQuotationQuotationTableActivity.filterQuotationItems(list);
        List<String> names = new ArrayList<>();
        for (AiQuotationTable.QuotationPGoodsItem i : kept) names.add(i.goodsName);
        assertEquals(Arrays.asList("白菜", "牛肉", "猪肉", null), names);
        // Checks the price of 1000000.0 was set to 0 rather than the line being dropped.
        assertEquals(0.0, kept.get(1).unitPrice, 0);
        assertEquals(999999.99, kept.get(2).unitPrice, 0);
    }
}
