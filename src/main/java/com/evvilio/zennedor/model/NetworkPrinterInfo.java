/*
 * Parcelable description of a network printer endpoint: MAC, IP, port, USB end, manufacturer and
 * three flags. One constructor builds it from a parsed Usb entry of NetPrinterOverviewResponse,
 * and another from an IP and port alone. The nested Brand enum maps between a brand's value string
 * and its describe string.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NetworkPrinterInfo implements Parcelable {

    public String mac;
    public String ip;
    public int port;
    public String usbEnd;
    public String printerManufacturer;
    public boolean isAlive;
    public boolean isPrinter;
    public boolean checked;

    public NetworkPrinterInfo() {

    }

    /**
     * Sets only ip and port; the other strings stay null and the flags stay false.
     */
    public NetworkPrinterInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * usb and usb.port must be non-null, because the Integer port is unboxed into the int field
     * and throws NullPointerException when null. isAlive and checked stay false.
     */
    public NetworkPrinterInfo(String mac, String ip, String usbEnd,
                              NetPrinterOverviewResponse.NetPrinterOverview.UsbModel.Usb usb) {
        this.mac = mac;
        this.ip = ip;
        this.usbEnd = usbEnd;
        this.port = usb.port;
        this.printerManufacturer = usb.manufacturer;
        this.isPrinter = usb.isPrinter;
    }


    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getMac() {
        return mac;
    }

    public String getUsbEnd() {
        return usbEnd;
    }

    public String getPrinterManufacturer() {
        return printerManufacturer;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public boolean isPrinter() {
        return isPrinter;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as a byte of 1 or 0 and is read back as true for any non-zero byte.
     * Fields are read in the same order they are written, so adding a field means changing both
     * places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mac);
        dest.writeString(this.ip);
        dest.writeInt(this.port);
        dest.writeString(this.usbEnd);
        dest.writeString(this.printerManufacturer);
        dest.writeByte(this.isAlive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPrinter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected NetworkPrinterInfo(Parcel in) {
        this.mac = in.readString();
        this.ip = in.readString();
        this.port = in.readInt();
        this.usbEnd = in.readString();
        this.printerManufacturer = in.readString();
        this.isAlive = in.readByte() != 0;
        this.isPrinter = in.readByte() != 0;
        this.checked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<NetworkPrinterInfo> CREATOR = new Parcelable.Creator<NetworkPrinterInfo>() {
        @Override
        public NetworkPrinterInfo createFromParcel(Parcel source) {
            return new NetworkPrinterInfo(source);
        }

        @Override
        public NetworkPrinterInfo[] newArray(int size) {
            return new NetworkPrinterInfo[size];
        }
    };

    /**
     * Each constant pairs a value string with a describe string, and the static lookups below
     * search both constants.
     */
    public enum Brand {
        EPSON("EPSON", "爱普生"),
        Jolimark("Jolimark", "映美");

        Brand(String value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        private String value;
        private String describe;

        public String getDescribe() {
            return describe;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches value exactly and case-sensitively. For example, "EPSON" gives EPSON's describe,
         * while "epson" or null gives null, since equals is called on the constant.
         */
        public static String getDescribe(String value) {
            if (NetworkPrinterInfo.Brand.EPSON.value.equals(value)) {
                return NetworkPrinterInfo.Brand.EPSON.describe;
            }
            if (NetworkPrinterInfo.Brand.Jolimark.value.equals(value)) {
                return NetworkPrinterInfo.Brand.Jolimark.describe;
            }
            return null;
        }

        /**
         * Reverse of getDescribe: matches the describe string and returns the value, or null when
         * neither constant matches.
         */
        public static String getValue(String describe) {
            if (NetworkPrinterInfo.Brand.EPSON.describe.equals(describe)) {
                return NetworkPrinterInfo.Brand.EPSON.value;
            }
            if (NetworkPrinterInfo.Brand.Jolimark.describe.equals(describe)) {
                return NetworkPrinterInfo.Brand.Jolimark.value;
            }
            return null;
        }
    }
}
