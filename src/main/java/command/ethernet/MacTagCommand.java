/*
 * Builds a MAC-addressed frame with no payload: 'B', '[', the six MAC bytes, ']', then the fixed
 * 17-byte ASCII header, 26 bytes in all.
 */
package command.ethernet;

import com.gprinter.utils.NetworkUtils;

import command.BaseCommand;

import java.nio.charset.Charset;

public class MacTagCommand extends BaseCommand {
    private boolean valid;
    private byte[] mac = new byte[6];
    private static final byte[] header = "YJKE02GPRINTERGPR".getBytes(Charset.forName("ascii"));

    @Override
    public byte[] buildCommand() {

        // Invalid input from either constructor gives null instead of a frame.
        if(!valid){
            return null;
        }

        byte[] ret = new byte[9 + header.length];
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
        return ret;
    }

    public MacTagCommand(String mac) {
        valid = NetworkUtils.parseMacAddress(mac, this.mac);
    }

    /**
     * Arrays shorter than six bytes leave valid false; longer ones contribute only their first six
     * bytes.
     */
    public MacTagCommand(byte[] mac){
        if(mac == null || mac.length < 6){
            valid =  false;
            return;
        }
        System.arraycopy(mac,0,this.mac,0,6);

        valid = true;
    }
}
