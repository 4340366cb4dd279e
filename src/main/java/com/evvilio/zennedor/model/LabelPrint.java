/*
 * Holds label-print settings: a label specification text, a default printer code, default
 * Bluetooth and USB printer strings, and the list of content items. The nested Printer enum
 * converts between the printer codes 1 to 3 and their display text. The class is Serializable, so
 * Java serialization can carry it.
 */
package com.evvilio.zennedor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LabelPrint implements Serializable {
    public String labelSpecification;
    /**
     * Holds a Printer value code, not the enum itself. getDefaultPrinterText converts it and
     * returns null when the code is null or unknown.
     */
    public Integer defaultPrinter;
    public String defaultBluetoothPrinter;
    public String defaultUsbPrinter;
    public ArrayList<TableItemCheckable> printContent;

    public String getDefaultPrinterText() {
        return Printer.getDescribe(defaultPrinter);
    }

    public LabelPrint() {
    }

    public enum Printer {
        CLOUD(1, "云打印机"),
        BLUETOOTH(2, "蓝牙打印机"),
        USB(3, "USB打印机");

        private Integer value;
        private String describe;

        Printer(Integer v, String d) {
            this.value = v;
            this.describe = d;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * equals is called on the constant's value, so a null v matches no constant and the method
         * returns null. For example, 3 gives USB's text.
         */
        public static String getDescribe(Integer v) {
            if (CLOUD.value.equals(v)) {
                return CLOUD.describe;
            } else if (BLUETOOTH.value.equals(v)) {
                return BLUETOOTH.describe;
            } else if (USB.value.equals(v)) {
                return USB.describe;
            } else {
                return null;
            }
        }

        /**
         * Does the reverse of getDescribe: only an exact text match returns a code, and anything
         * else, null included, returns null.
         */
        public static Integer getValue(String d) {
            if (CLOUD.describe.equals(d)) {
                return CLOUD.value;
            } else if (BLUETOOTH.describe.equals(d)) {
                return BLUETOOTH.value;
            } else if (USB.describe.equals(d)) {
                return USB.value;
            } else {
                return null;
            }
        }
    }

}
