package com.evvilio.common.usb;

import android.hardware.usb.UsbDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import java.util.Objects;

public class UsbItem implements NameTextItem, Parcelable, SelectableItem, TempItem {

    public int vendorId;
    public int productId;
    public String manufacturerName;
    public String productName;
    public boolean selected;


    public boolean matchesDevice(UsbDevice device) {
        return vendorId == device.getVendorId() && productId == device.getProductId() && Objects.equals(productName, device.getProductName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UsbItem.class != o.getClass()) return false;

        UsbItem usbItem = (UsbItem) o;

        if (vendorId != usbItem.vendorId) return false;
        if (productId != usbItem.productId) return false;
        if (selected != usbItem.selected) return false;
        if (manufacturerName != null ? !manufacturerName.equals(usbItem.manufacturerName) : usbItem.manufacturerName != null)
            return false;
        return productName != null ? productName.equals(usbItem.productName) : usbItem.productName == null;
    }

    @Override
    public String getNameText() {
        if (TextUtils.isEmpty(manufacturerName) || manufacturerName.matches("^['\\u0000']+$")) {
            return "通用打印机";
        }
        return manufacturerName;
    }

    @Override
    public boolean isTemp() {
        return false;
    }

    @Override
    public int hashCode() {
        int result = vendorId;
        result = 31 * result + productId;
        result = 31 * result + (manufacturerName != null ? manufacturerName.hashCode() : 0);
        result = 31 * result + (productName != null ? productName.hashCode() : 0);
        result = 31 * result + (selected ? 1 : 0);
        return result;
    }

    @Override
    public void setTemp(boolean temp) {

    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.vendorId);
        dest.writeInt(this.productId);
        dest.writeString(this.manufacturerName);
        dest.writeString(this.productName);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public UsbItem() {
    }

    public UsbItem(UsbDevice usbDevice) {
        this.vendorId = usbDevice.getVendorId();
        this.productId = usbDevice.getProductId();
        this.manufacturerName = usbDevice.getManufacturerName();
        this.productName = usbDevice.getProductName();
    }
    public UsbItem(UsbDevice usbDevice,boolean selected) {
        this.vendorId = usbDevice.getVendorId();
        this.productId = usbDevice.getProductId();
        this.manufacturerName = usbDevice.getManufacturerName();
        this.productName = usbDevice.getProductName();
        this.selected = selected;
    }

    protected UsbItem(Parcel in) {
        this.vendorId = in.readInt();
        this.productId = in.readInt();
        this.manufacturerName = in.readString();
        this.productName = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UsbItem> CREATOR = new Parcelable.Creator<UsbItem>() {
        @Override
        public UsbItem createFromParcel(Parcel source) {
            return new UsbItem(source);
        }

        @Override
        public UsbItem[] newArray(int size) {
            return new UsbItem[size];
        }
    };
}
