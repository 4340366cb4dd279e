/*
 * Carries one discovered device's IP, MAC and optional module id.
 * DeviceDiscoverCommand.parseDevice fills it through the setters after validating the IP and MAC.
 */
package printer.wifi;

import command.Response;

import java.io.Serializable;

/**
 * WIFI设备返回数据格式：IP,MAC 或者 IP,MAC,ModuleID
 * MAC 固定为12位。
 */
public class WifiDeviceResp extends Response implements Serializable {
    //设备mac
    private String mac;
    //IP地址
    private String ip;
    //模块ID
    private String moduleId;

    /**
     * The arguments come in the order mac, ip, moduleId, which differs from the ip,mac order of
     * the device reply.
     */
    public WifiDeviceResp(String mac, String ip, String moduleId) {
        this.mac = mac;
        this.ip = ip;
        this.moduleId = moduleId;
    }

    public WifiDeviceResp() {

    }


    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getModuleId() {
        return moduleId;
    }

    @Override
    public String toString() {
        // moduleID prints as null when the reply had only two parts.
        return "WiFiDeviceResp{" +
                "mac='" + mac + '\'' +
                ", ip='" + ip + '\'' +
                ", moduleID='" + moduleId + '\'' +
                '}';
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
}
