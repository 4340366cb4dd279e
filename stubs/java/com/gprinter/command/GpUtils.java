// Stand-in for the Gprinter printer SDK's com.gprinter.command.GpUtils (vendor SDK, not served):
// turns a command's byte vector into the array that is written to the printer.
package com.gprinter.command;

import java.util.Vector;

public class GpUtils {
    public static byte[] ByteTo_byte(Vector<Byte> vector) {
        byte[] bytes = new byte[vector.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = vector.get(i);
        }
        return bytes;
    }
}
