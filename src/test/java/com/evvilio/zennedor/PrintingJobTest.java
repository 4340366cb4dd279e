package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.TextView;

import com.evvilio.common.model.enums.PrintShapeType;
import com.evvilio.common.model.enums.PrintTypeX;
import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;
import com.evvilio.zennedor.common.helper.BluetoothReceiptPrinterHelper;
import com.evvilio.zennedor.common.helper.UsbPrinterManager;
import com.evvilio.zennedor.common.helper.UsbPrinterManager2;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.NetworkPrinterInfo;
import com.evvilio.zennedor.model.TableItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.util.OrderDisplayHelper;
import stubs.backend.PlatformBackend;
import stubs.devices.NetworkPrinterStandIn;

/**
 * Label and print-center jobs: the label list shows the merchant's labels and saves an edited
 * one; the print center prints a synced order to the network printer, and as a receipt to a
 * paired Bluetooth or an attached USB receipt printer; the label print screen prints the labels of
 * sorted goods on a USB label printer. Devices come from Robolectric's Bluetooth and USB shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PrintingJobTest {

    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        java.lang.reflect.Method m = target.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(target, args);
    }

    /**
     * The client list's filter drawer shows the merchant's client labels and opens the label
     * list, where a label is renamed and saved (after the confirm dialog) to the backend.
     */
    @Test
    public void labelRenamedFromClientFilterDrawerIsSaved() throws Exception {
        start = Start.signedIn("13800006301", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        ClientJobTest.seedItem(aid, 0, "冷链客户");
        start.act("tab:home_tab");
        start.act("tap:filter_btn");
        start.find("text=冷链客户");
        start.act("tap:tv_add_label");
        assertEquals("LabelListActivity", screen());
        start.act("tap:text=冷链客户");
        assertEquals("EditLabelActivity", screen());
        start.act("type:label_name_edit=冷链大客户");
        start.act("tap:save_btn");
        start.act("tap:dialog_ok_btn");
        assertEquals("LabelListActivity", screen());
        start.find("text=冷链大客户");
        JsonObject stored = MerchantAdminJobTest.findRow("items", "name", "冷链大客户");
        assertNotNull("label renamed in the backend", stored);
        assertEquals(aid, stored.get("aid").getAsString());
    }

    /** The label list adds a client label with its note: the backend keeps it and the list shows it. */
    @Test
    public void labelAddedFromLabelListIsSaved() throws Exception {
        start = Start.signedIn("13964000003", 1008);
        start.act("tab:home_tab");
        start.act("tap:filter_btn");
        start.act("tap:tv_add_label");
        start.act("tap:add");
        assertEquals("AddLabelActivity", screen());
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) start.current().findViewById(android.R.id.content)).getChildAt(0);
        start.type(form.getChildAt(1), "早市客户");
        start.type(form.getChildAt(2), "六点前送");
        start.act("tap:text=保存");
        JsonObject stored = MerchantAdminJobTest.findRow("items", "name", "早市客户");
        assertEquals("六点前送", stored.get("note").getAsString());
        assertEquals(PlatformPreference.INSTANCE.getMemberCard().getAid(), stored.get("aid").getAsString());
        assertEquals("LabelListActivity", screen());
        start.find("text=早市客户");
    }

    /**
     * A client's weighed (sort) order held by the backend is synced into the print center, which
     * prints it, after the unit is picked, on the network printer set in the printer settings.
     */
    @Test
    public void printCenterPrintsOrderOnNetworkPrinter() throws Exception {
        try (NetworkPrinterStandIn printer = new NetworkPrinterStandIn(0)) {
            start = Start.signedIn("13800006302", 1008);
            CachePreference.INSTANCE.setPrinterType(PrintShapeType.Document.name(), PrinterType.NetWork.getValue());
            OrderDisplayHelper.saveNetworkPrinterInfo("default_network_printer", new NetworkPrinterInfo(printer.host(), printer.port()));
            CachePreference.INSTANCE.setPrintPaperWidth(PaperFormat.MM241ONE.getValue());
            String orderId = seedSortOrder("鲜果超市", "红富士苹果").get("order_id").getAsString();
            openPrintCenterSales(start);
            assertEquals("PrintCenterActivity", screen());
            start.find("text=鲜果超市");
            printFirstOrder(start);
            byte[] job = printer.awaitJob(1, 5, TimeUnit.SECONDS);
            assertNotNull("a job reached the printer", job);
            assertSlip(job, "鲜果超市", "红富士苹果");
            start.act("wait:500");
            assertEquals("counted as printed", 1, printCount(orderId));
        }
    }

    /** Batch print (print center > sales orders > batch): the orders to pick from list the client's order. */
    @Test
    public void printCenterBatchPrintListsOrders() throws Exception {
        start = Start.signedIn("13962000002", 1008);
        String orderId = seedSortOrder("鲜果超市", "红富士苹果").get("order_id").getAsString();
        openPrintCenterSales(start);
        SalesOrderJobTest.menuEntry(start, "more_actions", "print_batch");
        assertEquals("BatchSelectPrintActivity", screen());
        assertEquals(orderId, ((com.evvilio.zennedor.model.SimpleOrderInfo) SortingJobTest.onlyRow(start, "recycler_view")).orderRecord.getOrderId());
    }

    /**
     * With the receipt (ticket) printer chosen, the receipt printer set to Bluetooth and a paired
     * printer picked in the receipt Bluetooth setup, the print center sends the client's order as
     * ESC/POS bytes over the printer's RFCOMM socket.
     */
    @Test
    public void receiptPrintedOnPairedBluetoothPrinter() throws Exception {
        start = Start.signedIn("13901000001", 1008);
        BluetoothDevice device = pairedPrinter("DC:0D:30:00:12:34", "BT-58 打印机");
        String orderId = seedSortOrder("鲜果超市", "红富士苹果").get("order_id").getAsString();
        openReceiptPrintSetting(start);
        start.act("tap:printerTypeLayout");
        start.act("tap:text=" + PrinterType.BlueTooth.getDescribe());
        start.act("tap:paperFormatLayout");
        start.act("tap:text=" + PaperFormat.MM58.getDescribe());
        start.act("tap:bluetoothPrinterLayout");
        assertEquals("SetupReceiptBluetoothPrinterActivity", screen());
        start.find("text=BT-58 打印机");
        start.act("tap:checkbox");
        start.act("tap:back");
        assertEquals("ReceiptPrintSettingActivity", screen());
        assertEquals("BT-58 打印机", ((TextView) start.find("bluetoothPrinterText")).getText().toString());
        start.act("tap:back");
        start.act("tap:ibtn_back");
        openPrintCenterSales(start);
        start.find("text=鲜果超市");
        printFirstOrder(start);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothReceiptPrinterHelper.UUID_DEVICE);
        byte[] job = drain(shadowOf(socket).getOutputStreamSink(), 10000);
        assertTrue("a job reached the printer", job.length > 0);
        assertEquals("starts with ESC @", 0x1b, job[0]);
        assertEquals(0x40, job[1]);
        assertSlip(job, "鲜果超市", "红富士苹果");
        // counted as the network printer counts it, though the receipt reports its sorts' ids
        assertEquals("counted as printed", 1, printCount(orderId));
    }

    /**
     * The receipt printer left at its default (USB) with an attached USB printer picked in the
     * receipt print setting: the print center writes the client's order by bulk transfer.
     */
    @Test
    public void receiptPrintedOnUsbPrinter() throws Exception {
        start = Start.signedIn("13901000002", 1008);
        UsbDevice printer = attachedUsbPrinter("/dev/bus/usb/001/007", 0x0416, 0x5011, "POS58", "USB Receipt Printer");
        String orderId = seedSortOrder("鲜果超市", "红富士苹果").get("order_id").getAsString();
        openReceiptPrintSetting(start);
        start.act("tap:usbPrinterLayout");
        start.act("tap:text=POS58");
        assertEquals("POS58", ((TextView) start.find("usbPrinterText")).getText().toString());
        start.act("tap:back");
        start.act("tap:ibtn_back");
        openPrintCenterSales(start);
        printFirstOrder(start);
        byte[] job = drain(connectionOutput(UsbPrinterManager.getInstance(), printer), 10000);
        assertTrue("a job reached the printer", job.length > 0);
        assertSlip(job, "鲜果超市", "红富士苹果");
        assertEquals("counted as printed", 1, printCount(orderId));
    }

    /**
     * With a TSC label printer attached by USB and the peel-off (stripping) mode chosen in the
     * label printer setting, the label print screen prints the labels of the selected sorted
     * goods, for the default delivery day, as TSC commands in peel mode.
     */
    @Test
    public void labelsOfSortedGoodsPrintedOnUsbTscPrinter() throws Exception {
        start = Start.signedIn("13901000004", 1008);
        UsbDevice printer = attachedUsbPrinter("/dev/bus/usb/001/009", 4611, 0x0185, "TSC", "TTP-244 Pro");
        JsonObject order = seedSortOrder("鲜果超市", "红富士苹果", labelDayStart() + 60);
        openFunction(start, LABEL_PRINTER);
        start.act("tap:stripping_checkbox");
        start.act("tap:back");
        openLabelPrint(start);
        assertEquals("LabelPrintActivity", screen());
        start.act("tap:get_items_09f5");
        start.act("tap:get_aid_04ad");
        start.act("tap:dialog_ok_btn");
        byte[] job = drain(connectionOutput(UsbPrinterManager2.getInstance(), printer), 10000);
        String text = new String(job, Charset.forName("GBK"));
        assertTrue("label size first", text.startsWith("SIZE 60 mm,40 mm\r\n"));
        assertTrue("peel-off mode kept from the setting", text.contains("SET PEEL ON\r\n"));
        assertTrue("goods on the label", text.contains("红富士苹果"));
        // the QR code holds the order number and its check suffix
        assertTrue("order number as QR code", text.contains(",A,0,\"" + order.get("order_no").getAsString()));
        assertTrue("one copy printed", text.contains("PRINT 1,1\r\n"));
    }

    /**
     * The label template (标签模板) of the label printer settings: a field switched off in the
     * template's editor is saved for it; the template row's reset brings the default fields back.
     */
    @Test
    public void labelTemplateFieldSwitchedOffAndReset() throws Exception {
        start = Start.signedIn("13951000001", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        String normal = TableItem.LabelType.LabelNormal.getDescribe();
        openLabelTemplates(start);
        assertEquals("LabelPrintModuleActivity", screen());
        SalesOrderJobTest.menu(start, "edit");
        assertEquals("EditLabelPrintModuleActivity", screen());
        // the first field the template lets the user switch
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) start.find("rv_data");
        com.suke.widget.SwitchButton onOff = null;
        String field = null;
        for (int i = 0; i < rows.getChildCount() && onOff == null; i++) {
            com.suke.widget.SwitchButton candidate = (com.suke.widget.SwitchButton) Start.find(rows.getChildAt(i), "check_button_09c6", false);
            if (candidate != null && candidate.isEnabled()) {
                onOff = candidate;
                field = ((TextView) Start.find(rows.getChildAt(i), "tv_title_06fe", false)).getText().toString();
            }
        }
        assertNotNull("a switchable field", onOff);
        boolean shown = labelField(aid, normal, field).getChecked();
        assertEquals(shown, onOff.isChecked());
        onOff.toggle(false);
        start.act("tap:confirm_btn");
        assertEquals("LabelPrintModuleActivity", screen());
        assertEquals(field, !shown, labelField(aid, normal, field).getChecked());
        SalesOrderJobTest.menu(start, "remove");
        start.act("tap:dialog_ok_btn");
        assertEquals(field, shown, labelField(aid, normal, field).getChecked());
    }

    /**
     * The label template's detail settings (明细设置): a field's row opens its setting, where a new
     * print tag is entered; the template saved keeps the tag for that field.
     */
    @Test
    public void labelTemplateFieldPrintTagIsSet() throws Exception {
        start = Start.signedIn("13967000011", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        openLabelTemplates(start);
        SalesOrderJobTest.menu(start, "edit");
        assertEquals("EditLabelPrintModuleActivity", screen());
        start.act("tap:text=明细设置");
        android.view.View row = SalesOrderJobTest.clickable(start.current().getWindow().getDecorView(), "check");
        assertNotNull("a field row of the detail settings", row);
        String field = ((TableItem) row.getTag()).getNameChinese();
        start.tap(row);
        assertEquals("LabelTableDetailSettingActivity", screen());
        start.act("type:input_print_tag=货品");
        start.act("tap:btn_close");
        assertEquals("EditLabelPrintModuleActivity", screen());
        start.act("tap:confirm_btn");
        assertEquals("货品", labelField(aid, TableItem.LabelType.LabelNormal.getDescribe(), field).getPrintTag());
    }

    /** The label template field of that Chinese name, as the app reads the template (defaults when none is saved). */
    static TableItem labelField(String aid, String labelType, String nameChinese) {
        for (TableItem item : TableItem.getTableItem(aid, PlatformPreference.INSTANCE.getMemberCard().getActivityMode(), labelType)) {
            if (nameChinese.equals(item.getNameChinese())) return item;
        }
        throw new AssertionError("no label field " + nameChinese);
    }

    /**
     * The label print screen opens on the deliveries of its default day; in its filter drawer the
     * delivery day (配送日期) switched to the other day lists the client of that day's sort order.
     */
    @Test
    public void labelPrintListFilteredByDeliveryDay() throws Exception {
        start = Start.signedIn("13951000003", 1008);
        int bptm = (int) PlatformPreference.INSTANCE.getMemberCard().getBptmX();
        boolean todayShown = DateUtils.between0000and0600(bptm, System.currentTimeMillis());
        DeliveryTimeLabel.DeliveryTime other = todayShown ? DeliveryTimeLabel.DeliveryTime.Tomorrow : DeliveryTimeLabel.DeliveryTime.Today;
        long otherDay = DeliveryTimeLabel.DeliveryTime.getPeriodTime(other.getDescribe(), bptm).getStart();
        JsonObject order = seedSortOrder("鲜果超市", "红富士苹果", otherDay + 60);
        openLabelPrint(start);
        assertEquals("LabelPrintActivity", screen());
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) start.find("recycler_view_093d");
        assertEquals(0, list.getAdapter().getItemCount());
        start.act("tap:text=" + (todayShown ? "明日" : "今日"));
        start.act("tap:sure_text");
        assertTrue(((TextView) start.find("delivery_time_text_02d2")).getText().toString()
                .contains(DateUtils.format("MM月dd日", otherDay)));
        // by client: the order's client, none of its one label printed yet
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(order.get("pid").getAsString(), ((com.evvilio.zennedor.model.ClientPrintStaItem) ((com.evvilio.zennedor.common.base.ListDataAdapter) list.getAdapter()).getItems().get(0)).pid);
        assertEquals("0/1", ((TextView) start.find("required_count")).getText().toString());
    }

    /**
     * Label print shown by goods (按商品, in its filter drawer): the goods row opens the goods'
     * print detail, which lists the sort record of the client that ordered it.
     */
    @Test
    public void labelPrintByGoodsOpensGoodsDetail() throws Exception {
        start = Start.signedIn("13966000006", 1008);
        SortingJobTest.seedSortOrder(labelDayStart() + 60, 6, "红富士苹果", new JsonObject(), new JsonObject()); // for 张记饭店
        openLabelPrint(start);
        start.act("tap:text=按商品");
        start.act("tap:sure_text");
        start.find("text=红富士苹果");
        start.tap(Start.find(start.find("recycler_view_093d"), "container", false));
        start.act("wait:200");
        assertEquals("GoodsPrintDetailActivity", screen());
        start.find("text=张记饭店");
    }

    static final String ORDER_PRINTER = "Order printer";
    static final String LABEL_PRINTER = "Label printer";

    /** Opens that entry of the function tab's menu (ORDER_PRINTER, LABEL_PRINTER). */
    static void openFunction(Start start, String entry) throws Exception {
        start.act("tab:function_tab");
        start.act("tap:text=" + entry);
    }

    /** The order printer setting (its configuration, tv_config) from the function tab. */
    static void openOrderPrinterSetting(Start start) throws Exception {
        openFunction(start, ORDER_PRINTER);
        start.act("tap:tv_config");
    }

    /** In the order printer setting: the document printer's type and its paper width. */
    static void pickDocumentPrinter(Start start, PrinterType type, PaperFormat paper) throws Exception {
        start.act("tap:row_printer");
        start.act("tap:text=" + type.getDescribe());
        start.act("tap:row_paper_width");
        start.act("tap:text=" + paper.getDescribe());
    }

    /** The receipt (ticket) printer's own setting, from the order printer's printer types. */
    static void openReceiptPrintSetting(Start start) throws Exception {
        openFunction(start, ORDER_PRINTER);
        start.act("tap:row_printer");
        start.act("tap:text=" + PrintTypeX.ReceiptPrinter.getDescribe());
        start.act("tap:row_customized");
        assertEquals("ReceiptPrintSettingActivity", start.current().getClass().getSimpleName());
    }

    /** The label templates (标签模板) of the label printer setting. */
    static void openLabelTemplates(Start start) throws Exception {
        openFunction(start, LABEL_PRINTER);
        start.act("tap:label_text_layout");
    }

    /** The print center's sales orders, from the steward tab. */
    static void openPrintCenterSales(Start start) throws Exception {
        start.act("tab:steward_tab");
        start.act("tap:text=Print center");
        start.act("tap:tab_sales_order");
    }

    /** Prints the print center's first order with the first choice the print offers. */
    static void printFirstOrder(Start start) throws Exception {
        start.act("tap:print_button");
        start.act("row:0");
    }

    /** The label print screen, from the steward tab. */
    static void openLabelPrint(Start start) throws Exception {
        start.act("tab:steward_tab");
        start.act("tap:text=Label print");
    }

    /** The start of the day the label print screen opens on: today before 06:00 (business day hour), else tomorrow. */
    static long labelDayStart() {
        int bptm = (int) PlatformPreference.INSTANCE.getMemberCard().getBptmX();
        DeliveryTimeLabel.DeliveryTime day = DateUtils.between0000and0600(bptm, System.currentTimeMillis())
                ? DeliveryTimeLabel.DeliveryTime.Today : DeliveryTimeLabel.DeliveryTime.Tomorrow;
        return DeliveryTimeLabel.DeliveryTime.getPeriodTime(day.getDescribe(), bptm).getStart();
    }

    /** The printed job, read as GBK text, holds the client and the goods. */
    static void assertSlip(byte[] job, String client, String goods) {
        String text = new String(job, Charset.forName("GBK"));
        assertTrue("client on the slip", text.contains(client));
        assertTrue("goods on the slip", text.contains(goods));
    }

    /** A printer of that address and name paired with the enabled Bluetooth adapter (connect permission granted). */
    static BluetoothDevice pairedPrinter(String address, String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        return device;
    }

    /** A usbPrinter attached to the USB manager, with permission. */
    static UsbDevice attachedUsbPrinter(String name, int vendorId, int productId, String maker, String product) {
        UsbDevice printer = usbPrinter(name, vendorId, productId, maker, product);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(printer, true);
        return printer;
    }

    /** How often the app counts the order as printed (its print center count), 0 before the first. */
    static int printCount(String orderId) {
        com.evvilio.zennedor.model.PrintCount count = com.evvilio.zennedor.common.helper.DaoHelper.getInstance().findPrintCountByOrderId(orderId);
        return count == null ? 0 : count.printCount;
    }

    /** A USB printer with one printer-class interface holding a bulk OUT endpoint. */
    static UsbDevice usbPrinter(String name, int vendorId, int productId, String maker, String product) {
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface face = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        face.setEndpoints(new Parcelable[]{out});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 50);
        config.setInterfaces(new Parcelable[]{face});
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, maker, product, "1.0",
                new UsbConfiguration[]{config}, "SN0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN0001";
                    }
                });
    }

    /** What a USB printer link (UsbPrinterManager or UsbPrinterManager2) sends, once it has opened this printer. */
    static InputStream connectionOutput(Object manager, UsbDevice printer) throws Exception {
        java.lang.reflect.Field f = manager.getClass().getDeclaredField("connectParam");
        f.setAccessible(true);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Object param = f.get(manager);
            if (param != null) {
                Class<?> type = param.getClass();
                // the receipt link's param names the device usbDevice, the label link's device
                Object device = type.getField(hasField(type, "usbDevice") ? "usbDevice" : "device").get(param);
                Object connection = type.getField("connection").get(param);
                if (printer.equals(device) && connection != null) {
                    return shadowOf((android.hardware.usb.UsbDeviceConnection) connection).getOutgoingDataStream();
                }
            }
            Start.settle(50);
        }
        throw new AssertionError("the USB printer was not opened");
    }

    static boolean hasField(Class<?> type, String name) {
        try {
            type.getField(name);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /** Reads what a device link writes, running the main looper, until it stays quiet for a second. */
    static byte[] drain(InputStream in, long timeoutMs) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        long end = System.currentTimeMillis() + timeoutMs;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int n = in.available();
            if (n > 0) {
                out.write(buf, 0, in.read(buf, 0, Math.min(n, buf.length)));
                last = System.currentTimeMillis();
            } else if (out.size() > 0 && System.currentTimeMillis() - last > 1000) {
                break;
            } else {
                Thread.sleep(20);
            }
        }
        return out.toByteArray();
    }

    /** A client card and its weighed (sort) order, with one goods line, held by the backend. */
    static JsonObject seedSortOrder(String client, String goods) throws Exception {
        return seedSortOrder(client, goods, System.currentTimeMillis() / 1000);
    }

    /** As seedSortOrder, delivered at deliverySeconds. */
    static JsonObject seedSortOrder(String client, String goods, long deliverySeconds) throws Exception {
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        JsonObject card = new JsonObject();
        card.addProperty("username", client);
        card.addProperty("mch_id", PlatformPreference.INSTANCE.getSubShopInfo().mch_id);
        card.addProperty("mch_mode", 0);
        card.addProperty("card_status", 1);
        JsonArray clients = new JsonArray();
        clients.add(card);
        java.util.List<?> cards = (java.util.List<?>) call(PlatformBackend.get().store, "addClients",
                new Class<?>[]{String.class, JsonArray.class}, aid, clients);
        JsonObject order = new JsonObject();
        order.add("pid", ((JsonObject) cards.get(0)).get("pid"));
        order.addProperty("aid", aid);
        order.addProperty("mch_id", PlatformPreference.INSTANCE.getSubShopInfo().mch_id);
        order.addProperty("order_type", 6);
        order.addProperty("order_status", 1);
        order.addProperty("name", client);
        JsonObject delivery = new JsonObject();
        delivery.addProperty("time1", deliverySeconds);
        delivery.addProperty("time2", deliverySeconds);
        order.add("delivery_time", delivery);
        order.addProperty("finish_time", System.currentTimeMillis() / 1000);
        JsonObject stored = (JsonObject) call(PlatformBackend.get().store, "createOrder", new Class<?>[]{String.class, JsonObject.class},
                PlatformPreference.INSTANCE.getUserId(), order);
        JsonObject line = new JsonObject();
        line.addProperty("name", goods);
        line.addProperty("unit", "斤");
        line.addProperty("num", 3000);
        line.addProperty("order_net", 3000);
        line.addProperty("actual_net", 3000);
        line.addProperty("uprice", 450);
        line.addProperty("amount", 1350);
        line.addProperty("pid", ((JsonObject) cards.get(0)).get("pid").getAsString());
        JsonArray lines = new JsonArray();
        lines.add(line);
        line.add("oid", stored.get("order_id"));
        line.add("order_no", stored.get("order_no"));
        line.addProperty("mch_id", PlatformPreference.INSTANCE.getSubShopInfo().mch_id);
        call(PlatformBackend.get().store, "upsertSorted", new Class<?>[]{String.class, JsonArray.class}, aid, lines);
        return stored;
    }

    /**
     * Sales order print templates (order printer setting > sales): on first opening the default
     * template (销货单模板) is stored for the shop and listed.
     */
    @Test
    public void salesPrintTemplateStoredAndListed() throws Exception {
        start = Start.signedIn("13968000004", 1008);
        openOrderPrinterSetting(start);
        assertEquals("OrderPrinterSettingActivity", screen());
        start.act("tap:row_sales");
        assertEquals("PrintModuleActivity", screen());
        java.util.List<com.evvilio.zennedor.model.PrintModule> stored = storedTemplates(com.evvilio.zennedor.model.PrintModule.ModuleType.SalesOrder.getValue());
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getModuleName().endsWith("销货单模板"));
        assertEquals(stored.get(0).getModuleName(), ((com.evvilio.zennedor.model.PrintModule) SortingJobTest.rows(start, "recyclerView").get(0)).getModuleName());
    }

    static java.util.List<com.evvilio.zennedor.model.PrintModule> storedTemplates(int type) {
        return com.evvilio.zennedor.common.helper.DaoHelper.getInstance().fetchPrintModules(PlatformPreference.INSTANCE.getMemberCard().getAid(),
                PlatformPreference.INSTANCE.getSubShopInfo().mch_id, PlatformPreference.INSTANCE.getMemberCard().getActivityMode(),
                PlatformPreference.INSTANCE.getUserId(), type).blockingFirst();
    }
}
