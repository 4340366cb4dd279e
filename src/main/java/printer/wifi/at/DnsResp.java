/*
 * Holds the DNS address text that DnsCommand.decode parsed from the reply.
 */
package printer.wifi.at;

import command.Response;

import java.io.Serializable;

public class DnsResp extends Response implements Serializable {
    private String dns;


    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }
}
