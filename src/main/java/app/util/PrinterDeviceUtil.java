/*
 * Answers printer questions from cached settings. The receipt check looks up the USB device cached
 * for the Receipt shape and accepts it only when its vendor and product ids match fixed values.
 * The type checks read the stored ticket printer type.
 */
package app.util;

import android.hardware.usb.UsbDevice;

import com.evvilio.zennedor.common.helper.UsbPrinterManager;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.PrintShapeType;
import com.evvilio.common.model.enums.PrintTypeX;

public class PrinterDeviceUtil {

    public static boolean isReceiptUsbPrinterConnected() {
        boolean isReceiptConnected = false;
        UsbDevice usbDevice = UsbPrinterManager.findDevice(
                OrderDisplayHelper.getCachedUsbItem(PrintShapeType.Receipt.name()));
        if (usbDevice != null) {
            if (isTargetPrinterDevice(usbDevice)) {
                isReceiptConnected = true;
            }
        }
        return isReceiptConnected;
    }

    public static boolean isPinPrinterType() {
        int type = CachePreference.INSTANCE.getTicketPrinterType(PrintTypeX.PinPrinter.getValue());
        return type == PrintTypeX.PinPrinter.getValue();
    }

    public static boolean isReceiptPrinterType() {
        // The stored type defaults to the PinPrinter value, so with nothing saved isPinPrinterType
        // is true and this is false.
        int type = CachePreference.INSTANCE.getTicketPrinterType(PrintTypeX.PinPrinter.getValue());
        return type == PrintTypeX.ReceiptPrinter.getValue();
    }

    public static boolean isTargetPrinterDevice(UsbDevice usbDevice){
        int productId = usbDevice.getProductId();
        return usbDevice.getVendorId() == 1137 && productId == 85;
    }

}
