/*
 * Builds a MAC-addressed frame that sets the gateway: 'B', '[', the six MAC bytes, ']', the fixed
 * 17-byte ASCII header, then the gateway address as ASCII text.
 */
package command.ethernet;

import com.gprinter.utils.NetworkUtils;

import command.BaseCommand;

import java.nio.charset.Charset;

public class SetGatewayCommand extends BaseCommand {

    private boolean valid = false;
    private String ip;
    /**
     * Filled only so that parseIpAddress can check the address; the frame carries the text form
     * instead.
     */
    private byte[] ipBytes = new byte[4];
    private byte[] macBytes = new byte[6];
    private final byte[] header = "YJKE02GPRINTERGPW".getBytes(Charset.forName("ascii"));

    @Override
    public byte[] buildCommand() {
        if(!valid){
            return null;
        }

        byte[] ipByteArray = ip.getBytes(Charset.forName("ascii"));
        byte[] cmd = new byte[9 + header.length + ipByteArray.length];
        cmd[0] = 'B';
        cmd[1] = '[';
        cmd[2] = macBytes[0];
        cmd[3] = macBytes[1];
        cmd[4] = macBytes[2];
        cmd[5] = macBytes[3];
        cmd[6] = macBytes[4];
        cmd[7] = macBytes[5];
        cmd[8] = ']';

        System.arraycopy(header, 0, cmd, 9, header.length);
        System.arraycopy(ipByteArray,0, cmd, 9+header.length, ipByteArray.length);
        return cmd;
    }

    public SetGatewayCommand(String mac, String ip) {
        boolean ret1 = NetworkUtils.parseMacAddress(mac, this.macBytes);
        boolean ret2 = NetworkUtils.parseIpAddress(ip, this.ipBytes);

        // The command is valid only when both the MAC and the address parse; otherwise
        // buildCommand returns null.
        if(ret1 && ret2){
            this.ip = ip;
            valid = true;
        }   else {
            valid = false;
        }
    }
}
