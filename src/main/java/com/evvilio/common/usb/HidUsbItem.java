/*
 * Stores a HID device's name, product name, vendor id and product id as read from an Android
 * UsbDevice. equals and hashCode use all four fields, and the exact class must match.
 * getDisplayName builds a label for lists. The nested converter lets greenDAO keep one item as a
 * JSON string column and rebuild it from that string.
 */
package com.evvilio.common.usb;

import android.hardware.usb.UsbDevice;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.util.JsonUtil;

import java.util.Locale;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 保存hid设备
 */
public class HidUsbItem {

    public String deviceName;
    public int vendorId;
    public int productId;
    public String productName;

    public HidUsbItem(UsbDevice usbDevice) {
        this.deviceName = usbDevice.getDeviceName();
        this.productName = usbDevice.getProductName();
        this.vendorId = usbDevice.getVendorId();
        this.productId = usbDevice.getProductId();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * For example, name "Scale" with ids 1234 and 5678 gives
     * "Scale(vendorId:1234,productId:5678)". A null product name prints as "null".
     */
    public String getDisplayName() {
        return String.format(Locale.CHINA, "%s(vendorId:%d,productId:%d)", productName, vendorId, productId);
    }

    public int getVendorId() {
        return vendorId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a subclass instance never equals a HidUsbItem.
        if (o == null || HidUsbItem.class != o.getClass()) return false;

        HidUsbItem that = (HidUsbItem) o;

        if (vendorId != that.vendorId) return false;
        if (productId != that.productId) return false;
        if (!Objects.equals(deviceName, that.deviceName))
            return false;
        return Objects.equals(productName, that.productName);
    }

    @Override
    public int hashCode() {
        // Same fields as equals, so equal items always share a hash code.
        int result = deviceName != null ? deviceName.hashCode() : 0;
        result = 31 * result + (productName != null ? productName.hashCode() : 0);
        result = 31 * result + vendorId;
        result = 31 * result + productId;
        return result;
    }

    @Override
    public String toString() {
        return "HidUsbItem{" +
                "deviceName='" + deviceName + '\'' +
                ", productName='" + productName + '\'' +
                ", vendorId=" + vendorId +
                ", productId=" + productId +
                '}';
    }

    public static class HidUsbItemConverter implements PropertyConverter<HidUsbItem, String> {

        @Override
        public HidUsbItem convertToEntityProperty(String databaseValue) {
            // The TypeToken carries the HidUsbItem type to the JSON parser for this single-object
            // column.
            return JsonUtil.parseJStr2Object(new TypeToken<HidUsbItem>() {
            }.getType(), databaseValue);
        }

        @Override
        public String convertToDatabaseValue(HidUsbItem entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }
}
