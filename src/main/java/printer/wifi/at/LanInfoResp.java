package printer.wifi.at;

import command.Response;

import java.io.Serializable;

/**
 * Holds the LAN address and gateway of the Wi-Fi module (AT+LANN reply), as parsed.
 */
public class LanInfoResp extends Response implements Serializable {
    private String ip;
    private String gateway;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }
}
