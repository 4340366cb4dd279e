package com.evvilio.store.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvilio.network.api.bean.GoodsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A stock-count entry must carry what its goods are counted by: whole birds need birds, pieces
 * and weight; weighed goods pieces and weight; others only a quantity. The row shows it as
 * "weight/birds/pieces".
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsInventoryInputItemTest {

    static GoodsInventoryInputItem.InputData entry(String unit, int distribution, Double quantity, Integer bundles, Integer pieces) {
        GoodsItem g = new GoodsItem();
        g.setUnit(unit);
        g.setDistribution(distribution);
        GoodsInventoryInputItem.InputData d = new GoodsInventoryInputItem.InputData();
        d.goods = g;
        d.quantity = quantity;
        d.bundles = bundles;
        d.pieces = pieces;
        return d;
    }

    @Test
    public void entryDescribedOnlyWhenItsGoodsTypeIsFilled() {
        assertEquals("12.5斤/6只/2件", entry("斤", 1, 12.5, 6, 2).buildDescription());
        assertNull(entry("斤", 1, 12.5, 0, 2).buildDescription());
        assertEquals("8公斤/3件", entry("公斤", 0, 8.0, 6, 3).buildDescription());
        assertNull(entry("公斤", 0, 8.0, null, null).buildDescription());
        assertEquals("4箱", entry("箱", 0, 4.0, null, null).buildDescription());
        assertNull(entry("箱", 0, 0.0, null, 5).buildDescription());
    }
}
