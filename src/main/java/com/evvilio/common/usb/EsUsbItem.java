/*
 * Records a USB device by the device name and product name read from an Android UsbDevice.
 * Equality and hashing use both names and accept nulls, so items compare by value in collections.
 * The nested converter lets greenDAO store a list of items as one JSON string and rebuild it on
 * load.
 */
package com.evvilio.common.usb;

import android.hardware.usb.UsbDevice;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

public class EsUsbItem {

    public String deviceName;
    public String productName;

    /**
     * Vendor and product ids are not kept, so two devices reporting the same names compare equal.
     */
    public EsUsbItem(UsbDevice usbDevice) {
        this.deviceName = usbDevice.getDeviceName();
        this.productName = usbDevice.getProductName();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || EsUsbItem.class != o.getClass()) return false;

        EsUsbItem that = (EsUsbItem) o;

        if (!Objects.equals(deviceName, that.deviceName))
            return false;
        return Objects.equals(productName, that.productName);
    }

    @Override
    public int hashCode() {
        int result = deviceName != null ? deviceName.hashCode() : 0;
        result = 31 * result + (productName != null ? productName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EsUsbItem{" +
                "deviceName='" + deviceName + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }

    public static class EsUsbItemListConverter implements PropertyConverter<List<EsUsbItem>, String> {

        @Override
        public List<EsUsbItem> convertToEntityProperty(String databaseValue) {
            // The anonymous TypeToken subclass keeps the full ArrayList<EsUsbItem> type at
            // runtime, so the parser builds EsUsbItem elements.
            return JsonUtil.parseJStr2Object(new TypeToken<ArrayList<EsUsbItem>>() {
            }.getType(), databaseValue);
        }

        @Override
        public String convertToDatabaseValue(List<EsUsbItem> entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }

}
