package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.evvilio.common.scale.model.BluetoothConnectParam;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Weighing in poultry sales billing (集中计费_开单): the scale is picked on the weighing-equipment
 * screen that the billing settings open, and its readings fill the billed quantity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WeighingJobTest {

    static final String SCALE_ADDRESS = "00:11:22:33:44:55";

    Start start;
    /** Sends one frame every 100 ms, as a scale streams its readings. */
    Thread feeder;
    volatile String frame;

    /**
     * The app keeps the scale type it read in memory across sign-ins (CachePreference documents
     * it); each test starts as a fresh install does, with the default (USB) type.
     */
    @Before
    public void freshScaleSetting() throws ReflectiveOperationException {
        java.lang.reflect.Field type = CachePreference.class.getDeclaredField("weighingEquipmentType");
        type.setAccessible(true);
        type.set(CachePreference.INSTANCE, null);
    }

    @After
    public void stopScale() throws InterruptedException {
        UsbScale.attached = false;
        if (feeder != null) {
            feeder.interrupt();
            feeder.join(2000);
        }
    }

    /** A poultry merchant with one goods (三黄鸡, 斤) and one client. */
    Start signedIn(String phone) throws Exception {
        return PoultryBillingJobTest.signedInStaff(phone, 1100, PoultryBillingJobTest::seedChickenAndClient);
    }

    /** A paired Bluetooth scale; returns the RFCOMM socket the app will open to it. */
    static BluetoothSocket pairedBluetoothScale(String name) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(SCALE_ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device.createRfcommSocketToServiceRecord(BluetoothConnectParam.SERIAL_PORT_UUID);
    }

    void streamFrames(OutputStream out, String first) {
        frame = first;
        feeder = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    out.write(frame.getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (Exception ignored) {
                // the test is over or the app closed the link
            }
        }, "scale stand-in");
        feeder.setDaemon(true);
        feeder.start();
    }

    /**
     * The billing settings keep a default client and open the weighing-equipment screen, where a
     * Bluetooth scale is picked from the paired devices and kept. Its stable reading (1.5 kg =
     * 3 斤) fills the quantity of the weighed goods in the billing entry, the weigh button reads it
     * again (2 kg = 4 斤), and the order reaches the backend with that weight and quantity × price.
     * A new bill starts with the default client.
     */
    @Test
    public void bluetoothScaleWeighsTheBilledGoods() throws Exception {
        start = signedIn("13902000001");
        BluetoothSocket socket = pairedBluetoothScale("XK3190");
        PoultryBillingJobTest.openSalesBilling(start);
        PoultryBillingJobTest.pickFirstClient(start);
        assertEquals("张三饭店", text("customer_name"));
        start.act("tap:billing_setting");
        assertEquals("SalesBillingSettingActivity", screen());
        start.act("tap:command_select_client");
        assertEquals("SelectClientActivity", screen());
        start.act("wait:500");
        start.act("tap:text=张三饭店");
        assertEquals("SalesBillingSettingActivity", screen());
        assertEquals("张三饭店", text("txt_settings_client"));
        start.act("tap:command_weigh");
        assertEquals("WeighingEquipmentActivity", screen());
        start.act("tap:layout_device_type");
        start.act("tap:text=蓝牙");
        start.act("tap:layout_bluetooth_scale");
        start.act("tap:text=XK3190 " + SCALE_ADDRESS);
        assertEquals("蓝牙", CachePreference.INSTANCE.getWeighingEquipmentType(null));
        assertEquals("XK3190 " + SCALE_ADDRESS, text("tv_bluetooth_scale"));
        streamFrames(shadowOf(socket).getInputStreamFeeder(), "ST,GS,+  1.500kg\r\n");
        start.act("wait:500");
        assertEquals("1500", text("tv_weight"));
        start.act("tap:btn_back");
        start.act("tap:btn_back");
        assertEquals("SalesBillingActivity", screen());
        assertEquals("3.00 斤", text("title"));
        PoultryBillingJobTest.openChickenEntry(start);
        assertEquals("3", text("et_num"));
        frame = "ST,GS,+  2.000kg\r\n";
        start.act("wait:500");
        start.act("tap:btn_weight");
        assertEquals("4", text("et_num"));
        PoultryBillingJobTest.confirmEntry(start, "4斤/0件/50元");
        JsonObject order = PoultryBillingJobTest.checkOut(start, "50");
        assertEquals(5000, order.get("price").getAsInt());
        JsonObject line = order.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals(2000, line.get("net").getAsInt());
        start.act("tap:complete_button");
        PoultryBillingJobTest.openSalesBilling(start);
        assertEquals("张三饭店", text("customer_name"));
    }

    /**
     * The default USB scale: a USB-serial adapter ("USB2.0-Serial") is plugged in and allowed;
     * billing finds it by its name and reads it. The crate on the scale (0.5 kg) is tared with the
     * 去皮 button, which sends the tare command to the scale; the goods then weigh 1.5 kg net
     * (2 kg gross), which the billing entry takes as 3 斤. A reading of three decimals in
     * kilograms (1.005 kg) shows in full: 2.01 斤, not a gram less (2.00 斤).
     */
    @Test
    @Config(shadows = UsbScale.class)
    public void usbScaleTaresTheCrateAndWeighsTheGoods() throws Exception {
        start = signedIn("13902000002");
        UsbScale.attach(500);
        PoultryBillingJobTest.openSalesBilling(start);
        start.act("wait:500");
        assertEquals("1.00 斤", text("title"));
        UsbScale.gross = 1005;
        start.act("wait:500");
        assertEquals("2.01 斤", text("title"));
        UsbScale.gross = 500;
        start.act("wait:500");
        start.act("tap:scale_peel");
        assertEquals("T1\r\n", String.join("|", UsbScale.commands));
        UsbScale.gross = 2000;
        start.act("wait:500");
        assertEquals("3.00 斤", text("title"));
        PoultryBillingJobTest.pickFirstClient(start);
        PoultryBillingJobTest.openChickenEntry(start);
        assertEquals("3", text("et_num"));
        PoultryBillingJobTest.confirmEntry(start, "3斤/0件/37.5元");
    }

    /**
     * Stand-in for a USB scale behind a USB-serial adapter: a bulk IN read returns the current
     * net reading as a frame (one every 100 ms, as the scale streams), a bulk OUT write is a
     * command; "T" (tare) takes the current gross weight as the tare.
     */
    @Implements(UsbDeviceConnection.class)
    public static class UsbScale extends ShadowUsbDeviceConnection {
        static volatile boolean attached;
        static volatile int gross;
        static volatile int tare;
        static final List<String> commands = new CopyOnWriteArrayList<>();

        static void attach(int grams) {
            gross = grams;
            tare = 0;
            commands.clear();
            UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
            UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
            UsbInterface serial = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
            serial.setEndpoints(new android.os.Parcelable[]{in, out});
            UsbConfiguration config = new UsbConfiguration(1, "default", 0, 50);
            config.setInterfaces(new android.os.Parcelable[]{serial});
            UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1a86, 0x7523, 0, 0, 0,
                    "QinHeng", "USB2.0-Serial", "2.0", new UsbConfiguration[]{config}, null,
                    false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Stub() {
                        @Override
                        public String getSerial(String packageName) {
                            return "A5001";
                        }
                    });
            UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
            shadowOf(manager).addOrUpdateUsbDevice(device, true);
            attached = true;
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (!attached) return -1;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                String command = new String(buffer, 0, length, StandardCharsets.US_ASCII);
                commands.add(command);
                if (command.startsWith("T")) tare = gross;
                return length;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return -1;
            }
            byte[] frame = String.format(java.util.Locale.US, "ST,GS,+%8.3fkg\r\n", (gross - tare) / 1000.0)
                    .getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(frame, 0, buffer, 0, frame.length);
            return frame.length;
        }
    }

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    String text(String idName) {
        return ((android.widget.TextView) start.find(idName)).getText().toString();
    }
}
