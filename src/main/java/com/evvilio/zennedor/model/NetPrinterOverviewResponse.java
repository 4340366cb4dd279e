/*
 * Gson model of a network printer's overview reply. It holds a code and message, a data tree with
 * network interfaces, base device info and two USB slots, and an ip field. JSON keys match field
 * names except where SerializedName says otherwise. toString prints the top level and the data.
 */
package com.evvilio.zennedor.model;

import com.google.gson.annotations.SerializedName;

public class NetPrinterOverviewResponse {

    public NetPrinterOverviewResponse() {

    }

    /**
     * Builds a reply without data or ip, leaving both null.
     */
    public NetPrinterOverviewResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        // The nested InterfaceModel, BaseInfo and UsbModel do not override toString, so they print
        // as class name and hash code.
        return "NetPrinterOverviewResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", ip='" + ip + '\'' +
                '}';
    }

    public int code;
    public String msg;
    public NetPrinterOverview data;

    public String ip;

    public static class NetPrinterOverview {
        @Override
        public String toString() {
            return "NetPrinterOverview{" +
                    "inter=" + inter +
                    ", baseinfo=" + baseinfo +
                    ", usb=" + usb +
                    '}';
        }

        /**
         * interface is a Java keyword, so the JSON key is mapped to the field inter.
         */
        @SerializedName(value = "interface")
        public InterfaceModel inter;

        public BaseInfo baseinfo;

        public UsbModel usb;

        public static class InterfaceModel {
            public Lan lan;
            public Lan wwan;

            public static class Lan {
                public String proto;
                public String ipaddr;
                public String netmask;
                public String gateway;
                public String macaddr;
                public boolean[] link;
            }
        }

        public static class BaseInfo {
            public String software;
            public String mod;
            public String seriesNumber;
            public String hardware;
            public String cpu;
            public String memery;
            public String kernel;
            public String uptime;
            public String hostname;
        }

        public static class UsbModel {
            public Usb usb1;
            public Usb usb2;

            public static class Usb {
                public String modalias;
                public String ieee1284_id;
                public String product;
                public String serial;
                /**
                 * Boxed, so a missing port stays null; NetworkPrinterInfo unboxes it into an int.
                 */
                public Integer port;
                public boolean isPrinter;
                public String MFG;
                public String manufacturer;
                public String idProduct;
                public String idVendor;
            }
        }


    }


    public final class ErrCode {
        public static final int NO_ERROR = 200;
        public static final int UNKNOWN = -1;
    }
}
