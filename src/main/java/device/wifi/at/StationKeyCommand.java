/*
 * Produces the AT command that sets the key for joining a network as a station, and judges the
 * reply by whether it contains "+ok". A non-empty password selects WPA2PSK with AES. A null reply
 * gives a null result rather than a failed one.
 */
package device.wifi.at;

import device.printer.command.Command;
import device.printer.command.CommandResult;

public class StationKeyCommand extends Command {
    private String password;

    public StationKeyCommand(String pwd) {
        password = pwd;
    }

    @Override
    public byte[] getCommandBytes() {
        return buildCommand(password).getBytes();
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
        String command = new String();
        if (str.equals("")) {
            // An empty password means an open network
            command = new StringBuilder().append("AT+WSKEY=OPEN,NONE").append("\r").toString();
        } else {
            // For example, password "abc12345" yields "AT+WSKEY=WPA2PSK,AES,abc12345\r", with the
            // carriage return ending the command.
            command = "AT+WSKEY=WPA2PSK,AES," + str + "\r";
        }
        return command;
    }
}
