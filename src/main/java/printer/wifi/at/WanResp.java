/*
 * Holds the parsed AT+WANN reply. WanCommand.decode sets dhcp from the first comma field and fills
 * ip, mask and gateway from the second to fourth fields; the gateway is trimmed.
 */
package printer.wifi.at;

import command.Response;

import java.io.Serializable;

/**
 * 查询设备是动态获取还是静态IP
 */
public class WanResp extends Response implements Serializable {
    //true表示DHCP动态获取，false表示静态IP地址
    private boolean dhcp;
    //ip地址
    private String ip;
    //子网掩码
    private String mask;
    //网关地址
    private String gateway;

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }

    public String getIp() {
        return ip;
    }

    public String getMask() {
        return mask;
    }

    /**
     * The match is case-sensitive: only the exact first field "DHCP" gives true, and "dhcp" or
     * "STATIC" give false.
     */
    public boolean getDhcp() {
        return dhcp;
    }

    public String getGateway() {
        return gateway;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

}
