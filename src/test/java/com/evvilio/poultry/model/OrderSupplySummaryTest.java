/*
 * The entry helper builds SalesSupplyData with integer weight, price (position) and amount. One
 * test runs entries through OrderSupplySummary.summarize and checks the text line and the total.
 * The other test round-trips a goods-less clone through the JSON list converter.
 */
package com.evvilio.poultry.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvilio.network.api.bean.GoodsItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A held sales bill (挂单) is stored as a JSON list of its entries without their goods and listed
 * with one "name weight x price = subtotal" line per entry and the sum of the entries' amounts.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSupplySummaryTest {

    /**
     * Going by the expected text, weight 1000 shows as 2.00斤, position 1250 as 12.5元 and amount
     * 2500 as 25元.
     */
    static SalesSupplyItem.SalesSupplyData entry(int mid, String name, int weight, int position, int amount) {
        GoodsItem goods = new GoodsItem();
        goods.setName(name);
        goods.setUnit("斤");
        SalesSupplyItem.SalesSupplyData data = new SalesSupplyItem.SalesSupplyData();
        data.goods = goods;
        data.mid = mid;
        data.unitLabel = "斤";
        data.weight = weight;
        data.position = position;
        data.amount = amount;
        return data;
    }

    @Test
    public void linesPriceEachEntryAndTotalSumsAmounts() {
        List<SalesSupplyItem.SalesSupplyData> entries = Arrays.asList(
                entry(1, "三黄鸡", 1000, 1250, 2500),
                entry(2, "清远鸡", 1500, 1980, 5940));
        // The summary is built with a null constructor argument; summarize returns the lines in
        // first and the total in second.
        androidx.core.util.Pair<String, String> summary = new OrderSupplySummary(null).summarize(entries);
        // Entries are joined with ";" in list order. For 清远鸡, weight 1500 is 3.00斤, 1980 is 19.8元
        // and 5940 is 59.4元.
        assertEquals("三黄鸡 2.00斤 x 12.5元 = 25元;清远鸡 3.00斤 x 19.8元 = 59.4元", summary.first);
        // The amounts 2500 + 5940 = 8440 are shown as 84.4元.
        assertEquals("84.4元", summary.second);
    }

    @Test
    public void storedEntriesKeepMidAndAmountsWithoutGoods() {
        // The entry is cloned, and goods is cleared on the copy to match how entries are stored.
        SalesSupplyItem.SalesSupplyData data = entry(7, "三黄鸡", 1000, 1250, 2500).clone();
        data.goods = null;
        SalesSupplyItem.SalesSupplyData.SupplyDataListConverter converter = new SalesSupplyItem.SalesSupplyData.SupplyDataListConverter();
        // The entry goes to the database string and back, and the first element is read.
        SalesSupplyItem.SalesSupplyData back = converter.convertToEntityProperty(converter.convertToDatabaseValue(Arrays.asList(data))).get(0);
        assertNull(back.goods);
        assertEquals(Integer.valueOf(7), back.mid);
        assertEquals(Integer.valueOf(1000), back.weight);
        assertEquals(1250, back.position);
        assertEquals(2500, back.amount);
        assertEquals("斤", back.unitLabel);
    }
}
