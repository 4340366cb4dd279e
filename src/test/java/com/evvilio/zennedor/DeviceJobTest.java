package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvilio.common.model.enums.PrintShapeType;
import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.zennedor.common.helper.BluetoothHelper;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LabelPrintModule;
import com.evvilio.zennedor.model.NetworkPrinterInfo;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.TableItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.util.OrderDisplayHelper;
import stubs.backend.PlatformBackend;
import stubs.devices.NetworkPrinterStandIn;

/**
 * Device setup jobs: the order printer setting picks the network printer type and a printer
 * entered by IP and port, or a paired Bluetooth printer; the label printer setting its paper mode
 * and the label template screen; auto print prints unprinted orders on the printer kept.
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
        PrintingJobTest.openFunction(start, PrintingJobTest.ORDER_PRINTER);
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
        PrintingJobTest.openFunction(start, PrintingJobTest.LABEL_PRINTER);
        assertEquals("LabelPrinterSettingActivity", screen());
        assertFalse("normal mode by default", ((CompoundButton) start.find("stripping_checkbox")).isChecked());
        start.act("tap:stripping_checkbox");
        start.act("tap:back");
        start.act("tap:text=" + PrintingJobTest.LABEL_PRINTER);
        assertEquals("LabelPrinterSettingActivity", screen());
        assertTrue("stripping kept", ((CompoundButton) start.find("stripping_checkbox")).isChecked());
        assertFalse(((CompoundButton) start.find("normal_checkbox")).isChecked());
    }

    /**
     * Auto print, opened from the order printer setting once a network printer and its paper
     * width are set: switched on, it prints the merchant's unprinted sales order on the network
     * printer kept in the settings and counts it as printed, so the next scan leaves it.
     */
    @Test
    public void autoPrintPrintsUnprintedSalesOrderOnKeptPrinter() throws Exception {
        try (NetworkPrinterStandIn printer = new NetworkPrinterStandIn(0)) {
            start = Start.signedIn("13901000003", 1008);
            OrderDisplayHelper.saveNetworkPrinterInfo("default_network_printer", new NetworkPrinterInfo(printer.host(), printer.port()));
            String orderId = SalesOrderJobTest.seedSalesOrder("海鲜酒楼", "基围虾", 2000, 9600);
            PrintingJobTest.openOrderPrinterSetting(start);
            PrintingJobTest.pickDocumentPrinter(start, PrinterType.NetWork, PaperFormat.MM241ONE);
            assertEquals((int) PaperFormat.MM241ONE.getValue(), CachePreference.INSTANCE.getPrintPaperWidth());
            start.act("tap:row_billing_role");
            assertEquals("AutoPrintActivity", screen());
            start.act("tap:iv_toggle");
            assertEquals(start.current().getString(R.string.ui_motion), ((TextView) start.find("tv_status")).getText().toString());
            byte[] job = printer.awaitJob(1, 10, TimeUnit.SECONDS);
            assertNotNull("the order reached the printer", job);
            PrintingJobTest.assertSlip(job, "海鲜酒楼", "基围虾");
            start.act("wait:500");
            PrintCount count = DaoHelper.getInstance().findPrintCountsByOrderId(Collections.singletonList(orderId)).get(0);
            assertEquals(1, count.printCount);
            start.act("tap:iv_toggle");
            assertEquals(start.current().getString(R.string.ui_close), ((TextView) start.find("tv_status")).getText().toString());
            start.act("tap:ll_hint");
            start.act("wait:3000");
            assertEquals("a printed order is not printed again", 1, printer.jobs().size());
        }
    }

    /**
     * With the order setting consolidating same goods (合并结算相同商品) and neither match box
     * ticked, auto print bills the client's sorted and priced sort order (2 斤 白菜 at 3.00) and
     * prints the sales order with its goods line and total (陆圆整, 6.00).
     */
    @Test
    public void autoPrintBillsSortOrderWithSameGoodsConsolidated() throws Exception {
        try (NetworkPrinterStandIn printer = new NetworkPrinterStandIn(0)) {
            start = Start.signedIn("13901000007", 1008);
            OrderDisplayHelper.saveNetworkPrinterInfo("default_network_printer", new NetworkPrinterInfo(printer.host(), printer.port()));
            start.act("tab:function_tab");
            start.act("tap:text=System setting");
            start.act("tap:system_setting_order");
            assertEquals("OrderSettingActivity", screen());
            start.touch(start.find("show_extra_item_switch"));
            start.act("tap:continue_button");
            assertEquals("SystemSettingActivity", screen());
            start.act("tap:back_btn");
            JsonObject line = new JsonObject();
            line.addProperty("sorted_status", true);
            line.addProperty("actual_net", 1000);
            line.addProperty("uprice", 300);
            long mid = SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000, 6, "白菜", new JsonObject(), line);
            String oid = StockJobTest.<Long>backendTable("sorted").get(mid).get("oid").getAsString();
            StockJobTest.<String>backendTable("orders").get(oid).addProperty("name", "张记饭店"); // the client's name, as on real orders
            PrintingJobTest.openOrderPrinterSetting(start);
            PrintingJobTest.pickDocumentPrinter(start, PrinterType.NetWork, PaperFormat.MM241ONE);
            start.act("tap:row_billing_role");
            start.act("tap:iv_toggle");
            byte[] job = printer.awaitJob(1, 10, TimeUnit.SECONDS);
            assertNotNull("the sales order reached the printer", job);
            PrintingJobTest.assertSlip(job, "张记饭店", "白菜");
            assertTrue("total on the slip", new String(job, java.nio.charset.Charset.forName("GBK")).contains("陆圆整"));
            start.act("tap:iv_toggle"); // switched off again: its scan timers stop
        }
    }

    /**
     * The label template screen, opened from the label printer setting, shows the merchant's
     * label template and uploads it, after the confirm dialog, to the platform as one template
     * order holding a note per template row.
     */
    @Test
    public void labelTemplateShownAndUploadedToPlatform() throws Exception {
        start = Start.signedIn("13901000005", 1008);
        PrintingJobTest.openLabelTemplates(start);
        assertEquals("LabelPrintModuleActivity", screen());
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        int mode = PlatformPreference.INSTANCE.getMemberCard().getActivityMode();
        String labelType = TableItem.LabelType.LabelNormal.getDescribe();
        LabelPrintModule module = LabelPrintModule.getModule(start.current(), aid, PlatformPreference.INSTANCE.getSubShopInfo().mch_id,
                mode, labelType, PlatformPreference.INSTANCE.getUserId(), LabelPrintModule.ModuleType.Label.getValue());
        start.find("text=" + module.getModuleName());
        start.act("tap:up");
        start.act("tap:dialog_ok_btn");
        JsonObject template = null;
        for (JsonObject order : PlatformBackend.get().store.ordersOf(aid)) {
            if (order.get("order_type").getAsInt() == CreateOrderMinusMchParam.OrderType.TableItem.getValue()) template = order;
        }
        assertNotNull("template order on the platform", template);
        JsonArray notes = template.getAsJsonArray("item_note");
        assertEquals(TableItem.getTableItem(aid, mode, labelType).size(), notes.size());
        assertTrue(notes.size() > 0);
    }

    /**
     * The document printer set to Bluetooth and a paired printer picked in the Bluetooth printer
     * setup: the print center sends the client's order over that printer's RFCOMM socket.
     */
    @Test
    public void pairedBluetoothDocumentPrinterPickedAndUsed() throws Exception {
        start = Start.signedIn("13901000006", 1008);
        BluetoothDevice device = PrintingJobTest.pairedPrinter("DC:0D:30:00:56:78", "BT-80 打印机");
        PrintingJobTest.seedSortOrder("鲜果超市", "红富士苹果");
        PrintingJobTest.openOrderPrinterSetting(start);
        PrintingJobTest.pickDocumentPrinter(start, PrinterType.BlueTooth, PaperFormat.MM241ONE);
        assertEquals(PrinterType.BlueTooth.getValue(), CachePreference.INSTANCE.getPrinterType(PrintShapeType.Document.name()));
        start.act("tap:row_bluetooth_printer");
        assertEquals("SetupBluetoothPrinterActivity", screen());
        start.find("text=BT-80 打印机");
        start.act("tap:checkbox");
        start.act("tap:btn_back");
        assertEquals("OrderPrinterSettingActivity", screen());
        assertEquals("BT-80 打印机", ((TextView) start.find("tv_bluetooth_printer")).getText().toString());
        start.act("tap:ibtn_back");
        start.act("tap:ibtn_back");
        PrintingJobTest.openPrintCenterSales(start);
        PrintingJobTest.printFirstOrder(start);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothHelper.UUID_DEVICE);
        byte[] job = PrintingJobTest.drain(shadowOf(socket).getOutputStreamSink(), 10000);
        PrintingJobTest.assertSlip(job, "鲜果超市", "红富士苹果");
    }
}
