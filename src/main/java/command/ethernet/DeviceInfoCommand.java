package command.ethernet;

import com.gprinter.utils.NetworkUtils;

import command.Command2;

public class DeviceInfoCommand extends Command2 {

    private boolean valid = false;
    private byte[] mac = new byte[6];

    @Override
    public byte[] buildCommand() {
        // An unparsable or too-short MAC leaves valid false, and the caller then gets null instead
        // of a request.
        if (!valid) {
            return null;
        }
        byte[] cmd = new byte[13];
        cmd[0] = 0x1f;
        cmd[1] = 0x1b;
        cmd[2] = 0x1f;
        cmd[3] = (byte)0x91;
        cmd[4] = 0;
        cmd[5] = 'I';
        cmd[6] = 'D';
        System.arraycopy(mac, 0, cmd, 7, 6);
        return cmd;
    }

    public DeviceInfoCommand(String mac) {
        this.valid = NetworkUtils.parseMacAddress(mac, this.mac);
    }

    /**
     * Only the first six bytes are copied, so longer arrays are accepted and their extra bytes
     * ignored.
     */
    public DeviceInfoCommand(byte[] mac) {
        if (mac == null || mac.length < 6) {
            valid = false;
            return;
        }
        System.arraycopy(mac, 0, this.mac, 0, 6);
        valid = true;
    }
}
