/*
 * Holds the mode text exactly as WifiModeCommand cut it from the reply, uninterpreted.
 */
package printer.wifi.at;

import command.Response;

import java.io.Serializable;

public class WifiModeResp extends Response implements Serializable {
    //工作模式
    private String mode;


    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
