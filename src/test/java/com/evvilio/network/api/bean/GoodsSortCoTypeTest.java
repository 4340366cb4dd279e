package com.evvilio.network.api.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvilio.network.api.bean.GoodsSort.CoTypeField;

import org.junit.Test;

/**
 * The goods kind picked by its index is kept in a sort's co_type, and each kind reads back as
 * itself only.
 */
public class GoodsSortCoTypeTest {

    @Test
    public void wholeGooseAndDuckByProductAreTold() {
        long goose = CoTypeField.getData(CoTypeField.getGoodsKindFruits(3));
        assertTrue(CoTypeField.isEntireGoose(goose));
        assertFalse(CoTypeField.isDuckByProduct(goose));
        long duckByProduct = CoTypeField.getData(CoTypeField.getGoodsKindFruits(2));
        assertTrue(CoTypeField.isDuckByProduct(duckByProduct));
        assertFalse(CoTypeField.isEntireGoose(duckByProduct));
    }
}
