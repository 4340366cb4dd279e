/*
 * Holds the fields of one parsed search reply. SearchCommand.decode fills it and
 * UdpConnection.checkDevice reads the MAC, DHCP flag, IP, gateway and netmask back to configure
 * the device. Fields absent from the reply stay null or false, and those read by checkDevice end
 * up in the configuration commands.
 */
package command.ethernet;

import command.Response;

public class SearchResponse extends Response {
    private String id;
    private String version;
    private String deviceName;
    private String mfc;
    private String sn;
    /**
     * Stored in dash-separated form such as "00-11-22-33-44-55", as SearchCommand rebuilds it from
     * the twelve hex characters of the reply.
     */
    private String mac;
    /**
     * True only when the reply's DHCP value was exactly "Enable"; checkDevice uses it to choose
     * between enabling DHCP and writing a static address.
     */
    private boolean dhcp;
    /**
     * Kept as the raw reply text; nothing in this class parses it.
     */
    private String dhcpTimeout;
    private String ip;
    /**
     * Filled from the reply's SUBNETWORK key and sent by checkDevice as the subnet mask.
     */
    private String netmask;
    private String gateway;
    /**
     * Parsed from the reply's PRNPORT key; a value that did not parse makes decode return null, so
     * no response exists with a bad port.
     */
    private int printerPort;

    public String getDeviceName() {
        return deviceName;
    }

    public String getDhcpTimeout() {
        return dhcpTimeout;
    }

    public String getGateway() {
        return gateway;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getMfc() {
        return mfc;
    }

    public String getNetmask() {
        return netmask;
    }

    public int getPrinterPort() {
        return printerPort;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public boolean isDhcp() {
        return dhcp;
    }

    /**
     * Prints every field, including null ones, under the label "UDPSearchDeviceResp".
     */
    @Override
    public String toString() {
        return "UDPSearchDeviceResp{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", mfc='" + mfc + '\'' +
                ", sn='" + sn + '\'' +
                ", mac='" + mac + '\'' +
                ", dhcp=" + dhcp +
                ", DhcpTimeout='" + dhcpTimeout + '\'' +
                ", ip='" + ip + '\'' +
                ", netmask='" + netmask + '\'' +
                ", gateway='" + gateway + '\'' +
                ", printerPort=" + printerPort +
                '}';
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDhcpTimeout(String dhcpTimeout) {
        this.dhcpTimeout = dhcpTimeout;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMfc(String mfc) {
        this.mfc = mfc;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }

    public void setPrinterPort(int printerPort) {
        this.printerPort = printerPort;
    }
}
