// Stand-in for the Gprinter printer SDK's com.gprinter.utils.Logger (vendor SDK, not served):
// writes the SDK's debug lines to android.util.Log.
package com.gprinter.utils;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        log("Printer", message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
