/*
 * Builds a 15-byte frame: 'B', '[', the six MAC bytes, ']', then six fixed ASCII bytes.
 */
package command.ethernet;

import com.gprinter.utils.NetworkUtils;

import command.BaseCommand;

public class MacCommand extends BaseCommand {

    private String mac;
    private static final String SUFFIX = "B[MAC]EJKE02";

    public MacCommand(String mac) {
        this.mac = mac;
    }

    @Override
    public byte[] buildCommand() {
        byte[] macBytes = new byte[6];

        // The MAC text is parsed on every build, so an unparsable address gives null each time
        // rather than failing at construction.
        if(!NetworkUtils.parseMacAddress(mac, macBytes)){
            return null;
        }
        byte[] ret = new byte[15];
        ret[0] = 'B';
        ret[1] = '[';
        System.arraycopy(macBytes, 0, ret,2, 6);
        ret[8] = ']';
        ret[9] = 'E';
        ret[10] = 'J';
        ret[11] = 'K';
        ret[12] = 'E';
        ret[13] = '0';
        ret[14] = '2';
        return ret;
    }
}
