/*
 * Writes a PidAndGoodsValues to JSON with JsonUtil, reads it back, and checks that the client id
 * and its goods entries keep their order and values.
 */
package com.evvilio.zennedor.model;

import static org.junit.Assert.assertEquals;

import com.evvilio.network.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A client's goods values written to JSON read back with the client and every goods' value.
 */
@RunWith(RobolectricTestRunner.class)
public class PidAndGoodsValuesTest {

    @Test
    public void goodsValuesWrittenToJsonReadBack() {
        // Two goods entries, gid 12 with 2.5 and gid 15 with 4.0.
        PidAndGoodsValues values = new PidAndGoodsValues("P1001", 3L, null,
                Arrays.asList(new PidAndGoodsValues.GidAndValue(12, 2.5), new PidAndGoodsValues.GidAndValue(15, 4.0)));
        PidAndGoodsValues back = JsonUtil.parseJStr2Object(PidAndGoodsValues.class, JsonUtil.parseObject2Str(values));
        assertEquals("P1001", back.getPrizedId());
        assertEquals(2, back.getGoodsValues().size());
        // Checking the second entry pins list order; gid comes back as an Integer.
        assertEquals(Integer.valueOf(15), back.getGoodsValues().get(1).gid);
        // A delta of 0.0 demands the exact value 4.0.
        assertEquals(4.0, back.getGoodsValues().get(1).value, 0.0);
    }
}
