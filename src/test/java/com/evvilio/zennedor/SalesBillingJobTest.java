package com.evvilio.zennedor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SalesBillingJobTest {

    static final String PHONE = "13800000031";

    @Test
    public void explore() throws Exception {
        Start start = Start.signedIn(PHONE, 1008);
        start.act("tab:steward_tab");
        start.act("tap:id_sales_billing1_0563");
        start.act("back");
        start.act("tap:id_intelli_billing_051e");
    }
}
