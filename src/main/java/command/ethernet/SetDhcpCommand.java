/*
 * Builds a MAC-addressed frame that turns DHCP on or off: 'B', '[', the six MAC bytes, ']', the
 * fixed 17-byte ASCII header, then '1' or '0'.
 */
package command.ethernet;

import com.gprinter.utils.NetworkUtils;

import command.BaseCommand;

import java.nio.charset.Charset;

public class SetDhcpCommand extends BaseCommand {
    private boolean valid;
    private byte[] mac = new byte[6];
    private boolean state;
    private static final byte[] header = "YJKE02GPRINTERGPD".getBytes(Charset.forName("ascii"));

    @Override
    public byte[] buildCommand() {

        // An unparsable or too-short MAC gives null, and UdpConnection.writeBytes then sends
        // nothing and returns false.
        if(!valid){
            return null;
        }

        // The length is 9 + 17 + 1 = 27 bytes; the last byte is the state flag.
        byte[] ret = new byte[9 + header.length + 1];
        ret[0] = 'B';
        ret[1] = '[';
        ret[2] = mac[0];
        ret[3] = mac[1];
        ret[4] = mac[2];
        ret[5] = mac[3];
        ret[6] = mac[4];
        ret[7] = mac[5];
        ret[8] = ']';
        System.arraycopy(header, 0, ret, 9, header.length);

        if (state) {
            ret[9+header.length] = '1';
        } else {
            ret[9+header.length] = '0';
        }

        return ret;
    }

    public SetDhcpCommand(String mac, boolean state) {
        this.state = state;
        valid = NetworkUtils.parseMacAddress(mac,this.mac);
    }

    /**
     * Arrays shorter than six bytes make the command invalid; only the first six bytes are copied
     * from longer ones.
     */
    public SetDhcpCommand(byte[] mac, boolean state){
        if(mac == null || mac.length < 6){
            valid =  false;
            return;
        }
        this.state = state;
        System.arraycopy(mac,0,this.mac,0,6);

        valid = true;
    }
}
