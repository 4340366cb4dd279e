/*
 * Holds the SSID that ApSsidCommand.decode extracts; it stays null until set.
 */
package printer.wifi.at;

import command.Response;

import java.io.Serializable;

public class ApSsidResp extends Response implements Serializable {
    //热点名称
    private String ssid;


    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
