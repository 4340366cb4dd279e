/*
 * Builds a fixed seven-byte request; decode is not overridden, so a reply decoded through this
 * command gives null.
 */
package command.ethernet;

import command.BaseCommand;

public class StatusCommand extends BaseCommand {
    @Override
    public byte[] buildCommand() {
        byte[] ret = new byte[7];
        ret[0] = 0x1d;
        ret[1] = 0x28;
        ret[2] = 0x41;
        ret[3] = 0x02;
        ret[4] = 0x00;
        ret[5] = 0x00;
        ret[6] = 0x02;

        return ret;
    }
}
