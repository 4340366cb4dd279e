/*
 * Result of StaKeyCommand. open is true only when the reply's first field is "OPEN", and then
 * password stays null; otherwise password holds the third field.
 */
package printer.wifi.at;

import command.Response;

import java.io.Serializable;

public class StaKeyResp extends Response implements Serializable {
    private String password;

    //是否打开，true表示打开，打开时密码为空
    private boolean open;


    public String getPassword() {
        return password;
    }

    public boolean getOpen() {
        return open;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
