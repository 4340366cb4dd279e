package com.evvilio.zennedor;

import static com.evvilio.zennedor.SalesOrderJobTest.menu;
import static com.evvilio.zennedor.SalesOrderJobTest.screen;
import static com.evvilio.zennedor.SalesOrderJobTest.seedSalesOrder;
import static com.evvilio.zennedor.SalesOrderJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reports and statistics over sales orders seeded on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ReportJobTest {

    static final String PHONE = "13800000063";

    /** Sales statistics: order count, sales and debt totals (fen to yuan) and the weight summary (g to jin). */
    @Test
    public void salesStatisticsTotalSeededOrders() throws Exception {
        Start start = Start.signedIn(PHONE, 1008);
        seedSalesOrder("张三饭店", "白菜", 5000, 2500);
        seedSalesOrder("李四餐馆", "土豆", 10000, 4000);
        start.act("tab:list_tab");
        menu(start, "text_and_id_0566");
        assertEquals("SalesStaActivity", screen(start));
        assertEquals("2张", text(start, "order_count"));
        assertTrue(text(start, "sales_amount").endsWith(" 65"));
        assertTrue(text(start, "debt_amount").endsWith(" 65"));
        assertTrue(text(start, "summary_text").contains("30斤"));
    }
}
