package com.evvilio.store.ui.activity;

import static org.junit.Assert.assertEquals;

import com.evvilio.network.api.bean.ConsumptionDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The client quotation tables list clients by serial number: numbers in numeric order first, then
 * the rest (no number, text) as text.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientQuotationTableOrderTest {

    static ConsumptionDetail client(String sn) {
        ConsumptionDetail d = new ConsumptionDetail();
        d.setMch_sn(sn);
        return d;
    }

    @Test
    public void numbersFirstInNumericOrderThenText() throws Exception {
        List<ConsumptionDetail> list = new ArrayList<>(Arrays.asList(client("10"), client("B"), client(null), client("9"), client("A"), client("2")));
        List<String> order = new ArrayList<>();
        for (ConsumptionDetail d : ClientQuotationTableActivity.sortByMchSn(list)) {
            order.add(d.getMch_sn());
        }
        assertEquals(Arrays.asList("2", "9", "10", null, "A", "B"), order);
    }
}
