/*
 * Sends "AT+WMODE=" followed by the given mode and a carriage return. The reply counts as success
 * when it contains "+ok", as failure otherwise, and gives null when no reply arrived. An empty or
 * null mode is recorded in hasMode at construction, and getCommandBytes then returns null, so no
 * bytes are produced.
 */
package device.wifi.at;

import android.text.TextUtils;

import device.printer.command.Command;
import device.printer.command.CommandResult;

public class WorkModeCommand extends Command {
    private boolean hasMode = false;
    private String mode;

    public WorkModeCommand(String mode) {
        if (TextUtils.isEmpty(mode)) {
            hasMode = false;
        } else {
            hasMode = true;
            this.mode = mode;
        }
    }

    @Override
    public byte[] getCommandBytes() {
        if (!hasMode) {
            return null;
        }
        // Because empty modes are filtered out above, buildCommand's empty-string branch is not
        // reached from here.
        return buildCommand(mode).getBytes();
    }

    @Override
    public CommandResult parseResult(long uuid, byte[] data) {
        if (data != null) {
            try {
                String response = new String(data);
                AtResult result = new AtResult();
                if (response.contains("+ok")) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String buildCommand(String str) {
        if (!str.equals("")) {
            return "AT+WMODE=" + str + "\r";
        }
        return "";
    }
}
