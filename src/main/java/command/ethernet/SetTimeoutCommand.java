/*
 * Builds a MAC-addressed frame carrying a timeout value: 'B', '[', the six MAC bytes, ']', the
 * fixed 17-byte ASCII header, then the timeout as decimal ASCII digits.
 */
package command.ethernet;

import com.gprinter.utils.NetworkUtils;

import command.BaseCommand;

import java.nio.charset.Charset;

public class SetTimeoutCommand extends BaseCommand {

    private boolean valid;
    private byte[] mac = new byte[6];
    private int timeout;
    private static final byte[] header = "YJKE02GPRINTERGPt".getBytes(Charset.forName("ascii"));

    @Override
    public byte[] buildCommand() {
        // An unparsable or too-short MAC gives null instead of a frame.
        if (!valid) {
            return null;
        }

       // The value is written as text, so 30 becomes the two bytes "30" and the frame is 9 + 17 +
       // 2 = 28 bytes; a negative value adds a leading '-'.
       byte[] timeoutBytes = Integer.toString(timeout).getBytes(Charset.forName("ascii"));

        byte[] cmd = new byte[9 + header.length + timeoutBytes.length];
        cmd[0] = 'B';
        cmd[1] = '[';
        System.arraycopy(mac, 0, cmd, 2, 6);
        cmd[8] = ']';

        System.arraycopy(header, 0, cmd, 9, header.length);
        System.arraycopy(timeoutBytes, 0, cmd, 9 + header.length, timeoutBytes.length);
        return cmd;
    }

    public SetTimeoutCommand(String mac, int timeout) {
        this.timeout = timeout;
        valid = NetworkUtils.parseMacAddress(mac, this.mac);
    }

    /**
     * Arrays shorter than six bytes leave valid false and the timeout unset; only the first six
     * bytes of longer arrays are used.
     */
    public SetTimeoutCommand(byte[] mac, int timeout) {
        if (mac == null || mac.length < 6) {
            valid = false;
            return;
        }
        System.arraycopy(mac, 0, this.mac, 0, 6);
        this.timeout = timeout;
        valid = true;
    }
}
