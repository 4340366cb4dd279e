package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.evvilio.common.model.enums.PrintShapeType;
import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.model.NetworkPrinterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.OrderDisplayHelper;

/**
 * Device setup jobs: the order printer setting picks the network printer type and a printer
 * entered by IP and port; the label printer setting its paper mode; both are kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DeviceJobTest {

    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    @Test
    public void networkPrinterSetUpByIpAndPortIsKept() throws Exception {
        start = Start.signedIn("13800006201", 1008);
        start.act("tab:function_tab");
        start.act("tap:text=Function name menu order printer");
        assertEquals("OrderPrinterSettingXActivity", screen());
        start.act("tap:tv_config");
        assertEquals("OrderPrinterSettingActivity", screen());
        start.act("tap:row_printer");
        start.act("tap:text=" + PrinterType.NetWork.getDescribe());
        assertEquals(PrinterType.NetWork.getValue(),
                CachePreference.INSTANCE.getPrinterType(PrintShapeType.Document.name()));
        start.act("tap:row_network_printer");
        assertEquals("SetupNetworkPrinterActivity", screen());
        start.act("wait:2000");
        start.act("tap:btn_add");
        start.act("type:ip_et=192.168.10.23");
        start.act("type:port_et=9101");
        start.act("tap:ok_btn");
        NetworkPrinterInfo printer = OrderDisplayHelper.getCachedNetworkPrinter("default_network_printer");
        assertNotNull("printer kept", printer);
        assertEquals("192.168.10.23", printer.getIp());
        assertEquals(9101, printer.getPort());
        start.act("tap:btn_back");
        assertEquals("OrderPrinterSettingActivity", screen());
        start.find("text=192.168.10.23");
    }

    /** The label printer setting keeps the stripping (peel-off) paper mode chosen. */
    @Test
    public void labelPrinterTypeAndStrippingModeAreKept() throws Exception {
        start = Start.signedIn("13800006202", 1008);
        start.act("tab:function_tab");
        start.act("tap:text=Function name menu label printer");
        assertEquals("LabelPrinterSettingActivity", screen());
        assertFalse("normal mode by default", ((CompoundButton) start.find("stripping_checkbox")).isChecked());
        start.act("tap:stripping_checkbox");
        start.act("tap:back");
        start.act("tap:text=Function name menu label printer");
        assertEquals("LabelPrinterSettingActivity", screen());
        assertTrue("stripping kept", ((CompoundButton) start.find("stripping_checkbox")).isChecked());
        assertFalse(((CompoundButton) start.find("normal_checkbox")).isChecked());
    }
}
